/*
 * Abstract RecyclerView adapter over a list of BaseDataInfo. Subclasses create holders in
 * onCreateHolder and bind entries in onBindItemView, while this class maps positions to list
 * entries and counts them. Callers replace the whole list through setDataInfos and can also record
 * the last loaded page.
 */
package com.weldario.app.story.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.weldario.app.story.adapter.StoryMainPageListAdapter.BaseHolder;
import com.weldario.mark.model.entity.BaseDataInfo;

import java.util.ArrayList;

/**
 * 瀑布流列表的 adapter 基类：子类创建 holder 并绑定每个条目
 */
public abstract class StaggeredGridLayoutAdapter extends RecyclerView.Adapter<BaseHolder> {

    protected Activity mActivity;
    protected ArrayList<BaseDataInfo> mDataInfos = new ArrayList<BaseDataInfo>();
    /** 已加载到的最后一页 */
    protected int lastPage;

    public StaggeredGridLayoutAdapter(Activity activity) {
        mActivity = activity;
    }

    /**
     * Takes the caller's list reference and redraws every row.
     */
    public void setDataInfos(ArrayList<BaseDataInfo> dataInfos, int lastPage) {
        this.lastPage = lastPage;
        mDataInfos = dataInfos;
        notifyDataSetChanged();
    }

    /**
     * Leaves lastPage at its previous value.
     */
    public void setDataInfos(ArrayList<BaseDataInfo> dataInfos) {
        mDataInfos = dataInfos;
        notifyDataSetChanged();
    }

    public abstract BaseHolder onCreateHolder(ViewGroup parent, int viewType);

    protected abstract void onBindHeaderView(View headerView);

    protected abstract void onBindFooterView(View footerView);

    protected abstract void onBindItemView(BaseHolder holder, BaseDataInfo dataInfo);

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        // A position indexes mDataInfos directly, and getItemCount returns only that list's size,
        // so every row is a data item.
        onBindItemView(holder, mDataInfos.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataInfos.size();
    }
}
