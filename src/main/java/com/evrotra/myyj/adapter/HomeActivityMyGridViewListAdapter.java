/*
 * Shows a list of Home3Data pictures as grid cells, each an ImageView loaded with Glide, and turns
 * a tap into an Intent built from the picture's type and data strings. setHome3Datas keeps the
 * caller's list. getCount treats null as empty, so the grid can be attached before the data
 * arrives. A type outside the handled ones, null included, makes the tap start nothing.
 */
package com.evrotra.myyj.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evrotra.myyj.R;
import com.evrotra.myyj.bean.Home3Data;
import com.evrotra.myyj.ui.common.CommonWebActivity;
import com.evrotra.myyj.ui.home.SubjectWebActivity;
import com.evrotra.myyj.ui.type.GoodsDetailsActivity;
import com.evrotra.myyj.ui.type.GoodsListFragmentManager;

import java.util.ArrayList;

/**
 * A home picture group as a grid; a picture opens what its type names, as the home tab's other
 * pictures do: keyword a goods search, special a special page, goods a goods, url a web page.
 */
public class HomeActivityMyGridViewListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Null until setHome3Datas; getCount returns 0 meanwhile, and the grid asks getItem and
     * getView only for positions below getCount.
     */
    private ArrayList<Home3Data> home3Datas;

    public HomeActivityMyGridViewListAdapter(Context context) {
        this.context = context;
    }

    public void setHome3Datas(ArrayList<Home3Data> home3Datas) {
        this.home3Datas = home3Datas;
    }

    @Override
    public int getCount() {
        return home3Datas == null ? 0 : home3Datas.size();
    }

    @Override
    public Object getItem(int position) {
        return home3Datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires the cell layout's root to be an ImageView, for new and recycled cells
        // alike.
        ImageView view = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.gridview_home3_item, parent, false));
        final Home3Data picture = home3Datas.get(position);
        Glide.with(context).load(picture.getImage()).into(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String data = picture.getData();
                Intent intent;
                // Each type is compared by calling equals on the constant, so a null type falls
                // through to the final else.
                if ("keyword".equals(picture.getType())) {
                    intent = new Intent(context, GoodsListFragmentManager.class);
                    // The data string serves as both the search keyword and the title of the goods
                    // list.
                    intent.putExtra("keyword", data);
                    intent.putExtra("gc_name", data);
                } else if ("special".equals(picture.getType())) {
                    intent = new Intent(context, SubjectWebActivity.class);
                    // The same special id fills both extras, data and url, each time appended
                    // after special_id=.
                    intent.putExtra("data", "https://www.shop.example/mp_api/index.php?act=index&op=special&special_id=" + data + "&type=html");
                    intent.putExtra("url", "https://www.shop.example/m//special.html?special_id=" + data);
                } else if ("goods".equals(picture.getType())) {
                    intent = new Intent(context, GoodsDetailsActivity.class);
                    intent.putExtra("goods_id", data);
                } else if ("url".equals(picture.getType())) {
                    intent = new Intent(context, CommonWebActivity.class);
                    intent.putExtra("url", data);
                } else {
                    // Returning here starts nothing, so a cell with an unknown type does nothing
                    // when tapped.
                    return;
                }
                context.startActivity(intent);
            }
        });
        return view;
    }
}
