/*
 * Funnel screen whose pages are CustomerFunFragment instances, titled 客户漏斗 and using the blue dot
 * drawables; loading and paging come from BaseFunnelActivity.
 */
package com.landevo.Activity.Funnel;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.landevo.Fragment.CRM.CustomerFunFragment;
import com.landevo.R;

public class CustomerFunActivity extends BaseFunnelActivity<CustomerFunFragment> {

    /**
     * Opens this screen with the caller's bundle under "date", the key initDate reads; the bundle
     * needs a "type" entry.
     */
    public static void startAction(Context activity, Bundle bundle) {
        Intent intent = new Intent(activity, CustomerFunActivity.class);
        intent.putExtra("date", bundle);
        activity.startActivity(intent);
    }

    @Override
    protected CustomerFunFragment createFragment(Bundle bundle) {
        return CustomerFunFragment.newInstance(bundle);
    }

    @Override
    protected String setTitle() {
        return "客户漏斗";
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
