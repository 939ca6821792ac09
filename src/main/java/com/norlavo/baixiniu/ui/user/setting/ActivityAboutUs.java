/*
 * Shows an about screen with the app name and version, plus an update entry whose state depends on
 * whether the shared update manager already reports a newer version. When it does, opening the
 * screen runs one check with flags (false, true) and makes the entry clickable; a click runs
 * another check with (true, false) unless the network guard stops it. Both checks first give this
 * activity as context and the self strategy to the singleton manager, then call checkUpgrade.
 */
package com.norlavo.baixiniu.ui.user.setting;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.app.App;
import com.norlavo.baixiniu.app.BxnConst;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.app.DTBaseApplication;
import com.lanlevan.module.app.update.AppUpdateManager;
import com.lanlevan.module.app.update.UpdateStrategy;

import java.util.Locale;

public class ActivityAboutUs extends ActivityWithTitleBar implements View.OnClickListener {

	@Override
	public View getViewContent(LayoutInflater inflater, ViewGroup parentView, boolean inflateParent) {
		return inflater.inflate(R.layout.activity_setting_about_us, parentView, inflateParent);
	}

	@Override
	public void initViews() {
		setTitle(R.string.setting_about_us_title);
		getTitleMenuItem().getLabelView().setTypeface(Typeface.DEFAULT_BOLD);

		TextView tvAppVersion = (TextView)findViewById(R.id.appVersionText);
		String versionName = DTBaseApplication.getAppVersion();
		// Debug builds get a fixed suffix on the version name, so test builds show a different
		// label.
		versionName = versionName + (App.DEBUG ? "-测试版" : "");
		// With app name "X" and version "1.2.0" the text is "Xv1.2.0".
		String versionText = String.format(Locale.CHINESE, "%sv%s", getString(R.string.app_name), versionName);

		tvAppVersion.setText(versionText);

		TextView rightUpdate = (TextView) findViewById(R.id.app_update);
		// The click listener is attached only in this branch, so tapping the up-to-date label does
		// nothing.
		if (AppUpdateManager.getInstance().getAppUpdate().hasNewVersion()) {
			rightUpdate.setOnClickListener(this);
			rightUpdate.setText(R.string.setting_app_update);

			// setContext and setUpdateStrategy return the manager for chaining, so both are
			// applied before getAppUpdate.
			AppUpdateManager.getInstance().setContext(this)
					.setUpdateStrategy(UpdateStrategy.self)
					.getAppUpdate()
					.checkUpgrade(false, true);
		}else{
			rightUpdate.setText(R.string.setting_app_new);
		}
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		switch(vId) {
			case R.id.app_update:
				checkAPPUpdate();
				break;
		}
	}


	/**
	 * 检测App更新信息
	 */
	private void checkAPPUpdate() {
		// The check stops here, before the manager is touched, when the network guard returns
		// true.
		if(BxnConst.shouldInterruptNet(false)){
			return;
		}

		AppUpdateManager.getInstance().setContext(this)
				.setUpdateStrategy(UpdateStrategy.self)
				.getAppUpdate()
				.checkUpgrade(true, false);
	}
}
