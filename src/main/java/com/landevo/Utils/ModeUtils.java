/*
 * Static helpers that turn a parsed ToolBean response into text and screen models for three kinds
 * of saved entries: matrix entries, whose items carry X/Y positions sorted into four quadrants;
 * describe entries, with up to nine text slots; and classification entries, whose items are
 * grouped by a sequence number under up to nine titles. getDescribes is the main summary path: it
 * walks the three nested entry lists and, for each entry, finds the matching tool by Ts_ID and
 * builds the text through appendM, appendD or appendC. The get*Format methods fetch an empty
 * template for one tool over HTTP and open the matching editor screen with a blank model from a
 * getNew* builder. getDescribeShowBean, getShowBean and getMatrixShowBean rebuild the same models
 * from entries already saved in a ToolBean. getDescribes also changes its inputs: it sets a flag
 * on matched tools, and for tools whose Ts_Empty is "0" it trims entry item lists against the
 * current list.
 */
package com.landevo.Utils;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.landevo.Activity.Tools.AttitudeActivity;
import com.landevo.Activity.Tools.CuSwotToolActivity;
import com.landevo.Activity.Tools.DescribeToolActivity;
import com.landevo.Activity.Tools.MatrixToolActivity;
import com.landevo.Activity.Tools.SwotToolActivity;
import com.landevo.Activity.Tools.ToolsListActivity;
import com.landevo.Bean.Tools.CFromat;
import com.landevo.Bean.Tools.DFromat;
import com.landevo.Bean.Tools.MFromat;
import com.landevo.Bean.Tools.ToolBean;
import com.landevo.MyApplication;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own; each method works only on its arguments. The one nested type,
 * DescribeBean, is the row model that getDescribes produces.
 */
public class ModeUtils
{
    /**
     * Lays the list out as one horizontal row: a staggered grid with a span count of 1 in
     * HORIZONTAL orientation acts as a single scrolling line of items.
     */
    public static void setHorizontalItem(RecyclerView recyclerView)
    {
        StaggeredGridLayoutManager decisionMakerManager=new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(decisionMakerManager);
        // Tells RecyclerView that adapter content changes will not change the view's own size, so
        // it can skip measuring itself again on each change. Remove this if the row's size must
        // follow its content.
        recyclerView.setHasFixedSize(true);
    }

    /**
     * Sets up two vertical lists in one step: the first list of described entries, then the tool
     * list. Each gets its own LinearLayoutManager, because one layout manager can't be shared by
     * two RecyclerViews.
     */
    public static void mode(Context context, RecyclerView deRecyclerView, RecyclerView.Adapter deAdapter, RecyclerView toolRecyclerView, RecyclerView.Adapter toolAdapter)
    {
        deRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // With nested scrolling off, this list does not run its own nested scroll. That suits a
        // list placed inside another scrolling container that moves it as a whole.
        deRecyclerView.setNestedScrollingEnabled(false);
        deRecyclerView.setAdapter(deAdapter);

        //设置工具清单
        toolRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        toolRecyclerView.setNestedScrollingEnabled(false);
        toolRecyclerView.setAdapter(toolAdapter);
    }

    /**
     * Returns the top-level tools list, or null when the list is null or empty. Callers must
     * therefore test for null, not just for size, before they iterate.
     */
    public static List<ToolBean.ObjectBean.ToolsListBean> getToolsListBean(ToolBean toolBean)
    {
        List<ToolBean.ObjectBean.ToolsListBean> toolsList = toolBean.getObject().getToolsList();
        if (toolsList != null && toolsList.size() > 0)
        {

        } else
        {
            // Folds the empty case into null, so an empty list is never returned.
            toolsList = null;
        }
        return toolsList;
    }

    /**
     * Builds one DescribeBean per saved entry: all matrix entries first, then all describe
     * entries, then all classification entries, each group in server order with nested lists
     * flattened. Each bean gets a copy of the entry's up/down/comment values and its id. A tool
     * whose Ts_ID matches the entry's supplies the name and type, and for matrix and
     * classification entries the summary text too. The method has side effects on its inputs:
     * matched tools get setHave(true), and appendM/appendC may trim entry item lists.
     */
    public static List<DescribeBean> getDescribes(ToolBean toolBean, ArrayList<ToolsListActivity.ToolsListBean> mToolsList)
    {
        // Can be null when the response has no tools. The matrix pass below checks for that, but
        // the describe and classification passes iterate it directly, so it must be non-empty
        // whenever those entries exist.
        List<ToolBean.ObjectBean.ToolsListBean> toolsListBean = getToolsListBean(toolBean);
        List<List<ToolBean.ObjectBean.MToolsListBean>> m_toolsList = toolBean.getObject().getM_toolsList();
        List<List<ToolBean.ObjectBean.DToolsListBean>> d_toolsList = toolBean.getObject().getD_toolsList();
        ArrayList<ArrayList<ToolBean.ObjectBean.CToolsListBean>> c_toolsList = toolBean.getObject().getC_toolsList();
        List<DescribeBean> describeBeans = new ArrayList<>();

        // Matrix pass. Each inner list is a group of matrix entries, and every entry becomes its
        // own row whether or not a tool matches.
        if (m_toolsList != null && m_toolsList.size() > 0)
        {
            for (List<ToolBean.ObjectBean.MToolsListBean> mToolsListBeans : m_toolsList)
            {
                for (ToolBean.ObjectBean.MToolsListBean mToolsListBean : mToolsListBeans)
                {
                    DescribeBean describeBean = new DescribeBean();
                    DescribeBean.Comment comment = new DescribeBean.Comment();
                    // The entry's comment object is read three times without a check, so each
                    // matrix entry must carry a non-null comment.
                    comment.setComment(mToolsListBean.getComment().getComment());
                    comment.setDown(mToolsListBean.getComment().getDown());
                    comment.setUp(mToolsListBean.getComment().getUp());

                    describeBean.setComment(comment);
                    describeBean.setId(mToolsListBean.getMt_ID());

                    // mt_name stays "" for the whole loop, so the isEmpty test below is true on
                    // every match. With several tools sharing a Ts_ID, the name, text and type of
                    // the last one in the list are what remain.
                    String mt_name = "";
                    if (toolsListBean != null && toolsListBean.size() > 0)
                    {
                        for (ToolBean.ObjectBean.ToolsListBean listBean : toolsListBean)
                        {
                            if (mToolsListBean.getTs_ID().equals(listBean.getTs_ID()))
                            {
                                // Marks the tool as having at least one saved entry. The flag
                                // stays on the shared ToolsListBean object, so later readers of
                                // the tools list see it.
                                listBean.setHave(true);
                                if (TextUtils.isEmpty(mt_name))
                                    describeBean.setName(listBean.getMt_Name());
                                // The summary is built only inside a match. A matrix entry whose
                                // Ts_ID matches no tool keeps a null describe and a null name.
                                // appendM may also filter this entry's item list before it builds
                                // the text.
                                describeBean.setDescribe(appendM(mToolsListBean, listBean, mToolsList));
                                describeBean.setTs_type(listBean.getTs_Type());
                            }
                        }
                    }
                    // Added even when no tool matched, so the list has exactly one row per saved
                    // matrix entry.
                    describeBeans.add(describeBean);
                }
            }


        }

        // Describe pass. It follows the same pattern as the matrix pass, but the text depends only
        // on the entry's own content fields.
        if (d_toolsList != null && d_toolsList.size() > 0)
        {
            for (List<ToolBean.ObjectBean.DToolsListBean> dToolsListBeans : d_toolsList)
            {
                for (ToolBean.ObjectBean.DToolsListBean dToolsListBean : dToolsListBeans)
                {
                    DescribeBean describeBean = new DescribeBean();
                    DescribeBean.Comment comment = new DescribeBean.Comment();
                    comment.setComment(dToolsListBean.getComment().getComment());
                    comment.setDown(dToolsListBean.getComment().getDown());
                    comment.setUp(dToolsListBean.getComment().getUp());
                    describeBean.setComment(comment);

                    // Unlike the matrix and classification passes, the text is built before the
                    // tool lookup and does not depend on it, so a describe entry always gets its
                    // joined contents even with no matching tool.
                    describeBean.setDescribe(appendD(dToolsListBean));
                    describeBean.setId(dToolsListBean.getDt_ID());
                    String dt_name = "";
                    // No null check here: getToolsListBean returns null for an empty tools list,
                    // so a response with describe entries must also carry at least one tool.
                    for (ToolBean.ObjectBean.ToolsListBean listBean : toolsListBean)
                    {
                        if (dToolsListBean.getTs_ID().equals(listBean.getTs_ID()))
                        {
                            listBean.setHave(true);
                            if (TextUtils.isEmpty(dt_name))
                                describeBean.setName(listBean.getMt_Name());
                            describeBean.setTs_type(listBean.getTs_Type());
                        }
                    }
                    describeBeans.add(describeBean);
                }
            }
        }

        // Classification pass. Every entry becomes a row; name, text and type are filled only from
        // a tool whose Ts_ID matches.
        if (c_toolsList != null && c_toolsList.size() > 0)
        {
            for (List<ToolBean.ObjectBean.CToolsListBean> cToolsListBeans : c_toolsList)
            {
                for (ToolBean.ObjectBean.CToolsListBean cToolsListBean : cToolsListBeans)
                {
                    DescribeBean describeBean = new DescribeBean();
                    DescribeBean.Comment comment = new DescribeBean.Comment();
                    comment.setComment(cToolsListBean.getComment().getComment());
                    comment.setDown(cToolsListBean.getComment().getDown());
                    comment.setUp(cToolsListBean.getComment().getUp());
                    describeBean.setComment(comment);

                    describeBean.setId(cToolsListBean.getCt_ID());
                    String ct_name = "";
                    for (ToolBean.ObjectBean.ToolsListBean listBean : toolsListBean)
                    {
                        if (cToolsListBean.getTs_ID().equals(listBean.getTs_ID()))
                        {
                            listBean.setHave(true);
                            // Summary for a classification entry. It is built per matching tool
                            // because that tool's Ts_Empty decides whether appendC first trims the
                            // entry's items against mToolsList.
                            describeBean.setDescribe(appendC(cToolsListBean, listBean, mToolsList));
                            if (TextUtils.isEmpty(ct_name))
                                describeBean.setName(listBean.getMt_Name());
                            describeBean.setTs_type(listBean.getTs_Type());
                        }
                    }
                    describeBeans.add(describeBean);
                }
            }
        }
        // The order is fixed: matrix rows, then describe rows, then classification rows. The
        // method returns an empty list, not null, when the response has no entries of any kind.
        return describeBeans;
    }

