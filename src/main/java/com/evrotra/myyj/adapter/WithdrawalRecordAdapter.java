/*
 * Binds withdrawal records in a RecyclerView. onCreateViewHolder inflates the item layout, and
 * MyViewHolder looks up its five text views once per holder. onBindViewHolder then writes one
 * record's fields into them with fixed prefixes. Count and items are read from the shared list on
 * each call.
 */
package com.evrotra.myyj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrotra.myyj.R;
import com.evrotra.myyj.bean.WithdrawalRecordBean;

import java.util.ArrayList;

/**
 * Lists withdrawals: amount, status text, bank account, time and order number. It keeps the
 * caller's list, which the caller fills in place before notifyDataSetChanged.
 */
public class WithdrawalRecordAdapter extends RecyclerView.Adapter<WithdrawalRecordAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<WithdrawalRecordBean.DataDTO> list;

    public WithdrawalRecordAdapter(Context context, ArrayList<WithdrawalRecordBean.DataDTO> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, because RecyclerView attaches the item view
        // itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_withdrawal_record, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        WithdrawalRecordBean.DataDTO item = list.get(position);
        // The amount string is shown as given, so "100.00" reads "￥100.00".
        holder.tv_record_amount.setText("￥" + item.getAmount());
        // The status text is shown verbatim from txt; this adapter maps no status codes.
        holder.tv_record_status.setText(item.getTxt());
        holder.tv_record_card.setText("银行卡：" + item.getBankAcctNo());
        holder.tv_record_time.setText(item.getStartTime());
        holder.tv_record_order.setText("单号：" + item.getMerOrderId());
    }

    @Override
    public int getItemCount() {
        // The count is read from the shared list at each call, so added records appear once the
        // caller notifies the adapter.
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_record_amount;
        private TextView tv_record_status;
        private TextView tv_record_card;
        private TextView tv_record_time;
        private TextView tv_record_order;

        /**
         * The views are found once here and reused for every record this holder binds later.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_record_amount = itemView.findViewById(R.id.tv_record_amount);
            tv_record_status = itemView.findViewById(R.id.tv_record_status);
            tv_record_card = itemView.findViewById(R.id.tv_record_card);
            tv_record_time = itemView.findViewById(R.id.tv_record_time);
            tv_record_order = itemView.findViewById(R.id.tv_record_order);
        }
    }
}
