/*
 * Builds a share payload from a project's name, details text, cover and share URL, and hands it to
 * the share API bound to the given activity, passing the callback through.
 */
package com.norlavo.baixiniu.ui.project;

import android.app.Activity;
import android.text.TextUtils;

import com.norlavo.baixiniu.net.project.BxnProject;
import com.lanlevan.dtshare.core.DTShareCallback;
import com.lanlevan.dtshare.core.DTShareContent;
import com.lanlevan.dtshare.ui.DTShareAPI;

public class ShareResolveDelegate {

    public void doShare(BxnProject item, int platformId, Activity activity, DTShareCallback callback) {
        // Complex, layout, two-decimal price and getFormatGfa text are joined in that order with
        // no separator; empty ones add nothing.
        String content = "";

        content += (TextUtils.isEmpty(item.getComplex()) ? "" : item.getComplex());
        content += (TextUtils.isEmpty(item.getLayout()) ? "" : item.getLayout());
        content += (TextUtils.isEmpty(item.getFormatPrice(2)) ? "" : item.getFormatPrice(2));
        content += (TextUtils.isEmpty(item.getFormatGfa()) ? "" : item.getFormatGfa());

        DTShareContent shareContent = new DTShareContent(
                platformId,
                item.getName(),
                content,
                item.getCover(),
                item.getShare_url()
        );
        DTShareAPI.get(activity).doShare(shareContent, callback);
    }
}
