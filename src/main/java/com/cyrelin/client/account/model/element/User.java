/*
 * Mutable bean with a getter and setter per field and no checks, so it carries whatever was set on
 * it. Unset fields keep Java defaults: 0 for the numbers, null for the strings and for both lists.
 * Client and host fields share the one class, so which fields are meaningful depends on role, not
 * on any check made here.
 */
package com.cyrelin.client.account.model.element;

import java.util.List;

/**
 * A user as the server sends it and DatabaseManager stores it. Role 0 is a client, with area and
 * balance; other roles are hosts, with the profile fields.
 */
public class User {
    /**
     * Kept as a long, unlike the int fields below, so ids beyond the int range are held without
     * loss.
     */
    private long uid;
    /**
     * Three separate token strings: none is derived from another, and each must be set on its own.
     */
    private String token;
    private String imToken;
    private String imRcToken;
    /**
     * Defaults to 0, so a User whose role was never set reads as a client rather than a host.
     */
    private int role;
    private String nickname;
    private String avatar;
    private int age;
    private int gender;
    private String birthday;
    /**
     * area and balance are the client fields, but nothing here clears them for a host, so they
     * hold whatever was set.
     */
    private String area;
    private int balance;
    private String clientNumber;
    private String clientPwd;
    /**
     * voiceUrl, voiceTime and voice are independent fields; setting one does not update the
     * others.
     */
    private String voiceUrl;
    private int voiceTime;
    private String signature;
    private String voice;
    private String relationship;
    private String personality;
    private String topics;
    /**
     * Both lists are kept by reference: the setter stores the list passed in, and the getter
     * returns that same list. A caller that edits the returned list therefore edits this User, and
     * a list never set stays null.
     */
    private List<String> tags;
    private List<String> photos;
    /**
     * These are plain ints with no unit or range enforced here. 0 is both the default and a
     * possible real value, so an absent value cannot be told from a real zero.
     */
    private int price;
    private int duration;
    private int flowers;
    private int state;
    private int rewards;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getImToken() {
        return imToken;
    }

    public void setImToken(String imToken) {
        this.imToken = imToken;
    }

    public String getImRcToken() {
        return imRcToken;
    }

    public void setImRcToken(String imRcToken) {
        this.imRcToken = imRcToken;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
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

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public String getClientNumber() {
        return clientNumber;
    }

    public void setClientNumber(String clientNumber) {
        this.clientNumber = clientNumber;
    }

    public String getClientPwd() {
        return clientPwd;
    }

    public void setClientPwd(String clientPwd) {
        this.clientPwd = clientPwd;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public int getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(int voiceTime) {
        this.voiceTime = voiceTime;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getPersonality() {
        return personality;
    }

    public void setPersonality(String personality) {
        this.personality = personality;
    }

    public String getTopics() {
        return topics;
    }

    public void setTopics(String topics) {
        this.topics = topics;
    }

    /**
     * Returns null when tags was never set, so callers that iterate over it must handle null.
     */
    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getFlowers() {
        return flowers;
    }

    public void setFlowers(int flowers) {
        this.flowers = flowers;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getRewards() {
        return rewards;
    }

    public void setRewards(int rewards) {
        this.rewards = rewards;
    }
}
