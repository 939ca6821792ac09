/*
 * Builds and sends the app's account requests: password and third-party login, SMS registration,
 * password recovery, profile edits, feedback, and the user's own and liked item lists. Each
 * request method fills a NetParam with an action name and its columns, then passes it to the
 * inherited execute with POST, or GET for the lists, together with the caller's listener, and
 * returns the RequestCall. The one shared instance from getInstance keeps the user code in memory
 * and in the preferences it inherits from NetUserIdentity. Third-party login also adds a sign
 * column, an MD5 over its fields in key order.
 */
package com.lanlevan.module.net.user;

import android.text.TextUtils;

import com.lanlevan.module.DtModule;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.MD5Util;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.Method;
import com.lanlevan.module.net.core.NetBase;
import com.lanlevan.module.net.core.NetParam;
import com.lanlevan.module.net.core.okhttp.request.RequestCall;
import com.lanlevan.module.net.player.PlayerData;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户身份
 */
public class NetIdentity extends NetUserIdentity<UserDetailInfo> {

    /**
     * Lazily created shared instance, read and set only inside getInstance.
     */
    private static NetIdentity netIdentity;

    private static final String ACTION_LOGIN = "login";

    /**  第三方登陆 **/
    private static final String ACTION_THIRD_PARTY_LOGIN = "thirdpart_callback";

    /**  注册,发送手机验证码 **/
    private static final String ACTION_IDENTIFY_SMS = "get_register_mobile_code";

    /**  注册,检查手机验证码 **/
    private static final String ACTION_IDENTIFY_CHECK_SMS = "check_register_mobile_code";


    // 注册
    /**  手机注册 **/
    private static final String ACTION_REGISTER_BY_NUMBER = "mobile_register";


    /** 找回密码，填写用户名 **/
    private static final String ACTION_GETSMS = "find_password";

    /** 找回密码，密码重置**/
    private static final String RESET_PASSWORD = "find_reset_password";


    /** 获取个人作品列表 */
    private static final String ACTION_NAME_GET_USER_ALL_COLLECTION = "get_user_all_collection";
    /** 删除个人作品 */
    private static final String ACTION_DEL_USER_DATA = "delete_collection";

    /** 批量删除个人作品 */
    private static final String ACTION_DEL_USER_DATAS = "delete_collections";

    /** 修改密码 */
    private static final String ACTION_SET_PASSWORD = "set_password";


    /**
     * In-memory copy of the user code; null or empty means not loaded yet, so getUserCode falls
     * back to the preferences.
     */
    private String userCode;
    /**
     * 获取实例对象
     *
     * @return NetIdentity
     */
    public static NetIdentity getInstance() {
        // Double-checked creation: the outer test avoids locking once the instance exists, and the
        // inner test stops two threads that both saw null from each creating one.
        if (netIdentity == null) {
            synchronized (NetIdentity.class) {
                if (netIdentity == null) {
                    netIdentity = new NetIdentity();
                }
            }
        }
        return netIdentity;
    }

    /**
     * Clears the token and stored user info through the parent; the user code saved by
     * saveUserCode stays in place.
     */
    public void logout() {
        clearUserInfo();
    }

    public void saveUserCode(String usercode) {
        this.userCode = usercode;
        // Written under the key userCode in the inherited preferences file so it survives
        // restarts; apply saves asynchronously while the field is updated at once.
        getPreferences().edit().putString("userCode", usercode).apply();
    }

    public String getUserCode() {
        // A null or empty cache triggers a read from storage that defaults to an empty string, so
        // while no code is saved every call reads storage again.
        if (TextUtils.isEmpty(userCode)) {
            userCode = getPreferences().getString("userCode", "");
        }
        return userCode;
    }

