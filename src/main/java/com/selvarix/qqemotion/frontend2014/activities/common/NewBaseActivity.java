/*
 * Sets up screens that share one title bar: onCreate locks the screen to portrait, inflates a
 * common layout with a title bar and a content frame, then fills them. The title comes from the
 * launching intent's extra and falls back to the app name. The left and right bar views come from
 * the subclass's abstract getters and are placed through setBtnView, which remembers one view per
 * side. A later setLeftBtnView or setRightBtnView call therefore swaps the old view out instead of
 * stacking a second one. All subclass hooks run inside super.onCreate, so subclass fields set
 * after that call are not yet assigned when the hooks run.
 */
package com.selvarix.qqemotion.frontend2014.activities.common;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvarix.qqemotion.R;

import java.util.EnumMap;
import java.util.Map;

public abstract class NewBaseActivity extends FragmentActivity {
    public final static String INTENT_EXTRA_TITLE = "titleExtra";
    private FrameLayout titleBar;
    private TextView txtTitle;
    private FrameLayout customContent;
    /**
     * Each side keeps the view last placed there so setBtnView can take it off this activity's bar
     * before adding a new one.
     */
    private final Map<NavigateBtnEnum, View> naviViews = new EnumMap<NavigateBtnEnum, View>(NavigateBtnEnum.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_new_base);

        //设置title
        txtTitle = (TextView) findViewById(R.id.txt_title);
        // The size is read with getDimensionPixelOffset and is already in pixels, so it is set
        // with COMPLEX_UNIT_PX; passing it as sp would scale it a second time.
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelOffset(R.dimen.new_base_activity_title_txt_size));

        titleBar = (FrameLayout) findViewById(R.id.title_bar);
        customContent = (FrameLayout) findViewById(R.id.custom_content);

        // titleBar and txtTitle must be found before these calls, because setBarTitle and
        // setBtnView write into them; the content hook runs last, so the bar is already built when
        // the subclass fills the frame.
        setBarTitle();
        setLeftBtnView();
        setRightBtnView();
        setCustomContentView(customContent);
    }

    /**
     * 导航按钮枚举类
     */
    private enum NavigateBtnEnum {
        /**
         * Keys of naviViews, giving one slot for each side of the bar.
         */
        left, right;
    }

    /**
     * 获取只包含文字的左侧按钮View
     * <p/>
     * use this.setLeftBtnView() to set for concrete button
     */
    abstract protected View getLeftBtnView();

    /**
     * 获取只包含文字的右侧按钮View
     * <p/>
     * use this.setRightBtnView() to set for concrete button
     */
    abstract protected View getRightBtnView();

    /**
     * 设置的Activity主体内容
     *
     * @param customContentView 要初始化View的容器
     */
    abstract protected void setCustomContentView(ViewGroup customContentView);

    /**
     * 设置右侧按钮的样式和事件
     * 导航条右侧的会被view 和 getRightBtnView() 重写
     */
    protected void setRightBtnView() {
        // Uses WRAP_CONTENT height here, but setRightBtnView(View) uses MATCH_PARENT; on the left
        // side the two heights are the other way round.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

        // If getRightBtnView returns null, setBtnView only removes the right view placed earlier
        // and adds nothing.
        setBtnView(NavigateBtnEnum.right, getRightBtnView(), layoutParams);
    }

    /**
     * 设置带有View的右侧导航按钮
     *
     * @param view 要显示在导航条上的按钮。
     */
    protected void setRightBtnView(View view) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

        setBtnView(NavigateBtnEnum.right, view, layoutParams);
    }

    /**
     * 设置左侧button的样式与事件
     * 导航条左侧的会被view 和 getLeftBtnView() 重写
     */
    protected void setLeftBtnView() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

        setBtnView(NavigateBtnEnum.left, getLeftBtnView(), layoutParams);
    }

    /**
     * 设置带有View的左侧导航按钮
     *
     * @param view 要显示在导航条上的按钮。
     */
    protected void setLeftBtnView(View view) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

        setBtnView(NavigateBtnEnum.left, view, layoutParams);
    }

    /**
     * 设置中间标题
     *
     * @param title 标题
     */
    protected void setBarTitle(final String title) {
        this.txtTitle.setText(title);
    }

    /**
     * 设置导航条背景颜色
     *
     * @param colorInt 背景颜色
     */
    protected void setBarColor(int colorInt) {
        this.titleBar.setBackgroundColor(colorInt);
    }

    /**
     * Takes the side's previous view off the bar, records the new one even when it is null, and
     * adds it only if non-null; for example, setLeftBtnView(a) followed by setLeftBtnView(null)
     * leaves the left side empty.
     */
    private void setBtnView(NavigateBtnEnum btnEnum, View btnView,
                            FrameLayout.LayoutParams layoutParams) {
        //replace the old button view in the title bar
        View oldView = naviViews.get(btnEnum);
        if (oldView != null) {
            this.titleBar.removeView(oldView);
        }

        naviViews.put(btnEnum, btnView);
        if (btnView != null) {
            this.titleBar.addView(btnView, layoutParams);
        }
    }

    /**
     * Gives a button the btn_left text style, the back icon as its left compound drawable, no
     * background and bold text; a null typeface with BOLD means the default font in bold.
     */
    protected void setBtnStyle(Button btn) {
        btn.setTextAppearance(getApplicationContext(), R.style.btn_left);
        btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_back_new, 0, 0, 0);
        btn.setBackgroundDrawable(null);
        btn.setTypeface(null, Typeface.BOLD);
    }

    private void setBarTitle() {
        String title = getIntent().getStringExtra(INTENT_EXTRA_TITLE);
        // Without the INTENT_EXTRA_TITLE extra, the bar shows the app name.
        if (title == null) {
            title = getResources().getString(R.string.app_name);
        }

        setBarTitle(title);
    }
}
