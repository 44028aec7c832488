/*
 * Call record attachment carrying the call duration, end reason and call id. parseData and
 * packData use the same three JSON keys, so the values round-trip unchanged.
 */
package com.cyrelin.client.chat.avchat.extension;

import com.alibaba.fastjson.JSONObject;

public class ULinkAttachment extends CustomAttachment {

    private static final String DURATION = "duration";
    private static final String END_REASON = "endreason";
    private static final String CALLID = "callid";

    /**
     * MsgViewHolderULink reads this value and narrows it to int before formatting it.
     */
    private long duration;
    private int endreason;
    private String callid;

    public ULinkAttachment() {
        super(CustomAttachmentType.ULINK);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Absent keys read as 0 for the two numbers and as null for the call id.
        duration = data.getLongValue(DURATION);
        endreason = data.getIntValue(END_REASON);
        callid = data.getString(CALLID);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(DURATION, duration);
        data.put(END_REASON, endreason);
        data.put(CALLID, callid);
        return data;
    }

    public long getDuration() {
        return duration;
    }

    public int getEndreason() {
        return endreason;
    }

    public String getCallid() {
        return callid;
    }
}