    /**
     * 修改密码
     *
     * @param oldpassword
     * @param password
     * @param listener    回调
     * @return RequestCall
     */
    public static RequestCall modifyPwd(String oldpassword, String password, JsonToDataListener<Void> listener) {
        // The new password goes under the key password, the same key login uses; the old one goes
        // under oldpassword.
        NetParam netParams = new NetParam().action(ACTION_SET_PASSWORD)
                .column(COLUMN_OLD_PWD, oldpassword).column(COLUMN_NEW_PWD, password);
        return NetIdentity.execute(Method.POST, netParams, listener);
    }

    /**
     * 登录
     *
     * @param username 手机号或邮箱号
     * @param password 密码
     * @param listener 回调结果
     * @return RequestCall
     */
    public static RequestCall login(String username, String password, JsonToDataListener<MineDetailInfo> listener) {
        // A null label adds no label column, so this is a plain login.
        return login(username, password, null, listener);
    }
    public static RequestCall loginOrder(String username, String password, JsonToDataListener<MineDetailInfo> listener) {
        // Same login request with the label column set to order.
        return login(username, password,"order", listener);
    }
    public static RequestCall login(String username, String password, String label, JsonToDataListener<MineDetailInfo> listener) {
        NetParam netParams = new NetParam().action(ACTION_LOGIN)
                .column(COLUMN_USERNAME, username).column(COLUMN_PWD, password);

        // Null or empty labels are left out of the request entirely.
        if (!TextUtils.isEmpty(label)) {
            netParams.column("label", label);
        }

        return NetIdentity.execute(Method.POST, netParams, listener);
    }

    /**
     * 第三方登录
     *
     * @param userInfoTreeMap 第三方返回的用户信息
     */
    public static RequestCall thirdPartyLogin(Map<String, String> userInfoTreeMap, String type,
                                              String openid, String unionid,
                                              String headphoto, String nickname, int sex, String personalinfo,
                                              JsonToDataListener<MineDetailInfo> listener) throws NoSuchAlgorithmException {
        // An empty label fails the isEmpty checks below, so this sends no label column and no
        // label in the signed string.
        return thirdPartyLogin(userInfoTreeMap,"",type,openid,unionid,headphoto,nickname,sex,personalinfo,listener);
    }
    public static RequestCall thirdPartyLoginOrder(Map<String, String> userInfoTreeMap, String type,
                                              String openid, String unionid,
                                              String headphoto, String nickname, int sex, String personalinfo,
                                              JsonToDataListener<MineDetailInfo> listener) throws NoSuchAlgorithmException {
        // Same third-party login with label set to order, which is then both signed and sent.
        return thirdPartyLogin(userInfoTreeMap,"order",type,openid,unionid,headphoto,nickname,sex,personalinfo,listener);
    }
    public static RequestCall thirdPartyLogin(Map<String, String> userInfoTreeMap, String label, String type,
                                              String openid, String unionid,
                                              String headphoto, String nickname, int sex, String personalinfo,
                                              JsonToDataListener<MineDetailInfo> listener) throws NoSuchAlgorithmException {

        // Logs the provider's map as JSON text; a null or empty map logs {}.
        LogUtil.i("thirdPartyLogin", map2JsonObject(userInfoTreeMap));

        // A TreeMap iterates keys in ascending order, which fixes the order of pairs in the signed
        // string no matter the insertion order.
        Map<String, String> treeMap = new TreeMap<>();

        treeMap.put("headphoto", headphoto);
        treeMap.put("personalinfo", personalinfo);
        treeMap.put("openid", openid);
        // sex is signed as text, so 1 becomes "1", while the request below sends the int.
        treeMap.put("sex", String.valueOf(sex));
        treeMap.put("nickname", nickname);

        // Only the email entry of the provider map is used; a null map, or one without email,
        // leaves email out of both the signature and the request.
        if (userInfoTreeMap != null && userInfoTreeMap.containsKey("email")) {
            treeMap.put("email", userInfoTreeMap.get("email"));
        }

        treeMap.put("type", type);

        // App version, app identifier, device model and Android version enter the signed string.
        treeMap.put("appversion", DTUtils.getAppVersion(DtModule.getContext()));
        treeMap.put("identifier", DTUtils.getAppIdentifier(DtModule.getContext()));
        treeMap.put("mobiledevice", DTUtils.getMobileDevice()); // 手机型号
        treeMap.put("mobilesystem", DTUtils.getMobileSyetem()); // 安卓系统版本

        // unionid is signed only when non-empty, matching the same check on the request column
        // below.
        if (!TextUtils.isEmpty(unionid)) {
            treeMap.put("unionid", unionid);
        }
        if(!TextUtils.isEmpty(label)){
            treeMap.put("label", label);
        }
        // Putting an existing key again replaces its value, so mobilesystem still appears once in
        // the signed string.
        treeMap.put("mobilesystem", DTUtils.getMobileSyetem()); // 安卓系统版本

        // md5签名
        StringBuilder builder = new StringBuilder();
        // Each pair becomes key=value& in key order, then a fixed suffix follows; a null value is
        // appended as the text null. With only sex=1 and type=x the string would be sex=1&type=x&
        // plus the suffix.
        for (Map.Entry<String, String> entry : treeMap.entrySet()) {
            builder.append(entry.getKey())
                    .append("=")
                    .append(entry.getValue())
                    .append("&");
        }
        builder.append("<sign-salt>");


        // The request columns repeat headphoto, personalinfo, openid, sex, nickname, email, type,
        // unionid and label, with the same conditions for the optional ones as in the signed map.
        NetParam netParams = new NetParam().action(ACTION_THIRD_PARTY_LOGIN)
                .column("headphoto", headphoto).column("personalinfo", personalinfo)
                .column("openid", openid).column("sex", sex).column("nickname", nickname);
        if (userInfoTreeMap != null && userInfoTreeMap.containsKey("email")) {
            netParams.column("email", userInfoTreeMap.get("email"));
        }
        netParams.column("type", type);
        if (!TextUtils.isEmpty(unionid)) {
            netParams.column("unionid", unionid);
        }
        if(!TextUtils.isEmpty(label)){
            netParams.column("label", label);
        }
        // The MD5 hex digest of the built string is lowercased before it is sent as sign.
        netParams.column("sign", MD5Util.getMD5(builder.toString()).toLowerCase());

        return NetIdentity.execute(Method.POST, netParams, listener);
    }

