package com.cyrelin.client.fairy.detail.tagview;

/**
 * Settings of the tag view package.
 */
class Constants {
    /** Whether LogUtil writes its verbose and debug lines. */
    static final boolean DEBUG = false;
}
