/*
 * Robolectric tests that drive the contact, chat and sending screens end to end by storing
 * friends, building activities, flushing background work and then checking toasts, sent SMS, list
 * contents and rows in the messages table. The shared fields host and friends hold the activities
 * under test, and tasks is the paused executor that AsyncTasks are routed to in pauseTasks, so
 * queued work runs only when settle calls runAll. Friends must be stored before an activity is
 * built, so helpers always call store first and settle after.
 */
package cn.evnefen.zmx.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.*;
import android.widget.*;

import cn.evnefen.zmx.R;
import cn.evnefen.zmx.adapter.FriendItem;
import cn.evnefen.zmx.application.MyApplication;
import cn.evnefen.zmx.model.MessageItem;
import cn.evnefen.zmx.util.ContactUtils;
import cn.evnefen.zmx.util.MessageSender;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Alternating name and number pairs; the tests treat the 138 and 139 numbers as China Mobile
     * and the 130 number as not.
     */
    static final String[] THREE = {"张三", "13800138000", "李四", "13012345678", "王五", "13912345678"};
    /**
     * Expected group_concat of two rows, each phone, content built from the AnimName extra, and
     * type -4, with the later-tapped friend first.
     */
    static final String ANIMATION = "13912345678 [动画：烟花] -4, 13800138000 [动画：烟花] -4";
    /**
     * Submitted tasks wait here until runAll, so each test decides when background work finishes.
     */
    final PausedExecutorService tasks = new PausedExecutorService();
    FriendsAndTalkListActivity host;
    FriendsActivity friends;

    @Before
    public void pauseTasks() {
        ShadowPausedAsyncTask.overrideExecutor(tasks);
    }

    /**
     * Entries are read in pairs, so an odd-length list throws on list[i + 1]; the application's
     * onCreate is re-run afterwards so its start-up sees the newly added friends.
     */
    static void store(String... list) {
        for (int i = 0; i < list.length; i += 2) ContactUtils.addFriend(list[i], list[i + 1]);
        MyApplication.getInstance().onCreate();
    }

    void start(String... list) throws Exception {
        store(list);
        // The host embeds the friends page, so that activity is reached through its static
        // instance rather than built here.
        host = Robolectric.buildActivity(FriendsAndTalkListActivity.class).setup().get();
        friends = FriendsActivity.instance;
        settle();
    }

    /**
     * Each row is a child index in group 1, tapped in the given order before send is pressed.
     */
    void send(Intent extras, int... rows) throws Exception {
        store(THREE);
        friends = Robolectric.buildActivity(FriendsActivity.class, extras).setup().get();
        settle();
        for (int row : rows) tap(1, row);
        friends.sendButton.performClick();
    }

    /**
     * The first idle lets posted work get queued, runAll executes it, the join waits for any
     * search thread, and the second idle delivers the results posted back to the main thread;
     * skipping a step leaves lists stale.
     */
    void settle() throws Exception {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        tasks.runAll();
        if (friends.searchThread != null) friends.searchThread.join();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    void tap(int group, int child) {
        ExpandableListView list = friends.friendsListView;
        // The packed group and child position is turned into the flat list position that
        // performItemClick expects.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
    }

    /**
     * Names are space-joined and trimmed, so an empty group yields an empty string.
     */
    String names(int group) {
        String names = "";
        for (int i = 0; i < friends.friendsAdapter.getChildrenCount(group); i++) {
            names += ((FriendItem) friends.friendsAdapter.getChild(group, i)).name + " ";
        }
        return names.trim();
    }

    static ChatDialogActivity chat() {
        // Takes the next intent that any activity started; the chat is then built from it as if
        // the system had launched it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(ChatDialogActivity.class, intent).setup().get();
    }

    /**
     * Returns the text of the first TextView added directly as a window, or null when no letter
     * overlay is showing.
     */
    static String overlayLetter() {
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view instanceof TextView) return ((TextView) view).getText().toString();
        }
        return null;
    }

    Object messages() {
        // SQLite group_concat merges every row into one string, one "phone content type" triple
        // per row separated by ", ".
        return MessageSender.rows(friends, "SELECT group_concat(phone||' '||content||' '||type, ', ') FROM messages").getItem(0);
    }

    void assertToast(int id) {
        assertEquals(friends.getString(id), ShadowToast.getTextOfLatestToast());
    }

    static MessageItem message(String number, String content) {
        MessageItem item = new MessageItem();
        item.setPhoneNumber(number);
        item.setContent(content);
        return item;
    }

    static Intent animation(String mode) {
        // mode is the boolean extra key, "isSend" or "isPresent", that picks the sending path.
        return new Intent().putExtra(mode, true).putExtra("AnimID", "12").putExtra("AnimName", "烟花");
    }

    @Test
    public void tabsAndPagesFollowEachOther() throws Exception {
        start();
        // The friends activity's decor view is page 0 of the pager, and pausing the host pauses it
        // too.
        assertEquals(friends.getWindow().getDecorView(), host.pageViews.get(0));
        assertTrue(friends.isResumed());
        host.onPause();
        assertFalse(friends.isResumed());
        host.talkListButton.setChecked(true);
        assertEquals(1, host.viewPager.getCurrentItem());
        host.viewPager.setCurrentItem(0);
        assertTrue(host.linkManButton.isChecked());
    }

    @Test
    public void addedFriendsAreGroupedAndFoundByNamePinyinOrNumber() throws Exception {
        start("张三", "13800138000", "李四", "13012345678");
        friends.addButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.addFriend_phoneNum)).setText("+86 139-1234-5678");
        dialog.findViewById(R.id.addFriend_positive).performClick();
        assertToast(R.string.add_friend_empty_prompt);
        ((EditText) dialog.findViewById(R.id.addFriend_name)).setText("Tom 绿");
        dialog.findViewById(R.id.addFriend_positive).performClick();
        settle();
        assertFalse(dialog.isShowing());
        assertEquals("张三 Tom 绿", names(0));
        // Group 0 holds only 张三 and the new friend, while group 1 holds all three; the searches
        // below then filter group 0 by Chinese name, pinyin, initials and a number typed with its
        // dashes.
        assertEquals("李四 Tom 绿 张三", names(1));
        for (String[] c : new String[][]{{"张", "张三"}, {"LiS", "李四"}, {"tl", "Tom 绿"}, {"139-", "Tom 绿"}}) {
            friends.phoneInput.setText(c[0]);
            settle();
            assertEquals(c[1], names(0));
        }
    }

    @Test
    public void chatOpensForChinaMobileFriendOrTypedNumberAndSendsSms() throws Exception {
        start(THREE);
        friends.phoneInput.setText("13512345678");
        // An ACTION_DOWN on the suggestion popup opens a chat with the typed number.
        friends.popupWindow.getContentView().dispatchTouchEvent(MotionEvent.obtain(0, 0, 0, 0, 0, 0));
        assertEquals("13512345678", chat().getTitle());
        friends.phoneInput.setText("");
        settle();
        assertFalse(friends.popupWindow.isShowing());
        // Row 0 of group 1 is 李四, whose 130 number is refused with a toast.
        tap(1, 0);
        assertToast(R.string.no_cmcc_num_prompt);
        tap(1, 2);
        ChatDialogActivity chat = chat();
        assertEquals("13800138000", chat.getTitle());
        chat.findViewById(R.id.chat_send).performClick();
        assertToast(R.string.empty_msg_prompt);
        ((EditText) chat.findViewById(R.id.chat_input)).setText("你好");
        chat.findViewById(R.id.chat_send).performClick();
        TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("13800138000 你好", sms.getDestinationAddress() + " " + sms.getText());
        assertEquals("你好", ((ListView) chat.findViewById(R.id.chat_list)).getAdapter().getItem(0));
        // A freshly built talk list shows the sent message as "number: text".
        TalkListActivity talk = Robolectric.buildActivity(TalkListActivity.class).setup().get();
        assertEquals("13800138000: 你好", ((ListView) talk.findViewById(R.id.talk_listview)).getAdapter().getItem(0));
    }

    @Test
    public void sendModeSelectsChinaMobileFriendsAndSendsToEach() throws Exception {
        send(new Intent().putExtra("isSend", true).putExtra("msgItem", message(null, "hi")));
        // With nothing tapped, pressing send only warns.
        assertToast(R.string.no_friend_selected);
        RoboMenu menu = new RoboMenu(friends);
        friends.onCreateOptionsMenu(menu);
        friends.onOptionsItemSelected(menu.findItem(R.id.menu_select_all));
        settle();
        // Checkboxes are found by tag; select-all checks 王五 but skips 李四 with the 130 number.
        CheckBox li = friends.friendsListView.findViewWithTag("2"), wang = friends.friendsListView.findViewWithTag("3");
        assertTrue(wang.isChecked());
        assertFalse(li.isChecked());
        friends.onOptionsItemSelected(menu.findItem(R.id.menu_select_none));
        settle();
        assertFalse(wang.isChecked());
        tap(1, 2);
        friends.clearButton.performClick();
        assertTrue(friends.friendsAdapter.selectedItems.isEmpty());
        tap(1, 1);
        tap(1, 2);
        friends.sendButton.performClick();
        // Plain sends are stored with type 0, one row per selected friend in tap order.
        assertEquals("13912345678 hi 0, 13800138000 hi 0", messages());
    }

    @Test
    public void forwardOpensChatThatSendsItWithTypeNegated() throws Exception {
        MessageItem forwarded = message("10086", "fwd");
        forwarded.setMsgType(3);
        // Tapping row 2, 张三, finishes the activity and opens a chat; the stored type is the
        // forwarded type 3 negated.
        send(new Intent().putExtra("isSend", true).putExtra("forwardMsgItem", forwarded), 2);
        assertTrue(friends.isFinishing());
        chat();
        assertEquals("13800138000 fwd -3", messages());
    }

    @Test
    public void animationGoesOutNamedWithTypeMinusFour() throws Exception {
        send(animation("isSend"), 1, 2);
        assertEquals(ANIMATION, messages());
    }

    @Test
    public void presentShowsProgressSendsToEachAndCloses() throws Exception {
        send(animation("isPresent"), 1, 2);
        assertTrue(friends.progressDialog.isShowing());
        // Sending runs in the background, so this polls up to 100 times, about 20 ms apart plus
        // settling, until the activity finishes.
        for (int i = 0; i < 100 && !friends.isFinishing(); i++) {
            Thread.sleep(20);
            settle();
        }
        assertFalse(friends.progressDialog.isShowing());
        assertToast(R.string.present_ok);
        assertEquals(ANIMATION, messages());
    }

    @Test
    public void indexBarScrollsToLetterAndScrollShowsMiddleRowLetter() throws Exception {
        String[] list = new String[50];
        for (int i = 0; i < 25; i++) {
            // For i from 0 to 10 this gives A to K; from i = 11 one letter is skipped, so i = 11
            // gives 'A' + 12 = 'M' and no name starts with L.
            list[2 * i] = (char) ('A' + i + i / 11) + "x"; // no L
            list[2 * i + 1] = "130123456" + (10 + i);
        }
        start(list);
        ExpandableListView rows = friends.friendsListView;
        View bar = friends.findViewById(R.id.friends_indexScrollbar);
        // ACTION_DOWN at x 5 and y at 12.5/27 of the bar height, the middle of the thirteenth of
        // 27 equal slots; the overlay shows L, and the list scrolls to Mx, the next letter that
        // has names.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, 0, 5, bar.getHeight() * 12.5f / 27, 0));
        settle();
        assertEquals("Mx", ((TextView) rows.getChildAt(0).findViewById(R.id.friend_name)).getText());
        assertEquals("L", overlayLetter());
        // After a second the letter overlay is removed.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(overlayLetter());
        rows.setSelection(20);
        settle();
        // After scrolling, the overlay shows the first letter of the middle visible row.
        View middle = rows.getChildAt(rows.getChildCount() / 2);
        assertEquals(((TextView) middle.findViewById(R.id.friend_name)).getText().subSequence(0, 1), overlayLetter());
    }
}
