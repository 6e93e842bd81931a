package com.landevo.Utils;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.landevo.Activity.Tools.ToolsListActivity;
import com.landevo.Bean.Tools.ToolBean;
import com.landevo.MyApplication;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 工具（机遇模型）区域的公共逻辑：列表页加载工具区，工具标签页根据工具内容生成每个工具的标签
 */
public class AutomaticTagUtils {

    /**
     * 没有标签时显示的文字
     */
    private static final String NONE = "无";

    /**
     * Loads the tools for params (/tools/new_toolslist) into the describe and tool lists of a
     * screen. On failure the whole tool area llAll is hidden; on success it is shown and tvTool is
     * shown when there is any tool. Without interactivity, tools of type "0" and tools with no
     * content yet are left out, and both lists are read-only.
     *
     * @param toolsList 当前页面上作为工具分析对象的条目（FK1/FK2/名字）
     * @param point     长按菜单显示的位置
     * @param fk1       新建工具时的FK1
     * @param fk2       新建工具时的FK2
     */
    public static void getModes(final Context context, final ToolsListActivity.SerializableMap params,
                                final ArrayList<ToolsListActivity.ToolsListBean> toolsList, final Point point,
                                final LinearLayout llAll, final RecyclerView rvDescribe, final RecyclerView rvTool,
                                final String fk1, final String fk2, final TextView tvTool, final boolean interactivity) {
        HttpUtils.with(context).addParams(params.getMap())
                .url(MyApplication.IP + "/tools/new_toolslist")
                .execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        // Only the area is hidden. tvTool and both lists keep whatever they showed
                        // before.
                        llAll.setVisibility(View.GONE);
                    }

