package com.ulink.sdk.api.listener;

import com.ulink.sdk.api.sub.ULSCallIncomingInfo;
import com.ulink.sdk.api.sub.ULSReason;

/** Part of the ULink SDK stand-in (stubs/): the states of a call. */
public interface CallStateListener {
    void onCallReadyStart(String calledNumner);

    void onRingIng(String callId);

    void onAlerting(String callId);

    void onAnswer(String callId);

    void onIncoming(ULSCallIncomingInfo ulsCallIncomingInfo);

    void onHangUp(String callId, ULSReason ulsReason);

    void onCallFailed(String callId, ULSReason ulsReason);

    void onCallBackSuccess(String callId);

    void onCancelCallBackStatus(String callId, ULSReason ulsReason);

    void onCallFinish();
}
