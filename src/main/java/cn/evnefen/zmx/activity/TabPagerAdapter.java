/*
 * Pager adapter whose pages are the views in the activity's pageViews list. Each page's key object
 * is the view itself.
 */
package cn.evnefen.zmx.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class TabPagerAdapter extends PagerAdapter {
    private final FriendsAndTalkListActivity activity;

    public TabPagerAdapter(FriendsAndTalkListActivity activity) {
        this.activity = activity;
    }

    public void addView(View view) {
        activity.pageViews.add(view);
        // The pager is notified after each addition so its page count follows pageViews.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return activity.pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view as its key, so identity is the correct match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = (View) activity.pageViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view from the container; it stays in pageViews for reuse.
        container.removeView((View) object);
    }
}
