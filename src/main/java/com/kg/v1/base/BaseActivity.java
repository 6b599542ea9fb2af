package com.kg.v1.base;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the com.kg line's activities.
 */
public class BaseActivity extends FragmentActivity {
}
