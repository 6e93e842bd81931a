package com.landevo.Config;

/**
 * Each value is the literal text of a path, so its casing is part of it. Lowercase run-together
 * forms such as /customer/simplelist, camel case such as /appuser/checkFirstUse, and mixed forms
 * such as /classtools/add_C_tool must be kept as written, or a different path is requested. A
 * constant's name does not always match its value. SHARE_GETSHARETASK holds
 * /share/newGetShareTask, the OPPBNEFIT names hold /oppbenefit paths, and MATRIXTOOLS_ADD_M_TOOLS
 * holds add_M_tool in the singular. When tracing a request, read the value rather than the name.
 * The compiler does not check values for uniqueness, so check existing values by hand before
 * adding a path.
 */
public class HttpURL {
    public static final String TITLE = "/landevoApp";
    public static final String TITLE_TEST = "/landevoDev";

    /*
    1、公司页面
     */
    //获取客户简略信息列表，并排序
    public static final String CUSTOMER_SIMPLELIST = "/customer/simplelist";
    //为客户打标签,取消标签
    public static final String UP_TAG = "/customer/update";
    //全局客户搜索(包括共享和隐藏的)
    public static final String SEARCH = "/customer/search";
    //创建客户
    public static final String ADD_CUSTOMER = "/customer/add";
    //拿到客户信息
    public static final String CUSTOMER_GETBASEINFO = "/customer/getbaseinfo";
    //根据客户id拿到相关的商机列表
    public static final String CUSTOMER_MYLISTBYUCID = "/customer/mylistbyucid";
    //拿到客户id拿到客户需求，探询，脉络
    public static final String CUSTOMER_DEPARTMENT = "/depart/select";
    //客户跟进时的图片上传
    public static final String HEAD_UPLOAD = "/image/upload";
    //根据部门id拿到下面的客户列表
    public static final String CUST_APPLYCUSTOMER = "/cust/applycustomer";
    //根据部门rid拿到部门领导
    public static final String DEPART_GETLINKMANS = "/depart/getlinkmans";
    //创建部门
    public static final String DEPART_CREATE = "/depart/create";
    //填写客户基本信息，编辑客户备注，编辑客户销售策略，编辑客户竞争分析，编辑客户销售线索，填写客户价值
    public static final String CUST_UPDATEBYUCID = "/cust/updatebyucid";
    //创建标签（公共接口）
    public static final String APPUSER_CREATETAG = "/appuser/createTag";
    //拿到标签信息列表
    public static final String APPUSER_GETTAG = "/appuser/getTag";

    //编辑报价系统
    public static final String OPPOSOLUTION_UPDATE = "/oppoSolution/update";
    /**
     * Keeps the spelling selete in both the constant name and the path. Renaming the constant
     * requires changing every caller with it, and editing the value changes which path is
     * requested.
     */
    public static final String OPPOSOLUTION_SELETE = "/oppoSolution/selete";
    //赢单后填写利润等经营状况
    public static final String OPPO_CHANGEFILED = "/oppo/changefiled";

    //客户日志
    public static final String GETCUSTOMERLOG = "/customerlog/select";
    //回复服务端
    public static final String APP_APPLEVEL = "/app/applevel";
    //渠道
    public static final String SALES_GET = "/sales/get";
    //图表--获取客户数量
    public static final String CHART_GETLINEAR = "/chart/getLinear";
    //图表饼状图获取漏斗数量
    public static final String CHART_GETBAR = "/chart/getbar";



    /*
    2、查
     */
    //人员管理--添加用户
    public static final String OPERATE_ADDUSER = "/operate/addUser";
    //人员管理--批量导入
    public static final String OPERATE_UPLOADEXCEL = "/operate/uploadExcel";
    //人员管理--发送短信
    public static final String OPERATE_SENDMSG = "/operate/sendMsg";
    //人员管理--发送邮件
    public static final String OPERATE_SENDEMAIL = "/operate/sendEmail";
    //人员管理--查询列表
    public static final String OPERATE_GETDATA = "/operate/getData";

    //图表--数量/金额
    public static final String CHART_DATE = "/chart/get";

