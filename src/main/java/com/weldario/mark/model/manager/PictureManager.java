/*
 * Static operations that add, edit and delete picture records for the current user, plus two
 * lookups. Each write builds a DbDataInfo copy from the caller's DataInfo, keeps the record's mail
 * file in step through MailManager, writes the main row through the data DAO, then writes the
 * per-tag rows through the tag DAO, and finally broadcasts the change through BaseWorker. Records
 * are stamped with category "1003", which getPictureByTime also filters on. The user is read from
 * UserManager's singleton on every call, and its userid selects the DAOs used.
 */
package com.weldario.mark.model.manager;

import com.weldario.mark.common.file.GlobalFileAccessor;
import com.weldario.mark.common.utils.CommLog;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.common.utils.FileUtils;
import com.weldario.mark.model.entity.DataInfo;
import com.weldario.mark.model.entity.DataTagInfo;
import com.weldario.mark.model.entity.DbDataInfo;
import com.weldario.mark.model.entity.UserInfo;
import com.weldario.mark.model.worker.BaseWorker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureManager {
    public static void addPicture(DataInfo datainfo) {
        if (datainfo == null) {
            CommLog.e("addPicture datainfo is null");
            return;
        }
        UserInfo userInfo = UserManager.getInstance().getUserInfo();

        long createtime = System.currentTimeMillis();

        // The id joins the category and the creation millis, so a createtime of 5000 gives
        // "1003_5000"; editTime starts equal to that same value.
        datainfo.dataId = "1003" + "_" + createtime;
        datainfo.editTime = createtime;
        datainfo.dataCategory = "1003";
        // Tags are serialized into dataTag before the DbDataInfo copy is made, so the copy carries
        // them.
        datainfo.dataTag = datainfo.buildDataTagsJSONArray().toString();

        // createTime is set only for pictures that came from the album; for other pictures it
        // keeps whatever the caller supplied.
        if (datainfo.metaDataPictureInfo.albumPath != null) {
            // 若来自相册（而不是拍照），需要提供该图片在相册中的路径
            datainfo.albumPath = datainfo.metaDataPictureInfo.albumPath;
            datainfo.createTime = createtime;
        }

        // 添加用户信息
        if (userInfo.email != null) {
            // The user's email goes into both sender and recipient lists and message fields, so
            // the record is addressed from and to the user. With no email, all four keep their
            // incoming values.
            datainfo.fromFriendList.add(userInfo.email);
            datainfo.toFriendList.add(userInfo.email);

            datainfo.metaDataMessageInfo.fromUser = userInfo.email;
            datainfo.metaDataMessageInfo.toUser = userInfo.email;
        }

        CommLog.d("add compose pic path is " + datainfo.metaDataPictureInfo.comPicturePath);
		
        DbDataInfo dbDataInfo = new DbDataInfo();
        // mailPath is computed after iniFromDataInfo because getMailPath is given the
        // already-filled copy.
        dbDataInfo.iniFromDataInfo(datainfo);
        dbDataInfo.mailPath = MailManager.getMailPath(userInfo.userid,dbDataInfo);
        DBManager.getDataDAO(CommUtils.getContext(), userInfo.userid).addData(dbDataInfo);

        // 保存标签信息
        List<String> taglist = dbDataInfo.getTagList();
        // One tag row is written per tag, keyed by the new dataId; a null or empty list writes
        // none.
        if (taglist != null && taglist.size() != 0) {
            for (String tag : taglist) {
                DataTagInfo datatag = new DataTagInfo();
                datatag.data_id = dbDataInfo.dataId;
                datatag.tag_name = tag;
                DBManager.getDataTagDAO(CommUtils.getContext(), userInfo.userid).addDataTag(datatag);
            }
        }

        // The broadcast goes out only after the main row and all tag rows are written.
        BaseWorker.broadcastBuildData(userInfo.userid, datainfo.dataId);
    }		

    public static void editPicture(DataInfo datainfo) {
        CommLog.d("editPicture.......  ");

        if (datainfo == null) {
            CommLog.e("editPicture datainfo is null");
            return;
        }
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        datainfo.editTime = System.currentTimeMillis();
        datainfo.dataTag = datainfo.buildDataTagsJSONArray().toString();

        // 添加用户信息
        if (userInfo.email != null) {
            // Unlike addPicture, the recipient list is replaced by a fresh list holding only the
            // user's email; fromFriendList is left as given.
            datainfo.toFriendList = new ArrayList<String>();
            datainfo.toFriendList.add(userInfo.email);
        }

        try {
            // The old composed image is deleted only when a new bitmap will replace it. A failure
            // is logged and the edit carries on.
            if (datainfo.metaDataPictureInfo.comPicturePath != null
                    && datainfo.composeBitmap != null) {
                FileUtils
                        .deleteFile(new File(datainfo.metaDataPictureInfo.comPicturePath));	
            }
        } catch (Exception e) {
            CommLog.d("delete old yinji compose pic fail ");
        }

        // The new composed image is saved as composePicture.jpg in a per-record folder named after
        // dataId under the cache dir. Its path goes into comPicturePath before the DbDataInfo copy
        // is built, so the row stores it.
        File attachFilePath = new File(
                GlobalFileAccessor.getInstance().cacheDir, datainfo.dataId);
        if (!attachFilePath.exists()) {
            attachFilePath.mkdirs();
        }
        if (datainfo.composeBitmap != null) {
			File comPic = FileUtils.saveBitmapToFile(datainfo.composeBitmap, attachFilePath, "composePicture.jpg"); 
            datainfo.metaDataPictureInfo.comPicturePath = comPic.getPath();
		    CommLog.d("compose file size " + comPic.length());	
        }

		CommLog.d("edit compose pic path is " + datainfo.metaDataPictureInfo.comPicturePath);

        DbDataInfo dbDataInfo = new DbDataInfo();
        dbDataInfo.iniFromDataInfo(datainfo);
		// The mail file is renewed from the updated copy before the row itself is updated.
		MailManager.ReNewMailFile(userInfo.userid,dbDataInfo);
        DBManager.getDataDAO(CommUtils.getContext(), userInfo.userid).updateData(dbDataInfo);

        // 删除原有标签信息
        DBManager.getDataTagDAO(CommUtils.getContext(), userInfo.userid).deleteDataById(dbDataInfo.dataId);

        // 保存标签信息
        List<String> taglist = dbDataInfo.getTagList();
        // Tags are replaced rather than merged: the rows for this dataId were deleted just above,
        // and each current tag is then added back.
        if (taglist != null && taglist.size() != 0) {
            for (String tag : taglist) {
                DataTagInfo datatag = new DataTagInfo();
                datatag.data_id = dbDataInfo.dataId;
                datatag.tag_name = tag;
                DBManager.getDataTagDAO(CommUtils.getContext(), userInfo.userid).addDataTag(datatag);
            }
        }

        BaseWorker.broadcastBuildData(userInfo.userid, datainfo.dataId);
        
    }

    public static void deletePicture(DataInfo datainfo) {
        if (datainfo == null) {
            CommLog.e("deletePicture datainfo is null");
            return;
        }
        UserInfo userInfo = UserManager.getInstance().getUserInfo();

        DbDataInfo dbDataInfo = new DbDataInfo();
        dbDataInfo.iniFromDataInfo(datainfo);
        // The mail path is recomputed from the record rather than read from it. The delete result
        // is only logged, so a missing file does not stop the row deletion.
        dbDataInfo.mailPath = MailManager.getMailPath(userInfo.userid,dbDataInfo);

        boolean isSuccess = FileUtils.deleteFile(new File(dbDataInfo.mailPath));
        CommLog.d("delete mail " + isSuccess + ",path is " +dbDataInfo.mailPath);

        // 删除主数据
        DBManager.getDataDAO(CommUtils.getContext(), userInfo.userid).deleteData(dbDataInfo.dataId);

        // 删除标签信息
        List<String> taglist = dbDataInfo.getTagList();
        // Tag rows are removed one per tag in the caller's current tag list, each request carrying
        // both dataId and tag name; tags not in that list are not passed to the DAO here.
        if (taglist != null && taglist.size() != 0) {
            for (String tag : taglist) {
                DataTagInfo datatag = new DataTagInfo();
                datatag.data_id = dbDataInfo.dataId;
                datatag.tag_name = tag;
                DBManager.getDataTagDAO(
                        CommUtils.getContext(), userInfo.userid).deleteData(datatag);
            }
        }

        BaseWorker.broadcastDeleteData(userInfo.userid, dbDataInfo.dataId);
    }

    //判断是否是标记，并返回dataId
    public static String isMarkPhoto(String path) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        return DBManager.getDataDAO(CommUtils.getContext(), userInfo.userid).findDataIdByAlbumPath(path);
    }

    public static ArrayList<DbDataInfo> getPictureByTime(long stime, long etime){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();

        ArrayList<String> categorylist = new ArrayList<String>();
        categorylist.add("1003");

        // Only category "1003" is asked for, between stime and etime; the true flag and the two
        // zeros are passed as given.
        ArrayList<DbDataInfo> listdata = DBManager.getDataDAO(
                CommUtils.getContext(), userInfo.userid).findCategoryDataByTime(
                true, categorylist, stime, etime, 0, 0);
        return listdata;
    }
}
