/*
 * Mutable bean holding registration data: two token strings, an image URL, a reward count and a
 * client number and password, each exposed through an unchecked getter and setter.
 */
package com.cyrelin.client.account.model.element;

public class RegisterInfo {
    private String imToken;
    private String imRcToken;
    private String imgUrl;
    /**
     * A plain int with no range or sign check on set.
     */
    private int rewards;
    private String clientNumber;
    /**
     * Stored and returned exactly as set, like every String field here.
     */
    private String clientPwd;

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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getRewards() {
        return rewards;
    }

    public void setRewards(int rewards) {
        this.rewards = rewards;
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
}