    /**
     * Flattens the nested describe-entry groups into one list in server order. For example, groups
     * [[a, b], [c]] give [a, b, c]. It returns an empty list, never null, when there are none.
     */
    public static List<ToolBean.ObjectBean.DToolsListBean> getDToolsList(ToolBean toolBean)
    {
        List<ToolBean.ObjectBean.DToolsListBean> listBeans = new ArrayList<>();
        List<List<ToolBean.ObjectBean.DToolsListBean>> c_toolsList = toolBean.getObject().getD_toolsList();
        if (c_toolsList != null && c_toolsList.size() > 0)
        {
            for (List<ToolBean.ObjectBean.DToolsListBean> cToolsListBeans : c_toolsList)
            {
                // addAll keeps each group's internal order, and groups are appended one after
                // another. An index into this flat list therefore counts across group boundaries.
                listBeans.addAll(cToolsListBeans);
            }
        }

        return listBeans;
    }

    /**
     * Same flattening as getDToolsList, for classification entries. The result is a new list, so
     * adding to or removing from it leaves the response's nested lists as they were.
     */
    public static List<ToolBean.ObjectBean.CToolsListBean> getCToolsList(ToolBean toolBean)
    {
        ArrayList<ArrayList<ToolBean.ObjectBean.CToolsListBean>> c_toolsList = toolBean.getObject().getC_toolsList();
        List<ToolBean.ObjectBean.CToolsListBean> listBeans = new ArrayList<>();
        if (c_toolsList != null && c_toolsList.size() > 0)
        {
            for (List<ToolBean.ObjectBean.CToolsListBean> cToolsListBeans : c_toolsList)
            {
                listBeans.addAll(cToolsListBeans);
            }
        }
        return listBeans;
    }

    /**
     * Same flattening for matrix entries. getMatrixShowBean uses it to look up an entry by id.
     */
    public static List<ToolBean.ObjectBean.MToolsListBean> getMToolsList(ToolBean toolBean)
    {
        List<ToolBean.ObjectBean.MToolsListBean> listBeans = new ArrayList<>();
        List<List<ToolBean.ObjectBean.MToolsListBean>> m_toolsList = toolBean.getObject().getM_toolsList();
        if (m_toolsList != null && m_toolsList.size() > 0)
        {
            for (List<ToolBean.ObjectBean.MToolsListBean> cToolsListBeans : m_toolsList)
            {
                listBeans.addAll(cToolsListBeans);
            }
        }

        return listBeans;
    }

    /**
     * Builds the text for one matrix entry: its items are sorted into four quadrants by position,
     * and each non-empty quadrant becomes one line of the form label + "包括" + names joined by "、".
     * The labels come from the entry's setting, so the setting must be non-null whenever at least
     * one item exists. Lines appear in quadrant order 1 to 4, and an entry with no items gives "".
     */
    public static String appendM(ToolBean.ObjectBean.MToolsListBean item, ToolBean.ObjectBean.ToolsListBean listBean, ArrayList<ToolsListActivity.ToolsListBean> mToolsList)
    {
        StringBuilder s = new StringBuilder();
        List<ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean> quadrant1 = new ArrayList<>();
        List<ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean> quadrant2 = new ArrayList<>();
        List<ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean> quadrant3 = new ArrayList<>();
        List<ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean> quadrant4 = new ArrayList<>();
        ToolBean.ObjectBean.MToolsListBean.MatrixToolSettingBean matrixToolSetting = item.getMatrixToolSetting();
        ArrayList<ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean> matrixToolsItemsList = item.getMatrixToolsItemsList();
        // When the tool's Ts_Empty is "0", the entry's own item list is first cut down to items
        // whose FK keys match an entry of the current tool list. This changes the list in place,
        // so later uses of the same entry see the trimmed list.
        if (listBean.getTs_Empty().equals("0"))
        {
            deleteOldM(matrixToolsItemsList, getMList(mToolsList));
        }

        // 0.5 splits each axis. Boundary values go to the >= side, and the four tests cover the
        // cases without overlap, so each item lands in exactly one quadrant. Example: (0.7, 0.2)
        // goes to quadrant1, (0.5, 0.5) to quadrant2, (0.3, 0.8) to quadrant3 and (0.1, 0.1) to
        // quadrant4.
        if (matrixToolsItemsList != null && matrixToolsItemsList.size() > 0)
        {
            for (ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean matrixToolsItemsListBean : matrixToolsItemsList)
            {
                if (matrixToolsItemsListBean.getMti_X() >= 0.5 && matrixToolsItemsListBean.getMti_Y() < 0.5)
                {
                    quadrant1.add(matrixToolsItemsListBean);
                }

                if (matrixToolsItemsListBean.getMti_X() >= 0.5 && matrixToolsItemsListBean.getMti_Y() >= 0.5)
                {
                    quadrant2.add(matrixToolsItemsListBean);
                }

                if (matrixToolsItemsListBean.getMti_X() < 0.5 && matrixToolsItemsListBean.getMti_Y() >= 0.5)
                {
                    quadrant3.add(matrixToolsItemsListBean);
                }

                if (matrixToolsItemsListBean.getMti_X() < 0.5 && matrixToolsItemsListBean.getMti_Y() < 0.5)
                {
                    quadrant4.add(matrixToolsItemsListBean);
                }
            }
        }

        // Worked example: a quadrant1 label "L1" with items A and B first appends "L1包括A、B、".
        // Dropping the last character and adding a newline gives "L1包括A、B\n". The size check means
        // the dropped character is always the "、" after the last name.
        if (quadrant1.size() > 0)
        {
            s.append(matrixToolSetting.getMts_quadrant1()).append("包括");
            for (ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean matrixToolsItemsListBean : quadrant1)
            {

                s.append(matrixToolsItemsListBean.getMti_Name()).append("、");
            }
            // Cuts the trailing "、" after the last item. It rebuilds the builder from the
            // shortened string; doing so is needed before the newline is appended.
            s = new StringBuilder(s.substring(0, s.length() - 1));
            s.append("\n");
        }

        // Quadrant2 line, built the same way as quadrant1, with its own label from the setting.
        if (quadrant2.size() > 0)
        {
            s.append(matrixToolSetting.getMts_quadrant2()).append("包括");
            for (ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean matrixToolsItemsListBean : quadrant2)
            {

                s.append(matrixToolsItemsListBean.getMti_Name()).append("、");
            }
            s = new StringBuilder(s.substring(0, s.length() - 1));
            s.append("\n");
        }

        // Quadrant3 line. Same pattern: it is written only if at least one item fell into this
        // quadrant.
        if (quadrant3.size() > 0)
        {
            s.append(matrixToolSetting.getMts_quadrant3()).append("包括");
            for (ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean matrixToolsItemsListBean : quadrant3)
            {

                s.append(matrixToolsItemsListBean.getMti_Name()).append("、");
            }
            s = new StringBuilder(s.substring(0, s.length() - 1));
            s.append("\n");
        }

        // Quadrant4 line, the last one, so its newline is the one removed below.
        if (quadrant4.size() > 0)
        {
            s.append(matrixToolSetting.getMts_quadrant4()).append("包括");
            for (ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean matrixToolsItemsListBean : quadrant4)
            {

                s.append(matrixToolsItemsListBean.getMti_Name()).append("、");
            }
            s = new StringBuilder(s.substring(0, s.length() - 1));
            s.append("\n");
        }

        String s1 = s.toString();
        // Each written line ends in "\n", so removing one character drops only the final newline.
        // For example, "L1包括A、B\nL2包括C\n" becomes "L1包括A、B\nL2包括C". The empty check skips this
        // when no quadrant had items.
        if (!TextUtils.isEmpty(s1))
        {
            s1 = s1.substring(0, s1.length() - 1);
        }
        return s1;
    }

