package com.cyrelin.client.personcenter.model;

import com.cyrelin.client.chat.model.BaseModel;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * The user's awards: the register award and the daily-login award. It travels in an intent,
 * so it is serializable.
 */
public class ActivityAwardEntity extends BaseModel implements Serializable {
    private List<ActivityAward> data;

    public List<ActivityAward> getData() {
        return data;
    }

    public void setData(List<ActivityAward> data) {
        this.data = data;
    }

    /**
     * One award: its type ("regist" or "dailyLogin"), name, amount in hundredths, when it was
     * given and, for daily login, how many days in a row.
     */
    public static class ActivityAward implements Serializable {
        private String type;
        private String name;
        private int amount;
        private Date date;
        private int keepDay;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public Date getDate() {
            return date;
        }

        public void setDate(Date date) {
            this.date = date;
        }

        public int getKeepDay() {
            return keepDay;
        }

        public void setKeepDay(int keepDay) {
            this.keepDay = keepDay;
        }
    }
}
