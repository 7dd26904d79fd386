// Stand-in for the PullToRefresh library's PullToRefreshBase (not served by any registry): wraps a
// refreshable view; dragging down from its top past a threshold and letting go calls the
// OnRefreshListener, and a small hint row says "下拉刷新" / "松开刷新" / "正在刷新" until
// onRefreshComplete.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    protected final T refreshableView;
    /**
     * Holds the hint; it has no height while the hint is hidden. Subclasses place it at the top of
     * the refreshable view.
     */
    protected final FrameLayout headerLayout;
    private final TextView hintView;
    // how far (60dp) a pull must go to refresh
    private final int threshold;
    private OnRefreshListener<T> onRefreshListener;
    private boolean refreshing;
    private boolean pulling;
    private float downY;

    protected PullToRefreshBase(Context context, T refreshableView) {
        super(context);
        this.refreshableView = refreshableView;
        hintView = new TextView(context);
        hintView.setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        hintView.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
        hintView.setVisibility(View.GONE);
        headerLayout = new FrameLayout(context);
        headerLayout.addView(hintView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        threshold = (int) (60 * density);
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
        hintView.setVisibility(View.GONE);
    }

    /**
     * @return true when the refreshable view shows its very top, so a downward drag is a pull
     */
    protected abstract boolean isReadyForPull();

    /**
     * Watches the touches on their way to the refreshable view without taking them from it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pulling = !refreshing && isReadyForPull();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (pulling && ev.getY() > downY) {
                    showHint(ev.getY() - downY >= threshold ? "松开刷新" : "下拉刷新");
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pulling) {
                    pulling = false;
                    if (ev.getY() - downY >= threshold) {
                        refreshing = true;
                        showHint("正在刷新");
                        if (onRefreshListener != null) {
                            onRefreshListener.onRefresh(this);
                        }
                    } else {
                        hintView.setVisibility(View.GONE);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    hintView.setVisibility(View.GONE);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void showHint(String text) {
        hintView.setText(text);
        hintView.setVisibility(View.VISIBLE);
    }
}
