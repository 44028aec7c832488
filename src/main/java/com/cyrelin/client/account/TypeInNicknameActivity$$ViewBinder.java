/*
 * Binds the nickname screen's input and message views to its fields and sends clicks on the
 * toolbar's right-hand text to save. unbind clears both fields and removes that listener.
 */
package com.cyrelin.client.account;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.cyrelin.client.R;
import com.cyrelin.client.view.ClearableEditText;

public class TypeInNicknameActivity$$ViewBinder<T extends TypeInNicknameActivity> extends BaseActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new TypeInNicknameActivity$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends TypeInNicknameActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    private View saveView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      super(target, finder, source);

      target.nickname = finder.findRequiredViewAsType(source, R.id.et_type_in_nickname, "field 'nickname'", ClearableEditText.class);
      target.showMsg = finder.findRequiredViewAsType(source, R.id.tv_show_message, "field 'showMsg'", TextView.class);
      View view;
      // The toolbar text has no field of its own, so its view is kept only so that unbind can
      // detach the listener.
      view = finder.findRequiredView(source, R.id.toolbar_right_text, "method 'save'");
      saveView = view;
      // Debouncing keeps a quick double tap from running save twice in a row.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.save();
        }
      });
    }

    @Override
    public void unbind() {
      // Copied before super.unbind so the field clearing below still has the reference.
      final T target = this.target;

      super.unbind();

      target.nickname = null;
      target.showMsg = null;

      saveView.setOnClickListener(null);
      saveView = null;
    }
  }
}
