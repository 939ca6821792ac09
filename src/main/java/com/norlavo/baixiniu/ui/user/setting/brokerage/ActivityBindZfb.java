/*
 * Collects an account and a real name, asks the user to confirm both in a DialogZfbReCheck, then
 * sends them through NetBrokerage.storeUserAlipay. The flow runs from the submit click to
 * checkBind, which validates, then to the dialog's positive button, which calls startBind. On a
 * successful request the screen returns RESULT_OK to whoever started it and closes; on failure it
 * stays open so the user can retry.
 */
package com.norlavo.baixiniu.ui.user.setting.brokerage;

import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.net.brokerage.NetBrokerage;
import com.norlavo.baixiniu.ui.project.MemoryLengthFilter;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetDataBase;

/**
 * 账号与真实姓名 绑定
 */

public class ActivityBindZfb extends ActivityWithTitleBar implements View.OnClickListener {
    @Override
    public void initViews() {
        setTitle(R.string.brokerage_bind_zfb_title);
        getTitleMenuItem().getLabelView().setTypeface(Typeface.DEFAULT_BOLD);
        findViewById(R.id.submit).setOnClickListener(this);
        ((EditText) findViewById(R.id.accountEditText)).setFilters(new InputFilter[]{new MemoryLengthFilter(40)});
        ((EditText) findViewById(R.id.nameEditText)).setFilters(new InputFilter[]{new MemoryLengthFilter(20)});
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.submit) {
            checkBind();
        }
    }

    /**
     * Validates the trimmed inputs before showing the confirm dialog. Because of the trim, input
     * made only of spaces counts as empty. Account is checked before name, so when both are empty
     * only the account hint is shown.
     */
    private void checkBind() {
        final String account = ((EditText) findViewById(R.id.accountEditText)).getText().toString().trim();
        final String name = ((EditText) findViewById(R.id.nameEditText)).getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            toast(R.string.brokerage_zfb_account_hint);
            return;
        }
        if (TextUtils.isEmpty(name)) {
            toast(R.string.brokerage_zfb_real_name_hint);
            return;
        }
        // The dialog is final so the anonymous listeners can dismiss it; the request starts only
        // from the positive button, after dismissal.
        final DialogZfbReCheck dialogReCheck = new DialogZfbReCheck(this);
        dialogReCheck
                .updateMessageName(name)
                .updateMessageAccount(account)
                .setPositiveText(R.string.brokerage_bind_zfb_check_ok)
                .setNegativeText(R.string.brokerage_bind_zfb_check_cancel)
                .setOnPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogReCheck.dismiss();
                        startBind(account, name);
                    }
                })
                .setOnNegativeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogReCheck.dismiss();
                    }
                }).show();
    }

    /**
     * The progress indicator shown here is hidden in both callbacks, so every finished request
     * clears it.
     */
    private void startBind(String account, String name) {
        showProgress("");
        NetBrokerage.storeUserAlipay(account, name, new JsonToDataListener<Void>() {
            @Override
            public void onSuccess(int code, String errorMsg, NetDataBase<Void> data) {
                hideProgress();
                toast(R.string.brokerage_bind_zfb_success);
                // RESULT_OK tells the caller a binding was stored: ActivityBrokerage reloads its
                // data and ActivityBindZfbManager passes the result on and closes.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int code, Throwable throwable) {
                super.onFailure(code, throwable);
                hideProgress();
                // The message comes from the throwable as passed in, after the base listener's own
                // failure handling has run.
                toast(throwable.getMessage());
            }
        });
    }

    @Override
    public int getViewContentLayoutId() {
        return R.layout.activity_brokerage_bind_zfb;
    }

}
