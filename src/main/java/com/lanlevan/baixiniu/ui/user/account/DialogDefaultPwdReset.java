/*
 * Non-cancelable dialog at 85% width with a new-password field and a confirmation field; its
 * submit button passes both texts to the registered listener.
 */
package com.lanlevan.baixiniu.ui.user.account;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.lanlevan.baixiniu.R;
import com.lanlevan.module.dialog.DTDialog;

/**
 * 账号默认需要重置密码
 */

public class DialogDefaultPwdReset  extends DTDialog implements View.OnClickListener{

    private ConfirmClickListener confirmClickListener;

    public DialogDefaultPwdReset(Context context) {
        super(context);
        setWidthPercentage(0.85f); //85% width
        setCancelable(false);
        View view = View.inflate(context, R.layout.dialog_login_edit_default_pwd, null);
        view.findViewById(R.id.submit).setOnClickListener(this);
        setView(view);
    }


    public void setConfirmClickListener(ConfirmClickListener listener){
        this.confirmClickListener = listener;
    }


    @Override
    public void onClick(View v) {
        EditText editTextPwd = (EditText) findViewById(R.id.edieTextNewPwd); //新密码
        EditText editTextPwdCheck = (EditText) findViewById(R.id.edieTextPwdCheck); //确认密码

        // No checks, trimming or dismissal happen here: the listener gets both texts as typed and
        // decides whether they match and when to close. With no listener, the tap does nothing.
        if (confirmClickListener!=null)confirmClickListener.OnClickConfirm(editTextPwd.getText().toString(),editTextPwdCheck.getText().toString());
    }

    public interface ConfirmClickListener{
        void OnClickConfirm(String pwd, String pwdConfirm);
    }
}
