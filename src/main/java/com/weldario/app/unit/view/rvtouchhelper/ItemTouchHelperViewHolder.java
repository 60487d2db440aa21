/*
 * Callbacks that a list item holder implements to react when a drag selects it and when it is
 * released.
 */
package com.weldario.app.unit.view.rvtouchhelper;

import android.support.v7.widget.RecyclerView;

/**
 * 列表项被拖动选中与放下时的通知
 */
public interface ItemTouchHelperViewHolder {
    void onItemSelected(RecyclerView.ViewHolder holder);

    void onItemClear();
}
