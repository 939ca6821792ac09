// Stand-in for the Umeng Facebook SDK (not served by any registry): gives the application context.
package com.umeng.facebook;

import android.content.Context;

public class FacebookSdk {

    public static Context getApplicationContext() {
        try {
            // the running application, as the SDK holds it after its start
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
