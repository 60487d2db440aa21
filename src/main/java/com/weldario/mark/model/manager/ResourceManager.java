/*
 * Theme directory under the app's files dir, computed once when the class loads, so the
 * application instance must exist by then.
 */
package com.weldario.mark.model.manager;

import com.weldario.mark.common.utils.CommUtils;

import java.io.File;

public class ResourceManager {
    /** 主题目录：主题/信纸/index.html 等 */
    public static final String THEME_PATH = new File(CommUtils.getContext().getFilesDir(), "theme").getPath();
}
