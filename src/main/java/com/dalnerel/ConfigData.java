/*
 * Holds the app's shared settings and session state as public static fields, mostly non-final,
 * that any class can read and overwrite. It also holds the server addresses that requests use.
 * Static initializers run in textual order, and the derived values depend on that order:
 * CryptoUtil produces SEED first and KEY is then derived from it, and INTERNET_IP is declared
 * above every address built from it. Addresses built with getIp are fixed when the class loads, so
 * a later change to INTERNET_IP does not reach them. The lists start empty, and the paging counts
 * start at 1 rather than 0.
 */
package com.dalnerel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 一些初始化数据
 * 
 * 
 */
public class ConfigData {
	/**
	 * 用户信息
	 */

	public static String sessionid = "";
	/**
	 * 用户标识
	 */
	public static String uid = "";
	/**
	 * 登录令牌
	 */
	public static String token = "";
	/**
	 * 游戏签名密钥 (source_id1)
	 */
	public static String signKey = "";
	/**
	 * 支付方式
	 */
	public static String mentid = "";
	/**
	 * 用户名
	 */
	public static String username = "";

	/**
	 * userid用户标识
	 */

	public static String userid = "";
	/**
	 * Like the other string fields here, it starts as an empty string rather than null, so it can
	 * be concatenated or compared with equals before anything is stored.
	 */
	public static String userid1 = "";

	/**
	 * totalsignNumber
	 */
	public static String totalsignNumbers = "";

	/**
	 * totaldealNumber
	 */
	public static String totaldealNumbers = "";

	/**
	 * 支付网关参数: 订单号
	 */
	public static String p2_Order = "";
	/**
	 * 支付网关参数: 金额
	 */
	public static String p3_Amt = "";

	/**
	 * 支付网关参数: 支付通道
	 */
	public static String pd_FrpId = "";
	/**
	 * 支付网关参数: 签名
	 */
	public static String hmac = "";
	/**
	 * 支付宝充值接受
	 */
	public static String zhifuresult1 = "";
	/**
	 * 支付宝充值接受
	 */
	public static String zhifuresult2 = "";
	/**
	 * 支付宝充值接受
	 */
	public static String zhifuresult3 = "";
	/**
	 * 支付宝充值接受
	 */
	public static String zhifuresult4 = "";
	/**
	 * 支付宝充值中的url地址
	 */
	public static String geturldizhi = "";
	/**
	 * 获取到绑定的电话号码
	 */
	public static String getbangphone = "";
	/**
	 * 获取到找回账号中的找回密码验证码
	 */
	public static String getzhaohuima = "";
	/**
	 * 启动页显示次数
	 */
	public static int flagindex = 0;
	/**
	 * SEED种子 用于生成密钥
	 */
	public static String SEED = CryptoUtil.getSeed();
	/**
	 * 密钥 用于加密数据
	 */
	public static String KEY = CryptoUtil.getKey(SEED);
	/**
	 * 固定密钥 用于加密userid
	 */
	public static final String SEED1 = CryptoUtil.md5("SEED1_PLACEHOLDER");
	/**
	 * userid 的密钥
	 */
	public static String SEED2 = "";
	/**
	 * 用户密码
	 */
	public static String personpassword = "";
	/**
	 * 签收意见
	 */
	public static final String[] signOpinion = { "\u7edb\u70ac\u6579", "\u9365\u70ba?" };

	/**
	 * 充值的肖话费
	 */
	public static String money = "";

	/**
	 * 到账去除id
	 */
	public static String id = "";

	/***
	 * 信息中心
	 */
	public static List<String> list = new ArrayList<String>();
	/**
	 * 内容项标题
	 */
	public static List<String> content = new ArrayList<String>();
	/***
	 * 最新活动
	 */
	public static List<String> infoact = new ArrayList<String>();
	/***
	 * 体验记
	 */
	public static List<String> experc = new ArrayList<String>();
	/***
	 * 其他资讯
	 */
	public static List<String> otherres = new ArrayList<String>();
	/**
	 * 内容项id
	 */
	public static List<String> content_id = new ArrayList<String>();
	/***
	 * 最新活动id
	 */
	public static List<String> activity_id = new ArrayList<String>();
	/***
	 * 体验记id
	 */
	public static List<String> experc_id = new ArrayList<String>();
	/***
	 * 其他资讯id
	 */
	public static List<String> other_id = new ArrayList<String>();
	/**
	 * 游戏推荐总列表
	 */
	public static List<HashMap<String, String>> recintrolist = new ArrayList<HashMap<String, String>>();

