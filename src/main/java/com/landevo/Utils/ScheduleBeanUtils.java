/*
 * Collects the fields of a schedule edit through chained setters and turns them into one JSON
 * upload string. create() starts a chain, each setter stores one value and returns the same
 * instance, and getUpLoad() is called last. getUpLoad() fills a task object from the scalar
 * fields, then diffs the old and newly selected customer and oppo lists into typed entries, and
 * Gson serializes the whole bean. All state lives in the instance fields, so whatever was set
 * before getUpLoad() decides the output, and nothing is reset afterwards.
 */
package com.landevo.Utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.landevo.Bean.CRM.CustomerBean;
import com.landevo.Bean.Plan.ScBusinessBean;
import com.landevo.Bean.Plan.ScheduleBean;
import com.landevo.Bean.Plan.UpLoadScBean;
import com.landevo.Config.CodeConfig;

import java.util.ArrayList;
import java.util.List;

/*
日程编辑类
 */

public class ScheduleBeanUtils {

    private String mName;//日程名
    private String mUid;//负责人ID
    private String mRemarks;//日程备注
    private String mScene; //日程场景
    /**
     * Sent as the task tid only when mIsNew is false; a new schedule sends 0 whatever this holds.
     */
    private int mTid;//日程id,如果新建,则为0
    private boolean mIsNew;//如果是新建日程，为true 如果是根据原日程编辑，为false
    /**
     * Only the last character of this string is uploaded, as the repeat time unit; e.g. a
     * three-character value sends just its third character.
     */
    private String mRepeat;  //重复方式
    /**
     * Matched against fixed labels in setTaskBean; any other non-empty text is parsed as a date in
     * yyyy/MM/dd HH:mm form, and it only takes effect when mTimeType is "0".
     */
    private String mRemind;//日程提醒

    /**
     * Parsed with Long.parseLong wherever it is used, so it must hold digits only; it is also
     * compared as a string with mEndTime to choose the same-day branch.
     */
    private String mStartTime;// 新开始时间
    private String mStartNoon;//全天/上午/下午/晚上

    private String mEndTime;//新结束时间
    private String mEndNoon;//全天/上午/下午/晚上

    /**
     * "0" selects a start-and-end range, and "1" and "2" an end-only time; any other value leaves
     * the process and time fields unset.
     */
    private String mTimeType;//日程时间默认的样式

    /**
     * Must be non-null together with mSelectCustomer, or no customer entries are produced; in the
     * mixed case these bean objects are themselves added to the output with their type
     * overwritten.
     */
    private List<ScheduleBean.DataBean.TaskBeanX.CustsBean> oldCustsBeans;//原客户
    private List<CustomerBean.DataBean> mSelectCustomer;//新客户
    private List<ScheduleBean.DataBean.TaskBeanX.OpposBean> oldOpposBeans;//原商机
    private List<ScBusinessBean.DataBean> mSelectOppo;//新商机


    /**
     * Starts a setter chain on a fresh instance with all fields at their defaults: null strings
     * and lists, tid 0 and isNew false.
     */
    public static ScheduleBeanUtils create() {
        return new ScheduleBeanUtils();
    }

    public ScheduleBeanUtils setName(String name) {
        mName = name;
        return this;
    }

    public ScheduleBeanUtils setUid(String uid) {
        mUid = uid;
        return this;
    }

    public ScheduleBeanUtils setRemarks(String remarks) {
        mRemarks = remarks;
        return this;
    }

    public ScheduleBeanUtils setScene(String scene) {
        mScene = scene;
        return this;
    }

    public ScheduleBeanUtils setTid(int tid) {
        mTid = tid;
        return this;
    }

    public ScheduleBeanUtils setIsNew(boolean isNew) {
        mIsNew = isNew;
        return this;
    }

    public ScheduleBeanUtils setRepeat(String repeat) {
        mRepeat = repeat;
        return this;
    }

