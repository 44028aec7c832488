package com.cyrelin.client.money.model;

import com.cyrelin.client.chat.model.BaseModel;

/**
 * A new recharge order: what the pay channel is handed (param), its signature, and the order's
 * serial number on the server.
 */
public class PayParam extends BaseModel {
    private Param data;

    public Param getData() {
        return data;
    }

    public void setData(Param data) {
        this.data = data;
    }

    public static class Param {
        private String param;
        private String sign;
        private String seriaNo;

        public String getParam() {
            return param;
        }

        public void setParam(String param) {
            this.param = param;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getSeriaNo() {
            return seriaNo;
        }

        public void setSeriaNo(String seriaNo) {
            this.seriaNo = seriaNo;
        }
    }
}
