/*
 * Holds one bill as parsed from the server. It is Serializable so it can be passed between
 * screens, and it has only getters and setters with no logic.
 */
package com.cyrelin.client.money.model;

import java.io.Serializable;

/**
 * One bill: a recharge (consumeType 1, by channel), a call (2, from startTime to endTime) or flowers
 * (3). Times are in seconds since 1970, money in hundredths. sameDay is the list's own: whether the
 * bill above it is of the same day.
 */
public class ConsumeDetail implements Serializable {
    private String orderId;
    private String orderNo;
    private int consumeType;
    private long consume;
    private String channel;
    /**
     * TimestampUtil takes milliseconds, so convert with long arithmetic. In int arithmetic, time *
     * 1000 overflows for any moment past about 2,147,483 seconds, roughly 25 days after 1970.
     */
    private int time;
    private int startTime;
    private int endTime;
    private int flowers;
    /**
     * Held as text here, while FairyDetailData keeps its uid as an int, so comparing the two needs
     * a conversion.
     */
    private String uid;
    private String nickname;
    private String avatar;
    /**
     * It is false until the list sets it. Its value depends only on the order in which the list
     * placed the bills.
     */
    private boolean sameDay;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getConsumeType() {
        return consumeType;
    }

    public void setConsumeType(int consumeType) {
        this.consumeType = consumeType;
    }

    public long getConsume() {
        return consume;
    }

    public void setConsume(long consume) {
        this.consume = consume;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getFlowers() {
        return flowers;
    }

    public void setFlowers(int flowers) {
        this.flowers = flowers;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isSameDay() {
        return sameDay;
    }

    public void setSameDay(boolean sameDay) {
        this.sameDay = sameDay;
    }
}
