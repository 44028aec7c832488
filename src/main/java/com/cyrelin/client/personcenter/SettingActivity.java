/*
 * A settings screen with a notification switch, a privacy page, the cache size with a way to clear
 * it, a version check and logout. findViews looks up each view and points all the clickable ones
 * at one onClick, which branches on the view id. checkVersion shows a HUD, asks the server for the
 * latest version and compares it with the local version code. It then opens either an update
 * dialog or an "already latest" dialog. The latest HUD and dialog are kept in fields so onDestroy
 * can dismiss whichever is still showing. Logout ends the ULS and RongIM sessions, clears the
 * users, resets two check-in preferences and restarts MainActivityGroup in a fresh task.
 */
package com.cyrelin.client.personcenter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrelin.client.MainActivityGroup;
import com.cyrelin.client.R;
import com.cyrelin.client.account.BaseActivity;
import com.cyrelin.client.account.config.UserManager;
import com.cyrelin.client.account.model.element.Version;
import com.cyrelin.client.account.model.entity.VersionEntity;
import com.cyrelin.client.network.FeedbackNetWorker;
import com.cyrelin.client.network.netcallback.ResponseCallback;
import com.cyrelin.client.network.netutil.DeviceUtil;
import com.cyrelin.client.util.DataCleanUtil;
import com.cyrelin.client.util.PreferencesUtil;
import com.cyrelin.client.util.ToastUtil;
import com.cyrelin.client.util.VersionUtil;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.netease.nimlib.sdk.NIMClient;
import com.ulink.sdk.api.ULSService;

import io.rong.imkit.RongIM;

import java.io.IOException;

import okhttp3.Request;

/**
 * <p/>
 * 设置
 * <p/>
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private SwitchCompat switch_notice;
    private RelativeLayout rl_privacy, rl_cache, rl_check_version;
    private TextView tv_logout, tv_cache;
    /**
     * Each holds only the most recent instance. An earlier HUD or dialog is no longer referenced
     * here.
     */
    private KProgressHUD hud;
    private Dialog dialog;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViews has to run first because updateViews reads the fields it sets.
        findViews();
        updateViews();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void handleToobarTitle(Toolbar toolbar) {
        super.handleToobarTitle(toolbar);
        toolbar.setTitle("设置");
    }

    private void findViews() {
        switch_notice = (SwitchCompat) findViewById(R.id.switch_notice);
        rl_privacy = (RelativeLayout) findViewById(R.id.rl_setting_privacy);
        rl_cache = (RelativeLayout) findViewById(R.id.rl_setting_cache);
        rl_check_version = (RelativeLayout) findViewById(R.id.rl_setting_check_version);
        tv_logout = (TextView) findViewById(R.id.tv_setting_logout);
        tv_cache = (TextView) findViewById(R.id.tv_setting_cache);

        // This activity is the single listener for all five views. onClick tells them apart by id.
        switch_notice.setOnClickListener(this);
        rl_privacy.setOnClickListener(this);
        rl_cache.setOnClickListener(this);
        rl_check_version.setOnClickListener(this);
        tv_logout.setOnClickListener(this);
    }

    private void updateViews() {
        // The switch starts from the saved preference, not from the NIM SDK's current state.
        switch_notice.setChecked(PreferencesUtil.getInstance(this).getAllowStatusNotification());
        // If the size cannot be computed, the exception is only logged and the label keeps its
        // text from the layout.
        try {
            tv_cache.setText(DataCleanUtil.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_notice:
                // CompoundButton flips its checked state before the click listener runs, so
                // isChecked here is the new value. The same value goes to both the preference and
                // NIMClient.
                PreferencesUtil.getInstance(this).setAllowStatusNotification(switch_notice.isChecked());
                // 设置网易云信收不收离线消息通知
                NIMClient.toggleNotification(switch_notice.isChecked()); // 设置是否接收服务器的消息通知。
                break;
            case R.id.rl_setting_check_version:
                checkVersion(this);
                break;
            case R.id.rl_setting_privacy:
                // Opens the privacy statement page in H5WebViewActivity, with 隐私声明 as the title.
                H5WebViewActivity.start(this, "隐私声明", "http://www.app.example/privacy.html");
                break;
            case R.id.rl_setting_cache:
                clearCache();
                break;
            case R.id.tv_setting_logout:
                // 退出登录
                ULSService.unInit();
                // 断开和融云的连接
                RongIM.getInstance().logout();
                // This runs after both SDK sessions are closed, so the stored user is cleared
                // last.
                UserManager.getInstance().clearUsers();
                // 关于签到的几个字段重新还原
                PreferencesUtil.getInstance(this).saveTodayAppStartTime(0L);
                PreferencesUtil.getInstance(this).setTodayHasShowDailyBonus(false);
                Intent intent = new Intent(this, MainActivityGroup.class);
                // CLEAR_TASK together with NEW_TASK removes every activity in the task, this one
                // included, so Back cannot return to the signed-in screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 检查版本
     */
    private void checkVersion(final Context context) {
        // Each check dismisses its own HUD. The field keeps the latest one for onDestroy.
        final KProgressHUD hud = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .show();
        // Stored so that onDestroy can dismiss a HUD that is still spinning when the screen
        // closes.
        this.hud = hud;
        FeedbackNetWorker networker = new FeedbackNetWorker();
        networker.checkVersion(new ResponseCallback(VersionEntity.class) {
            @Override
            public void onFailure(Request request, IOException e) {
                hud.dismiss();
                // The toast uses the context that was passed in, which is this activity.
                ToastUtil.centerToast(context, "检测更新失败，请稍后再试");
            }

            @Override
            public void onResponse(Object response) {
                hud.dismiss();
                // A screen that has been left shows no dialog.
                if (isFinishing()) {
                    return;
                }
                VersionEntity versionEntity = (VersionEntity) response;
                // A missing body or missing data is treated the same as being up to date.
                if (versionEntity == null || versionEntity.getData() == null) {
                    dialog = showDialog(SettingActivity.this);
                    return;
                }
                Version version = versionEntity.getData();
                // version.getVersion()：服务器上的最新版本
                int result = VersionUtil.compare(DeviceUtil.getVersionCode(), version.getVersion());
                switch (result) {
                    case -1:
                        // 有新版本
                        VersionUtil versionUtil = new VersionUtil();
                        // The dialog from VersionUtil is stored in the field so onDestroy can
                        // dismiss it as well.
                        dialog = versionUtil.showDialogs(SettingActivity.this, version);
                        break;
                    case 0:
                        // 和最新版本一致，已经是最新版本
                        dialog = showDialog(SettingActivity.this);
                        break;
                    case 1:
                        // 本地版本比最新版本还高
                        dialog = showDialog(SettingActivity.this);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onReceivedError(int errorCode, String description) {
                hud.dismiss();
                ToastUtil.centerToast(SettingActivity.this, description);
            }
        });
    }

    // 提示已经是最新版本
    private Dialog showDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("已是最新版本");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // builder.show both creates and shows the dialog and then returns it. The only button just
        // dismisses it.
        return builder.show();
    }

    private void clearCache() {
        DataCleanUtil.clearAllCache(this);
        // The label is set to "0M" directly rather than measured again after the clear.
        tv_cache.setText("0M");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The stored dialog and HUD are windows tied to this activity, so any that are still
        // showing are dismissed here rather than left after the activity is gone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (hud != null && hud.isShowing()) {
            hud.dismiss();
        }
    }
}
