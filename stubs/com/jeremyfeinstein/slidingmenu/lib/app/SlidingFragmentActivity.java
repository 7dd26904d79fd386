// Stand-in for the SlidingMenu library's SlidingFragmentActivity (not served by any registry): a
// support-v4 FragmentActivity whose window holds a SlidingMenu. setContentView fills the content
// (above) view, setBehindContentView the menu (behind) view; getSupportActionBar is the platform
// action bar.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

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
        getLayoutInflater().inflate(layoutResID, slidingMenu.getContentContainer());
    }

    public void setBehindContentView(int layoutResID) {
        getLayoutInflater().inflate(layoutResID, slidingMenu.getMenuContainer());
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
