package com.cyrelin.client.rongyunchat.message;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.MessageTag;

/**
 * A call that was talked and hung up: how long it lasted, in seconds. Sent as JSON under
 * CustomMessageType.Hangup.
 */
@MessageTag(CustomMessageType.Hangup)
public class CustomHangupMessage extends MessageContent {
    private int duration;

    public CustomHangupMessage(int duration) {
        this.duration = duration;
    }

    public CustomHangupMessage(byte[] data) {
        duration = JSONObject.parseObject(new String(data, StandardCharsets.UTF_8)).getIntValue("duration");
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        json.put("duration", duration);
        return json.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    public int getDuration() {
        return duration;
    }
}
