/*
 * Pages through one fragment per entry of mDataBeans and shows a row of dots that tracks the
 * current page. initDate reads the "type" from the "date" bundle. getShare then asks the server
 * for the current user's workers, and parse turns the reply and that type into mDataBeans. setView
 * builds one fragment per entry via the subclass's createFragment, puts them in the ViewPager and
 * adds the dots, and onPageSelected moves the highlighted dot as pages change. Subclasses supply
 * only the fragment, the title and the two dot drawables.
 */
package com.landevo.Activity.Funnel;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.landevo.APPBaseActivity;
import com.landevo.Activity.Adapter.FragmentViewPagerAdapter;
import com.landevo.Bean.FollowBean;
import com.landevo.Fragment.BaseFragment;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.SP;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.WindowUtils;
import com.landevo.Widget.DotIndicator;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFunnelActivity<T extends BaseFragment> extends APPBaseActivity implements ViewPager.OnPageChangeListener {
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.vp_customer)
    ViewPager mViewPager;
    @BindView(R.id.dot_content)
    LinearLayout mDotContent;
    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    /**
     * Page sources in display order; each entry becomes one fragment, and the whole list is also
     * handed to every fragment.
     */
    ArrayList<FollowBean.DataBean> mDataBeans;
    List<Fragment> mFragments;
    private FragmentViewPagerAdapter mAdapter;
    /**
     * Dot diameter in dp, converted to pixels in addDot.
     */
    private int dotSize = 11;
    /**
     * Index of the dot currently drawn as selected; it starts at 0 because addDot highlights the
     * first dot.
     */
    private int previousPosition = 0;
    /**
     * Filled only when type is "1"; parse then shows just this one entry.
     */
    private FollowBean.DataBean mFollowBean;
    /**
     * Mode from the launching bundle; parse treats "0", "1" and any other value differently.
     */
    private String mType;

    @Override
    protected void initTheme() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_ht;
    }


    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext, toolbar);
        title.setText(setTitle());
        mDataBeans = new ArrayList<>();
        mFragments = new ArrayList<>();

    }

    @Override
    protected void initDate() {
        // Subclasses' startAction methods store the caller's bundle under "date". It must contain
        // "type", and the type must be read before getShare, because parse branches on it.
        Bundle bundle = getIntent().getBundleExtra("date");
        mType = bundle.getString("type");
        if (mType.equals("1")) {
            mFollowBean = (FollowBean.DataBean) bundle.getSerializable("FollowBean");
        }
        getShare();

    }

    @OnClick({R.id.iv_title_back})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back:
                AppManager.getInstance().finishTopActivity();
                break;
        }
    }

    /**
     * Fetches the workers under the current user, sent as leaderid. Only a successful reply
     * reaches parse, so an error leaves the pager without pages.
     */
    private void getShare() {
        String uid = StringUtils.getUid(mContext);
        HttpUtils.with(mContext)
                .get()
                .addParam("leaderid", uid)
                .url(MyApplication.IP + "/concern/getworkers")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {

                    }

                    @Override
                    public void Success(String d) {
                        parse(d);
                    }

                });

    }

    /**
     * Rebuilds mDataBeans from the reply and mType, then calls setView. Type "0" gives one 所有人
     * entry carrying the user's own uid with bean type "2". Type "1" gives only the passed-in
     * bean, marked "1". The server list is used only by the remaining case.
     */
    private void parse(String data) {
        Gson gson = new Gson();
        FollowBean followBean = gson.fromJson(data, FollowBean.class);
        List<FollowBean.DataBean> data1 = followBean.getData();
        mDataBeans.clear();
        if (mType.equals("0")) {
            FollowBean.DataBean dataBean = new FollowBean.DataBean();
            dataBean.setUid(Integer.parseInt(StringUtils.getUid(mContext)));
            dataBean.setWorkerid(Integer.parseInt(StringUtils.getUid(mContext)));
            dataBean.setUnickname("所有人");
            dataBean.setBeanType("2");
            mDataBeans.add(dataBean);
            setView();
        } else if (mType.equals("1")) {
            mFollowBean.setBeanType("1");
            mDataBeans.add(mFollowBean);
            setView();
        } else {
            if (data1 != null && data1.size() > 0) {
                FollowBean.DataBean dataBean = new FollowBean.DataBean();
                dataBean.setUid(Integer.parseInt(StringUtils.getUid(mContext)));//总监的uid
                dataBean.setWorkerid(Integer.parseInt(StringUtils.getUid(mContext)));//总监的uid
                dataBean.setUnickname("所有人");
                dataBean.setBeanType("2");
                mDataBeans.add(dataBean);
            }
            FollowBean.DataBean dataBean = new FollowBean.DataBean();
            dataBean.setUid(Integer.parseInt(StringUtils.getUid(mContext)));//自己的uid
            dataBean.setWorkerid(Integer.parseInt(StringUtils.getUid(mContext)));//自己的uid
            dataBean.setUnickname((String) SP.get(mContext, "name", ""));//自己的NAME
            dataBean.setBeanType("0");
            mDataBeans.add(dataBean);


            if (data1 != null && data1.size() > 0) {
                for (FollowBean.DataBean bean : data1) {
                    bean.setBeanType("1");
                }
                mDataBeans.addAll(data1);
            }
            setView();
        }
    }

    private void setView() {
        // Does nothing when the list is empty, so no adapter or dots are set up.
        if (mDataBeans.size() > 0) {
            mFragments.clear();
            for (FollowBean.DataBean bean : mDataBeans) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("DataBean", bean);
                // Every fragment gets the full list alongside its own entry.
                bundle.putSerializable("FollowBean", mDataBeans);
                mFragments.add(createFragment(bundle));
            }

            try {
                mAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mFragments);
                mViewPager.setAdapter(mAdapter);
                // A limit equal to the page count keeps every page's fragment alive instead of
                // recreating it when it is swiped away.
                mViewPager.setOffscreenPageLimit(mDataBeans.size());
                mViewPager.addOnPageChangeListener(this);
                addDot();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Adds one dot per fragment; the first uses the selected drawable, and the rest use the
     * default one with a 15 px left gap. Example: three pages give dots 0, 1 and 2 with only dot 0
     * highlighted, which matches previousPosition's start value.
     */
    private void addDot() {
        mDotContent.setGravity(Gravity.CENTER);
        for (int i = 0; i < mFragments.size(); i++) {
            DotIndicator dot = new DotIndicator(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(StringUtils.dip2px(mContext, dotSize), StringUtils.dip2px(mContext, dotSize));
            if (i != 0) {
                params.leftMargin = 15;
                dot.setDrawable(setDefaultDrawable());
            } else {
                dot.setDrawable(setSelectorDrawable());
            }
            params.gravity = Gravity.CENTER;
            dot.setLayoutParams(params);
            mDotContent.addView(dot);
        }
        mDotContent.getChildAt(0).setEnabled(true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The modulo maps the page to a dot index. Example: moving from page 0 to page 2 gives i =
        // 2, so dot 2 turns selected, dot 0 goes back to default, and previousPosition becomes 2.
        int i = position % mFragments.size();
        DotIndicator selector = (DotIndicator) mDotContent.getChildAt(i);
        DotIndicator old = (DotIndicator) mDotContent.getChildAt(previousPosition);
        selector.setDrawable(setSelectorDrawable());
        old.setDrawable(setDefaultDrawable());
        previousPosition = i;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Builds the page for one entry from the bundle made in setView.
     */
    abstract protected T createFragment(Bundle bundle);

    /**
     * Text shown in the toolbar title, set in initView.
     */
    abstract protected String setTitle();

    /**
     * Drawable for the dots of pages that are not current.
     */
    abstract protected Drawable setDefaultDrawable();

    /**
     * Drawable for the dot of the current page.
     */
    abstract protected Drawable setSelectorDrawable();
}
