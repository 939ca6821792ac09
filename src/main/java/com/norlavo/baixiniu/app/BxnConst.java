/*
 * Static helpers used across the app. They cover fixed phone and password rules, page addresses
 * read from string resources through the application context, a network check that can show a
 * toast, and two helpers for region names.
 */
package com.norlavo.baixiniu.app;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.norlavo.baixiniu.R;
import com.lanlevan.module.libs.NetworkUtil;

/**
 * 应用常量: 手机号/密码规则, 网页地址(设置项 res/values/settings.xml), 网络检查, 地名处理
 */
public class BxnConst {

	/** 直辖市(省级下面直接是区) */
	private static final String[] ZXS = {"北京", "天津", "上海", "重庆"};

	/** 地名后缀, 长的在前 */
	private static final String[] CITY_SUFFIX = {"特别行政区", "维吾尔自治区", "壮族自治区", "回族自治区", "自治区",
			"自治州", "地区", "省", "市", "区", "县", "盟"};

	/** 手机号码规则 */
	public static String getPhoneRegex() {
		// Eleven digits starting with 1 and then 3 to 9. For example, 13812345678 matches and
		// 12812345678 does not.
		return "^1[3-9]\\d{9}$";
	}

	/** 密码最小长度 */
	public static int getMinPasswordLength() {
		return 6;
	}

	/** 服务页面 */
	public static String getBxnServiceUrl() {
		return App.getAppContext().getString(R.string.setting_url_service);
	}

	/** 优惠券页面 */
	public static String getBxnCouponUrl() {
		return App.getAppContext().getString(R.string.setting_url_coupon);
	}

	/** 帮助中心页面 */
	public static String getHelpCenterUrl() {
		return App.getAppContext().getString(R.string.setting_url_help_center);
	}

	/** 佣金规则说明页面 */
	public static String getBrokerageRuleUrl() {
		return App.getAppContext().getString(R.string.setting_url_brokerage_rule);
	}

	/** 用户协议页面 */
	public static String getAgreementUrl() {
		return App.getAppContext().getString(R.string.setting_url_agreement);
	}

	/**
	 * 没有可用网络时返回 true, 调用处不再发起请求
	 *
	 * @param silent true 时不提示
	 */
	public static boolean shouldInterruptNet(boolean silent) {
		Context context = App.getAppContext();
		// Returns false without any toast when a network is available. silent only suppresses the
		// toast, and the result is still true.
		if (NetworkUtil.isNetworkAvailable(context)) {
			return false;
		}
		if (!silent) {
			Toast.makeText(context, R.string.public_error_network, Toast.LENGTH_SHORT).show();
		}
		return true;
	}

	/** 是否为直辖市 */
	public static boolean isLikeZXS(String provinceName) {
		if (TextUtils.isEmpty(provinceName)) {
			return false;
		}
		for (String name : ZXS) {
			// Prefix match, so "北京市" also counts.
			if (provinceName.startsWith(name)) {
				return true;
			}
		}
		return false;
	}

	/** 去掉地名的后缀, 如 "浙江省" -> "浙江", "杭州市" -> "杭州"; 只剩一个字时保留原名 */
	public static String filterCitySuffix(String name) {
		if (TextUtils.isEmpty(name)) {
			return name;
		}
		for (String suffix : CITY_SUFFIX) {
			// Suffixes are tried longest first, so "新疆维吾尔自治区" loses "维吾尔自治区" rather than just "区".
			// "沙县" keeps its name, because stripping "县" would leave one character and no other
			// suffix matches.
			if (name.endsWith(suffix) && name.length() - suffix.length() >= 2) {
				return name.substring(0, name.length() - suffix.length());
			}
		}
		return name;
	}
}
