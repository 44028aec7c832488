package com.cyrelin.client.rongyunchat.message;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.MessageTag;

/**
 * A call that was refused; it carries nothing more. Sent as an empty JSON object under
 * CustomMessageType.RefuseCall.
 */
@MessageTag(CustomMessageType.RefuseCall)
public class CustomRefuseMessage extends MessageContent {
    public CustomRefuseMessage() {
    }

    public CustomRefuseMessage(byte[] data) {
    }

    @Override
    public byte[] encode() {
        return "{}".getBytes(StandardCharsets.UTF_8);
    }
}
