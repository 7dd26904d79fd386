package com.selvarix.qqemotion.framework;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvarix.qqemotion.R;

/**
 * Activity with the app's custom title bar (R.layout.actionbar_layout): a title, a left button
 * and a right button, described by the hooks below. The bar is set up in onCreate, before the
 * subclass sets its content view.
 */
public abstract class ActionBarActivity extends BaseActivity {

    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_layout);
        View bar = actionBar.getCustomView();

        titleView = (TextView) bar.findViewById(R.id.title);
        setActionBarTitle(getTitleText());
        setButton(bar.findViewById(R.id.button_catalog), bar.findViewById(R.id.layout_catalog),
                getLeftBtnResource(), getLeftBtnOnClickListener());
        View btnRight = bar.findViewById(R.id.button_settings);
        setButton(btnRight, btnRight, getRightBtnResource(), null);
    }

    /**
     * Same rule as FragmentChangeActivity.setButton: -1 hides the button, any other value is the
     * background drawable. The listener is set on the button and on its click area.
     */
    private void setButton(View view, View viewLayout, int resId, View.OnClickListener listener) {
        if (resId == -1) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setBackgroundResource(resId);
        view.setOnClickListener(listener);
        viewLayout.setOnClickListener(listener);
    }

    protected void setActionBarTitle(CharSequence title) {
        titleView.setText(title);
    }

    protected abstract CharSequence getTitleText();

    /**
     * @return -1 (hidden) or a drawable id
     */
    protected abstract int getLeftBtnResource();

    /**
     * @return -1 (hidden) or a drawable id
     */
    protected abstract int getRightBtnResource();

    protected abstract View.OnClickListener getLeftBtnOnClickListener();
}
