package com.lanlevan.ambarella.api;

import com.lanlevan.ambarella.type.RvalCode;

/**
 * Result of AmbaSdk.connect: both sockets are up and the session is open, or the reason it failed.
 */
public interface OnInitializeListener {
    void onInitialized();

    void onInitializeFailed(RvalCode rvalCode);
}
