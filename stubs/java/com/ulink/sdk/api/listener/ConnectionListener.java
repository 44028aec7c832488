package com.ulink.sdk.api.listener;

import com.ulink.sdk.api.sub.ULSReason;

/** Part of the ULink SDK stand-in (stubs/): the connection of the client account. */
public interface ConnectionListener {
    void onConnectionSuccessfull();

    void onConnectionFailed(ULSReason ulsReason);
}
