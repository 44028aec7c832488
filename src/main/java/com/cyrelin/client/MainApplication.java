package com.cyrelin.client;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.WindowManager;

import com.cyrelin.client.account.CommonActivityDlg;
import com.cyrelin.client.account.config.LoginRegisterCtrl;
import com.cyrelin.client.rongyunchat.customview.CustomFlowerItemProvider;
import com.cyrelin.client.rongyunchat.customview.CustomHangupItemProvider;
import com.cyrelin.client.rongyunchat.customview.CustomMissCallProvider;
import com.cyrelin.client.rongyunchat.customview.CustomRefuseProvider;
import com.cyrelin.client.rongyunchat.inputprovider.RongyunCallProvider;
import com.cyrelin.client.rongyunchat.message.CustomFlowerMessage;
import com.cyrelin.client.rongyunchat.message.CustomHangupMessage;
import com.cyrelin.client.rongyunchat.message.CustomMissCallMessage;
import com.cyrelin.client.rongyunchat.message.CustomRefuseMessage;
import com.cyrelin.client.service.ULinkService;
import com.cyrelin.client.service.UploadReportService;
import com.cyrelin.client.util.YQCacheUtil;
import com.ulink.sdk.api.ULSService;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * The app's start: keeps the application context and the remaining talk time for the app's
 * singletons, starts the call service, registers the app's chat messages with the IM kit, and
 * turns the common broadcast ("com.common.broadcast",
 * sent when the server or the IM service ends the session) into CommonActivityDlg with its message.
 */
public class MainApplication extends Application {
    public static final String COMMON_BROADCAST = "com.common.broadcast";

    private static Context context;
    /** Where the floating entry of the older home stands on the screen. */
    private final WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
    /** Talk time left to the user, in seconds, as the server last told it. */
    private static int remainTime;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        YQCacheUtil.setContext(context);
        IntentFilter filter = new IntentFilter(COMMON_BROADCAST);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(commonReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(commonReceiver, filter);
        }
        initULink();
        initRongIM();
        // Call reports that the server did not get are sent again.
        UploadReportService.startActionResendReports(this);
    }

    /**
     * The IM kit learns the app's own message types, the providers that draw them and the call
     * button of the chat's input panel, and the connection listener is installed.
     */
    private void initRongIM() {
        RongIM.init(this);
        RongIM.registerMessageType(CustomFlowerMessage.class);
        RongIM.registerMessageType(CustomHangupMessage.class);
        RongIM.registerMessageType(CustomMissCallMessage.class);
        RongIM.registerMessageType(CustomRefuseMessage.class);
        RongIM.registerMessageTemplate(new CustomFlowerItemProvider());
        RongIM.registerMessageTemplate(new CustomHangupItemProvider());
        RongIM.registerMessageTemplate(new CustomMissCallProvider());
        RongIM.registerMessageTemplate(new CustomRefuseProvider());
        RongIM.addExtendProvider(Conversation.ConversationType.PRIVATE, new RongyunCallProvider(RongContext.getInstance()));
        LoginRegisterCtrl.getInstance().initCfg();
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

    public WindowManager.LayoutParams getMywmParams() {
        return wmParams;
    }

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
