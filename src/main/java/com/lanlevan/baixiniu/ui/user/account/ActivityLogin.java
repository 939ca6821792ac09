/*
 * Drives the login screen, which switches between a main-account form and a child-account form
 * according to loginMode. initViews styles the bars and wires the clicks, then applies the mode
 * and asks for a permission. The screen closes if that permission is still refused. A main login
 * posts the credentials and then saves the returned user. After that it sends a login-state
 * broadcast, sets the push alias and returns RESULT_OK. Back from child mode returns to main mode;
 * back from main mode cancels. Register and forgot-password screens are opened for a result, and a
 * successful registration also closes this screen.
 */
package com.lanlevan.baixiniu.ui.user.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lanlevan.baixiniu.R;
import com.lanlevan.baixiniu.app.BxnConst;
import com.lanlevan.baixiniu.net.user.BxnUser;
import com.lanlevan.baixiniu.net.user.NetUser;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.app.statusbar.UltimateBar;
import com.lanlevan.module.libs.HtmlTagHandler;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetData;
import com.lanlevan.module.permission.DPermission;
import com.lanlevan.module.ui.common.WebViewActivity;
import com.lanlevan.module.widget.DTMenuItem;

public class ActivityLogin extends ActivityWithTitleBar implements View.OnClickListener{
    /**
     * The request codes keep the permission callback separate from the two activity results
     * handled in onActivityResult.
     */
    private static final int CODE_REQUEST_PERMISSION_STORAGE = 100;
    private static final int CODE_REQUEST_REGISTER = 1002;
    private static final int CODE_REQUEST_PWD_FORGET = 1003;
    /**
     * Starts in main-account mode; changeLoginMode and onBackPressed read this field to decide
     * which form is showing.
     */
    private LoginMode loginMode = LoginMode.MainCount;

    /**
     * Callers get RESULT_OK after a successful main login and RESULT_CANCELED when the user backs
     * out of main mode.
     */
    public static void startLoginActivity(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ActivityLogin.class), requestCode);
    }

    @Override
    public View getViewContent(LayoutInflater layoutInflater, ViewGroup container, boolean attachToParent) {
        return layoutInflater.inflate(R.layout.activity_login, container, attachToParent);
    }

    @Override
    public void initViews() {
        setTitle(R.string.login_login);
        toggleBottomLineVisible(false);
        setTitleTextColor(Color.parseColor("#00E2C8"));
        setImmerseStatusBarBackgroundColor(Color.parseColor("#25263A"));
        UltimateBar.newColorBuilder()
                .statusColor(Color.parseColor("#25263A"))
                .applyNav(true)
                .navColor(Color.parseColor("#25263A"))
                .applyDarkStateMode(false)
                .build(ActivityLogin.this)
                .apply();

        findViewById(R.id.btnLogin).setOnClickListener(this);

        // changeLoginMode makes the unregister and third-party views visible in main mode, so they
        // are hidden again at the end of initViews, after this call.
        changeLoginMode();

        findViewById(R.id.login_unregister).setOnClickListener(this);
        findViewById(R.id.login_forget_pwd).setOnClickListener(this);

        TextView textView = (TextView) findViewById(R.id.textViewUserAgent);
        String strTip = "<font color='#666666' size='26px'>注册/登录即代表同意</font><font color='#CCCCCC' size='26px'>《白犀牛用户协议》</font>";
        textView.setText(Html.fromHtml(strTip, null, new HtmlTagHandler()));

        // The permission is requested only when it is not already granted; the answer arrives in
        // onRequestPermissionsResult.
        if (!isGranted(3)) {
            DPermission.requestPermission(this, 3,
                    CODE_REQUEST_PERMISSION_STORAGE);
        }

        findViewById(R.id.textViewUserAgent).setOnClickListener(this);
        // These two lines must come after changeLoginMode, or showMainAccountLogin would make both
        // views visible again.
        findViewById(R.id.login_thirdParty).setVisibility(View.GONE);
        findViewById(R.id.login_unregister).setVisibility(View.GONE);
}
    @Override
    protected boolean configIsShowBackArrow(DTMenuItem menuItem) {
        menuItem.setImageResource(R.mipmap.public_back_white);
        return true;
    }

    @Override
    protected boolean configIsShowRightMemuItem(DTMenuItem menuItem) {
        return false;
    }

    @Override
    protected void onRightMenuItemClicked(DTMenuItem menuItem) {
        super.onRightMenuItemClicked(menuItem);
    }

    @Override
    public void onBackPressed() {
        // Back steps from the child form to the main form first; only from the main form does it
        // cancel and close.
        if (LoginMode.ChildCount == loginMode) {
            loginMode = LoginMode.MainCount;
            changeLoginMode();
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CODE_REQUEST_PERMISSION_STORAGE: {
                // If the user still refuses the permission, the screen closes without setting a
                // result.
                if (!isGranted(3)) {
                    finish();
                }
            }
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textViewUserAgent: {
               startUserAgent();
            }
            break;
            case R.id.login_unregister: {
                startRegister();
            }
            break;
            case R.id.login_forget_pwd: {
                startPwdForget();
            }
            break;
            case R.id.btnLogin: {
                // The login button reads the current mode at click time, so one button serves both
                // forms.
                if (loginMode == LoginMode.MainCount)
                    loginMain();
                else {
                    loginChild();
                }
            }
            break;
        }
    }

