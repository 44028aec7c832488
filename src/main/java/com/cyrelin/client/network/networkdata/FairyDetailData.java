/*
 * Holds one host's profile, with a getter and a setter for each field so that a bean-style parser
 * can fill it. It has no logic, and any field the reply lacks keeps its default: null, or 0 for
 * the ints.
 */
package com.cyrelin.client.network.networkdata;

import java.util.List;

/**
 * A host as the server sends it. progress is the app's own: how far its voice intro has played,
 * 0 to 100.
 */
public class FairyDetailData {
    /**
     * An int here, while ConsumeDetail keeps uid as text.
     */
    private int uid;
    private String nickname;
    private String avatar;
    /**
     * Kept as text, like price, duration and flowers. Any arithmetic on these needs parsing first,
     * and parsing fails on text that is not a number.
     */
    private String age;
    private int gender;
    private String birthday;
    private String signature;
    /**
     * Null when the reply has no tags, so check before iterating. The same holds for photos.
     */
    private List<String> tags;
    private List<String> photos;
    private String voiceUrl;
    private String latestImageUrl;
    private String price;
    private String duration;
    private String flowers;
    private String relationship;
    private String personality;
    /**
     * Kept from 0 to 100. For a play progress of current 30 of max 120, this is 30 * 100 / 120 =
     * 25. Multiply before dividing, or integer division gives 0.
     */
    private int progress;
    private String area;
    private String voice;
    private String topics;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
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

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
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

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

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

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getLatestImageUrl() {
        return latestImageUrl;
    }

    public void setLatestImageUrl(String latestImageUrl) {
        this.latestImageUrl = latestImageUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getFlowers() {
        return flowers;
    }

    public void setFlowers(String flowers) {
        this.flowers = flowers;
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

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Does not clamp, so keeping the value within 0 to 100 is up to the caller.
        this.progress = progress;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getTopics() {
        return topics;
    }

    public void setTopics(String topics) {
        this.topics = topics;
    }
}
