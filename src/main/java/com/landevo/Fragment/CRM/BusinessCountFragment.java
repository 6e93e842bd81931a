/*
 * Shows, for one person taken from the fragment arguments, how many opportunities enter and leave
 * each of seven phases within a chosen date range. initView reads the arguments, selects phase 0,
 * sets a default range and requests the counts for that phase. The response fills mAllDate: entry
 * 0 holds the per-phase "enter" lists and entry 1 the per-phase "out" lists. From these the code
 * finds the first and last non-empty phase on each side, widens that span to include the selected
 * phase, and draws vertical lines, arrows and "进N"/"出N" labels. Tapping a count opens
 * FutureListActivity with that phase's list. A new phase or date triggers hideAll,
 * resetStartAndEnd and a fresh request, and returnDate blocks phase taps while a request is
 * pending.
 */
package com.landevo.Fragment.CRM;

import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.landevo.Activity.Future.FutureListActivity;
import com.landevo.Bean.CRM.BusinessBean;
import com.landevo.Bean.FollowBean;
import com.landevo.Bean.ReportFormBean.BuCountBean;
import com.landevo.Fragment.BaseFragment;
import com.landevo.MyApplication;
import com.landevo.R;
import com.landevo.Utils.DateUtlis;
import com.landevo.Utils.StringUtils;
import com.landevo.Utils.T;
import com.landevo.Utils.WindowUtils;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessCountFragment extends BaseFragment {
    /**
     * Pattern used both to show dates in the two range labels and to parse them back. It contains
     * no spaces, so the labels' "title date" text can be split on the single space and the date
     * read as element 1.
     */
    public static final String DATE_FOMATE = "yyyy年MM月dd日";
    @BindView(R.id.tv_count_name)
    TextView mTvName;
    @BindView(R.id.tv_start_time)
    TextView mTvStartTime;
    @BindView(R.id.tv_end_time)
    TextView mTvEndTime;
    /**
     * False from the moment getBusinessCount sends a request until the response is parsed or the
     * request fails. While false, checkPhases ignores phase taps instead of queueing them.
     */
    private boolean returnDate = false;
    @BindView(R.id.tv_phase_0)
    TextView mTvPhase0;
    @BindView(R.id.tv_phase_1)
    TextView mTvPhase1;
    @BindView(R.id.tv_phase_2)
    TextView mTvPhase2;
    @BindView(R.id.tv_phase_3)
    TextView mTvPhase3;
    @BindView(R.id.tv_phase_4)
    TextView mTvPhase4;
    @BindView(R.id.tv_phase_5)
    TextView mTvPhase5;
    @BindView(R.id.tv_phase_6)
    TextView mTvPhase6;
    @BindView(R.id.line_left_0)
    View mLineLef0;
    @BindView(R.id.line_left_1)
    View mLineLef1;
    @BindView(R.id.line_left_2)
    View mLineLef2;
    @BindView(R.id.line_left_3)
    View mLineLef3;
    @BindView(R.id.line_left_4)
    View mLineLef4;
    @BindView(R.id.line_left_5)
    View mLineLef5;
    @BindView(R.id.line_left_6)
    View mLineLef6;
    @BindView(R.id.line_left_vertical)
    View mLineLeftVertical;
    @BindView(R.id.line_right_vertical)
    View mLineRightVertical;
    @BindView(R.id.rl_all_phase)
    RelativeLayout mRlAllPhase;

    @BindView(R.id.iv_arrow_left_0)
    ImageView mIvArrowLeft0;
    @BindView(R.id.iv_arrow_right_0)
    ImageView mIvArrowRight0;
    @BindView(R.id.iv_arrow_left_1)
    ImageView mIvArrowLeft1;
    @BindView(R.id.iv_arrow_right_1)
    ImageView mIvArrowRight1;
    @BindView(R.id.iv_arrow_left_2)
    ImageView mIvArrowLeft2;
    @BindView(R.id.iv_arrow_right_2)
    ImageView mIvArrowRight2;
    @BindView(R.id.iv_arrow_left_3)
    ImageView mIvArrowLeft3;
    @BindView(R.id.iv_arrow_right_3)
    ImageView mIvArrowRight3;
    @BindView(R.id.iv_arrow_left_4)
    ImageView mIvArrowLeft4;
    @BindView(R.id.iv_arrow_right_4)
    ImageView mIvArrowRight4;
    @BindView(R.id.iv_arrow_left_5)
    ImageView mIvArrowLeft5;
    @BindView(R.id.iv_arrow_right_5)
    ImageView mIvArrowRight5;
    @BindView(R.id.iv_arrow_left_6)
    ImageView mIvArrowLeft6;
    @BindView(R.id.iv_arrow_right_6)
    ImageView mIvArrowRight6;
    @BindView(R.id.tv_left_0)
    TextView mTvLeft0;
    @BindView(R.id.tv_right_0)
    TextView mTvRight0;
    @BindView(R.id.tv_left_1)
    TextView mTvLeft1;
    @BindView(R.id.tv_right_1)
    TextView mTvRight1;
    @BindView(R.id.tv_left_2)
    TextView mTvLeft2;
    @BindView(R.id.tv_right_2)
    TextView mTvRight2;
    @BindView(R.id.tv_left_3)
    TextView mTvLeft3;
    @BindView(R.id.tv_right_3)
    TextView mTvRight3;
    @BindView(R.id.tv_left_4)
    TextView mTvLeft4;
    @BindView(R.id.tv_right_4)
    TextView mTvRight4;
    @BindView(R.id.tv_left_5)
    TextView mTvLeft5;
    @BindView(R.id.tv_right_5)
    TextView mTvRight5;
    @BindView(R.id.tv_left_6)
    TextView mTvLeft6;
    @BindView(R.id.tv_right_6)
    TextView mTvRight6;
    @BindView(R.id.line_right_0)
    View mLineRight0;
    @BindView(R.id.line_right_1)
    View mLineRight1;
    @BindView(R.id.line_right_2)
    View mLineRight2;
    @BindView(R.id.line_right_3)
    View mLineRight3;
    @BindView(R.id.line_right_4)
    View mLineRight4;
    @BindView(R.id.line_right_5)
    View mLineRight5;
    @BindView(R.id.line_right_6)
    View mLineRight6;
    /**
     * Read from the "DataBean" argument; supplies the displayed name, mBeanType and the worker id
     * sent as "people".
     */
    private FollowBean.DataBean mDataBean;
    /**
     * Read from the "FollowBean" argument and only passed on unchanged to FutureListActivity in
     * getShare.
     */
    private ArrayList<FollowBean.DataBean> mFollowBean;
    /**
     * Rebuilt by initLunarPicker on every tap of a date label, so its title, type and preselected
     * date always match the label tapped.
     */
    private TimePickerView pvCustomLunar;
    /**
     * After a response it always has at least two entries. Index 0 holds the enter lists and index
     * 1 the out lists, each read at phases 0 to 6.
     */
    private List<List<List<BusinessBean.DataBean.OpportunityBean>>> mAllDate;
    private String mBeanType;
    /**
     * Indexes of the first and last phase with a non-empty list, one pair for each side. Null
     * means no phase on that side had entries, and both sides are reset to null before each
     * request.
     */
    private Integer enterStart;
    private Integer enterEnd;
    private Integer outStart;
    private Integer outEnd;

    /**
     * The bundle is expected to carry "DataBean" and "FollowBean"; getBundleDate reads both.
     */
    public static BusinessCountFragment newInstance(Bundle bundle) {
        BusinessCountFragment bcFragment = new BusinessCountFragment();
        bcFragment.setArguments(bundle);
        return bcFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.funnel_fragment_bc;
    }

    @Override
    protected void initView() {
        // Created before the first request so parseCountBean can clear and refill it. Until a
        // response arrives, the count cases in onClick find no entries and end in the catch block.
        mAllDate = new ArrayList<>();
        getBundleDate();
        // Must match the phase requested below, because the date picker callback reloads whichever
        // phase view is selected.
        mTvPhase0.setSelected(true);
        hideAll();
        // Must run before getBusinessCount, because setTime builds the request range by parsing
        // these label texts.
        setDefaultTime();
        getBusinessCount("0");
    }

    /**
     * Also sets mBeanType, which getBusinessCount later uses to decide whether to send the
     * "people" parameter.
     */
    private void getBundleDate() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mDataBean = (FollowBean.DataBean) bundle.getSerializable("DataBean");
            // The font is shrunk so the name fits on one line within 75dp, converted to pixels
            // because reSizeTextView measures in pixels.
            reSizeTextView(mTvName, mDataBean.getUnickname(),StringUtils.dip2px(mContext,75));
            mTvName.setText(mDataBean.getUnickname());
            mBeanType = mDataBean.getBeanType();
            mFollowBean = (ArrayList<FollowBean.DataBean>) bundle.getSerializable("FollowBean");
        }
    }

    /**
     * The end label gets today and the start label gets the value DateUtlis.timeLastMoth returns
     * for now. Both are prefixed with their title ("start time"/"end time") and one space, a
     * layout that setTime and initLunarPicker rely on.
     */
    private void setDefaultTime() {
        long currentTimeMillis = System.currentTimeMillis();
        String nowTime = DateUtlis.getStrTime(currentTimeMillis + "", DATE_FOMATE);
        String lastMonthTime = DateUtlis.getStrTime((DateUtlis.timeLastMoth(currentTimeMillis)) + "", DATE_FOMATE);
        mTvStartTime.setText("开始时间 " + lastMonthTime);
        mTvEndTime.setText("结束时间 " + nowTime);
    }

    @OnClick({R.id.tv_phase_0, R.id.tv_phase_1, R.id.tv_phase_2, R.id.tv_phase_3, R.id.tv_phase_4, R.id.tv_phase_5
            , R.id.tv_phase_6, R.id.tv_start_time, R.id.rl_enter_0, R.id.rl_enter_1, R.id.rl_enter_2, R.id.rl_enter_3
            , R.id.rl_enter_4, R.id.rl_enter_5, R.id.rl_enter_6, R.id.tv_enter_0, R.id.tv_enter_1, R.id.tv_enter_2
            , R.id.tv_enter_3, R.id.tv_enter_4, R.id.tv_enter_5, R.id.tv_enter_6, R.id.tv_out_0, R.id.tv_out_1, R.id.tv_out_2
            , R.id.tv_out_3, R.id.tv_out_4, R.id.tv_out_5, R.id.tv_out_6, R.id.tv_end_time, R.id.rl_out_0, R.id.rl_out_1
            , R.id.rl_out_2, R.id.rl_out_3, R.id.rl_out_4, R.id.rl_out_5, R.id.rl_out_6})
    void onClick(View view) {
        // Taps are dropped whenever WindowUtils.isFastClick() reports true. Any exception raised
        // while handling a tap is printed and swallowed.
        if (!WindowUtils.isFastClick()) {
            try {
                switch (view.getId()) {
                    case R.id.tv_phase_0:
                        checkPhases(mTvPhase0, "0");
                        break;
                    case R.id.tv_phase_1:
                        checkPhases(mTvPhase1, "1");
                        break;
                    case R.id.tv_phase_2:
                        checkPhases(mTvPhase2, "2");
                        break;
                    case R.id.tv_phase_3:
                        checkPhases(mTvPhase3, "3");
                        break;
                    case R.id.tv_phase_4:
                        checkPhases(mTvPhase4, "4");
                        break;
                    case R.id.tv_phase_5:
                        checkPhases(mTvPhase5, "5");
                        break;
                    case R.id.tv_phase_6:
                        checkPhases(mTvPhase6, "6");
                        break;
                    // Both the row container and its text map to the same list. For example,
                    // tapping rl_enter_3 or tv_enter_3 opens mAllDate[0][3], and only when that
                    // list is non-empty.
                    case R.id.tv_enter_0:
                    case R.id.rl_enter_0:
                        if (mAllDate.get(0).get(0).size() > 0)
                            getShare(mAllDate.get(0).get(0));
                        break;
                    case R.id.tv_enter_1:
                    case R.id.rl_enter_1:
                        if (mAllDate.get(0).get(1).size() > 0)
                            getShare(mAllDate.get(0).get(1));
                        break;
                    case R.id.tv_enter_2:
                    case R.id.rl_enter_2:
                        if (mAllDate.get(0).get(2).size() > 0)
                            getShare(mAllDate.get(0).get(2));
                        break;
                    case R.id.tv_enter_3:
                    case R.id.rl_enter_3:
                        if (mAllDate.get(0).get(3).size() > 0)
                            getShare(mAllDate.get(0).get(3));
                        break;
                    case R.id.tv_enter_4:
                    case R.id.rl_enter_4:
                        if (mAllDate.get(0).get(4).size() > 0)
                            getShare(mAllDate.get(0).get(4));
                        break;
                    case R.id.tv_enter_5:
                    case R.id.rl_enter_5:
                        if (mAllDate.get(0).get(5).size() > 0)
                            getShare(mAllDate.get(0).get(5));
                        break;
                    case R.id.tv_enter_6:
                    case R.id.rl_enter_6:
                        if (mAllDate.get(0).get(6).size() > 0)
                            getShare(mAllDate.get(0).get(6));
                        break;
                    case R.id.tv_start_time:
                        // Type "0" marks the picker as editing the start label. show() must follow
                        // initLunarPicker, because that call replaces pvCustomLunar.
                        initLunarPicker("开始时间", "0");
                        pvCustomLunar.show();
                        break;
                    // Out rows use mAllDate[1], mirroring the enter rows above.
                    case R.id.tv_out_0:
                    case R.id.rl_out_0:
                        if (mAllDate.get(1).get(0).size() > 0)
                            getShare(mAllDate.get(1).get(0));
                        break;
                    case R.id.tv_out_1:
                    case R.id.rl_out_1:
                        if (mAllDate.get(1).get(1).size() > 0)
                            getShare(mAllDate.get(1).get(1));
                        break;
                    case R.id.tv_out_2:
                    case R.id.rl_out_2:
                        if (mAllDate.get(1).get(2).size() > 0)
                            getShare(mAllDate.get(1).get(2));
                        break;
                    case R.id.tv_out_3:
                    case R.id.rl_out_3:
                        if (mAllDate.get(1).get(3).size() > 0)
                            getShare(mAllDate.get(1).get(3));
                        break;
                    case R.id.tv_out_4:
                    case R.id.rl_out_4:
                        if (mAllDate.get(1).get(4).size() > 0)
                            getShare(mAllDate.get(1).get(4));
                        break;
                    case R.id.tv_out_5:
                    case R.id.rl_out_5:
                        if (mAllDate.get(1).get(5).size() > 0)
                            getShare(mAllDate.get(1).get(5));
                        break;
                    case R.id.tv_out_6:
                    case R.id.rl_out_6:
                        if (mAllDate.get(1).get(6).size() > 0)
                            getShare(mAllDate.get(1).get(6));
                        break;
                    case R.id.tv_end_time:
                        initLunarPicker("结束时间", "1");
                        pvCustomLunar.show();
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs only when returnDate is true, so a tap during a pending request does nothing. The order
     * is select, hide, reset, then request, so the response draws onto hidden views with fresh
     * start and end indexes.
     */
    private void checkPhases(TextView phasesView, String phases) {
        if (returnDate) {
            setSelect(phasesView);
            hideAll();
            resetStartAndEnd();
            getBusinessCount(phases);
        }
    }

    /**
     * Needed because setStartAndEnd only assigns when it finds a non-empty list. Without this
     * reset, indexes from the previous result would survive into a result with no entries and draw
     * stale lines.
     */
    private void resetStartAndEnd() {
        enterStart = null;
        enterEnd = null;
        outStart = null;
        outEnd = null;
    }

    /**
     * Keeps exactly one of the seven phase views selected. The date picker callback depends on
     * this so that it sends a single request.
     */
    private void setSelect(View selectView) {
        mTvPhase0.setSelected(false);
        mTvPhase1.setSelected(false);
        mTvPhase2.setSelected(false);
        mTvPhase3.setSelected(false);
        mTvPhase4.setSelected(false);
        mTvPhase5.setSelected(false);
        mTvPhase6.setSelected(false);
        selectView.setSelected(true);
    }

    /**
     * The allowed range runs from January 1, fifty years before the current year, to January 1,
     * fifty years after it. The wheel starts on the date currently shown in the label being
     * edited.
     */
    private void initLunarPicker(final String titleMsg, final String type) {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(selectedDate.get(Calendar.YEAR) - 50, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(selectedDate.get(Calendar.YEAR) + 50, 0, 1);

        String selectText = "";
        if (type.equals("0")) {
            selectText = mTvStartTime.getText().toString().split(" ")[1];
        }
        if (type.equals("1")) {
            selectText = mTvEndTime.getText().toString().split(" ")[1];
        }
        // The label date is turned into a timestamp string and then into year, month and day
        // parts. The month is reduced by one because Calendar months start at 0.
        String[] strings = DateUtlis.timestamp2(Long.parseLong(DateUtlis.getTimeToString(selectText, DATE_FOMATE)));
        selectedDate.set(Integer.parseInt(strings[0]), Integer.parseInt(strings[1]) - 1, Integer.parseInt(strings[2]));

        pvCustomLunar = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String strTime4 = DateUtlis.getStrTime4(date, DATE_FOMATE);
                StringBuffer buffer = new StringBuffer();
                // A start date later than the current end shows a toast ("start time must not be
                // later than end time") and returns, leaving the label and data unchanged. Equal
                // dates pass, because the comparison is strict.
                if (type.equals("0")) {
                    String startTime = DateUtlis.getTimeToString(strTime4, DATE_FOMATE);
                    String endTime = DateUtlis.getTimeToString(mTvEndTime.getText().toString().split(" ")[1], DATE_FOMATE);
                    if (Long.parseLong(startTime) > Long.parseLong(endTime)) {
                        T.show(mContext, "开始时间不得晚于结束时间");
                        return;
                    }
                    buffer.append("开始时间").append(" ").append(strTime4);
                    mTvStartTime.setText(buffer.toString());
                }
                // The same check mirrored for the end label: an end earlier than the start is
                // rejected with a toast and nothing is reloaded.
                if (type.equals("1")) {
                    String endTime = DateUtlis.getTimeToString(strTime4, DATE_FOMATE);
                    String startTime = DateUtlis.getTimeToString(mTvStartTime.getText().toString().split(" ")[1], DATE_FOMATE);
                    if (Long.parseLong(startTime) > Long.parseLong(endTime)) {
                        T.show(mContext, "结束时间不得早于开始时间");
                        return;
                    }
                    buffer.append("结束时间").append(" ").append(strTime4);
                    mTvEndTime.setText(buffer.toString());
                }
                // Reached only after a valid change. The views are cleared, the indexes reset, and
                // only the selected phase is requested again.
                hideAll();
                resetStartAndEnd();
                if (mTvPhase0.isSelected())
                    getBusinessCount("0");
                if (mTvPhase1.isSelected())
                    getBusinessCount("1");
                if (mTvPhase2.isSelected())
                    getBusinessCount("2");
                if (mTvPhase3.isSelected())
                    getBusinessCount("3");
                if (mTvPhase4.isSelected())
                    getBusinessCount("4");
                if (mTvPhase5.isSelected())
                    getBusinessCount("5");
                if (mTvPhase6.isSelected())
                    getBusinessCount("6");
            }
        }).setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.date_select, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView finish = v.findViewById(R.id.tv_finish);
                        TextView title = v.findViewById(R.id.tv_select_title);
                        title.setText(titleMsg);

                        finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData hands the current wheel value to onTimeSelect above
                                // before the dialog closes.
                                pvCustomLunar.returnData();
                                pvCustomLunar.dismiss();
                            }
                        });
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(getResources().getColor(R.color.line_date1))
                .build();
    }

    private void getBusinessCount(final String phases) {
        // Set before sending, so phase taps stay blocked until Error or parseCountBean sets it
        // back to true.
        returnDate = false;
        Map<String, Object> params = new HashMap<>();
        params.put("uid", StringUtils.getUid(mContext));
        params.put("phases", phases);
        setTime(params);
        // The "people" filter is sent for every bean type except "2".
        if (!mBeanType.equals("2")) {
            params.put("people", mDataBean.getWorkerid());
        }
        HttpUtils.with(mContext)
                .url(MyApplication.IP + "/oppo/getOppoPhasesStat")
                .addParams(params)
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) throws Exception {
                        returnDate = true;
                    }

                    @Override
                    public void Success(String result) throws Exception {
                        parseCountBean(result, phases);
                    }
                });
    }

    /**
     * The "begin" and "end" parameters are the timestamp strings parsed from the date part of each
     * label.
     */
    private void setTime(Map<String, Object> params) {
        String startText = mTvStartTime.getText().toString();
        String endText = mTvEndTime.getText().toString();

        String[] startSplit = startText.split(" ");
        String[] endSplit = endText.split(" ");

        params.put("begin", DateUtlis.getTimeToString(startSplit[1], DATE_FOMATE));
        params.put("end", DateUtlis.getTimeToString(endSplit[1], DATE_FOMATE));
    }

    /**
     * The order matters. setStartAndEnd finds the raw spans, setVerticalLine widens them to
     * include the selected phase, and the arrow methods then draw only for the sides whose span is
     * non-null. returnDate is set last, after all views are updated.
     */
    private void parseCountBean(String result, String phases) {
        Gson gson = new Gson();
        BuCountBean buCountBean = gson.fromJson(result, BuCountBean.class);

        List<List<List<BusinessBean.DataBean.OpportunityBean>>> data = buCountBean.getData();
        mAllDate.clear();
        mAllDate.addAll(data);
        // An empty data list is padded to two sides of seven empty lists each, so later get(0..6)
        // calls succeed. setStartAndEnd then finds nothing, all four indexes stay null, and
        // nothing is drawn.
        if (mAllDate.size() <= 0) {
            mAllDate.add(new ArrayList());
            mAllDate.add(new ArrayList());
            for (int i = 0; i < 7; i++) {
                mAllDate.get(0).add(new ArrayList());
                mAllDate.get(1).add(new ArrayList());
            }
        }
        setStartAndEnd(mAllDate);
        setVerticalLine(phases);
        setLeftArrow(phases, mAllDate.get(0));
        setRightArrow(phases, mAllDate.get(1));
        returnDate = true;
    }

    /**
     * Does nothing when the out side has no entries. Otherwise it shows the connector line at the
     * selected phase, then an arrow and an "出N" count at every other phase with out entries.
     */
    private void setRightArrow(String phases, List<List<BusinessBean.DataBean.OpportunityBean>> lists) {
        if (outStart == null || outEnd == null)
            return;
        switch (phases) {
            case "0":
                mLineRight0.setVisibility(View.VISIBLE);
                break;
            case "1":
                mLineRight1.setVisibility(View.VISIBLE);
                break;
            case "2":
                mLineRight2.setVisibility(View.VISIBLE);
                break;
            case "3":
                mLineRight3.setVisibility(View.VISIBLE);
                break;
            case "4":
                mLineRight4.setVisibility(View.VISIBLE);
                break;
            case "5":
                mLineRight5.setVisibility(View.VISIBLE);
                break;
            case "6":
                mLineRight6.setVisibility(View.VISIBLE);
                break;
        }
        setRightLine(phases, 0, mIvArrowRight0, mTvRight0, lists.get(0));
        setRightLine(phases, 1, mIvArrowRight1, mTvRight1, lists.get(1));
        setRightLine(phases, 2, mIvArrowRight2, mTvRight2, lists.get(2));
        setRightLine(phases, 3, mIvArrowRight3, mTvRight3, lists.get(3));
        setRightLine(phases, 4, mIvArrowRight4, mTvRight4, lists.get(4));
        setRightLine(phases, 5, mIvArrowRight5, mTvRight5, lists.get(5));
        setRightLine(phases, 6, mIvArrowRight6, mTvRight6, lists.get(6));
    }

    /**
     * Skips the selected phase, whose connector setRightArrow already shows. For example, with
     * phases "2" and three entries at index 4, mIvArrowRight4 appears with the text "出3". Empty
     * lists leave the views as hideAll set them.
     */
    private void setRightLine(String selectPhases, int countPhases, ImageView leftView,
                              TextView leftTextView, List<BusinessBean.DataBean.OpportunityBean> bean) {
        if (selectPhases.equals(String.valueOf(countPhases)))
            return;
        if (bean.size() > 0) {
            leftView.setVisibility(View.VISIBLE);
            leftTextView.setText("出" + bean.size());
            leftTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirrors setRightArrow for the enter side, except the selected phase gets an arrow here and
     * the other non-empty phases get lines with "进N".
     */
    private void setLeftArrow(String phases, List<List<BusinessBean.DataBean.OpportunityBean>> lists) {
        if (enterStart == null || enterEnd == null)
            return;
        switch (phases) {
            case "0":
                mIvArrowLeft0.setVisibility(View.VISIBLE);
                break;
            case "1":
                mIvArrowLeft1.setVisibility(View.VISIBLE);
                break;
            case "2":
                mIvArrowLeft2.setVisibility(View.VISIBLE);
                break;
            case "3":
                mIvArrowLeft3.setVisibility(View.VISIBLE);
                break;
            case "4":
                mIvArrowLeft4.setVisibility(View.VISIBLE);
                break;
            case "5":
                mIvArrowLeft5.setVisibility(View.VISIBLE);
                break;
            case "6":
                mIvArrowLeft6.setVisibility(View.VISIBLE);
                break;
        }
        setLeftLine(phases, 0, mLineLef0, mTvLeft0, lists.get(0));
        setLeftLine(phases, 1, mLineLef1, mTvLeft1, lists.get(1));
        setLeftLine(phases, 2, mLineLef2, mTvLeft2, lists.get(2));
        setLeftLine(phases, 3, mLineLef3, mTvLeft3, lists.get(3));
        setLeftLine(phases, 4, mLineLef4, mTvLeft4, lists.get(4));
        setLeftLine(phases, 5, mLineLef5, mTvLeft5, lists.get(5));
        setLeftLine(phases, 6, mLineLef6, mTvLeft6, lists.get(6));

    }

    /**
     * Skips the selected phase. Otherwise it shows the line and an "进N" label whenever that
     * phase's enter list has entries.
     */
    private void setLeftLine(String selectPhases, int countPhases, View leftView,
                             TextView leftTextView, List<BusinessBean.DataBean.OpportunityBean> bean) {
        if (selectPhases.equals(String.valueOf(countPhases)))
            return;
        if (bean.size() > 0) {
            leftView.setVisibility(View.VISIBLE);
            leftTextView.setText("进" + bean.size());
            leftTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Widens each found span so the vertical line also reaches the selected phase. Max is computed
     * first, then min. For example, enter span 3..5 with phase 1 selected gives end max(3,5,1)=5
     * and start min(3,5,1)=1, so the line covers rows 1 to 5.
     */
    private void setVerticalLine(String phases) {
        int selectPhases = Integer.parseInt(phases);
        if (enterStart != null && enterEnd != null) {
            enterEnd = getMax(enterStart, enterEnd, selectPhases);
            enterStart = getMin(enterStart, enterEnd, selectPhases);
            setVerticalLineHeight(mLineLeftVertical, enterStart, enterEnd);
            mLineLeftVertical.setVisibility(View.VISIBLE);
        }
        if (outStart != null && outEnd != null) {
            outEnd = getMax(outStart, outEnd, selectPhases);
            outStart = getMin(outStart, outEnd, selectPhases);
            setVerticalLineHeight(mLineRightVertical, outStart, outEnd);
            mLineRightVertical.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the largest of three ints.
     */
    private int getMax(int a, int b, int c) {
        int max = a > b ? a : b;
        max = max < c ? c : max;
        return max;
    }

    /**
     * Returns the smallest of three ints.
     */
    private int getMin(int a, int b, int c) {
        int min = a > b ? b : a;
        min = min > c ? c : min;
        return min;
    }

    /**
     * A forward scan gives the first non-empty phase and a backward scan gives the last. For
     * example, enter sizes [0,2,0,1,0,0,0] give enterStart 1 and enterEnd 3. When a side has no
     * entries, its fields are left untouched.
     */
    private void setStartAndEnd(List<List<List<BusinessBean.DataBean.OpportunityBean>>> data) {
        List<List<BusinessBean.DataBean.OpportunityBean>> enterList = data.get(0);
        List<List<BusinessBean.DataBean.OpportunityBean>> outList = data.get(1);
        int i;
        for (i = 0; i < enterList.size(); i++) {
            if (enterList.get(i).size() > 0) {
                enterStart = i;
                break;
            }
        }
        for (i = 0; i < enterList.size(); i++) {
            if (enterList.get(enterList.size() - i - 1).size() > 0) {
                enterEnd = enterList.size() - i - 1;
                break;
            }
        }
        for (i = 0; i < outList.size(); i++) {
            if (outList.get(i).size() > 0) {
                outStart = i;
                break;
            }
        }
        for (i = 0; i < outList.size(); i++) {
            if (outList.get(outList.size() - i - 1).size() > 0) {
                outEnd = outList.size() - i - 1;
                break;
            }
        }
    }

    /**
     * 设置竖线的高度
     */
    private void setVerticalLineHeight(View verticalLine, int startCount, int endCount) {
        // The container is split into seven equal rows, and the margins place the line between the
        // centers of the start and end rows. For example, height 700 gives rows of 100. Start 1
        // gives topMargin 2*100-50=150, and end 3 gives bottomMargin (6-2)*100-50=350. The result
        // depends on mRlAllPhase already being laid out, since getHeight returns 0 before layout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) verticalLine.getLayoutParams();
        int height = mRlAllPhase.getHeight();
        int phaseItem = height / 7;
        params.topMargin = (startCount + 1) * phaseItem - phaseItem / 2;
        params.bottomMargin = (6 - (endCount - 1)) * phaseItem - phaseItem / 2;
        verticalLine.setLayoutParams(params);
    }


    /**
     * Sets every arrow, connector line, count label and both vertical lines to GONE. The label
     * texts are kept; only visibility changes, so each new result starts with everything hidden.
     */
    private void hideAll() {
        mLineLef0.setVisibility(View.GONE);
        mTvLeft0.setVisibility(View.GONE);
        mIvArrowLeft0.setVisibility(View.GONE);

        mLineLef1.setVisibility(View.GONE);
        mTvLeft1.setVisibility(View.GONE);
        mIvArrowLeft1.setVisibility(View.GONE);

        mLineLef2.setVisibility(View.GONE);
        mTvLeft2.setVisibility(View.GONE);
        mIvArrowLeft2.setVisibility(View.GONE);

        mLineLef3.setVisibility(View.GONE);
        mTvLeft3.setVisibility(View.GONE);
        mIvArrowLeft3.setVisibility(View.GONE);

        mLineLef4.setVisibility(View.GONE);
        mTvLeft4.setVisibility(View.GONE);
        mIvArrowLeft4.setVisibility(View.GONE);

        mLineLef5.setVisibility(View.GONE);
        mTvLeft5.setVisibility(View.GONE);
        mIvArrowLeft5.setVisibility(View.GONE);

        mLineLef6.setVisibility(View.GONE);
        mTvLeft6.setVisibility(View.GONE);
        mIvArrowLeft6.setVisibility(View.GONE);

        mLineLeftVertical.setVisibility(View.GONE);
        mLineRightVertical.setVisibility(View.GONE);

        mLineRight0.setVisibility(View.GONE);
        mTvRight0.setVisibility(View.GONE);
        mIvArrowRight0.setVisibility(View.GONE);

        mLineRight1.setVisibility(View.GONE);
        mTvRight1.setVisibility(View.GONE);
        mIvArrowRight1.setVisibility(View.GONE);

        mLineRight2.setVisibility(View.GONE);
        mTvRight2.setVisibility(View.GONE);
        mIvArrowRight2.setVisibility(View.GONE);

        mLineRight3.setVisibility(View.GONE);
        mTvRight3.setVisibility(View.GONE);
        mIvArrowRight3.setVisibility(View.GONE);

        mLineRight4.setVisibility(View.GONE);
        mTvRight4.setVisibility(View.GONE);
        mIvArrowRight4.setVisibility(View.GONE);

        mLineRight5.setVisibility(View.GONE);
        mTvRight5.setVisibility(View.GONE);
        mIvArrowRight5.setVisibility(View.GONE);

        mLineRight6.setVisibility(View.GONE);
        mTvRight6.setVisibility(View.GONE);
        mIvArrowRight6.setVisibility(View.GONE);
    }


    //设置最大Textview的大小在maxWidth(单位：像素px)的一行显示完整
    private void reSizeTextView(TextView textView, String text, float maxWidth) {
        // When the text already fits, the size is left as it is. Otherwise the size steps down
        // from 30dp by 1 until the measured width is within maxWidth. If nothing fits, it ends at
        // 1dp.
        Paint paint = textView.getPaint();

        float textWidth = paint.measureText(text);

        if (textWidth > maxWidth) {
            for (int textSize = 30; textSize > 0; textSize--) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                if (textView.getPaint().measureText(text) <= maxWidth) {
                    break;
                }
            }
        }
        textView.invalidate();
    }

    /**
     * The entries are copied into an ArrayList so they can be put into the bundle as a
     * Serializable. "comeFrom" is set to "1" for the list screen.
     */
    private void getShare(List<BusinessBean.DataBean.OpportunityBean> date) {
        ArrayList<BusinessBean.DataBean.OpportunityBean> beans = new ArrayList<>();
        beans.addAll(date);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", beans);
        bundle.putSerializable("FollowBean", mFollowBean);
        bundle.putString("comeFrom", "1");
        FutureListActivity.startAction(mContext, bundle);
    }
}