    /**
     * 只保留FK与当前清单中条目相同的内容
     */
    private static void deleteOldM(ArrayList<ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean> listBeans, List<ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean> mNoAttitudes)
    {
        // Keeps each item of listBeans whose joined FK key equals that of some entry in
        // mNoAttitudes, and drops the rest. Kept items stay in their original order. If
        // mNoAttitudes is empty, nothing is kept and the list ends up empty.
        List<ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean> itemsListBeans = new ArrayList<>();
        if (listBeans != null && listBeans.size() > 0)
        {
            for (ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean listBean : listBeans)
            {
                if (mNoAttitudes.size() > 0)
                {
                    for (ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean noAttitude : mNoAttitudes)
                    {
                        String mti_fk1 = listBean.getMti_FK1();
                        String mti_fk2 = listBean.getMti_FK2();

                        String mti_fk11 = noAttitude.getMti_FK1();
                        String mti_fk22 = noAttitude.getMti_FK2();
                        // The key is FK1 followed by FK2, with null or empty parts left out. For
                        // example, FK1 "a" and FK2 "b" give "ab", and FK1 "a" with an empty FK2
                        // gives "a". Both sides are keyed the same way before the comparison.
                        String s = "";
                        if (!TextUtils.isEmpty(mti_fk1))
                        {
                            s += mti_fk1;
                        }

                        if (!TextUtils.isEmpty(mti_fk2))
                        {
                            s += mti_fk2;
                        }
                        String s1 = "";
                        if (!TextUtils.isEmpty(mti_fk11))
                        {
                            s1 += mti_fk11;
                        }

                        if (!TextUtils.isEmpty(mti_fk22))
                        {
                            s1 += mti_fk22;
                        }
                        // Exact string equality on the joined keys. Two items that both have no
                        // FKs at all get "" on both sides and so count as equal.
                        if (s.equals(s1))
                        {
                            itemsListBeans.add(listBean);
                        }
                    }
                }
            }
        }
        // Clears the caller's list and refills it. The change is made in place because appendM
        // goes on to read the same list object right after this call.
        listBeans.clear();
        listBeans.addAll(itemsListBeans);
    }

    /**
     * Joins the entry's content slots 1 to 9 in slot order with ";", leaving out null or empty
     * slots. Example: slot1 "x", slot3 "y" and all others empty give "x;y". If no slot has text,
     * the result is "".
     */
    public static String appendD(ToolBean.ObjectBean.DToolsListBean item)
    {
        StringBuffer buffer = new StringBuffer();


        String dt_content1 = item.getDt_Content1();
        if (!TextUtils.isEmpty(dt_content1))
        {
            buffer.append(dt_content1).append(";");

        }
        String dt_content2 = item.getDt_Content2();
        if (!TextUtils.isEmpty(dt_content2))
        {
            buffer.append(dt_content2).append(";");
        }
        String dt_content3 = item.getDt_Content3();
        if (!TextUtils.isEmpty(dt_content3))
        {
            buffer.append(dt_content3).append(";");
        }
        String dt_content4 = item.getDt_Content4();
        if (!TextUtils.isEmpty(dt_content4))
        {
            buffer.append(dt_content4).append(";");
        }
        String dt_content5 = item.getDt_Content5();
        if (!TextUtils.isEmpty(dt_content5))
        {
            buffer.append(dt_content5).append(";");
        }
        String dt_content6 = item.getDt_Content6();
        if (!TextUtils.isEmpty(dt_content6))
        {
            buffer.append(dt_content6).append(";");
        }
        String dt_content7 = item.getDt_Content7();
        if (!TextUtils.isEmpty(dt_content7))
        {
            buffer.append(dt_content7).append(";");
        }
        String dt_content8 = item.getDt_Content8();
        if (!TextUtils.isEmpty(dt_content8))
        {
            buffer.append(dt_content8).append(";");
        }
        String dt_content9 = item.getDt_Content9();
        if (!TextUtils.isEmpty(dt_content9))
        {
            buffer.append(dt_content9).append(";");
        }
        String s = buffer.toString();
        // Every appended slot ends with ";", so removing the last character drops only the final
        // separator. The check skips the trim when no slot had text.
        if (!TextUtils.isEmpty(s))
        {
            s = s.substring(0, s.length() - 1);
        }

        return s;
    }

    /**
     * Builds the text for one classification entry. For each title slot 1 to 9 that has a name,
     * appendCMsg writes that title's items, so the text follows slot order, not item order. The
     * setting must be non-null whenever the item list has items.
     */
    public static String appendC(ToolBean.ObjectBean.CToolsListBean item, ToolBean.ObjectBean.ToolsListBean listBean, ArrayList<ToolsListActivity.ToolsListBean> mToolsList)
    {
        StringBuffer buffer = new StringBuffer();

        ToolBean.ObjectBean.CToolsListBean.ClassToolSettingBean classToolSetting = item.getClassToolSetting();
        List<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> classToolsItemsList = item.getClassToolsItemsList();
        // Ts_Empty "0" makes the entry's items first be filtered in place against the current tool
        // list, as in appendM. Here the kept items follow the order of the current list.
        if (listBean.getTs_Empty().equals("0"))
        {
            deleteOldC(getCList(mToolsList), classToolsItemsList);
        }
        // An entry without items produces "" at once, even when titles are set: titles whose group
        // is empty add no line.
        if (classToolsItemsList != null && classToolsItemsList.size() > 0)
        {
            String cts_titleName1 = classToolSetting.getCts_TitleName1();
            if (!TextUtils.isEmpty(cts_titleName1))
            {
                appendCMsg(cts_titleName1, "1", buffer, classToolsItemsList);
            }

            String cts_titleName2 = classToolSetting.getCts_TitleName2();
            if (!TextUtils.isEmpty(cts_titleName2))
            {
                appendCMsg(cts_titleName2, "2", buffer, classToolsItemsList);
            }

            String cts_titleName3 = classToolSetting.getCts_TitleName3();
            if (!TextUtils.isEmpty(cts_titleName3))
            {
                appendCMsg(cts_titleName3, "3", buffer, classToolsItemsList);
            }

            String cts_titleName4 = classToolSetting.getCts_TitleName4();
            if (!TextUtils.isEmpty(cts_titleName4))
            {
                appendCMsg(cts_titleName4, "4", buffer, classToolsItemsList);
            }

            String cts_titleName5 = classToolSetting.getCts_TitleName5();
            if (!TextUtils.isEmpty(cts_titleName5))
            {
                appendCMsg(cts_titleName5, "5", buffer, classToolsItemsList);
            }

            String cts_titleName6 = classToolSetting.getCts_TitleName6();
            if (!TextUtils.isEmpty(cts_titleName6))
            {
                appendCMsg(cts_titleName6, "6", buffer, classToolsItemsList);
            }

            String cts_titleName7 = classToolSetting.getCts_TitleName7();
            if (!TextUtils.isEmpty(cts_titleName7))
            {
                appendCMsg(cts_titleName7, "7", buffer, classToolsItemsList);
            }

            String cts_titleName8 = classToolSetting.getCts_TitleName8();
            if (!TextUtils.isEmpty(cts_titleName8))
            {
                appendCMsg(cts_titleName8, "8", buffer, classToolsItemsList);
            }

            String cts_titleName9 = classToolSetting.getCts_TitleName9();
            if (!TextUtils.isEmpty(cts_titleName9))
            {
                appendCMsg(cts_titleName9, "9", buffer, classToolsItemsList);
            }
        }

        // Each group line ends with ";\n", and this trim removes only the final "\n", so the ";"
        // stays. Example: "T1包括A、B;\nT2包括C;\n" becomes "T1包括A、B;\nT2包括C;".
        String s = buffer.toString();
        if (!TextUtils.isEmpty(s))
        {
            s = s.substring(0, s.length() - 1);
        }

        return s;
    }

    /**
     * 只保留FK与当前清单中条目相同的内容
     */
    private static void deleteOldC(ArrayList<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> mNoAttitudes, List<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> classToolsItemsList)
    {
        // Same FK-key filter as deleteOldM, with the loops reversed: the outer loop walks the
        // current list and the inner loop walks the entry's items. Kept items are therefore
        // grouped by the current list's order, not their original order. If either list is null or
        // empty, nothing is kept.
        List<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> listBeans = new ArrayList<>();
        if (mNoAttitudes != null && mNoAttitudes.size() > 0)
        {
            for (ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean noAttitude : mNoAttitudes)
            {
                if (classToolsItemsList != null && classToolsItemsList.size() > 0)
                {
                    for (ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean classToolsItemsListBean : classToolsItemsList)
                    {
                        String cti_fk1 = classToolsItemsListBean.getCti_FK1();
                        String cti_fk2 = classToolsItemsListBean.getCti_FK2();

                        String cti_fk11 = noAttitude.getCti_FK1();
                        String cti_fk21 = noAttitude.getCti_FK2();
                        String s = "";
                        if (!TextUtils.isEmpty(cti_fk1))
                        {
                            s += cti_fk1;
                        }

                        if (!TextUtils.isEmpty(cti_fk2))
                        {
                            s += cti_fk2;
                        }
                        String s1 = "";
                        if (!TextUtils.isEmpty(cti_fk11))
                        {
                            s1 += cti_fk11;
                        }

                        if (!TextUtils.isEmpty(cti_fk21))
                        {
                            s1 += cti_fk21;
                        }
                        if (s.equals(s1))
                        {
                            listBeans.add(classToolsItemsListBean);
                        }
                    }
                }
            }
        }
        // Replaces the contents of the list that appendC is about to read, so the filtering must
        // come before the title loop there.
        classToolsItemsList.clear();
        classToolsItemsList.addAll(listBeans);
    }

