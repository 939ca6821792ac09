package com.lanlevan.dispatch.libs.wifi_hotspot;

import java.util.ArrayList;

/**
 * Receives the list of clients found by a scan.
 */
public interface FinishScanListener {

    /**
     * @param clients Retrieve ArrayList of type ClientScanResult
     */
    void onFinishScan(ArrayList<ClientScanResult> clients);

}
