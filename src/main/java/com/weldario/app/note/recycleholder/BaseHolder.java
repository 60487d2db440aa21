/*
 * Base RecyclerView row holder for notes. The constructor looks up the views that every row layout
 * shares, and each subclass fills them in setDataToViewItem. The image helpers size a local
 * picture and then load it. The touch helper's select and clear callbacks are passed on to an
 * optional drag listener, which is set with setonItemDragLitener.
 */
package com.weldario.app.note.recycleholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldario.app.note.R;
import com.weldario.app.unit.view.rvtouchhelper.ItemTouchHelperViewHolder;
import com.weldario.mark.model.entity.BaseDataInfo;
import com.weldario.mark.model.worker.NoteWorker;
import com.weldario.multiphoto.GlideImageLoader;

/**
 * holder基类
 */
public abstract class BaseHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
    /**
     * The view fields are filled once in the constructor. findViewById returns null for any id
     * that the inflated row layout lacks.
     */
    public TextView tv_date;
    public TextView tv_title;
    public ImageView iv_image;
    public Context mContext;
    public ImageView iv_delete_short_cut;
    public FrameLayout bg_fl_item;

    public BaseHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        tv_date = (TextView) itemView.findViewById(R.id.tv_date);
        tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
        iv_delete_short_cut = (ImageView) itemView.findViewById(R.id.iv_delete_short_cut);
        bg_fl_item = (FrameLayout) itemView.findViewById(R.id.bg_fl_item);
    }

    public abstract void setDataToViewItem(BaseDataInfo obj);


    //设置需要查询的图片信息
    protected void setLoadImageListener(ImageView iv_imag, String fileUrl, float[] imageDim, int Pixels) {
        iv_imag.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = iv_imag.getLayoutParams();
        layoutParams.height = (int) NoteWorker.getFirstPicHeight(fileUrl, imageDim[0], imageDim[1], Pixels);
        iv_imag.setLayoutParams(layoutParams);
        setItemBgImage(iv_imag, fileUrl);
    }

    public void setItemBgImage(ImageView iv_imag, String fileUrl) {
        GlideImageLoader.displayImageGif("file://" + fileUrl, iv_imag);
    }

    /**
     * Optional. While it is null, onItemSelected and onItemClear do nothing.
     */
    private OnItemDragLitener onItemDragLitener;

    @Override
    public void onItemSelected(RecyclerView.ViewHolder holder) {
        if (onItemDragLitener != null) {
            onItemDragLitener.onItemSelected(holder);
        }
    }

    @Override
    public void onItemClear() {
        if (onItemDragLitener != null) {
            onItemDragLitener.onItemClear();
        }
    }

    public void setonItemDragLitener(OnItemDragLitener onItemDragLitener) {
        this.onItemDragLitener = onItemDragLitener;
    }

    public interface OnItemDragLitener {
        void onItemSelected(RecyclerView.ViewHolder holder);

        void onItemClear();
    }
}
