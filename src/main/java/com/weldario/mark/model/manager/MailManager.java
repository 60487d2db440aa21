/*
 * Round-trips entries between the database and .eml files in the user's note directory.
 * ReNewMailFile writes a header block of entry fields plus the extMetaData JSON, and moves a
 * template story's DiaryContent text out of that JSON into the mail body. mapMailToSQL reads such
 * a file back, puts the body into DiaryContent again, upserts the row and then broadcasts it. Both
 * methods depend on DATE_PATTERN and the same header names, so a change to the writer needs a
 * matching change to the reader.
 */
package com.weldario.mark.model.manager;

import com.weldario.mark.common.file.FileAccessor;
import com.weldario.mark.common.mail.UserMailConfig;
import com.weldario.mark.common.utils.CommLog;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.entity.DbDataInfo;
import com.weldario.mark.model.entity.UserInfo;
import com.weldario.mark.model.worker.BaseWorker;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 每个条目另存为一封 .eml 邮件：条目字段在邮件头，故事正文（DiaryContent）在邮件正文
 */
public class MailManager {

    /**
     * Mail-header date format; writing and parsing both use Locale.US so day and month names match
     * on every device.
     */
    private static final String DATE_PATTERN = "EEE, dd MMM yyyy HH:mm:ss Z";

    public static String getMailPath(String userid, DbDataInfo dbDataInfo) {
        // The file name is the entry id plus .eml, which mapMailToSQL reverses to recover the id.
        return new File(FileAccessor.getInstance(userid).categoryNotePath, dbDataInfo.dataId + ".eml").getPath();
    }

    /**
     * 重新写出条目的邮件文件
     */
    public static void ReNewMailFile(String userid, DbDataInfo dbDataInfo) {
        // Only the passed object gets the new mailPath; the database row is not written here.
        dbDataInfo.mailPath = getMailPath(userid, dbDataInfo);
        String body = "";
        JSONObject meta = dbDataInfo.parseExtMetaData();
        if (meta == null) {
            meta = new JSONObject();
        }
        JSONObject description = meta.optJSONObject("jsonDescription");
        if (description != null) {
            // meta is a fresh parse, so removing DiaryContent keeps the text out of the header
            // without touching dbDataInfo.extMetaData; the text appears once, as the body.
            body = (String) description.remove("DiaryContent");
        }
        StringBuilder sb = new StringBuilder();
        // Each header is one CRLF-ended "Name: value" line, and the reader splits at the first
        // colon-space, so values may contain colons but not line breaks.
        sb.append("From: ").append(UserManager.loadUserInfo(userid).getMailUserInfo()).append("\r\n");
        sb.append("Subject: ").append(dbDataInfo.dataTitle).append("\r\n");
        // The format has whole seconds only, so a createTime of 1000999 ms is read back as
        // 1000000.
        sb.append("Date: ").append(new SimpleDateFormat(DATE_PATTERN, Locale.US).format(new Date(dbDataInfo.createTime))).append("\r\n");
        sb.append("X-Mark-Category: ").append(dbDataInfo.dataCategory).append("\r\n");
        sb.append("X-Mark-Tag: ").append(dbDataInfo.dataTag).append("\r\n");
        // The whole meta JSON sits on one header line; JSONObject.toString without indentation
        // emits no line breaks.
        sb.append("X-Mark-Meta: ").append(meta.toString()).append("\r\n");
        // The blank line after this header is where mapMailToSQL starts the body.
        sb.append("Content-Type: text/plain; charset=UTF-8\r\n\r\n");
        sb.append(body == null ? "" : body);
        try {
            // Overwrites any existing file; nothing here creates the note directory, so it must
            // already exist.
            Files.write(new File(dbDataInfo.mailPath).toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            CommLog.e("write mail fail " + dbDataInfo.mailPath);
        }
    }

    /**
     * 读取一封笔记邮件，写入用户的数据库；条目 id 为文件名
     */
    public static void mapMailToSQL(UserInfo userInfo, File mailFile, UserMailConfig userMailConfig) {
        try {
            String mail = new String(Files.readAllBytes(mailFile.toPath()), StandardCharsets.UTF_8);
            // The first CRLF CRLF separates header and body; without one the whole file is header
            // and the body is empty.
            int split = mail.indexOf("\r\n\r\n");
            String header = split < 0 ? mail : mail.substring(0, split);
            String body = split < 0 ? "" : mail.substring(split + 4);

            DbDataInfo dbDataInfo = new DbDataInfo();
            // The id comes from the file name minus .eml, matching getMailPath.
            dbDataInfo.dataId = mailFile.getName().replace(".eml", "");
            dbDataInfo.mailPath = mailFile.getPath();
            JSONObject meta = new JSONObject();
            // Headers not named in the switch, such as From and Content-Type, are skipped, and
            // lines without ": " are ignored.
            for (String line : header.split("\r\n")) {
                int colon = line.indexOf(": ");
                if (colon < 0) {
                    continue;
                }
                String value = line.substring(colon + 2);
                switch (line.substring(0, colon)) {
                    case "Subject":
                        dbDataInfo.dataTitle = value;
                        break;
                    case "Date":
                        dbDataInfo.createTime = new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(value).getTime();
                        // The file carries only one date, so editTime is set equal to createTime.
                        dbDataInfo.editTime = dbDataInfo.createTime;
                        break;
                    case "X-Mark-Category":
                        dbDataInfo.dataCategory = value;
                        break;
                    case "X-Mark-Tag":
                        dbDataInfo.dataTag = value;
                        break;
                    case "X-Mark-Meta":
                        // A malformed meta header throws JSONException, and an unparsable Date
                        // throws ParseException; either one ends the import of this file.
                        meta = new JSONObject(value);
                        break;
                }
            }
            // Only template stories, marked by ntype, get the body back as DiaryContent; for other
            // entries the body is discarded.
            if (meta.has("ntype")) {
                JSONObject description = meta.optJSONObject("jsonDescription");
                if (description == null) {
                    description = new JSONObject();
                    meta.put("jsonDescription", description);
                }
                description.put("DiaryContent", body);
            }
            dbDataInfo.extMetaData = meta.toString();
            // addData replaces any row with the same id, so importing a file again updates the row
            // instead of adding a second one.
            DBManager.getDataDAO(CommUtils.getContext(), userInfo.userid).addData(dbDataInfo);
            // The broadcast happens only after the row is written.
            BaseWorker.broadcastBuildData(userInfo.userid, dbDataInfo.dataId);
        } catch (IOException | JSONException | ParseException e) {
            // A failure before addData leaves the database unchanged; only a log line records it.
            CommLog.e("map mail fail " + mailFile + " for " + userMailConfig.mailAddress + ": " + e);
        }
    }
}
