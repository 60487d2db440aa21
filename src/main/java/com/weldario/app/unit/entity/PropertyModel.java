/*
 * Pairs a menu tag, which AccountFragment's click handler switches on, with the title that the
 * list shows through toString.
 */
package com.weldario.app.unit.entity;

/**
 * 我的页面菜单中的一项
 */
public class PropertyModel {
    public String tag;
    public String title;

    public PropertyModel(String tag, String title) {
        this.tag = tag;
        this.title = title;
    }

    /**
     * 菜单列表显示的文字
     */
    @Override
    public String toString() {
        return title;
    }
}
