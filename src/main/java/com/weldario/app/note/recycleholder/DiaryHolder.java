/*
 * Binds a note to a diary-style row. The date, day, week and time labels come from the creation
 * time, and the background image gets a height tied to half the screen width. For JsonDataInfo
 * items, the template's rendering.png becomes the background and the theme's info.json may set the
 * text colour. The description shows trimmed DiaryContent or a placeholder, chosen by whether the
 * note has a picture or a voice attachment.
 */
package com.weldario.app.note.recycleholder;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldario.app.note.R;
import com.weldario.mark.common.file.FileInfo;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.common.utils.FileUtils;
import com.weldario.mark.common.utils.ScreenUtils;
import com.weldario.mark.model.entity.BaseDataInfo;
import com.weldario.mark.model.entity.JsonDataInfo;
import com.weldario.mark.model.entity.NoteDataInfo;
import com.weldario.mark.model.manager.ResourceManager;
import com.weldario.mark.model.worker.NoteWorker;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 便签数据的ViewHolder
 */
public class DiaryHolder extends BaseHolder {

    TextView tv_day, tv_week, tv_time, tv_des;
    ImageView iv_diary_bg;

    public DiaryHolder(View itemView) {
        super(itemView);
        tv_day = (TextView) itemView.findViewById(R.id.tv_day);
        tv_week = (TextView) itemView.findViewById(R.id.tv_week);
        tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        tv_des = (TextView) itemView.findViewById(R.id.tv_des);
        iv_diary_bg = (ImageView) itemView.findViewById(R.id.iv_diary_bg);
    }


    @Override
    public void setDataToViewItem(BaseDataInfo data) {
        String week = CommUtils.getWeekOfDate(data.createTime);
        String day = CommUtils.formatDate(data.createTime, "d");
        // "H:mm" pads the minute, so five past nine shows as "9:05".
        String time = CommUtils.formatDate(data.createTime, "H:mm");
        String date = CommUtils.formatDate(data.createTime, mContext.getResources().getString(R.string.year_month));
        tv_date.setText(date);
        tv_day.setText(day);
        tv_week.setText(week);
        tv_time.setText(time);
        ViewGroup.LayoutParams layoutParams = iv_diary_bg.getLayoutParams();
        // Example: on a 1080 px wide screen where 15 dp is 45 px, screenDim is 540 − 45 = 495, and
        // the height is (int) (495 × 1.42) = 702.
        float screenDim = (ScreenUtils.getScreenWidth(CommUtils.getContext()) / 2) - ScreenUtils.dip2px(CommUtils.getContext(), 15);
        layoutParams.height = (int) (screenDim * 1.42f);
        iv_diary_bg.setLayoutParams(layoutParams);
        // This is null when the note has no picture, and the description branches below test that
        // null to pick the picture label.
        String fileUrl = NoteWorker.getFirstPicPath(data);

        //查找是否有语音
        boolean haveVoice = isHaveVoice(data);

        // Only JsonDataInfo items get a background, text colours and a description. For any other
        // type, only the date labels and the background height are updated.
        if (data instanceof JsonDataInfo) {
            JsonDataInfo jsonDataInfo = (JsonDataInfo) data;
            StringBuilder sb = new StringBuilder();
            sb.append(ResourceManager.THEME_PATH);
            sb.append(File.separator);
            sb.append(jsonDataInfo.ntype);
            sb.append(File.separator);
            sb.append(jsonDataInfo.templateName);
            sb.append(File.separator);
            // path is the template folder THEME_PATH/ntype/templateName/ with a trailing
            // separator, so appending "rendering.png" or "info.json" names a file inside it.
            String path = sb.toString();

            sb.append("rendering");
            sb.append(".png");
            String img = sb.toString();

            File file = new File(img);
            if (file.exists()) {
                setItemBgImage(iv_diary_bg, img);
            } else {
                // Resource id 0 clears the image, so a recycled holder whose template has no
                // rendering keeps no earlier background.
                iv_diary_bg.setImageResource(0);
            }

            //设置便签字体颜色
            int fontColor = Color.parseColor("#2a3033");
            try {
                File jsonFile = new File(path + "info.json");
                if (jsonFile.exists()) {
                    String theme = FileUtils.getJsonFromSD(jsonFile);
                    JSONObject jsonObject = new JSONObject(theme);
                    // The theme's "titlecolor" replaces the fixed default. An empty value keeps the
                    // default.
                    if (jsonObject.has("titlecolor")){
                        String color = jsonObject.getString("titlecolor");
                        if (color != null &&  !color.isEmpty()) {
                            fontColor = Color.parseColor(color);
                        }
                    }

                }
            } catch (Exception e) {
                // An unreadable file, bad JSON or a colour string that Color.parseColor rejects
                // lands here. The text colours then take the default.
                e.printStackTrace();
            }
            // Colours are set on every bind, so a recycled holder never keeps the previous item's.
            tv_des.setTextColor(fontColor);
            tv_day.setTextColor(fontColor);
            tv_week.setTextColor(fontColor);
            tv_date.setTextColor(fontColor);
            tv_time.setTextColor(fontColor);


            HashMap<String, Object> map = jsonDataInfo.jsonDescription;
            if (map.containsKey("DiaryContent")) {
                String content = (String) map.get("DiaryContent");
                // "&nbsp;" is replaced before trim, so content made only of those entities counts
                // as empty.
                content = content.replace("&nbsp;", " ").trim();
                if (content.isEmpty()) {
                    // The placeholder order is picture, then voice, then no-data text, and each
                    // placeholder starts with a space.
                    if (fileUrl != null) {
                        tv_des.setText( " " + mContext.getResources().getString(R.string.item_have_pic));
                    } else if (haveVoice) {
                        tv_des.setText( " " + mContext.getResources().getString(R.string.item_have_voice));
                    } else {
                        tv_des.setText( " " + mContext.getResources().getString(R.string.item_no_data));
                    }
                } else {
                    // Tags are stripped before the 140-character cap, so markup does not count
                    // toward the length. A 300-character plain text keeps only its first 140
                    // characters.
                    content = CommUtils.deleteHTMLTag(content);
                    if (content.length() > 140) {
                        content = content.substring(0,140);

                    }
                    // When there is a picture, its label fills the first line and the text follows
                    // on the next.
                    if (fileUrl != null) {
                        tv_des.setText(mContext.getResources().getString(R.string.item_have_pic) +  "\n" + content);
                    } else {
                        tv_des.setText(content);
                    }

                }
            } else {
                // The same placeholder choice as for empty content applies when the description
                // map has no DiaryContent key.
                if (fileUrl != null) {
                    tv_des.setText( " " + mContext.getResources().getString(R.string.item_have_pic));
                } else if (haveVoice) {
                    tv_des.setText( " " + mContext.getResources().getString(R.string.item_have_voice));
                } else {
                    tv_des.setText( " " + mContext.getResources().getString(R.string.item_no_data));
                }
            }
        }
    }

    //查看便签中是否有语音文件
    private boolean isHaveVoice(BaseDataInfo dataInfo) {
        if (dataInfo == null) {
            return false;
        }
        //查找是否有附件是MP3文件
        if (dataInfo instanceof NoteDataInfo) {
            if (((NoteDataInfo) dataInfo).filelist.size() != 0) {
                for (FileInfo fileInfo : ((NoteDataInfo) dataInfo).filelist) {
                    if (fileInfo.filetype.equalsIgnoreCase("mp3")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
