// Stand-in for the SlidingMenu library's SlidingFragmentActivity (not served by any registry): a
// support-v4 FragmentActivity whose window holds a SlidingMenu. setContentView fills the content
// (above) view, setBehindContentView the menu (behind) view; getSupportActionBar is the platform
// action bar.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
    private SlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
        super.setContentView(slidingMenu);
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, slidingMenu.getContentContainer(), false));
    }

    @Override
    public void setContentView(View view) {
        slidingMenu.setContent(view);
    }

    public void setBehindContentView(int layoutResID) {
        setBehindContentView(getLayoutInflater().inflate(layoutResID, slidingMenu.getMenuContainer(), false));
    }

    public void setBehindContentView(View view) {
        slidingMenu.setMenu(view);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
