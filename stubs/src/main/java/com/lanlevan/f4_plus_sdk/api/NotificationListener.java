// Stand-in for the F4 Plus camera SDK (no registry serves it).
package com.lanlevan.f4_plus_sdk.api;

import com.lanlevan.f4_plus_sdk.type.MsgId;

public interface NotificationListener {
    void onReceive(MsgId msgId, int arg1);
}