    /**
     * Appends one group line for a title: the names of items whose sequence equals count, joined
     * by "、", in the form title + "包括" + names + ";" + "\n". If no item has that sequence, nothing
     * is written, not even the title. count is the slot number as a string, "1" to "9".
     */
    private static void appendCMsg(String cts_titleName1, String count, StringBuffer buffer, List<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> classToolsItemsList)
    {
        if (!TextUtils.isEmpty(cts_titleName1))
        {
            StringBuffer stringBuffer = new StringBuffer();

            for (ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean classToolsItemsListBean : classToolsItemsList)
            {
                // The match is an exact string comparison, so each item's sequence must be
                // non-null and written the same way as the slot number: "1" matches, but "01" does
                // not.
                if (classToolsItemsListBean.getCti_Sequence().equals(count))
                {
                    stringBuffer.append(classToolsItemsListBean.getCti_Name()).append("、");
                }
            }
            String s = stringBuffer.toString();
            if (!TextUtils.isEmpty(s))
            {
                s = s.substring(0, s.length() - 1);
                // The trailing "、" has already been removed from the names. The ";" plus newline
                // is what appendC's final trim relies on: it removes just the newline from the
                // last group.
                buffer.append(cts_titleName1).append("包括").append(s).append(";").append("\n");
            }
        }
    }

    /**
     * Asks the server for the describe template of one tool, identified by TS_ID, and opens an
     * editor screen with a blank model. The call returns at once; the work happens in the
     * callback. On a transport error or an empty parse, the user gets a failure message through
     * T.show and no screen opens.
     */
    public static void getDFormat(Context context, ToolBean.ObjectBean.ToolsListBean item, String fk1, String fk2, ToolsListActivity.SerializableMap params)
    {
        String ts_id = item.getTs_ID();
        // The request path is appended to MyApplication.IP, and the tool's TS_ID is sent as the
        // only parameter.
        HttpUtils.with(context).url(MyApplication.IP + "/describetools/get_D_tools").addParam("TS_ID", ts_id).execute(new ICallback()
        {
            @Override
            public void Error(Exception e)
            {
                T.show(context, "获取描述工具格式失败!");
            }

            @Override
            public void Success(String result)
            {
                Gson gson = new Gson();
                DFromat dFromat = gson.fromJson(result, DFromat.class);
                // A body that parses but has no object counts as failure, the same as a missing
                // body, so the template is never used as null.
                if (dFromat != null && dFromat.getObject() != null)
                {
                    // params must hold an "OT_ID" entry of type Integer. The cast and the unboxing
                    // into int depend on it being present with that type.
                    int ot_id = (Integer) params.getMap().get("OT_ID");
                    // Three fixed OT_ID values, each paired with TS_ID "12", route to one of two
                    // other editor screens; every other pair goes to the default describe editor.
                    // All branches pass the same blank model built from the template.
                    if (ot_id == 23 && ts_id.equals("12")) {
                        DescribeToolActivity.DescribeShowBean newDescribeShowBean = getNewDescribeShowBean(dFromat.getObject(), item, fk1, fk2);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("SerializableMap",params);
                        bundle.putSerializable("DescribeShowBean", newDescribeShowBean);
                        SwotToolActivity.startAction(context,bundle);
                    }else if(ot_id==17&&ts_id.equals("12")){
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("SerializableMap",params);
                        bundle.putSerializable("DescribeShowBean",getNewDescribeShowBean(dFromat.getObject(), item, fk1, fk2));
                        SwotToolActivity.startAction(context,bundle);
                    }else if(ot_id==20&&ts_id.equals("12"))
                    {
                        Bundle bundle=new Bundle();
                        DescribeToolActivity.DescribeShowBean newDescribeShowBean = getNewDescribeShowBean(dFromat.getObject(), item, fk1, fk2);
                        bundle.putSerializable("SerializableMap",params);
                        bundle.putSerializable("DescribeShowBean",newDescribeShowBean);
                        CuSwotToolActivity.startAction(context,bundle);
                    }else {
                        DescribeToolActivity.DescribeShowBean newDescribeShowBean = getNewDescribeShowBean(dFromat.getObject(), item, fk1, fk2);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isNew",true);
                        bundle.putSerializable("DescribeShowBean", newDescribeShowBean);
                        bundle.putSerializable("params", params);
                        DescribeToolActivity.startAction(context, bundle);
                    }
                } else
                {
                    // Covers a body that parses to null or to an object without a template.
                    T.show(context, "获取格式失败");
                }
            }
        });
    }


    /**
     * Builds an empty describe model from a template. Name, Ts_ID and picture come from the tool.
     * Each template slot whose title is set becomes an item with empty content, ready for input.
     * The template must be non-null.
     */
    public static DescribeToolActivity.DescribeShowBean getNewDescribeShowBean(ToolBean.ObjectBean.DToolsListBean.DescribeToolSettingBean describeToolSetting, ToolBean.ObjectBean.ToolsListBean item, String fk1, String fk2)
    {
        DescribeToolActivity.DescribeShowBean bean = new DescribeToolActivity.DescribeShowBean();
        List<DescribeToolActivity.DescribeShowBean.DescribeItems> describeItemsList = new ArrayList<>();
        bean.setDT_Name(item.getMt_Name());
        bean.setTS_ID(item.getTs_ID());
        bean.setTs_Picture(item.getTs_Picture());
        // The FK values are set only when given. An empty or null argument leaves the bean's field
        // at its default rather than storing "".
        if (!TextUtils.isEmpty(fk1))
        {
            bean.setDT_FK1(fk1);
        }
        if (!TextUtils.isEmpty(fk2))
        {
            bean.setDT_FK2(fk2);
        }
        bean.setSettingBean(describeToolSetting);
        //设置组件

        String dts_titleName1 = describeToolSetting.getDts_TitleName1();
        // Each item keeps its slot number in count, not its position in the list. If titles 1 and
        // 3 are set and 2 is empty, the items have counts "1" and "3", and save code can match
        // content back to the right slot.
        if (!TextUtils.isEmpty(dts_titleName1))
        {
            DescribeToolActivity.DescribeShowBean.DescribeItems describeItems = new DescribeToolActivity.DescribeShowBean.DescribeItems();
            describeItems.setTitle(dts_titleName1);
            describeItems.setCount("1");
            describeItems.setTitleGuide(describeToolSetting.getDts_TitleGuide1());
            describeItems.setContent("");
            describeItems.setPicture(describeToolSetting.getDts_TitlePic1());
            describeItemsList.add(describeItems);
        }

        // Slot 2, same shape as slot 1. The guide text and picture come from the template's slot-2
        // fields.
        String dts_titleName2 = describeToolSetting.getDts_TitleName2();
        if (!TextUtils.isEmpty(dts_titleName2))
        {
            DescribeToolActivity.DescribeShowBean.DescribeItems describeItems = new DescribeToolActivity.DescribeShowBean.DescribeItems();
            describeItems.setTitle(dts_titleName2);
            describeItems.setCount("2");
            describeItems.setTitleGuide(describeToolSetting.getDts_TitleGuide2());
            describeItems.setContent("");
            describeItems.setPicture(describeToolSetting.getDts_TitlePic2());
            describeItemsList.add(describeItems);
        }

        // Slot 3. A title that is null or empty skips the slot entirely, so it gets no guide and
        // no picture either.
        String dts_titleName3 = describeToolSetting.getDts_TitleName3();
        if (!TextUtils.isEmpty(dts_titleName3))
        {
            DescribeToolActivity.DescribeShowBean.DescribeItems describeItems = new DescribeToolActivity.DescribeShowBean.DescribeItems();
            describeItems.setTitle(dts_titleName3);
            describeItems.setCount("3");
            describeItems.setTitleGuide(describeToolSetting.getDts_TitleGuide3());
            describeItems.setContent("");
            describeItems.setPicture(describeToolSetting.getDts_TitlePic3());
            describeItemsList.add(describeItems);
        }

        // Slot 4 follows the same rule: an item exists only for a set title.
        String dts_titleName4 = describeToolSetting.getDts_TitleName4();
        if (!TextUtils.isEmpty(dts_titleName4))
        {
            DescribeToolActivity.DescribeShowBean.DescribeItems describeItems = new DescribeToolActivity.DescribeShowBean.DescribeItems();
            describeItems.setTitle(dts_titleName4);
            describeItems.setCount("4");
            describeItems.setTitleGuide(describeToolSetting.getDts_TitleGuide4());
            describeItems.setContent("");
            describeItems.setPicture(describeToolSetting.getDts_TitlePic4());
            describeItemsList.add(describeItems);
        }

        // Slot 5, built like the others, with empty content for the user to fill.
        String dts_titleName5 = describeToolSetting.getDts_TitleName5();
        if (!TextUtils.isEmpty(dts_titleName5))
        {
            DescribeToolActivity.DescribeShowBean.DescribeItems describeItems = new DescribeToolActivity.DescribeShowBean.DescribeItems();
            describeItems.setTitle(dts_titleName5);
            describeItems.setCount("5");
            describeItems.setTitleGuide(describeToolSetting.getDts_TitleGuide5());
            describeItems.setContent("");
            describeItems.setPicture(describeToolSetting.getDts_TitlePic5());
            describeItemsList.add(describeItems);
        }

        // Slot 6. The count string always matches the slot whose fields are read, here "6".
        String dts_titleName6 = describeToolSetting.getDts_TitleName6();
        if (!TextUtils.isEmpty(dts_titleName6))
        {
            DescribeToolActivity.DescribeShowBean.DescribeItems describeItems = new DescribeToolActivity.DescribeShowBean.DescribeItems();
            describeItems.setTitle(dts_titleName6);
            describeItems.setCount("6");
            describeItems.setTitleGuide(describeToolSetting.getDts_TitleGuide6());
            describeItems.setContent("");
            describeItems.setPicture(describeToolSetting.getDts_TitlePic6());
            describeItemsList.add(describeItems);
        }

        // Slot 7. The content is "" rather than null, so the editor starts from an empty string.
        String dts_titleName7 = describeToolSetting.getDts_TitleName7();
        if (!TextUtils.isEmpty(dts_titleName7))
        {
            DescribeToolActivity.DescribeShowBean.DescribeItems describeItems = new DescribeToolActivity.DescribeShowBean.DescribeItems();
            describeItems.setTitle(dts_titleName7);
            describeItems.setCount("7");
            describeItems.setTitleGuide(describeToolSetting.getDts_TitleGuide7());
            describeItems.setContent("");
            describeItems.setPicture(describeToolSetting.getDts_TitlePic7());
            describeItemsList.add(describeItems);
        }

        // Slot 8. Same pattern, with the template's slot-8 guide and picture.
        String dts_titleName8 = describeToolSetting.getDts_TitleName8();
        if (!TextUtils.isEmpty(dts_titleName8))
        {
            DescribeToolActivity.DescribeShowBean.DescribeItems describeItems = new DescribeToolActivity.DescribeShowBean.DescribeItems();
            describeItems.setTitle(dts_titleName8);
            describeItems.setCount("8");
            describeItems.setTitleGuide(describeToolSetting.getDts_TitleGuide8());
            describeItems.setContent("");
            describeItems.setPicture(describeToolSetting.getDts_TitlePic8());
            describeItemsList.add(describeItems);
        }

        // Slot 9 is the last slot the template offers; no slot beyond 9 is read.
        String dts_titleName9 = describeToolSetting.getDts_TitleName9();
        if (!TextUtils.isEmpty(dts_titleName9))
        {
            DescribeToolActivity.DescribeShowBean.DescribeItems describeItems = new DescribeToolActivity.DescribeShowBean.DescribeItems();
            describeItems.setTitle(dts_titleName9);
            describeItems.setCount("9");
            describeItems.setTitleGuide(describeToolSetting.getDts_TitleGuide9());
            describeItems.setContent("");
            describeItems.setPicture(describeToolSetting.getDts_TitlePic9());
            describeItemsList.add(describeItems);
        }

        // The item list is always set, and it is empty when the template has no titles at all.
        bean.setDescribeItems(describeItemsList);

        return bean;
    }

