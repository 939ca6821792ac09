/*
 * Shows a non-cancelable dialog at 85% of the screen width that collects a new password and its
 * confirmation. When submit is tapped, both strings go to the registered listener exactly as
 * typed. The dialog itself neither compares nor validates them.
 */
package com.norlavo.baixiniu.ui.user.account;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.norlavo.baixiniu.R;
import com.lanlevan.module.dialog.DTDialog;

public class DialogDefaultPwdReset extends DTDialog implements View.OnClickListener {
    public DialogDefaultPwdReset(Context context) {
        super(context);
        setWidthPercentage(0.85f);
        setCancelable(false);
        View view = View.inflate(context, R.layout.dialog_login_edit_default_pwd, null);
        view.findViewById(R.id.submit).setOnClickListener(this);
        setView(view);
    }

    private ConfirmClickListener confirmClickListener;

    public void setConfirmClickListener(ConfirmClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }

    @Override
    public void onClick(View v) {
        // The fields are read at click time. With no listener set, the click does nothing, and the
        // dialog stays open either way.
        EditText edieTextNewPwd = (EditText) findViewById(R.id.edieTextNewPwd);
        EditText edieTextPwdCheck = (EditText) findViewById(R.id.edieTextPwdCheck);
        if (confirmClickListener != null)
            confirmClickListener.OnClickConfirm(edieTextNewPwd.getText().toString(), edieTextPwdCheck.getText().toString());
    }

    /**
     * Receives both entries untrimmed; the implementer must check that they match.
     */
    public interface ConfirmClickListener {
        void OnClickConfirm(String newPwd, String checkPwd);
    }
}
