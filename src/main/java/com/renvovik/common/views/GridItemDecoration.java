package com.renvovik.common.views;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing of size px between the items of a grid, and outer margins of (h, v) dp around it.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int mMarginH;
    private final int mMarginV;
    private final int mSize;

    public GridItemDecoration(Builder builder) {
        float scale = builder.mContext.getResources().getDisplayMetrics().density;
        mMarginH = (int) (builder.mMarginH * scale + 0.5f);
        mMarginV = (int) (builder.mMarginV * scale + 0.5f);
        mSize = builder.mSize;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int span = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter().getItemCount();
        int column = position % span;
        outRect.left = column == 0 ? mMarginH : mSize / 2;
        outRect.right = column == span - 1 ? mMarginH : mSize - mSize / 2;
        outRect.top = position < span ? mMarginV : mSize;
        outRect.bottom = position / span == (count - 1) / span ? mMarginV : 0;
    }

    public static class Builder {
        private final Context mContext;
        private int mMarginH;
        private int mMarginV;
        private int mSize;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder margin(int h, int v) {
            mMarginH = h;
            mMarginV = v;
            return this;
        }

        public Builder size(int size) {
            mSize = size;
            return this;
        }
    }
}
