package com.cyrelin.client.money.model;

/**
 * A call report kept by DatabaseManager until the server has it; talkno keys it.
 */
public class ReportModel {
    private String talkno;
    private boolean success;

    public String getTalkno() {
        return talkno;
    }

    public void setTalkno(String talkno) {
        this.talkno = talkno;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
