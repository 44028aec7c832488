/*
 * Binds the phone-login screen's views to its fields and click methods, and undoes that binding.
 * bind wraps the work in an unbinder whose constructor assigns the two input fields and the three
 * clickable views. Each clickable view gets a debouncing listener that calls the matching screen
 * method. The unbinder keeps those clickable views so unbind can later detach their listeners and
 * clear every field it set.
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

public class LoginWithPhoneActivity$$ViewBinder<T extends LoginWithPhoneActivity> extends BaseActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new LoginWithPhoneActivity$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends LoginWithPhoneActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    private View forgetPasswordView;

    private View loginView;

    private View registerView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      super(target, finder, source);

      // The two input fields use an optional lookup, so either can be left null when the layout
      // lacks that id. The three clickable views below use required lookups, which throw if the
      // view is absent and name the field and method in the message.
      target.mobile = finder.findOptionalViewAsType(source, R.id.et_input_mobile, "field 'mobile'", ClearableEditText.class);
      target.password = finder.findOptionalViewAsType(source, R.id.et_input_password, "field 'password'", ClearableEditText.class);
      View view;
      view = finder.findRequiredView(source, R.id.tv_forget_password, "field 'forgetPassword' and method 'retrievalPassword'");
      target.forgetPassword = finder.castView(view, R.id.tv_forget_password, "field 'forgetPassword'");
      forgetPasswordView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.retrievalPassword();
        }
      });
      view = finder.findRequiredView(source, R.id.btn_login, "field 'login' and method 'login'");
      target.login = finder.castView(view, R.id.btn_login, "field 'login'");
      loginView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.login();
        }
      });
      view = finder.findRequiredView(source, R.id.tv_register, "field 'register' and method 'register'");
      target.register = finder.castView(view, R.id.tv_register, "field 'register'");
      registerView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.register();
        }
      });
    }

    @Override
    public void unbind() {
      // The target is copied to a local before the base unbind runs, so the fields below are
      // cleared on that same object.
      T target = this.target;
      super.unbind();

      target.mobile = null;
      target.password = null;
      target.forgetPassword = null;
      target.login = null;
      target.register = null;

      // Listeners are detached from the kept views before those references are dropped, so this
      // unbind must run at most once.
      forgetPasswordView.setOnClickListener(null);
      forgetPasswordView = null;
      loginView.setOnClickListener(null);
      loginView = null;
      registerView.setOnClickListener(null);
      registerView = null;
    }
  }
}