    /**
     * Turns a string map into JSON text for logging; a null or empty map gives {}, and a key whose
     * put throws is logged and skipped.
     */
    private static String map2JsonObject(Map<String, String> map) {

        JSONObject jsonObject = new JSONObject();
        if (map != null && !map.isEmpty()) {
            Set<String> keySet = map.keySet();
            for (String key : keySet) {
                String value = map.get(key);
                try {
                    jsonObject.put(key, value);
                } catch (JSONException e) {
                    LogUtil.e("map2JsonObject", e);
                }
            }
        }
        return jsonObject.toString();
    }

    /**
     * 注册 - 发送注册 短信 验证码
     *
     * @param phoneNumber 手机号
     * @param listener
     * @return RequestCall
     */
    public static RequestCall sendIdentifySms(String phoneNumber, JsonToDataListener<Void> listener) {
        // Requests a registration code for the number sent under mobile.
        NetParam netParams = new NetParam().action(ACTION_IDENTIFY_SMS)
                .column(COLUMN_NUMBER, phoneNumber);
        return NetIdentity.execute(Method.POST, netParams, listener);
    }

    /**
     * 注册 - 检验注册手机验证码是否正确
     * @param phoneNumber 手机号
     * @param code
     * @param listener
     * @return RequestCall
     */
    public static RequestCall check_sendIdentifySms(String phoneNumber, String code, JsonToDataListener<Void> listener) {
        // Sends the number and the entered code under mobile and code, the keys registerByNumber
        // also uses.
        NetParam netParams = new NetParam().action(ACTION_IDENTIFY_CHECK_SMS)
            .column(COLUMN_NUMBER, phoneNumber)
            .column(COLUMN_CODE, code);
        return NetIdentity.execute(Method.POST, netParams, listener);
    }


