/*
 * Keeps one FileAccessor per user, keyed by the files directory plus the user id; each one creates
 * its users/<userid>/note directory under the app's files directory when it is first built.
 */
package com.weldario.mark.common.file;

import com.weldario.mark.common.utils.CommUtils;

import java.io.File;
import java.util.HashMap;

/**
 * 每个用户自己的文件目录
 */
public class FileAccessor {

    private static final HashMap<String, FileAccessor> instances = new HashMap<>();

    public final File categoryNotePath;

    private FileAccessor(String userid) {
        File userDir = new File(CommUtils.getContext().getFilesDir(), "users" + File.separator + userid);
        categoryNotePath = new File(userDir, "note");
        categoryNotePath.mkdirs();
    }

    public static synchronized FileAccessor getInstance(String userid) {
        // For example, user id "42" maps to key <filesDir>/42 and note directory
        // <filesDir>/users/42/note; the method is synchronized so concurrent first calls build
        // only one instance.
        String key = CommUtils.getContext().getFilesDir() + File.separator + userid;
        FileAccessor accessor = instances.get(key);
        if (accessor == null) {
            accessor = new FileAccessor(userid);
            instances.put(key, accessor);
        }
        return accessor;
    }
}
