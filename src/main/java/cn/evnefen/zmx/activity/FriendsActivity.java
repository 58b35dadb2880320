/*
 * Shows the friend list as an expandable list with a letter index scrollbar and a floating letter
 * overlay, and either opens a chat with a tapped friend or, when started with send or present
 * extras, lets the user pick several friends and send, forward or gift an animation to them.
 * onCreate reads the intent extras that set the four mode flags, wires the list, buttons and
 * popup, clones the application-wide friends map and runs an InitTask that is given uiHandler.
 * searchByKeyword filters a fresh clone of that shared map and posts the matches to a Handler, and
 * sendTo routes the chosen numbers by mode. A receiver for ACTION_FRIENDS_CHANGED is registered in
 * onCreate and unregistered in onDestroy.
 */
package cn.evnefen.zmx.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evnefen.zmx.R;
import cn.evnefen.zmx.adapter.FriendItem;
import cn.evnefen.zmx.adapter.FriendsAdapter;
import cn.evnefen.zmx.adapter.StoreRankItem;
import cn.evnefen.zmx.application.MyApplication;
import cn.evnefen.zmx.common.AppConstants;
import cn.evnefen.zmx.model.MessageItem;
import cn.evnefen.zmx.ui.LetterOverlay;
import cn.evnefen.zmx.ui.ListViewIndexScrollbar;
import cn.evnefen.zmx.util.ChatLauncher;
import cn.evnefen.zmx.util.ContactUtils;
import cn.evnefen.zmx.util.ErrorLogger;
import cn.evnefen.zmx.util.MessageSender;
import cn.evnefen.zmx.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class FriendsActivity extends BaseActivity implements View.OnTouchListener, AbsListView.OnScrollListener, ExpandableListView.OnChildClickListener {
    /**
     * Assigned in onCreate to the activity being created, so it points at the most recently
     * created one.
     */
    public static FriendsActivity instance; //current Instance
    static String TAG = "FriendsActivity----";
    static String searchAction = "search"; //search
    /**
     * Passed with an empty keyword as the arguments of the InitTask started in onCreate.
     */
    static String initAction = "init"; //init
    ExpandableListView friendsListView; //ListView
    private boolean forwardMode; //forward
    private boolean animMode; //animation
    Thread searchThread;  // Keywords to retrieve data thread
    LetterOverlay letterOverlay;  // Letter prompt
    /**
     * Shallow clone of the application map (values are FriendItem), replaced in onCreate and again
     * on every searchByKeyword call.
     */
    private LinkedHashMap friendsMap = new LinkedHashMap(); // friends
    private View popupContentView;
    PopupWindow popupWindow;
    AutoCompleteTextView phoneInput;// Phone input Box
    Button sendButton;// Send button
    private View phoneLayout;   // contains the phone number input box
    /**
     * Letter of the row shown at the previous scroll event; '\0' means none. onScroll shows the
     * overlay again only when the letter changes.
     */
    private char previousLetter = '\0';
    private char currentLetter = '\0';
    private LinearLayout bottomBar;
    int counter = 0;
    boolean pendingAdd = false;
    FriendsAdapter friendsAdapter;
    List allFriends = new ArrayList();
    String auxText1;
    String auxText2;
    /**
     * When non-empty, onScroll shows this text instead of the computed letter once, then clears
     * it.
     */
    String pendingLetter;
    Handler uiHandler;
    private BroadcastReceiver receiver;
    private int screenWidth;
    private InputMethodManager inputMethodManager;
    StoreRankItem storeRankItem;
    private ImageView backButton;
    RelativeLayout backLayout;
    private TextView titleView;
    ProgressDialog progressDialog;
    /**
     * Set from the "isSend" extra; presentMode comes from "isPresent". Either one shows the bottom
     * bar, enables multi-select and adds the select-all menu.
     */
    boolean sendMode;
    boolean presentMode;
    Button clearButton;// Empty list of recipients
    Button addButton;
    private MessageItem forwardMsgItem;
    private ListViewIndexScrollbar indexScrollbar; // index scroll bar
    String animId;
    String animName;

    /**
     * Returns true only when a view has focus, has a window token, the input method is active and
     * the hide call succeeds; otherwise it returns false. The manager is fetched again on each
     * call.
     */
    private boolean hideSoftKeyboard() {
        if (this.getCurrentFocus() != null) {
            IBinder token = this.getCurrentFocus().getWindowToken();
            inputMethodManager = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (token != null && inputMethodManager != null && inputMethodManager.isActive()) {
                return inputMethodManager.hideSoftInputFromWindow(token,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return false;
    }

    /**
     * Fuzzy query to match the contacts
     *
     * @param callback receives the result message
     * @param keyword  text to search for
     * @return matching friends
     */
    public final Vector searchByKeyword(Handler callback, String keyword) {
        // A null keyword becomes "", which every string contains, so all friends match and the
        // empty-keyword branch below runs.
        String ckeyword = "";
        if (keyword != null) {
            ckeyword = keyword;
        }
        ErrorLogger.log(TAG + "searchLikeKeyword");
        long start = System.currentTimeMillis();
        FriendItem item = null;
        Vector result = new Vector();

        // The application map's lock is held for the whole clone, filter and post, so other code
        // locking the same map waits until the message is sent.
        synchronized (MyApplication.getInstance().friendsMap) {
            friendsMap = (LinkedHashMap) MyApplication.getInstance().friendsMap.clone();
            if (friendsMap != null && friendsMap.size() > 0) {
                // An interrupt on the calling thread ends the loop early; the partial result is
                // still posted below.
                for (Iterator it = friendsMap.entrySet().iterator(); !Thread
                        .currentThread().isInterrupted() && it.hasNext(); ) {
                    try {
                        Map.Entry entry = (Map.Entry) it.next();
                        item = (FriendItem) entry.getValue();
                        // Phone and name are matched case-sensitively against the raw keyword;
                        // pinyin, initials and spelling against the lower-cased keyword. For
                        // example, "ZS" matches a friend whose initials contain "zs".
                        if (item.phoneNumber.indexOf(ckeyword) != -1 || item.name.indexOf(ckeyword) != -1 || item.pinyin.indexOf(ckeyword.toLowerCase()) != -1 ||
                                item.initials.indexOf(ckeyword.toLowerCase()) != -1 || item.spelling.indexOf(ckeyword.toLowerCase()) != -1 ) {
                            result.add(item);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The message is sent only when the map is non-empty; for an empty map the
                // callback gets nothing and an empty Vector is returned.
                Message msg = new Message();
                // what is 0 for the full list, which also reloads allFriends, and 1 for a filtered
                // search; obj is the matching Vector either way.
                if("".equals(ckeyword)) {
                    allFriends = ContactUtils.loadFriends();
                    msg.what = 0;
                } else {
                    msg.what = 1;
                }
                msg.obj = result;
                callback.sendMessage(msg);
                ErrorLogger.log("searchByKeyword time:" + (System.currentTimeMillis() - start));
            }
        }
        return result;
    }

    public final void refreshList() {
        friendsAdapter.notifyDataSetChanged();
    }

    /**
     * numbers holds one number or several joined by commas. In present mode, text and sendMessage
     * are unused: a progress dialog shows while PresentTask runs on a new thread, and
     * PresentResultCallback receives its result. Otherwise the message is sent directly.
     */
    public final void sendTo(String numbers, String text, MessageItem sendMessage) {
        if (presentMode) {
            Handler handler = new Handler(new PresentResultCallback(this));
			/* progress bar */
            progressDialog.show();
            new Thread(new PresentTask(this, numbers, handler)).start();
        } else {
            // Forward mode is checked first, so it wins when animation extras are also present; it
            // replaces the caller's sendMessage with the forwarded item.
            if (forwardMode) {
                forwardMsgItem.setPhoneNumber(numbers);
                forwardMsgItem.setContent(text);
                forwardMsgItem.setReadStatus(-1);
                forwardMsgItem.setMsgState(0);
                int msgType = forwardMsgItem.getMsgType();
                // A positive type is negated, for example 3 becomes -3; zero or negative types are
                // kept.
                if (msgType > 0) {
                    msgType = -msgType;
                }
                forwardMsgItem.setMsgType(msgType);
                sendMessage = forwardMsgItem;
            } else if (animMode) {
                sendMessage.setPhoneNumber(numbers);
                sendMessage.setContent(text);
                setAnimation(sendMessage);
            }
            // several recipients are separated by commas
            if (numbers.contains(",")) {
                ToastUtil.showText(FriendsActivity.this, "消息逐条发送中...");
                MessageSender.sendOneByOne(sendMessage, FriendsActivity.this);
            } else {
                Intent intent = new Intent();
                intent.setClass(FriendsActivity.this, ChatDialogActivity.class);
                intent.putExtra("msgItem", sendMessage);
                startActivity(intent);
                this.finish();
            }

        }
    }

    /**
     * Makes the message an animation message (type -4) for the chosen animation.
     */
    final void setAnimation(MessageItem message) {
        // The animation file is animId plus ".is" in the app's private files directory; for
        // example, id "12" resolves to files/12.is. The image path comes from the "LocalImgPath"
        // extra and may be null.
        message.setAnimName(animName);
        message.setLocalImgPath(getIntent().getStringExtra("LocalImgPath"));
        message.setAnimId(animId);
        message.setAnimPath(this.getFileStreamPath(animId + ".is").getAbsolutePath());
        message.setReadStatus(-1);
        message.setMsgState(0);
        message.setMsgType(-4);
        message.setStoreRankItem(storeRankItem);
    }

	/*
	 * Click Add Friends
	 */
    public final void showAddFriendDialog() {
        // Resets pendingAdd before a new dialog opens. The dialog width is screenWidth minus 100,
        // for example 720 gives 620 px. The keyboard is forced visible, and a touch outside does
        // not close the dialog, so only the two buttons end it.
        pendingAdd = false;
        Dialog dialog = new Dialog(this, R.style.CustomTheme_Dialog);
        View addFriendView = View.inflate(this, R.layout.view_dialog_add_friend,
                null);
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.setContentView(addFriendView, new ViewGroup.LayoutParams(
                screenWidth - 100, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(false);
        Button cancelButton = (Button) addFriendView
                .findViewById(R.id.addFriend_negative);
        Button okButton = (Button) addFriendView
                .findViewById(R.id.addFriend_positive);
        EditText nameView = (EditText) addFriendView
                .findViewById(R.id.addFriend_name);
        EditText phoneNumView = (EditText) addFriendView
                .findViewById(R.id.addFriend_phoneNum);
        cancelButton.setOnClickListener(new DialogCancelListener(this, dialog));
        // AddFriendListener receives both input fields and the dialog, so it reads the entered
        // name and number itself.
        okButton.setOnClickListener(new AddFriendListener(this, nameView, phoneNumView, dialog));
        dialog.show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Compares the event's X and Y against phoneLayout's position in the window. Points
        // strictly inside leave the keyboard alone; points on the edge or outside hide it. The
        // event is always passed on to super.
        int[] location = new int[2];

        if (phoneLayout != null) {
            phoneLayout.getLocationInWindow(location);
            int x = location[0];
            int y = location[1];

            int viewWidth = phoneLayout.getWidth();
            int viewHeight = phoneLayout.getHeight();

            float eventY = e.getY();
            float eventX = e.getX();
            // hide the keyboard when touching outside the phone number layout
            if ((eventY > y && eventY < (y + viewHeight))
                    && (eventX > x && eventX < x + viewWidth)) {
            } else {
                hideSoftKeyboard();
            }
        }

        return super.dispatchTouchEvent(e);
    }

    /**
     * Always returns false. A friend whose isCmcc is false gets a prompt and nothing else happens.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        ErrorLogger.log(TAG + "position>>" + childPosition);
        FriendItem item = (FriendItem) friendsAdapter.getChild(groupPosition, childPosition);
        if (sendMode || presentMode) {
            // toggle the selection of the clicked friend
            if (parent == friendsListView) {
                if (!item.isCmcc) {
                    ToastUtil.showResource(FriendsActivity.this, R.string.no_cmcc_num_prompt);
                    return false;
                }
                // Selection is kept in the adapter's selectedItems keyed by friend id, so a second
                // click on the same friend removes it.
                String key = item.id;
                if (this.friendsAdapter.selectedItems.containsKey(key)) {
                    this.friendsAdapter.selectedItems.remove(key);
                } else {
                    this.friendsAdapter.selectedItems.put(key, item);
                }
                // The row's checkbox is found by its friend-id tag. When the row is not attached,
                // the lookup gives null and only the map changes.
                View view = friendsListView.findViewWithTag(key);
                if (view != null && view instanceof CheckBox) {
                    ((CheckBox) view).setChecked(this.friendsAdapter.selectedItems.containsKey(key));
                }
            }
        } else {
            if (parent == friendsListView) {
                if (!item.isCmcc) {
                    ToastUtil.showResource(FriendsActivity.this, R.string.no_cmcc_num_prompt);
                    return false;
                }
                // Outside the selection modes, a click opens a chat with this friend's number;
                // failures are printed and swallowed.
                String friendMobileNo = item.phoneNumber;
                // 直接跳转到该用户聊天窗口
                try {
                    MessageItem msgItem = new MessageItem();
                    msgItem.setPhoneNumber(friendMobileNo);
                    ChatLauncher.openChat(this, msgItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ErrorLogger.log(TAG + "onCreate");
        setContentView(R.layout.contact_activity);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Kept for the add-friend dialog width.
        screenWidth = wm.getDefaultDisplay().getWidth();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        instance = this;
        // connect controls
        friendsListView = (ExpandableListView) findViewById(R.id.friends_expandable_listview);
        indexScrollbar = (ListViewIndexScrollbar) findViewById(R.id.friends_indexScrollbar);
        sendButton = (Button) findViewById(R.id.friends_sendButton);
        clearButton = (Button) findViewById(R.id.friends_clearButton);
        backLayout = (RelativeLayout) findViewById(R.id.goback_layout);
        backButton = (ImageView) findViewById(R.id.btn_goback);
        backButton.setImageResource(R.drawable.goback_friends_ic);
        addButton = (Button) findViewById(R.id.friends_add);
        bottomBar = (LinearLayout) findViewById(R.id.friends_bar_bottom);
        sendButton.setOnClickListener(new ButtonClickListener(this));
        clearButton.setOnClickListener(new ButtonClickListener(this));
        backLayout.setOnClickListener(new ButtonClickListener(this));
        addButton.setOnClickListener(new ButtonClickListener(this));
        titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText(R.string.main_tab_friends);
        phoneLayout = findViewById(R.id.friends_phoneNum_layout);
        phoneInput = (AutoCompleteTextView) findViewById(R.id.friends_phoneNum);
        phoneInput.addTextChangedListener(new PhoneTextWatcher(this));
        friendsAdapter = new FriendsAdapter(this);// Initialization adapter
        // Initialize the popup window
        popupContentView = View.inflate(this, R.layout.friends_popupview_contacts, null);
        popupContentView.setOnTouchListener(this);
        popupWindow = new PopupWindow(this);
        popupWindow.setContentView(popupContentView);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);// Set the popup layout width and height
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // The popup's touches go through PopupTouchInterceptor; touches on its content view reach
        // onTouch below.
        popupWindow.setTouchInterceptor(new PopupTouchInterceptor(this));// Pop window interception of the touch event
        friendsListView.setAdapter(friendsAdapter);
        friendsListView.setOnChildClickListener(this);
        friendsListView.setOnScrollListener(this);
        // Layer letter to be displayed
        letterOverlay = new LetterOverlay(this);
        indexScrollbar.setListView(friendsListView);
        // The scrollbar gets the same adapter as the list so its letter index matches the rows
        // shown.
        indexScrollbar.setListAdapter(friendsAdapter);
        indexScrollbar.setOnLetterTouch(new LetterTouchListener(this));
        // Judging from the other pages to the push
        Intent intent = getIntent();
        sendMode = intent.getBooleanExtra("isSend", false);
        presentMode = intent.getBooleanExtra("isPresent", false);
        animId = intent.getStringExtra("AnimID");
        animName = intent.getStringExtra("AnimName");
        storeRankItem = (StoreRankItem) intent.getSerializableExtra("StoreRankListItem");
        // Animation mode needs both AnimID and AnimName; forward mode needs the forwardMsgItem
        // extra.
        if (animId != null && animName != null) animMode = true;
        else animMode = false;
        forwardMsgItem = (MessageItem) intent.getSerializableExtra("forwardMsgItem");
        if (forwardMsgItem != null)
            forwardMode = true;
        else
            forwardMode = false;
        // The modes are read before this point, so selection is enabled only when launched for
        // sending or presenting.
        if (sendMode || presentMode) {
            bottomBar.setVisibility(View.VISIBLE);
            friendsAdapter.enableSelection();
        }
        // Load data
        ErrorLogger.debug(TAG, "loadAdapter");
        // uiHandler must exist before InitTask is started, because the task is given it.
        uiHandler = new Handler(new InitHandlerCallback(this));
        friendsMap = (LinkedHashMap) MyApplication.getInstance().friendsMap.clone();
        new InitTask(this, uiHandler).execute(new String[]{initAction, ""});
        // Refresh list broadcast
        receiver = new SyncReceiver(this);
        registerReceiver(receiver, new IntentFilter(
                AppConstants.ACTION_FRIENDS_CHANGED));
        // Created last in onCreate; sendTo in present mode shows it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在赠送动画...");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The select-all and select-none menu appears only in the selection modes; its items call
        // the adapter.
        if (sendMode || presentMode) {
            getMenuInflater().inflate(R.menu.activity_friends, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ErrorLogger.log(TAG + "onDestroy");
        // Unregisters the receiver registered in onCreate; the letter overlay is then released.
        unregisterReceiver(receiver);
        if (letterOverlay != null) {
            letterOverlay.release();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.menu_select_all:
                ErrorLogger.debug(TAG, "menu_select_all");
                friendsAdapter.selectAll();
                break;
            case R.id.menu_select_none:
                ErrorLogger.debug(TAG, "menu_select_none");
                friendsAdapter.selectNone();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ErrorLogger.log(TAG + "onPause");
        if (letterOverlay != null) {
            letterOverlay.pause();
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        hideSoftKeyboard();
    }

    @Override
    protected void onResume() {
        ErrorLogger.log(TAG + "onResume");
        if (letterOverlay != null) {
            // Re-enables the overlay; onScroll does nothing while active is false.
            letterOverlay.active = true;
        }
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        ErrorLogger.log(TAG + "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Only a two-group adapter is handled. With any other group count, currentLetter stays
        // '\0' and that is what is shown.
        if (letterOverlay == null || !letterOverlay.active) {
            return;
        }
        currentLetter = '\0';
        if (friendsAdapter.getGroupCount() == 2) {
            // Two header rows are added to group 0's children to get the first flat position of
            // group 1. For example, with 3 children in group 0, start is 5; firstVisibleItem 8
            // with 6 visible rows gives middle row 11 and child 6.
            int start = this.friendsAdapter.getChildrenCount(0) + 2;
            if (firstVisibleItem < start) {
                return;
            }
            try {
                int childPosition = (firstVisibleItem + visibleItemCount / 2)
                        - (friendsAdapter.getChildrenCount(0) + 2);

                // A middle row outside group 1 leaves the overlay unchanged.
                if (childPosition >= 0
                        && childPosition < friendsAdapter.getChildrenCount(1)) {
                    FriendItem item = (FriendItem) friendsAdapter.getChild(1,
                            childPosition);
                    this.currentLetter = item.name.charAt(0);
                } else
                    return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The overlay is shown again only when it is hidden and the letter differs from the last
        // one.
        if (!letterOverlay.showing && this.currentLetter != previousLetter) {
            this.letterOverlay.show();
        }
        String toShowContent = "";
        if (pendingLetter != null && !pendingLetter.equals(""))
            toShowContent = pendingLetter;
        else
            toShowContent = Character.valueOf(currentLetter).toString();
        this.letterOverlay.setLetter(toShowContent);
        this.letterOverlay.refresh();
        // Each scroll event re-arms the hide timer, so the overlay stays up while scrolling
        // continues.
        this.letterOverlay.scheduleHide();
        pendingLetter = "";
        this.previousLetter = this.currentLetter;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent e) {
        // Any touch action on the popup content opens a chat with the raw text typed in
        // phoneInput. Returning false leaves the event unconsumed.
        if (view.equals(popupContentView)) {
            String number = phoneInput.getText().toString();
            // Jump to the user chat window
            try {
                MessageItem msgItem = new MessageItem();
                msgItem.setPhoneNumber(number);
                ChatLauncher.openChat(FriendsActivity.this, msgItem);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return false;
    }

}
