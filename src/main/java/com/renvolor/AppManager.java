package com.renvolor;

import android.app.Activity;

import com.renvolor.activity.MainFragmentActivity;

import java.util.Stack;

/**
 * The stack of open screens.
 */
public class AppManager {
    /**
     * Shared by the whole process, in the order the screens were added; the newest screen is last.
     */
    private static final Stack<Activity> activityStack = new Stack<Activity>();

    public static void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Takes the screen off the stack and finishes it if it is still running.
     */
    public static void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes this screen and the screens below it down to the main screen, which stays.
     */
    public static void finishCurrentBeforeActivity(Activity activity) {
        // Walks down from this screen. A screen that is not in the stack gives index -1, so
        // nothing is finished.
        for (int i = activityStack.indexOf(activity); i >= 0; i--) {
            Activity a = activityStack.get(i);
            if (a instanceof MainFragmentActivity) {
                break;
            }
            // Removing entry i leaves the entries below it in place, so i - 1 is still the next
            // screen down.
            finishActivity(a);
        }
    }

    /**
     * Finishes the main screen, wherever it stands in the stack, and then this screen.
     */
    public static void finishMainFragmentActivity(Activity activity) {
        // Iterates over a copy because finishActivity removes entries from the stack during the
        // loop.
        for (Activity a : activityStack.toArray(new Activity[0])) {
            if (a instanceof MainFragmentActivity) {
                finishActivity(a);
            }
        }
        finishActivity(activity);
    }
}
