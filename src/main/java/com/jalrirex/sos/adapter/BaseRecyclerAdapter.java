package com.jalrirex.sos.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView adapter over a list of T; subclasses create and bind the rows.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
