package com.selvarix.qqemotion.framework;

import android.support.v4.app.Fragment;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * A content fragment of FragmentChangeActivity. The sliding menu is passed in before the fragment
 * is committed, so onCreateView can close the menu.
 */
public interface FragmentDoAfterCreateView {

    void setSlidingMenu(SlidingMenu slidingMenu);

    /**
     * @return the fragment itself
     */
    Fragment getFragment();
}
