/*
 * Shows an about screen with the app name and version, plus an update entry whose text and
 * behaviour depend on whether the shared update manager reports a newer version. When one exists,
 * the screen starts an update check as it opens and makes the entry tappable for a further manual
 * check. Otherwise the entry shows a different text and gets no click listener, so tapping it does
 * nothing.
 */
package com.lanlevan.baixiniu.ui.user.setting;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlevan.baixiniu.R;
import com.lanlevan.baixiniu.app.App;
import com.lanlevan.baixiniu.app.BxnConst;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.app.DTBaseApplication;
import com.lanlevan.module.app.update.AppUpdateManager;
import com.lanlevan.module.app.update.UpdateStrategy;

import java.util.Locale;

public class ActivityAboutUs extends ActivityWithTitleBar implements View.OnClickListener {

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return inflater.inflate(R.layout.activity_setting_about_us, parent, attachToParent);
    }

    @Override
    public void initViews() {
        setTitle(R.string.setting_about_us_title);
        getTitleMenuItem().getLabelView().setTypeface(Typeface.DEFAULT_BOLD);

        TextView versionText = (TextView) findViewById(R.id.appVersionText);
        // Debug builds get an extra suffix after the version. The label then reads the app name,
        // the letter v, and this version string.
        String version = DTBaseApplication.getAppVersion() + (App.DEBUG ? "-测试版" : "");
        versionText.setText(String.format(Locale.CHINESE, "%sv%s", getString(R.string.app_name), version));

        TextView update = (TextView) findViewById(R.id.app_update);
        // Both checks configure the shared singleton with this activity as its context and the
        // same strategy before calling checkUpgrade, because the manager instance is shared, not
        // owned by this screen.
        if (AppUpdateManager.getInstance().getAppUpdate().hasNewVersion()) {
            update.setOnClickListener(this);
            update.setText(R.string.setting_app_update);
            AppUpdateManager.getInstance().setContext(this).setUpdateStrategy(UpdateStrategy.detu).getAppUpdate().checkUpgrade(false, true);
        } else {
            update.setText(R.string.setting_app_new);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_update:
                checkAPPUpdate();
                break;
        }

    }

    private void checkAPPUpdate() {
        // Nothing happens when BxnConst.shouldInterruptNet(false) returns true.
        if (BxnConst.shouldInterruptNet(false)) {
            return;
        }
        AppUpdateManager.getInstance().setContext(this).setUpdateStrategy(UpdateStrategy.detu).getAppUpdate().checkUpgrade(true, false);
    }
}
