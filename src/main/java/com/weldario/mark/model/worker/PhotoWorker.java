/*
 * Helpers that move a picture record's two image files, the original and the composed one, between
 * folders and rewrite the stored paths. Stored records keep these paths as JSON in extMetaData
 * under subMetaData, then metaDataPictureInfo. GetFileList reads the paths out of that JSON.
 * ProcessPicData and both ProcessPicInfo overloads copy each file into a destination through
 * ProcessFile and write the new paths back, while replaceFilePath only repoints the paths to a
 * cache folder without copying. Results are written into the object passed in, so callers read the
 * updated extMetaData or DataInfo paths from it.
 */
package com.weldario.mark.model.worker;

import com.weldario.mark.common.file.FileInfo;
import com.weldario.mark.common.media.ImageProcessor;
import com.weldario.mark.common.utils.FileUtils;
import com.weldario.mark.model.entity.DataInfo;
import com.weldario.mark.model.entity.DbDataInfo;
import com.weldario.mark.model.entity.PictureDataInfo;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoWorker {
    //获取照片文件
    public static ArrayList<FileInfo> GetFileList(DbDataInfo dbDataInfo)
    {

        // The list holds the original file first, then the composed file. It stays empty when the
        // nested keys are absent or the JSON fails to parse; a parse error is printed, not thrown.
        ArrayList<FileInfo> fileList = new ArrayList<FileInfo>();
        try {
            JSONObject obj = new JSONObject(dbDataInfo.extMetaData);
            if (obj.has("subMetaData")) {
                JSONObject subobj = obj.getJSONObject("subMetaData");
                if (subobj.has("metaDataPictureInfo")) {
                    PictureDataInfo pictureDataInfo = new PictureDataInfo();
                    pictureDataInfo.parseJSONObject(subobj.getJSONObject("metaDataPictureInfo"));

                    FileInfo oriFileInfo = new FileInfo();
                    oriFileInfo.setFile(pictureDataInfo.oriPicturePath);
                    fileList.add(oriFileInfo);

                    FileInfo comFileInfo = new FileInfo();
                    comFileInfo.setFile(pictureDataInfo.comPicturePath);
                    fileList.add(comFileInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return fileList;
    }

    //处理照片文件
    public static Boolean ProcessFile(String destpath, FileInfo fileInfo)
    {
        // Source and target share the file name; only the folder changes.
        File fromFile = new File(fileInfo.filepath, fileInfo.filename);
        File toFile = new File(destpath, fileInfo.filename);

        // Copying is skipped when destpath occurs anywhere in the source folder text, as a
        // substring test. For example, a filepath of "/a/b/cache" with destpath "/a/b" counts as
        // already in place: fileInfo is left unchanged and false is returned.
        if (fileInfo.filepath.indexOf(destpath) < 0)
        {
            // Images are copied through ImageProcessor, and any other file by a channel copy.
            if (ImageProcessor.isImg(fileInfo))
            {
                ImageProcessor.copyFileToFile(fromFile, toFile);
            }
            else {
                FileUtils.fileChannelCopy(fromFile, toFile);
            }
            // fileInfo is repointed to the copy, so callers read the new path from it after the
            // call.
            fileInfo.setFile(toFile.getAbsolutePath());
            return true;
        }
        return false;
    }

    //设置替换的后文件路径
    public static Boolean replaceFilePath(String cachpath, DbDataInfo dbDataInfo)
    {
        // Only the folder part of each path is swapped for cachpath and the file name is kept; no
        // files are read or moved. true is returned even after a parse failure, and extMetaData is
        // then left unchanged.
        try {
            JSONObject obj = new JSONObject(dbDataInfo.extMetaData);
            if (obj.has("subMetaData")) {
                JSONObject subobj = obj.getJSONObject("subMetaData");
                if (subobj.has("metaDataPictureInfo")) {
                    PictureDataInfo pictureDataInfo = new PictureDataInfo();
                    pictureDataInfo.parseJSONObject(subobj.getJSONObject("metaDataPictureInfo"));

                    FileInfo oriFileInfo = new FileInfo();
                    oriFileInfo.setFile(pictureDataInfo.oriPicturePath);
                    oriFileInfo.filepath = cachpath;
                    pictureDataInfo.oriPicturePath = oriFileInfo.getPathFilename();

                    FileInfo comFileInfo = new FileInfo();
                    comFileInfo.setFile(pictureDataInfo.comPicturePath);
                    comFileInfo.filepath = cachpath;
                    pictureDataInfo.comPicturePath = comFileInfo.getPathFilename();

                    subobj.put("metaDataPictureInfo", pictureDataInfo.buildJSONObject());
                }
                // extMetaData is re-serialized whenever subMetaData exists, even when there was no
                // picture info to rewrite.
                dbDataInfo.extMetaData = obj.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return true;
    }

    public static Boolean ProcessPicData(String destpath, DbDataInfo dbDataInfo) {
        // Records of any other category are refused with false before any parsing.
        if (!dbDataInfo.dataCategory.equals("1003")) {
            return false;
        }
        JSONObject obj = dbDataInfo.parseExtMetaData();
        if (obj == null)
            return false;

        try {
            if (obj.has("subMetaData")) {
                JSONObject subobj = obj.getJSONObject("subMetaData");
                if (subobj.has("metaDataPictureInfo")) {
                    JSONObject picObj = subobj.getJSONObject("metaDataPictureInfo");
                    PictureDataInfo pictureDataInfo = new PictureDataInfo();
                    pictureDataInfo.parseJSONObject(picObj);

                    FileInfo oriFileInfo = new FileInfo();
                    oriFileInfo.setFile(pictureDataInfo.oriPicturePath);
                    // ProcessFile's result is ignored: getPathFilename yields the copy's path when
                    // a copy was made, and otherwise the original path.
                    ProcessFile(destpath, oriFileInfo);
                    pictureDataInfo.oriPicturePath = oriFileInfo.getPathFilename();

                    FileInfo comFileInfo = new FileInfo();
                    comFileInfo.setFile(pictureDataInfo.comPicturePath);
                    ProcessFile(destpath, comFileInfo);
                    pictureDataInfo.comPicturePath = comFileInfo.getPathFilename();

                    obj.getJSONObject("subMetaData").put("metaDataPictureInfo", pictureDataInfo.buildJSONObject());

                    // extMetaData is replaced only when picture info is present; when subMetaData
                    // or the picture info is absent, the method still returns true with the record
                    // untouched.
                    dbDataInfo.extMetaData = obj.toString();
                }
            }
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    /**
     * Runs the same steps as ProcessPicData: a category check, a JSON parse, a copy of both files
     * into destpath, and the paths written back into extMetaData.
     */
    public static Boolean ProcessPicInfo(String destpath, DbDataInfo dbDataInfo) {
        if (!dbDataInfo.dataCategory.equals("1003")) {
            return false;
        }

        JSONObject obj = dbDataInfo.parseExtMetaData();
        if (obj == null)
            return false;

        try {
            if (obj.has("subMetaData")) {
                JSONObject subobj = obj.getJSONObject("subMetaData");
                if (subobj.has("metaDataPictureInfo")) {
                    JSONObject picObj = subobj.getJSONObject("metaDataPictureInfo");
                    PictureDataInfo pictureDataInfo = new PictureDataInfo();
                    pictureDataInfo.parseJSONObject(picObj);

                    FileInfo oriFileInfo = new FileInfo();
                    oriFileInfo.setFile(pictureDataInfo.oriPicturePath);
                    ProcessFile(destpath, oriFileInfo);
                    pictureDataInfo.oriPicturePath = oriFileInfo.getPathFilename();

                    FileInfo comFileInfo = new FileInfo();
                    comFileInfo.setFile(pictureDataInfo.comPicturePath);
                    ProcessFile(destpath, comFileInfo);
                    pictureDataInfo.comPicturePath = comFileInfo.getPathFilename();

                    obj.getJSONObject("subMetaData").put("metaDataPictureInfo", pictureDataInfo.buildJSONObject());

                    dbDataInfo.extMetaData = obj.toString();
                }
            }
        } catch (JSONException e) {
            return false;
        }

        return true;
    }

    /**
     * This overload works on the in-memory DataInfo: there is no category check and no JSON, both
     * paths in metaDataPictureInfo are updated directly, and it always returns true.
     */
    public static Boolean ProcessPicInfo(String destpath, DataInfo dataInfo) {
        FileInfo oriFileInfo = new FileInfo();
        oriFileInfo.setFile(dataInfo.metaDataPictureInfo.oriPicturePath);
        ProcessFile(destpath, oriFileInfo);
        dataInfo.metaDataPictureInfo.oriPicturePath = oriFileInfo.getPathFilename();

        FileInfo comFileInfo = new FileInfo();
        comFileInfo.setFile(dataInfo.metaDataPictureInfo.comPicturePath);
        ProcessFile(destpath, comFileInfo);
        dataInfo.metaDataPictureInfo.comPicturePath = comFileInfo.getPathFilename();

        return true;
    }

    /**
     * Lists the files whose path does not contain cachepath as a substring, composed file first.
     * With cachepath "/c", "/c/x.jpg" is left out and "/d/x.jpg" is listed.
     */
    public static ArrayList<FileInfo> GetClearFileList(String cachepath, PictureDataInfo pictureDataInfo) {
        ArrayList<FileInfo> fileList = new ArrayList<FileInfo>();
        if (pictureDataInfo.comPicturePath.indexOf(cachepath) < 0) {
            FileInfo fInfo = new FileInfo(pictureDataInfo.comPicturePath);
            fileList.add(fInfo);
        }
        if (pictureDataInfo.oriPicturePath.indexOf(cachepath) < 0) {
            FileInfo fInfo = new FileInfo(pictureDataInfo.oriPicturePath);
            fileList.add(fInfo);
        }
        return fileList;
    }

}
