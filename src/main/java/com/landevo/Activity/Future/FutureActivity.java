/*
 * Opens the future-income-expectation screen on top of BaseFunnelActivity. It supplies a
 * FutureFragment built from the launch bundle, plus its title and two page drawables.
 */
package com.landevo.Activity.Future;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.landevo.Activity.Funnel.BaseFunnelActivity;
import com.landevo.Fragment.CRM.FutureFragment;
import com.landevo.R;

public class FutureActivity extends BaseFunnelActivity<FutureFragment> {

    /**
     * Uses the same "date" extra key as the other launchers, so the base class can read the bundle
     * back.
     */
    public static void startAction(Context context, Bundle bundle) {
        Intent intent = new Intent(context, FutureActivity.class);
        intent.putExtra("date", bundle);
        context.startActivity(intent);
    }

    @Override
    protected FutureFragment createFragment(Bundle bundle) {
        return FutureFragment.newInstance(bundle);
    }

    @Override
    protected String setTitle() {
        return "未来收入预期";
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
