package com.facebook.react;

import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for React Native's ReactFragmentActivity, which cannot run on this host. It is a plain
 * support FragmentActivity; no JavaScript bundle is loaded.
 */
public abstract class ReactFragmentActivity extends FragmentActivity {

    protected String getMainComponentName() {
        return null;
    }
}
