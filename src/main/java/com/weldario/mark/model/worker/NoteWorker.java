/*
 * Helps list code size an item's preview: one method picks the path of the first picture an item
 * has, and the other scales a picture's height to a display width, reading the size from the file
 * when the caller passes none.
 */
package com.weldario.mark.model.worker;

import android.graphics.BitmapFactory;

import com.weldario.mark.common.file.FileInfo;
import com.weldario.mark.common.media.ImageProcessor;
import com.weldario.mark.model.entity.BaseDataInfo;
import com.weldario.mark.model.entity.DataInfo;
import com.weldario.mark.model.entity.NoteDataInfo;

public class NoteWorker {

    /**
     * 条目的第一张图片：图片条目取合成图（没有时取原图），笔记取第一个图片附件；没有时为 null
     */
    public static String getFirstPicPath(BaseDataInfo dataInfo) {
        if (dataInfo instanceof DataInfo) {
            DataInfo picture = (DataInfo) dataInfo;
            return picture.metaDataPictureInfo.comPicturePath != null
                    ? picture.metaDataPictureInfo.comPicturePath : picture.metaDataPictureInfo.oriPicturePath;
        }
        if (dataInfo instanceof NoteDataInfo) {
            // Attachments are scanned in list order and the first image wins; a note without
            // images falls through to null.
            for (FileInfo fileInfo : ((NoteDataInfo) dataInfo).filelist) {
                if (ImageProcessor.isImg(fileInfo)) {
                    return fileInfo.getPathFilename();
                }
            }
        }
        return null;
    }

    /**
     * 图片按 pixels 宽显示时的高度；不知道尺寸时从文件读取
     */
    public static float getFirstPicHeight(String fileUrl, float width, float height, int pixels) {
        // If either dimension is not positive, both are replaced by the file's; inJustDecodeBounds
        // reads only the header, so no pixels are allocated.
        if (width <= 0 || height <= 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileUrl, options);
            width = options.outWidth;
            height = options.outHeight;
        }
        // Keeps the aspect ratio, e.g. pixels 300 for a 600x400 image gives 300*400/600 = 200; a
        // failed decode leaves width non-positive and yields 0.
        return width <= 0 ? 0 : pixels * height / width;
    }
}
