/*
 * Supplies list rows for emergency contacts, each showing a name, a phone number and a role label.
 * getView inflates contacts_item only when there is no row to recycle and caches its child views
 * in a ViewHolder kept in the view's tag. It then fills the row from the contact at that position.
 * Tapping the role label passes the row position to the listener given through
 * setOnItemResetListener, so that listener must be set before rows can be tapped.
 */
package com.jalrirex.sos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrirex.sos.R;
import com.jalrirex.sos.bean.EmergencyContactModel;
import com.jalrirex.sos.widget.RoundImageView;

import java.util.List;

public class ContactAdapter extends BaseAdapter {
    private List<EmergencyContactModel> contactList;
    private Context mContext;
    private onItemResetListener onItemResetListener;

    public ContactAdapter(List<EmergencyContactModel> contactList, Context mContext) {
        this.contactList = contactList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return contactList == null ? 0 : contactList.size();
    }

    @Override
    public Object getItem(int position) {
        return contactList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh row gets its child views looked up once. A recycled row reuses the holder from
        // its tag and skips findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.contacts_item, null);
            viewHolder.portrait = convertView.findViewById(R.id.contasts_item_portrait);
            viewHolder.name = convertView.findViewById(R.id.contacts_item_name);
            viewHolder.phone = convertView.findViewById(R.id.contacts_item_phone);
            viewHolder.setRole = convertView.findViewById(R.id.contacts_item_reset);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        EmergencyContactModel contact = contactList.get(position);

        viewHolder.name.setText(contact.contactName);
        viewHolder.phone.setText(contact.mobile);


        // isDefault sets both the colour and the text. The default contact shows a black
        // "(default)" marker; other contacts show a light-blue "set as default" action. Because
        // both branches set both values, a recycled row never keeps the look of its previous
        // contact.
        if (contact.isDefault) {
            viewHolder.setRole.setTextColor(mContext.getResources().getColor(R.color.black));
            viewHolder.setRole.setText("（默认）");
        } else {
            viewHolder.setRole.setTextColor(mContext.getResources().getColor(R.color.text_light_blue));
            viewHolder.setRole.setText("设为默认");
        }
        // The click listener is replaced on every bind, so a recycled row reports its current
        // position, not the one it was first inflated for.
        viewHolder.setRole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemResetListener.onClick(position);
            }
        });
        return convertView;
    }

    public ContactAdapter.onItemResetListener getOnItemResetListener() {
        return onItemResetListener;
    }

    public void setOnItemResetListener(ContactAdapter.onItemResetListener onItemResetListener) {
        this.onItemResetListener = onItemResetListener;
    }

    class ViewHolder {

        private RoundImageView portrait;//头像
        private TextView name;//姓名
        private TextView phone;//电话
        private TextView setRole;//紧急联系人角色
    }

    public interface onItemResetListener {
        void onClick(int position);
    }
}
