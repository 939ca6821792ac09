/*
 * Keeps one process-wide, synchronized list of pages that react to skin changes; attach and detach
 * add and remove them.
 */
package com.lanlevan.module.app.skin.loader;

import com.lanlevan.module.app.skin.listener.ISkinUpdate;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录需要换肤的页面, 页面在 onResume 时登记, 在 onDestroy 时移除
 */
public class SkinManager {

    private static SkinManager instance;

    /**
     * Holds strong references, so an observer stays listed until detach is called.
     */
    private final List<ISkinUpdate> skinObservers = new ArrayList<>();

    private SkinManager() {
    }

    public static synchronized SkinManager getInstance() {
        if (instance == null) {
            instance = new SkinManager();
        }
        return instance;
    }

    public synchronized void attach(ISkinUpdate observer) {
        // Null and already-attached observers are ignored, so repeated attaches leave a single
        // entry.
        if (observer != null && !skinObservers.contains(observer)) {
            skinObservers.add(observer);
        }
    }

    public synchronized void detach(ISkinUpdate observer) {
        skinObservers.remove(observer);
    }
}