    /**
     * Rebuilds a describe model from a saved describe entry found by its id, filling each titled
     * slot with the saved content. If no entry has the id, the result has only an empty item list
     * and every other field unset.
     */
    public static DescribeToolActivity.DescribeShowBean getDescribeShowBean(String id, ToolBean mToolBean)
    {
        DescribeToolActivity.DescribeShowBean bean = new DescribeToolActivity.DescribeShowBean();
        List<DescribeToolActivity.DescribeShowBean.DescribeItems> describeItemsList = new ArrayList<>();
        List<ToolBean.ObjectBean.DToolsListBean> dToolsList = getDToolsList(mToolBean);
        Integer index = null;
        // The loop does not stop early, so with duplicate ids the last entry in the flattened
        // order is the one used.
        for (int i = 0; i < dToolsList.size(); i++)
        {
            if (dToolsList.get(i).getDt_ID().equals(id))
            {
                index = i;
            }
        }

        if (index != null)
        {
            //得到需要显示的内容了
            ToolBean.ObjectBean.DToolsListBean dToolsListBean = dToolsList.get(index);

            String name = null;
            String ts_Picture = null;
            // Can be null for a response without tools, so a found entry requires a non-empty
            // tools list for the loop below to run.
            List<ToolBean.ObjectBean.ToolsListBean> toolsListBean = getToolsListBean(mToolBean);
            for (ToolBean.ObjectBean.ToolsListBean listBean : toolsListBean)
            {
                if (listBean.getTs_ID().equals(dToolsListBean.getTs_ID()))
                {
                    // The picture comes from the last matching tool, the set's name from the
                    // first; that name stands in only when the entry has no name of its own.
                    ts_Picture = listBean.getTs_Picture();
                    if (TextUtils.isEmpty(name))
                        name = listBean.getMt_Name();
                }
            }

            bean.setTs_Picture(ts_Picture);
            bean.setTS_ID(dToolsListBean.getTs_ID());
            bean.setDT_FK1(dToolsListBean.getDt_FK1());
            bean.setDT_FK2(dToolsListBean.getDt_FK2());
            bean.setDT_Name(TextUtils.isEmpty(dToolsListBean.getDt_Name()) ? name : dToolsListBean.getDt_Name());
            bean.setDT_Type1(dToolsListBean.getDt_Type1());
            bean.setDT_Type2(dToolsListBean.getDt_Type2());
            bean.setDT_ID(dToolsListBean.getDt_ID());

            // The entry must carry its setting: the title lookups below read it without a check.
            ToolBean.ObjectBean.DToolsListBean.DescribeToolSettingBean describeToolSetting = dToolsListBean.getDescribeToolSetting();
            bean.setSettingBean(describeToolSetting);
            String dts_titleName1 = describeToolSetting.getDts_TitleName1();
            if (!TextUtils.isEmpty(dts_titleName1))
            {
                DescribeToolActivity.DescribeShowBean.DescribeItems describeItems = new DescribeToolActivity.DescribeShowBean.DescribeItems();
                describeItems.setTitle(dts_titleName1);
                describeItems.setCount("1");
                describeItems.setTitleGuide(describeToolSetting.getDts_TitleGuide1());
                // Unlike the blank builder, content comes from the entry's slot with the same
                // number, so slot n always pairs title n with content n.
                describeItems.setContent(dToolsListBean.getDt_Content1());
                describeItems.setPicture(describeToolSetting.getDts_TitlePic1());
                describeItemsList.add(describeItems);
            }

            String dts_titleName2 = describeToolSetting.getDts_TitleName2();
            if (!TextUtils.isEmpty(dts_titleName2))
            {
                DescribeToolActivity.DescribeShowBean.DescribeItems describeItems = new DescribeToolActivity.DescribeShowBean.DescribeItems();
                describeItems.setTitle(dts_titleName2);
                describeItems.setCount("2");
                describeItems.setTitleGuide(describeToolSetting.getDts_TitleGuide2());
                // Slot 2 pairs title 2 with the entry's content 2. A saved content whose title is
                // now empty is not shown.
                describeItems.setContent(dToolsListBean.getDt_Content2());
                describeItems.setPicture(describeToolSetting.getDts_TitlePic2());
                describeItemsList.add(describeItems);
            }

            String dts_titleName3 = describeToolSetting.getDts_TitleName3();
            if (!TextUtils.isEmpty(dts_titleName3))
            {
                DescribeToolActivity.DescribeShowBean.DescribeItems describeItems = new DescribeToolActivity.DescribeShowBean.DescribeItems();
                describeItems.setTitle(dts_titleName3);
                describeItems.setCount("3");
                describeItems.setTitleGuide(describeToolSetting.getDts_TitleGuide3());
                // Slot 3. The content may be null if nothing was saved for it; it is passed on as
                // is.
                describeItems.setContent(dToolsListBean.getDt_Content3());
                describeItems.setPicture(describeToolSetting.getDts_TitlePic3());
                describeItemsList.add(describeItems);
            }

            String dts_titleName4 = describeToolSetting.getDts_TitleName4();
            if (!TextUtils.isEmpty(dts_titleName4))
            {
                DescribeToolActivity.DescribeShowBean.DescribeItems describeItems = new DescribeToolActivity.DescribeShowBean.DescribeItems();
                describeItems.setTitle(dts_titleName4);
                describeItems.setCount("4");
                describeItems.setTitleGuide(describeToolSetting.getDts_TitleGuide4());
                // Slot 4, with the same title/content pairing.
                describeItems.setContent(dToolsListBean.getDt_Content4());
                describeItems.setPicture(describeToolSetting.getDts_TitlePic4());
                describeItemsList.add(describeItems);
            }

            String dts_titleName5 = describeToolSetting.getDts_TitleName5();
            if (!TextUtils.isEmpty(dts_titleName5))
            {
                DescribeToolActivity.DescribeShowBean.DescribeItems describeItems = new DescribeToolActivity.DescribeShowBean.DescribeItems();
                describeItems.setTitle(dts_titleName5);
                describeItems.setCount("5");
                describeItems.setTitleGuide(describeToolSetting.getDts_TitleGuide5());
                // Slot 5. Guide and picture still come from the setting, not the entry.
                describeItems.setContent(dToolsListBean.getDt_Content5());
                describeItems.setPicture(describeToolSetting.getDts_TitlePic5());
                describeItemsList.add(describeItems);
            }

            String dts_titleName6 = describeToolSetting.getDts_TitleName6();
            if (!TextUtils.isEmpty(dts_titleName6))
            {
                DescribeToolActivity.DescribeShowBean.DescribeItems describeItems = new DescribeToolActivity.DescribeShowBean.DescribeItems();
                describeItems.setTitle(dts_titleName6);
                describeItems.setCount("6");
                describeItems.setTitleGuide(describeToolSetting.getDts_TitleGuide6());
                // Slot 6 follows the same pattern.
                describeItems.setContent(dToolsListBean.getDt_Content6());
                describeItems.setPicture(describeToolSetting.getDts_TitlePic6());
                describeItemsList.add(describeItems);
            }

            String dts_titleName7 = describeToolSetting.getDts_TitleName7();
            if (!TextUtils.isEmpty(dts_titleName7))
            {
                DescribeToolActivity.DescribeShowBean.DescribeItems describeItems = new DescribeToolActivity.DescribeShowBean.DescribeItems();
                describeItems.setTitle(dts_titleName7);
                describeItems.setCount("7");
                describeItems.setTitleGuide(describeToolSetting.getDts_TitleGuide7());
                // Slot 7, with content from the entry's seventh field.
                describeItems.setContent(dToolsListBean.getDt_Content7());
                describeItems.setPicture(describeToolSetting.getDts_TitlePic7());
                describeItemsList.add(describeItems);
            }

            String dts_titleName8 = describeToolSetting.getDts_TitleName8();
            if (!TextUtils.isEmpty(dts_titleName8))
            {
                DescribeToolActivity.DescribeShowBean.DescribeItems describeItems = new DescribeToolActivity.DescribeShowBean.DescribeItems();
                describeItems.setTitle(dts_titleName8);
                describeItems.setCount("8");
                describeItems.setTitleGuide(describeToolSetting.getDts_TitleGuide8());
                // Slot 8.
                describeItems.setContent(dToolsListBean.getDt_Content8());
                describeItems.setPicture(describeToolSetting.getDts_TitlePic8());
                describeItemsList.add(describeItems);
            }

            String dts_titleName9 = describeToolSetting.getDts_TitleName9();
            if (!TextUtils.isEmpty(dts_titleName9))
            {
                DescribeToolActivity.DescribeShowBean.DescribeItems describeItems = new DescribeToolActivity.DescribeShowBean.DescribeItems();
                describeItems.setTitle(dts_titleName9);
                describeItems.setCount("9");
                describeItems.setTitleGuide(describeToolSetting.getDts_TitleGuide9());
                // Slot 9, the last one.
                describeItems.setContent(dToolsListBean.getDt_Content9());
                describeItems.setPicture(describeToolSetting.getDts_TitlePic9());
                describeItemsList.add(describeItems);
            }

        }
        // This runs on both paths, so the model's item list is never left unset, even when the id
        // was not found.
        bean.setDescribeItems(describeItemsList);
        return bean;
    }

