/*
 * Shows a list of BaseDataInfo entries as story cards and tracks which positions are selected.
 * Each card shows a date, a title (or a placeholder string when the title is empty) and the
 * entry's first picture. Each setDataInfos override hands the list to the base adapter, keeps its
 * own reference and then marks every position unselected. Binding shows the selection overlay from
 * isSelected and keeps isSelectedDataIds in step with what is visible. Click and long-click pass
 * the current layout position to the registered listener.
 */
package com.weldario.app.story.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldario.app.story.R;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.entity.BaseDataInfo;
import com.weldario.mark.model.worker.NoteWorker;
import com.weldario.multiphoto.GlideImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 展示首页数据的 adapter
 */
public class StoryMainPageListAdapter extends StaggeredGridLayoutAdapter {

    public enum ITEM_TYPE {
        note, story
    }

    /**
     * Selection flag per adapter position, with keys 0 to size-1 after initDataSelect; callers
     * change values here and then call refreshItemChanged to redraw.
     */
    public HashMap<Integer, Boolean> isSelected = new HashMap<>();
    /**
     * Filled and emptied only as a side effect of binding in setSelectModel, not when isSelected
     * changes, so an id shows up here only after its row has been rebound.
     */
    public ArrayList<String> isSelectedDataIds = new ArrayList<>();

    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;
    private Context mContext;
    /**
     * The same list reference given to the base adapter; setSelectModel indexes it by layout
     * position.
     */
    private ArrayList<BaseDataInfo> dataInfos;
    
    public StoryMainPageListAdapter(Activity context) {
        super(context);
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * This marks every position of the current list as unselected and forgets positions past its
     * end. Replacing the data list therefore drops any earlier selection. dataInfos must be
     * assigned before this runs.
     */
    public void initDataSelect(){
        isSelected.clear();
        for(int i = 0; i < dataInfos.size(); i++){
            isSelected.put(i, false);
        }
    }

    /**
     * Notifies only positions whose flag is true, so a flag switched from true to false is not
     * redrawn by this call; with {0:true, 1:false, 2:true} only items 0 and 2 are rebound.
     */
    public void refreshItemChanged(){
        for(Map.Entry<Integer, Boolean> entry  : isSelected.entrySet()){
            if(entry.getValue()){
                notifyItemChanged(entry.getKey());
            }
        }
    }

    @Override
    public void setDataInfos(ArrayList<BaseDataInfo> dataInfos, int lastPage) {
        super.setDataInfos(dataInfos, lastPage);
        // The reference must be stored before initDataSelect, which sizes the selection map from
        // dataInfos.
        this.dataInfos = dataInfos;
        initDataSelect();
    }

    @Override
    public void setDataInfos(ArrayList<BaseDataInfo> dataInfos){
        super.setDataInfos(dataInfos);
        // Same order as the two-argument overload: base list first, then the local reference, then
        // the selection reset.
        this.dataInfos = dataInfos;
        initDataSelect();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        boolean onItemLongClick(View view, int position);
    }

    @Override
    public BaseHolder onCreateHolder(ViewGroup parent, int viewType) {

        // Every view type gets the item_story layout and a StoryHolder, so viewType and ITEM_TYPE
        // play no part in choosing the layout.
        return new StoryHolder(mInflater.inflate(R.layout.item_story, parent, false));
    }

    @Override
    protected void onBindHeaderView(View headerView) {

    }

    @Override
    protected void onBindFooterView(View footerView) {

    }

    @Override
    protected void onBindItemView(BaseHolder holder, BaseDataInfo dataInfo) {
        if (holder instanceof StoryHolder) {
            setStoryDataToView((StoryHolder) holder, dataInfo);
        }

        // Runs for every holder, not only StoryHolder, so bg_fl_item must exist in every item
        // layout.
        setSelectModel(holder);

        // Listeners are attached at bind time, so rows bound before setOnItemClickListener is
        // called get none until they are rebound.
        if (mOnItemClickListener != null) {
            setClickListener(holder);
        }
    }

    private void setClickListener(final BaseHolder holder) {

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not captured at bind time, so it
                // follows later inserts and moves.
                int pos = holder.getLayoutPosition();
                mOnItemClickListener.onItemClick(holder.itemView, pos);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getLayoutPosition();
                return mOnItemClickListener.onItemLongClick(holder.itemView, pos);
            }
        });
    }

    /**
     * Looks up the date, title, image and selection overlay views once per inflated item;
     * bg_fl_item is the overlay that setSelectModel shows or hides.
     */
    public static class BaseHolder extends RecyclerView.ViewHolder {

        TextView tv_date;
        TextView tv_title;

        ImageView iv_image;

        FrameLayout bg_fl_item;

        public BaseHolder(View view) {
            super(view);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            iv_image = (ImageView) view.findViewById(R.id.iv_image);
            bg_fl_item = (FrameLayout) view.findViewById(R.id.bg_fl_item);
        }
    }

    static class StoryHolder extends BaseHolder {
        public StoryHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 封装 数据到 view
     * @param holder
     * @param dataInfo
     */
    private void setStoryDataToView(StoryHolder holder, BaseDataInfo dataInfo) {

        // The pattern has no zero padding, so month 3 and day 9 render as year.3.9.
        String year_date_time = CommUtils.formatDate(dataInfo.createTime, "yyyy.M.d");
        String title = dataInfo.dataTitle;
        String url = NoteWorker.getFirstPicPath(dataInfo);

        setLoadImageListener(holder.iv_image, url);

        // dataTitle must be non-null here, because isEmpty is called on it directly.
        if (title.isEmpty()) {
            holder.tv_title.setText(mContext.getResources().getString(R.string.item_no_data));
        } else {
            holder.tv_title.setText(title);
        }

        holder.tv_date.setText(year_date_time);
    }

    private void setSelectModel(BaseHolder holder) {
        // Uses the holder's layout position rather than the position the base adapter bound with.
        int position = holder.getLayoutPosition();

        // For a position past the map, for example 5 with a map of size 3, the overlay keeps
        // whatever visibility the recycled view last had.
        if (isSelected != null && position < isSelected.size()) {

            holder.bg_fl_item.setVisibility(isSelected.get(position) ? View.VISIBLE : View.GONE);
        }

        // The id list follows the overlay as actually shown: a visible overlay adds the id once
        // with no duplicates, and a hidden one removes it.
        String id = dataInfos.get(position).dataId;
        if (holder.bg_fl_item.getVisibility() == View.VISIBLE) {
            if(!isSelectedDataIds.contains(id)){
                isSelectedDataIds.add(id);
            }
        } else {
            isSelectedDataIds.remove(id);
        }
    }
    /**
     * 封装 显示资源图片
     */
    private void setLoadImageListener(ImageView iv_image, String url) {
        // Visibility is reset on every bind before the image load, so a recycled view always shows
        // its image view.
        iv_image.setVisibility(View.VISIBLE);
        GlideImageLoader.displayImage(url, iv_image);
    }
}
