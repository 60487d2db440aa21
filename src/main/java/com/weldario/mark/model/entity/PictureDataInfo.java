/*
 * Serializable holder for three picture paths that round-trips through JSON via parseJSONObject
 * and buildJSONObject.
 */
package com.weldario.mark.model.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 图片信息：原图、合成图以及相册中的路径
 */
public class PictureDataInfo implements Serializable {
    public String oriPicturePath;
    public String comPicturePath;
    public String albumPath;

    public void parseJSONObject(JSONObject obj) {
        // The null fallback keeps absent paths null instead of turning them into empty strings.
        oriPicturePath = obj.optString("oriPicturePath", null);
        comPicturePath = obj.optString("comPicturePath", null);
        albumPath = obj.optString("albumPath", null);
    }

    public JSONObject buildJSONObject() throws JSONException {
        JSONObject obj = new JSONObject();
        // put drops a key whose value is null, so unset paths are left out and read back as null.
        obj.put("oriPicturePath", oriPicturePath);
        obj.put("comPicturePath", comPicturePath);
        obj.put("albumPath", albumPath);
        return obj;
    }
}
