package com.norlavo.baixiniu.ui.user.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.app.App;
import com.norlavo.baixiniu.app.BxnConst;
import com.norlavo.baixiniu.net.user.BxnUser;
import com.norlavo.baixiniu.net.user.MessageUnReadCount;
import com.norlavo.baixiniu.net.user.NetUser;
import com.norlavo.baixiniu.ui.user.account.ActivityLogin;
import com.norlavo.baixiniu.ui.user.account.ActivityUserInfo;
import com.norlavo.baixiniu.ui.user.service.ActivityService;
import com.norlavo.baixiniu.ui.user.setting.brokerage.ActivityBrokerage;
import com.norlavo.baixiniu.ui.user.setting.feedback.ActivityFeedback;
import com.norlavo.baixiniu.ui.user.setting.group.ActivityCreateGroup;
import com.norlavo.baixiniu.ui.user.setting.message.ActivityMessageCenter;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.libs.ListUtils;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetDataBase;
import com.lanlevan.module.widget.DTMenuItem;

import java.util.ArrayList;

/**
 * 功能描述：用户中心
 */

public class ActivityUserCenter extends ActivityWithTitleBar implements View.OnClickListener{

	/**
	 * Request codes 0x66 and 0x67 also appear in ActivitySetting. Each activity only receives
	 * results for its own requests, so they don't clash.
	 */
	private static final int CODE_REQUEST_LOGIN_USER_INFO = 0X64;
	// 消息中心的登录
	private static final int CODE_REQUEST_LOGIN_MESSAGE_CENTER = 0X65;
	// 优惠券的登录
	private static final int CODE_REQUEST_LOGIN_COUPON = 0X66;
	// 佣金的登录
	private static final int CODE_REQUEST_LOGIN_BROKERAGE = 0X67;

	@Override
	public View getViewContent(LayoutInflater inflater, ViewGroup parentView, boolean inflateParent) {
		return inflater.inflate(R.layout.activity_user_center, parentView, inflateParent);
	}

	@Override
	public void initViews() {
		setStatusBarDarkMode(true);
		setTitle(R.string.setting_title);
		// Listens for login-state changes, which ActivitySetting sends after re-login, and for new
		// messages, which trigger a recount.
		registerBroadcastReceiver(new String[]{"com.lanlevan.login.stateChange", "MESSAGE_RECEIVED"});
		getTitleMenuItem().getLabelView().setTypeface(Typeface.DEFAULT_BOLD);

		initUserInfoView();

		findViewById(R.id.viewService).setOnClickListener(this);
		findViewById(R.id.viewCoupon).setOnClickListener(this);
		findViewById(R.id.viewBrokerage).setOnClickListener(this);
		findViewById(R.id.menuHelpCenter).setOnClickListener(this);
		findViewById(R.id.menuFeedback).setOnClickListener(this);


		// 隐藏佣金和优惠券入口
		findViewById(R.id.viewBrokerage).setVisibility(View.GONE);
		findViewById(R.id.viewBrokerageLine).setVisibility(View.GONE);
		findViewById(R.id.viewCoupon).setVisibility(View.GONE);
		findViewById(R.id.viewCouponLine).setVisibility(View.GONE);

		// The group entry gets a listener but is hidden together with its divider below, so it
		// can't be clicked until it is shown again.
		View viewGroup = findViewById(R.id.viewGroup);
		viewGroup.setOnClickListener(this);
		View viewLineGroup = findViewById(R.id.lineGroup);
		viewGroup.setVisibility(View.GONE);
		viewLineGroup.setVisibility(View.GONE);

		findViewById(R.id.viewMessage).setOnClickListener(this);
		TextView messageUnReadTextView = (TextView) findViewById(R.id.messageUnReadTextView);
		// The unread badge stays hidden until a count above 0 arrives.
		messageUnReadTextView.setVisibility(View.GONE);

		// The count is also requested in onResume, so on first display it is fetched twice. On
		// each return to the screen it is refreshed.
		requestUnReadMessage();
	}

	@Override
	protected boolean configIsShowRightMemuItem(DTMenuItem rightMenu) {
		rightMenu.setText(R.string.setting_menu_setting);
		rightMenu.setTextColor(Color.parseColor("#6F6F6F"));
		return true;
	}