    /**
     * Same request-and-open flow as getDFormat, for the classification template. On success it
     * always opens the classification editor, with a blank model and the current tool list turned
     * into candidate items.
     */
    public static void getCFormat(Context mContext, ToolBean.ObjectBean.ToolsListBean item, String mFk1, String mFk2, ArrayList<ToolsListActivity.ToolsListBean> mToolsList, ToolsListActivity.SerializableMap params)
    {
        String ts_id = item.getTs_ID();
        // The path is appended to MyApplication.IP, and TS_ID is sent as the only parameter.
        HttpUtils.with(mContext).url(MyApplication.IP + "/classtools/get_C_tools").addParam("TS_ID", ts_id).execute(new ICallback()
        {
            @Override
            public void Error(Exception e)
            {
                T.show(mContext, "获取分类格式失败!");
            }

            @Override
            public void Success(String result)
            {
                Gson gson = new Gson();
                CFromat cFromat = gson.fromJson(result, CFromat.class);
                // A missing body and a body without an object both end on the generic failure
                // message.
                if (cFromat != null && cFromat.getObject() != null)
                {
                    AttitudeActivity.ShowBean newShowBean = getNewShowBean(cFromat.getObject(), item, mFk1, mFk2);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ShowBean", newShowBean);
                    // The editor gets the current list as classification items that carry only
                    // name and FK keys, built by getCList. That is the same list appendC uses for
                    // filtering.
                    bundle.putSerializable("listBean", getCList(mToolsList));
                    bundle.putBoolean("isNew",true);
                    bundle.putSerializable("params", params);
                    AttitudeActivity.startAction(mContext, bundle);
                } else
                {
                    // Reached when parsing gave no usable template.
                    T.show(mContext, "获取格式失败");
                }
            }
        });
    }

    /**
     * Builds an empty classification model from a template: tool name, Ts_ID, picture and empty
     * flag, plus one empty group for each titled slot 1 to 9. The template must be non-null.
     */
    public static AttitudeActivity.ShowBean getNewShowBean(ToolBean.ObjectBean.CToolsListBean.ClassToolSettingBean classToolSetting, ToolBean.ObjectBean.ToolsListBean toolsListBean, String mFk1, String mFk2)
    {
        AttitudeActivity.ShowBean bean = new AttitudeActivity.ShowBean();
        bean.setCt_Name(toolsListBean.getMt_Name());
        bean.setTs_ID(toolsListBean.getTs_ID());
        bean.setTs_Picture(toolsListBean.getTs_Picture());
        bean.setTs_Empty(toolsListBean.getTs_Empty());
        // Optional FKs are stored only when non-empty, as in the describe builder.
        if (!TextUtils.isEmpty(mFk1))
        {
            bean.setCt_FK1(mFk1);
        }
        if (!TextUtils.isEmpty(mFk2))
        {
            bean.setCt_FK2(mFk2);
        }
        bean.setSettingBean(classToolSetting);
        //设置组件
        List<AttitudeActivity.ShowBean.Items> items = new ArrayList<>();

        // Groups keep only their title and guide, not their slot number. Their position in the
        // list is the only link back to the slot: with titles 1 and 3 set, slot 3's group ends up
        // at index 1.
        String cts_titleName1 = classToolSetting.getCts_TitleName1();
        if (!TextUtils.isEmpty(cts_titleName1))
        {
            AttitudeActivity.ShowBean.Items item = new AttitudeActivity.ShowBean.Items();
            item.setItemsName(cts_titleName1);
            List<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> beanList = new ArrayList<>();
            // Each group gets its own new list, so adding an item to one group does not show up in
            // another.
            item.setClassToolsItemsList(beanList);
            item.setCts_TitleGuide(classToolSetting.getCts_TitleGuide1());
            items.add(item);
        }

        // Slot 2, an empty group with guide text from the template.
        String cts_titleName2 = classToolSetting.getCts_TitleName2();
        if (!TextUtils.isEmpty(cts_titleName2))
        {
            AttitudeActivity.ShowBean.Items item = new AttitudeActivity.ShowBean.Items();
            item.setItemsName(cts_titleName2);
            List<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> beanList = new ArrayList<>();
            item.setClassToolsItemsList(beanList);
            item.setCts_TitleGuide(classToolSetting.getCts_TitleGuide2());
            items.add(item);
        }

        // Slot 3. Skipped entirely if its title is empty.
        String cts_titleName3 = classToolSetting.getCts_TitleName3();
        if (!TextUtils.isEmpty(cts_titleName3))
        {
            AttitudeActivity.ShowBean.Items item = new AttitudeActivity.ShowBean.Items();
            item.setItemsName(cts_titleName3);
            List<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> beanList = new ArrayList<>();
            item.setClassToolsItemsList(beanList);
            item.setCts_TitleGuide(classToolSetting.getCts_TitleGuide3());
            items.add(item);
        }

        // Slot 4, same shape as the slots above.
        String cts_titleName4 = classToolSetting.getCts_TitleName4();
        if (!TextUtils.isEmpty(cts_titleName4))
        {
            AttitudeActivity.ShowBean.Items item = new AttitudeActivity.ShowBean.Items();
            item.setItemsName(cts_titleName4);
            List<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> beanList = new ArrayList<>();
            item.setClassToolsItemsList(beanList);
            item.setCts_TitleGuide(classToolSetting.getCts_TitleGuide4());
            items.add(item);
        }

        // Slot 5.
        String cts_titleName5 = classToolSetting.getCts_TitleName5();
        if (!TextUtils.isEmpty(cts_titleName5))
        {
            AttitudeActivity.ShowBean.Items item = new AttitudeActivity.ShowBean.Items();
            item.setItemsName(cts_titleName5);
            List<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> beanList = new ArrayList<>();
            item.setClassToolsItemsList(beanList);
            item.setCts_TitleGuide(classToolSetting.getCts_TitleGuide5());
            items.add(item);
        }

        // Slot 6.
        String cts_titleName6 = classToolSetting.getCts_TitleName6();
        if (!TextUtils.isEmpty(cts_titleName6))
        {
            AttitudeActivity.ShowBean.Items item = new AttitudeActivity.ShowBean.Items();
            item.setItemsName(cts_titleName6);
            List<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> beanList = new ArrayList<>();
            item.setClassToolsItemsList(beanList);
            item.setCts_TitleGuide(classToolSetting.getCts_TitleGuide6());
            items.add(item);
        }

        // Slot 7.
        String cts_titleName7 = classToolSetting.getCts_TitleName7();
        if (!TextUtils.isEmpty(cts_titleName7))
        {
            AttitudeActivity.ShowBean.Items item = new AttitudeActivity.ShowBean.Items();
            item.setItemsName(cts_titleName7);
            List<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> beanList = new ArrayList<>();
            item.setClassToolsItemsList(beanList);
            item.setCts_TitleGuide(classToolSetting.getCts_TitleGuide7());
            items.add(item);
        }

        // Slot 8.
        String cts_titleName8 = classToolSetting.getCts_TitleName8();
        if (!TextUtils.isEmpty(cts_titleName8))
        {
            AttitudeActivity.ShowBean.Items item = new AttitudeActivity.ShowBean.Items();
            item.setItemsName(cts_titleName8);
            List<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> beanList = new ArrayList<>();
            item.setClassToolsItemsList(beanList);
            item.setCts_TitleGuide(classToolSetting.getCts_TitleGuide8());
            items.add(item);
        }

        // Slot 9, the last titled slot the template offers.
        String cts_titleName9 = classToolSetting.getCts_TitleName9();
        if (!TextUtils.isEmpty(cts_titleName9))
        {
            AttitudeActivity.ShowBean.Items item = new AttitudeActivity.ShowBean.Items();
            item.setItemsName(cts_titleName9);
            List<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> beanList = new ArrayList<>();
            item.setClassToolsItemsList(beanList);
            item.setCts_TitleGuide(classToolSetting.getCts_TitleGuide9());
            items.add(item);
        }
        // Always set, and empty when the template has no titles.
        bean.setItems(items);

        return bean;
    }

