/*
 * Loads the current user's entries from the database, newest creation time first, and converts
 * each row with toDataInfo; the async variant runs the same query on the shared pool.
 */
package com.weldario.mark.model.manager;

import com.weldario.mark.common.net.ICallBack;
import com.weldario.mark.common.utils.AsyncTaskUtils;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.entity.BaseDataInfo;
import com.weldario.mark.model.entity.DbDataInfo;

import java.util.ArrayList;

/**
 * 当前用户的笔记本：数据库中的条目，新的在前
 */
public class NotebookManager {

    /**
     * @param category 条目类别，空字符串为全部
     */
    public static ArrayList<BaseDataInfo> getNotebookList(String category) {
        ArrayList<String> categorys = null;
        // An empty category means no filter (a null list); category itself must not be null,
        // because isEmpty is called on it.
        if (!category.isEmpty()) {
            categorys = new ArrayList<String>();
            categorys.add(category);
        }
        ArrayList<DbDataInfo> rows = DBManager.getDataDAO(CommUtils.getContext(),
                UserManager.getInstance().getUserInfo().userid)
                .findCategoryDataByTime(true, categorys, 0, Long.MAX_VALUE, 0, 0);
        ArrayList<BaseDataInfo> list = new ArrayList<BaseDataInfo>();
        for (DbDataInfo row : rows) {
            list.add(row.toDataInfo());
        }
        return list;
    }

    public static void asyncGetNotebookListNew(final String category, final ICallBack callBack) {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // onSuccess runs on the pool thread, not the main thread, so any UI work has to be
                // posted back.
                callBack.onSuccess(getNotebookList(category));
            }
        });
    }
}
