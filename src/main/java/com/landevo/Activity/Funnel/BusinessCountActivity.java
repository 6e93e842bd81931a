/*
 * Funnel screen whose pages are BusinessCountFragment instances, titled 商机历史统计 and using the blue
 * dot drawables; loading and paging come from BaseFunnelActivity.
 */
package com.landevo.Activity.Funnel;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.landevo.Fragment.CRM.BusinessCountFragment;
import com.landevo.R;

public class BusinessCountActivity extends BaseFunnelActivity<BusinessCountFragment> {

    /**
     * Opens this screen with the caller's bundle under "date", the key initDate reads; the bundle
     * needs a "type" entry.
     */
    public static void startAction(Context activity, Bundle bundle) {
        Intent intent = new Intent(activity, BusinessCountActivity.class);
        intent.putExtra("date", bundle);
        activity.startActivity(intent);
    }

    @Override
    protected BusinessCountFragment createFragment(Bundle bundle) {
        return BusinessCountFragment.newInstance(bundle);
    }

    @Override
    protected String setTitle() {
        return "商机历史统计";
    }

    @Override
    protected Drawable setDefaultDrawable() {
        return getResources().getDrawable(R.mipmap.blue_page);
    }

    @Override
    protected Drawable setSelectorDrawable() {
        return getResources().getDrawable(R.mipmap.blue_page_select);
    }
}
