/*
 * Base for parcelable user records that supply a login token.
 */
package com.lanlevan.module.net.user;

import android.os.Parcelable;

/**
* 用户信息基类
*/
public abstract class UserBase implements Parcelable {


    public abstract String getUserToken();

}
