/*
 * Binds the registration screen's views to its fields and click methods, and undoes that binding.
 * bind returns an unbinder whose constructor looks up all seven fields as required views. The
 * get-code, register and protocol views each get a debouncing listener that calls the matching
 * screen method. The unbinder keeps those three views so unbind can detach their listeners after
 * clearing every field.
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

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> extends BaseActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new RegisterActivity$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends RegisterActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    private View getSmsView;

    private View registerView;

    private View userProtocolView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      super(target, finder, source);

      // Every lookup here is required and throws when the id is missing from the layout, naming
      // the quoted field or method in its message. So all seven fields are set once construction
      // finishes.
      target.mEditMobile = finder.findRequiredViewAsType(source, R.id.et_input_mobile, "field 'mEditMobile'", ClearableEditText.class);
      View view;
      view = finder.findRequiredView(source, R.id.btn_get_sms, "field 'mBtnGetSms' and method 'getSms'");
      target.mBtnGetSms = finder.castView(view, R.id.btn_get_sms, "field 'mBtnGetSms'");
      getSmsView = view;
      // The debouncing listener drops repeat taps that arrive in quick succession, so a rapid
      // double tap calls getSms once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.getSms();
        }
      });
      target.mEditSms = finder.findRequiredViewAsType(source, R.id.et_input_sms, "field 'mEditSms'", ClearableEditText.class);
      target.mEditPassword = finder.findRequiredViewAsType(source, R.id.et_input_password, "field 'mEditPassword'", ClearableEditText.class);
      target.showMessage = finder.findRequiredViewAsType(source, R.id.tv_show_message, "field 'showMessage'", TextView.class);
      view = finder.findRequiredView(source, R.id.btn_register, "field 'register' and method 'register'");
      target.register = finder.castView(view, R.id.btn_register, "field 'register'");
      registerView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.register();
        }
      });
      view = finder.findRequiredView(source, R.id.tv_user_protocol, "field 'userProtocol' and method 'showProtocol'");
      target.userProtocol = finder.castView(view, R.id.tv_user_protocol, "field 'userProtocol'");
      userProtocolView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.showProtocol();
        }
      });
    }

    @Override
    public void unbind() {
      // The target is held in a local before the base unbind, so the seven fields below are nulled
      // on that object.
      T target = this.target;
      super.unbind();

      target.mEditMobile = null;
      target.mBtnGetSms = null;
      target.mEditSms = null;
      target.mEditPassword = null;
      target.showMessage = null;
      target.register = null;
      target.userProtocol = null;

      // Listeners come off the kept views before those references are dropped, so a second unbind
      // would find them null.
      getSmsView.setOnClickListener(null);
      getSmsView = null;
      registerView.setOnClickListener(null);
      registerView = null;
      userProtocolView.setOnClickListener(null);
      userProtocolView = null;
    }
  }
}
