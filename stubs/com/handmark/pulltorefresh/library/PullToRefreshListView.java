// Stand-in for the PullToRefresh library's PullToRefreshListView (not served by any registry): a
// ListView whose first row is the pull hint (added as a header, so adapter items sit at
// position + 1), refreshed by pulling down from its top.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context, new ListView(context));
        refreshableView.addHeaderView(headerLayout, null, false);
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        refreshableView.setOnItemClickListener(listener);
    }

    @Override
    protected boolean isReadyForPull() {
        if (refreshableView.getFirstVisiblePosition() != 0) {
            return false;
        }
        View first = refreshableView.getChildAt(0);
        return first == null || first.getTop() >= refreshableView.getPaddingTop();
    }
}
