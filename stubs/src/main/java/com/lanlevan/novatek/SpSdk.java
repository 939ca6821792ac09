// Stand-in for the Novatek camera SDK (Twin N / Sphere S cameras; no registry serves it). Only the
// release of its socket manager is called by the project.
package com.lanlevan.novatek;

public class SpSdk {
    private static final SpSdk instance = new SpSdk();
    private boolean socketManagerOpen = true;

    public static SpSdk getInstance() {
        return instance;
    }

    public synchronized void releaseSocketManager() {
        socketManagerOpen = false;
    }
}
