package com.landevo.Bean.Tools;

/**
 * Reply of /describetools/get_D_tools: the setting (titles and guides) of a D tool set.
 */
public class DFromat {

    /**
     * Reuses ToolBean's nested setting type; the reply holds just this one object.
     */
    private ToolBean.ObjectBean.DToolsListBean.DescribeToolSettingBean object;

    public ToolBean.ObjectBean.DToolsListBean.DescribeToolSettingBean getObject() {
        return object;
    }
}
