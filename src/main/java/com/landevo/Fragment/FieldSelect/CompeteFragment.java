/*
 * Shows the competitors of one opportunity. initView reads the opportunity id from the arguments,
 * sets up the list and loads it from /rader/getcompete, and parseCompete refills the shared
 * mCompeteList that the adapter draws. Tapping an entry opens CompeteDetailsActivity, and the add
 * button opens it without a compete_id. Deleting goes through a float menu and a confirm dialog to
 * /rader/deletecompete. After a delete or a CompeteBean event, the whole list reloads from the
 * server instead of being edited in place.
 */
package com.landevo.Fragment.FieldSelect;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.noober.menu.FloatMenu;
import com.landevo.APPBaseActivity;
import com.landevo.Activity.AddMsgActivity;
import com.landevo.Activity.BusinessInfo.CompeteDetailsActivity;
import com.landevo.Bean.BusinessInfo.CompeteInfoBean;
import com.landevo.Config.CodeConfig;
import com.landevo.Fragment.BaseFragment;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.DialogUtils;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.T;
import com.landevo.baselibrary.Adapter.CommonRecyclerAdapter;
import com.landevo.baselibrary.Adapter.MyRecyclerViewHolder;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 商机五要素之竞争对手. Lists the competitors of the opportunity in "propertyBean"; with
 * "interactivity" they can be added, edited (CompeteDetailsActivity) and deleted by long press.
 * CompeteDetailsActivity posts CompeteBean after a save, which reloads the list.
 */
public class CompeteFragment extends BaseFragment {
    @BindView(R.id.rv_compete_fragment_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_compete_fragment_add)
    TextView mTvAdd;
    @BindView(R.id.tv_compete_fragment_no_msg)
    TextView mTvNoMsg;

    /**
     * The opportunity id as text, taken from the arguments; the list request and the add screen
     * both use it.
     */
    private String mOid;
    /**
     * When true, the user can add competitors and long-press to delete them; it is read once from
     * the arguments in initView.
     */
    private boolean mInteractivity = true;
    /**
     * The same list object that the adapter was given. It is cleared and refilled, never replaced;
     * a new list would leave the adapter drawing the old one.
     */
    private List<CompeteInfoBean.DataBean> mCompeteList;
    private CompeteAdapter mAdapter;
    /**
     * Holds the menu currently shown; each long press creates a new one.
     */
    private FloatMenu mFloatMenu;

    public static CompeteFragment newInstance(Bundle bundle) {
        CompeteFragment fragment = new CompeteFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_compete;
    }

    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        // Precondition: the arguments must hold a propertyBean, or this line throws
        // NullPointerException.
        AddMsgActivity.PropertyBean propertyBean = (AddMsgActivity.PropertyBean) bundle.getSerializable("propertyBean");
        mOid = String.valueOf(propertyBean.getChangeFiled().getOid());
        mInteractivity = bundle.getBoolean("interactivity", true);
        if (!mInteractivity) {
            mTvAdd.setVisibility(View.GONE);
        }
        mCompeteList = new ArrayList<>();
        mAdapter = new CompeteAdapter(mContext, mCompeteList, R.layout.business_compete_list_item);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Nested scrolling is turned off so the list moves with an enclosing scrolling parent
        // instead of scrolling on its own.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(mAdapter);
        getCompete();
        // Registered here and unregistered in onDestroyView, so events trigger reloads only while
        // the view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initView. EventBus throws if the same subscriber
        // registers twice, which would happen when the view is recreated without this call.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 竞争对手保存后刷新
     */
    @Subscribe
    public void refresh(CompeteBean bean) {
        // Every CompeteBean post triggers a reload; the event carries no data, so it cannot say
        // which opportunity changed.
        getCompete();
    }

