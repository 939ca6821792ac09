/*
 * Manages an existing binding, offering to replace it through ActivityBindZfb or to remove it
 * after a confirm dialog. Both paths end the same way when they succeed: this screen sets
 * RESULT_OK and finishes, so the screen that opened it can refresh. Removal goes through
 * NetBrokerage.delateUserAliPay and only runs from the dialog's positive button.
 */
package com.norlavo.baixiniu.ui.user.setting.brokerage;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.net.brokerage.NetBrokerage;
import com.norlavo.baixiniu.ui.camera.DialogReCheck;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetDataBase;

/**
 * 已绑定支付宝的管理
 */

public class ActivityBindZfbManager extends ActivityWithTitleBar implements View.OnClickListener {
    /**
     * Request code used only to recognise the result coming back from ActivityBindZfb.
     */
    private static final int CODE_REQUEST_CHANGE_ZFB = 100;

    @Override
    public void initViews() {
        setTitle(R.string.brokerage_bind_zfb_manager_title);
        getTitleMenuItem().getLabelView().setTypeface(Typeface.DEFAULT_BOLD);
        findViewById(R.id.changeZfb).setOnClickListener(this);
        findViewById(R.id.unBind).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.changeZfb) {
            changeZfb();
        } else if (vId == R.id.unBind) {
            unBindTip();
        }
    }

    /**
     * A successful replacement is passed upward as this screen's own RESULT_OK; a cancelled one
     * leaves this screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_REQUEST_CHANGE_ZFB && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void changeZfb() {
        startActivityForResult(new Intent(this, ActivityBindZfb.class), CODE_REQUEST_CHANGE_ZFB);
    }

    /**
     * Unbinding needs explicit confirmation; the negative button only dismisses the dialog, so
     * nothing is sent.
     */
    private void unBindTip() {
        final DialogReCheck dialogReCheck = new DialogReCheck(this);
        dialogReCheck
                .updateMessage(getString(R.string.brokerage_bind_zfb_manager_unbind_tip))
                .setPositiveText(R.string.brokerage_bind_zfb_manager_unbind_ok)
                .setNegativeText(R.string.brokerage_bind_zfb_manager_unbind_cancel)
                .setOnPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogReCheck.dismiss();
                        unBind();
                    }
                })
                .setOnNegativeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogReCheck.dismiss();
                    }
                })
                .show();
    }

    /**
     * On success the result is RESULT_OK, just like a replacement, so the caller cannot tell
     * unbinding from rebinding and simply reloads. On failure the screen stays open and shows the
     * error text.
     */
    private void unBind() {
        showProgress("");
        NetBrokerage.delateUserAliPay(new JsonToDataListener<Void>() {
            @Override
            public void onSuccess(int code, String errorMsg, NetDataBase<Void> data) {
                hideProgress();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int code, Throwable throwable) {
                super.onFailure(code, throwable);
                hideProgress();
                toast(throwable.getMessage());
            }
        });
    }

    @Override
    public int getViewContentLayoutId() {
        return R.layout.activity_brokerage_bind_zfb_manager;
    }
}
