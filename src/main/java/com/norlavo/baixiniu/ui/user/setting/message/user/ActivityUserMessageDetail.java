/*
 * Shows one user consultation message: the sender's name, sex, phone and content and, if present,
 * the linked house listing. The MessageConsultation either arrives ready-made as the "extra_data"
 * parcelable or is fetched by the "ID" string extra that the push resolvers send. Either way
 * setMessageInfo fills the views and marks the message read on the server. Taps on the house card
 * open the listing player, taps on the call icon dial the sender, and every close goes through
 * finish, which calls App.checkStartMainActivity.
 */
package com.norlavo.baixiniu.ui.user.setting.message.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.app.App;
import com.norlavo.baixiniu.app.BxnConst;
import com.norlavo.baixiniu.net.message.MessageConsultation;
import com.norlavo.baixiniu.net.message.NetConsultation;
import com.norlavo.baixiniu.net.project.BxnProject;
import com.norlavo.baixiniu.ui.project.ActivityNetPlayer;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.StringUtil;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetBase;
import com.lanlevan.module.net.core.NetDataBase;
import com.lanlevan.module.permission.DPermission;

import java.util.ArrayList;

/**
 * 用户消息详情
 * ActivityUserMessageDetail
 *
 */
public class ActivityUserMessageDetail extends ActivityWithTitleBar implements View.OnClickListener {
    /**
     * The message being shown; null until the parcelable arrives or the fetch succeeds, and the
     * click handlers read it.
     */
    private MessageConsultation messageCenter;

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup viewGroup, boolean attachToRoot) {
        return inflater.inflate(R.layout.message_user_detail, viewGroup, attachToRoot);
    }

    @Override
    public void initViews() {
        setTitle(R.string.message_user_detail_title);
        getTitleMenuItem().getLabelView().setTypeface(Typeface.DEFAULT_BOLD);

        Intent intent = getIntent();
        findViewById(R.id.imageViewCall).setOnClickListener(this);

        findViewById(R.id.layoutHouseInfo).setOnClickListener(this);
        // Both house panels start hidden, so neither shows until setMessageInfo picks one.
        findViewById(R.id.layoutHouseInfo).setVisibility(View.GONE);
        findViewById(R.id.layoutHouseInfoEmpty).setVisibility(View.GONE);

        // "extra_data" wins when both extras are present; with neither, the page stays empty.
        if (intent.hasExtra("extra_data")) { // For MessageCenter
            messageCenter = intent.getParcelableExtra("extra_data");

            setMessageInfo();
        } else if (intent.hasExtra("ID")) { // For Push
            getMessageInfo(intent.getStringExtra("ID"));
        }
    }

    /**
     * Loads the message by id and then shows it; an id that fails StringUtil.isInteger closes the
     * page with a toast, which guards Integer.parseInt below.
     */
    private void getMessageInfo(String id) {
        if (!StringUtil.isInteger(id)) {
            toast("ID 不合法:" + id);
            finish();
            return;
        }

        // When BxnConst.shouldInterruptNet(false) returns true, the request is skipped and the
        // page stays open with empty fields.
        if (BxnConst.shouldInterruptNet(false)) {
            return;
        }

        showProgress("");
        NetConsultation.getInfo(Integer.parseInt(id),
                new JsonToDataListener<NetConsultation.ConsultationDataInfo>() {
                    @Override
                    public void onSuccess(int statusCode, String headers, NetDataBase<NetConsultation.ConsultationDataInfo> response) {
                        // Only the first item of the returned list is used; an empty or null list
                        // still hides the progress but shows nothing.
                        ArrayList<NetConsultation.ConsultationDataInfo> list = response.getData();

                        if (list != null && !list.isEmpty()) {
                            messageCenter = list.get(0).getInfo();

                            setMessageInfo();
                        }

                        hideProgress();
                    }

                    // Any failure toasts the error message and closes the page.
                    @Override
                    public void onFailure(int statusCode, Throwable throwable) {
                        super.onFailure(statusCode, throwable);

                        hideProgress();
                        toast(throwable.getMessage());
                        finish();
                    }
                });
    }

    /**
     * Reports the message as read; only success is logged, and the page does not wait for the
     * answer.
     */
    private void setMessageRead() {
        if (messageCenter == null) {
            return;
        }
        NetConsultation.set_readed(messageCenter.getId(), new JsonToDataListener<NetBase>() {
            @Override
            public void onSuccess(int statusCode, String headers, NetDataBase<NetBase> response) {
                LogUtil.i(this, "已读标记成功");
            }
        });
    }

    /**
     * Called from both entry routes; each call sends a read mark before the fields are filled.
     */
    private void setMessageInfo() {
        if (messageCenter == null) {
            return;
        }

        setMessageRead();

        ((TextView) findViewById(R.id.textNameView)).setText(messageCenter.getName());
        ((TextView) findViewById(R.id.textSexView)).setText(messageCenter.getSexStr());
        ((TextView) findViewById(R.id.telTextView)).setText(messageCenter.getPhone());
        ((TextView) findViewById(R.id.messageDetail)).setText(messageCenter.getContent());

        BxnProject project = messageCenter.getProject();

        // A missing project or a project id of 0 counts as no project, so the empty panel shows
        // instead of the card.
        if (project == null || project.getId() == 0) {
            findViewById(R.id.layoutHouseInfo).setVisibility(View.GONE);
            findViewById(R.id.layoutHouseInfoEmpty).setVisibility(View.VISIBLE);
        } else {
            setHouseInfo(project);

            findViewById(R.id.layoutHouseInfo).setVisibility(View.VISIBLE);
            findViewById(R.id.layoutHouseInfoEmpty).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Uses the same id-0 rule as setMessageInfo.
        if (v.getId() == R.id.layoutHouseInfo) {
            BxnProject project = messageCenter.getProject();

            if (project == null || project.getId() == 0) {
                toast(R.string.message_toast_project_deleted);
            } else {
                toPlay(project);
            }
        } else if (v.getId() == R.id.imageViewCall) {
            // An empty or absent phone makes the tap do nothing.
            String phone = messageCenter == null ? null : messageCenter.getPhone();
            if (!TextUtils.isEmpty(phone)) {
                // With CALL_PHONE granted the call starts at once; without it the permission is
                // requested with code 0 and the user has to tap again to call.
                boolean callPhone = DPermission.isGranted(this, Manifest.permission.CALL_PHONE);

                if(callPhone){
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));

                    // 需要检查权限
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                      return;
                    }
                    startActivity(intent);
                }else {
                    DPermission.requestPermission(this,Manifest.permission.CALL_PHONE,0);
                }

            }
        }
    }

    /**
     * Every close, including the invalid-id and failed-fetch paths above, runs
     * App.checkStartMainActivity after the Activity finishes.
     */
    @Override
    public void finish() {
        super.finish();

        ((App) getApplicationContext()).checkStartMainActivity();
    }

    /**
     * Opens the player only when the network check lets it through and the project reports
     * complete; otherwise it shows the unfinished-project toast.
     */
    private void toPlay(BxnProject project) {
        if (BxnConst.shouldInterruptNet(true)) {
            return;
        }

        if (project.complete()) {
            ActivityNetPlayer.startWebViewActivity(getContext(), project, false);
        } else {
            toast(R.string.project_unComplete);
        }
    }

    /**
     * Fills the house card from the project: cover thumbnail, completion and shelf state, and the
     * formatted size, floor, unit, complex and price fields.
     */
    private void setHouseInfo(BxnProject project) {
        ImageView imageViewThumb = (ImageView) findViewById(R.id.imageViewThumb);
        View coverView = findViewById(R.id.coverView);

        // With no cover URL the placeholder cover view replaces the thumbnail; otherwise Glide
        // loads the cover, showing thumb_list meanwhile.
        if (TextUtils.isEmpty(project.getCover())) {
            coverView.setVisibility(View.VISIBLE);
            imageViewThumb.setVisibility(View.GONE);
        } else {
            coverView.setVisibility(View.GONE);
            imageViewThumb.setVisibility(View.VISIBLE);

            RequestOptions options = new RequestOptions();
            options.placeholder(R.mipmap.thumb_list);
            Glide.with(imageViewThumb).load(project.getCover()).apply(options).into(imageViewThumb);
        }

        TextView textViewState = (TextView) findViewById(R.id.textViewState);

        // An unfinished project gets the state text and half-opacity fields; a complete one clears
        // the text and restores full opacity.
        if (project.complete()) {
            textViewState.setText("");
            toggleViewAlpha(true);
        } else {
            textViewState.setText(R.string.project_unComplete);
            toggleViewAlpha(false);
        }

        ((TextView) findViewById(R.id.textViewTitle)).setText(project.getName());
        ((TextView) findViewById(R.id.textViewLayout)).setText(project.getLayout());
        ((TextView) findViewById(R.id.textViewSize)).setText(project.getFormatGfa());

        TextView textViewShelfState = (TextView) findViewById(R.id.textViewShelfState);
        // The label text is fixed; only its visibility follows shelfOff.
        textViewShelfState.setText(R.string.project_state_shelf_off);

        if (project.shelfOff()) {
            textViewShelfState.setVisibility(View.VISIBLE);
        } else {
            textViewShelfState.setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.textViewFloor)).setText(project.getFormatFloor());
        ((TextView) findViewById(R.id.textViewUnit)).setText(project.getFormatUnitInfo());
        ((TextView) findViewById(R.id.textViewComplex)).setText(project.getComplex());
        ((TextView) findViewById(R.id.textViewPrice)).setText(project.getPrice(2, 10000));
        ((TextView) findViewById(R.id.textViewPriceUnit)).setText("万");
    }

    /**
     * true gives alpha 1 and false gives 0.5, applied to the same eight text views each time.
     */
    private void toggleViewAlpha(boolean alpha) {
        ((TextView) findViewById(R.id.textViewTitle)).setAlpha(alpha ? 1f : 0.5f);
        ((TextView) findViewById(R.id.textViewLayout)).setAlpha(alpha ? 1f : 0.5f);
        ((TextView) findViewById(R.id.textViewSize)).setAlpha(alpha ? 1f : 0.5f);
        ((TextView) findViewById(R.id.textViewShelfState)).setAlpha(alpha ? 1f : 0.5f);
        ((TextView) findViewById(R.id.textViewFloor)).setAlpha(alpha ? 1f : 0.5f);
        ((TextView) findViewById(R.id.textViewUnit)).setAlpha(alpha ? 1f : 0.5f);
        ((TextView) findViewById(R.id.textViewPrice)).setAlpha(alpha ? 1f : 0.5f);
        ((TextView) findViewById(R.id.textViewPriceUnit)).setAlpha(alpha ? 1f : 0.5f);
    }


}
