package com.ulink.sdk.api.listener;

import com.ulink.sdk.api.sub.ULSReason;

/** Part of the ULink SDK stand-in (stubs/): init and release of the SDK. */
public interface InitListener {
    void onInitSuccessfull();

    void onInitFailed(ULSReason ulsReason);

    void onUnInitSuccessfull();
}
