package com.jalrirex.sos.widget.multichoicerecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Adapter of a MultiChoiceRecyclerView. Subclasses bind their rows (calling super) and show the
 * selection in setActive; taps on a row are passed to the recycler view.
 */
public abstract class MultiChoiceAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    MultiChoiceRecyclerView mRecyclerView;

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        setActive(holder.itemView, mRecyclerView != null && mRecyclerView.isSelected(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecyclerView != null) {
                    mRecyclerView.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Shows the row view as selected (state true) or not.
     */
    public abstract void setActive(View itemView, boolean state);
}
