/*
 * Lazily creates, under a lock, a single instance that holds the app's cache directory as read
 * from the app context on first use.
 */
package com.weldario.mark.common.file;

import com.weldario.mark.common.utils.CommUtils;

import java.io.File;

/**
 * 所有用户共用的目录
 */
public class GlobalFileAccessor {

    private static GlobalFileAccessor instance;

    public final File cacheDir;

    private GlobalFileAccessor() {
        cacheDir = CommUtils.getContext().getCacheDir();
    }

    public static synchronized GlobalFileAccessor getInstance() {
        if (instance == null) {
            instance = new GlobalFileAccessor();
        }
        return instance;
    }
}
