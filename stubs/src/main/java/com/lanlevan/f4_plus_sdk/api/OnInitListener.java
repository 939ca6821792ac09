// Stand-in for the F4 Plus camera SDK (no registry serves it).
package com.lanlevan.f4_plus_sdk.api;

import com.lanlevan.f4_plus_sdk.type.RvalCode;

public interface OnInitListener {
    void onInitialized();

    void onInitializeFailed(RvalCode rvalCode);
}
