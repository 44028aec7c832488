/*
 * Sets up the NIM UI kit for this app's chats and opens one-to-one sessions. init registers the
 * custom attachment parser, view holders for file, call and flower attachments, and a listener
 * that routes avatar taps. startP2PSession records the account and opens a P2P chat using a
 * customization built lazily on first use and cached in a static field, so every P2P session
 * shares the same panel actions, sticker setting and action bar button. It opens nothing when the
 * account equals the logged-in user's own. All state here is static and lives for the whole
 * process.
 */
package com.cyrelin.client.chat.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cyrelin.client.R;
import com.cyrelin.client.activity.FairyDetailActivity;
import com.cyrelin.client.chat.avchat.actions.AVChatAction;
import com.cyrelin.client.chat.avchat.actions.AlbumAction;
import com.cyrelin.client.chat.avchat.actions.CameraAction;
import com.cyrelin.client.chat.avchat.actions.SendFolowerAction;
import com.cyrelin.client.chat.avchat.extension.CustomAttachParser;
import com.cyrelin.client.chat.avchat.extension.FlowerAttachment;
import com.cyrelin.client.chat.avchat.extension.StickerAttachment;
import com.cyrelin.client.chat.avchat.viewholder.MsgViewHolderAVChat;
import com.cyrelin.client.chat.avchat.viewholder.MsgViewHolderFile;
import com.cyrelin.client.chat.avchat.viewholder.MsgViewHolderFlower;
import com.cyrelin.client.chat.util.YQCacheUtil;
import com.cyrelin.client.personcenter.AboutUsActivity;
import com.cyrelin.client.personcenter.FeedbackActivity;
import com.cyrelin.client.personcenter.ModifyUserProfileActivity;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.ui.popupmenu.NIMPopupMenu;
import com.netease.nim.uikit.common.ui.popupmenu.PopupMenuItem;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.SessionEventListener;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class SessionHelper {

    /**
     * Holds the account from the latest startP2PSession call, set even when that call opens no
     * chat.
     */
    private static String mReceiverId;
    private static NIMPopupMenu popupMenu;
    private static List<PopupMenuItem> menuItemList;


    private static final int ACTION_HISTORY_QUERY = 0;
    private static final int ACTION_SEARCH_MESSAGE = 1;
    private static final int ACTION_CLEAR_MESSAGE = 2;


    /**
     * ***************************************** 基础 *****************************************
     */

    public static void init() {
        // 注册自定义消息附件解析器
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        // 注册各种扩展消息类型的显示ViewHolder
        registerViewHolders();
        // 设置会话中点击事件监听
        setSessionListener();
    }


    /**
     * ****************************** 聊天 ********************************
     */


    // 不与自己发起单聊
    public static void startP2PSession(Context context, String account) {

        mReceiverId = account;
        // Exact, case-sensitive match against the cached own account; for example, passing the
        // user's own account returns without opening anything.
        if (!YQCacheUtil.getAccount().equals(account)) {
            NimUIKit.startChatting(context, account, SessionTypeEnum.P2P, getP2pCustomization());
        }
    }

    // 定制化单聊界面
    private static SessionCustomization p2pCustomization;

    private static SessionCustomization myP2pCustomization;

    private static SessionCustomization teamCustomization;

    private static SessionCustomization getP2pCustomization() {


        // Built only on the first call; later calls return the same instance, so everything set
        // below applies to all P2P sessions.
        if (p2pCustomization == null) {
            p2pCustomization = new SessionCustomization() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(activity, requestCode, resultCode, data);

                }

                @Override
                public MsgAttachment createStickerAttachment(String category, String item) {
                    // Wraps the sticker's category and item as given into a custom attachment for
                    // sending.
                    return new StickerAttachment(category, item);
                }

                @Override
                public void feedback(Context context) {
                    // Runs the UI kit's default feedback handling first, then opens the app's
                    // feedback screen.
                    super.feedback(context);
                    FeedbackActivity.start(context);
                }
            };

            // 定制+号点开后的扩展按钮：拍照、相册、送花、语音通话
            ArrayList<BaseAction> actions = new ArrayList<>();
            actions.add(new CameraAction());
            actions.add(new AlbumAction());
            actions.add(new SendFolowerAction());
            // The AUDIO type makes this panel entry start audio calls, not video.
            actions.add(new AVChatAction(AVChatType.AUDIO));

            p2pCustomization.actions = actions;


            // 启用贴图表情
            p2pCustomization.withSticker = true;


            // 定制ActionBar右边按钮
            ArrayList<SessionCustomization.OptionsButton> buttons = new ArrayList<>();
            SessionCustomization.OptionsButton fairyDetailBtn = new SessionCustomization.OptionsButton() {
                @Override
                public void onClick(Context context, View view, String sessionId) {

                    // Session "10000" opens the about-us page; any other id must be a decimal
                    // integer string, for example "2315" opens the detail page for 2315, and a
                    // non-numeric id makes Integer.parseInt throw.
                    if (sessionId.equals("10000")) {
                        AboutUsActivity.start(context);
                    } else {
                        FairyDetailActivity.goToFairyDetailActivity(context, Integer.parseInt(sessionId), "");
                    }
                }
            };
            // The icon shown for this button in the action bar.
            fairyDetailBtn.iconId = R.drawable.avchat_actionbar_userinfo;
            buttons.add(fairyDetailBtn);

            p2pCustomization.buttons = buttons;

        }
        return p2pCustomization;
    }


    /**
     * ****************** 会话窗口消息列表项点击、长按事件响应功能定制 *******************
     */
    private static void setSessionListener() {

        SessionEventListener listener = new SessionEventListener() {

            @Override
            public void onAvatarClicked(Context context, IMMessage message) {

                // Checked first, so account "10000" always opens about-us even before the
                // own-account test.
                if (message.getFromAccount().equals("10000")) {   // 账号10000打开关于我们页面

                    AboutUsActivity.start(context);
                } else if (message.getFromAccount().equals(YQCacheUtil.getAccount())) {// 本人头像打开个人资料编辑
                    ModifyUserProfileActivity.start(context);
                } else {
                    // Same rule as the action bar button: the sender account must parse as an int,
                    // or Integer.parseInt throws.
                    FairyDetailActivity.goToFairyDetailActivity(context, Integer.parseInt(message.getFromAccount()), "");
                }
            }

            @Override
            public void onAvatarLongClicked(Context context, IMMessage message) {

            }
        };

        // Installs the listener with the UI kit on every init call.
        NimUIKit.setSessionListener(listener);
    }

    /**
     * ********************** 自定义消息 **************************
     */
    private static void registerViewHolders() {

        // Maps each attachment class to the view holder the message list uses to draw messages
        // carrying it.
        NimUIKit.registerMsgItemViewHolder(FileAttachment.class, MsgViewHolderFile.class);
        NimUIKit.registerMsgItemViewHolder(AVChatAttachment.class, MsgViewHolderAVChat.class);
        NimUIKit.registerMsgItemViewHolder(FlowerAttachment.class, MsgViewHolderFlower.class);

    }

}
