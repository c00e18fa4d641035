/*
 * Keeps one shared list of activities, added on request and removed on request, so that finishAll
 * can finish all of them at once.
 */
package com.valtavo.msdk.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the SDK's activities and the game's, so that they can all be finished at once.
 */
public class ActivityUtils {
    /**
     * Created on first use under the class lock.
     */
    private static ActivityUtils instance;
    /**
     * Activities stay referenced here until removeActivity or finishAll.
     */
    private final List<Activity> mActivities = new ArrayList<>();

    public static synchronized ActivityUtils getInstance() {
        if (instance == null) {
            instance = new ActivityUtils();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // An activity added twice is held once.
        if (!mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    public void finishAll() {
        // Iterates over a copy, so the list can change while activities are finished; activities
        // already finishing are skipped.
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared whatever removeActivity calls happen later.
        mActivities.clear();
    }
}