    @OnClick(R.id.tv_compete_fragment_add)
    void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("oid", mOid);
        // Unlike a tap on an entry, this sends no compete_id, only the opportunity id and these
        // two flags.
        bundle.putBoolean("isNew", false);
        bundle.putBoolean("isNewCompete", true);
        CompeteDetailsActivity.startAction(getActivity(), bundle);
    }

    private void getCompete() {
        HttpUtils.with(mContext)
                .get()
                .addParam("oid", mOid)
                .url(MyApplication.IP + "/rader/getcompete")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        // On failure the list keeps whatever it showed before.
                        T.showNetErr(mContext);
                    }

                    @Override
                    public void Success(String result) {
                        parseCompete(result);
                    }
                });
    }

    private void parseCompete(String result) {
        // Gson throws JsonSyntaxException on a malformed reply; a reply without data gives a null
        // list, which is handled below.
        CompeteInfoBean competeInfoBean = new Gson().fromJson(result, CompeteInfoBean.class);
        List<CompeteInfoBean.DataBean> data = competeInfoBean.getData();
        // Clearing first means a missing or empty data list empties the screen. For example, after
        // the last competitor is deleted the reload brings 0 entries and the list goes blank.
        mCompeteList.clear();
        if (data != null && data.size() > 0) {
            mCompeteList.addAll(data);
        }
        // With 3 entries the hint is hidden, and with 0 it shows.
        mTvNoMsg.setVisibility(mCompeteList.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    private void showDeleteDialog(final String compete_id) {
        DialogUtils.confirmDialog(mContext, "删除此竞争对手?", new DialogUtils.ButtonOnClick() {
            @Override
            public void sure() {
                deleteCompete(compete_id);
            }

            @Override
            public void cancel() {
            }
        });
    }

    private void deleteCompete(String compete_id) {
        HttpUtils.with(mContext)
                .get()
                .addParam("compete_id", compete_id)
                .url(MyApplication.IP + "/rader/deletecompete")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        T.show(mContext, "删除失败");
                    }

                    @Override
                    public void Success(String result) {
                        T.show(mContext, "删除成功");
                        // Reloading, rather than removing the row locally, keeps the list in the
                        // order the server returns.
                        getCompete();
                    }
                });
    }

    /**
     * Draws each competitor as its name above its analysis. Every row opens the details on tap,
     * and rows get a long-press delete only when the list is interactive.
     */
    private class CompeteAdapter extends CommonRecyclerAdapter<CompeteInfoBean.DataBean> {

        public CompeteAdapter(Context context, List<CompeteInfoBean.DataBean> date, int layouId) {
            super(context, date, layouId);
        }

        @Override
        public void convert(MyRecyclerViewHolder holder, final CompeteInfoBean.DataBean item, int position) {
            TextView upper = holder.getView(R.id.tv_dm_upper);
            TextView lower = holder.getView(R.id.tv_dm_lower);
            upper.setText(item.getOpponent_name());
            lower.setText(item.getOpponent_anylise());
            holder.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("code", CodeConfig.COMPETE_CODE);
                    bundle.putString("name", item.getOpponent_name());
                    bundle.putString("details", item.getOpponent_anylise());
                    // Appending to an empty string turns the ids into text whatever their number
                    // type.
                    bundle.putString("oid", item.getOid() + "");
                    bundle.putString("compete_id", item.getCompete_id() + "");
                    // Passes this list's interactivity setting on to the details screen.
                    bundle.putBoolean("interactivity", mInteractivity);
                    CompeteDetailsActivity.startAction(getActivity(), bundle);
                }
            });
            if (mInteractivity) {
                holder.setOnLongClick(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mFloatMenu = new FloatMenu(getActivity());
                        // The menu width is 100 dp converted to pixels for this screen's density.
                        mFloatMenu.items(StringUtils.dip2px(mContext, 100), "删除");
                        mFloatMenu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
                            @Override
                            public void onClick(View view, int position) {
                                // The menu has a single item, delete, so the position is not
                                // checked.
                                showDeleteDialog(item.getCompete_id() + "");
                            }
                        });
                        // Precondition: the host activity must be an APPBaseActivity, or the cast
                        // throws; the menu opens at its basePoint.
                        mFloatMenu.show(((APPBaseActivity) getActivity()).basePoint);
                        // Returning true consumes the long press, so no plain click follows it.
                        return true;
                    }
                });
            }
        }
    }

    /**
     * EventBus 事件：竞争对手已新增或修改
     */
    public static class CompeteBean {
    }
}
