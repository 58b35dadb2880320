/*
 * Moves the pager to page 0 or 1 when LinkMan_btn or TalkList_btn is checked, and does nothing for
 * other ids. With PageChangeListener, this keeps tabs and pages matched in both directions.
 */
package cn.evnefen.zmx.activity;

import android.widget.RadioGroup;

import cn.evnefen.zmx.R;

public class TabCheckListener implements RadioGroup.OnCheckedChangeListener {
    private final FriendsAndTalkListActivity activity;

    public TabCheckListener(FriendsAndTalkListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.LinkMan_btn) {
            activity.viewPager.setCurrentItem(0);
        } else if (checkedId == R.id.TalkList_btn) {
            activity.viewPager.setCurrentItem(1);
        }
    }
}
