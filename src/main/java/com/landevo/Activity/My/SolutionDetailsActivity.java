package com.landevo.Activity.My;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.landevo.Bean.My.SolutionBean;
import com.landevo.Fragment.My.SolutionFragment;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.baselibrary.Http.HttpUtils;

/**
 * 解决方案详情：新建（"IsNew"）或编辑一个解决方案 ("SolutionBean"). "comForm" "1" opens another
 * user's solution read-only. With the tool bundle (OT_ID 18) and a user level above 0 the
 * solution's tools are listed below, reloaded when a tool is saved. A save broadcasts
 * SolutionFragment.REFRESH_SOLUTION.
 */
public class SolutionDetailsActivity extends SubdivideDetailsActivity {
    private SolutionBean.DataBean mSolution;

    public SolutionDetailsActivity() {
        // Passes this screen's layout, its title, the ids of the name and description fields, and
        // the action broadcast after a save.
        super(R.layout.activity_solution_details, "解决方案", R.id.et_solution_name, R.id.et_solution_msg,
                SolutionFragment.REFRESH_SOLUTION);
    }

    public static void startAction(Context context, Bundle bundle) {
        Intent intent = new Intent(context, SolutionDetailsActivity.class);
        intent.putExtra("date", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void showItem(Bundle bundle) {
        // Read only when editing; the bundle must then hold "SolutionBean".
        mSolution = (SolutionBean.DataBean) bundle.getSerializable("SolutionBean");
        mEtName.setText(mSolution.getSolutionName());
        mEtMsg.setText(mSolution.getDiscription());
    }

    /**
     * 新建用 /solution/addSolution，编辑用 /solution/updateSolution
     */
    @Override
    protected void saveRequest(HttpUtils http, String name, String msg) {
        // These parameter names are the server's keys and must keep their exact spelling.
        http.addParam("solutionName", name)
                .addParam("discription", msg);
        if (mIsNew) {
            http.url(MyApplication.IP + "/solution/addSolution");
        } else {
            // Only an edit sends the id, as text: 12 becomes "12".
            http.url(MyApplication.IP + "/solution/updateSolution")
                    .addParam("solutionID", "" + mSolution.getSolutionID());
        }
    }
}
