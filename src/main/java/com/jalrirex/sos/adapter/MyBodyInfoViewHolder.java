/*
 * Holds the single text view of a body-info list row, bound by ButterKnife from the row view so
 * adapters can set its text directly.
 */
package com.jalrirex.sos.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrirex.sos.R;

public class MyBodyInfoViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.item_category_name)
    public TextView mTextView;

    public MyBodyInfoViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }
}
