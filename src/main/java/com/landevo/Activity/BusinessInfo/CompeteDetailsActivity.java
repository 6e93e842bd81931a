/*
 * Edits one competitor's name and analysis and hands the result back to the caller that started it
 * through startAction with COMPETE_CODE. On save, backDate picks one of three paths: a new record
 * returns locally in a one-element list, a new competitor is posted to addcompete, and an existing
 * one goes to updatecompete. The two server paths also post a CompeteBean on EventBus before
 * finishing. When haveMode is set and the user level allows it, a tool and description panel is
 * loaded from the server and reloaded whenever the ToolsRefresh receiver gets a TOOLS_REFRESH
 * broadcast.
 */
package com.landevo.Activity.BusinessInfo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.landevo.APPBaseActivity;
import com.landevo.Activity.Tools.ToolsListActivity;
import com.landevo.Bean.BusinessInfo.CompeteInfoBean;
import com.landevo.Bean.Tools.ToolBean;
import com.landevo.Config.CodeConfig;
import com.landevo.Fragment.FieldSelect.CompeteFragment;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.ModeAdapter;
import com.landevo.Utils.ModeUtils;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.T;
import com.landevo.Utils.WindowUtils;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.landevo.frameworklibrary.Utils.AppManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CompeteDetailsActivity extends APPBaseActivity {
    @BindView(R.id.tb_toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title_right)
    TextView right;
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.et_details_name)
    EditText mEtName;
    @BindView(R.id.et_details_msg)
    EditText mEtMsg;
    @BindView(R.id.ll_mode_all)
    LinearLayout mLlAll;
    @BindView(R.id.rv_mode_describe)
    RecyclerView mRvDescribe;
    @BindView(R.id.rv_mode_tool)
    RecyclerView mRvTool;
    @BindView(R.id.tv_tool_text)
    TextView mTvText;
    private String mName="";
    private String mDetails="";

    private String mFk1;
    private String mFk2;

    /**
     * mOid and mCompete_id keep these defaults when the bundle's oid or compete_id is null or
     * empty, and both go into the request JSON as strings.
     */
    private String mOid="0";
    private String mCompete_id="";
    /**
     * mIsNew takes priority over mIsNewCompete in backDate: when mIsNew is true nothing is sent to
     * the server.
     */
    private boolean mIsNewCompete=false;
    private boolean mIsNew=false;


    List<ModeUtils.DescribeBean> mDescribes=new ArrayList<>();
    List<ToolBean.ObjectBean.ToolsListBean> mTools=new ArrayList<>();
    private ModeAdapter.DescribeAdapter mDescribeAdapter;
    private ModeAdapter.ToolAdapter mToolAdapter;

    private boolean mHaveMode;
    private ToolsListActivity.SerializableMap mParams;
    private Map<String, Object> mMap;
    private ArrayList<ToolsListActivity.ToolsListBean> mToolsList;
    private ToolBean mToolBean;

    private ToolsRefresh mRefresh;
    private boolean interactivity=true;

    public static void startAction(Activity activity, Bundle bundle){
        Intent intent=new Intent(activity,CompeteDetailsActivity.class);
        intent.putExtra("date",bundle);
        // Every save path sets COMPETE_CODE as its result code too, the same value used here as
        // the request code.
        activity.startActivityForResult(intent, CodeConfig.COMPETE_CODE);
    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_details;
    }

    @Override
    protected void initView() {
        WindowUtils.setstatusBarTopMargin(mContext,toolbar);
        right.setVisibility(View.VISIBLE);
        right.setText("保存");
        // The receiver is registered here and unregistered in onDestroy; while it is registered,
        // each TOOLS_REFRESH broadcast reloads the tool panel through getModes.
        mRefresh=new ToolsRefresh();
        IntentFilter filter=new IntentFilter(ToolsListActivity.TOOLS_REFRESH);
        registerReceiver(mRefresh,filter);
    }

    @Override
    protected void initDate() {
        getDateByIntent();
        // getModes relies on mMap, which getDateByIntent fills only under this same condition.
        if(mHaveMode&& StringUtils.getUserLevel(mContext))getModes();
        if(!interactivity){
           right.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRefresh);
    }

    @OnClick({R.id.iv_title_back,R.id.tv_title_right})
    void onClick(View v){
        // Ignores taps that WindowUtils.isFastClick flags, so a quick double tap on save does not
        // run backDate twice.
        if(WindowUtils.isFastClick()) return;
        switch (v.getId()){
            case R.id.iv_title_back:
                AppManager.getInstance().finishTopActivity();
                break;
            case R.id.tv_title_right:
                String s=mEtName.getText().toString().trim();
                // An empty or blank name blocks saving; the analysis text may be empty.
                if(TextUtils.isEmpty(s)){
                    T.show(mContext,"请输入名字");
                }else{
                    backDate();
                }
                break;

        }

    }

    private void getDateByIntent() {

        Bundle bundle=getIntent().getBundleExtra("date");
        mName=bundle.getString("name");
        mDetails=bundle.getString("details");

        interactivity=bundle.getBoolean("interactivity",true);

        String oid=bundle.getString("oid");
        if(!TextUtils.isEmpty(oid)){
            mOid=oid;
        }
        String compete_id=bundle.getString("compete_id");
        if(!TextUtils.isEmpty(compete_id)){
            mCompete_id=compete_id;
        }
        mIsNewCompete=bundle.getBoolean("isNewCompete");
        mIsNew=bundle.getBoolean("isNew");

        // setView runs before the haveMode fields are read; it only needs mName and mDetails.
        setView();
        mHaveMode=bundle.getBoolean("haveMode",false);
        // params must be present in this case, since its map is read right away.
        if(mHaveMode&& StringUtils.getUserLevel(mContext)){
            mParams= (ToolsListActivity.SerializableMap) bundle.getSerializable("params");
            mMap=mParams.getMap();
            mFk1=bundle.getString("FK1");
            mFk2=bundle.getString("FK2");
            mToolsList= (ArrayList<ToolsListActivity.ToolsListBean>) bundle.getSerializable("ToolsList");
        }

    }

    private void setView() {

        mEtName.setText(mName);
        mEtMsg.setText(mDetails);
        title.setText("竞争对手详情");
    }


    private void backDate() {
        final String name=mEtName.getText().toString().trim();
        final String msg=mEtMsg.getText().toString().trim();

        if(mIsNew){
            saveLastPage(name,msg);
        }else {
            // Both server branches reuse getCompete, so an add and an update send the same four
            // JSON fields and differ only in URL and error text.
            if(mIsNewCompete){

                addCompeteDate(name, msg);
            }else {

                updateCompete(name, msg);
            }


        }






    }

    private void addCompeteDate(final String name, final String msg) {
        String compete=getCompete(name, msg);
        // The whole competitor travels as one JSON string in the form parameter "compete".
        HttpUtils.with(mContext).post().addParam("compete",compete).url(MyApplication.IP+"/rader/addcompete")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        T.show(mContext,"保存失败!");

                    }

                    @Override
                    public void Success(String result) {
                        //通知竞争对手页面数据更新
                        EventBus.getDefault().post(new CompeteFragment.CompeteBean());
                        // The caller receives the trimmed name and details as plain extras, unlike
                        // saveLastPage, which returns a list under dateBean.
                        Intent intent=new Intent();
                        intent.putExtra("name",name);
                        intent.putExtra("details",msg);
                        setResult(CodeConfig.COMPETE_CODE,intent);
                        AppManager.getInstance().finishTopActivity();
                    }
                });
    }

    private String getCompete(String name, String msg) {
        JSONObject jsonObject=new JSONObject();
        try {
            // opponent_name and opponent_anylise carry the edited text; oid and compete_id come
            // from the bundle or their defaults.
            jsonObject.put("compete_id",mCompete_id);
            jsonObject.put("oid",mOid);
            jsonObject.put("opponent_name",name);
            jsonObject.put("opponent_anylise",msg);
        } catch (JSONException e) {

        }
        return jsonObject.toString();
    }

    private void updateCompete(final String name, final String msg) {
        String compete=getCompete(name, msg);
        HttpUtils.with(mContext).post().addParam("compete",compete).url(MyApplication.IP+"/rader/updatecompete")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        T.show(mContext,"更新失败!");

                    }

                    @Override
                    public void Success(String result) {
                        //通知竞争对手页面数据更新
                        EventBus.getDefault().post(new CompeteFragment.CompeteBean());
                        Intent intent=new Intent();
                        intent.putExtra("name",name);
                        intent.putExtra("details",msg);
                        setResult(CodeConfig.COMPETE_CODE,intent);
                        AppManager.getInstance().finishTopActivity();
                    }
                });
    }

    private void saveLastPage(String name, String msg) {
        ArrayList<CompeteInfoBean.DataBean> date=new ArrayList<>();
        CompeteInfoBean.DataBean bean=new CompeteInfoBean.DataBean();
        // Ids are zero because no server record exists yet; the caller gets an ArrayList with this
        // single entry under dateBean.
        bean.setCompete_id(0);
        bean.setOid(0);
        bean.setOpponent_name(name);
        bean.setOpponent_anylise(msg);
        date.add(bean);
        Intent intent=new Intent();
        intent.putExtra("dateBean",date);
        setResult(CodeConfig.COMPETE_CODE,intent);
        AppManager.getInstance().finishTopActivity();
    }

    private void getModes() {
        HttpUtils.with(mContext).addParams(mMap).url(MyApplication.IP+"/tools/new_toolslist")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        // A failed load hides the whole tool panel; a successful one shows it
                        // before parsing fills the lists.
                        mLlAll.setVisibility(View.GONE);
                    }

                    @Override
                    public void Success(String result) {
                        mLlAll.setVisibility(View.VISIBLE);
                        parse(result);
                    }
                });

    }

    private void parse(String result) {
        Gson gson=new Gson();
        // Each response rebuilds everything: the lists are cleared and refilled in place and both
        // adapters are created anew, so a refresh replaces rather than appends.
        mToolBean=gson.fromJson(result,ToolBean.class);
        mDescribes.clear();
        mTools.clear();
        List<ModeUtils.DescribeBean> describes=ModeUtils.getDescribes(mToolBean,mToolsList);
        // The tool text label shows when there are any descriptions, or when the tool list is
        // non-null even if it is empty.
        if(describes!=null&&describes.size()>0){
            mDescribes.addAll(describes);
            mTvText.setVisibility(View.VISIBLE);
        }
        List<ToolBean.ObjectBean.ToolsListBean> toolsListBean=ModeUtils.getToolsListBean(mToolBean);
        if(toolsListBean!=null){
            mTools.addAll(toolsListBean);
            mTvText.setVisibility(View.VISIBLE);
        }
        // Adapters get the current interactivity flag, so a read-only screen keeps the panel
        // read-only too.
        mDescribeAdapter=ModeAdapter.getDescribeAdapter(mContext, mDescribes, mToolBean, mToolsList, mParams,basePoint);
        mDescribeAdapter.setInteractivity(interactivity);
        mToolAdapter=ModeAdapter.getToolAdapter(mContext, mTools, mToolBean, mToolsList, mFk1, mFk2, mParams);
        mToolAdapter.setInteractivity(interactivity);
        ModeUtils.mode(mContext,mRvDescribe,mDescribeAdapter,mRvTool,mToolAdapter);
        mDescribeAdapter.notifyDataSetChanged();
        mToolAdapter.notifyDataSetChanged();
    }

    public class ToolsRefresh extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads with the same mMap read from the launching bundle.
            getModes();
        }
    }
}