    /**
     * 手机号注册
     *
     * @param phoneNumber  手机号
     * @param identifyCode 验证码
     * @param password     密码
     * @param listener
     * @return RequestCall
     */
    public static RequestCall registerByNumber(String phoneNumber, String identifyCode,
                                               String password, JsonToDataListener<MineDetailInfo> listener) {
        // Sends mobile, code and password in one request; the listener is typed to receive a
        // MineDetailInfo.
        NetParam netParams = new NetParam().action(ACTION_REGISTER_BY_NUMBER)
                .column(COLUMN_NUMBER, phoneNumber).column(COLUMN_CODE, identifyCode)
                .column(COLUMN_PWD, password);
        return NetIdentity.execute(Method.POST, netParams, listener);
    }

    /**
     * 找回密码 -
     * @param account 手机号或邮箱
     * @param listener
     * @return RequestCall
     */
    public static RequestCall getIdentifySms(String account, JsonToDataListener<MineDetailInfo> listener) {
        // The account goes under username, the same key login uses.
        NetParam netParams = new NetParam().action(ACTION_GETSMS)
                .column(COLUMN_USERNAME, account);
        return NetIdentity.execute(Method.POST, netParams, listener);
    }

    /**
     * 找回密码 - 密码重置
     * @param account
     * @param password
     * @param identifyCode 验证码
     * @param listener
     * @return RequestCall
     */
    public static RequestCall resetPassword(String account, String password, String identifyCode,
                                               JsonToDataListener<MineDetailInfo> listener) {
        // Sends account, new password and the code from the previous recovery step.
        NetParam netParams = new NetParam().action(RESET_PASSWORD)
                .column(COLUMN_USERNAME, account).column(COLUMN_PWD, password)
                .column(COLUMN_CODE, identifyCode);
        return NetIdentity.execute(Method.POST, netParams, listener);
    }

    /**
     * 个人 设置 - 设置昵称、性别、地址、域名、头像
     * @param nickname
     * @param sex
     * @param address
     * @param domainName
     * @param headPhoto
     * @param listener
     * @return RequestCall
     */
    public static RequestCall setUseInfo(String nickname, int sex, String address,
                                         String domainName, File headPhoto,
                                         JsonToDataListener<MineDetailInfo> listener) {
        // Only supplied values are sent: null strings and a null file are skipped, and sex is
        // added only when above 0, so 0 or a negative value sends no sex column.
        NetParam netParams = new NetParam().action("set_user_info");
        if(nickname!=null){
            netParams.column("nickname",nickname);
        }
        if(sex>0){
            netParams.column("sex",sex);
        }
        if(address!=null){
            netParams.column("address",address);
        }
        if(domainName!=null){
            netParams.column("domainname",domainName);
        }
        if(headPhoto!=null){
            // The photo is added as a File value, not as text.
            netParams.column("headphoto",headPhoto);
        }
                return NetIdentity.execute(Method.POST, netParams, listener);
    }

    /**
     * 反馈
     */
    public static RequestCall setFeedBackData(String content, String contact, JsonToDataListener<Void> listener) {
        // Posts the feedback text and contact details under content and contact.
        NetParam netParams = new NetParam().action("set_feedback")
                .column("content", content).column("contact", contact);
        return NetIdentity.execute(Method.POST, netParams, listener);
    }

    /**
     * Request keys shared by the methods of this class.
     */
    private static final String COLUMN_USERNAME = "username";
    private static final String COLUMN_PWD = "password";
    private static final String COLUMN_NUMBER = "mobile";
    private static final String COLUMN_CODE = "code";
    private static final String COLUMN_DOMAINNAME = "domainname";
    private static final String COLUMN_PAGESIZE = "pagesize";
    private static final String COLUMN_LASTID = "lastid";

    private static final String COLUMN_OLD_PWD = "oldpassword";
    /**
     * Same key as COLUMN_PWD; modifyPwd sends the new password under it.
     */
    private static final String COLUMN_NEW_PWD = "password";

