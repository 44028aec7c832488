/*
 * String constants shared by the U-Link call code: broadcast action names, keys of intent extras,
 * and the method values in the method extra that say which call event a broadcast reports.
 * ULinkChatActivity registers for the call-state, uninit and connect actions and compares the
 * method extra against these values, so senders and receivers must use the same strings.
 */
package com.cyrelin.client.chat.ulinkchat;

public class DfineAction {
    public static final String TAG_Init = "ulink-init";
    public static final String TAG_Connent = "ulink-connent";
    public static final String TAG_CallState = "ulink-call";
    /**
     * Key of the string extra in a call-state broadcast; its value is one of the Method_ constants
     * below.
     */
    public static final String TAG_Method = "method";
    public static final String TAG_Status = "state";
    /**
     * Key of the int extra read when a call fails; the activity handles 404 and 406 apart from
     * other codes.
     */
    public static final String TAG_StatusCode = "code";

    // 广播定义
    public static final String Action_Init = "com.ulink.demo.init.action";
    public static final String Action_UnInit = "com.ulink.demo.uninit.action";
    public static final String Action_CallOnIncoming  = "com.ulink.demo.calloncoming.action";
    public static final String Action_SystemPhoneIncomming  = "com.ulink.demo.syscalloncoming.action";
    public static final String Action_CallState = "com.ulink.demo.callstate.action";
    public static final String Action_Connent= "com.ulink.demo.connent.action";
    public static final String Action_CallUninit= "com.ulink.demo.callUninit.action";

    // 方法定义
    // 通话状态
    public static final String Method_Call_ReadyStart = "start";            // 开始通话
    public static final String Method_Call_CalledRinging = "callRinging"; // 对端振铃

    /**
     * When a broadcast carries this method, the activity starts the ring tone.
     */
    public static final String Method_Call_Alert = "callAlert";
    public static final String Method_Call_Failed= "failed";              // 呼叫失败

    public static final String Method_Call_CallBack = "callback";          // 系统拨打回呼电话

    public static final String Method_Call_CancelCallBack = "cancelCallBack"; // 取消拨打回呼电话

    public static final String Method_Call_Answer= "answer";              // 收到远端picked消息

    public static final String Method_Call_Hangup= "hangup";              // 收到远端hangup消息

}
