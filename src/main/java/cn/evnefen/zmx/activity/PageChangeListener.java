/*
 * Keeps the tab buttons in step with the pager: page 0 checks linkManButton and any other page
 * checks talkListButton. TabCheckListener maps the buttons back to pages, and scroll callbacks are
 * ignored.
 */
package cn.evnefen.zmx.activity;

import android.support.v4.view.ViewPager;

public class PageChangeListener implements ViewPager.OnPageChangeListener {
    private final FriendsAndTalkListActivity activity;

    public PageChangeListener(FriendsAndTalkListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            activity.linkManButton.setChecked(true);
        } else {
            activity.talkListButton.setChecked(true);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
