/*
 * Gives the release and test API roots that requests are resolved against.
 */
package com.lanlevan.module.net;

import com.lanlevan.module.net.core.PathInitialization;

public class DTPathInitialization implements PathInitialization {

    public static String PATH_RELEASE_BASE = "http://www.panorama.example" ;

    /**
     * Computed once at class load, so later assignments to the non-final base do not change it.
     */
    public static final String PATH_RELEASE_API_MOBILE =  PATH_RELEASE_BASE + "/api/mobile2/";
    /**
     * 测试的接口
     */
    public static final String PATH_DEBUG_H_TEST_P_MOBILE2 = "http://www.test.panorama.example/api/mobile2/";

    @Override
    public String getReleasePath() {
        return PATH_RELEASE_API_MOBILE;
    }


    @Override
    public String getDebugPath() {
        return PATH_DEBUG_H_TEST_P_MOBILE2;
    }
}
