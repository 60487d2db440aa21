/*
 * Plain holder for a theme's id, letter paper and two download fields.
 */
package com.weldario.mark.model.entity;

public class ThemeInfo {
    public String theme_id;
    public String letter_paper;
    public String down_js;
    public String down_url;
}
