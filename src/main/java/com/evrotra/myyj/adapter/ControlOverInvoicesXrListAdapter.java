/*
 * Binds invoice records to RecyclerView rows and reports each row's delete tap, with that row's
 * position, to one optional listener. The adapter removes nothing itself. The listener's owner
 * must change the list and notify the adapter so the rows and their positions are bound again.
 * onBindViewHolder reads the list directly, so a list that yields rows must be non-null.
 */
package com.evrotra.myyj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrotra.myyj.R;
import com.evrotra.myyj.bean.InvoicesBean;

import java.util.List;

/**
 * Lists invoices: type (个人 / 公司), title and content. Its 删除 control hands the row's index in
 * the caller's list (which it keeps, and which may be null) to the OnItemClickListener.
 */
public class ControlOverInvoicesXrListAdapter extends RecyclerView.Adapter<ControlOverInvoicesXrListAdapter.MyViewHolder> {
    private Context context;
    private List<InvoicesBean.DatasBean.InvoiceListBean> list;
    private OnItemClickListener onItemClickListener;

    public ControlOverInvoicesXrListAdapter(Context context, List<InvoicesBean.DatasBean.InvoiceListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the RecyclerView's
        // layout params without adding it; the RecyclerView adds it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.xrlistview_control_over_invoices_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        InvoicesBean.DatasBean.InvoiceListBean item = list.get(position);
        // Only an inv_title_select of exactly "company" shows 公司; any other value, null included,
        // shows 个人.
        holder.tv_invoice_type.setText("company".equals(item.getInv_title_select()) ? "公司" : "个人");
        holder.tv_invoice_title.setText(item.getInv_title());
        holder.tv_invoice_content.setText(item.getInv_content());
        // The listener is set again on every bind, so a reused holder reports the position of this
        // bind; after inserts or removals the caller must notify the adapter so rows are rebound
        // with current positions.
        holder.tv_invoice_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap on 删除 does nothing.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The four views are looked up once per holder, so binding only sets their values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_invoice_type;
        private TextView tv_invoice_title;
        private TextView tv_invoice_content;
        private TextView tv_invoice_delete;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_invoice_type = itemView.findViewById(R.id.tv_invoice_type);
            tv_invoice_title = itemView.findViewById(R.id.tv_invoice_title);
            tv_invoice_content = itemView.findViewById(R.id.tv_invoice_content);
            tv_invoice_delete = itemView.findViewById(R.id.tv_invoice_delete);
        }
    }
}
