/*
 * Common base for the app's screens; it adds nothing to Activity.
 */
package cn.evnefen.zmx.activity;

import android.app.Activity;

public class BaseActivity extends Activity {
}
