/*
 * One row of the data_tag table, pairing an entry id with a single tag name.
 */
package com.weldario.mark.model.entity;

public class DataTagInfo {
    public String data_id;
    public String tag_name;
}
