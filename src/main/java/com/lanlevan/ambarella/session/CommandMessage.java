/*
 * Builds one JSON command for the camera: the message id is set in the constructor, parameters are
 * added through chained addParam calls, and toJson appends the session token when one is set.
 */
package com.lanlevan.ambarella.session;

import com.lanlevan.ambarella.api.CommandRequestListener;
import com.lanlevan.ambarella.type.MsgId;
import com.google.gson.JsonObject;

public final class CommandMessage {

    // 会话token,大于0时写入请求
    int token;
    MsgId msgId; // 消息ID
    private JsonObject params = new JsonObject();
    public CommandRequestListener callback; //请求命令回调

    public final CommandMessage addParam(String key, String value) {
        this.params.addProperty(key, value);
        return this;
    }

    public final CommandMessage addParam(String key, Number value) {
        this.params.addProperty(key, value);
        return this;
    }

    /**
     * 生成json请求 token未赋值，则不记token.
     * @return
     */
    public final String toJson() {
        // Adds the token at most once and only when it is positive: token 5 adds "token":5 on the
        // first call and later calls find it present, while -1 or 0 adds nothing.
        if (!this.params.has("token") && this.token > 0) {
            this.addParam("token", this.token);
        }
        return this.params.toString();
    }

    /**
     * 以消息ID创建命令
     */
    public CommandMessage(MsgId msgId) {
        this.msgId = msgId;
        params.addProperty("msg_id", msgId.msgId);
    }

    /**
     * Reports failure with a null argument and does nothing when no callback is set.
     */
    public final void notifyFailure() {
        if (callback != null) {
            callback.handlerFailed(null);
        }
    }
}
