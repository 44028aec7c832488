package com.ulink.sdk.api.sub;

/** Part of the ULink SDK stand-in (stubs/): the kind of a call. */
public enum ULSCallType {
    P2P
}
