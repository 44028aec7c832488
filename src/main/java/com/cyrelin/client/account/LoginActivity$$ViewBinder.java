/*
 * Connects LoginActivity's seven clickable views to its fields and click methods, and later undoes
 * that link. The constructor runs the base binder first. Then, for each view id, it finds the
 * view, casts it into the matching target field, keeps it in a local field and attaches a listener
 * that calls the target method of the same name. unbind reverses this after the base unbind. The
 * target's fields and click methods are package-visible, so this class in the same package can
 * reach them directly.
 */
package com.cyrelin.client.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.cyrelin.client.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // All binding happens in the InnerUnbinder constructor, and the returned object is the only
    // handle that can undo it.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends LoginActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    /**
     * Each view is kept here, apart from the target field, so unbind can still clear its click
     * listener after the target fields have been nulled.
     */
    private View closeView;

    private View wechatLoginView;

    private View qqLoginView;

    private View weiboLoginView;

    private View mobileLoginView;

    private View phoneRegisterView;

    private View userProtocolView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      // Base-class bindings run before any of the views below are looked up.
      super(target, finder, source);

      View view;
      // findRequiredView fails with the quoted description in its message if the layout has no
      // view with this id, so every id used here must exist in the layout the activity inflates.
      view = finder.findRequiredView(source, R.id.iv_close, "field 'close' and method 'close'");
      target.close = finder.castView(view, R.id.iv_close, "field 'close'");
      closeView = view;
      // DebouncingOnClickListener drops clicks that arrive before it re-enables itself, so a quick
      // double tap runs the target method once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.close();
        }
      });
      view = finder.findRequiredView(source, R.id.tv_wechat_login, "field 'wechat_login' and method 'wechat_login'");
      target.wechat_login = finder.castView(view, R.id.tv_wechat_login, "field 'wechat_login'");
      wechatLoginView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.wechat_login();
        }
      });
      view = finder.findRequiredView(source, R.id.tv_qq_login, "field 'qq_login' and method 'qq_login'");
      target.qq_login = finder.castView(view, R.id.tv_qq_login, "field 'qq_login'");
      qqLoginView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.qq_login();
        }
      });
      view = finder.findRequiredView(source, R.id.tv_weibo_login, "field 'weibo_login' and method 'weibo_login'");
      target.weibo_login = finder.castView(view, R.id.tv_weibo_login, "field 'weibo_login'");
      weiboLoginView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.weibo_login();
        }
      });
      view = finder.findRequiredView(source, R.id.tv_mobile_login, "field 'mobile_login' and method 'mobile_login'");
      target.mobile_login = finder.castView(view, R.id.tv_mobile_login, "field 'mobile_login'");
      mobileLoginView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.mobile_login();
        }
      });
      view = finder.findRequiredView(source, R.id.tv_phone_register, "field 'phone_register' and method 'phone_register'");
      target.phone_register = finder.castView(view, R.id.tv_phone_register, "field 'phone_register'");
      phoneRegisterView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.phone_register();
        }
      });
      view = finder.findRequiredView(source, R.id.tv_user_protocol, "field 'user_protocol' and method 'user_protocol'");
      target.user_protocol = finder.castView(view, R.id.tv_user_protocol, "field 'user_protocol'");
      userProtocolView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.user_protocol();
        }
      });
    }

    @Override
    public void unbind() {
      // Captured before super.unbind(), so the target stays reachable here whatever the base
      // unbind does with this.target.
      T target = this.target;

      super.unbind();

      target.close = null;
      target.wechat_login = null;
      target.qq_login = null;
      target.weibo_login = null;
      target.mobile_login = null;
      target.phone_register = null;
      target.user_protocol = null;

      // Removing each listener drops the anonymous class that holds the target, so the views no
      // longer keep the activity reachable. The view fields are then nulled as well.
      closeView.setOnClickListener(null);
      closeView = null;
      wechatLoginView.setOnClickListener(null);
      wechatLoginView = null;
      qqLoginView.setOnClickListener(null);
      qqLoginView = null;
      weiboLoginView.setOnClickListener(null);
      weiboLoginView = null;
      mobileLoginView.setOnClickListener(null);
      mobileLoginView = null;
      phoneRegisterView.setOnClickListener(null);
      phoneRegisterView = null;
      userProtocolView.setOnClickListener(null);
      userProtocolView = null;
    }
  }
}
