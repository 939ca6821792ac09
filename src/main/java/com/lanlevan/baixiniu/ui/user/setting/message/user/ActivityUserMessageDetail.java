/*
 * Shows one consultation message: the sender's name, sex and phone, the content, and the linked
 * project. The data comes either as a parcelable in "extra_data" or as a String "ID" that is
 * fetched from the network. Either way, setMessageInfo fills the views and sends a read-mark
 * request. Tapping the project row opens DialogUserMessageDetail, and every finish asks the App to
 * check whether to start the main activity.
 */
package com.lanlevan.baixiniu.ui.user.setting.message.user;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlevan.baixiniu.R;
import com.lanlevan.baixiniu.app.App;
import com.lanlevan.baixiniu.app.BxnConst;
import com.lanlevan.baixiniu.net.message.MessageConsultation;
import com.lanlevan.baixiniu.net.message.NetConsultation;
import com.lanlevan.baixiniu.net.project.BxnProject;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.StringUtil;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetBase;
import com.lanlevan.module.net.core.NetData;

import java.util.ArrayList;

/**
 * 详情
 */
public class ActivityUserMessageDetail extends ActivityWithTitleBar implements View.OnClickListener {
    /**
     * Null until it is set from the intent or from the network response; setMessageInfo and
     * setMessageRead return early while it is null.
     */
    private MessageConsultation messageCenter;

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup container, boolean savedInstanceState) {
        return inflater.inflate(R.layout.message_user_detail, container, savedInstanceState);
    }

    @Override
    public void initViews() {
        setTitle(R.string.message_user_detail_title);
        getTitleMenuItem().getLabelView().setTypeface(Typeface.DEFAULT_BOLD);
        Intent intent = getIntent();


        // extra_data wins when both extras are present; with neither, the screen stays blank and
        // no request is made.
        if (intent.hasExtra("extra_data")) {
            messageCenter = intent.getParcelableExtra("extra_data");
            setMessageInfo();
        } else if (intent.hasExtra("ID")) {
            getMessageInfo(intent.getStringExtra("ID"));
        }

    }

    private void getMessageInfo(String id) {
        // An id that StringUtil does not call an integer shows a toast and closes the screen
        // before any request, so only checked ids reach Integer.parseInt.
        if (!StringUtil.isInteger(id)) {
            toast("ID 不合法:" + id);
            this.finish();
            return;
        }
        // When BxnConst.shouldInterruptNet(false) returns true, no progress is shown and no
        // request is sent, so the screen stays blank.
        if (BxnConst.shouldInterruptNet(false)) return;
        showProgress("");
        NetConsultation.getInfo(Integer.parseInt(id), new JsonToDataListener<NetConsultation.ConsultationDataInfo>() {
            @Override
            public void onSuccess(int statusCode, String headers, NetData<NetConsultation.ConsultationDataInfo> info) {
                ArrayList<NetConsultation.ConsultationDataInfo> data = info.getData();
                // Only the first entry's info is shown; a null or empty list only hides the
                // progress and leaves the views blank.
                if (data != null && !data.isEmpty()) {
                    messageCenter = data.get(0).getInfo();
                    setMessageInfo();
                }
                hideProgress();
            }

            @Override
            public void onFailure(int error, Throwable throwable) {
                super.onFailure(error, throwable);
                hideProgress();
                toast(throwable.getMessage());
                // Failure closes the screen, and through the finish override this also runs the
                // main-activity check.
                finish();
            }
        });

    }

    private void setMessageRead() {
        if (messageCenter == null) return;
        // The read mark is sent without waiting: success is only logged, and no failure handler is
        // overridden here.
        NetConsultation.set_readed(messageCenter.getId(), new JsonToDataListener<NetBase>() {
            @Override
            public void onSuccess(int statusCode, String headers, NetData<NetBase> data) {
                LogUtil.i(this, "已读标记成功");
            }
        });
    }

    private void setMessageInfo() {
        if (messageCenter == null) return;
        setMessageRead();
        ((TextView) findViewById(R.id.textNameView)).setText(messageCenter.getName());
        ((TextView) findViewById(R.id.textSexView)).setText(messageCenter.getSexStr());
        ((TextView) findViewById(R.id.telTextView)).setText(messageCenter.getPhone());
        ((TextView) findViewById(R.id.messageDetail)).setText(messageCenter.getContent());
        TextView textView = (TextView) findViewById(R.id.projectTextView);
        BxnProject project = messageCenter.getProject();
        if (project != null) textView.setText(project.getName());
        // The listener is attached only after data is bound, so onClick can read messageCenter's
        // project without a null check.
        findViewById(R.id.projectDetailView).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        /**
         * 跳转DialogUserMessageDetail
         */
        if (v.getId() == R.id.projectDetailView) {
            BxnProject projectDetail = messageCenter.getProject();
            // A null project or a project id of 0 counts as deleted and shows a toast instead of
            // the dialog.
            if (projectDetail == null || projectDetail.getId() == 0) {
                toast(R.string.message_toast_project_deleted);
            } else {
                new DialogUserMessageDetail(ActivityUserMessageDetail.this, projectDetail).show();
            }
        }
    }

    @Override
    public void finish() {
        // Every exit runs checkStartMainActivity, including the invalid-id and network-failure
        // paths.
        super.finish();
        ((App) getApplicationContext()).checkStartMainActivity();
    }
}