    public ScheduleBeanUtils setRemind(String remind) {
        mRemind = remind;
        return this;
    }

    public ScheduleBeanUtils setStartTime(String startTime) {
        mStartTime = startTime;
        return this;
    }

    public ScheduleBeanUtils setStartNoon(String startNoon) {
        mStartNoon = startNoon;
        return this;
    }

    public ScheduleBeanUtils setEndTime(String endTime) {
        mEndTime = endTime;
        return this;
    }

    public ScheduleBeanUtils setEndNoon(String endNoon) {
        mEndNoon = endNoon;
        return this;
    }

    public ScheduleBeanUtils setTimeType(String timeType) {
        mTimeType = timeType;
        return this;
    }

    public ScheduleBeanUtils setOldCustsBeans(List<ScheduleBean.DataBean.TaskBeanX.CustsBean> oldCustsBeans) {
        this.oldCustsBeans = oldCustsBeans;
        return this;
    }

    public ScheduleBeanUtils setSelectCustomer(List<CustomerBean.DataBean> selectCustomer) {
        mSelectCustomer = selectCustomer;
        return this;
    }

    public ScheduleBeanUtils setOldOpposBeans(List<ScheduleBean.DataBean.TaskBeanX.OpposBean> oldOpposBeans) {
        this.oldOpposBeans = oldOpposBeans;
        return this;
    }

    public ScheduleBeanUtils setSelectOppo(List<ScBusinessBean.DataBean> selectOppo) {
        mSelectOppo = selectOppo;
        return this;
    }


    /**
     * Builds fresh task and list objects on each call; links is always sent as an empty list, and
     * the task, customer and oppo steps are independent of one another.
     */
    public String getUpLoad() {

        Gson gson = new Gson();
        UpLoadScBean upLoadScBean  = new UpLoadScBean();
        //1.获取键值对数据
        UpLoadScBean.TaskBean task = new UpLoadScBean.TaskBean();
        // Filled in place by the two set*Beans helpers; if either side of a diff is null, the list
        // stays empty and serializes as [].
        List<ScheduleBean.DataBean.TaskBeanX.CustsBean> custs = new ArrayList<>();
        List<ScheduleBean.DataBean.TaskBeanX.OpposBean> oppos = new ArrayList<>();
        //2.处理数据
        setTaskBean(task);//日程信息
        setCustsBeans(custs);//客户
        setOpposBeans(oppos);//商机

        upLoadScBean.setTask(task);
        upLoadScBean.setCusts(custs);
        upLoadScBean.setOppos(oppos);
        upLoadScBean.setLinks(new ArrayList<>());

        // A default Gson instance leaves null fields out of the JSON.
        String jsonValues = gson.toJson(upLoadScBean);

        return jsonValues;
    }


