/*
 * Shows an ad image passed in by MainActivity under a six-second skip countdown, then opens
 * ActivityProject. Glide loads the image: on success the countdown starts, and on failure the
 * finish logic runs at once. Tapping the skip text goes to the main screen straight away. Tapping
 * the image opens the target URL in a web page and goes to the main screen on return.
 * jumpWebActivity is the shared flag that stops the countdown's end from navigating while that
 * page is open.
 */
package com.norlavo.baixiniu;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.norlavo.baixiniu.ui.project.ActivityProject;
import com.norlavo.baixiniu.ui.user.setting.ActivityWebCommon;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.libs.LogUtil;

public class SplashActivity extends ActivityWithTitleBar {

	private static final String TAG = "SplashActivity";
	public static final String KEY_URL_IMAGE = "image_url";
	public static final String KEY_URL_TARGET = "target_url";

	private static final int CODE_REQUEST_WEB_START = 100;
	private TextView skipTextView;
	private CountDownTimer countDownTimer;
	/**
	 * Set once the ad is tapped; onFinish checks it so the timer cannot open the main screen
	 * behind the web page.
	 */
	private boolean jumpWebActivity = false;

	@Override
	public int getViewContentLayoutId() {
		return R.layout.activity_splash;
	}

	@Override
	public void initViews() {
		toggleTitleBarVisible(false);
		toggleBottomLineVisible(false);

		skipTextView = findViewById(R.id.skipText);
		skipTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startMainActivity();
			}
		});

		String imageUrl = getIntent().getStringExtra(KEY_URL_IMAGE);
		final String targetUrl = getIntent().getStringExtra(KEY_URL_TARGET);
		LogUtil.i(TAG, "图片地址:" + imageUrl);
		LogUtil.i(TAG, "跳转页面地址:" + targetUrl);

		final ImageView adImageView = findViewById(R.id.adImageView);
		adImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startWebActivity(targetUrl, "");
			}
		});

		// 6000 ms in total with 1000 ms ticks; onTick truncates to whole seconds, so 5400 ms left
		// shows "5s".
		countDownTimer = new CountDownTimer(6000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				int remainTime = (int) (millisUntilFinished / 1000);

				skipTextView.setText(remainTime + "s | 跳过");
			}

			@Override
			public void onFinish() {
				if (!jumpWebActivity) {
					startMainActivity();
				}
			}
		};

		Glide.with(SplashActivity.this).load(imageUrl)
				.listener(new RequestListener<Drawable>() {
					@Override
					public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
						// Calling onFinish directly skips the countdown on a failed load and goes
						// to the main screen unless the ad was already tapped. Returning false in
						// both callbacks lets Glide carry on with its usual handling of the
						// target.
						countDownTimer.onFinish();
						return false;
					}

					@Override
					public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
						// The countdown starts only once the image is ready.
						countDownTimer.start();
						return false;
					}
				})
				.into(adImageView);
	}

	private void startWebActivity(String url, String title) {
		jumpWebActivity = true;
		Intent intent = new Intent(this, ActivityWebCommon.class);
		intent.putExtra("Url", url);
		startActivityForResult(intent, CODE_REQUEST_WEB_START);
	}

	private void startMainActivity() {
		// Cancelling stops later ticks and keeps the timer's onFinish from starting the main
		// screen a second time after a skip.
		countDownTimer.cancel();
		startActivity(new Intent(SplashActivity.this, ActivityProject.class));
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case CODE_REQUEST_WEB_START:
				// Any result from the web page, including back or cancel, leads to the main
				// screen.
				startMainActivity();
				break;
		}
	}
}
