package com.ulink.sdk.api.sub;

/** Part of the ULink SDK stand-in (stubs/): an incoming call. */
public class ULSCallIncomingInfo {
    private final String callId;

    public ULSCallIncomingInfo(String callId) {
        this.callId = callId;
    }

    public String getCallId() {
        return callId;
    }
}
