/*
 * Splits a path into parent directory, file name and extension, and can rebuild the full path from
 * the first two.
 */
package com.weldario.mark.common.file;

import java.io.File;
import java.io.Serializable;

/**
 * 附件文件：所在目录、文件名与扩展名
 */
public class FileInfo implements Serializable {
    public String filepath;
    public String filename;
    public String filetype;

    public FileInfo() {
    }

    public FileInfo(String path) {
        setFile(path);
    }

    public void setFile(String path) {
        File file = new File(path);
        filepath = file.getParent();
        filename = file.getName();
        int dot = filename.lastIndexOf('.');
        // The extension is the text after the last dot: "a.tar.gz" gives "gz", and "README" gives
        // "".
        filetype = dot < 0 ? "" : filename.substring(dot + 1);
    }

    public String getPathFilename() {
        return new File(filepath, filename).getPath();
    }
}
