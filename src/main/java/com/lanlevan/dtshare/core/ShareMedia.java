package com.lanlevan.dtshare.core;

/**
 * 分享平台. 平台编号是友盟 SHARE_MEDIA 的序号: 4 新浪微博, 5 QQ空间, 6 QQ, 8 微信, 9 微信朋友圈
 */
public class ShareMedia {

    /**
     * 是否可以通过友盟分享到该平台
     */
    public static boolean umengShareSupport(int shareMedia) {
        switch (shareMedia) {
            case 4:
            case 5:
            case 6:
            case 8:
            case 9:
                return true;
            default:
                return false;
        }
    }
}