                    @Override
                    public void Success(String result) {
                        llAll.setVisibility(View.VISIBLE);
                        // Gson gives a null toolBean for an empty body. AddDescribeBean and
                        // getTools both accept null, so both lists stay empty then.
                        ToolBean toolBean = new Gson().fromJson(result, ToolBean.class);
                        List<ModeUtils.DescribeBean> describes = new ArrayList<>();
                        List<ToolBean.ObjectBean.ToolsListBean> tools = new ArrayList<>();
                        // Must run before the filter below, because building the describes is what
                        // marks isHave, which the filter reads.
                        AddDescribeBean(toolBean, toolsList, describes);
                        List<ToolBean.ObjectBean.ToolsListBean> all = getTools(toolBean);
                        if (all != null) {
                            // Copied into a fresh list, so the removals below leave toolBean's own
                            // list untouched; the adapters also receive that list.
                            tools.addAll(all);
                        }
                        if (!interactivity) {
                            // Collected first and removed after the loop, since removing inside
                            // the for-each would throw ConcurrentModificationException.
                            List<ToolBean.ObjectBean.ToolsListBean> delete = new ArrayList<>();
                            for (ToolBean.ObjectBean.ToolsListBean tool : tools) {
                                if ("0".equals(tool.getTs_Type()) || !tool.isHave()) {
                                    delete.add(tool);
                                }
                            }
                            tools.removeAll(delete);
                        }
                        // tvTool is only ever shown here, never hidden. A view shown by an earlier
                        // load stays visible when this load has no tools.
                        if (tools.size() > 0) {
                            tvTool.setVisibility(View.VISIBLE);
                        }
                        ModeAdapter.DescribeAdapter describeAdapter = ModeAdapter.getDescribeAdapter(context, describes, toolBean, toolsList, params, point);
                        describeAdapter.setInteractivity(interactivity);
                        ModeAdapter.ToolAdapter toolAdapter = ModeAdapter.getToolAdapter(context, tools, toolBean, toolsList, fk1, fk2, params);
                        toolAdapter.setInteractivity(interactivity);
                        ModeUtils.mode(context, rvDescribe, describeAdapter, rvTool, toolAdapter);
                    }
                });
    }

    /**
     * Marks every tool as needing content ("0"), so the describes built afterwards only hold the
     * entries of the items on the current page, the ones a tag is shown for.
     */
    public static void setTs_Empty(ToolBean toolBean) {
        // Changes the beans in toolBean's own list, because getTools returns that list rather than
        // a copy.
        List<ToolBean.ObjectBean.ToolsListBean> tools = getTools(toolBean);
        if (tools != null) {
            for (ToolBean.ObjectBean.ToolsListBean tool : tools) {
                tool.setTs_Empty("0");
            }
        }
    }

    /**
     * Adds the describe rows built from toolBean to describes. Building them also marks each tool
     * that already has content (isHave).
     */
    public static void AddDescribeBean(ToolBean toolBean, ArrayList<ToolsListActivity.ToolsListBean> toolsList, List<ModeUtils.DescribeBean> describes) {
        if (toolBean == null || toolBean.getObject() == null) {
            return;
        }
        List<ModeUtils.DescribeBean> beans = ModeUtils.getDescribes(toolBean, toolsList);
        if (StringUtils.haveDate(beans)) {
            describes.addAll(beans);
        }
    }

    /**
     * Adds the tools of toolBean to tools. Used by the tool tag page, so only the tools that give a
     * tag are added: classification (ts_Type "2") and matrix ("3").
     */
    public static void AddToolsListBean(ToolBean toolBean, List<ToolBean.ObjectBean.ToolsListBean> tools) {
        List<ToolBean.ObjectBean.ToolsListBean> all = getTools(toolBean);
        if (all != null) {
            for (ToolBean.ObjectBean.ToolsListBean tool : all) {
                if ("2".equals(tool.getTs_Type()) || "3".equals(tool.getTs_Type())) {
                    tools.add(tool);
                }
            }
        }
    }

    /**
     * Sets each tool row's right text to the tag of the page's item: for a classification the
     * title of the class the item is in, for a matrix the name of the item's quadrant, else "无".
     * Customer segment rows (type "1") keep their text.
     */
    public static void setToolRight(List<ToolBean.ObjectBean.ToolsListBean> tools, ToolBean toolBean, ArrayList<ToolsListActivity.ToolsListBean> toolsList) {
        for (ToolBean.ObjectBean.ToolsListBean tool : tools) {
            // Reads getType, not getTs_Type like the checks below.
            if ("1".equals(tool.getType())) {
                continue;
            }
            String right = null;
            // A tool without content, or a response without object, shows "无".
            if (tool.isHave() && toolBean.getObject() != null) {
                if ("2".equals(tool.getTs_Type())) {
                    right = getCRight(tool, toolBean, toolsList);
                }
                if ("3".equals(tool.getTs_Type())) {
                    right = getMRight(tool, toolBean, toolsList);
                }
            }
            tool.setRight_text(TextUtils.isEmpty(right) ? NONE : right);
        }
    }

    /**
     * The item's sequence number n picks the title in slot n of the class setting, as in
     * ModeUtils.appendC.
     */
    private static String getCRight(ToolBean.ObjectBean.ToolsListBean tool, ToolBean toolBean, ArrayList<ToolsListActivity.ToolsListBean> toolsList) {
        ArrayList<ArrayList<ToolBean.ObjectBean.CToolsListBean>> cToolsList = toolBean.getObject().getC_toolsList();
        if (!StringUtils.haveDate(cToolsList)) {
            return null;
        }
        String right = null;
        // Every class tool with this ts_ID is scanned. When several page items match, the last one
        // with a non-empty title wins.
        for (ArrayList<ToolBean.ObjectBean.CToolsListBean> cToolsListBeans : cToolsList) {
            for (ToolBean.ObjectBean.CToolsListBean cToolsListBean : cToolsListBeans) {
                if (!TextUtils.equals(tool.getTs_ID(), cToolsListBean.getTs_ID())) {
                    continue;
                }
                ToolBean.ObjectBean.CToolsListBean.ClassToolSettingBean setting = cToolsListBean.getClassToolSetting();
                List<ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean> items = cToolsListBean.getClassToolsItemsList();
                if (setting == null || !StringUtils.haveDate(items)) {
                    continue;
                }
                for (ToolBean.ObjectBean.CToolsListBean.ClassToolsItemsListBean itemBean : items) {
                    if (isPageItem(toolsList, itemBean.getCti_FK1(), itemBean.getCti_FK2())) {
                        // A sequence outside "1".."9" gives no title, and the title found so far
                        // is kept.
                        String title = getCTitle(setting, itemBean.getCti_Sequence());
                        if (!TextUtils.isEmpty(title)) {
                            right = title;
                        }
                    }
                }
            }
        }
        return right;
    }

    private static String getCTitle(ToolBean.ObjectBean.CToolsListBean.ClassToolSettingBean setting, String sequence) {
        // Checked first, because switching on a null String throws NullPointerException.
        if (sequence == null) {
            return null;
        }
        // Surrounding spaces are ignored, so " 3" picks slot 3, while "03" or "10" give null.
        switch (sequence.trim()) {
            case "1":
                return setting.getCts_TitleName1();
            case "2":
                return setting.getCts_TitleName2();
            case "3":
                return setting.getCts_TitleName3();
            case "4":
                return setting.getCts_TitleName4();
            case "5":
                return setting.getCts_TitleName5();
            case "6":
                return setting.getCts_TitleName6();
            case "7":
                return setting.getCts_TitleName7();
            case "8":
                return setting.getCts_TitleName8();
            case "9":
                return setting.getCts_TitleName9();
            default:
                return null;
        }
    }

    /**
     * The item's position picks the quadrant with the same 0.5 split as ModeUtils.appendM:
     * 1 right-top, 2 right-bottom, 3 left-bottom, 4 left-top.
     */
    private static String getMRight(ToolBean.ObjectBean.ToolsListBean tool, ToolBean toolBean, ArrayList<ToolsListActivity.ToolsListBean> toolsList) {
        List<List<ToolBean.ObjectBean.MToolsListBean>> mToolsList = toolBean.getObject().getM_toolsList();
        if (!StringUtils.haveDate(mToolsList)) {
            return null;
        }
        String right = null;
        for (List<ToolBean.ObjectBean.MToolsListBean> mToolsListBeans : mToolsList) {
            for (ToolBean.ObjectBean.MToolsListBean mToolsListBean : mToolsListBeans) {
                if (!TextUtils.equals(tool.getTs_ID(), mToolsListBean.getTs_ID())) {
                    continue;
                }
                ToolBean.ObjectBean.MToolsListBean.MatrixToolSettingBean setting = mToolsListBean.getMatrixToolSetting();
                List<ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean> items = mToolsListBean.getMatrixToolsItemsList();
                if (setting == null || !StringUtils.haveDate(items)) {
                    continue;
                }
                for (ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean itemBean : items) {
                    if (isPageItem(toolsList, itemBean.getMti_FK1(), itemBean.getMti_FK2())) {
                        double x = itemBean.getMti_X();
                        double y = itemBean.getMti_Y();
                        // A y below 0.5 counts as top, so y grows downward. For example, (0.7,
                        // 0.2) is 1, (0.5, 0.5) is 2, (0.3, 0.8) is 3 and (0.2, 0.1) is 4. A point
                        // exactly on 0.5 goes right or bottom.
                        if (x >= 0.5 && y < 0.5) {
                            // Unlike in getCRight, a null or empty quadrant name still replaces an
                            // earlier match, so the last matching item decides.
                            right = setting.getMts_quadrant1();
                        } else if (x >= 0.5) {
                            right = setting.getMts_quadrant2();
                        } else if (y >= 0.5) {
                            right = setting.getMts_quadrant3();
                        } else {
                            right = setting.getMts_quadrant4();
                        }
                    }
                }
            }
        }
        return right;
    }

    /**
     * Whether an item's FK pair is one of the page's items, compared as ModeUtils.checkString does.
     */
    private static boolean isPageItem(ArrayList<ToolsListActivity.ToolsListBean> toolsList, String fk1, String fk2) {
        // With no page items nothing matches, so every classification and matrix tag becomes "无".
        if (toolsList == null) {
            return false;
        }
        for (ToolsListActivity.ToolsListBean bean : toolsList) {
            if (ModeUtils.checkString(bean.getFK1(), bean.getFK2(), fk1, fk2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the bean's own list, not a copy, so anything added or removed through it shows in
     * toolBean.
     */
    private static List<ToolBean.ObjectBean.ToolsListBean> getTools(ToolBean toolBean) {
        if (toolBean == null || toolBean.getObject() == null) {
            return null;
        }
        return toolBean.getObject().getToolsList();
    }
}
