/*
 * Stand-in for the Amap (Gaode) SDK, which is not served in a form that fits this build.
 */
package com.amap.api.services.help;

import java.util.List;

public class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tipList, int rCode);
    }
}
