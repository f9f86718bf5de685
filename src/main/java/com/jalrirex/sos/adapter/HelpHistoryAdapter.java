/*
 * Supplies list rows for rescue records, showing the creation time, the caller's full name, a
 * status label and a fixed icon. getView reuses rows through a ViewHolder kept in the view's tag
 * and fills them from the record at that position. getStatusDesc turns the status code into the
 * text shown.
 */
package com.jalrirex.sos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrirex.sos.R;
import com.jalrirex.sos.bean.RescueModel;
import com.jalrirex.sos.utils.DateUtil;

import java.util.List;

public class HelpHistoryAdapter extends BaseAdapter {

    private Context mContext;
    private List<RescueModel> helpHistoryList;

    public HelpHistoryAdapter(Context mContext, List<RescueModel> helpHistoryList) {
        this.mContext = mContext;
        this.helpHistoryList = helpHistoryList;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return helpHistoryList == null ? 0 : helpHistoryList.size();
    }

    @Override
    public Object getItem(int i) {
        return helpHistoryList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_help_history, null);
            holder.timeTv = view.findViewById(R.id.tv_time);
            holder.stateTv = view.findViewById(R.id.tv_state);
            holder.typeIv = view.findViewById(R.id.iv_icon);
            holder.userTv = view.findViewById(R.id.tv_help_launcher);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        RescueModel helpHistory = helpHistoryList.get(i);

        // Formats the creation time in milliseconds with DateUtil format 0. Every record here
        // needs a created date and a caller.
        holder.timeTv.setText(DateUtil.getDateString(helpHistory.getCreatedDate().getTime(), 0));
        holder.userTv.setText(helpHistory.getCaller().getFullName());
        holder.stateTv.setText(getStatusDesc(helpHistory.getStatus()));
        // Every row gets the same icon, whatever the record holds.
        holder.typeIv.setBackgroundResource(R.drawable.faqiqiujiu);
        return view;
    }

    class ViewHolder {
        TextView timeTv;
        TextView stateTv;
        ImageView typeIv;
        TextView userTv;
    }


    /**
     * Maps OPENED, FINISHED, CANCELLED and EXPIRED to Chinese labels meaning in progress, ended,
     * cancelled and expired. Any other code is returned unchanged. A null status throws
     * NullPointerException, because a switch on a String dereferences it.
     */
    private String getStatusDesc(String status) {
        switch (status) {
            case "OPENED":
                status = "进行中";
                break;
            case "FINISHED":
                status = "已结束";
                break;
            case "CANCELLED":
                status = "已取消";
                break;
            case "EXPIRED":
                status = "已过期";
                break;
        }
        return status;
    }
}
