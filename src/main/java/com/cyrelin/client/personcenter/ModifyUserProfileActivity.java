/*
 * Shows the signed-in user's avatar, nickname and gender, and lets the user change the avatar and
 * nickname through the server. For the nickname, a tap opens TypeInNicknameActivity, and the new
 * name comes back as a TypeInNicknameEvent on EventBus. It is then sent to the server, and on
 * success it updates the text view and UserManager and posts UserProfileChangedEvent. For the
 * avatar, the chosen image arrives in onActivityResult under PhotoUtil's album or camera request
 * code. It is cropped to a 640-pixel square, saved, uploaded and shown from the URL the server
 * returns. Each request shows a spinning HUD, and every callback dismisses it.
 */
package com.cyrelin.client.personcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrelin.client.R;
import com.cyrelin.client.account.BaseActivity;
import com.cyrelin.client.account.TypeInNicknameActivity;
import com.cyrelin.client.account.config.UserManager;
import com.cyrelin.client.account.event.TypeInNicknameEvent;
import com.cyrelin.client.account.event.UserProfileChangedEvent;
import com.cyrelin.client.account.model.entity.AvatarEntity;
import com.cyrelin.client.chat.model.BaseModel;
import com.cyrelin.client.network.AccountNetWorker;
import com.cyrelin.client.network.netcallback.ResponseCallback;
import com.cyrelin.client.util.AliyunPictureUtil;
import com.cyrelin.client.util.ImageUtil;
import com.cyrelin.client.util.PhotoUtil;
import com.cyrelin.client.util.ToastUtil;
import com.cyrelin.client.view.CircleImageView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.picasso.Picasso;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.io.File;
import java.io.IOException;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 修改用户资料界面
 */
public class ModifyUserProfileActivity extends BaseActivity {

    /**
     * ModifyUserProfileActivity$$ViewBinder fills these fields and clears them on unbind.
     */
    @BindView(R.id.prl_modify_avatar) PercentRelativeLayout prl_modifyAvatar;
    @BindView(R.id.riv_avatar) CircleImageView avatar;
    @BindView(R.id.iv_arrow_modify_avatar) ImageView arrowModifyAvatar;
    @BindView(R.id.prl_modify_nickname) PercentRelativeLayout prl_modifyNickname;
    @BindView(R.id.tv_nickname) TextView nickname;
    @BindView(R.id.iv_arrow_modify_nickname) ImageView arrowModifyNickname;
    @BindView(R.id.tv_gender) TextView gender;
    /**
     * A new PhotoUtil replaces this field on every avatar tap.
     */
    private PhotoUtil mPhotoUtil;
    /**
     * Holds the file most recently saved for upload. It is overwritten by each successful pick.
     */
    private File mFilePic = null;

    /**
     * All three avatar targets share one handler, so a tap anywhere on that row does the same
     * thing. The nickname row below works the same way.
     */
    @OnClick(R.id.prl_modify_avatar)
    void clickPrlAvatar() {
        handleModifyAvatar();
    }
    @OnClick(R.id.riv_avatar)
    void clickAvatar() {
        handleModifyAvatar();
    }
    @OnClick(R.id.iv_arrow_modify_avatar)
    void clickArrowAvatar() {
        handleModifyAvatar();
    }
    @OnClick(R.id.prl_modify_nickname)
    void clickPrlNickname() {
        handleModifyNickname();
    }
    @OnClick(R.id.tv_nickname)
    void clickNickname() {
        handleModifyNickname();
    }
    @OnClick(R.id.iv_arrow_modify_nickname)
    void clickArrowNickname() {
        handleModifyNickname();
    }

    public static void start(Context context) {
        // initData reads the current user from UserManager, so the screen opens only for a
        // signed-in user. Otherwise a toast appears and nothing is started.
        if (UserManager.getInstance().isLogin()) {
            Intent intent = new Intent(context, ModifyUserProfileActivity.class);
            context.startActivity(intent);
        } else {
            ToastUtil.centerToast(context, "用户未登录!");
        }
    }

    /**
     * 修改头像
     */
    private void handleModifyAvatar() {
        // The image the user picks comes back through onActivityResult, which matches PhotoUtil's
        // request codes.
        mPhotoUtil = new PhotoUtil(this);
    }

    /**
     * 修改昵称
     */
    private void handleModifyNickname() {
        // The current nickname is passed as the starting text. The edited value returns through
        // onEvent, not as an activity result.
        TypeInNicknameActivity.start(this, nickname.getText().toString());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy limits onEvent to the activity's
        // lifetime.
        EventBus.getDefault().register(this);
        initData();
    }

    private void initData() {
        // 头像
        Picasso.with(this)
                .load(UserManager.getInstance().getCurrentUser().getAvatar() + AliyunPictureUtil.thumbHeight(100))
                .placeholder(R.mipmap.avatar_def)
                .into(avatar);

        // 昵称
        nickname.setText(UserManager.getInstance().getCurrentUser().getNickname());

        // 性别
        String genderStr;
        // The gender code 1 shows 男 and 2 shows 女. Any other value, such as 0, shows 未知.
        switch (UserManager.getInstance().getCurrentUser().getGender()) {
            case 1:
                genderStr = "男";
                break;
            case 2:
                genderStr = "女";
                break;
            default:
                genderStr = "未知";
                break;
        }
        gender.setText(genderStr);
    }

