/*
 * Runs the login screen in two modes held in loginMode: main account and child account.
 * changeLoginMode swaps the title and visible views for the current mode, and pressing back in
 * child mode returns to main mode instead of leaving. The login button calls loginMain or
 * loginChild depending on the mode. loginMain sends name and password through NetUser.login,
 * stores the returned user, broadcasts a login-state change, sets the push alias and finishes with
 * RESULT_OK. Storage permission is requested on start and the screen closes if it is refused.
 */
package com.norlavo.baixiniu.ui.user.account;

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

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.app.BxnConst;
import com.norlavo.baixiniu.net.user.BxnUser;
import com.norlavo.baixiniu.net.user.NetUser;
import com.norlavo.baixiniu.ui.camera.DialogReCheck;
import com.norlavo.baixiniu.ui.project.ActivityProject;
import com.norlavo.baixiniu.ui.user.service.ActivityService;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.app.statusbar.UltimateBar;
import com.lanlevan.module.libs.HtmlTagHandler;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetDataBase;
import com.lanlevan.module.permission.DPermission;
import com.lanlevan.module.ui.common.WebViewActivity;
import com.lanlevan.module.widget.DTMenuItem;

/**
 * 类描述：登录界面
 * <p>
 */
public class ActivityLogin extends ActivityWithTitleBar implements View.OnClickListener {

    /**
     * Request codes for screens started for a result. onActivityResult acts only on
     * CODE_REQUEST_REGISTER with RESULT_OK, by closing this screen.
     */
    private static final int CODE_REQUEST_REGISTER = 0x3EA;
    private static final int CODE_REQUEST_PWD_FORGET = 0x3EB;
    private static final int CODE_REQUEST_PERMISSION_STORAGE = 100;


    /**
     * Starts in main-account mode. Each mode change sets this field and then calls changeLoginMode
     * to update the views.
     */
    private LoginMode loginMode = LoginMode.MainCount;

