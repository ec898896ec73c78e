package com.facebook.react;

import android.app.Activity;

/**
 * Stand-in for React Native's ReactActivity, which cannot run on this host. It is a plain
 * Activity; no JavaScript bundle is loaded. Subclasses name their component as before.
 */
public abstract class ReactActivity extends Activity {

    protected String getMainComponentName() {
        return null;
    }
}
