/*
 * Shows the app-update prompt in three ways and compares dotted version strings. showNotification
 * posts a tappable notification that starts DownloadService with the APK URL, and showDialog hosts
 * an UpdateDialog fragment. showDialogs builds a two-button dialog that starts and binds
 * DownloadService, then rewrites its buttons from the service's progress callbacks. The binder
 * received on connection is kept in mBinderService and read by the button handlers, which check it
 * for null because binding completes asynchronously. compare is static and stateless, and fakeData
 * builds a sample VersionEntity.
 */
package com.cyrelin.client.util;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyrelin.client.R;
import com.cyrelin.client.account.model.element.Version;
import com.cyrelin.client.account.model.entity.VersionEntity;
import com.cyrelin.client.personcenter.update.DownloadService;
import com.cyrelin.client.personcenter.update.UpdateDialog;

/**
 * 更新util类，包含更新信息提示，比较版本
 */
public class VersionUtil {
    /**
     * Binder of the running DownloadService, set in onServiceConnected and null until the bind
     * made in showDialogs completes; a VersionUtil instance holds only its most recent binding.
     */
    private DownloadService.ServiceBinder mBinderService;

    /**
     * Keys for the intent extras sent to DownloadService and for the arguments given to
     * UpdateDialog.
     */
    public static final String APK_DOWNLOAD_URL = "apkUrl";
    public static final String APK_UPDATE_CONTENT = "content";
    public static final String APK_VERSION = "version";

