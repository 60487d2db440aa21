/*
 * Opens one SQLite database per user id and hands out two small DAO classes over it: DataDAO for
 * entry rows in the data table and DataTagDAO for id and tag pairs in data_tag. Helpers are cached
 * by database path in a static map, so every DAO for the same user shares one SQLiteOpenHelper and
 * the database it holds open. The schema is created in onCreate on the first getWritableDatabase
 * or getReadableDatabase call, and open exists to force that step early. DAO objects keep nothing
 * but the helper, so making one per call costs little.
 */
package com.weldario.mark.model.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weldario.mark.model.entity.DataTagInfo;
import com.weldario.mark.model.entity.DbDataInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 每个用户一个数据库：条目表 data 与标签表 data_tag
 */
public class DBManager {

    /**
     * Passed to SQLiteOpenHelper; raising it makes Android call onUpgrade, whose body is empty.
     */
    private static final int DB_VERSION = 1;
    /**
     * Keyed by the database path and only touched inside the synchronized getHelper; nothing
     * removes entries, so each helper lasts as long as the process.
     */
    private static final HashMap<String, SQLiteOpenHelper> helpers = new HashMap<>();

    private static synchronized SQLiteOpenHelper getHelper(Context context, String userid) {
        // Example: userid 42 gives mark_42.db under the app's databases directory, and that path
        // is the cache key.
        String name = "mark_" + userid + ".db";
        String path = context.getDatabasePath(name).getPath();
        SQLiteOpenHelper helper = helpers.get(path);
        if (helper == null) {
            // The application context keeps a cached helper from holding on to a short-lived
            // Activity.
            helper = new SQLiteOpenHelper(context.getApplicationContext(), name, null, DB_VERSION) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // data_id is the primary key, which addData's replace-on-conflict depends on;
                    // times are stored as INTEGER epoch milliseconds.
                    db.execSQL("CREATE TABLE data (data_id TEXT PRIMARY KEY, category TEXT, title TEXT, tag TEXT,"
                            + " create_time INTEGER, edit_time INTEGER, mail_path TEXT, album_path TEXT, ext_meta TEXT)");
                    // No key or uniqueness constraint here, so one entry can hold the same tag
                    // twice.
                    db.execSQL("CREATE TABLE data_tag (data_id TEXT, tag_name TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            helpers.put(path, helper);
        }
        return helper;
    }

    public static DataDAO getDataDAO(Context context, String userid) {
        return new DataDAO(getHelper(context, userid));
    }

    public static DataTagDAO getDataTagDAO(Context context, String userid) {
        return new DataTagDAO(getHelper(context, userid));
    }

    public static class DataDAO {
        private final SQLiteOpenHelper helper;

        DataDAO(SQLiteOpenHelper helper) {
            this.helper = helper;
        }

        public void open() {
            // Getting the writable database runs onCreate or onUpgrade when needed; the handle is
            // dropped because the helper keeps it cached.
            helper.getWritableDatabase();
        }

        private ContentValues toValues(DbDataInfo info) {
            // Column names must match the CREATE TABLE statement in getHelper.
            ContentValues values = new ContentValues();
            values.put("data_id", info.dataId);
            values.put("category", info.dataCategory);
            values.put("title", info.dataTitle);
            values.put("tag", info.dataTag);
            values.put("create_time", info.createTime);
            values.put("edit_time", info.editTime);
            values.put("mail_path", info.mailPath);
            values.put("album_path", info.albumPath);
            values.put("ext_meta", info.extMetaData);
            return values;
        }

        public void addData(DbDataInfo info) {
            // CONFLICT_REPLACE turns an insert whose data_id already exists into a replacement of
            // the whole row, so this serves as both insert and update.
            helper.getWritableDatabase().insertWithOnConflict("data", null, toValues(info), SQLiteDatabase.CONFLICT_REPLACE);
        }

        public void updateData(DbDataInfo info) {
            // Changes only an existing row; an unknown dataId updates nothing and raises no error.
            helper.getWritableDatabase().update("data", toValues(info), "data_id = ?", new String[]{info.dataId});
        }

        public void deleteData(String dataId) {
            helper.getWritableDatabase().delete("data", "data_id = ?", new String[]{dataId});
        }

        public String findDataIdByAlbumPath(String albumPath) {
            // Gives the first matching id or null; with no ORDER BY, which row comes first among
            // several sharing an album path is not defined.
            Cursor cursor = helper.getReadableDatabase().query("data", new String[]{"data_id"},
                    "album_path = ?", new String[]{albumPath}, null, null, null);
            try {
                return cursor.moveToFirst() ? cursor.getString(0) : null;
            } finally {
                cursor.close();
            }
        }

        /**
         * 按创建时间查询条目；categorys 为 null 时不限类别，limit 为 0 时不限条数
         */
        public ArrayList<DbDataInfo> findCategoryDataByTime(boolean isDesc, ArrayList<String> categorys,
                                                            long stime, long etime, int offset, int limit) {
            // Both time bounds are inclusive; they are bound as strings, and the column's INTEGER
            // affinity converts them to numbers for the comparison.
            StringBuilder where = new StringBuilder("create_time >= ? AND create_time <= ?");
            ArrayList<String> args = new ArrayList<String>();
            args.add(String.valueOf(stime));
            args.add(String.valueOf(etime));
            // Example: categorys [a, b] appends AND category IN (?,?) with args a and b; null adds
            // no category filter, while an empty list gives IN (), which matches no rows.
            if (categorys != null) {
                where.append(" AND category IN (");
                for (int i = 0; i < categorys.size(); i++) {
                    where.append(i == 0 ? "?" : ",?");
                    args.add(categorys.get(i));
                }
                where.append(")");
            }
            String order = "create_time " + (isDesc ? "DESC" : "ASC");
            // Builds SQLite's offset,count form, so offset 20 and limit 10 give "20,10"; a limit
            // of 0 or less drops the clause and with it the offset.
            String limitClause = limit > 0 ? offset + "," + limit : null;
            Cursor cursor = helper.getReadableDatabase().query("data", null, where.toString(),
                    args.toArray(new String[0]), null, null, order, limitClause);
            ArrayList<DbDataInfo> list = new ArrayList<DbDataInfo>();
            try {
                // Columns are looked up by name, so the order of the select-all columns does not
                // matter, and getColumnIndexOrThrow fails if one is missing.
                while (cursor.moveToNext()) {
                    DbDataInfo info = new DbDataInfo();
                    info.dataId = cursor.getString(cursor.getColumnIndexOrThrow("data_id"));
                    info.dataCategory = cursor.getString(cursor.getColumnIndexOrThrow("category"));
                    info.dataTitle = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                    info.dataTag = cursor.getString(cursor.getColumnIndexOrThrow("tag"));
                    info.createTime = cursor.getLong(cursor.getColumnIndexOrThrow("create_time"));
                    info.editTime = cursor.getLong(cursor.getColumnIndexOrThrow("edit_time"));
                    info.mailPath = cursor.getString(cursor.getColumnIndexOrThrow("mail_path"));
                    info.albumPath = cursor.getString(cursor.getColumnIndexOrThrow("album_path"));
                    info.extMetaData = cursor.getString(cursor.getColumnIndexOrThrow("ext_meta"));
                    list.add(info);
                }
            } finally {
                cursor.close();
            }
            return list;
        }
    }

    public static class DataTagDAO {
        private final SQLiteOpenHelper helper;

        DataTagDAO(SQLiteOpenHelper helper) {
            this.helper = helper;
        }

        /**
         * Plain insert with no duplicate check; adding the same pair again adds another row.
         */
        public void addDataTag(DataTagInfo tag) {
            ContentValues values = new ContentValues();
            values.put("data_id", tag.data_id);
            values.put("tag_name", tag.tag_name);
            helper.getWritableDatabase().insert("data_tag", null, values);
        }

        public void deleteDataById(String dataId) {
            // Removes all tag rows of one entry.
            helper.getWritableDatabase().delete("data_tag", "data_id = ?", new String[]{dataId});
        }

        public void deleteData(DataTagInfo tag) {
            // Removes only rows that match both the id and the name, including any duplicates of
            // that pair.
            helper.getWritableDatabase().delete("data_tag", "data_id = ? AND tag_name = ?",
                    new String[]{tag.data_id, tag.tag_name});
        }
    }
}
