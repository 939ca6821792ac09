/*
 * A progress dialog that inflates a fixed layout and shows a tip line beneath it. The tip can be
 * set as a string or a string resource, and both setters return the dialog so calls can be
 * chained.
 */
package com.lanlevan.module.dialog;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.TextView;

import com.lanlevan.module.R;
import com.lanlevan.module.app.DTBaseApplication;

public class DTProgressDialog extends DTDialog {
    private TextView tvTip;
    private String tipStr;
    public DTProgressDialog(Context context) {
        super(context);
        setView(View.inflate(context, R.layout.public_dialog_is_connectioning,null));
        tvTip = (TextView) findViewById(R.id.tv_tip);
        // tipStr still holds its default null here, so the tip starts with no text.
        setTip(tipStr);
    }

    public DTProgressDialog setTip(String tipStr){
        this.tipStr = tipStr;
        // Skips the update if the layout has no tv_tip view.
        if(tvTip!=null) {
            tvTip.setText(tipStr);
        }
        return this;
    }

    public DTProgressDialog setTip(@StringRes int strResId){
        Context context = DTBaseApplication.getAppContext();
        // If the application context is null, the current tip is left unchanged.
        if(context!=null)
            setTip(context.getResources().getString(strResId));
        return this;
    }

}
