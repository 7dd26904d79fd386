package com.selvarix.qqemotion.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;

/**
 * Unit conversions (rounded to the nearest pixel) and the screen size.
 */
public class DisplayUtil {

    /**
     * dp -> px, e.g. 10dp at density 2 gives 20px
     */
    public static int dp2px(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * px -> dp
     */
    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * px -> sp
     */
    public static int px2sp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * @return the display width in px
     */
    public static int getWidth(Display display) {
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    /**
     * @return the display height in px
     */
    public static int getHeight(Display display) {
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }
}
