/*
 * Picture entry for the UI: nested picture paths and message sender and recipient, plus friend and
 * tag lists, on top of the base fields.
 */
package com.weldario.mark.model.entity;

import android.graphics.Bitmap;

import org.json.JSONArray;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 图片条目
 */
public class DataInfo extends BaseDataInfo {
    public PictureDataInfo metaDataPictureInfo = new PictureDataInfo();
    public MessageInfo metaDataMessageInfo = new MessageInfo();
    public ArrayList<String> fromFriendList = new ArrayList<String>();
    public ArrayList<String> toFriendList = new ArrayList<String>();
    public ArrayList<String> tagList = new ArrayList<String>();
    /** 合成后的图片，只在编辑时使用，不随条目传递 */
    public transient Bitmap composeBitmap;

    /**
     * Converts tagList to its JSON form, so tags a and b become ["a","b"].
     */
    public JSONArray buildDataTagsJSONArray() {
        return new JSONArray(tagList);
    }

    /**
     * Serializable so that it travels along with the enclosing entry.
     */
    public static class MessageInfo implements Serializable {
        public String fromUser;
        public String toUser;
    }
}
