/*
 * Inherits all callback handling from the social library's WXCallbackActivity and adds nothing.
 */
package com.norlavo.baixiniu.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {}
