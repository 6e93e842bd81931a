/*
 * Funnel screen whose pages are CustomerHTFragment instances, titled 客户历史趋势 and using the white
 * dot drawables; loading and paging come from BaseFunnelActivity.
 */
package com.landevo.Activity.Funnel;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.landevo.Fragment.CRM.CustomerHTFragment;
import com.landevo.R;

public class CustomerHTActivity extends BaseFunnelActivity<CustomerHTFragment> {

    /**
     * Opens this screen with the caller's bundle under "date", the key initDate reads; the bundle
     * needs a "type" entry.
     */
    public static void startAction(Context activity, Bundle bundle) {
        Intent intent = new Intent(activity, CustomerHTActivity.class);
        intent.putExtra("date", bundle);
        activity.startActivity(intent);
    }

    @Override
    protected CustomerHTFragment createFragment(Bundle bundle) {
        return CustomerHTFragment.newInstance(bundle);
    }

    @Override
    protected String setTitle() {
        return "客户历史趋势";
    }

    @Override
    protected Drawable setDefaultDrawable() {
        return getResources().getDrawable(R.mipmap.white_page);
    }

    @Override
    protected Drawable setSelectorDrawable() {
        return getResources().getDrawable(R.mipmap.white_page_select);
    }


}
