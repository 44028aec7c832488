/*
 * Wires five views of the RegisterInfoActivity screen to the activity. bind hands the work to an
 * InnerUnbinder, whose constructor runs after the superclass constructor. For each view, the
 * constructor looks up the required view, assigns the matching field on the target and attaches a
 * click listener that calls the target's handler method. It also keeps a private reference to each
 * clicked view, so unbind can later detach every listener and null both those references and the
 * target's fields.
 */
package com.cyrelin.client.account;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.cyrelin.client.R;
import com.cyrelin.client.view.CircleImageView;

public class RegisterInfoActivity$$ViewBinder<T extends RegisterInfoActivity> extends BaseActivity$$ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The returned object holds the view references that unbind needs, so the caller must keep it
    // to undo this binding.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends RegisterInfoActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    private View view2131624260;

    private View view2131624261;

    private View view2131624237;

    private View view2131624238;

    private View view2131624262;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      super(target, finder, source);

      View view;
      // findRequiredView fails with this description if the layout has no such id, so all five
      // views must exist in the bound layout.
      view = finder.findRequiredView(source, R.id.iv_avatar, "field 'avatar' and method 'clickAvatar'");
      target.avatar = finder.castView(view, R.id.iv_avatar, "field 'avatar'");
      view2131624260 = view;
      // DebouncingOnClickListener drops taps that arrive before the previous one has been handled,
      // so a quick double tap calls clickAvatar only once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.clickAvatar();
        }
      });
      view = finder.findRequiredView(source, R.id.tv_upload_avatar, "field 'uploadAvatar' and method 'clickAvatarText'");
      target.uploadAvatar = finder.castView(view, R.id.tv_upload_avatar, "field 'uploadAvatar'");
      view2131624261 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.clickAvatarText();
        }
      });
      view = finder.findRequiredView(source, R.id.tv_nickname, "field 'nickName' and method 'clickNickname'");
      target.nickName = finder.castView(view, R.id.tv_nickname, "field 'nickName'");
      view2131624237 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.clickNickname();
        }
      });
      view = finder.findRequiredView(source, R.id.tv_gender, "field 'gender' and method 'clickGender'");
      target.gender = finder.castView(view, R.id.tv_gender, "field 'gender'");
      view2131624238 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.clickGender();
        }
      });
      view = finder.findRequiredView(source, R.id.btn_confirm, "field 'confirm' and method 'clickConfirm'");
      target.confirm = finder.castView(view, R.id.btn_confirm, "field 'confirm'");
      view2131624262 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.clickConfirm();
        }
      });
    }

    @Override
    public void unbind() {
      // Copied before super.unbind() so the field clearing below still reaches the same activity,
      // whatever the superclass does with its own reference.
      T target = this.target;

      super.unbind();

      target.avatar = null;
      target.uploadAvatar = null;
      target.nickName = null;
      target.gender = null;
      target.confirm = null;

      // Each stored view loses its listener and is dropped, so the anonymous listeners, which
      // capture target, no longer keep the activity reachable through these views.
      view2131624260.setOnClickListener(null);
      view2131624260 = null;
      view2131624261.setOnClickListener(null);
      view2131624261 = null;
      view2131624237.setOnClickListener(null);
      view2131624237 = null;
      view2131624238.setOnClickListener(null);
      view2131624238 = null;
      view2131624262.setOnClickListener(null);
      view2131624262 = null;
    }
  }
}