    //上下级工作--获取上下级数据列表
    public static final String CONCERN_GETWORKERLIST = "/concern/getworkerlist";

    //编辑竞争者
    public static final String RADER_UPDATECOMPETE = "/rader/updatecompete";

    //上下级工作--抄送用户数据列表
    public static final String CONCERN_GETSHARECUSTOMER = "/concern/getsharecustomer";

    //线上版本
    public static final String CONCERN_GETOPPOBYTIME = "/concern/getoppobytime";

    //拿到专家
    public static final String CONCERN_GETWORKERS = "/concern/getworkers";

    //添加关注
    public static final String CONCERN_ADDCONCERN = "/concern/addconcern";

    //上级领导批注
    public static final String SHARE_SAVEMANUSCRIPT = "/share/savemanuscript";

    //删除共享数据
    public static final String CONCERN_DELETESHAREUSER = "/concern/deleteShareUser";

    //获取分享给领导的列表
    public static final String CONCERN_GETLEADERS = "/concern/getleaders";

    //分享数据给领导
    public static final String SHARE_SHARETOLEADERS = "/share/sharetoleaders";

    //上级获取下属日程安排
    public static final String TASK_LISTSCHEDULE = "/task/listschedule";

    //获取批注列表
    public static final String SHARE_GETMANUSCRIPTS = "/share/getmanuscripts";
    //获取工作台日历
    public static final String TASK_CALANDER = "/task/calander";

    //获取竞争者
    public static final String BUSINESS_COMPETE = "/rader/getcompete";


    //上级工作，领导添加日程安排
    public static final String TASK_CREATE = "/task/create";
    //删除日程
    public static final String TASK_DELETE = "/task/delete";
    //编辑日程
    public static final String TASK_UPDATE = "/task/update";
    //删除竞争商信息
    public static final String RADER_DELETECOMPETE = "/rader/deletecompete";
    //工作台拿到线索数量，积压时长，最近商机数量
    public static final String BUSINESS_LIST = "/oppo/mylist";
    //编辑部门
    public static final String DEPART_UPDATE = "/depart/update";
    //获得最新日期
    public static final String TASK_LINECHART = "/task/lineChart";
    //检查是否首次使用
    public static final String APPUSER_CHECKFIRSTUSE = "/appuser/checkFirstUse";
    //日程获取日期任务
    public static final String TASK_SELECT = "/task/select";
    //删除客户
    public static final String CUSTOMER_DELETE = "/customer/delete";
    //根据手机和客户公司名拿到该客户信息
    public static final String CUSTOMER_FINDHIDECUSTOMER = "/customer/findHideCustomer";
    //tab:待办日程传入pageNumber,pageSize,status,
    public static final String TASK_LISTODO = "/task/listodo";
    //未来四天
    public static final String TASK_LISTODO4 = "/task/listodo4";
    //完成待办日程
    public static final String TASK_CHANGESTATUS = "/task/changestatus";
    //工作台拿到漏斗数量，临期数量
    public static final String OPPO_GETOPPOPHASESSTAT = "/oppo/getOppoPhasesStat";
    //根据cid，返回这个客户下所有商机的信息
    public static final String GETBUSINESSLIST = "/oppo/getdetailsbycid";
    //工作台几个漏斗阶段中查看全部信息
    public static final String OPPO_GETLISTBYPHASE = "/oppo/getlistbyphase";
    //删除部门
    public static final String DEPART_DELETE = "/depart/delete";

