package com.cyrelin.client.chat.model;

/**
 * What a call to one host may cost before it starts: the talk time the user's balance buys with
 * that host (seconds), the host's price (hundredths per minute) and the host's call number.
 */
public class PhoneInfo {
    private int talktime;
    private int cost;
    private String clientNumber;

    public int getTalktime() {
        return talktime;
    }

    public void setTalktime(int talktime) {
        this.talktime = talktime;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public String getClientNumber() {
        return clientNumber;
    }

    public void setClientNumber(String clientNumber) {
        this.clientNumber = clientNumber;
    }
}
