/*
 * Opens the sales activity analysis screen. startAction nests the caller's Bundle under the "date"
 * extra. The class gives BaseFunnelActivity a TaskHTFragment, a fixed title, and the white page
 * drawables for the default and selected states.
 */
package com.landevo.Activity.Funnel;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.landevo.Fragment.CRM.TaskHTFragment;
import com.landevo.R;

public class TaskHTActivity extends BaseFunnelActivity<TaskHTFragment> {

    public static void startAction(Context activity, Bundle bundle) {
        Intent intent = new Intent(activity, TaskHTActivity.class);
        intent.putExtra("date", bundle);
        activity.startActivity(intent);
    }

    @Override
    protected TaskHTFragment createFragment(Bundle bundle) {
        // Each call builds a new fragment from whatever Bundle it receives.
        return TaskHTFragment.newInstance(bundle);
    }

    @Override
    protected String setTitle() {
        return "销售活动分析";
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
