/*
 * Resolves the current user id through UserManager and opens that user's database through
 * DBManager.
 */
package com.weldario.mark.model.manager;

import com.weldario.mark.common.utils.CommUtils;

/**
 * 旧版本数据的更新
 */
public class DataManager {

    /**
     * 打开当前用户的数据库，使其表结构按新版本建立或升级
     */
    public static void updateDataForNewVersion() {
        DBManager.getDataDAO(CommUtils.getContext(), UserManager.getInstance().getUserInfo().userid).open();
    }
}
