/*
 * Serializable base fields that DbDataInfo and each display entry class inherit.
 */
package com.weldario.mark.model.entity;

import java.io.Serializable;

/**
 * 所有条目的公共字段
 */
public class BaseDataInfo implements Serializable {
    public String dataId = "";
    public String dataCategory = "";
    public String dataTitle = "";
    /**
     * Tags are kept as a JSON array string, with an empty array as the default.
     */
    public String dataTag = "[]";
    public long createTime;
    public long editTime;
    public String mailPath = "";
    public String albumPath;
}
