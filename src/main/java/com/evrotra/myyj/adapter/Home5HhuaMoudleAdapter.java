/*
 * Builds the home module strip from lists supplied by the caller, one RecyclerView item per entry
 * of names; the size of names sets the item count. Binding sets the name and loads the icon with
 * Glide. A tap reads that position's entry in types to choose the screen, then takes the extras
 * from the other lists. The branch taken reads its lists at the same position, so each of them
 * must be at least as long as names.
 */
package com.evrotra.myyj.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evrotra.myyj.R;
import com.evrotra.myyj.bean.HomeNavButBean;
import com.evrotra.myyj.ui.common.CommonWebActivity;
import com.evrotra.myyj.ui.home.SpecilTypeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tab's module strip: an icon and a name per module (the lists are parallel, index i is
 * one module). A url module opens its web page, a special module the goods page of its special.
 */
public class Home5HhuaMoudleAdapter extends RecyclerView.Adapter<Home5HhuaMoudleAdapter.ViewHolder> {
    private final Context context;
    /**
     * Held as given, not copied; the caller's later changes appear after notifyDataSetChanged.
     */
    private final List<String> names, icons, urls, types;
    private final List<Integer> isGood;
    private final List<HomeNavButBean.DatasBean.DatassBean> datas;

    public Home5HhuaMoudleAdapter(Context context, List<String> names, List<String> icons, List<String> urls, List<String> types,
            List<Integer> isGood, List<HomeNavButBean.DatasBean.DatassBean> datas) {
        this.context = context;
        this.names = names;
        this.icons = icons;
        this.urls = urls;
        this.types = types;
        this.isGood = isGood;
        this.datas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.recyclerview_home_moudle_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.name.setText(names.get(position));
        // Glide loads the icon asynchronously into the holder's view; a new request on a recycled
        // holder's view replaces the one it had before.
        Glide.with(context).load(icons.get(position)).into(holder.icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Only a type of exactly "special" opens the special screen; any other value, null
                // included, opens the web screen with that position's url.
                if ("special".equals(types.get(position))) {
                    HomeNavButBean.DatasBean.DatassBean special = datas.get(position);
                    intent = new Intent(context, SpecilTypeActivity.class);
                    intent.putExtra("title", names.get(position));
                    // The image list is copied into an ArrayList because putStringArrayListExtra
                    // accepts only that type.
                    intent.putStringArrayListExtra("listImage", new ArrayList<>(special.getList_image()));
                    // intValue unboxes the Integer so the extra is stored as an int, and the
                    // receiving screen must read it as an int.
                    intent.putExtra("is_good", isGood.get(position).intValue());
                    intent.putExtra("spec_id", special.getSpec_id());
                } else {
                    intent = new Intent(context, CommonWebActivity.class);
                    intent.putExtra("title", names.get(position));
                    intent.putExtra("url", urls.get(position));
                }
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    /**
     * Static, so it holds no reference to the adapter; its two views are looked up once per
     * holder.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_moudle_icon);
            name = itemView.findViewById(R.id.tv_moudle_name);
        }
    }
}