	@Override
	protected void onRightMenuItemClicked(DTMenuItem rightMenu) {
		super.onRightMenuItemClicked(rightMenu);
		startActivity(new Intent(this, ActivitySetting.class));
	}

	@Override
	protected void onResume() {
		super.onResume();

		requestUnReadMessage();
	}

	@Override
	public void onClick(View view) {
		int vId = view.getId();
		switch(vId){

			// 用户信息
			case R.id.userInfoLayout:
				userInfoViewClick();
				break;
			// 退出登录
			case R.id.logout:
				// The header is redrawn straight after logout so the name, avatar and logout
				// button switch to the logged-out state.
				NetUser.getInstance().logOut();
				initUserInfoView();
				break;
			// 服务
			case R.id.viewService:
				startServiceActivity();

				break;

			// 优惠券
			case R.id.viewCoupon:
				startCouponWeb();
				break;
			// 我的佣金
			case R.id.viewBrokerage:
				startBrokerage();
				break;
			// 帮助中心
			case R.id.menuHelpCenter:
				startHelpCenter();
				break;
			// 意见反馈
			case R.id.menuFeedback:
				startActivityFeedback();
				break;

			// 我的群
			case R.id.viewGroup:
				startGroupCenter();
				break;

			// 消息中心
			case R.id.viewMessage:
				startMessageCenter();
				break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == CODE_REQUEST_LOGIN_USER_INFO){
			// Only a successful login refreshes the header here. The other login codes test
			// isLogin instead of the result code.
			if(resultCode == RESULT_OK){
				initUserInfoView();
			}

		}else if(requestCode == CODE_REQUEST_LOGIN_MESSAGE_CENTER){
			if(NetUser.getInstance().isLogin()){
				startMessageCenter();
			}
		}else if(requestCode == CODE_REQUEST_LOGIN_COUPON){
			if(NetUser.getInstance().isLogin()){
				startCouponWeb();
			}
		}else if(requestCode == CODE_REQUEST_LOGIN_BROKERAGE){
			if(NetUser.getInstance().isLogin()){
				startBrokerage();
			}
		}
	}


	@Override
	public void onReceiveBroadcast(Context context, Intent intent) {
		super.onReceiveBroadcast(context, intent);
		// A null intent is ignored.
		if(intent == null){
			return;
		}

		String action = intent.getAction();
		if("com.lanlevan.login.stateChange".equals(action)){
			// After logging in, the header is redrawn. After logging out, the count is set to 0,
			// which hides the badge.
			if(NetUser.getInstance().isLogin()){
				initUserInfoView();
			}else{
				// 退出登录后需要清除消息数字
				setMessageUnReadCount(0);
			}
		}else if("MESSAGE_RECEIVED".equals(action)){
			requestUnReadMessage();
		}
	}

	/** 初始化用户信息 */
	private void initUserInfoView(){
		View userInfoView = findViewById(R.id.userInfoLayout);
		userInfoView.setOnClickListener(this);
		ImageView headImageView = (ImageView) findViewById(R.id.imageHead);

		View logoutView = findViewById(R.id.logout);
		TextView nameText = (TextView) findViewById(R.id.nameText);
		TextView tvState = (TextView) findViewById(R.id.loginStateTextView);
		// Only the logged-in state shows the logout view and wires its click; the logged-out state
		// hides it.
		if(NetUser.getInstance().isLogin()){
			tvState.setText(R.string.setting_menu_user_info);
			logoutView.setVisibility(View.VISIBLE);
			logoutView.setOnClickListener(this);
			BxnUser userInfo = NetUser.getInstance().getUserInfo();
			// With no cached user info, the name and avatar are left as they were.
			if(userInfo != null){
				nameText.setText(userInfo.getName());
				// The default head is the placeholder and error image until the loaded image replaces it.
				Glide.with(this).load(userInfo.getHeadphoto())
						.apply(new RequestOptions().placeholder(R.mipmap.head_default).error(R.mipmap.head_default))
						.into(headImageView);
			}
		}else{
			nameText.setText(R.string.setting_menu_user_unLogin);
			tvState.setText(R.string.user_center_login_tip);
			logoutView.setVisibility(View.GONE);
			Glide.with(this).load(R.mipmap.head_default).into(headImageView);
		}
	}

