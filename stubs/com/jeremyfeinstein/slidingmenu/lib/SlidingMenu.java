// Stand-in for the SlidingMenu library's SlidingMenu (not served by any registry): a FrameLayout
// holding a behind view (the menu, setBehindWidth wide, on the left) under an above view (the
// content). Showing the menu slides the content right by the behind width.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    /**
     * The only touch mode callers set, so it is how this menu always behaves: a horizontal swipe to
     * the right anywhere on the content opens the menu.
     */
    public static final int TOUCHMODE_FULLSCREEN = 1;

    private static final int ANIM_DURATION = 250;

    private final FrameLayout behind;
    private final FrameLayout above;
    private final int touchSlop;
    private int behindWidth;
    private boolean menuShowing;
    private float downX;
    private float downY;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        behind.setVisibility(View.INVISIBLE);
        addView(behind, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
        above = new FrameLayout(context);
        addView(above, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public FrameLayout getContentContainer() {
        return above;
    }

    public FrameLayout getMenuContainer() {
        return behind;
    }

    public void setBehindWidth(int width) {
        behindWidth = width;
        behind.getLayoutParams().width = width;
        behind.requestLayout();
    }

    public void setTouchModeAbove(int mode) {
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu(boolean animate) {
        menuShowing = true;
        behind.setVisibility(View.VISIBLE);
        slideTo(behindWidth, animate);
    }

    public void showContent() {
        showContent(true);
    }

    public void showContent(boolean animate) {
        menuShowing = false;
        slideTo(0, animate);
    }

    private void slideTo(int x, boolean animate) {
        above.animate().cancel();
        if (animate) {
            above.animate().translationX(x).setDuration(ANIM_DURATION).setListener(hideBehindAtEnd);
        } else {
            above.setTranslationX(x);
            hideBehindIfClosed();
        }
    }

    private final AnimatorListenerAdapter hideBehindAtEnd = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            hideBehindIfClosed();
        }
    };

    private void hideBehindIfClosed() {
        if (!menuShowing) {
            behind.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // A touch on the strip of content left beside an open menu goes to the menu, not the content.
                return menuShowing && downX >= behindWidth;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                return Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            if (menuShowing && (dx < -touchSlop || downX >= behindWidth)) {
                showContent(true);
            } else if (!menuShowing && dx > touchSlop) {
                showMenu(true);
            }
        }
        return true;
    }
}
