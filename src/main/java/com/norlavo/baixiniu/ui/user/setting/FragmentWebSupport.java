/*
 * Logs each URL at info level, then passes it unchanged to FragmentWebView's startOthersAppByUrl
 * and returns that result.
 */
package com.norlavo.baixiniu.ui.user.setting;

import com.norlavo.support.util.LogUtil;
import com.lanlevan.module.ui.common.FragmentWebView;

public class FragmentWebSupport extends FragmentWebView {

    @Override
    public boolean startOthersAppByUrl(String url) {
        LogUtil.i(this, "Url:\n" + url);
        return super.startOthersAppByUrl(url);
    }

}
