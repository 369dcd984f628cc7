/*
 * Shows each MediaModel in a list as a thumbnail, loaded by Glide from the model's path into a
 * rounded image view.
 */
package com.velrizo.video.ytwo.adapter;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.velrizo.video.ytwo.R;
import com.velrizo.video.ytwo.entity.MediaModel;

import java.util.List;

public class MyVideoAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {

    public MyVideoAdapter(List<MediaModel> list) {
        super(R.layout.item_my_video, list);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MediaModel item) {
        QMUIRadiusImageView2 qiv2_item = helper.getView(R.id.qiv2_item);
        // One placeholder image covers both the wait and a failed load, e.g. a missing file, so no
        // row is left blank.
        Glide.with(getContext()).load(item.getPath())
                .placeholder(R.mipmap.ic_my_video)
                .error(R.mipmap.ic_my_video)
                .into(qiv2_item);
    }
}
