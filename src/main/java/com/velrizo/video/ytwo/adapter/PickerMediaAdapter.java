/*
 * Lets the user pick media items from a grid, with checkboxes showing the picks, up to
 * maxCheckSize items. The adapter registers itself as its own item-click listener, and each click
 * toggles the item in checkModels and redraws only the affected rows. With a limit of one, a new
 * pick replaces the old one; with a larger limit, a full selection calls the Listener prompt
 * instead. Selection is matched by contains and remove, so MediaModel equality decides which rows
 * appear checked.
 */
package com.velrizo.video.ytwo.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.velrizo.video.ytwo.R;
import com.velrizo.video.ytwo.entity.MediaModel;

import java.util.ArrayList;
import java.util.List;

public class PickerMediaAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> implements OnItemClickListener {
    /**
     * Picked items in pick order; getCheckModels returns this same list, so changes made through
     * it change the adapter's state.
     */
    private final ArrayList<MediaModel> checkModels = new ArrayList<>();
    private Listener mListener;
    private final int maxCheckSize;

    public PickerMediaAdapter(List<MediaModel> list, int maxCheckSize) {
        super(R.layout.item_picker_media, list);
        setOnItemClickListener(this);
        this.maxCheckSize = maxCheckSize;
    }

    public PickerMediaAdapter(List<MediaModel> list, int maxCheckSize, ArrayList<MediaModel> checkModels) {
        super(R.layout.item_picker_media, list);
        setOnItemClickListener(this);
        this.maxCheckSize = maxCheckSize;
        this.checkModels.clear();
        // Earlier picks are copied in so their rows show as checked from the first bind.
        this.checkModels.addAll(checkModels);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MediaModel item) {
        QMUIRadiusImageView2 qiv2_item = helper.getView(R.id.qiv2_item);
        // Flag 1 shows a fixed audio icon instead of loading the file; any other flag loads the
        // path through Glide with a center crop.
        if (item.getFlag() == 1) {
            qiv2_item.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            qiv2_item.setImageResource(R.drawable.icon_audio);
        } else {
            qiv2_item.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(item.getPath())
                    .into(qiv2_item);
        }

        CheckBox cb_item = helper.getView(R.id.cb_item);
        cb_item.clearFocus();//防止checkBox自己获取焦点
        cb_item.setChecked(checkModels.contains(item));

        TextView tv_item = helper.getView(R.id.tv_item);
        // Flag 0 hides the duration text; any other flag shows getDuration.
        if (item.getFlag() == 0) {
            tv_item.setVisibility(View.GONE);
        } else {
            tv_item.setVisibility(View.VISIBLE);
            tv_item.setText(item.getDuration());
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        MediaModel item = getItem(position);
        if (checkModels.contains(item)) {
            checkModels.remove(item);
            notifyItemChanged(position);
        } else if (maxCheckSize == 1 && checkModels.size() == maxCheckSize) {
            int itemPosition = getItemPosition(checkModels.get(0));
            checkModels.clear();
            notifyItemChanged(itemPosition);
            checkModels.add(item);
            notifyItemChanged(position);
        } else if (checkModels.size() == maxCheckSize) {
            if (mListener != null) {
                mListener.maxPickerPrompt();
            }
        } else {
            checkModels.add(item);
            notifyItemChanged(position);
        }
    }

    public ArrayList<MediaModel> getCheckModels() {
        return checkModels;
    }


    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void maxPickerPrompt();
    }
}
