/*
 * Plain holder for a version's url and info text.
 */
package com.weldario.mark.model.entity;

public class VersionInfo {
    public String url;
    public String info;
}
