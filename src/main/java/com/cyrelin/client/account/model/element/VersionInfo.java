/*
 * Mutable bean, one getter and setter per field, with no checks. length is a long, so sizes beyond
 * the int range fit; when unset it reads 0 and the strings read null.
 */
package com.cyrelin.client.account.model.element;

/**
 * A downloaded update as DatabaseManager keeps it: the version, its notes, where it came from and
 * the file it was saved to.
 */
public class VersionInfo {
    private String version;
    private String content;
    private String url;
    /**
     * apkPath, hashcode and length describe the saved file. Nothing here recomputes them or
     * compares them against the file, so they hold only what was set.
     */
    private String apkPath;
    private String hashcode;
    private long length;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public String getHashcode() {
        return hashcode;
    }

    public void setHashcode(String hashcode) {
        this.hashcode = hashcode;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }
}
