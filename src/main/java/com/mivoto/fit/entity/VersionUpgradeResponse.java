/*
 * A serializable holder for the result of an app update check: whether the update is forced, a
 * description, a download URL, and the version name and code, both kept as strings. The fields are
 * package-private and are reached through the accessors.
 */
package com.mivoto.fit.entity;

import java.io.Serializable;

public class VersionUpgradeResponse implements Serializable {
    /**
     * As a plain boolean, a forced flag that is never set reads as false.
     */
    boolean forcedUpdate;
    String updateDesc;
    String updateUrl;
    String version;
    /**
     * versionCode is a string, so comparing two codes needs parsing, not string order.
     */
    String versionCode;

    public boolean getForcedUpdate() {
        return forcedUpdate;
    }

    public String getUpdateDesc() {
        return updateDesc;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public String getVersion() {
        return version;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setForcedUpdate(boolean forcedUpdate) {
        this.forcedUpdate = forcedUpdate;
    }

    public void setUpdateDesc(String updateDesc) {
        this.updateDesc = updateDesc;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}
