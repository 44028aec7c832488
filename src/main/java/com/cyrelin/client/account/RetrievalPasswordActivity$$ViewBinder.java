/*
 * Binds the password-recovery screen's views to its fields and sends the clicks of its two buttons
 * to the screen's getSms and retrieval methods. bind creates an InnerUnbinder, whose constructor
 * does all lookups after the base binder's constructor has run. The returned Unbinder's unbind
 * clears the same fields and removes both listeners.
 */
package com.cyrelin.client.account;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.cyrelin.client.R;
import com.cyrelin.client.view.ClearableEditText;

public class RetrievalPasswordActivity$$ViewBinder<T extends RetrievalPasswordActivity> extends BaseActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new RetrievalPasswordActivity$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends RetrievalPasswordActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    private View getSmsView;

    private View retrievalView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      super(target, finder, source);

      // Each findRequired lookup fails at bind time if the id is absent from the source layout.
      // The quoted text names the field or method in that failure message.
      target.mEditMobile = finder.findRequiredViewAsType(source, R.id.et_input_mobile, "field 'mEditMobile'", ClearableEditText.class);
      View view;
      view = finder.findRequiredView(source, R.id.btn_get_sms, "field 'mBtnGetSms' and method 'getSms'");
      target.mBtnGetSms = finder.castView(view, R.id.btn_get_sms, "field 'mBtnGetSms'");
      // The button view is kept here so that unbind can still remove its listener after the
      // activity field has been nulled.
      getSmsView = view;
      // The debouncing listener drops repeat clicks that arrive in quick succession, so a fast
      // double tap calls getSms once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.getSms();
        }
      });
      target.mEditSms = finder.findRequiredViewAsType(source, R.id.et_input_sms, "field 'mEditSms'", ClearableEditText.class);
      target.mEditPassword = finder.findRequiredViewAsType(source, R.id.et_input_password, "field 'mEditPassword'", ClearableEditText.class);
      target.showMessage = finder.findRequiredViewAsType(source, R.id.tv_show_message, "field 'showMessage'", TextView.class);
      view = finder.findRequiredView(source, R.id.btn_retrieval_password, "field 'retrievalPassword' and method 'retrieval'");
      target.retrievalPassword = finder.castView(view, R.id.btn_retrieval_password, "field 'retrievalPassword'");
      retrievalView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.retrieval();
        }
      });
    }

    @Override
    public void unbind() {
      // Target is copied before super.unbind so the clearing below uses this reference, whatever
      // the superclass does with its own field.
      final T target = this.target;

      super.unbind();

      target.mEditMobile = null;
      target.mBtnGetSms = null;
      target.mEditSms = null;
      target.mEditPassword = null;
      target.showMessage = null;
      target.retrievalPassword = null;

      getSmsView.setOnClickListener(null);
      getSmsView = null;

      retrievalView.setOnClickListener(null);
      retrievalView = null;
    }
  }
}
