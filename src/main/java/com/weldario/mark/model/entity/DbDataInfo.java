/*
 * Database-row form of an entry and the bridge between its stored and displayed shapes.
 * iniFromDataInfo flattens a picture entry's nested objects into the extMetaData JSON string, and
 * toDataInfo reads that JSON back to build a JsonDataInfo, DataInfo or NoteDataInfo. The base
 * fields are copied one by one in both directions. getTagList and parseExtMetaData decode the two
 * JSON string fields and fall back to an empty list or null on bad JSON.
 */
package com.weldario.mark.model.entity;

import com.weldario.mark.common.file.FileInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 数据库中的一行条目；extMetaData 为各类条目自己的 JSON 信息
 */
public class DbDataInfo extends BaseDataInfo {
    /**
     * Defaults to an empty JSON object so that a new row parses cleanly.
     */
    public String extMetaData = "{}";

    public void iniFromDataInfo(DataInfo dataInfo) {
        dataId = dataInfo.dataId;
        dataCategory = dataInfo.dataCategory;
        dataTitle = dataInfo.dataTitle;
        dataTag = dataInfo.dataTag;
        createTime = dataInfo.createTime;
        editTime = dataInfo.editTime;
        mailPath = dataInfo.mailPath;
        albumPath = dataInfo.albumPath;
        // Builds {subMetaData:{metaDataPictureInfo, metaDataMessageInfo:{fromUser,toUser}},
        // fromFriendList, toFriendList}; a null fromUser or toUser is left out by put, and tagList
        // is not written here, only dataTag.
        try {
            JSONObject message = new JSONObject();
            message.put("fromUser", dataInfo.metaDataMessageInfo.fromUser);
            message.put("toUser", dataInfo.metaDataMessageInfo.toUser);
            JSONObject sub = new JSONObject();
            sub.put("metaDataPictureInfo", dataInfo.metaDataPictureInfo.buildJSONObject());
            sub.put("metaDataMessageInfo", message);
            JSONObject obj = new JSONObject();
            obj.put("subMetaData", sub);
            obj.put("fromFriendList", new JSONArray(dataInfo.fromFriendList));
            obj.put("toFriendList", new JSONArray(dataInfo.toFriendList));
            extMetaData = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<String> getTagList() {
        List<String> tags = new ArrayList<String>();
        try {
            // Example: dataTag ["a","b"] gives [a, b]; if dataTag is not a valid array the error
            // is printed and the list comes back empty.
            JSONArray array = new JSONArray(dataTag);
            for (int i = 0; i < array.length(); i++) {
                tags.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tags;
    }

    public JSONObject parseExtMetaData() {
        try {
            return new JSONObject(extMetaData);
        } catch (JSONException e) {
            // Malformed JSON yields null, and toDataInfo then substitutes an empty object.
            return null;
        }
    }

    /**
     * 按类别把数据库行转为界面使用的条目：模板故事、图片或笔记
     */
    public BaseDataInfo toDataInfo() {
        // Bad extMetaData is treated as an empty object, so the entry type then depends on
        // dataCategory alone.
        JSONObject obj = parseExtMetaData();
        if (obj == null) {
            obj = new JSONObject();
        }
        BaseDataInfo info;
        // An ntype key marks a template story whatever the category is, and its jsonDescription
        // entries are copied key by key into the map.
        if (obj.has("ntype")) {
            JsonDataInfo json = new JsonDataInfo();
            json.ntype = obj.optString("ntype");
            json.templateName = obj.optString("templateName");
            JSONObject description = obj.optJSONObject("jsonDescription");
            if (description != null) {
                Iterator<String> keys = description.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    json.jsonDescription.put(key, description.opt(key));
                }
            }
            info = json;
        } else if ("1003".equals(dataCategory)) {
            DataInfo picture = new DataInfo();
            picture.tagList.addAll(getTagList());
            JSONObject sub = obj.optJSONObject("subMetaData");
            if (sub != null && sub.has("metaDataPictureInfo")) {
                picture.metaDataPictureInfo.parseJSONObject(sub.optJSONObject("metaDataPictureInfo"));
            }
            info = picture;
        } else {
            NoteDataInfo note = new NoteDataInfo();
            JSONArray files = obj.optJSONArray("filelist");
            for (int i = 0; files != null && i < files.length(); i++) {
                // Each filelist element becomes a FileInfo built from its string form; without a
                // filelist the list stays empty.
                note.filelist.add(new FileInfo(files.optString(i)));
            }
            info = note;
        }
        // The base fields are copied after the branch, so each of the three entry kinds receives
        // them.
        info.dataId = dataId;
        info.dataCategory = dataCategory;
        info.dataTitle = dataTitle;
        info.dataTag = dataTag;
        info.createTime = createTime;
        info.editTime = editTime;
        info.mailPath = mailPath;
        info.albumPath = albumPath;
        return info;
    }
}
