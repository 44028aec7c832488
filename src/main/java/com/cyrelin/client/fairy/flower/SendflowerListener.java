/*
 * Reports a send's outcome: the cost time and flower count on success, or a failure.
 */
package com.cyrelin.client.fairy.flower;

public interface SendflowerListener {

    public void sendflowerSuccess(int costTime, int flowerCount);
    public void sendflowerFail();
}
