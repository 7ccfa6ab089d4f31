package com.brivirel.appmessages;

import android.app.Activity;

/**
 * The base of the messages screens.
 */
public class BaseActivity extends Activity {
}
