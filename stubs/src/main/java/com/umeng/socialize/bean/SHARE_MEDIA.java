// Stand-in for the Umeng share SDK (not served by any registry): the share platforms.
// The app passes platforms around as ordinals of this enum (4 Sina, 5 QZone, 6 QQ, 8 WeChat,
// 9 WeChat moments), so the order of the constants matters.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    GOOGLEPLUS,
    GENERIC,
    SMS,
    EMAIL,
    SINA,
    QZONE,
    QQ,
    RENREN,
    WEIXIN,
    WEIXIN_CIRCLE
}
