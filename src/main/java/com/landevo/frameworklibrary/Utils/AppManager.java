/*
 * Keeps one process-wide stack of live activities, oldest at index 0 and newest last, so any code
 * can finish the top screen, every screen of a class, all but the bottom few, or all of them.
 * Activities join through addActivity and leave through removeActivity or the finish methods. The
 * finish methods take an activity off the stack before finishing it, so a later removeActivity for
 * it finds nothing to remove. The single instance is made lazily on first use.
 */
package com.landevo.frameworklibrary.Utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity栈管理，最后加入的Activity在栈顶
 */
public class AppManager {

    private static AppManager sInstance;

    /**
     * Adding one activity twice lists it twice, and remove drops only its first occurrence.
     */
    private Stack<Activity> mActivityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        if (sInstance == null) {
            synchronized (AppManager.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each making an instance.
                if (sInstance == null) {
                    sInstance = new AppManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 添加Activity到栈顶
     */
    public void addActivity(Activity activity) {
        mActivityStack.add(activity);
    }

    /**
     * Takes a destroyed activity off the stack without finishing anything, so an activity closed
     * by the system back key does not stay on top.
     */
    public void removeActivity(Activity activity) {
        mActivityStack.remove(activity);
    }

    /**
     * 结束栈顶的Activity
     */
    public void finishTopActivity() {
        if (!mActivityStack.isEmpty()) {
            finishActivity(mActivityStack.lastElement());
        }
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            // Removing before finishing is what makes the loops that re-read lastElement shrink
            // the stack and end; an activity already finishing is removed but not finished again.
            mActivityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 结束指定类名的所有Activity
     */
    public void finishActivity(Class<?> cls) {
        // Walks from the top down, so removing a match does not shift the indexes still to visit.
        for (int i = mActivityStack.size() - 1; i >= 0; i--) {
            Activity activity = mActivityStack.get(i);
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 获取指定类名的Activity，没有时返回null
     */
    public Activity getActivity(Class<?> cls) {
        // Exact class match from the bottom up, so the oldest instance is returned and subclasses
        // never match.
        for (Activity activity : mActivityStack) {
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 只保留栈底的count个Activity，其余的全部结束
     */
    public void finishLeftActivity(int count) {
        // With 5 screens and count 2, the top 3 are finished, top first; a count of 0 or less
        // empties the stack.
        while (mActivityStack.size() > count) {
            finishActivity(mActivityStack.lastElement());
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        while (!mActivityStack.isEmpty()) {
            finishActivity(mActivityStack.lastElement());
        }
    }
}
