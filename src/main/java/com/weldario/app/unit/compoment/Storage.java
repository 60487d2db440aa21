package com.weldario.app.unit.compoment;

import com.weldario.mark.model.entity.BaseDataInfo;

import java.util.ArrayList;

/**
 * 页面之间共用的数据
 */
public class Storage {
    /** 启动页预先读取的笔记本列表 */
    public static ArrayList<BaseDataInfo> list;
}
