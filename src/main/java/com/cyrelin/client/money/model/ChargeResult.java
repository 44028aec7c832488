package com.cyrelin.client.money.model;

import com.cyrelin.client.chat.model.BaseModel;

/**
 * How a recharge ended.
 */
public class ChargeResult extends BaseModel {
    private Result data;

    public Result getData() {
        return data;
    }

    public void setData(Result data) {
        this.data = data;
    }

    /**
     * result is 1 when paid, 0 when not; increaseTime is the talk time (seconds) it added.
     */
    public static class Result {
        private int result;
        private int increaseTime;

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public int getIncreaseTime() {
            return increaseTime;
        }

        public void setIncreaseTime(int increaseTime) {
            this.increaseTime = increaseTime;
        }
    }
}