	/** 我的佣金 */
	private void startBrokerage(){
		if(NetUser.getInstance().isLogin()){
			startActivity(new Intent(this, ActivityBrokerage.class));
		}else{
			// Only this login path checks the network first; the coupon and user-info paths do
			// not.
			if(BxnConst.shouldInterruptNet(false)){
				return;
			}
			startActivityForResult(new Intent(this, ActivityLogin.class), CODE_REQUEST_LOGIN_BROKERAGE);
		}
	}
	/** 优惠券 */
	private void startCouponWeb(){
		if(NetUser.getInstance().isLogin()){
			startWebViewCommon(BxnConst.getBxnCouponUrl(), "优惠券");
		}else{
			startActivityForResult(new Intent(this, ActivityLogin.class), CODE_REQUEST_LOGIN_COUPON);
		}
	}

	// 服务
	private void startServiceActivity(){
		Intent it = new Intent(this, ActivityService.class);
		it.putExtra("Url", BxnConst.getBxnServiceUrl());
		it.putExtra("title", getString(R.string.service_title_mine));
		startActivity(it);
	}

	// 公共页面
	private void startWebViewCommon(String url, String title){
		Intent it = new Intent(this, ActivityWebCommon.class);
		it.putExtra(ActivityWebCommon.KEY_URL, url);
		it.putExtra(ActivityWebCommon.KEY_TITLE, title);
		it.putExtra(ActivityWebCommon.KEY_SHOW_PROGRESS, true);
		startActivity(it);
	}

	/** 用户信息点击事件 */
	private void userInfoViewClick(){
		if(NetUser.getInstance().isLogin()){
			Intent it = new Intent(this, ActivityUserInfo.class);
			startActivity(it);
		}else{
			startActivityForResult(new Intent(this, ActivityLogin.class), CODE_REQUEST_LOGIN_USER_INFO);
		}
	}

	private void startGroupCenter(){
		startActivity(new Intent(this, ActivityCreateGroup.class));
	}
	/** 消息中心 */
	private void startMessageCenter(){
		if(NetUser.getInstance().isLogin()){
			startActivity(new Intent(this, ActivityMessageCenter.class));
		}else{
			ActivityLogin.startLoginActivity(this, CODE_REQUEST_LOGIN_MESSAGE_CENTER);
		}
	}

	private void startActivityFeedback() {
		Intent it = new Intent(this, ActivityFeedback.class);
		startActivity(it);
	}

	private void startHelpCenter(){
		String title = getString(R.string.help_center_title);
		String url = BxnConst.getHelpCenterUrl();
		Intent it = new Intent(this, ActivityWebCommon.class);
		it.putExtra(ActivityWebCommon.KEY_URL, url);
		it.putExtra(ActivityWebCommon.KEY_SHOW_PROGRESS, false);
		it.putExtra(ActivityWebCommon.KEY_TITLE, title);
		startActivity(it);
	}


	@Override
	public void finish() {
		((App)getApplicationContext()).checkStartMainActivity();
		super.finish();
	}

	/** 获取未读消息数 */
	private void requestUnReadMessage(){
		if(!NetUser.getInstance().isLogin()){
			return;
		}

		NetUser.getMessageUnReadCount(0, new JsonToDataListener<MessageUnReadCount>() {
			@Override
			public void onSuccess(int statusCode, String message, NetDataBase<MessageUnReadCount> response) {
				// Only the first element's total is used. An empty list leaves the badge
				// unchanged.
				ArrayList<MessageUnReadCount> list = response.getData();
				if(!ListUtils.isEmpty(list)){
					int unReadCount = list.get(0).getTotalUnReadCount();
					setMessageUnReadCount(unReadCount);
				}
			}
		});
	}

	/** 设置消息数 */
	private void setMessageUnReadCount(int unReadCount){
		// 显示消息数
		TextView messageUnReadTextView = (TextView) findViewById(R.id.messageUnReadTextView);
		// The lookup can return null, so the badge update is skipped then.
		if(messageUnReadTextView != null){
			if(unReadCount > 0){
				// The shown count is capped at 999: 1500 shows "999", 42 shows "42".
				messageUnReadTextView.setText(String.valueOf(unReadCount >= 999?999:unReadCount));
				messageUnReadTextView.setVisibility(View.VISIBLE);
			}else{
				messageUnReadTextView.setVisibility(View.GONE);
			}
		}
	}
}
