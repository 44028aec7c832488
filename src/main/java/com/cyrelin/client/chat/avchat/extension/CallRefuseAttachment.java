/*
 * Attachment for a refused (busy) call that carries no payload, so parseData ignores its input and
 * packData returns null.
 */
package com.cyrelin.client.chat.avchat.extension;

import com.alibaba.fastjson.JSONObject;

public class CallRefuseAttachment extends CustomAttachment {

    public CallRefuseAttachment() {
        super(CustomAttachmentType.CALL_REFUSE);
    }

    @Override
    protected void parseData(JSONObject data) {

    }

    @Override
    protected JSONObject packData() {
        return null;
    }
}
