package com.tencent.qcloud.timchat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tencent.qcloud.timchat.R;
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
     * One row from item_message; the message fills it through showMessage.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_message, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.systemMessage = (TextView) convertView.findViewById(R.id.systemMessage);
            viewHolder.leftPanel = convertView.findViewById(R.id.leftPanel);
            viewHolder.sender = (TextView) convertView.findViewById(R.id.sender);
            viewHolder.leftMessage = (TextView) convertView.findViewById(R.id.leftMessage);
            viewHolder.rightPanel = convertView.findViewById(R.id.rightPanel);
            viewHolder.rightMessage = (TextView) convertView.findViewById(R.id.rightMessage);
            convertView.setTag(viewHolder);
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
        public TextView sender;
        public TextView leftMessage;
        public TextView rightMessage;
    }
}
