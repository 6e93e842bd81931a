package com.landevo.Bean.Tools;

/**
 * Reply of /classtools/get_C_tools: the setting (titles and guides) of a C tool set.
 */
public class CFromat {

    /**
     * Reuses ToolBean's nested setting type; the reply holds just this one object.
     */
    private ToolBean.ObjectBean.CToolsListBean.ClassToolSettingBean object;

    public ToolBean.ObjectBean.CToolsListBean.ClassToolSettingBean getObject() {
        return object;
    }
}
