package com.jalrirex.sos.widget.multichoicerecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.jalrirex.sos.widget.multichoicerecyclerview.listeners.MultiChoiceSelectionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of choices. In multi-select mode (the default) any number of items can be selected; in
 * single-select mode (SELECT_MODE_SINGLE) selecting an item deselects the one selected before. A tap
 * toggles an item.
 */
public class MultiChoiceRecyclerView extends RecyclerView {

    public static final int SELECT_MODE_MULTI = 0;
    public static final int SELECT_MODE_SINGLE = 1;

    private final List<Integer> mSelected = new ArrayList<>();
    private int mSelectMode = SELECT_MODE_MULTI;
    private boolean mSingleClickMode;
    private MultiChoiceAdapter mAdapter;
    private MultiChoiceSelectionListener mListener;

    public MultiChoiceRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecyclerColumnNumber(int columns) {
        setLayoutManager(new GridLayoutManager(getContext(), columns));
    }

    public void setSelectMode(int selectMode) {
        mSelectMode = selectMode;
    }

    public void setAdapter(MultiChoiceAdapter adapter) {
        mAdapter = adapter;
        adapter.mRecyclerView = this;
        super.setAdapter(adapter);
    }

    public void setSingleClickMode(boolean singleClickMode) {
        mSingleClickMode = singleClickMode;
    }

    public boolean isInSingleClickMode() {
        return mSingleClickMode;
    }

    public void setMultiChoiceSelectionListener(MultiChoiceSelectionListener listener) {
        mListener = listener;
    }

    public boolean isSelected(int position) {
        return mSelected.contains(position);
    }

    /**
     * Selects the item and tells the listener; works before the rows are bound too. In
     * single-select mode the item selected before is deselected first. An item already selected
     * stays as it is.
     */
    public void select(int position) {
        if (mSelected.contains(position)) return;
        if (mSelectMode == SELECT_MODE_SINGLE) {
            while (!mSelected.isEmpty()) {
                deselect(mSelected.get(0));
            }
        }
        mSelected.add(position);
        if (mAdapter != null) {
            mAdapter.notifyItemChanged(position);
        }
        if (mListener != null) {
            mListener.OnItemSelected(position, mSelected.size(), getAllItemCount());
        }
    }

    /**
     * Deselects the item and tells the listener; an item not selected stays as it is.
     */
    public void deselect(int position) {
        if (!mSelected.remove(Integer.valueOf(position))) return;
        if (mAdapter != null) {
            mAdapter.notifyItemChanged(position);
        }
        if (mListener != null) {
            mListener.OnItemDeselected(position, mSelected.size(), getAllItemCount());
        }
    }

    void onItemClick(int position) {
        if (position == NO_POSITION) return;
        if (mSelected.contains(position)) {
            deselect(position);
        } else {
            select(position);
        }
    }

    private int getAllItemCount() {
        return mAdapter != null ? mAdapter.getItemCount() : 0;
    }
}
