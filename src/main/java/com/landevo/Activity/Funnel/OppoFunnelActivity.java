/*
 * Opens the opportunity funnel screen. startAction nests the caller's Bundle under the "date"
 * extra. The class gives BaseFunnelActivity an OppoFunFragment built from a Bundle, a fixed title,
 * and the blue page drawables for the default and selected states.
 */
package com.landevo.Activity.Funnel;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.landevo.Fragment.CRM.OppoFunFragment;
import com.landevo.R;

public class OppoFunnelActivity extends BaseFunnelActivity<OppoFunFragment> {

    public static void startAction(Context activity, Bundle bundle) {
        Intent intent = new Intent(activity, OppoFunnelActivity.class);
        intent.putExtra("date", bundle);
        activity.startActivity(intent);
    }

    @Override
    protected OppoFunFragment createFragment(Bundle bundle) {
        // Each call builds a new fragment from whatever Bundle it receives.
        return OppoFunFragment.newInstance(bundle);
    }

    @Override
    protected String setTitle() {
        return "商机漏斗";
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