    /**
     * Rebuilds a classification model from a saved entry found by id, placing each saved item into
     * the group of its sequence number. If no entry has the id, only an empty, unset model comes
     * back: even the items field stays unset, because setItems is called only inside the found
     * branch.
     */
    public static AttitudeActivity.ShowBean getShowBean(String id, ToolBean mToolBean)
    {
        AttitudeActivity.ShowBean bean = new AttitudeActivity.ShowBean();
        List<AttitudeActivity.ShowBean.Items> items = new ArrayList<>();
        Integer index = null;

        List<ToolBean.ObjectBean.CToolsListBean> cToolsList = getCToolsList(mToolBean);
        // No early exit, so the last entry with a duplicated id wins.
        for (int i = 0; i < cToolsList.size(); i++)
        {
            if (cToolsList.get(i).getCt_ID().equals(id))
            {
                index = i;
            }
        }

        if (index != null)
        {
            ToolBean.ObjectBean.CToolsListBean cToolsListBean = cToolsList.get(index);
            List<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> classToolsItemsList = cToolsListBean.getClassToolsItemsList();
            ToolBean.ObjectBean.CToolsListBean.ClassToolSettingBean classToolSetting = cToolsListBean.getClassToolSetting();
            // The entry's comment must be non-null, because its fields are read at once.
            ToolBean.ObjectBean.CToolsListBean.CommentBeanXX comment = cToolsListBean.getComment();
            DescribeBean.Comment dComment = new DescribeBean.Comment();
            dComment.setUp(comment.getUp());
            dComment.setDown(comment.getDown());
            dComment.setComment(comment.getComment());

            String name = null;
            String ts_Picture = null;
            String ts_Empty = null;
            List<ToolBean.ObjectBean.ToolsListBean> toolsListBean = getToolsListBean(mToolBean);
            // The picture and the empty flag come from the last tool with the same Ts_ID, the
            // set's name (for an entry without one) from the first. The list must be non-null.
            for (ToolBean.ObjectBean.ToolsListBean listBean : toolsListBean)
            {
                if (listBean.getTs_ID().equals(cToolsListBean.getTs_ID()))
                {
                    ts_Picture = listBean.getTs_Picture();
                    ts_Empty = listBean.getTs_Empty();
                    if (TextUtils.isEmpty(name))
                        name = listBean.getMt_Name();
                }
            }
            bean.setTs_Empty(ts_Empty);
            bean.setTs_Picture(ts_Picture);
            bean.setCt_FK1(cToolsListBean.getCt_FK1());
            bean.setCt_FK2(cToolsListBean.getCt_FK2());
            // An empty saved name falls back to the name of the first matching tool, and stays
            // null if no tool matched.
            bean.setCt_Name(TextUtils.isEmpty(cToolsListBean.getCt_Name()) ? name : cToolsListBean.getCt_Name());
            bean.setCt_ID(cToolsListBean.getCt_ID());
            bean.setTs_ID(cToolsListBean.getTs_ID());
            bean.setCt_Type1(cToolsListBean.getCt_Type1());
            bean.setCt_Type2(cToolsListBean.getCt_Type2());
            bean.setSettingBean(classToolSetting);
            // Each titled slot n gets, through addChildList, the saved items whose sequence is
            // "n". Items with a sequence whose title is empty, or outside 1 to 9, appear in no
            // group.
            String cts_titleName1 = classToolSetting.getCts_TitleName1();
            if (!TextUtils.isEmpty(cts_titleName1))
            {
                AttitudeActivity.ShowBean.Items item = new AttitudeActivity.ShowBean.Items();
                item.setItemsName(cts_titleName1);
                List<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> beanList = new ArrayList<>();
                //添加最新的
                addChildList(classToolsItemsList, beanList, "1");
                // Example: items with sequences "1", "2" and "1", with titles 1 and 2 set, give
                // group 1 the two "1" items in saved order and group 2 the single "2" item.
                item.setClassToolsItemsList(beanList);
                item.setCts_TitleGuide(classToolSetting.getCts_TitleGuide1());
                items.add(item);
            }

            String cts_titleName2 = classToolSetting.getCts_TitleName2();
            if (!TextUtils.isEmpty(cts_titleName2))
            {
                AttitudeActivity.ShowBean.Items item = new AttitudeActivity.ShowBean.Items();
                item.setItemsName(cts_titleName2);
                List<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> beanList = new ArrayList<>();
                // Slot 2 collects only items with sequence "2".
                addChildList(classToolsItemsList, beanList, "2");
                item.setClassToolsItemsList(beanList);
                item.setCts_TitleGuide(classToolSetting.getCts_TitleGuide2());
                items.add(item);
            }

            String cts_titleName3 = classToolSetting.getCts_TitleName3();
            if (!TextUtils.isEmpty(cts_titleName3))
            {
                AttitudeActivity.ShowBean.Items item = new AttitudeActivity.ShowBean.Items();
                item.setItemsName(cts_titleName3);
                List<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> beanList = new ArrayList<>();
                // Slot 3. A group can be empty when its title is set but no saved item has that
                // sequence.
                addChildList(classToolsItemsList, beanList, "3");
                item.setClassToolsItemsList(beanList);
                item.setCts_TitleGuide(classToolSetting.getCts_TitleGuide3());
                items.add(item);
            }

            String cts_titleName4 = classToolSetting.getCts_TitleName4();
            if (!TextUtils.isEmpty(cts_titleName4))
            {
                AttitudeActivity.ShowBean.Items item = new AttitudeActivity.ShowBean.Items();
                item.setItemsName(cts_titleName4);
                List<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> beanList = new ArrayList<>();
                // Slot 4.
                addChildList(classToolsItemsList, beanList, "4");
                item.setClassToolsItemsList(beanList);
                item.setCts_TitleGuide(classToolSetting.getCts_TitleGuide4());
                items.add(item);
            }

            String cts_titleName5 = classToolSetting.getCts_TitleName5();
            if (!TextUtils.isEmpty(cts_titleName5))
            {
                AttitudeActivity.ShowBean.Items item = new AttitudeActivity.ShowBean.Items();
                item.setItemsName(cts_titleName5);
                List<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> beanList = new ArrayList<>();
                // Slot 5.
                addChildList(classToolsItemsList, beanList, "5");
                item.setClassToolsItemsList(beanList);
                item.setCts_TitleGuide(classToolSetting.getCts_TitleGuide5());
                items.add(item);
            }

            String cts_titleName6 = classToolSetting.getCts_TitleName6();
            if (!TextUtils.isEmpty(cts_titleName6))
            {
                AttitudeActivity.ShowBean.Items item = new AttitudeActivity.ShowBean.Items();
                item.setItemsName(cts_titleName6);
                List<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> beanList = new ArrayList<>();
                // Slot 6.
                addChildList(classToolsItemsList, beanList, "6");
                item.setClassToolsItemsList(beanList);
                item.setCts_TitleGuide(classToolSetting.getCts_TitleGuide6());
                items.add(item);
            }

            String cts_titleName7 = classToolSetting.getCts_TitleName7();
            if (!TextUtils.isEmpty(cts_titleName7))
            {
                AttitudeActivity.ShowBean.Items item = new AttitudeActivity.ShowBean.Items();
                item.setItemsName(cts_titleName7);
                List<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> beanList = new ArrayList<>();
                // Slot 7.
                addChildList(classToolsItemsList, beanList, "7");
                item.setClassToolsItemsList(beanList);
                item.setCts_TitleGuide(classToolSetting.getCts_TitleGuide7());
                items.add(item);
            }

            String cts_titleName8 = classToolSetting.getCts_TitleName8();
            if (!TextUtils.isEmpty(cts_titleName8))
            {
                AttitudeActivity.ShowBean.Items item = new AttitudeActivity.ShowBean.Items();
                item.setItemsName(cts_titleName8);
                List<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> beanList = new ArrayList<>();
                // Slot 8.
                addChildList(classToolsItemsList, beanList, "8");
                item.setClassToolsItemsList(beanList);
                item.setCts_TitleGuide(classToolSetting.getCts_TitleGuide8());
                items.add(item);
            }

            String cts_titleName9 = classToolSetting.getCts_TitleName9();
            if (!TextUtils.isEmpty(cts_titleName9))
            {
                AttitudeActivity.ShowBean.Items item = new AttitudeActivity.ShowBean.Items();
                item.setItemsName(cts_titleName9);
                List<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> beanList = new ArrayList<>();
                // Slot 9. Items with higher sequences are never grouped.
                addChildList(classToolsItemsList, beanList, "9");
                item.setClassToolsItemsList(beanList);
                item.setCts_TitleGuide(classToolSetting.getCts_TitleGuide9());
                items.add(item);
            }
            // Set only when the entry was found, unlike getDescribeShowBean, which always sets its
            // list.
            bean.setItems(items);
        }

        return bean;
    }

    /**
     * Appends to beanList, without clearing it, each source item whose sequence string equals
     * count, keeping source order. A null or empty source adds nothing. Every source item's
     * sequence must be non-null, since equals is called on it.
     */
    public static void addChildList(List<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> classToolsItemsList, List<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> beanList, String count)
    {
        if (classToolsItemsList != null && classToolsItemsList.size() > 0)
        {
            for (ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean classToolsItemsListBean : classToolsItemsList)
            {
                if (classToolsItemsListBean.getCti_Sequence().equals(count))
                {
                    beanList.add(classToolsItemsListBean);
                }
            }
        }
    }