    /**
     * 启动器
     *
     * @param activity
     * @param requestCode
     */
    public static void startLoginActivity(Activity activity, int requestCode) {
        // The caller receives RESULT_OK after a successful main login, or RESULT_CANCELED when the
        // user backs out from main mode.
        activity.startActivityForResult(new Intent(activity, ActivityLogin.class), requestCode);
    }

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return inflater.inflate(R.layout.activity_login, parent, attachToParent);
    }

    @Override
    public void initViews() {
        setTitle(R.string.login_login);
        toggleBottomLineVisible(false);
        setTitleTextColor(Color.parseColor("#00E2C8"));
        setImmerseStatusBarBackgroundColor(Color.parseColor("#25263A"));
        // The status bar and navigation bar get the same dark colour as the immersive background,
        // with dark status-bar mode turned off.
        UltimateBar.newColorBuilder().statusColor(Color.parseColor("#25263A"))
                .applyNav(true).navColor(Color.parseColor("#25263A"))
                .applyDarkStateMode(false).build(this).apply();
        findViewById(R.id.btnLogin).setOnClickListener(this);
        // Applies the main-mode layout, which makes the third-party and register views visible.
        // The two setVisibility(GONE) calls at the end of this method run after it and hide those
        // views again.
        changeLoginMode();
        findViewById(R.id.login_unregister).setOnClickListener(this);
        findViewById(R.id.login_forget_pwd).setOnClickListener(this);
        TextView agreement = (TextView) findViewById(R.id.textViewUserAgent);
        String agg_1 = "注册/登录即代表同意";
        String agg_2 = "《白犀牛用户协议》";
        agreement.setText(Html.fromHtml("<font color='#666666' size='26px'>" + agg_1 + "</font>" + "<font color='#CCCCCC' size='26px'>" + agg_2 + "</font>", null, new HtmlTagHandler()));
        // 3：存储权限
        if (!isGranted(3)) {
            // The answer arrives in onRequestPermissionsResult under
            // CODE_REQUEST_PERMISSION_STORAGE.
            DPermission.requestPermission(this, 3, CODE_REQUEST_PERMISSION_STORAGE);
        }
        findViewById(R.id.textViewUserAgent).setOnClickListener(this);
        findViewById(R.id.login_thirdParty).setVisibility(View.GONE);
        findViewById(R.id.login_unregister).setVisibility(View.GONE);
    }

    @Override
    protected boolean configIsShowBackArrow(DTMenuItem backMenuIem) {
        backMenuIem.setImageResource(R.mipmap.public_back_white);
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
        // In child mode, back only switches the views to main mode; in main mode it cancels and
        // closes the screen.
        if (LoginMode.ChildCount == loginMode) {
            loginMode = LoginMode.MainCount;
            changeLoginMode();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void finish() {
        // When login is the only activity in its task, the project screen is started first, so
        // closing login does not leave the task empty.
        if (isTaskRoot()) {
            startActivity(new Intent(this, ActivityProject.class));
        }
        super.finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A refused storage permission closes the screen through finish, so the task-root rule
        // above still applies.
        if (requestCode == CODE_REQUEST_PERMISSION_STORAGE && !isGranted(3)) {
            finish();
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btnLogin: {
                // 登录
                if (loginMode == LoginMode.MainCount) {
                    loginMain();
                } else {
                    loginChild();
                }
            }
            break;
            case R.id.login_unregister: {//注册
                startRegister();
            }
            break;
            case R.id.login_forget_pwd: {//忘记密码
                startPwdForget();
            }
            break;
            case R.id.textViewUserAgent: {
                startUserAgent();
            }
            break;
        }
    }


    private void startUserAgent() {
        WebViewActivity.startWebViewActivity(this, BxnConst.getAgreementUrl(), "用户协议", false);
    }


    private void startRegister() {
        // Asks for confirmation first. Only the positive button goes on, dismissing the dialog and
        // opening the service page.
        DialogReCheck dialogReCheck = new DialogReCheck(getContext());
        dialogReCheck.updateMessage(R.string.login_register_desc)
                .setPositiveText(R.string.login_action_buy)
                .setOnPositiveClickListener(v -> {
                    dialogReCheck.dismiss();
                    startServiceActivity();
                })
                .setOnNegativeClickListener(v -> dialogReCheck.dismiss())
                .show();
    }

    //启动服务界面
    private void startServiceActivity() {
        Intent intent = new Intent(this, ActivityService.class);
        // Passes the service page address and the title as the "Url" and "title" extras.
        intent.putExtra("Url", BxnConst.getBxnServiceUrl());
        intent.putExtra("title", getString(R.string.service_title_mine));
        startActivity(intent);
    }

    private void startPwdForget() {
        if (BxnConst.shouldInterruptNet(false)) {
            return;
        }
        // Picks the reset screen for the current mode; both screens use the same request code.
        if (loginMode == LoginMode.MainCount) {
            Intent intent = new Intent(this, ActivityForgetPwdMain.class);
            startActivityForResult(intent, CODE_REQUEST_PWD_FORGET);
        } else {
            Intent intent = new Intent(this, ActivityForgetPwdChild.class);
            startActivityForResult(intent, CODE_REQUEST_PWD_FORGET);
        }
    }

    private void showMainAccountLogin() {
        setTitle(R.string.login_login);
        // Main mode shows the right menu item and hides the user-group row and its separator line;
        // showChildAccountLogin does the reverse.
        toggleRightMenuItemVisible(true);
        findViewById(R.id.line2).setVisibility(View.GONE);
        findViewById(R.id.viewUserGroup).setVisibility(View.GONE);
        findViewById(R.id.login_thirdParty).setVisibility(View.VISIBLE);
        findViewById(R.id.login_unregister).setVisibility(View.VISIBLE);
    }

    private void showChildAccountLogin() {
        setTitle(R.string.login_login_child_count);
        toggleRightMenuItemVisible(false);
        findViewById(R.id.line2).setVisibility(View.VISIBLE);
        findViewById(R.id.viewUserGroup).setVisibility(View.VISIBLE);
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

    private void loginChild() {
        if (BxnConst.shouldInterruptNet(false)) {
            return;
        }
        final DialogDefaultPwdReset dialogDefaultPwdReset = new DialogDefaultPwdReset(this);
        dialogDefaultPwdReset.setConfirmClickListener(new DialogDefaultPwdReset.ConfirmClickListener() {
            @Override
            public void OnClickConfirm(String oldPwd, String newPwd) {
                dialogDefaultPwdReset.dismiss();
            }
        });
        dialogDefaultPwdReset.show();
    }

    private void loginMain() {

        if (BxnConst.shouldInterruptNet(false)) {
            return;
        }
        // Progress is shown before the request and hidden in both callbacks.
        showProgress("");
        final EditText editTextName = (EditText) findViewById(R.id.editTextName);
        final EditText editTextPwd = (EditText) findViewById(R.id.editTextPwd);
        NetUser.login(editTextName.getText().toString(), editTextPwd.getText().toString(), new JsonToDataListener<BxnUser>() {
            @Override
            public void onSuccess(int code, String msg, NetDataBase<BxnUser> data) {
                hideProgress();
                toast(R.string.login_success);
                // Takes the first user in the response list. It is saved before the alias call
                // below because that call reads the token back from NetUser's stored state.
                BxnUser bxnUser = data.getData().get(0);
                NetUser.getInstance().saveUserInfo(bxnUser);
                sendBroadcast(new Intent("com.lanlevan.login.stateChange"));
                // 极光推送设置别名
                JPushInterface.setAlias(getApplicationContext(), 1, NetUser.getInstance().getUserToken());
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int code, Throwable e) {
                super.onFailure(code, e);
                hideProgress();
                toast(e.getMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_REQUEST_REGISTER && resultCode == RESULT_OK) {
            finish();
        }
    }
}
