/*
 * Holds the endpoint addresses the client calls, as string constants grouped by feature: account,
 * projects, messages, personal data, news, post bar, payment and web pages. Most are formed by
 * appending a route path to SERVER_URL, so they share one scheme, host and port. Each is a static
 * final String built only from literals and other constants, so Java folds it into a compile-time
 * constant and copies its value into every class that reads it. A change here therefore reaches
 * callers only once they are recompiled. The class holds no state and no methods; callers pick a
 * constant and may append query values.
 */
package com.quanoria.paper.urls;

/**
 * 说明： 接口地址列表
 */
public class HttpUrls {
	
	/**
	 * Base prefix for each constant built from it; it ends with a slash, so each route is appended
	 * with no separator of its own, e.g. SERVER_URL + "Account/Login" gives LOGIN_URL.
	 */
	public static final String SERVER_URL = "http://api.sample-host.example:9015/";
	
	//Account（未登录状态下）	
	public static final String LOGIN_URL = SERVER_URL + "Account/Login";//登录
	public static final String LOGINOUT_URL = SERVER_URL + "User/LoginOut";
	public static final String UPDATEINFO_URL = SERVER_URL + "User/UpdateInfo";
	public static final String CHANGEPWD_URL = SERVER_URL + "User/ChangePWD";
	public static final String REGISTER_URL = SERVER_URL + "Account/Register";//注册
	/**
	 * Ends with an open phone query parameter, so a caller appends the number directly, e.g.
	 * GETBACKKEY_URL + "123" ends in "Account/GetBackKey?phone=123"; ISKEY_URL, GETKEY_URL and
	 * ISKEY_URL2 work the same way.
	 */
	public static final String GETBACKKEY_URL = SERVER_URL + "Account/GetBackKey?phone=";//发送验证码
	public static final String ISKEY_URL = SERVER_URL + "Account/IsKey?phone=";//验证验证码
	public static final String GETKEY_URL = SERVER_URL + "Account/GetKey?phone=";//发送验证码
	/**
	 * Evaluates to the same string as ISKEY_URL, so either constant reaches the same route.
	 */
	public static final String ISKEY_URL2 = SERVER_URL + "Account/IsKey?phone=";//验证验证码
	public static final String GETBACKPWD_URL = SERVER_URL + "Account/GetBackPWD";//验证码重置密码
	/**
	 * Also ends with an open query parameter, so the caller appends the position id value
	 * directly.
	 */
	public static final String ADVERTISING_URL = SERVER_URL + "Account/Banner?position_id=";//广告
	public static final String SUGGEST_ADD = SERVER_URL + "Suggest/Add";//用户反馈
	//项目管理
	public static final String  XM_MY_LIST = SERVER_URL + "Person/MyProjectList";//我发布的项目
	/**
	 * Unlike the phone routes, the project constants end at the route name with no query marker,
	 * so a caller that needs parameters must supply them itself rather than append a bare value.
	 */
	public static final String  XM_DETAIL = SERVER_URL + "Project/Detail";//项目详情
	public static final String  XM_LIST = SERVER_URL + "Project/List";//项目列表
	public static final String  XM_FABU = SERVER_URL + "Project/Add";//发布项目
	public static final String  XM_FENLEI = SERVER_URL + "Project/CategoryList";//项目分类
	public static final String  XM_CANCEL = SERVER_URL + "Project/Cancel";//项目撤销
	public static final String  JINGBIAO   = SERVER_URL + "Project/Join";//项目竞标
	public static final String  ZD_BID_JILU = SERVER_URL + "Person/JoinRecords";//指定的投标记录
	public static final String  XM_ZHANSHI =   SERVER_URL + "Project/ShowtimeList";//项目展示
	public static final String  ZD_SUBMIT  =  SERVER_URL + "Project/SumitStick";//我的指定项目
	public static final String  ZD_SUBMIT_SURE  = SERVER_URL + "person/ConfirmProject";//我的指定项目---确认合作
	public static final String  ZD_SUBMIT_WANCHENG  =  SERVER_URL + "person/SubmitCompleted";//我的指定项目---完成
	public static final String  ZD_XUANBIAO  =  SERVER_URL + "Project/SetPrize";//我的悬赏项目--茼标
	public static final String  KX_FENLEI  =    SERVER_URL + "Project/SubjectList";//我的悬赏项目--分类
	public static final String  XM_YUANSUAN  =    SERVER_URL + "Project/BudgetList";//咨询预算
	public static final String  ZD_DATA_GET  =    SERVER_URL + "Project/Stick";//咨询指定获取资讯申报时的项目信息
	//提醒消息
	public static final String  MESSAGE_LIST = SERVER_URL + "Message/List";
	//我的
	public static final String  MYCOLLECT_URL = SERVER_URL + "Business/ActivityList";//我的--活动
	public static final String  TIEZI_MY_COLLECT =    SERVER_URL + "Person/MyCollectList";//我的 --帖子
	public static final String  TIEZI_MINE = SERVER_URL + "Person/MyPostsList";//我的帖子列表
	public static final String  GETINFO_URL = SERVER_URL + "User/Info";//我的与个人信息
	public static final String  ADDCOLLECT_URL = SERVER_URL + "Store/Add";//我的--收藏活动
	public static final String  DELETECOLLECT_URL = SERVER_URL + "Store/Delete";//收藏---取消收藏
	public static final String  AVATAR_URL = SERVER_URL + "User/Avatar";//修改个人信息---头像
	public static final String  CONTACTLIST_URL = SERVER_URL + "Contact/List";//常用联系人列表
	public static final String  ADDCONTACTLIST_URL = SERVER_URL + "Contact/Add";//增加常用联系人
	public static final String  DELETECONTACTLIST_URL = SERVER_URL + "Contact/Delete";//删除常用联系人
	public static final String  MODIFYCONTACTLIST_URL = SERVER_URL + "Contact/Update";//修改常用联系人
	public static final String  YUE_CK = SERVER_URL + "User/Balance";//余额查看
	public static final String  TX_JILU = SERVER_URL + "Person/AccountRecords";//账户记录
	public static final String  TX_GETDATA = SERVER_URL + "person/TiXianUI";//提现页面数据
	public static final String  TX_SHENQING = SERVER_URL + "person/Tixian";//提现申请
	//新闻
	public static final String NEWS_LIST = SERVER_URL + "News/List";//新闻
	//贴吧
	public static final String  TIEBA_LIST= SERVER_URL + "PostBar/List";//贴吧列表
	public static final String  TIEBA_ADD= SERVER_URL + "PostBar/Add";//发帖
	public static final String  TIEZI_DETAIL= SERVER_URL + "PostBar/Detail";//帖子详情
	public static final String  TIEZI_REPLY= SERVER_URL + "PostBar/Comment";//帖子回复
	public static final String  TIEZI_REPLY_LIST= SERVER_URL + "Postbar/UserComments";//帖子回复列表
	public static final String  TIEZI_COLLECT= SERVER_URL + "PostBar/collect";//帖子收藏
	public static final String  TIEZI_DIANZAN= SERVER_URL + "PostBar/Upvote";//帖子点赞
	public static final String  TIEZI_OTHER_REPLY= SERVER_URL + "PostBar/UserCommentList";//用户评论列表
	public static final String  TIEZI_REPLY_ZAN= SERVER_URL + "PostBar/CommentUpvote";//回复点赞
	
	
	//支付
	public static final String  ZHIFUBAO_PM_URL= SERVER_URL + "Config/AliPay";//支付宝获取信息
	public static final String  WECHAT_PM_URL= SERVER_URL + "Config/WeChatPay";//微信获取信息
	public static final String  ZHIFUBAO_XUANBIAO= SERVER_URL + "Person/CompleteAliPay";//支付宝指定茼标
	public static final String  WECHAT_XUANBIAO= SERVER_URL + "Person/CompleteWeChat";//微信指定茼标
	public static final String  ZHIFUBAO_ZHIDING= SERVER_URL + "Order/CompleteAliPay";//支付宝指定
	public static final String  WECHAT_ZHIDING= SERVER_URL + "Order/CompleteWeChat";//微信指定
	//官网相关页面  规划与 配置
	public static final String  GD_LJ_REGISTER= "http://web.sample-host.example:9015/register.html";//注册官网 链接
	public static final String  GD_LJ_ABOUTUS= "http://web.sample-host.example:9015/aboutus.html";//关于我们 链接
	public static final String  GD_LJ_PROJECT= "http://web.sample-host.example:9015/trade.html";//项目交易规则  链接
}
