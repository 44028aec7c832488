package com.cyrelin.client.chat.avchat.extension;

/**
 * Each attachment subclass passes one of these codes to its superclass constructor.
 */
public interface CustomAttachmentType {
    int Guess = 1; // 猜拳消息
    int SnapChat = 2; // 阅后即焚消息
    int Sticker = 3; // 贴纸消息
    int RTS = 4;

    int Flower = 100; // 鲜花消息
    int ULINK = 200;//在线消息
    int CALL_REFUSE = 201;//对方忙
    int MISSED_CALL = 202;//未接听

}
