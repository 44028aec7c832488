/*
 * Connects the views of the profile-editing screen to ModifyUserProfileActivity's fields and
 * routes their taps to its click methods. bind hands all the work to InnerUnbinder, whose
 * constructor first runs the base activity's binding and then this screen's. Six of the seven
 * views get a debounced click listener and are also kept in private fields. unbind uses those
 * fields to remove the listeners and clears every bound field on the activity.
 */
package com.cyrelin.client.personcenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.cyrelin.client.R;
import com.cyrelin.client.account.BaseActivity$$ViewBinder;
import com.cyrelin.client.view.CircleImageView;
import com.zhy.android.percent.support.PercentRelativeLayout;

public class ModifyUserProfileActivity$$ViewBinder<T extends ModifyUserProfileActivity> extends BaseActivity$$ViewBinder<T> {
  /**
   * The returned Unbinder is what the caller holds to release these bindings later. The binding
   * itself happens inside the constructor.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ModifyUserProfileActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      // The base unbinder binds BaseActivity's views before any of this screen's views are looked
      // up.
      super(target, finder, source);

      View view;
      // findRequiredView raises an error if the id is absent from the layout. The text names the
      // field and method so that error points at the right binding.
      view = finder.findRequiredView(source, R.id.prl_modify_avatar, "field 'prl_modifyAvatar' and method 'clickPrlAvatar'");
      // castView checks that the view really is the declared type before it is assigned to the
      // activity.
      target.prl_modifyAvatar = (PercentRelativeLayout) finder.castView(view, R.id.prl_modify_avatar, "field 'prl_modifyAvatar'");
      // This reference is kept only so unbind can detach the listener from the same view.
      prlModifyAvatarView = view;
      // ButterKnife's debouncing listener drops a second tap that arrives before the first has
      // been dispatched, so one tap makes one call.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.clickPrlAvatar();
        }
      });
      // The avatar row, the avatar image and its arrow each get their own method, but the activity
      // sends all three to the same avatar handler.
      view = finder.findRequiredView(source, R.id.riv_avatar, "field 'avatar' and method 'clickAvatar'");
      target.avatar = (CircleImageView) finder.castView(view, R.id.riv_avatar, "field 'avatar'");
      avatarView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.clickAvatar();
        }
      });
      view = finder.findRequiredView(source, R.id.iv_arrow_modify_avatar, "field 'arrowModifyAvatar' and method 'clickArrowAvatar'");
      target.arrowModifyAvatar = (ImageView) finder.castView(view, R.id.iv_arrow_modify_avatar, "field 'arrowModifyAvatar'");
      arrowModifyAvatarView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.clickArrowAvatar();
        }
      });
      // The nickname row, text and arrow are wired the same way as the three avatar views.
      view = finder.findRequiredView(source, R.id.prl_modify_nickname, "field 'prl_modifyNickname' and method 'clickPrlNickname'");
      target.prl_modifyNickname = (PercentRelativeLayout) finder.castView(view, R.id.prl_modify_nickname, "field 'prl_modifyNickname'");
      prlModifyNicknameView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.clickPrlNickname();
        }
      });
      view = finder.findRequiredView(source, R.id.tv_nickname, "field 'nickname' and method 'clickNickname'");
      target.nickname = (TextView) finder.castView(view, R.id.tv_nickname, "field 'nickname'");
      nicknameView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.clickNickname();
        }
      });
      view = finder.findRequiredView(source, R.id.iv_arrow_modify_nickname, "field 'arrowModifyNickname' and method 'clickArrowNickname'");
      target.arrowModifyNickname = (ImageView) finder.castView(view, R.id.iv_arrow_modify_nickname, "field 'arrowModifyNickname'");
      arrowModifyNicknameView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.clickArrowNickname();
        }
      });
      // Gender has no click method, so no view is kept for it and unbind only clears the field.
      target.gender = finder.findRequiredViewAsType(source, R.id.tv_gender, "field 'gender'", TextView.class);
    }

    @Override public void unbind() {
      // The target is read before super.unbind runs, and is cast back to T to reach this screen's
      // fields.
      T target = (T) this.target;

      // The base bindings are released first, and then this screen's own.
      super.unbind();

      target.prl_modifyAvatar = null;
      target.avatar = null;
      target.arrowModifyAvatar = null;
      target.prl_modifyNickname = null;
      target.nickname = null;
      target.arrowModifyNickname = null;
      target.gender = null;

      // Each listener captures the target, so clearing it stops the view from holding on to the
      // activity.
      prlModifyAvatarView.setOnClickListener(null);
      prlModifyAvatarView = null;
      avatarView.setOnClickListener(null);
      avatarView = null;
      arrowModifyAvatarView.setOnClickListener(null);
      arrowModifyAvatarView = null;
      prlModifyNicknameView.setOnClickListener(null);
      prlModifyNicknameView = null;
      nicknameView.setOnClickListener(null);
      nicknameView = null;
      arrowModifyNicknameView.setOnClickListener(null);
      arrowModifyNicknameView = null;
    }

    /**
     * These are set in the constructor and read once in unbind.
     */
    private View prlModifyAvatarView;
    private View avatarView;
    private View arrowModifyAvatarView;
    private View prlModifyNicknameView;
    private View nicknameView;
    private View arrowModifyNicknameView;
  }
}
