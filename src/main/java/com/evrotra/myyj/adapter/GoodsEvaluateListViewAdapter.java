/*
 * Adapts GoodsEvaluateInfo items to list rows of one layout, setting three text views per row.
 * setList swaps the whole backing list, and the list view shows the new list after
 * notifyDataSetChanged.
 */
package com.evrotra.myyj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrotra.myyj.R;
import com.evrotra.myyj.bean.GoodsEvaluateInfo;

import java.util.ArrayList;

/**
 * 商品评价列表: who, stars, text and date of each evaluation.
 */
public class GoodsEvaluateListViewAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Empty at first, so the list shows no rows before setList.
     */
    private ArrayList<GoodsEvaluateInfo> list = new ArrayList<>();

    public GoodsEvaluateListViewAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setList(ArrayList<GoodsEvaluateInfo> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row has all three texts overwritten, so none of its previous evaluation
        // stays.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.listview_goods_evaluate_item, parent, false);
        // The name line joins the member name, two spaces, the score and 星; a member named A with
        // score 4 gives "A  4星".
        GoodsEvaluateInfo info = list.get(position);
        ((TextView) view.findViewById(R.id.tvEvaluateName)).setText(info.getGeval_frommembername() + "  " + info.getGeval_scores() + "星");
        ((TextView) view.findViewById(R.id.tvEvaluateContent)).setText(info.getGeval_content());
        ((TextView) view.findViewById(R.id.tvEvaluateTime)).setText(info.getGeval_addtime_date());
        return view;
    }
}
