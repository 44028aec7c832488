/*
 * Screen for completing a profile after sign-up: the user sets an avatar image, a nickname and a
 * gender, then submits them. A boolean intent extra set in start picks one of two modes.
 * Third-party mode prefills from platform data carried in the intent and submits through
 * thirdPartyRegister, while normal mode prefills from UserManager and submits through registerInfo
 * with the stored token. Each change to the nickname or gender text, each return to the screen and
 * each image result reruns checkInput, which enables confirm only when avatar, nickname and gender
 * are all present. Nickname edits come back from TypeInNicknameActivity as a TypeInNicknameEvent
 * over EventBus.
 */
package com.cyrelin.client.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.cyrelin.client.R;
import com.cyrelin.client.account.config.LoginRegisterCtrl;
import com.cyrelin.client.account.config.UserManager;
import com.cyrelin.client.account.event.TypeInNicknameEvent;
import com.cyrelin.client.account.model.element.User;
import com.cyrelin.client.account.model.entity.RegisterInfoEntity;
import com.cyrelin.client.account.model.entity.UserEntity;
import com.cyrelin.client.network.AccountNetWorker;
import com.cyrelin.client.network.netcallback.ResponseCallback;
import com.cyrelin.client.util.AliyunPictureUtil;
import com.cyrelin.client.util.ImageUtil;
import com.cyrelin.client.util.PhotoUtil;
import com.cyrelin.client.util.PreferencesUtil;
import com.cyrelin.client.util.TextUtil;
import com.cyrelin.client.util.ToastUtil;
import com.cyrelin.client.view.CircleImageView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RegisterInfoActivity extends BaseActivity implements TextWatcher {

    /**
     * Intent extra keys: start writes them and onCreate reads them back, so both sides must use
     * these same constants.
     */
    private static final String INTENT_THIRD_PARTY_LOGIN = "INTENT_THIRD_PARTY_LOGIN";
    private static final String INTENT_THIRD_PARTY_LOGIN_ACCESS_TOKEN = "INTENT_THIRD_PARTY_LOGIN_ACCESS_TOKEN";
    private static final String INTENT_THIRD_PARTY_LOGIN_OPEN_ID = "INTENT_THIRD_PARTY_LOGIN_OPEN_ID";
    private static final String INTENT_THIRD_PARTY_LOGIN_PLATFORM = "INTENT_THIRD_PARTY_LOGIN_PLATFORM";
    private static final String INTENT_THIRD_PARTY_LOGIN_GENDER = "INTENT_THIRD_PARTY_LOGIN_GENDER";
    private static final String INTENT_THIRD_PARTY_LOGIN_AVATAR = "INTENT_THIRD_PARTY_LOGIN_AVATAR";
    private static final String INTENT_THIRD_PARTY_LOGIN_NICKNAME = "INTENT_THIRD_PARTY_LOGIN_NICKNAME";
    /**
     * Set once from the intent in onCreate; it chooses the prefill source, the submit call and the
     * avatar rule in avatarIsValid.
     */
    private boolean isThirdPartyLogin;
    private String thirdPartyAccessToken;
    private String thirdPartyOpenId;
    private String thirdPartyPlatform;
    private String thirdPartyGender;
    private String thirdPartyAvatar;
    private String thirdPartyNickname;

    @BindView(R.id.iv_avatar)
    CircleImageView avatar;
    @BindView(R.id.tv_upload_avatar)
    TextView uploadAvatar;
    @BindView(R.id.tv_nickname)
    TextView nickName;
    @BindView(R.id.tv_gender)
    TextView gender;
    @BindView(R.id.btn_confirm)
    Button confirm;

    private PhotoUtil mPhotoUtil;
    /**
     * Avatar file written by onActivityResult; it stays null until an image is decoded, which
     * keeps confirm disabled in normal mode.
     */
    private File mFilePic = null;

    /**
     * The six platform extras are written only when isThirdParty is true, so data may be null
     * otherwise; a key missing from the map just puts a null extra.
     */
    public static void start(Context context, ArrayMap<String, String> data, boolean isThirdParty) {
        Intent intent = new Intent(context, RegisterInfoActivity.class);
        intent.putExtra(INTENT_THIRD_PARTY_LOGIN, isThirdParty);
        if (isThirdParty) {
            intent.putExtra(INTENT_THIRD_PARTY_LOGIN_GENDER, data.get("gender"));
            intent.putExtra(INTENT_THIRD_PARTY_LOGIN_AVATAR, data.get("avatar"));
            intent.putExtra(INTENT_THIRD_PARTY_LOGIN_NICKNAME, data.get("nick_name"));
            intent.putExtra(INTENT_THIRD_PARTY_LOGIN_ACCESS_TOKEN, data.get("access_token"));
            intent.putExtra(INTENT_THIRD_PARTY_LOGIN_OPEN_ID, data.get("openid"));
            intent.putExtra(INTENT_THIRD_PARTY_LOGIN_PLATFORM, data.get("third_party"));
        }
        context.startActivity(intent);
    }

    @OnClick(R.id.iv_avatar)
    void clickAvatar() {
        getImageFromAlbum();
    }

    @OnClick(R.id.tv_upload_avatar)
    void clickAvatarText() {
        getImageFromAlbum();
    }

    @OnClick(R.id.tv_nickname)
    void clickNickname() {
        // The current text is handed to TypeInNicknameActivity; onEvent is where a
        // TypeInNicknameEvent replaces it.
        String nicknameStr = nickName.getText().toString();
        TypeInNicknameActivity.start(this, nicknameStr);
    }

    OptionsPickerView pvOptions;

    @OnClick(R.id.tv_gender)
    void clickGender() {
        // A picker still on screen is dismissed before a new one replaces pvOptions, so repeated
        // taps don't stack two pickers.
        if (pvOptions != null && pvOptions.isShowing()) {
            pvOptions.dismiss();
        }

        pvOptions = new OptionsPickerView(this);
        pvOptions.setTitle("性别");

        final ArrayList<String> genders = new ArrayList<>();
        genders.add("男");
        genders.add("女");

        pvOptions.setPicker(genders);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1 indexes genders, so index 0 shows 男 and 1 shows 女; the setText fires
                // afterTextChanged and so reruns checkInput.
                String result = genders.get(options1);
                gender.setText(result);
            }
        });

        pvOptions.setCyclic(false);
        pvOptions.show();
    }

    private KProgressHUD hud;

    @OnClick(R.id.btn_confirm)
    void clickConfirm() {
        final String nickNameStr = nickName.getText().toString();
        // An over-long nickname stops here with a toast and nothing is sent; the length comes from
        // TextUtil.getWordCount, not String.length.
        if (TextUtil.getWordCount(nickNameStr) > 30) {
            ToastUtil.centerToast(this, "昵称过长!");
        } else {

            // Gender code sent to the server: 男 maps to 1, 女 to 2 and any other text to 0, so a
            // picker choice of 女 is sent as the string "2".
            int genderStr = 0;
            if (TextUtils.equals("男", gender.getText().toString())) {
                genderStr = 1;
            } else if (TextUtils.equals("女", gender.getText().toString())) {
                genderStr = 2;
            }

            // The spinner is kept in hud so every callback and onDestroy can dismiss it; each of
            // them checks isShowing first.
            hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).show();

            AccountNetWorker networker = new AccountNetWorker();
            // Copied into a final local so the anonymous callback below can store the same code in
            // UserManager.
            final int finalGenderStr = genderStr;
            if (isThirdPartyLogin) {
                // Both the picked file and the platform avatar URL are sent; mFilePic is null
                // unless the user picked an image on this screen.
                networker.thirdPartyRegister(thirdPartyAccessToken,
                        thirdPartyOpenId,
                        thirdPartyPlatform,
                        mFilePic,
                        thirdPartyAvatar,
                        nickNameStr,
                        "" + genderStr,
                        new ResponseCallback(UserEntity.class) {
                            @Override
                            public void onFailure(Request request, IOException e) {
                                if (hud != null && hud.isShowing()) {
                                    hud.dismiss();
                                }
                                ToastUtil.centerToast(RegisterInfoActivity.this, "提交资料失败，请稍后重试");
                            }

                            @Override
                            public void onResponse(Object response) {
                                if (hud != null && hud.isShowing()) {
                                    hud.dismiss();
                                }
                                UserEntity userEntity = (UserEntity) response;
                                // A response without data is handled like a network failure by
                                // calling onFailure, which dismisses the spinner and shows the
                                // retry toast.
                                if (userEntity != null && userEntity.getData() != null) {
                                    // 保存用户信息
                                    User user = userEntity.getData();
                                    // On success the whole returned User is stored, its rewards go
                                    // to preferences, and LoginRegisterCtrl is notified before
                                    // this screen finishes.
                                    UserManager.getInstance().saveCurrentUser(user);
                                    PreferencesUtil.getInstance(RegisterInfoActivity.this).setRewards(user.getRewards());
                                    LoginRegisterCtrl.getInstance().doSuccessRet(RegisterInfoActivity.this);
                                    RegisterInfoActivity.this.finish();
                                } else {
                                    onFailure(null, null);
                                }
                            }

                            @Override
                            public void onReceivedError(int errorCode, String description) {
                                if (hud != null && hud.isShowing()) {
                                    hud.dismiss();
                                }
                                ToastUtil.centerToast(RegisterInfoActivity.this, description);
                            }
                        });

            } else {
                // Normal mode authenticates with the token UserManager already holds instead of
                // platform credentials.
                networker.registerInfo(UserManager.getInstance().getToken(),
                        mFilePic,
                        nickNameStr,
                        "" + genderStr,
                        new ResponseCallback(RegisterInfoEntity.class) {
                            @Override
                            public void onFailure(Request request, IOException e) {
                                if (hud != null && hud.isShowing()) {
                                    hud.dismiss();
                                }
                                ToastUtil.centerToast(RegisterInfoActivity.this, "提交资料失败，请稍后重试");
                            }

                            @Override
                            public void onResponse(Object response) {
                                // Unlike the third-party branch, the spinner is dismissed here
                                // only on success; the else path relies on onFailure to dismiss
                                // it.
                                RegisterInfoEntity retInfo = (RegisterInfoEntity) response;
                                if (retInfo != null && retInfo.getData() != null) {
                                    if (hud != null && hud.isShowing()) {
                                        hud.dismiss();
                                    }
                                    UserManager.getInstance()
                                            .setImToken(retInfo.getData().getImToken());
                                    UserManager.getInstance()
                                            .setImRcToken(retInfo.getData().getImRcToken());
                                    UserManager.getInstance()
                                            .setAvatar(retInfo.getData().getImgUrl());
                                    PreferencesUtil.getInstance(RegisterInfoActivity.this)
                                            .setRewards(retInfo.getData().getRewards());
                                    // Nickname and gender are stored from the local values that
                                    // were sent, while the tokens, avatar URL and client
                                    // credentials come from the response.
                                    UserManager.getInstance().setNickname(nickNameStr);
                                    UserManager.getInstance().setGender(finalGenderStr);
                                    UserManager.getInstance()
                                            .setClientNumber(retInfo.getData().getClientNumber());
                                    UserManager.getInstance()
                                            .setClientPwd(retInfo.getData().getClientPwd());
                                    LoginRegisterCtrl.getInstance().doSuccessRet(RegisterInfoActivity.this);
                                    RegisterInfoActivity.this.finish();
                                } else {
                                    onFailure(null, null);
                                }
                            }

                            @Override
                            public void onReceivedError(int errorCode, String description) {
                                if (hud != null && hud.isShowing()) {
                                    hud.dismiss();
                                }
                                ToastUtil.centerToast(RegisterInfoActivity.this, description);
                            }
                        });
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so onEvent receives nickname results for
        // as long as the activity exists.
        EventBus.getDefault().register(this);

        // The fields are used right after super.onCreate, so they must be bound by then. The
        // watchers go on before the prefills below, so each setText there already reruns
        // checkInput.
        nickName.addTextChangedListener(this);
        gender.addTextChangedListener(this);

        isThirdPartyLogin = getIntent().getBooleanExtra(INTENT_THIRD_PARTY_LOGIN, false);
        if (isThirdPartyLogin) {
            thirdPartyAccessToken = getIntent().getStringExtra(INTENT_THIRD_PARTY_LOGIN_ACCESS_TOKEN);
            thirdPartyOpenId = getIntent().getStringExtra(INTENT_THIRD_PARTY_LOGIN_OPEN_ID);
            thirdPartyPlatform = getIntent().getStringExtra(INTENT_THIRD_PARTY_LOGIN_PLATFORM);

            thirdPartyGender = getIntent().getStringExtra(INTENT_THIRD_PARTY_LOGIN_GENDER);
            thirdPartyAvatar = getIntent().getStringExtra(INTENT_THIRD_PARTY_LOGIN_AVATAR);
            thirdPartyNickname = getIntent().getStringExtra(INTENT_THIRD_PARTY_LOGIN_NICKNAME);

            // The platform avatar URL is loaded as given; an empty value leaves the layout's own
            // image in place.
            if (!TextUtils.isEmpty(thirdPartyAvatar)) {
                Picasso.with(this)
                        .load(thirdPartyAvatar)
                        .placeholder(R.mipmap.avatar_def)
                        .into(avatar);
            }
            if (!TextUtils.isEmpty(thirdPartyNickname)) {
                nickName.setText(thirdPartyNickname);
            }
            // Platform gender "1" shows 男 and "2" shows 女; anything else, null included, leaves
            // the field empty, so confirm stays disabled until a gender is picked.
            if (TextUtils.equals("1", thirdPartyGender)) {
                gender.setText("男");
            } else if (TextUtils.equals("2", thirdPartyGender)) {
                gender.setText("女");
            } else {
                gender.setText("");
            }
        } else {
            // Normal mode loads the thumbnail URL that AliyunPictureUtil.loadThumb derives from
            // the stored avatar.
            if (!TextUtils.isEmpty(UserManager.getInstance().getAvatar())) {
                Picasso.with(this)
                        .load(AliyunPictureUtil.loadThumb(UserManager.getInstance().getAvatar()))
                        .placeholder(R.mipmap.avatar_def)
                        .into(avatar);
            }
            User user = UserManager.getInstance().getCurrentUser();
            if (user != null) {
                nickName.setText(user.getNickname());
                // Stored code 0 shows an empty field, 1 shows 男 and any other value shows 女.
                gender.setText(user.getGender() == 0 ? "" : (user.getGender() == 1 ? "男" : "女"));
            }
        }

    }

    @Override
    protected void onResume() {
        // Recomputes the button state each time the screen returns to the foreground, e.g. after
        // coming back from the nickname editor.
        checkInput();
        super.onResume();
    }

    @Subscribe
    public void onEvent(TypeInNicknameEvent event) {
        // setText fires afterTextChanged, which reruns checkInput for the new nickname.
        nickName.setText(event.getNickname());
    }

    @Override
    protected void handleToobarTitle(Toolbar toolbar) {
        super.handleToobarTitle(toolbar);
        toolbar.setTitle("完善资料");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_register_info;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // An open picker or spinner is dismissed here so its window does not outlive the activity.
        if (pvOptions != null && pvOptions.isShowing()) {
            pvOptions.dismiss();
        }
        if (hud != null && hud.isShowing()) {
            hud.dismiss();
        }
        super.onDestroy();
    }

    protected void checkInput() {
        if (avatarIsValid() && nickIsValid() && genderIsValid()) {
            confirm.setEnabled(true);
        } else {
            confirm.setEnabled(false);
        }
    }

    /**
     * In third-party mode only the platform avatar URL counts, so a locally picked image alone
     * does not enable confirm; normal mode needs a decoded file.
     */
    private boolean avatarIsValid() {
        return isThirdPartyLogin ?
                (!TextUtils.isEmpty(thirdPartyAvatar)) :
                (mFilePic != null);
    }

    private boolean nickIsValid() {
        return !TextUtils.isEmpty(nickName.getText().toString());
    }

    private boolean genderIsValid() {
        return !TextUtils.isEmpty(gender.getText().toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Both text fields share this watcher, and only this method acts; the other two TextWatcher
     * methods stay empty.
     */
    @Override
    public void afterTextChanged(Editable s) {
        checkInput();
    }

    private void getImageFromAlbum() {
        mPhotoUtil = new PhotoUtil(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, cancel included, only shows a toast and leaves
        // mFilePic unchanged.
        if (Activity.RESULT_OK != resultCode) {
            failure("获取图片失败");
        } else {
            Bitmap bm = null;
            // The album's pick is read through getAlbumPath and the camera's through
            // getPhotoPath. Any other code leaves bm null and falls to the failure toast.
            if (requestCode == PhotoUtil.REQUEST_ALBUM && resultCode == Activity.RESULT_OK) {
                String albumPath = PhotoUtil.getAlbumPath(this, data); // 获取图片路径
                // 解析图片
                bm = PhotoUtil.readBitmapAutoSize(albumPath);
            }

            if (PhotoUtil.REQUEST_CAMERA == requestCode && resultCode == Activity.RESULT_OK) {
                String photoPath = PhotoUtil.getPhotoPath(); // 获取图片路径
                // 解析图片
                bm = PhotoUtil.readBitmapAutoSize(photoPath);
            }
            if (bm != null) {
                // The decoded image goes through ImageUtil.centerSquareScaleBitmap with 640, then
                // is saved under a name built from the uid, and the result becomes mFilePic for
                // upload.
                bm = ImageUtil.centerSquareScaleBitmap(bm, 640);
                mFilePic = ImageUtil.SaveBitmap(UserManager.getInstance().getUid() + "upload.jpg", bm);
                avatar.setImageBitmap(bm);
            } else {
                ToastUtil.centerToast(this, "获取图片失败");
            }
            // Runs even when decoding failed, keeping the confirm button in step with mFilePic.
            checkInput();
        }
    }

    /**
     * Shown on the application context with LENGTH_LONG.
     */
    public void failure(String strText) {
        Toast.makeText(getApplicationContext(), strText, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandle = false;
        // Back first closes an open gender picker and consumes the key; only when no picker is
        // showing does it run handleToolbarBack and then the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pvOptions != null && pvOptions.isShowing()) {
                pvOptions.dismiss();
                isHandle = true;
            } else {
                handleToolbarBack();
                isHandle = super.onKeyDown(keyCode, event);
            }
        } else {
            isHandle = super.onKeyDown(keyCode, event);
        }
        return isHandle;
    }
}
