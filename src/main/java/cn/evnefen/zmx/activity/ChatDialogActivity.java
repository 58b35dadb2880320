/*
 * Shows one conversation. The phone number comes from the MessageItem in the launching intent.
 * Every stored message for that number is listed in id order, and typed text is sent as a new
 * message. Each send goes through MessageSender, which records the message in the database. The
 * list is then rebuilt from a fresh query.
 */
package cn.evnefen.zmx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.evnefen.zmx.R;
import cn.evnefen.zmx.model.MessageItem;
import cn.evnefen.zmx.util.MessageSender;
import cn.evnefen.zmx.util.ToastUtil;

public class ChatDialogActivity extends BaseActivity implements View.OnClickListener {
    private String phoneNumber;
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_dialog);
        MessageItem item = (MessageItem) getIntent().getSerializableExtra("msgItem");
        // The intent has to carry a "msgItem" extra, as ChatLauncher.openChat supplies;
        // phoneNumber stays fixed for the life of the screen.
        phoneNumber = item.getPhoneNumber();
        setTitle(phoneNumber);
        input = (EditText) findViewById(R.id.chat_input);
        findViewById(R.id.chat_send).setOnClickListener(this);
        // A handed message with something in it that is still to be sent goes out now.
        String content = item.getContent();
        // With state 0, an animation name alone is enough even when content is null or empty.
        if (item.getMsgState() == 0 && (content != null && content.length() > 0 || item.getAnimName() != null)) {
            MessageSender.send(item, this);
        }
        showMessages();
    }

    @Override
    public void onClick(View v) {
        String text = input.getText().toString();
        // Whitespace-only input is refused, but text that passes is sent untrimmed.
        if (text.trim().length() == 0) {
            ToastUtil.showResource(this, R.string.empty_msg_prompt);
            return;
        }
        MessageItem item = new MessageItem();
        item.setPhoneNumber(phoneNumber);
        item.setContent(text);
        MessageSender.send(item, this);
        // The field is cleared only after the send call returns.
        input.setText("");
        showMessages();
    }

    /**
     * Each call replaces the adapter with a new one built from the database, so a message counts
     * only once MessageSender has stored it.
     */
    private void showMessages() {
        ((ListView) findViewById(R.id.chat_list)).setAdapter(MessageSender.rows(this,
                "SELECT content FROM messages WHERE phone = ? ORDER BY id", phoneNumber));
    }
}
