/*
 * Shows fragments inside one container view: add commits a plain add, while switchFragment hides
 * every fragment the manager holds and then shows or adds the requested one in a single
 * transaction.
 */
package com.landevo.baselibrary.FragmentUtils;

import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * Fragment的管理类
 */

public class FragmentHelper {
    private FragmentManager mManager;
    private int mContainerViewId;

    public FragmentHelper(@Nullable FragmentManager manager, @IdRes int containerViewId) {
        mContainerViewId = containerViewId;
        mManager = manager;

    }

    public void add(Fragment fragment)
    {
        FragmentTransaction transaction = mManager.beginTransaction();
        transaction.add(mContainerViewId,fragment);
        transaction.commit();
    }

    public void switchFragment(Fragment fragment)
    {
        FragmentTransaction transaction = mManager.beginTransaction();
        //先隐藏所有的Fragment
        List<Fragment> chidFragments = mManager.getFragments();
        for (Fragment childFragment : chidFragments)
        {
           transaction.hide(childFragment);
        }
        // The target was hidden in the loop above too; the later show in the same transaction
        // leaves it visible.
        if(fragment.isAdded())
        {
            transaction.show(fragment);
        }
        else{
            transaction.add(mContainerViewId,fragment);
        }
        // Does not throw if the activity state is already saved, but the change can then be lost
        // on restore.
        transaction.commitAllowingStateLoss();
    }
}
