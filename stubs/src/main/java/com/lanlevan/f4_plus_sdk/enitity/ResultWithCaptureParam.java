// Stand-in for the F4 Plus camera SDK (no registry serves it): the reply of a capture, one path per lens.
package com.lanlevan.f4_plus_sdk.enitity;

import java.util.List;

public class ResultWithCaptureParam {
    private final List<CaptureParam> param;

    public ResultWithCaptureParam(List<CaptureParam> param) {
        this.param = param;
    }

    public List<CaptureParam> getParam() {
        return param;
    }

    public static class CaptureParam {
        private final String path;

        public CaptureParam(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }
}