    /**
     * Turns each entry of the current tool list into a bare classification item that carries only
     * name, FK1 and FK2. The result is never null, and is empty for a null or empty input.
     * deleteOldC uses these items as the reference set, and getCFormat passes them to the editor.
     */
    public static ArrayList<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> getCList(ArrayList<ToolsListActivity.ToolsListBean> mToolsList)
    {
        ArrayList<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> arrayList = new ArrayList<>();

        if (mToolsList != null && mToolsList.size() > 0)
        {
            for (ToolsListActivity.ToolsListBean toolsListBean : mToolsList)
            {
                ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean bean = new ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean();
                bean.setCti_Name(toolsListBean.getName());
                bean.setCti_FK1(toolsListBean.getFK1());
                bean.setCti_FK2(toolsListBean.getFK2());
                arrayList.add(bean);
            }
        }
        return arrayList;
    }

    /**
     * Same request-and-open flow as getCFormat, for the matrix template. It opens the matrix
     * editor with a blank model, the current list as matrix items, the params and isNew set.
     */
    public static void getMFormat(Context mContext, ToolBean.ObjectBean.ToolsListBean item, String mFk1, String mFk2, ArrayList<ToolsListActivity.ToolsListBean> mToolsList, ToolsListActivity.SerializableMap params)
    {
        String ts_id = item.getTs_ID();
        // The path is appended to MyApplication.IP, and TS_ID is the only parameter.
        HttpUtils.with(mContext).url(MyApplication.IP + "/matrixtools/get_M_tools").addParam("TS_ID", ts_id).execute(new ICallback()
        {
            @Override
            public void Error(Exception e)
            {
                T.show(mContext, "获取矩阵格式失败!");
            }

            @Override
            public void Success(String result)
            {
                Gson gson = new Gson();
                MFromat mFromat = gson.fromJson(result, MFromat.class);
                if (mFromat != null && mFromat.getObject() != null)
                {

                    MatrixToolActivity.MatrixShowBean newShowBean = getNewMatrixShowBean(mFromat.getObject(), item, mFk1, mFk2);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isNew",true);
                    bundle.putSerializable("MatrixShowBean", newShowBean);
                    // Built by getMList: matrix items with only name and FKs. These are the same
                    // reference items that appendM filters against.
                    bundle.putSerializable("listBean", getMList(mToolsList));
                    bundle.putSerializable("params", params);
                    MatrixToolActivity.startAction(mContext, bundle);

                } else
                {
                    // Reached when the parsed template is missing.
                    T.show(mContext, "获取格式失败");
                }
            }
        });
    }

    /**
     * Builds an empty matrix model: tool name, Ts_ID and empty flag, the template as its setting,
     * and a new empty item list. No items are made from the template here.
     */
    public static MatrixToolActivity.MatrixShowBean getNewMatrixShowBean(ToolBean.ObjectBean.MToolsListBean.MatrixToolSettingBean object, ToolBean.ObjectBean.ToolsListBean item, String mFk1, String mFk2)
    {
        MatrixToolActivity.MatrixShowBean bean = new MatrixToolActivity.MatrixShowBean();
        ArrayList<ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean> itemsListBeans = new ArrayList<>();
        bean.setMt_Name(item.getMt_Name());
        bean.setTs_ID(item.getTs_ID());
        bean.setTs_Empty(item.getTs_Empty());

        // FKs are stored only when non-empty, matching the describe and classification builders.
        if (!TextUtils.isEmpty(mFk1))
        {
            bean.setMt_FK1(mFk1);
        }
        if (!TextUtils.isEmpty(mFk2))
        {
            bean.setMt_FK2(mFk2);
        }
        bean.setSettingBean(object);
        // A fresh, empty, mutable list is set, so items can be added to the model without first
        // checking for null.
        bean.setListBeans(itemsListBeans);

        return bean;
    }

    //通过矩阵的Mt_Id 获取实体类 当没有保存内容的时候直接获取new MatrixShowBean 显示提示内容

    public static MatrixToolActivity.MatrixShowBean getMatrixShowBean(String mt_id, ToolBean toolBean)
    {
        // The model starts empty, and it is returned as is when no matrix entry has the id.
        MatrixToolActivity.MatrixShowBean bean = new MatrixToolActivity.MatrixShowBean();
        List<ToolBean.ObjectBean.MToolsListBean> mToolsList = getMToolsList(toolBean);
        List<ToolBean.ObjectBean.ToolsListBean> toolsListBean = getToolsListBean(toolBean);
        Integer index = null;
        String ts_Empty = null;
        // index ends at the last matrix with this id. ts_Empty is set only from matrices with
        // this id, so it holds the flag of the last matching tool for such a matrix.
        for (int i = 0; i < mToolsList.size(); i++)
        {
            if (mToolsList.get(i).getMt_ID().equals(mt_id))
            {
                index = i;
            }
            for (ToolBean.ObjectBean.ToolsListBean listBean : toolsListBean)
            {
                if (mToolsList.get(i).getMt_ID().equals(mt_id) && mToolsList.get(i).getTs_ID().equals(listBean.getTs_ID())) {
                    ts_Empty = listBean.getTs_Empty();
                }
            }
        }

        // Fields are copied only when an entry was found. If ts_Empty found no matching tool, it
        // stays null.
        if (index != null)
        {
            ToolBean.ObjectBean.MToolsListBean mToolsListBean = mToolsList.get(index);
            bean.setTs_Empty(ts_Empty);
            bean.setMt_ID(mToolsListBean.getMt_ID());
            bean.setMt_Name(mToolsListBean.getMt_Name());
            bean.setTs_ID(mToolsListBean.getTs_ID());
            bean.setMt_FK1(mToolsListBean.getMt_FK1());
            bean.setMt_FK2(mToolsListBean.getMt_FK2());
            bean.setMt_Type1(mToolsListBean.getMt_Type1());
            bean.setMt_Type2(mToolsListBean.getMt_Type2());
            bean.setSettingBean(mToolsListBean.getMatrixToolSetting());
            // Passes on the entry's own item list, without copying it here, as its items. Any
            // earlier in-place filtering by appendM therefore shows up here too.
            bean.setListBeans(mToolsListBean.getMatrixToolsItemsList());

        }

        return bean;
    }

    /**
     * Matrix counterpart of getCList: one bare item per current-list entry, with only name, FK1
     * and FK2 set. The result is never null.
     */
    public static ArrayList<ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean> getMList(ArrayList<ToolsListActivity.ToolsListBean> mToolsList)
    {
        ArrayList<ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean> arrayList = new ArrayList<>();

        if (mToolsList != null && mToolsList.size() > 0)
        {
            for (ToolsListActivity.ToolsListBean toolsListBean : mToolsList)
            {
                ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean bean = new ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean();
                bean.setMti_Name(toolsListBean.getName());
                bean.setMti_FK1(toolsListBean.getFK1());
                bean.setMti_FK2(toolsListBean.getFK2());
                arrayList.add(bean);
            }
        }
        return arrayList;
    }

    /**
     * Returns true when the two FK pairs give the same joined key, with null or empty parts left
     * out on each side. Example: ("a", null) against ("a", "") gives "a" = "a", which is true. The
     * comparison is on the concatenated string, not field by field, so ("a", "b") and ("ab", null)
     * also compare equal.
     */
    public static boolean checkString(String FK1, String FK2, String fk1, String fk2)
    {
        StringBuffer FKBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(FK1))
        {
            FKBuffer.append(FK1);
        }
        if (!TextUtils.isEmpty(FK2))
        {
            FKBuffer.append(FK2);
        }

        StringBuffer fkBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(fk1))
        {
            fkBuffer.append(fk1);
        }
        if (!TextUtils.isEmpty(fk2))
        {
            fkBuffer.append(fk2);
        }

        // Two all-empty pairs compare equal, since both sides give "".
        if (FKBuffer.toString().equals(fkBuffer.toString()))
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Row model produced by getDescribes: display name, summary text, entry id, comment values and
     * tool type. The serializable map is not filled anywhere in this file; it is left for callers
     * to set.
     */
    public static class DescribeBean
    {
        private String name;
        private String describe;
        private String id;
        private Comment comment;
        private String ts_type;
        /**
         * Holds the screen parameters for callers that attach them; getDescribes leaves it null.
         */
        private ToolsListActivity.SerializableMap mSerializableMap;

        public ToolsListActivity.SerializableMap getSerializableMap()
        {
            return mSerializableMap;
        }

        public void setSerializableMap(ToolsListActivity.SerializableMap serializableMap)
        {
            mSerializableMap = serializableMap;
        }

        public String getId()
        {
            return id;
        }

        public void setId(String id)
        {
            this.id = id;
        }

        public String getTs_type()
        {
            return ts_type;
        }

        public void setTs_type(String ts_type)
        {
            this.ts_type = ts_type;
        }

        public Comment getComment()
        {
            return comment;
        }

        public void setComment(Comment comment)
        {
            this.comment = comment;
        }

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public String getDescribe()
        {
            return describe;
        }

        public void setDescribe(String describe)
        {
            this.describe = describe;
        }


        /**
         * Holds copies of an entry's up, down and comment strings. getDescribes fills a new
         * instance per row, so rows never share a comment object.
         */
        public static class Comment
        {
            private String up;
            private String down;
            private String comment;

            public String getUp()
            {
                return up;
            }

            public void setUp(String up)
            {
                this.up = up;
            }

            public String getDown()
            {
                return down;
            }

            public void setDown(String down)
            {
                this.down = down;
            }

            public String getComment()
            {
                return comment;
            }

            public void setComment(String comment)
            {
                this.comment = comment;
            }
        }
    }

}
