package com.lorvatec.www.backgroundmusicforfourinch1.bean;

/**
 * Holds version and download details, with fields whose names mix camel case and underscores. The
 * getters and setters follow those spellings exactly, so a JSON binder that matches by name maps
 * each key to the field spelled the same way. installUrl and install_url are separate fields, so a
 * caller should read whichever one the source data actually fills.
 */
public class VersionInfo {

    private String version;
    private String changelog;
    private String updated_at;
    private String versionShort;
    private String build;
    private String installUrl;
    private String install_url;
    private String direct_install_url;
    private String update_url;
    /**
     * Typed as Object, so the stored value comes back without a type, and callers need to check
     * its type before using it.
     */
    private Object binary;
    private String name;

    public String getVersion() {
        return version;
    }

    public String getChangelog() {
        return changelog;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getVersionShort() {
        return versionShort;
    }

    public String getBuild() {
        return build;
    }

    public String getInstallUrl() {
        return installUrl;
    }

    public String getInstall_url() {
        return install_url;
    }

    public String getDirect_install_url() {
        return direct_install_url;
    }

    public String getUpdate_url() {
        return update_url;
    }

    public Object getBinary() {
        return binary;
    }

    public String getName() {
        return name;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setChangelog(String changelog) {
        this.changelog = changelog;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setVersionShort(String versionShort) {
        this.versionShort = versionShort;
    }

    public void setBuild(String build) {
        this.build = build;
    }

    public void setInstallUrl(String installUrl) {
        this.installUrl = installUrl;
    }

    public void setInstall_url(String install_url) {
        this.install_url = install_url;
    }

    public void setDirect_install_url(String direct_install_url) {
        this.direct_install_url = direct_install_url;
    }

    public void setUpdate_url(String update_url) {
        this.update_url = update_url;
    }

    public void setBinary(Object binary) {
        this.binary = binary;
    }

    public void setName(String name) {
        this.name = name;
    }
}
