/*
 * Response model whose data field holds three long totals: balance, gift count and talk time, each
 * with a plain getter and setter.
 */
package com.cyrelin.client.personcenter.model;

import com.cyrelin.client.chat.model.BaseModel;

public class CenterSumEntity extends BaseModel {

    Sum data;

    public Sum getData() {
        return data;
    }

    public void setData(Sum data) {
        this.data = data;
    }

    /**
     * Sum is a non-static inner class, so creating one directly needs an enclosing CenterSumEntity
     * instance.
     */
    public class Sum{
        long balance;
        long giftCount;
        long talkTime;
        public long getBalance() {
            return balance;
        }

        public void setBalance(long balance) {
            this.balance = balance;
        }

        public long getGiftCount() {
            return giftCount;
        }

        public void setGiftCount(long giftCount) {
            this.giftCount = giftCount;
        }

        public long getTalkTime() {
            return talkTime;
        }

        public void setTalkTime(long talkTime) {
            this.talkTime = talkTime;
        }


    }
}
