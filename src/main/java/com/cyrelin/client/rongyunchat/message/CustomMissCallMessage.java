package com.cyrelin.client.rongyunchat.message;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.MessageTag;

/**
 * A call that was not answered; it carries nothing more. Sent as an empty JSON object under
 * CustomMessageType.MissCall.
 */
@MessageTag(CustomMessageType.MissCall)
public class CustomMissCallMessage extends MessageContent {
    public CustomMissCallMessage() {
    }

    public CustomMissCallMessage(byte[] data) {
    }

    @Override
    public byte[] encode() {
        return "{}".getBytes(StandardCharsets.UTF_8);
    }
}
