/*
 * Carries a flower gift between chat users. One constructor builds it for sending, and the
 * byte-array constructor rebuilds it from what encode produced. Both sides use the keys msg and
 * giftNumber.
 */
package com.cyrelin.client.rongyunchat.message;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.MessageTag;

/**
 * Flowers given in a chat: how many, and the text shown for it in the conversation list. Sent as
 * JSON under CustomMessageType.Flower.
 */
@MessageTag(CustomMessageType.Flower)
public class CustomFlowerMessage extends MessageContent {
    private String msg;
    private int giftNumber;

    public CustomFlowerMessage(String msg, int giftNumber) {
        this.msg = msg;
        this.giftNumber = giftNumber;
    }

    /**
     * A missing giftNumber reads as 0, because fastjson's getIntValue falls back to 0, and a
     * missing msg reads as null.
     */
    public CustomFlowerMessage(byte[] data) {
        JSONObject json = JSONObject.parseObject(new String(data, StandardCharsets.UTF_8));
        msg = json.getString("msg");
        giftNumber = json.getIntValue("giftNumber");
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        json.put("msg", msg);
        json.put("giftNumber", giftNumber);
        // Both ends use UTF-8, so Chinese text survives the round trip.
        return json.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    public String getMsg() {
        return msg;
    }

    public int getGiftNumber() {
        return giftNumber;
    }
}
