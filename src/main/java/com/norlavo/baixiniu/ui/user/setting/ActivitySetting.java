/*
 * Settings screen with a switch for mobile-network upload and entries for the bound phone, the
 * password, the user agreement and the about screen. Changing the phone or the password needs a
 * login: without one, the login screen opens with a dedicated request code, and onActivityResult
 * restarts the same flow once the user is logged in. The password flow first checks the current
 * password by logging in again from a dialog, then opens the change screen. After either change
 * returns RESULT_OK, the user is logged out and sent to login.
 */
package com.norlavo.baixiniu.ui.user.setting;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.app.BxnConst;
import com.norlavo.baixiniu.app.cache.BxnDataCache;
import com.norlavo.baixiniu.net.user.BxnUser;
import com.norlavo.baixiniu.net.user.NetUser;
import com.norlavo.baixiniu.ui.user.account.ActivityChangePwd;
import com.norlavo.baixiniu.ui.user.account.ActivityLogin;
import com.norlavo.baixiniu.ui.user.account.ActivityMobileSetInfo;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetDataBase;
import com.lanlevan.module.ui.common.WebViewActivity;
import com.lanlevan.module.widget.swichbutton.SwitchButton;

/**
 * 功能描述：设置界面
 */

public class ActivitySetting extends ActivityWithTitleBar implements CompoundButton.OnCheckedChangeListener
		, View.OnClickListener{

	/** 修改登录密码返回页面后跳转 */
	private static final int CODE_REQUEST_LOGIN_PWD_CHANGE = 0X66;
	/** 修改登录电话返回页面后跳转 */
	private static final int CODE_REQUEST_LOGIN_TEL_CHANGE = 0X67;
	/** 修改密码返回页面后跳转 */
	private static final int CODE_REQUEST_PWD_CHANGE = 0X68;
	/** 电话修改返回页面后跳转 */
	private static final int CODE_REQUEST_MOBILE_CHANGE = 0X69;
	// 登录页面返回
	private static final int CODE_REQUEST_LOGIN  = 0X6A;

	@Override
	public View getViewContent(LayoutInflater inflater, ViewGroup parentView, boolean inflateParent) {
		return inflater.inflate(R.layout.activity_setting, parentView, inflateParent);
	}

	@Override
	public void initViews() {
		setTitle(R.string.setting_setting_title);
		getTitleMenuItem().getLabelView().setTypeface(Typeface.DEFAULT_BOLD);

		SwitchButton switchButton = (SwitchButton) findViewById(R.id.switchButton);
		// The switch is inverted, so checked means mobile-network upload is off: stored true shows
		// unchecked.
		switchButton.setChecked(!BxnDataCache.getInstance().getAppSettingDataCache().isMobileNetUploadOpen());
		// The listener is attached after setChecked, so the initial state is never written back
		// through onCheckedChanged.
		switchButton.setOnCheckedChangeListener(this);

		findViewById(R.id.viewTel).setOnClickListener(this);
		findViewById(R.id.viewPassword).setOnClickListener(this);
		findViewById(R.id.viewUserAgreement).setOnClickListener(this);
		findViewById(R.id.viewAboutUs).setOnClickListener(this);

	}


	@Override
	public void onCheckedChanged(CompoundButton view, boolean check) {
		// The negation keeps the stored flag consistent with the inverted display in initViews.
		BxnDataCache.getInstance().getAppSettingDataCache().setMobileNetUploadOpen(!check);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
			// 绑定的手机号
			case R.id.viewTel:
				startChangeTelIntent();
				break;
			// 修改密码
			case R.id.viewPassword:
				startChangePasswordIntent();
				break;
			// 用户协议
			case R.id.viewUserAgreement:
				startUserAgreementIntent();
				break;
			// 关于我们
			case R.id.viewAboutUs:
				startActivity(new Intent(this, ActivityAboutUs.class));
				break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The login request codes ignore resultCode and check isLogin instead, so a cancelled
		// login just ends the flow.
		if(requestCode == CODE_REQUEST_LOGIN_PWD_CHANGE){
			if(NetUser.getInstance().isLogin()){
				startChangePasswordIntent();
			}
		}else if(requestCode == CODE_REQUEST_PWD_CHANGE){
			if(resultCode == RESULT_OK){
				NetUser.getInstance().logOut();
				ActivityLogin.startLoginActivity(this, CODE_REQUEST_LOGIN);
			}
		}else if(requestCode == CODE_REQUEST_LOGIN_TEL_CHANGE){
			if(NetUser.getInstance().isLogin()){
				startChangeTelIntent();
			}
		}else if(requestCode == CODE_REQUEST_MOBILE_CHANGE){
            if(resultCode == RESULT_OK){
                NetUser.getInstance().logOut();
				ActivityLogin.startLoginActivity(this, CODE_REQUEST_LOGIN);
            }
        }
	}

	/** 修改登录账号 */
	private void startChangeTelIntent(){
		// Without a login, the login screen opens with the phone-change code, and onActivityResult
		// calls this method again once logged in.
		if(!NetUser.getInstance().isLogin()){
			ActivityLogin.startLoginActivity(this, CODE_REQUEST_LOGIN_TEL_CHANGE);
			return;
		}

		// The mobile-change code makes onActivityResult log out and open login after a RESULT_OK.
		startActivityForResult(new Intent(this, ActivityMobileSetInfo.class), CODE_REQUEST_MOBILE_CHANGE);
	}


	/** 修改登录密码 */
	private void startChangePasswordIntent(){
		// The network guard runs before the login check, so when it returns true neither the login
		// screen nor the dialog opens.
		if(BxnConst.shouldInterruptNet(false)){
			return;
		}

		if(!NetUser.getInstance().isLogin()){
			ActivityLogin.startLoginActivity(this, CODE_REQUEST_LOGIN_PWD_CHANGE);
			return;
		}

		// Input is limited to 10 characters; Cancel only dismisses, while Confirm checks the typed
		// value as the current password.
		final DialogSettingInput dialogSettingInput = new DialogSettingInput(this);
		dialogSettingInput.setInputMaxLength(10)
				.setTitle(R.string.setting_pwd_input)
				.setClickActionListener(new DialogSettingInput.ClickActionListener() {
					@Override
					public void clickCancel() {
						dialogSettingInput.dismiss();
					}

					@Override
					public void clickConfirm(final String value) {
						// The progress indicator is hidden again in both the success and the
						// failure callback.
						showProgress("");
						JsonToDataListener<BxnUser> jsonToDataListener = new JsonToDataListener<BxnUser>() {
							@Override
							public void onSuccess(int statusCode, String message, NetDataBase<BxnUser> response) {
								hideProgress();
								dialogSettingInput.dismiss();

								// The first element of the response data list is saved as the
								// refreshed user info.
								BxnUser userNet = response.getData().get(0);
								NetUser.getInstance().saveUserInfo(userNet);
								setResult(RESULT_OK);

								// 发送状态变更
								sendBroadcast(new Intent("com.lanlevan.login.stateChange"));
								// The typed password goes to the change screen as "extra_data",
								// and the password-change code routes its result to the logout
								// branch of onActivityResult.
								Intent intent = new Intent(ActivitySetting.this, ActivityChangePwd.class);
								intent.putExtra("extra_data", value);
								startActivityForResult(intent, CODE_REQUEST_PWD_CHANGE);
							}

							@Override
							public void onFailure(int statusCode, Throwable error) {
								super.onFailure(statusCode, error);
								hideProgress();
								dialogSettingInput.dismiss();
								// On failure the dialog closes and the error message is shown as a
								// toast.
								toast(error.getMessage());
							}
						};

						BxnUser user = NetUser.getInstance().getUserInfo();
						if(user != null){
							// The check reuses the cached user's mobile with the typed value, so a
							// successful login confirms the password.
							NetUser.login(user.getMobile(), value, jsonToDataListener);
						}

					}
				})
				.setCanceledOnTouchOutside(true);
		dialogSettingInput.show();
	}

	// 用户协议
	private void startUserAgreementIntent(){
		// Opens the agreement URL from BxnConst in the shared web view activity under a fixed
		// title.
		WebViewActivity.startWebViewActivity(ActivitySetting.this, BxnConst.getAgreementUrl(), "用户协议", false);
	}
}
