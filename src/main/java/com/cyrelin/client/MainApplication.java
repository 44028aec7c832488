package com.cyrelin.client;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.cyrelin.client.account.CommonActivityDlg;
import com.cyrelin.client.service.ULinkService;
import com.cyrelin.client.util.YQCacheUtil;
import com.ulink.sdk.api.ULSService;

/**
 * The app's start: keeps the application context and the remaining talk time for the app's
 * singletons, starts the call service, and turns the common broadcast ("com.common.broadcast",
 * sent when the server or the IM service ends the session) into CommonActivityDlg with its message.
 */
public class MainApplication extends Application {
    public static final String COMMON_BROADCAST = "com.common.broadcast";

    private static Context context;
    /** Talk time left to the user, in seconds, as the server last told it. */
    private static int remainTime;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        YQCacheUtil.setContext(context);
        IntentFilter filter = new IntentFilter(COMMON_BROADCAST);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(commonReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(commonReceiver, filter);
        }
        initULink();
    }

    private final BroadcastReceiver commonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent dialog = new Intent(context, CommonActivityDlg.class);
            dialog.putExtra(CommonActivityDlg.commonTipsText, intent.getStringExtra("message"));
            dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(dialog);
        }
    };

    public static Context getContext() {
        return context;
    }

    public static void Toast(String text) {
        android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts the call service, which registers with the SDK, then initialises the SDK; the service
     * connects the logged-in user once init succeeds.
     */
    public static void initULink() {
        context.startService(new Intent(context, ULinkService.class));
        ULSService.init(context);
    }

    public static int getRemainTime() {
        return remainTime;
    }

    public static void setRemainTime(int time) {
        remainTime = time;
    }

    /** Adds the change (negative for time spent) to the remaining talk time. */
    public static void updateRemainTime(int change) {
        remainTime += change;
    }
}
