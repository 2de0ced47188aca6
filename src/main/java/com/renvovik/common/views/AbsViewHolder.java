/*
 * Base for screen parts that inflate their own layout and attach it to a parent later.
 */
package com.renvovik.common.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Its creator calls init() after construction, once the subclass's fields are set.
 */
public abstract class AbsViewHolder {

    protected Context mContext;
    protected ViewGroup mParentView;
    protected View mContentView;

    public AbsViewHolder(Context context, ViewGroup parentView) {
        mContext = context;
        mParentView = parentView;
        // getLayoutId runs during this constructor, before subclass fields are assigned, so it
        // must return a constant. Inflating without attaching leaves addToParent to do that.
        mContentView = LayoutInflater.from(context).inflate(getLayoutId(), parentView, false);
    }

    protected abstract int getLayoutId();

    public abstract void init();

    protected View findViewById(int id) {
        return mContentView.findViewById(id);
    }

    public void addToParent() {
        mParentView.addView(mContentView);
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
