/*
 * Holds one page of check-in records from the server, each a plain value object read and written
 * only through its getters and setters. The reply's other fields come from BaseModel.
 */
package com.cyrelin.client.personcenter.model;

import com.cyrelin.client.chat.model.BaseModel;
import java.util.Date;
import java.util.List;

/**
 * One page of daily check-in awards.
 */
public class CheckInAwardEntity extends BaseModel {
    /**
     * Stays null until it is set, so a missing list is not the same as an empty page, and callers
     * must tell the two apart.
     */
    private List<CheckInAward> data;

    public List<CheckInAward> getData() {
        return data;
    }

    public void setData(List<CheckInAward> data) {
        this.data = data;
    }

    /**
     * One check-in: the amount in hundredths, the day in the run, isDouble 2 when doubled, and when.
     */
    public static class CheckInAward {
        /**
         * Kept as a long, while ActivityAward holds its amount as an int, so moving one into the
         * other needs a narrowing cast.
         */
        private long amount;
        private int keepDay;
        private int isDouble;
        private Date updateTime;

        public long getAmount() {
            return amount;
        }

        public void setAmount(long amount) {
            this.amount = amount;
        }

        public int getKeepDay() {
            return keepDay;
        }

        public void setKeepDay(int keepDay) {
            this.keepDay = keepDay;
        }

        public int getIsDouble() {
            return isDouble;
        }

        public void setIsDouble(int isDouble) {
            this.isDouble = isDouble;
        }

        public Date getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(Date updateTime) {
            this.updateTime = updateTime;
        }
    }
}