    /**
     * Copies the text fields with null or empty mapped to "", then fills the time window according
     * to mTimeType, then the repeat and reminder fields. The reminder step reads mStartTime
     * directly rather than the begin time already stored on the task.
     */
    private void setTaskBean(UpLoadScBean.TaskBean task) {
        //其它信息
        if(!TextUtils.isEmpty(mName)){
            task.setTname(mName);
        }else {
            task.setTname("");
        }
        if(!TextUtils.isEmpty(mUid)){
            task.setUid(mUid);
        }else {
            task.setUid("");
        }
        if(!TextUtils.isEmpty(mRemarks)){
            task.setNote(mRemarks);
        }else {
            task.setNote("");
        }
        if(!TextUtils.isEmpty(mScene)){
            task.setScene(mScene);
        }else {
            task.setScene("");
        }
        // Because this branch tests mIsNew, a non-zero mTid is never sent for a new schedule.
        if(mIsNew){    //新建日程
            task.setTid(0);
        }else {         //根据原日程编辑
            task.setTid(mTid);
        }
        // remindDays is always sent empty; any reminder goes in remindIn below.
        task.setRemindDays("");

        //1.时间信息
        //第一种
        if(mTimeType.equals("0")){     //起止时间
            // Day-part labels map to codes: 全天 (all day) 1, 上午 (morning) 2, 下午 (afternoon) 3, 晚上
            // (evening) 4, and no label 0. A non-empty label outside these four matches no case
            // and leaves that side's time and code unset.
            task.setProcess("1");
            // The comparison is on the raw strings, so any textual difference takes this branch;
            // e.g. start "100" with 上午 and end "200" with 晚上 give tbegin 100 with code 2 and tend
            // 200 with code 4.
            if(!mStartTime.equals(mEndTime)) {      //不是同一天，开始时间和结束时间有差异
                String startTime = mStartTime;
                String beginTxt = mStartNoon;
                String endTime = mEndTime;
                String endTxt = mEndNoon;
                //开始时间处理
                if(!TextUtils.isEmpty(beginTxt)){
                    switch (beginTxt){
                        case "全天":
                            task.setTimequantumbegin(1);
                            task.setTbegin(Long.parseLong(startTime));
                            break;
                        case  "上午":
                            task.setTimequantumbegin(2);
                            task.setTbegin(Long.parseLong(startTime));
                            break;
                        case "下午":
                            task.setTimequantumbegin(3);
                            task.setTbegin(Long.parseLong(startTime));
                            break;
                        case  "晚上":
                            task.setTimequantumbegin(4);
                            task.setTbegin(Long.parseLong(startTime));
                            break;
                    }
                }else {
                    task.setTbegin(Long.parseLong(mStartTime));
                    task.setTimequantumbegin(0);
                }
                //结束时间处理
                if(!TextUtils.isEmpty(endTxt)){
                    switch (endTxt){
                        case "全天":
                            task.setTimequantumend(1);
                            task.setTend(Long.parseLong(endTime));
                            break;
                        case  "上午":
                            task.setTimequantumend(2);
                            task.setTend(Long.parseLong(endTime));
                            break;
                        case "下午":
                            task.setTimequantumend(3);
                            task.setTend(Long.parseLong(endTime));
                            break;
                        case "晚上":
                            task.setTimequantumend(4);
                            task.setTend(Long.parseLong(endTime));
                            break;
                    }
                }else {
                    task.setTend(Long.parseLong(endTime));
                    task.setTimequantumend(0);
                }

            }else {                     //同一天，开始时间和结束时间是一样的 区别是上中晚或者是全天
                // With identical start and end strings only mStartNoon is read; mEndNoon is
                // ignored and both codes and both times come from the start, e.g. start "100" with
                // 下午 gives tbegin = tend = 100 and both codes 3.
                if (!TextUtils.isEmpty(mStartNoon)) {
                    switch (mStartNoon) {
                        case "全天":
                            task.setTimequantumend(1);
                            task.setTimequantumbegin(1);
                            task.setTbegin(Long.parseLong(mStartTime));
                            task.setTend(Long.parseLong(mStartTime));
                            break;
                        case "上午":
                            task.setTimequantumend(2);
                            task.setTimequantumbegin(2);
                            task.setTbegin(Long.parseLong(mStartTime));
                            task.setTend(Long.parseLong(mStartTime));
                            break;
                        case "下午":
                            task.setTimequantumend(3);
                            task.setTimequantumbegin(3);
                            task.setTbegin(Long.parseLong(mStartTime));
                            task.setTend(Long.parseLong(mStartTime));
                            break;
                        case "晚上":
                            task.setTimequantumend(4);
                            task.setTimequantumbegin(4);
                            task.setTbegin(Long.parseLong(mStartTime));
                            task.setTend(Long.parseLong(mStartTime));
                            break;
                    }
                }else {
                    task.setTimequantumend(0);
                    task.setTimequantumbegin(0);
                    task.setTbegin(Long.parseLong(mStartTime));
                    task.setTend(Long.parseLong(mStartTime));
                }
            }
        }
        //第二种
        if (mTimeType.equals("1")) {       //只需要结束时间
            // Types "1" and "2" share setOnlyEnd and differ only in the process string; tbegin and
            // timequantumbegin stay unset for both.
            task.setProcess("3");
            setOnlyEnd(task);
        }
        //第三种
        if (mTimeType.equals("2")) {       //只需要结束时间
            task.setProcess("4");
            setOnlyEnd(task);
        }

        //2.提醒重复信息
        task.setRepeatFrequency(1);
        // Frequency is always 1; only the unit varies, taken from the last character of mRepeat.
        if (!TextUtils.isEmpty(mRepeat)) {
            task.setRepeatTimeUnit(mRepeat.substring(mRepeat.length() - 1, mRepeat.length()));
        } else {
            task.setRepeatTimeUnit("");
        }

        //提前提醒转换
        String remainTimeString = mRemind;
        // Reminders are computed only for the start-and-end time type; end-only schedules and
        // empty labels send "". The label is first mapped to a case number, and -1 (no label
        // matched) falls to the default branch, which converts the text itself.
        if (!TextUtils.isEmpty(remainTimeString) && mTimeType.equals("0")) {
            int caseType = -1;
            switch (remainTimeString) {
                case "提前5分钟":
                    caseType = 0;
                    break;
                case "提前15分钟":
                    caseType = 1;
                    break;
                case "提前30分钟":
                    caseType = 2;
                    break;
                case "提前一个小时":
                    caseType = 3;
                    break;
                case "提前一天":
                    caseType = 4;
                    break;
            }

            switch (caseType) {
                case 0:
                    // remindIn is getRemindTime() minus the matching CodeConfig constant, written
                    // as a decimal string.
                    task.setRemindIn(String.valueOf((getRemindTime() - CodeConfig.FIVE_MINUTES)));
                    break;
                case 1:
                    task.setRemindIn(String.valueOf((getRemindTime() - CodeConfig.FIFTEEN_MINUTES)));
                    break;
                case 2:
                    task.setRemindIn(String.valueOf((getRemindTime() - CodeConfig.HALF_HOUR)));
                    break;
                case 3:
                    task.setRemindIn(String.valueOf((getRemindTime() - CodeConfig.AN_HOUR)));
                    break;
                case 4:
                    task.setRemindIn(String.valueOf((getRemindTime() - CodeConfig.ONE_DAY)));
                    break;
                default:
                    // The label text itself is converted by DateUtlis with the yyyy/MM/dd HH:mm
                    // pattern.
                    task.setRemindIn(DateUtlis.getTimeToString(remainTimeString, "yyyy/MM/dd HH:mm"));
                    break;
            }

        }else {
            task.setRemindIn("");
        }

    }