    /*
    3、业务对象
     */
    //每日竞争者添加
    public static final String ADD_COMPETE = "/rader/addcompete";
    //商机公共接口，取消标签
    public static final String OPPOLINKMAN_UPDATETAG = "/oppolinkman/updatetag";
    //商机关联决策人
    public static final String BUSINESS_DECISIONMAKER = "/linkman/getdetailsbyoid";
    //商机公共接口，传商机基本信息，和商机需求一起
    public static final String OPPO_UPDATE = "/oppo/update";
    //商机公共接口--创建
    public static final String OPPO_ADD = "/oppo/add";
    //删除商机关联决策人
    public static final String OPPOLINKMAN_DELETEOPPOLINKMAN = "/oppolinkman/deleteoppolinkman";
    //拿到商机收益
    public static final String OPPBNEFIT_GET = "/oppbenefit/get";
    //商机收益--添加
    public static final String OPPBNEFIT_ADD = "/oppbenefit/add";
    //商机收益--更新
    public static final String OPPBNEFIT_UPDATE = "/oppbenefit/update";
    //商机收益--删除
    public static final String OPPBNEFIT_DELETE = "/oppbenefit/delete";
    //商机需求--删除
    public static final String OPPNEEDS_DELETE = "/oppneeds/delete";
    //商机需求--更新
    public static final String OPPNEEDS_UPDATE = "/oppneeds/update";
    //商机需求--添加
    public static final String OPPNEEDS_ADD = "/oppneeds/add";
    //商机需求--查
    public static final String OPPNEEDS_GET = "/oppneeds/get";

    //同步到期日期，客户部门信息
    public static final String CUSTOMERS_LIST = "/customer/mylist";

    //商机公共接口，传商机id获得相关信息
    public static final String OPPO_GETBYCID = "/oppo/getbycid";

    //商机公共接口，传Id获得商机基本信息
    public static final String OPPO_GETBYID = "/oppo/getbyid";

    //商机放弃，取消放弃
    public static final String OPPO_DELETE = "/oppo/delete";

    //根据商机id拿充它的变更日志信息
    public static final String OPPO_GETLOGS="/oppo/getlogs";

    /*
    5、发现版块
     */
    //行业资讯列表
    public static final String WIKI_LISTNEWS = "/wiki/listnews";
    //招标列表
    public static final String WIKI_LISTTENDERS = "/wiki/listtenders";
    //标讯详情
    public static final String WIKI_TENDERNOTICE = "/wiki/tendernotice";
    //资讯详情
    public static final String WIKI_NEWS = "/wiki/news";
    //搜索资讯详情
    public static final String WIKI_LISTNEWSSEARCH = "/wiki/listNewsSearch";
    //搜索招标列表
    public static final String WIKI_LISTTENDERSSEARCH = "/wiki/listTendersSearch";

    /*
    7、分享
     */
    //获取口述审批任务
    public static final String SHARE_GETSHARETASK = "/share/newGetShareTask";

    //共享任务
    public static final String CUSTOMER_GETCUSTOMERSHARETASK = "/customer/getCustomerShareTask";

    //被共享任务
    public static final String TASK_GETSHARETASK = "/task/getShareTask";
    //生成客户PPT
    public static final String CUSTOMER_CREATEPPT = "/customer/createPPT";
    //联系人，编辑，添加
    public static final String LINKMAN_UPDATE = "/linkman/update";
    //联系人，删除
    public static final String LINKMAN_DELETE = "/linkman/delete";
    //获得该客户下所有联系人简略信息
    public static final String GETDETAILSBYCID = "/linkman/getdetailsbycid";
    //添加联系人
    public static final String ADD_CONTACTS_INFO = "/linkman/add";
    //微信服务端登录
    public static final String APPUSER_WXLOGIN = "/appuser/wxlogin";
    //APP验证码登录,验证码校验
    public static final String LOGIN = "/appuser/login";
    //手机号登录,账号密码校验
    public static final String TELELOGIN = "/appuser/teleLogin";
    //获取验证码
    public static final String GETCODE = "/appuser/getcode";
    //获取用户信息
    public static final String APPUSER_FINDBYUID = "/appuser/findbyuid";
    //编辑用户信息
    public static final String UPDATEINFO = "/appuser/updateinfo";
    /**
     * Holds the same path as UPDATEINFO above, but the two are separate constants. Editing one
     * value leaves the other still pointing at /appuser/updateinfo, so callers using different
     * names would then request different paths.
     */
    public static final String APPUSER_UPDATEINFO = "/appuser/updateinfo";
    //手机唯一标识登录
    public static final String MOBILEIDLOGIN = "/appuser/mobileidlogin";
    //客户列表编辑的工具书接口
    //c课堂，增加工具
    public static final String CLASSTOOLS_ADD_C_TOOLS = "/classtools/add_C_tool";
    //c课堂，拿到工具
    public static final String CLASSTOOLS_GET_C_TOOLS = "/classtools/get_C_tools";
    //c课堂，编辑工具
    public static final String CLASSTOOLS_UPDATE_C_TOOL = "/classtools/update_C_tool";