    /**
     * Page size used when a caller passes 0 or a negative size.
     */
    private static final int DEFAULT_PAGE_SIZE = 20;


    /**
     * 获取个人作品全景图/视频列表
     *
     * @param domainName 用户名
     * @param listener   回调结果
     */
    public static RequestCall requestUserDataList(String domainName, long lastid, int pageSize, JsonToDataListener<PlayerData> listener) {
        // A pageSize of 0 or less becomes 20, so -1 and 0 both ask for 20; lastid is passed
        // through unchanged.
        NetParam netParams = new NetParam().action(ACTION_NAME_GET_USER_ALL_COLLECTION)
                .column(COLUMN_DOMAINNAME, domainName).column(COLUMN_LASTID, lastid).column(COLUMN_PAGESIZE, pageSize <= 0 ? DEFAULT_PAGE_SIZE : pageSize);
        return NetIdentity.execute(Method.GET, netParams, listener);
    }

    /**
     * 获取个人作品列表
     *
     * @param domainName 用户名
     * @param listener   回调结果
     */
    public static RequestCall requestUserDataList(String domainName, int picmode, long lastid, int pageSize, JsonToDataListener<PlayerData> listener) {
        // Same list request with an extra picmode column and the same paging rules.
        NetParam netParams = new NetParam().action(ACTION_NAME_GET_USER_ALL_COLLECTION)
                .column(COLUMN_DOMAINNAME, domainName).column("picmode", picmode)
                .column(COLUMN_LASTID, lastid).column(COLUMN_PAGESIZE, pageSize <= 0 ? DEFAULT_PAGE_SIZE : pageSize);
        return NetIdentity.execute(Method.GET, netParams, listener);
    }


    public static RequestCall requestUserLikeDataList(String domainName, long lastid, int pageSize, JsonToDataListener<UserLike> listener) {
        // Fetches the liked list with the same paging rules, so sizes of 0 or less become 20.
        NetParam netParams = new NetParam().action("get_like")
                .column(COLUMN_DOMAINNAME, domainName).column(COLUMN_LASTID, lastid).column(COLUMN_PAGESIZE, pageSize <= 0 ? DEFAULT_PAGE_SIZE : pageSize);
        return NetIdentity.execute(Method.GET, netParams, listener);
    }


    public static RequestCall requestUserLikeDataList(String domainName,int picmode, long lastid, int pageSize, JsonToDataListener<UserLike> listener) {
        // Same as above with a picmode column added.
        NetParam netParams = new NetParam().action("get_like")
                .column(COLUMN_DOMAINNAME, domainName).column("picmode",picmode).column(COLUMN_LASTID, lastid).column(COLUMN_PAGESIZE, pageSize <= 0 ? DEFAULT_PAGE_SIZE : pageSize);
        return NetIdentity.execute(Method.GET, netParams, listener);
    }


    /**
     * 删除个人作品
     * id
     */
    public static RequestCall requestDelUserData(long id, JsonToDataListener<NetBase> listener) {
        // Deletes one item by its id.
        NetParam netParams = new NetParam().action(ACTION_DEL_USER_DATA)
                .column("id", id);
        return NetIdentity.execute(Method.POST, netParams, listener);
    }

    /**
     * 批量删除个人作品
     */
    public static RequestCall requestDelUserDatas(List<Long> ids, JsonToDataListener<NetBase> listener) {
        // ids must not be null, since it is iterated; each id is followed by a comma.
        StringBuilder idsBuilder = new StringBuilder();
        for (Long id : ids) {
            idsBuilder.append(id).append(",");
        }
        // Drops the trailing comma: [5, 9] builds 5,9, and becomes 5,9. An empty list sends an
        // empty string, and a null element is written as null.
        String idsStr = idsBuilder.length() > 0 ? idsBuilder.deleteCharAt(idsBuilder.lastIndexOf(",")).toString() : "";
        NetParam netParams = new NetParam().action(ACTION_DEL_USER_DATAS)
                .column("ids", idsStr);
        return NetIdentity.execute(Method.POST, netParams, listener);
    }

}
