package com.landevo.Bean.Tools;

/**
 * Reply of /matrixtools/get_M_tools: the setting (quadrant names) of an M tool set.
 */
public class MFromat {

    /**
     * Reuses ToolBean's nested setting type; the reply holds just this one object.
     */
    private ToolBean.ObjectBean.MToolsListBean.MatrixToolSettingBean object;

    public ToolBean.ObjectBean.MToolsListBean.MatrixToolSettingBean getObject() {
        return object;
    }
}
