/*
 * Hosts two swipeable pages in a ViewPager. The first page is the window of a FriendsActivity
 * started inside a LocalActivityManager under id "A"; the second is an inflated talk_list layout.
 * A RadioGroup listener and a page change listener both receive this activity, and the lifecycle
 * calls are forwarded to the embedded activity.
 */
package cn.evnefen.zmx.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.evnefen.zmx.R;
import cn.evnefen.zmx.util.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class FriendsAndTalkListActivity extends BaseActivity {
    private LocalActivityManager activityManager;
    TabPagerAdapter pagerAdapter;
    ViewPager viewPager; // page content
    public List pageViews;
    private RadioGroup tabGroup;
    RadioButton linkManButton;
    RadioButton talkListButton;

    /**
     * Starts the embedded activity under the given id and returns its decor view, for use as a
     * page.
     */
    final View startTabActivity(String id, Intent intent) {
        return activityManager.startActivity(id, intent).getDecorView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ErrorLogger.log("FriendsAndTalkListActivity----" + "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friends_talklist_activity);
        // Single-activity mode. dispatchCreate must run with the saved state before any embedded
        // activity is started.
        activityManager = new LocalActivityManager(this, true);
        activityManager.dispatchCreate(savedInstanceState);
        tabGroup = (RadioGroup) findViewById(R.id.myRadioGroup);
        tabGroup.setOnCheckedChangeListener(new TabCheckListener(this));
        linkManButton = (RadioButton) findViewById(R.id.LinkMan_btn);
        talkListButton = (RadioButton) findViewById(R.id.TalkList_btn);
        pageViews = new ArrayList();
        viewPager = (ViewPager) findViewById(R.id.vPager);//Initialize ViewPager
        pagerAdapter = new TabPagerAdapter(this);// Initialize adapter
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.addView(startTabActivity("A", new Intent(
                this, FriendsActivity.class)));
        pagerAdapter.addView(getLayoutInflater().inflate(R.layout.talk_list, null));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
    }

    @Override
    protected void onDestroy() {
        ErrorLogger.log("FriendsAndTalkListActivity----" + "onDestroy");
        // Destroys the embedded FriendsActivity, which runs its onDestroy and unregisters its
        // receiver, before this activity is destroyed.
        activityManager.removeAllActivities();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes on whether this activity is finishing, so embedded activities pause the same way.
        activityManager.dispatchPause(isFinishing());
    }

    @Override
    protected void onResume() {
        ErrorLogger.log("FriendsAndTalkListActivity----" + "onResume");
        // Refreshes the talk list through its static instance, when set, each time this screen
        // resumes.
        if (pageViews != null && TalkListActivity.instance != null) {
            TalkListActivity.instance.refresh();
        }
        super.onResume();
        activityManager.dispatchResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
