// Stand-in for the Umeng WeChat SDK (not served by any registry): the activity that the WeChat app
// calls back after a share or sign-in. Without WeChat nothing calls back, so it only closes itself.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
