/*
 * Attachment for an unanswered call that carries no payload, so parseData ignores its input and
 * packData returns null.
 */
package com.cyrelin.client.chat.avchat.extension;

import com.alibaba.fastjson.JSONObject;

public class MissedCallAttachment extends CustomAttachment {
    private String type;

    public MissedCallAttachment() {
        super(CustomAttachmentType.MISSED_CALL);
    }

    @Override
    protected void parseData(JSONObject data) {
    }

    @Override
    protected JSONObject packData() {
        return null;
    }
}
