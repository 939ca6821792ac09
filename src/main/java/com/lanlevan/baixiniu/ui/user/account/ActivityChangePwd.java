/*
 * Lets a user set a new password from a single field. The confirm action sits in the title bar's
 * right menu item and runs the network call. An eye icon toggles whether the typed password is
 * masked. The password is sent with a string taken from the launching Intent's "extra_data" extra.
 * On success the screen returns RESULT_OK to its caller and closes.
 */
package com.lanlevan.baixiniu.ui.user.account;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanlevan.baixiniu.R;
import com.lanlevan.baixiniu.app.BxnConst;
import com.lanlevan.baixiniu.net.user.NetUser;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetData;
import com.lanlevan.module.widget.DTMenuItem;

public class ActivityChangePwd extends ActivityWithTitleBar implements View.OnClickListener{
    /**
     * Tracks the eye icon's toggle state and starts false; onClick flips it before choosing the
     * transformation, so the first tap moves it to true.
     */
    private boolean pwdSeeAble = false;

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        return inflater.inflate(R.layout.activity_login_pwd_reset, container, attachToParent);
    }

    @Override
    public void initViews() {
        setTitle(R.string.login_pwd_reset_title);
        getTitleMenuItem().getLabelView().setTypeface(Typeface.DEFAULT_BOLD);

        // The eye icon is the only view wired to onClick, so the switch there has a single case.
        findViewById(R.id.imageViewSeeAble).setOnClickListener(this);
    }

    @Override
    protected boolean configIsShowRightMemuItem(DTMenuItem menuItem) {
        DTMenuItem item = menuItem;
        item.setText(R.string.login_pwd_reset_confirm);
        item.setTextColor(Color.parseColor("#6F6F6F"));
        return true;
    }

    @Override
    protected void onRightMenuItemClicked(DTMenuItem menuItem) {
        super.onRightMenuItemClicked(menuItem);

        // Stops here, before any validation, when BxnConst reports that network work should not
        // start.
        if (BxnConst.shouldInterruptNet(false))
            return;

        String pwd = ((EditText) findViewById(R.id.passwordEditView)).getText().toString();
        // Only length is checked: for a minimum of 6, "abc12" (5 chars) shows the length toast and
        // "abc123" goes on to the request.
        if (pwd.length() < BxnConst.getMinPasswordLength()) {
            toast(R.string.login_toast_input_pwd_length_error);
            return;
        }

        // The progress indicator must be hidden in both callbacks, or it would stay on screen
        // after the request ends.
        showProgress("");
        // The first argument comes from the "extra_data" extra of the Intent that started this
        // screen, so callers must supply it.
        NetUser.setPassword(getIntent().getStringExtra("extra_data"), pwd, new JsonToDataListener<Void>() {
            @Override
            public void onSuccess(int code, String msg, NetData<Void> netData) {
                // Any call into onSuccess is treated as a completed change; the result code inside
                // netData is not checked here.
                hideProgress();
                toast(R.string.login_pwd_reset_success_dis_login);
                // RESULT_OK is set before finish() so the launching activity sees it in its
                // onActivityResult.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int code, Throwable t) {
                super.onFailure(code, t);
                hideProgress();
                // Shows the throwable's own message as the error text.
                toast(t.getMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewSeeAble: {

                EditText passwordEditView = (EditText) findViewById(R.id.passwordEditView);
                ImageView imageViewSeeAble = (ImageView) findViewById(R.id.imageViewSeeAble);

                pwdSeeAble = !pwdSeeAble;
                // When the flag is true the field is masked and the disabled-eye image is shown;
                // when false, HideReturnsTransformationMethod shows plain text and the enabled-eye
                // image.
                if (pwdSeeAble) {
                    imageViewSeeAble.setImageResource(R.mipmap.password_see_disable);
                    passwordEditView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    passwordEditView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    imageViewSeeAble.setImageResource(R.mipmap.password_see_enable);

                }
            }
            break;
        }
    }
}
