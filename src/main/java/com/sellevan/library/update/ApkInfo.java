/*
 * Bean for one release entry: five fields, each with a getter and setter, so a bean-based JSON
 * binder can fill them by property name.
 */
package com.sellevan.library.update;

/**
 * 版本信息 (parsed by fastjson from the version check reply)
 */
public class ApkInfo {

    private String name;        //安装包文件名
    /**
     * Stays 0 when the reply carries no version, since it is a primitive int.
     */
    private int version;        //版本号 (compared with the installed version code)
    private String versionShort;//版本名称
    private String changelog;   //更新日志
    /**
     * Stays null when the reply has no address.
     */
    private String installUrl;  //下载地址

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getVersionShort() {
        return versionShort;
    }

    public void setVersionShort(String versionShort) {
        this.versionShort = versionShort;
    }

    public String getChangelog() {
        return changelog;
    }

    public void setChangelog(String changelog) {
        this.changelog = changelog;
    }

    public String getInstallUrl() {
        return installUrl;
    }

    public void setInstallUrl(String installUrl) {
        this.installUrl = installUrl;
    }
}
