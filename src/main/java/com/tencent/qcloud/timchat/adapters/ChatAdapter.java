package com.tencent.qcloud.timchat.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.timchat.model.Message;

import java.util.List;

/**
 * Rows of a chat. Each row has a left panel (others' messages), a right panel (own messages) and
 * a centred system line; the message decides which it shows.
 */
public class ChatAdapter extends ArrayAdapter<Message> {

    public ChatAdapter(Context context, List<Message> objects) {
        super(context, 0, objects);
    }

    /**
     * A bare row built in code; the message fills it through showMessage.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            Context context = getContext();
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            viewHolder = new ViewHolder();
            viewHolder.systemMessage = new TextView(context);
            viewHolder.leftPanel = new LinearLayout(context);
            viewHolder.rightPanel = new LinearLayout(context);
            row.addView(viewHolder.systemMessage);
            row.addView(viewHolder.leftPanel);
            row.addView(viewHolder.rightPanel);
            row.setTag(viewHolder);
            convertView = row;
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        getItem(position).showMessage(viewHolder, getContext());
        return convertView;
    }

    public static class ViewHolder {
        public View leftPanel;
        public View rightPanel;
        public TextView systemMessage;
    }
}
