/*
 * Sends a feedback form with a POST to "feedback/receive_feedback", passing the contact fields and
 * content as given.
 */
package com.norlavo.baixiniu.net.feedback;

import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.Method;
import com.lanlevan.module.net.core.NetBase;
import com.lanlevan.module.net.core.NetParam;

/**
 * 意见反馈接口
 */

public class NetFeedback extends NetBase {

    /**
     * 意见反馈
     * @param contact
     * @param contactWay
     * @param content
     * @param sex
     * @param listener
     */
    public static void feedback(String contact, String contactWay, String content, boolean sex, JsonToDataListener<Void> listener){
        NetParam param = new NetParam();
        // The boolean sex is sent as 1 for true and 0 for false; keys differ from parameter names,
        // e.g. contactWay goes out as "contact_way".
        param.action("feedback/receive_feedback")
                .column("contact", contact)
                .column("contact_way", contactWay)
                .column("content", content)
                .column("sex", sex? 1: 0);
        execute(Method.POST, param, listener);
    }

}
