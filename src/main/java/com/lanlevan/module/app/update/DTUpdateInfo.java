/*
 * Holds the update descriptor that Simple XML reads from a dict root. The child elements key,
 * string, string-en, md5, must and url fill the fields, which are exposed through AppUpdateInfo to
 * DetuAppUpdate and SelfUpdate. The setters let code build or change an instance without XML.
 */
package com.lanlevan.module.app.update;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "dict")
public class DTUpdateInfo implements Serializable,AppUpdateInfo {

    private static final long serialVersionUID = 1L;

    @Element(name = "key")
    private String netVersion;

    @Element(name = "string")
    private String upDateInfo;

    @Element(name = "string-en")
    private String updateInfo_en;

    @Element(name = "md5")
    private String md5;

    @Element(name = "must")
    private int mustUpdate;

    @Element(name = "url")
    private String downloadUrl;

    public String getNetVersion() {
        return netVersion;
    }

    public void setNetVersion(String netVersion) {
        this.netVersion = netVersion;
    }

    public String getUpDateInfo() {
        return upDateInfo;
    }

    public void setUpDateInfo(String upDateInfo) {
        this.upDateInfo = upDateInfo;
    }

    public String getUpdateInfo_en() {
        return updateInfo_en;
    }

    public void setUpdateInfo_en(String updateInfo_en) {
        this.updateInfo_en = updateInfo_en;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public boolean getMustUpdate() {
        // Only the value 1 means mandatory; 0, 2 or any other number gives false.
        return mustUpdate == 1;
    }

    public void setMustUpdate(int mustUpdate) {
        this.mustUpdate = mustUpdate;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