	/**
	 * 信息position【】
	 */
	public static int position = 0;
	/**
	 * 保存小编名字
	 */
	public static String name = "";
	/**
	 * 内容详情
	 */
	public static String contentinfo = "";
	/**
	 * 最新活动
	 */
	public static String activityinfo = "";
	/**
	 * 体验记详情
	 */
	public static String expercinfo = "";
	/**
	 * 其他资讯详情
	 */
	public static String otherresinfo = "";
	/**
	 * 攻略点开游戏ID
	 */
	public static String raidergame = "53074417";
	/**
	 * 信息中心游戏点id
	 */
	public static String infoactivity = "453380990";
	/**
	 * 体验记游戏点id
	 */
	public static String expergame = "3232259933";
	/**
	 * 其他资讯游戏id
	 */
	public static String otherinfo = "820733030";
	/**
	 * 支付宝充值结果1
	 */
	public static String total = "";
	/**
	 * 模块
	 */
	public static String status = "";
	/**
	 * 得到当前页码
	 */
	public static String page = "";
	/**
	 * 总页数
	 */
	public static int totalPage = 1;
	/**
	 * totalCount
	 */
	public static int totalCount = 1;
	/**
	 * 充值限额描述信息
	 */
	public static String resultchong = "";
	/**
	 * 游戏推荐
	 */
	public static Order yayaOrder;

	/**
	 * 网络网址相关的参数
	 */
	public static String INTERNET_IP = "203.0.113.10:1115";

	// 公用的取ip的方法
	public static String getIp(String ip) {
		String res = "http://";
		res = res + ip;
		// Prints each built prefix to standard output. The seven fault URL fields below each call
		// getIp while the class initializes, so loading the class prints seven such lines.
		System.out.println("IP===" + res);
		return res;
	}

	/**
	 * 服务器
	 */
	/**
	 * 登录
	 */
	public static String login_URL = "https://passport.portal.example/api/login?";
	/**
	 * 故障单列表
	 */
	public static String fault_list_URL = getIp(ConfigData.INTERNET_IP)
			+ "/zdyw/app/androidinterface/faultForMobile!getBillList.action?";

	/**
	 * 注册
	 */
	public static String register_URL = "https://passport.portal.example/api/register?";
	/**
	 * 预约故障
	 */
	public static String order_time_URL = getIp(ConfigData.INTERNET_IP)
			+ "/zdyw/app/androidinterface/faultForMobile!reserveTime.action?";
	/**
	 * 
	 * 手机绑定
	 * 
	 */
	public static String phone_bind_URL = "https://passport.portal.example/api/phonebind?";
	/**
	 * 
	 * 账号激活
	 * 
	 */
	public static String activate_URL = "https://passport.portal.example/api/active?";
	/**
	 * 
	 * 找回密码
	 * 
	 */
	public static String forget_URL = "https://passport.portal.example/api/forget?";

	/**
	 * 
	 * 弹出充值金额网站
	 * 
	 */
	public static String pay_URL = "http://pay.portal.example?";

	/**
	 * 
	 * 弹出充值金额网站
	 * 
	 */
	public static String online_URL = "https://passport.portal.example/api/online?";
	/**
	 * 
	 * 重置密码
	 * 
	 */
	public static String change_password_URL = "https://passport.portal.example/api/changepw?";
	/**
	 * 
	 * 手机充值
	 * 
	 */
	public static String pay_respond_URL = "http://pay.portal.example/pay/respond?";

	/**
	 * 
	 * 支付宝充值
	 * 
	 */
	public static String pay_log_URL = " https://passport.portal.example/api/paylog?";

	/**
	 * 
	 * 查看余额
	 * 
	 * 
	 */
	public static String user_info_URL = " https://passport.portal.example/api/userinfo?";

	/**
	 * 
	 * 充值记录
	 */
	public static String pay_dispose_URL = "http://pay.portal.example/pay/dispose?ment=yeepaycard";
	/**
	 * 
	 * 攻略
	 */
	public static String raiders_game_URL = "http://www.portal.example/api/gamehowto?";
	/**
	 * 
	 * 攻略列表
	 */
	public static String raiders_list_URL = "http://www.portal.example/api/article?";
	/**
	 * 
	 * 游戏推荐
	 */
	public static String recomintro_game_URL = "http://www.portal.example/api/game_recommend";

	/**
	 * 专地院外勤接口
	 */
	/**
	 * 故障签收
	 */
	public static String sign_submit_URL = getIp(ConfigData.INTERNET_IP)
			+ "/zdyw/app/androidinterface/faultForMobile!faultSginCommit.action?";

	/**
	 * 获取手机号码
	 */
	public static String send_sms_URL = "https://passport.portal.example/api/sendsms?";
	/**
	 * 故障回单
	 */
	public static String fault_back_URL = getIp(ConfigData.INTERNET_IP)
			+ "/zdyw/app/androidinterface/faultForMobile!faultAuditCommit.action?";

	/**
	 * 获取故障单状态
	 */
	public static String fault_sign_URL = getIp(ConfigData.INTERNET_IP)
			+ "/zdyw/app/androidinterface/faultForMobile!getFaultInfo.action?";

	/**
	 * 受理匹配
	 */
	public static String accept_person_URL = getIp(ConfigData.INTERNET_IP)
			+ "/zdyw/app/androidinterface/faultForMobile!getHandlerStaffSel.action?";
	/**
	 * 故障查询
	 */
	public static String fault_search_URL = getIp(ConfigData.INTERNET_IP)
			+ "/zdyw/app/androidinterface/faultForMobile!faultQuery.action?";

	/**
	 * The only instance field in the class, so unlike the rest it needs a ConfigData object and is
	 * not shared between instances.
	 */
	public String pageNo;

}
