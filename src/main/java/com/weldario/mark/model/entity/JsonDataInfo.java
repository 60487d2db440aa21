/*
 * Template-story entry whose jsonDescription map holds the pairs DbDataInfo copies from the stored
 * description object.
 */
package com.weldario.mark.model.entity;

import java.util.HashMap;

/**
 * 用模板写的故事：ntype 为主题，templateName 为信纸
 */
public class JsonDataInfo extends BaseDataInfo {
    public String ntype;
    public String templateName;
    public HashMap<String, Object> jsonDescription = new HashMap<String, Object>();
}
