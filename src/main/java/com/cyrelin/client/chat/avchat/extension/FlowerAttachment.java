/*
 * Flower message attachment holding a count, text, gift id and gift number. parseData reads them
 * from a JSON object and packData writes them back under the same four keys, so a packed
 * attachment parses back with the same values.
 */
package com.cyrelin.client.chat.avchat.extension;

import com.alibaba.fastjson.JSONObject;

public class FlowerAttachment extends CustomAttachment {

    // data
    private int flowers;

    public String getMsg() {
        return msg;
    }

    private String msg;
    private int giftNumber;
    private String giftId;

    public FlowerAttachment() {
        super(CustomAttachmentType.Flower);
    }

    /**
     * parseData and packData share these keys, so renaming one stops attachments packed under the
     * old name from being read.
     */
    private final String KEY_FLOWER = "flowers";
    private final String KEY_MESSAGE = "msg";
    private final String KEY_GIFTID = "giftId";
    private final String KEY_GIFTNUMBER = "giftNumber";

    @Override
    protected void parseData(JSONObject data) {
        // For an absent key, fastjson's getIntValue yields 0 and getString yields null, so missing
        // text stays null.
        this.flowers = data.getIntValue(KEY_FLOWER);
        this.msg = data.getString(KEY_MESSAGE);
        this.giftId = data.getString(KEY_GIFTID);
        this.giftNumber = data.getIntValue(KEY_GIFTNUMBER);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(KEY_FLOWER, this.flowers);
        data.put(KEY_MESSAGE, this.msg);
        data.put(KEY_GIFTID, this.giftId);
        data.put(KEY_GIFTNUMBER, this.giftNumber);
        return data;
    }

    public int getFlowers() {
        return flowers;
    }

    public int getGiftNumber() {
        return giftNumber;
    }

    public String getGiftId() {
        return giftId;
    }
}
