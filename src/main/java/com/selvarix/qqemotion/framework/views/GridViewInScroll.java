package com.selvarix.qqemotion.framework.views;

import android.content.Context;
import android.widget.GridView;

/**
 * GridView for use inside a scrolling parent: it measures itself tall enough for all its rows,
 * so it never scrolls by itself.
 */
public class GridViewInScroll extends GridView {

    public GridViewInScroll(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
