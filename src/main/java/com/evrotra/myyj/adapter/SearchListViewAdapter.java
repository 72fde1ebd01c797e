/*
 * Shows search keywords as a list of text rows, capped at 20 rows. The list is not passed to the
 * constructor; it arrives through setSearchLists, and until then the adapter reports no rows.
 */
package com.evrotra.myyj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrotra.myyj.R;
import com.evrotra.myyj.bean.Search;

import java.util.List;

public class SearchListViewAdapter extends BaseAdapter {
    private List<Search> searchLists;
    private Context context;
    private LayoutInflater inflater;

    /**
     * The list starts null, so getCount returns 0 until setSearchLists is called.
     */
    public SearchListViewAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        int size = this.searchLists == null ? 0 : searchLists.size();
        // Anything past the first 20 entries is never shown; a list of 35 gives 20 rows, a list of
        // 7 gives 7.
        return size >= 20 ? 20 : size;
    }

    @Override
    public Object getItem(int position) {
        return searchLists.get(position);
    }

    public List<Search> getSearchLists() {
        // Returns the same list that was set, not a copy.
        return searchLists;
    }

    public void setSearchLists(List<Search> searchLists) {
        // Only replaces the reference; rows redraw on the next getView, for example after
        // notifyDataSetChanged.
        this.searchLists = searchLists;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // With no recycled view the row is inflated and its text view is cached in a holder kept
        // in the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.listivew_search_item, null);
            holder = new ViewHolder();
            holder.searchKeyWord = view.findViewById(R.id.searchKeyWord);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Search bean = searchLists.get(i);
        holder.searchKeyWord.setText(bean.getSearchKeyWord());
        return view;
    }

    class ViewHolder {
        TextView searchKeyWord;
    }
}
