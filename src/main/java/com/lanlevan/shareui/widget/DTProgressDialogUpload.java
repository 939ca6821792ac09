package com.lanlevan.shareui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanlevan.module.dialog.DTDialog;
import com.lanlevan.shareui.R;

/**
 * 上传进度对话框: 提示文字、进度条和取消按钮
 */
public class DTProgressDialogUpload extends DTDialog {

    private TextView tvMessage;
    private TextView tvProgress;
    private ProgressBar progressBar;
    private TextView btCancel;

    public DTProgressDialogUpload(Context context) {
        super(context);
        View view = View.inflate(context, R.layout.share_ui_dialog_upload, null);
        tvMessage = (TextView) view.findViewById(R.id.share_ui_upload_message);
        tvProgress = (TextView) view.findViewById(R.id.share_ui_upload_progress_text);
        progressBar = (ProgressBar) view.findViewById(R.id.share_ui_upload_progress);
        btCancel = (TextView) view.findViewById(R.id.share_ui_upload_cancel);
        setCanceledOnTouchOutside(false);
        setView(view);
        setProgress(0);
    }

    public DTProgressDialogUpload updataMessage(String message) {
        tvMessage.setText(message);
        tvMessage.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    public DTProgressDialogUpload setOnNegativeClickListener(View.OnClickListener listener) {
        btCancel.setOnClickListener(listener);
        return this;
    }

    /**
     * 取消上传时关闭对话框
     */
    public void cancel() {
        getDialog().cancel();
    }

    /**
     * @param progress 0 - 100
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        tvProgress.setText(progress + "%");
    }
}
