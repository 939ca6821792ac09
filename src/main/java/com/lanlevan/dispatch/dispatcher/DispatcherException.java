/*
 * Checked exception that carries, beside its message, the BaseEntity the failure relates to;
 * getEntity hands it back.
 */
package com.lanlevan.dispatch.dispatcher;

import android.support.annotation.NonNull;

import com.lanlevan.dispatch.dispatcher.entity.BaseEntity;

public class DispatcherException extends Exception {

    private final BaseEntity baseEntity;

    public DispatcherException(@NonNull BaseEntity baseEntity, @NonNull String message) {
        super(message);
        this.baseEntity = baseEntity;
    }

    public BaseEntity getEntity() {
        return baseEntity;
    }
}