    /**
     * 通知栏提示
     */
    public void showNotification(Context mContext, String content, String apkUrl){
        // Tapping the notification starts DownloadService directly, not an activity, carrying only
        // the download URL.
        Intent myIntent = new Intent(mContext, DownloadService.class);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myIntent.putExtra(APK_DOWNLOAD_URL,apkUrl);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent across calls and
        // replaces its extras, so the latest apkUrl wins.
        PendingIntent pendingIntent = PendingIntent.getService(mContext,
                0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        int smallIcon = mContext.getApplicationInfo().icon;// 获取应用程序图标

        Notification noti = new NotificationCompat.Builder(mContext)
                .setTicker(mContext.getString(R.string.newUpdateAvailable))
                .setContentTitle(mContext.getString(R.string.newUpdateAvailable))
                .setContentText(content)
                .setSmallIcon(smallIcon).setContentIntent(pendingIntent).build();
        // Plain assignment replaces any flags the builder set with auto-cancel alone, so tapping
        // removes the notification.
        noti.flags = Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes a newer update notification replace an older one instead of
        // stacking.
        notificationManager.notify(0, noti);
    }

    /**
     * 弹出对话框提示
     */
    @Deprecated
    public void showDialog(FragmentManager fragmentManager, String content, String apkUrl){
        // Any earlier UpdateDialog is removed in the same transaction, so at most one copy is
        // shown.
        Fragment fragment = fragmentManager.findFragmentByTag("UpdateDialog");
        FragmentTransaction mFragTransaction = fragmentManager.beginTransaction();
        if (fragment != null) {
            mFragTransaction.remove(fragment);
        }
        UpdateDialog dialog = new UpdateDialog();
        Bundle args = new Bundle();
        args.putString(APK_UPDATE_CONTENT, content);
        args.putString(APK_DOWNLOAD_URL, apkUrl);
        dialog.setArguments(args);
        // This tag must match the one passed to findFragmentByTag above. Showing through the
        // transaction commits the removal with it.
        dialog.show(mFragTransaction, "UpdateDialog");
    }

    /**
     * 弹出更新对话框
     */
    public Dialog showDialogs(final Context context, final Version version){
        // The dialog uses a custom layout; its left button cancels or quits, its right button
        // drives download and install, and both are rewired as the download advances.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_new_version_layout, null);
        TextView title = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView content = (TextView) view.findViewById(R.id.tv_dialog_content);
        final Button left = (Button) view.findViewById(R.id.btn_left);
        final Button right = (Button) view.findViewById(R.id.btn_right);
        content.setText(version.getContent());
        builder.setView(view);
        // A forced update turns the left button into quit and makes the dialog non-cancelable, so
        // back or outside taps cannot close it.
        if (version.isForceUpdate())left.setText("退出应用");
        builder.setCancelable(!version.isForceUpdate());
        final AlertDialog dialog = builder.create();

        // This one intent both starts and binds the service and is later handed to start and
        // tryContinue, so every call carries the same URL, content and version.
        final Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(APK_DOWNLOAD_URL,version.getUrl());
        intent.putExtra(APK_UPDATE_CONTENT,version.getContent());
        intent.putExtra(APK_VERSION, version.getVersion());

        final ServiceConnection serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast assumes the binder returned by DownloadService is its ServiceBinder.
                mBinderService = (DownloadService.ServiceBinder) service;
                mBinderService.getService().setOnProgressListener(new DownloadService.OnProgressListener() {
                    @Override
                    public void onPreExecute() {
                        // Each callback changes views through post, so the updates run on the
                        // view's UI thread whatever thread the service calls from.
                        left.post(new Runnable() {
                            @Override
                            public void run() {
                            if (version.isForceUpdate()) {
                                left.setText("退出应用");
                                left.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (mBinderService != null) mBinderService.stop();
                                        if(dialog != null && dialog.isShowing()) dialog.dismiss();
                                        // Quit during a forced update stops the service through
                                        // the binder before ending the process.
                                        System.exit(0);
                                    }
                                });
                            }
                            else {
                                left.setText("取消更新");
                                left.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Cancel during a download hands the intent to tryContinue
                                        // and closes the dialog, whose dismiss listener then
                                        // unbinds.
                                        if (mBinderService != null) mBinderService.tryContinue(intent);
                                        if(dialog != null && dialog.isShowing()) dialog.dismiss();
                                    }
                                });
                            }
                            // Clearing the right listener once a download begins keeps further
                            // taps from starting it again.
                            right.setOnClickListener(null);
                            }
                        });

                    }

                    @Override
                    public void onProgress(final int progress) {
                        right.post(new Runnable() {
                            @Override
                            public void run() {
                                // Shows the percentage as reported, so 42 becomes 正在下载...42%.
                                right.setText("正在下载..." + progress+"%");
                            }
                        });
                    }

                    @Override
                    public void onPostExcute(final Intent intent) {
                        right.post(new Runnable() {
                            @Override
                            public void run() {
                                right.setText("点击安装");
                                right.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    }
                                });
                                // Only the left label changes here; its click handler stays the
                                // one set in onPreExecute.
                                left.setText("取消");
                            }
                        });
                    }

                    @Override
                    public void onFailed() {
                        right.post(new Runnable() {
                            @Override
                            public void run() {
                                // After a failure the right button restarts the same download;
                                // with no binder it shows a failure toast and closes the dialog
                                // instead.
                                right.setText("重新下载");
                                right.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (mBinderService != null){
                                            right.setText("正在下载...");
                                            mBinderService.start(intent);
                                        } else {
                                            ToastUtil.centerToast(context, "下载失败");
                                            if(dialog != null && dialog.isShowing()) dialog.dismiss();
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        // Starting before binding keeps the service running after the dismiss listener unbinds, so
        // a download can outlive the dialog.
        context.startService(intent);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        // Initial left handler, used until onPreExecute replaces it: a forced update ends the
        // process, otherwise the service gets tryContinue.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog != null && dialog.isShowing()) dialog.dismiss();
                if (version.isForceUpdate())System.exit(0);
                else if (mBinderService != null) mBinderService.tryContinue(intent);
            }
        });
         right.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // A tap before the bind completes only shows the toast; the download starts on a
                 // later tap once mBinderService is set.
                 ToastUtil.centerToast(context, "正在下载...");
                 if (mBinderService != null){
                    right.setText("正在下载...");
                    mBinderService.start(intent);
                 }
             }
         });
         dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
             @Override
             public void onDismiss(DialogInterface dialog) {
                 // Releases the binding made above whenever the dialog is dismissed.
                 context.unbindService(serviceConnection);
             }
         });
         dialog.show();
         // Returned so the caller can dismiss the dialog itself, which also unbinds.
         return dialog;
    }

    /**
     * 比较版本大小
     */
    public static int compare(String version1, String version2)
    {
        // Splits on dots and compares the parts as numbers from the left, so 1.10 against 1.9
        // gives 1 at the second part because 10 > 9.
        try {
            String[] subVersions1 = version1.trim().split("\\.");
            String[] subVersions2 = version2.trim().split("\\.");
            int compareLength = Math.min(subVersions1.length, subVersions2.length);
            for(int index=0; index < compareLength; index++)
            {
                int subVersion1 = Integer.valueOf(subVersions1[index]);
                int subVersion2 = Integer.valueOf(subVersions2[index]);

                if(subVersion1 < subVersion2)
                    return -1;
                if(subVersion1 > subVersion2)
                    return 1;
            }

            // With all shared parts equal the longer version counts as greater, so 1.2 against
            // 1.2.1 gives -1 and 1.0 against 1 gives 1.
            if(subVersions1.length == subVersions2.length)
            {
                return 0;
            }

            return subVersions1.length < subVersions2.length ? -1 : 1;
        }
        catch (Exception ex) {
            // 无法解析的版本号视为相等
        }
        // A null input also throws inside the try, so it yields 0 as well.
        return 0;
    }


    @Deprecated //假数据
    public static VersionEntity fakeData(){
        // Sample entity describing a non-forced update to version 1.0.3.
        VersionEntity fake = new VersionEntity();
        Version version = new Version();
        version.setContent("1. 修复了xxx；\n2. 提升了性x\n 3.");
        version.setVersion("1.0.3");
        version.setForceUpdate(false);
        version.setUrl("http://issuecdn.baidupcs.com/issue/netdisk/apk/BaiduYun_7.13.0.apk");
        fake.setData(version);
        return fake;
    }
}
