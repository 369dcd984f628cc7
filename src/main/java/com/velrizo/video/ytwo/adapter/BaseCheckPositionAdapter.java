/*
 * Tracks one selected row in a BaseQuickAdapter list and redraws only the rows whose selection
 * changes. updateCheckPosition moves the selection and refreshes the old and new rows, and
 * updateCheckData replaces the item at the selected row. baseCheckPosition starts at 0, the int
 * field default.
 */
package com.velrizo.video.ytwo.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class BaseCheckPositionAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {
    protected int baseCheckPosition;


    public BaseCheckPositionAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    //更新此刻选择位置
    public boolean updateCheckPosition(int position) {
        if (baseCheckPosition == position) return false;
        if (position > getItemCount() - 1) return false;

        int temp = baseCheckPosition;
        baseCheckPosition = position;
        // Both rows are redrawn so the old highlight clears; e.g. moving from 2 to 5 refreshes row
        // 2, then row 5.
        notifyItemChanged(temp);
        notifyItemChanged(baseCheckPosition);
        return true;
    }


    public void updateCheckData(T t) {
        if (baseCheckPosition >= 0) {
            setData(baseCheckPosition, t);
        }
    }

    public int getBaseCheckPosition() {
        return baseCheckPosition;
    }
}
