/*
 * Inflates the tip layout, looks up its title, message and two button views, and installs that
 * view as the content of the base dialog. The setters change those views and return this for
 * chaining. Button clicks run only the listeners passed in; none are attached here.
 */
package com.lanlevan.module.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanlevan.module.R;
import com.lanlevan.module.libs.ViewUtil;

/**
 * 提示对话框: 可选的标题、消息, 确定与取消按钮
 */
public class DTTipDialog extends DTDialog {

    private TextView tv_title;
    private TextView tv_message;
    private Button bt_ok;
    private Button bt_cancel;

    public DTTipDialog(Context context) {
        super(context);
        View view = View.inflate(context, R.layout.public_dialog_tip, null);
        tv_title = ViewUtil.findViewById(view, R.id.title);
        tv_message = ViewUtil.findViewById(view, R.id.message);
        bt_ok = ViewUtil.findViewById(view, R.id.bt_ok);
        bt_cancel = ViewUtil.findViewById(view, R.id.bt_cancel);
        // Set after the lookups; through the base class this also reapplies the dialog width and
        // gravity.
        setView(view);
    }

    public TextView getMessageTextView() {
        return tv_message;
    }

    /**
     * 标题为空时不显示标题栏
     */
    public DTTipDialog setTitle(String text) {
        tv_title.setText(text);
        // A null title is also treated as empty, which hides the title view.
        tv_title.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * Unlike setTitle, this leaves the message view's visibility unchanged.
     */
    public DTTipDialog updateMessage(String text) {
        tv_message.setText(text);
        return this;
    }

    public DTTipDialog setOnPositiveClickListener(View.OnClickListener listener) {
        bt_ok.setOnClickListener(listener);
        return this;
    }

    public DTTipDialog setOnNegativeClickListener(View.OnClickListener listener) {
        bt_cancel.setOnClickListener(listener);
        return this;
    }
}