//******************************************************************************
//                    startUserAgent
//******************************************************************************
    private void startUserAgent() {
        WebViewActivity.startWebViewActivity(this, "http://oss-static.example/norlavo/views/help/agreement.html", "用户协议");

}
//******************************************************************************
//                    注册
//******************************************************************************
    private void startRegister() {
        if (BxnConst.shouldInterruptNet(false))
            return;

        Intent intent = new Intent(this, ActivityRegister.class);
        startActivityForResult(intent, CODE_REQUEST_REGISTER);
    }
//******************************************************************************
//                    忘记密码
//******************************************************************************
    private void startPwdForget() {
        if (BxnConst.shouldInterruptNet(false))
            return;

        // The forgot-password screen is chosen by mode: the main flow uses SMS reset and the child
        // flow a static screen, both under the same request code.
        if (loginMode == LoginMode.MainCount) {
            Intent intent = new Intent(this, ActivityForgetPwdMain.class);
            startActivityForResult(intent, CODE_REQUEST_PWD_FORGET);
        } else {
            Intent intent = new Intent(this, ActivityForgetPwdChild.class);
            startActivityForResult(intent, CODE_REQUEST_PWD_FORGET);
        }
    }
//******************************************************************************
//                    切换 主账号/子账号
//******************************************************************************
    private void showMainAccountLogin() {
        setTitle(R.string.login_login);
        // The right menu item is shown in main mode and hidden in child mode.
        toggleRightMenuItemVisible(true);

        ((View)findViewById(R.id.line2)).setVisibility(View.GONE);
        ((View)findViewById(R.id.viewUserGroup)).setVisibility(View.GONE);
        findViewById(R.id.login_thirdParty).setVisibility(View.VISIBLE);
        findViewById(R.id.login_unregister).setVisibility(View.VISIBLE);

    }

    private void showChildAccountLogin() {
        setTitle(R.string.login_login_child_count);
        // The child form shows the extra divider and user-group field that the main form hides.
        toggleRightMenuItemVisible(false);

        ((View)findViewById(R.id.line2)).setVisibility(View.VISIBLE);
        ((View)findViewById(R.id.viewUserGroup)).setVisibility(View.VISIBLE);
        findViewById(R.id.login_thirdParty).setVisibility(View.GONE);
        findViewById(R.id.login_unregister).setVisibility(View.GONE);
    }

    private void changeLoginMode() {
        if (LoginMode.MainCount == loginMode) {
            showMainAccountLogin();
        } else if (LoginMode.ChildCount == loginMode) {
            showChildAccountLogin();
        }
    }

//******************************************************************************
//                    子账号登录
//******************************************************************************
    private void loginChild() {
        if (BxnConst.shouldInterruptNet(false))
            return;

        // A new dialog is built for each tap; its confirm handler only dismisses it, and the two
        // password values it gets are not used.
        final DialogDefaultPwdReset dialogDefaultPwdReset = new DialogDefaultPwdReset(this);
        dialogDefaultPwdReset.setConfirmClickListener(new DialogDefaultPwdReset.ConfirmClickListener() {
            @Override
            public void OnClickConfirm(String pwd, String confirmPwd) {
                dialogDefaultPwdReset.dismiss();
            }
        });
        dialogDefaultPwdReset.show();

    }

//******************************************************************************
//                   主账号登录
//******************************************************************************
    private void loginMain() {
        if (BxnConst.shouldInterruptNet(false))
            return;

        EditText nameEdit = (EditText) findViewById(R.id.editTextName);
        EditText pwdEdit = (EditText) findViewById(R.id.editTextPwd);

        // Name and password are sent as typed; this path checks neither field for being empty or
        // too short.
        NetUser.login(nameEdit.getText().toString(), pwdEdit.getText().toString(), new JsonToDataListener<BxnUser>() {
            @Override
            public void onSuccess(int code, String msg, NetData<BxnUser> netData) {
                toast(R.string.login_success);
                // The first user in the response data is saved before NetUser.getUserCode is read
                // for the push alias, so this order must stay.
                NetUser.saveUserInfo(netData.getData().get(0));
                setResult(Activity.RESULT_OK);
                // The broadcast tells other components that the login state has changed.
                sendBroadcast(new Intent("com.lanlevan.login.stateChange"));
                JPushInterface.setAlias(getApplicationContext(), 1, NetUser.getUserCode());
                // finish comes after the result is set, so the caller gets RESULT_OK.
                finish();
            }

            @Override
            public void onFailure(int code, Throwable t) {
                super.onFailure(code, t);
                toast(t.getMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful registration closes the login screen; a result from forgot-password is
        // ignored and the user stays here to log in.
        switch (requestCode) {
            case CODE_REQUEST_REGISTER: {
                if (resultCode == Activity.RESULT_OK) {
                    finish();
                }
            }
            break;
        }
    }
}
