package com.cyrelin.client.account;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.cyrelin.client.R;

/**
 * Binds the toolbar and its right text, both optional, for BaseActivity and the screens that have
 * no binder of their own. The screens' binders extend this one.
 */
public class BaseActivity$$ViewBinder<T extends BaseActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends BaseActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.toolbar = finder.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.toolbarRightText = finder.findOptionalViewAsType(source, R.id.toolbar_right_text, "field 'toolbarRightText'", TextView.class);
    }

    @Override
    public void unbind() {
      if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

      target.toolbar = null;
      target.toolbarRightText = null;

      target = null;
    }
  }
}
