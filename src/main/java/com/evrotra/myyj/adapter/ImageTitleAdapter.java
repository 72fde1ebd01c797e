/*
 * Adapts DataBean items to banner slides: onCreateHolder inflates one slide layout and onBindView
 * fills it with the goods name, price and image. The banner passes each item to onBindView, so the
 * adapter reads no list of its own.
 */
package com.evrotra.myyj.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evrotra.myyj.R;
import com.evrotra.myyj.bean.DataBean;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * The goods banner's slides: the goods picture with its name and price.
 */
public class ImageTitleAdapter extends BannerAdapter<DataBean, ImageTitleAdapter.ImageTitleHolder> {

    public ImageTitleAdapter(List<DataBean> datas) {
        super(datas);
    }

    @Override
    public ImageTitleHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new ImageTitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_image_title, parent, false));
    }

    @Override
    public void onBindView(ImageTitleHolder holder, DataBean data, int position, int size) {
        // Name and price share one text, two spaces then ￥; e.g. Tea at 8 gives "Tea  ￥8". Both
        // come from the bean's homeGoodsList field.
        holder.title.setText(data.homeGoodsList.getGoods_name() + "  ￥" + data.homeGoodsList.getGoods_price());
        // Glide.with(itemView) ties the request to the lifecycle of the screen that holds the
        // slide.
        Glide.with(holder.itemView).load(data.homeGoodsList.getGoods_image()).into(holder.imageView);
    }

    /**
     * Looks up the image and the title once per slide view.
     */
    static class ImageTitleHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView title;

        ImageTitleHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.banner_goods_image);
            title = view.findViewById(R.id.banner_goods_title);
        }
    }
}
