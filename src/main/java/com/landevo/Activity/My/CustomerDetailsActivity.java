package com.landevo.Activity.My;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.landevo.Bean.My.CustomerSBean;
import com.landevo.Fragment.My.CustomerSFragment;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.baselibrary.Http.HttpUtils;

/**
 * 客户细分详情：新建（"IsNew"）或编辑一个客户细分 ("CustomerSBean"). "comForm" "1" opens another
 * user's segment read-only. With the tool bundle (OT_ID 17) and a user level above 0 the segment's
 * tools are listed below, reloaded when a tool is saved. A save broadcasts
 * CustomerSFragment.REFRESH_CUSTOMERS.
 */
public class CustomerDetailsActivity extends SubdivideDetailsActivity {
    private CustomerSBean.DataBean mSegment;

    public CustomerDetailsActivity() {
        // Passes this screen's layout, its title, the ids of the name and description fields, and
        // the action broadcast after a save.
        super(R.layout.activity_customer_details, "客户细分", R.id.et_segment_name, R.id.et_segment_msg,
                CustomerSFragment.REFRESH_CUSTOMERS);
    }

    public static void startAction(Context context, Bundle bundle) {
        Intent intent = new Intent(context, CustomerDetailsActivity.class);
        intent.putExtra("date", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void showItem(Bundle bundle) {
        // Read only when editing; the bundle must then hold "CustomerSBean".
        mSegment = (CustomerSBean.DataBean) bundle.getSerializable("CustomerSBean");
        mEtName.setText(mSegment.getCs_Name());
        mEtMsg.setText(mSegment.getCs_Discription());
    }

    /**
     * 新建用 /customerSegment/addSegment，编辑用 /customerSegment/updateSegment
     */
    @Override
    protected void saveRequest(HttpUtils http, String name, String msg) {
        // These parameter names are the server's keys and must keep their exact spelling.
        http.addParam("CS_Name", name)
                .addParam("CS_Discription", msg);
        if (mIsNew) {
            http.url(MyApplication.IP + "/customerSegment/addSegment");
        } else {
            // Only an edit sends the id, as text: 12 becomes "12".
            http.url(MyApplication.IP + "/customerSegment/updateSegment")
                    .addParam("CS_ID", "" + mSegment.getCs_ID());
        }
    }
}
