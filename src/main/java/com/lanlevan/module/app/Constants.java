/*
 * String keys for Intent extras passed between screens, together with a login state event name and
 * wildcard media MIME types, kept in one place so sender and receiver use the same spelling.
 */
package com.lanlevan.module.app;

/**
 * <pre>
 *  跳转传递静态常量
 * </pre>
 */
public class Constants {
    /**
     * Share extras carry a title, a description, a thumbnail link, a target link and a platform.
     */
    public static final String EXTRA_KEY_SHARE_TITLE = "share_title";
    public static final String EXTRA_KEY_SHARE_DESC = "share_desc";
    public static final String EXTRA_KEY_SHARE_THUMB_LINK = "share_thumb_link";
    public static final String EXTRA_KEY_SHARE_TARGET_LINK = "share_target_link";
    public static final String EXTRA_KEY_SHARE_PLATFORM = "share_platform";//跳转应该相应平台


    /**
     * Keys for a web page's address and title, plus a ChangeTitle entry.
     */
    public static final String EXTRA_WEB_URL = "Url";
    public static final String EXTRA_WEB_TITLE = "Title";
    public static final String EXTRA_WEB_CHANGE_TITLE = "ChangeTitle";
    //第三方数据传递data
    public static final String KEY_EXTRA_DATA = "data";
    //显示分享
    public static final String KEY_EXTRA_SHOW_SHARE = "show_share";

    public static final String EXTRA_CAN_SHARE = "can_share";
    public static final String EXTRA_CAN_SHARE_MORE = "can_share_more";
    public static final String EXTRA_CAN_DOWNLOAD = "can_download";
    public static final String EXTRA_CAN_DEL = "can_del";

    /**
     * Event name, unlike the extra keys, for broadcasting a login state change.
     */
    public static final String EVENT_LOGIN_STATE_CHANGE = "com.lanlevan.login.stateChange";

    public static final String EXTRA_MEDIA_TYPE = "extra_media_type";

    public static final String EXTRA_DATA = "extra_data";
    public static final String EXTRA_MAX_NUM = "extra_max_num";
    /**
     * 栏目索引
     */
    public static final String EXTRA_COLUMN_INDEX = "extra_column_index";

    public static final String EXTRA_DATA_CHECKED = "extra_data_checked";
    public static final String EXTRA_IS_SHOW_CHOOSED = "extra_is_show_choosed";



    /**
     * Wildcard MIME types matching any video or any image subtype.
     */
    public static final String TYPE_MEDIA_VIDEO = "video/*";
    public static final String TYPE_MEDIA_IMAGE = "image/*";


}