    /**
     * Fills only the end side. An empty mEndTime sets nothing; an empty mEndNoon gives code 0;
     * otherwise the label maps first to case 0–3 and then to codes 1–4, and an unmatched label
     * (case -1) sets nothing.
     */
    private void setOnlyEnd(UpLoadScBean.TaskBean task) {
        if(!TextUtils.isEmpty(mEndTime)){      //只选择了结束时间
            if (!TextUtils.isEmpty(mEndNoon)) {
                int jsonCase = -1;
                switch (mEndNoon) {
                    case "全天":
                        jsonCase = 0;
                        break;
                    case "上午":
                        jsonCase = 1;
                        break;
                    case "下午":
                        jsonCase = 2;
                        break;
                    case "晚上":
                        jsonCase = 3;
                        break;
                }
                switch (jsonCase) {
                    case 0:
                        task.setTend(Long.parseLong(mEndTime));
                        task.setTimequantumend(1);
                        break;
                    case 1:
                        task.setTend(Long.parseLong(mEndTime));
                        task.setTimequantumend(2);
                        break;
                    case 2:
                        task.setTend(Long.parseLong(mEndTime));
                        task.setTimequantumend(3);
                        break;
                    case 3:
                        task.setTend(Long.parseLong(mEndTime));
                        task.setTimequantumend(4);
                        break;
                }
            }else {
                task.setTend(Long.parseLong(mEndTime));
                task.setTimequantumend(0);
            }
        }
    }