    @Override
    protected void onDestroy() {
        // Unregistering comes before super.onDestroy so no event is delivered during teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutResId() {
        // BaseActivity inflates this layout, which must contain every id the ViewBinder requires.
        return R.layout.activity_modify_user_profile;
    }

    @Override
    protected void handleToobarTitle(Toolbar toolbar) {
        super.handleToobarTitle(toolbar);
        toolbar.setTitle("个人资料");
    }

    @Subscribe
    public void onEvent(TypeInNicknameEvent event) {
        // The value is captured as final so the network callback can write the same string into
        // the view and into UserManager.
        final String nicknameStr = event.getNickname();
        final KProgressHUD hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .show();
        // The HUD stays up until one of the three callbacks below dismisses it.
        AccountNetWorker networker = new AccountNetWorker();
        networker.modifyNickname(nicknameStr, UserManager.getInstance().getToken(),
                new ResponseCallback(BaseModel.class) {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        hud.dismiss();
                        ToastUtil.centerToast(ModifyUserProfileActivity.this, "修改昵称失败，请稍后重试");
                    }

                    @Override
                    public void onResponse(Object response) {
                        hud.dismiss();
                        // 更新UI以及模型
                        nickname.setText(nicknameStr);
                        // The local model changes only after the server accepts the name. A failed
                        // request leaves both the view and UserManager as they were.
                        UserManager.getInstance().setNickname(nicknameStr);
                        // Other subscribers to UserProfileChangedEvent can refresh their copy of
                        // the profile from UserManager.
                        EventBus.getDefault().post(new UserProfileChangedEvent());
                    }

                    @Override
                    public void onReceivedError(int errorCode, String description) {
                        hud.dismiss();
                        // The server's own error description is shown as it is.
                        ToastUtil.centerToast(ModifyUserProfileActivity.this, description);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK != resultCode) {
            // Any non-OK result, including a cancelled pick, shows a long toast through failure
            // and stops there.
            failure("获取图片失败");
        } else {
            Bitmap bm = null;
            // The album's pick takes its path from the returned intent, and the camera's from
            // PhotoUtil. Any other code leaves bm null and ends at the toast below.
            if (requestCode == PhotoUtil.REQUEST_ALBUM && resultCode == Activity.RESULT_OK) {
                // For the album, the file path is resolved from the intent the picker returned.
                String albumPath = PhotoUtil.getAlbumPath(this, data);
                bm = PhotoUtil.readBitmapAutoSize(albumPath);
            }
            if (PhotoUtil.REQUEST_CAMERA == requestCode && resultCode == Activity.RESULT_OK) {
                // For the camera, the path comes from PhotoUtil, not from data.
                String photoPath = PhotoUtil.getPhotoPath();
                bm = PhotoUtil.readBitmapAutoSize(photoPath);
            }

            // This also catches a file that could not be decoded.
            if (bm == null) {
                ToastUtil.centerToast(this, "获取图片失败");
                return;
            }

            // 选取的图片缩放到640*640，保存sd卡上
            bm = ImageUtil.centerSquareScaleBitmap(bm, 640);
            // The file name is the uid followed by "upload.jpg", so uid 42 gives "42upload.jpg"
            // and each user has a single upload name.
            mFilePic = ImageUtil.SaveBitmap(UserManager.getInstance().getUid() + "upload.jpg", bm);
            // 上传
            final KProgressHUD hud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .show();
            AccountNetWorker networker = new AccountNetWorker();
            networker.modifyAvatar(UserManager.getInstance().getToken(), mFilePic,
                    new ResponseCallback(AvatarEntity.class) {
                        @Override
                        public void onFailure(Request request, IOException e) {
                            hud.dismiss();
                            ToastUtil.centerToast(ModifyUserProfileActivity.this, "修改头像失败，请稍后重试");
                        }

                        @Override
                        public void onResponse(Object response) {
                            hud.dismiss();
                            AvatarEntity avatarEntity = (AvatarEntity) response;
                            // The response body's data field is the new avatar URL.
                            final String avatarUrl = avatarEntity.getData();
                            if (TextUtils.isEmpty(avatarUrl)) {
                                // An empty URL goes to the failure path, which shows the "修改头像失败"
                                // toast instead of updating anything.
                                onFailure(null, null);
                            } else {
                                // 更新UI以及模型
                                Picasso.with(ModifyUserProfileActivity.this)
                                        .load(avatarUrl + AliyunPictureUtil.thumbHeight(100))
                                        .into(avatar);
                                // The stored URL has no thumbnail suffix. The suffix is added only
                                // when the URL is loaded for display.
                                UserManager.getInstance().setAvatar(avatarUrl);
                                EventBus.getDefault().post(new UserProfileChangedEvent());
                            }
                        }

                        @Override
                        public void onReceivedError(int errorCode, String description) {
                            hud.dismiss();
                            ToastUtil.centerToast(ModifyUserProfileActivity.this, description);
                        }
                    });
        }
    }

    public void failure(String strText) {
        // Uses the application context and a long duration, unlike the centred toasts used by the
        // network callbacks.
        Toast.makeText(getApplicationContext(), strText, Toast.LENGTH_LONG).show();
    }
}
