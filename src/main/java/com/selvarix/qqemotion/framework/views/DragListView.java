package com.selvarix.qqemotion.framework.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.frontend.apppage.LocalEmotionFragment;

/**
 * ListView whose rows can be dragged by their R.id.btnDrag handle (only edit rows have one).
 * On drop the row is moved through the adapter's move(from, to); position 0, the edit-mode
 * header, is never a source or a target.
 */
public class DragListView extends ListView {

    /**
     * Position of the dragged row, or INVALID_POSITION when no drag is running.
     */
    private int dragFrom = INVALID_POSITION;
    private int dragTo = INVALID_POSITION;

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A press on a handle is taken from the children, so the drag gets the MOVE and UP events.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && startDrag((int) ev.getX(), (int) ev.getY())) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (startDrag(x, y)) return true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragFrom != INVALID_POSITION) {
                    int position = pointToPosition(x, y);
                    if (position != INVALID_POSITION) {
                        // Dragging onto the header puts the row first.
                        dragTo = Math.max(position, 1);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragFrom != INVALID_POSITION) {
                    if (ev.getAction() == MotionEvent.ACTION_UP && dragTo != dragFrom) {
                        ((LocalEmotionFragment.ListViewAdapter) getAdapter()).move(dragFrom, dragTo);
                    }
                    dragFrom = INVALID_POSITION;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Starts a drag when (x, y) lies on the btnDrag handle of a row other than the header.
     */
    private boolean startDrag(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION || position == 0) return false;
        View row = getChildAt(position - getFirstVisiblePosition());
        View handle = row == null ? null : row.findViewById(R.id.btnDrag);
        if (handle == null || handle.getVisibility() != VISIBLE) return false;
        Rect rect = new Rect();
        handle.getDrawingRect(rect);
        offsetDescendantRectToMyCoords(handle, rect);
        if (!rect.contains(x, y)) return false;
        dragFrom = position;
        dragTo = position;
        return true;
    }
}
