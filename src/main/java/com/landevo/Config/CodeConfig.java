/*
 * Collects shared constants: date-range bounds, distinct integer codes, and time spans in
 * milliseconds.
 */
package com.landevo.Config;

public class CodeConfig {
    /**
     * Together with DEFAULT_START_MONTH and DEFAULT_START_DAY this gives 1900-01-01 as the
     * earliest date; the end constants give 2100-12-31.
     */
    public static final int DEFAULT_START_YEAR = 1900;
    /*
     * 1、默认结束时间年、月、日
     * */
    public static final int DEFAULT_END_YEAR = 2100;
    public static final int DEFAULT_END_MONTH = 12;
    public static final int DEFAULT_END_DAY = 31;
    /*
     * 2、默认开始时间月、日
     * */
    public static final int DEFAULT_START_MONTH = 1;
    public static final int DEFAULT_START_DAY = 1;
    /*
     * 3、添加公司页面
     * */
    public static final int REMARKS_CODE = 10;//添加客户备注，填写备注
    public static final int BUSINESS_CODE = 11;//添加新商机，填写商   机名字
    public static final int CUSTOMER_DEMAND_CODE = 12;//添加客户需求
    public static final int SOLUTION_CODE = 13;//修改解决方案
    public static final int CUSTOMER_REMARKS_CODE = 14;//编辑客户备注
    public static final int SALES_STRATEGY_CODE = 15;//添加客户备注，填写销售策略
    public static final int CUSTOMER_SALES_STRATEGY_CODE = 16;//客户列表页面填写销售策略
    public static final int COMPETITION_ANALYSIS = 17;//客户列表中编辑竞争分析
    public static final int SALES_CLUES = 18;//客户列表中编辑销售线索
    public static final int CUSTOMER_VALUE = 19;//客户列表中填写客户价值
    /*
     * 4、添加联系人页面
     * */
    public static final int MESSAGE_SELECTOR_CODE = 20;//选择联系人页面填写联系人名字，需要返回
    public static final int CONTACTS_CODE = 21;//添加和编辑联系人页面，只有编辑联系人信息的时候填写之前联系人名字
    public static final int MESSAGE_CAMERA_CODE = 22;//照相
    /*
     * 5、添加标签界面
     * */
    public static final int TAG_REQUEST_CODE = 23;//填写标签名称
    /*
     * 6、新建线索界面
     * */
    public static final int COMPETE_CODE = 24;//客户列表，编辑每日竞争者
    public static final int NEW_BUSINESS_CODE = 25;//新建线索
    public static final int UP_DEPARTMENT_CODE = 26;//填写上一级部门
    public static final int SELECT_CODE = 27;//询价阶段填写询价金额
    public static final int MONEY_CODE = 28;//报价
    public static final int WIN_CODE = 29;//赢单
    /*新建c，d，m课堂*/
    public static final int NAME_CODE = 30;
    public static final int CUSTOMER_NAME_CODE = 31;
    public static final int SWOT_CONTENT_CODE = 32;
    public static final int SWOT_SUM_CODE = 33;

    /**
     * 60000 is one minute in milliseconds, so AN_HOUR is 60000 * 60 = 3,600,000; the product is
     * computed in int, where it fits, and then widened to long.
     */
    public static final long AN_HOUR = 60000 * 60;
    /**
     * Multiplies the long AN_HOUR, so 3,600,000 * 24 = 86,400,000 is computed in long arithmetic.
     */
    public static final long ONE_DAY = AN_HOUR * 24;
    /**
     * 3,600,000 / 2 = 1,800,000 milliseconds, exact because AN_HOUR is even.
     */
    public static final long HALF_HOUR = AN_HOUR / 2;
    public static final long ONE_MINUTE = 60000;
    public static final long FIFTEEN_MINUTES = 60000 * 15;
    public static final long FIVE_MINUTES = 60000 * 5;
}
