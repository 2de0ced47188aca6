package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's row holder.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }

    public <T extends View> T getView(int viewId) {
        // Searches on every call; the library caches found views.
        return itemView.findViewById(viewId);
    }
}