    /**
     * Base for the fixed reminder offsets; it parses mStartTime, so a start time that is not a
     * plain long throws NumberFormatException here.
     */
    private long getRemindTime() {
        long returnTime = Long.parseLong(mStartTime);
        return returnTime;
    }

    /**
     * Produces entries with type 1 for customers only in the new selection, 2 for those only in
     * the old list and 0 for those in both, matched by cid. A null list on either side yields
     * nothing, and when exactly one side is empty, every entry of the other side gets type 1 or
     * type 2.
     */
    private void setCustsBeans(List<ScheduleBean.DataBean.TaskBeanX.CustsBean> custs) {
        if (oldCustsBeans == null || mSelectCustomer == null) {
            return;
        }
        if (oldCustsBeans.size() == 0 && mSelectCustomer.size() == 0) {
            return;
        }
        if (oldCustsBeans.size() == 0 && mSelectCustomer.size() > 0) {
            for (CustomerBean.DataBean data :
                    mSelectCustomer) {
                ScheduleBean.DataBean.TaskBeanX.CustsBean bean = new ScheduleBean.DataBean.TaskBeanX.CustsBean();
                bean.setType(1);
                bean.setCid(data.getCid());
                // The short name is preferred as the display name, with cname as the fallback when
                // it is empty.
                String shortname = data.getShortname();
                if(!TextUtils.isEmpty(shortname)){
                    bean.setCname(shortname);
                }else {
                    bean.setCname(data.getCname());
                }
                bean.setTid(0);

                custs.add(bean);
            }
            return;
        }

        if (mSelectCustomer.size() == 0 && oldCustsBeans.size() > 0) {
            for (ScheduleBean.DataBean.TaskBeanX.CustsBean bean :
                    oldCustsBeans) {
                // Fresh copies with tid 0 are added here, while the mixed case below adds the
                // original old beans.
                ScheduleBean.DataBean.TaskBeanX.CustsBean upBean = new ScheduleBean.DataBean.TaskBeanX.CustsBean();
                upBean.setType(2);
                upBean.setCid(bean.getCid());
                upBean.setCname(bean.getCname());
                upBean.setTid(0);
                custs.add(upBean);
            }
            return;
        }

        // 集合对比
        List<ScheduleBean.DataBean.TaskBeanX.CustsBean> newCustsBeans = new ArrayList<>();
        // New selections are first converted into CustsBean form so both sides can be compared by
        // cid with containsCusts. E.g. old cids [A, B] and new [B, C] give A type 2, then B type
        // 0, then C type 1: old entries in their order, then only the additions.
        for (CustomerBean.DataBean data :
                mSelectCustomer) {
            ScheduleBean.DataBean.TaskBeanX.CustsBean bean = new ScheduleBean.DataBean.TaskBeanX.CustsBean();
            String shortNmae = data.getShortname();
            if (!TextUtils.isEmpty(shortNmae)) {
                bean.setCname(shortNmae);
            } else {
                bean.setCname(data.getCname());
            }
            bean.setTid(0);
            bean.setCid(data.getCid());
            newCustsBeans.add(bean);
        }

        for (ScheduleBean.DataBean.TaskBeanX.CustsBean bean :
                oldCustsBeans) {
            // The original old bean is added, so its tid and name are kept and the type change is
            // visible in the caller's list.
            if (containsCusts(bean, newCustsBeans)) {
                bean.setType(0);
                custs.add(bean);
            } else {
                bean.setType(2);
                custs.add(bean);
            }
        }
        for (ScheduleBean.DataBean.TaskBeanX.CustsBean bean :
                newCustsBeans) {
            if (!containsCusts(bean, oldCustsBeans)) {
                bean.setType(1);
                custs.add(bean);
            }
        }
    }

