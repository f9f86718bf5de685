/*
 * Feeds a list of strings to a multi-choice RecyclerView, one text row per item. onBindViewHolder
 * runs the parent's binding first and then sets the row text. setActive receives a row view and
 * its selection state. It swaps the text background between the selected and the normal drawable.
 */
package com.jalrirex.sos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrirex.sos.R;
import com.jalrirex.sos.widget.multichoicerecyclerview.MultiChoiceAdapter;

import java.util.ArrayList;

public class MySampleAdapter extends MultiChoiceAdapter<MyBodyInfoViewHolder> {
    ArrayList<String> mList;
    Context mContext;

    public MySampleAdapter(ArrayList<String> stringList, Context context) {
        mList = stringList;
        mContext = context;
    }

    @Override
    public MyBodyInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyBodyInfoViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_body_info, parent, false));
    }

    @Override
    public void onBindViewHolder(MyBodyInfoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.mTextView.setText(mList.get(position));
    }

    @Override
    public void setActive(View view, boolean state) {
        // Looks the text view up inside the view that is passed in. A view without
        // item_category_name is left unchanged.
        TextView textView = (TextView) view.findViewById(R.id.item_category_name);
        if (textView != null) {
            if (state) {
                textView.setBackgroundResource(R.drawable.gfa_code_bg_selected);
            } else {
                textView.setBackgroundResource(R.drawable.gfa_code_bg);
            }
        }
    }

    @Override
    public int getItemCount() {
        // mList must not be null, because its size is read with no null check.
        return mList.size();
    }
}
