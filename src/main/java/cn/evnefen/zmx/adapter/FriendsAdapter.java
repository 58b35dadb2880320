/*
 * Feeds the friends screen's expandable list with groups of FriendItem objects and tracks which
 * friends are checked. setFriends rebuilds the groups. With a full list it makes two: the found
 * friends flagged isCmcc, then the full list. Without one it makes a single group of search
 * results. selectedItems, keyed by friend id, is read by ButtonClickListener when sending, and
 * checkboxes appear only after enableSelection.
 */
package cn.evnefen.zmx.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.evnefen.zmx.R;
import cn.evnefen.zmx.activity.FriendsActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FriendsAdapter extends BaseExpandableListAdapter {
    private final FriendsActivity activity;
    /**
     * Each inner list holds FriendItem objects.
     */
    private final List<List> groups = new ArrayList<>();
    /**
     * Starts false; once enableSelection sets it, nothing here turns it back off.
     */
    private boolean selection;
    public Map selectedItems = new LinkedHashMap();

    public FriendsAdapter(FriendsActivity activity) {
        this.activity = activity;
    }

    public void setFriends(List found, List all) {
        groups.clear();
        // No full list means a search result, shown as one group under the search heading.
        if (all == null) {
            groups.add(found);
            return;
        }
        List cmcc = new ArrayList();
        for (Object item : found) {
            // The second group is the whole list, so a friend flagged isCmcc appears in both
            // groups.
            if (((FriendItem) item).isCmcc) cmcc.add(item);
        }
        groups.add(cmcc);
        groups.add(all);
    }

    public void enableSelection() {
        selection = true;
        notifyDataSetChanged();
    }

    /**
     * Adds every isCmcc friend from every group, keeping existing selections. A friend present in
     * both groups is stored once because the map is keyed by id.
     */
    public void selectAll() {
        for (List group : groups) {
            for (Object o : group) {
                FriendItem item = (FriendItem) o;
                if (item.isCmcc) selectedItems.put(item.id, item);
            }
        }
        notifyDataSetChanged();
    }

    public void selectNone() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions and hasStableIds returns false, so they shift whenever setFriends
        // rebuilds the groups.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Rows are recycled and only relabelled. With one group the heading is the search title;
        // with two, position 0 gets the cmcc title and position 1 the all title.
        if (convertView == null) {
            convertView = View.inflate(activity, android.R.layout.simple_expandable_list_item_1, null);
        }
        ((TextView) convertView).setText(groups.size() == 1 ? R.string.group_search
                : groupPosition == 0 ? R.string.group_cmcc : R.string.group_all);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.friends_item, null);
        }
        FriendItem item = (FriendItem) getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.friend_name)).setText(item.name);
        ((TextView) convertView.findViewById(R.id.friend_phone)).setText(item.phoneNumber);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.friend_check);
        // Tag, visibility and checked state are all reset on each bind, so a recycled row never
        // shows another friend's state.
        checkBox.setTag(item.id);
        checkBox.setVisibility(selection ? View.VISIBLE : View.GONE);
        checkBox.setChecked(selectedItems.containsKey(item.id));
        return convertView;
    }
}
