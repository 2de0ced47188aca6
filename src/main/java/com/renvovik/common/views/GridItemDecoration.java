/*
 * Computes per-cell offsets from the column and row of each adapter position; the layout manager
 * must be a GridLayoutManager, or the cast throws.
 */
package com.renvovik.common.views;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing of size px between the items of a grid, and outer margins of (h, v) px around it.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final Builder mBuilder;

    public GridItemDecoration(Builder builder) {
        mBuilder = builder;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int span = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        int column = position % span;
        // Adjacent cells each give half the spacing, so the gap equals size for even sizes and is
        // one less for odd sizes, e.g. 5 gives 2 + 2. With span 3, size 20 and margin (30, 10),
        // position 4 is column 1: left 10, right 10, top 20.
        outRect.left = column == 0 ? mBuilder.mMarginH : mBuilder.mSize / 2;
        outRect.right = column == span - 1 ? mBuilder.mMarginH : mBuilder.mSize / 2;
        outRect.top = position < span ? mBuilder.mMarginV : mBuilder.mSize;
    }

    public static class Builder {
        private int mMarginH;
        private int mMarginV;
        private int mSize;

        public Builder(Context context) {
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
