// Stand-in for the F4 Plus camera SDK (no registry serves it): the result callback of a command.
package com.lanlevan.f4_plus_sdk.api;

import com.lanlevan.f4_plus_sdk.type.RvalCode;

public abstract class CommandRequestListener<T> {
    public void onSuccess(T result) {
    }

    public void onFailure(RvalCode rvalCode) {
    }
}
