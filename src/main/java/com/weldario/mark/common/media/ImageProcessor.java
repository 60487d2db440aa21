/*
 * Small media helpers: a case-insensitive check of the file type against common image extensions,
 * and a file copy that hands off to FileUtils channel copying.
 */
package com.weldario.mark.common.media;

import com.weldario.mark.common.file.FileInfo;
import com.weldario.mark.common.utils.FileUtils;

import java.io.File;

public class ImageProcessor {

    public static boolean isImg(FileInfo fileInfo) {
        // A null filetype becomes the empty string, so it yields false instead of throwing.
        String type = fileInfo.filetype == null ? "" : fileInfo.filetype.toLowerCase();
        return type.equals("jpg") || type.equals("jpeg") || type.equals("png")
                || type.equals("gif") || type.equals("bmp") || type.equals("webp");
    }

    public static void copyFileToFile(File from, File to) {
        FileUtils.fileChannelCopy(from, to);
    }
}
