package com.ulink.sdk.api.sub;

/** Part of the ULink SDK stand-in (stubs/): why a step failed or ended. */
public class ULSReason {
    private final int stateCode;
    private final int eventCode;

    public ULSReason(int stateCode, int eventCode) {
        this.stateCode = stateCode;
        this.eventCode = eventCode;
    }

    public int getStateCode() {
        return stateCode;
    }

    public int getEventCode() {
        return eventCode;
    }
}
