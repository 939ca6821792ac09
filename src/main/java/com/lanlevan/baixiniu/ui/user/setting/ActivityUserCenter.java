/*
 * A user center screen showing the logged-in user's name, head image and a logout button, plus
 * entries for the profile, about, settings, messages and groups. initUserInfoView redraws the user
 * area from NetUser. It is called at start, after logout, after a successful login started for the
 * profile, and whenever the login state broadcast arrives, such as the one ActivitySetting sends
 * after a password check. The profile and message entries need a login; when there is none, login
 * opens with a request code so onActivityResult can refresh the view or continue to the message
 * center.
 */
package com.lanlevan.baixiniu.ui.user.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lanlevan.baixiniu.R;
import com.lanlevan.baixiniu.net.user.BxnUser;
import com.lanlevan.baixiniu.net.user.NetUser;
import com.lanlevan.baixiniu.ui.user.account.ActivityLogin;
import com.lanlevan.baixiniu.ui.user.account.ActivityUserInfo;
import com.lanlevan.baixiniu.ui.user.setting.group.ActivityCreateGroup;
import com.lanlevan.baixiniu.ui.user.setting.message.ActivityMessageCenter;
import com.lanlevan.module.app.ActivityWithTitleBar;

public class ActivityUserCenter extends ActivityWithTitleBar implements View.OnClickListener {

    /**
     * Request codes for the two logins started from this screen, read back in onActivityResult.
     */
    private static final int CODE_REQUEST_LOGIN_USER_INFO = 0x0064;
    private static final int CODE_REQUEST_LOGIN_MESSAGE_CENTER = 0x0065;

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return inflater.inflate(R.layout.activity_user_center, parent, attachToParent);
    }

    @Override
    public void initViews() {
        setTitle(R.string.setting_title);
        // Uses the same action string that ActivitySetting broadcasts, so a login change made
        // there updates this screen through onReceiveBroadcast.
        registerBroadcastReceiver(new String[]{"com.lanlevan.login.stateChange"});

        getTitleMenuItem().getLabelView().setTypeface(Typeface.DEFAULT_BOLD);
        initUserInfoView();
        findViewById(R.id.viewAboutUs).setOnClickListener(this);
        // The group entry and its divider are both hidden, so its click listener only takes effect
        // if that visibility is changed.
        View group = findViewById(R.id.viewGroup);
        group.setOnClickListener(this);
        View lineGroup = findViewById(R.id.lineGroup);
        group.setVisibility(View.GONE);
        lineGroup.setVisibility(View.GONE);
        findViewById(R.id.viewSetting).setOnClickListener(this);
        findViewById(R.id.viewMessage).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logout:
                NetUser.logOut();
                initUserInfoView();
                break;
            case R.id.userInfoLayout:
                userInfoViewClick();
                break;
            case R.id.viewAboutUs:
                startAboutUs();
                break;
            case R.id.viewGroup:
                startGroupCenter();
                break;
            case R.id.viewMessage:
                startMessageCenter();
                break;
            case R.id.viewSetting:
                startSetting();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the profile, the view is refreshed only on a successful result. The message branch
        // checks the login state instead, and startMessageCenter checks it again before opening.
        if (requestCode == CODE_REQUEST_LOGIN_USER_INFO) {
            if (resultCode == Activity.RESULT_OK) {
                initUserInfoView();
            }
        } else if (requestCode == CODE_REQUEST_LOGIN_MESSAGE_CENTER) {
            if (NetUser.isLogin()) {
                startMessageCenter();
            }
        }
    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {
        super.onReceiveBroadcast(context, intent);
        if (intent != null) {
            if ("com.lanlevan.login.stateChange".equals(intent.getAction())) {
                initUserInfoView();
            }
        }
    }

    /**
     * Can be called any number of times: it looks up the views and sets the same click listeners
     * again on each call. The logout button is visible only while logged in. If a user is logged
     * in but the stored info is null, the name and image keep their previous content.
     */
    private void initUserInfoView() {
        View layout = findViewById(R.id.userInfoLayout);
        layout.setOnClickListener(this);
        ImageView imageView = (ImageView) findViewById(R.id.imageHead);
        View logout = findViewById(R.id.logout);
        TextView nameText = (TextView) findViewById(R.id.nameText);
        if (NetUser.isLogin()) {
            logout.setVisibility(View.VISIBLE);
            logout.setOnClickListener(this);
            BxnUser bxnUser = NetUser.getUserInfo();
            if (bxnUser != null) {
                nameText.setText(bxnUser.getName());
                // The default head image is shown as placeholder and on error until the loaded
                // image replaces it.
                Glide.with(this).load(bxnUser.getHeadphoto())
                        .apply(new RequestOptions().placeholder(R.mipmap.head_default).error(R.mipmap.head_default))
                        .into(imageView);
            }
        } else {
            // Logged out: the name is cleared, logout is hidden, and the default head image is
            // loaded into the same view.
            nameText.setText("");
            logout.setVisibility(View.GONE);
            Glide.with(this).load(R.mipmap.head_default).into(imageView);
        }
    }

    private void userInfoViewClick() {
        if (NetUser.isLogin()) {
            startUserInfoActivity();
        } else {
            startLoginActivity(CODE_REQUEST_LOGIN_USER_INFO);
        }
    }

    /**
     * Opens login with a plain intent, while startMessageCenter uses
     * ActivityLogin.startLoginActivity. Both return here through onActivityResult.
     */
    private void startLoginActivity(int requestCode) {
        startActivityForResult(new Intent(this, ActivityLogin.class), requestCode);
    }

    private void startUserInfoActivity() {
        Intent intent = new Intent(this, ActivityUserInfo.class);
        startActivity(intent);
    }

    private void startAboutUs() {
        startActivity(new Intent(this, ActivityAboutUs.class));
    }

    private void startGroupCenter() {
        startActivity(new Intent(this, ActivityCreateGroup.class));
    }

    private void startMessageCenter() {
        if (NetUser.isLogin()) {
            startActivity(new Intent(this, ActivityMessageCenter.class));
        } else {
            ActivityLogin.startLoginActivity(this, CODE_REQUEST_LOGIN_MESSAGE_CENTER);
        }
    }

    private void startSetting() {
        startActivity(new Intent(this, ActivitySetting.class));

    }
}
