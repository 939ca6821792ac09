/*
 * Configures the shared network module at startup. It sets one server address from a string
 * resource for both release and debug, default base parameters, a per-request resolver that adds
 * the logged-in user's token, and the default response parser. It also copies the upload host and
 * camera address settings into static fields, initializes the camera dispatcher and starts the
 * upload network-check service. The other methods read the application's activity list to find the
 * top screen or to reopen the project screen.
 */
package com.norlavo.baixiniu.app;

import android.app.Activity;
import android.content.Intent;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.ui.project.ActivityProject;
import com.lanlevan.dispatch.dispatcher.MainDispatcher;
import com.lanlevan.module.app.DTBaseApplication;
import com.lanlevan.module.net.DTPathInitialization;
import com.norlavo.baixiniu.net.user.NetUser;
import com.norlavo.baixiniu.ui.project.upload.ServiceUploadCheckNet;
import com.norlavo.baixiniu.ui.project.upload.core.UploadQueueImpl;
import com.lanlevan.theta360.network.ThetaApi;
import com.lanlevan.module.net.core.BaseParamsBuilder;
import com.lanlevan.module.net.core.DefResponseParse;
import com.lanlevan.module.net.core.DefaultBaseParamsBuilder;
import com.lanlevan.module.net.core.DefaultRequestBuilderResolve;
import com.lanlevan.module.net.core.NetConstants;
import com.lanlevan.module.net.core.NetModule;

import java.util.List;

/**
 * 应用入口: 初始化网络模块(服务器地址, 公共参数, 返回数据解析)
 */
public class App extends DTBaseApplication {

	/** 测试版 */
	public static boolean DEBUG = false;
	/** 个人版(非企业版) */
	public static boolean PersonalVersion = true;

	@Override
	public void init() {
		// The static context and debug flag are set before the module instance is built and
		// configured.
		NetModule.context = this;
		NetModule.debug = DEBUG;
		NetModule netModule = new NetModule();
		// 服务器地址是设置项(res/values/settings.xml)
		final String serverPath = getString(R.string.setting_server_path);
		netModule.initPathInitialization(new DTPathInitialization() {
			@Override
			public String getReleasePath() {
				return serverPath;
			}

			@Override
			public String getDebugPath() {
				return serverPath;
			}
		});
		netModule.initBaseParamsBuilder(new DefaultBaseParamsBuilder(this));
		// 每次请求带上当前登录用户的唯一标识(未登录则不带)
		netModule.initRequestBuilderResolve(new DefaultRequestBuilderResolve() {
			@Override
			public BaseParamsBuilder resolveBaseParamsBuilder(BaseParamsBuilder baseParamsBuilder) {
				// Removing first makes the column carry the token read at this request rather than
				// one from an earlier request.
				baseParamsBuilder.getBaseParams().remove(NetConstants.COLUMN_USERCODE);
				baseParamsBuilder.addBasicColumn(NetConstants.COLUMN_USERCODE, NetUser.getInstance().getUserToken());
				return baseParamsBuilder;
			}
		});
		netModule.initResponseParser(new DefResponseParse());
		// 七牛上传服务器与 Theta 相机地址也是设置项
		UploadQueueImpl.uploadHost = getString(R.string.setting_upload_host);
		ThetaApi.defaultIpAddress = getString(R.string.setting_theta_address);
		// 相机调度
		MainDispatcher.getInstance().init(this);
		// 网络变化或退出登录时暂停上传
		startService(new Intent(this, ServiceUploadCheckNet.class));
	}

	@Override
	public boolean isDebugMode() {
		return DEBUG;
	}

	/** 栈顶(最后创建)的页面 */
	public Activity getTopActivity() {
		List<Activity> activityList = getActivityList();
		// An empty list yields null.
		return activityList.isEmpty() ? null : activityList.get(activityList.size() - 1);
	}

	/** 关闭最后一个页面时(例如从通知打开), 回到主界面 */
	public void checkStartMainActivity() {
		if (isLastActivity()) {
			Intent intent = new Intent(this, ActivityProject.class);
			// Needed because the intent is started from the application context rather than from
			// an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}
}
