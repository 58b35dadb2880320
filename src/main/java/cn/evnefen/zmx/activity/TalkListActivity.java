/*
 * Lists the latest message of each phone number, newest first. The live instance is exposed
 * through a static field so other code can call refresh.
 */
package cn.evnefen.zmx.activity;

import android.os.Bundle;
import android.widget.ListView;

import cn.evnefen.zmx.R;
import cn.evnefen.zmx.util.MessageSender;

public class TalkListActivity extends BaseActivity {
    public static TalkListActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talk_list);
        instance = this;
        refresh();
    }

    @Override
    protected void onDestroy() {
        // Cleared on destroy so the static field does not hold a finished activity.
        instance = null;
        super.onDestroy();
    }

    /**
     * The inner query keeps each phone's highest id, so a number with three messages shows only
     * its last one, as "phone: content".
     */
    public void refresh() {
        ((ListView) findViewById(R.id.talk_listview)).setAdapter(MessageSender.rows(this,
                "SELECT phone || ': ' || content FROM messages WHERE id IN "
                        + "(SELECT MAX(id) FROM messages GROUP BY phone) ORDER BY id DESC"));
    }
}