    //d课堂，增加工具
    public static final String DESCRIBETOOLS_ADD_D_TOOL = "/describetools/add_D_tool";
    //d课堂，拿到工具
    public static final String DESCRIBETOOLS_GET_D_TOOLS = "/describetools/get_D_tools";
    //d课堂，编辑工具
    public static final String DESCRIBETOOLS_UPDATE_D_TOOL = "/describetools/update_D_tool";
    //m课堂，增加工具
    public static final String MATRIXTOOLS_ADD_M_TOOLS = "/matrixtools/add_M_tool";
    //m课堂，拿到工具
    public static final String MATRIXTOOLS_GET_M_TOOLS = "/matrixtools/get_M_tools";
    //m课堂，编辑工具
    public static final String MATRIXTOOLS_UPDATE_M_TOOLS = "/matrixtools/update_M_tool";

    //课程
    //获取工具评论
    public static final String TOOLS_GETTOOLCOMMENT = "/tools/getToolComment";
    //增加课程评论
    public static final String SHOWCLASS_ADDCOURSECOMMENDS = "/showclass/addCourseCommends";
    //获取课程评论
    public static final String SHOWCLASS_GETCOURSECOMMENDS = "/showclass/getCourseCommends";
    /**
     * Has no description of its own. Its path sits under /showclass next to the course-comment
     * paths and, like the rest, has a leading slash and no trailing one.
     */
    public static final String SHOWCLASS_WATCH = "/showclass/watch";

    //编辑顾问意见
    public static final String SOLUTION_UPDATESOLUTION = "/solution/updateSolution";
    //删除解决方案信息
    public static final String SOLUTION_DELETESOLUTION = "/solution/deleteSolution";
    //增加解决方案
    public static final String SOLUTION_ADDSOLUTION = "/solution/addSolution";
    //根据客户id，部门id获得顾问解决方案列表
    public static final String SOLUTION_GETLIST = "/solution/getList";
    //删除客户关系
    public static final String CUSTOMERSEGMENT_DELETERELATION = "/customerSegment/deleterelation";
    //创建画布
    public static final String CUSTOMERSEGMENT_ADDSEGMENT = "/customerSegment/addSegment";
    //添加客户关系
    public static final String CUSTOMERSEGMENT_ADDRELATION = "/customerSegment/addrelation";
    //拿到客户关系
    public static final String CUSTOMERSEGMENT_FINDRELATION = "/customerSegment/findrelation";
    //课堂
    //根据课程s，m，d，c类型拿到上传的课程
    public static final String SHOWCLASS_GETCLASS = "/showclass/getclass";
    //根据课程子类型拿到上传的课程
    public static final String SHOWCLASS_GETCLASSBYTYPE = "/showclass/getclassbytype";
    //根据课程表id拿到课程
    public static final String SHOWCLASS_GETCLASSLIST = "/showclass/getclasslist";
    //根据环节创建工具
    public static final String TOOLS_GETSOMETOOLS = "/tools/getSomeTools";
    //拿到数据工具书竞争者
    public static final String TOOLS_GETCOMPETETOOLS = "/tools/getCompeteTools";

    /*
        专家预发布的接口
         */
    //更新
    public static final String CUSTOMERSEGMENT_UPDATESEGMENT = "/customerSegment/updateSegment";
    //获取所有画布
    public static final String CUSTOMERSEGMENT_GETLIST = "/customerSegment/getList";
    //删除
    public static final String CUSTOMERSEGMENT_DELETESEGMENT = "/customerSegment/deleteSegment";
    //创建画布模板
    public static final String CUSTOMERSEGMENT_CREATEPPT = "/customerSegment/createPPT";

    //视频列表接口
    public static final String VIDEO_LIST = "/showclass/listvideos";

    //删除工具
    public static final String TOOLS_DELETETOOL = "/tools/deleteTool";
    //工具列表
    public static final String TOOLS_D_TOOLSLIST = "/tools/new_toolslist";


}