    /**
     * Linear scan that stops at the first cid equal under equals(), so each diff costs time
     * proportional to the product of the two list sizes.
     */
    private boolean containsCusts(ScheduleBean.DataBean.TaskBeanX.CustsBean oldDate, List<ScheduleBean.DataBean.TaskBeanX.CustsBean> newList) {
        boolean have = false;
        for (ScheduleBean.DataBean.TaskBeanX.CustsBean bean :
                newList) {
            if (oldDate.getCid().equals(bean.getCid())) {
                have = true;
                break;
            }
        }
        return have;
    }

    /**
     * Same three-way diff as setCustsBeans, keyed on oid instead of cid, with cid, oid and oname
     * copied from each selection. In the removed-only branch the old beans themselves are marked
     * type 2 and added, not copies.
     */
    private void setOpposBeans(List<ScheduleBean.DataBean.TaskBeanX.OpposBean> oppos) {
        if(oldOpposBeans == null || mSelectOppo == null){
            return;
        }

        if(oldOpposBeans.size() == 0 && mSelectOppo.size() == 0){
            return;
        }

        if(oldOpposBeans.size() == 0 && mSelectOppo.size() > 0){
            for (ScBusinessBean.DataBean data :
                    mSelectOppo) {
                ScheduleBean.DataBean.TaskBeanX.OpposBean bean = new ScheduleBean.DataBean.TaskBeanX.OpposBean();
                bean.setCid(data.getCid());
                bean.setOid(data.getOid());
                bean.setOname(data.getOname());
                bean.setType(1);
                bean.setTid(0);
                oppos.add(bean);
            }
            return;
        }

        if(mSelectOppo.size() == 0 && oldOpposBeans.size() > 0 ){
            for (ScheduleBean.DataBean.TaskBeanX.OpposBean opposBean :
                    oldOpposBeans) {
                opposBean.setType(2);
                oppos.add(opposBean);
            }
            return;
        }


        // 集合对比
        List<ScheduleBean.DataBean.TaskBeanX.OpposBean> newOpposBeans = new ArrayList<>();
        for (ScBusinessBean.DataBean data  :
                mSelectOppo) {
            ScheduleBean.DataBean.TaskBeanX.OpposBean bean = new ScheduleBean.DataBean.TaskBeanX.OpposBean();
            bean.setCid(data.getCid());
            bean.setOid(data.getOid());
            bean.setOname(data.getOname());
            bean.setTid(0);
            newOpposBeans.add(bean);
        }

        for (ScheduleBean.DataBean.TaskBeanX.OpposBean opposBean :
                oldOpposBeans       ) {
            if(containsOppo(opposBean,newOpposBeans)){
                opposBean.setType(0);
                oppos.add(opposBean);
            }else {
                opposBean.setType(2);
                oppos.add(opposBean);
            }
        }
        for (ScheduleBean.DataBean.TaskBeanX.OpposBean bean:
             newOpposBeans   ) {
            if(!containsOppo(bean,oldOpposBeans)){
                bean.setType(1);
                oppos.add(bean);
            }
        }

    }

    /**
     * Returns true at the first bean whose getOid() matches the given one under ==.
     */
    private boolean containsOppo(ScheduleBean.DataBean.TaskBeanX.OpposBean oldDate, List<ScheduleBean.DataBean.TaskBeanX.OpposBean> newList) {
        boolean have = false;
        for (ScheduleBean.DataBean.TaskBeanX.OpposBean bean :
                newList) {
            if (oldDate.getOid() == bean.getOid()) {
                have = true;
                break;
            }
        }
        return have;
    }
}
