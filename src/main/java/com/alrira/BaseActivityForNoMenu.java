package com.alrira;

import android.app.Activity;

/**
 * Base of the screens without the side menu.
 */
public class BaseActivityForNoMenu extends Activity {
}
