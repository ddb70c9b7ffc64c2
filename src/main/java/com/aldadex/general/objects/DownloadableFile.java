/*
 * Holds one entry of the downloadable files list. Its three strings are never null, because they
 * start as "" and each setter turns null into "". The date stays null until it is set.
 */
package com.aldadex.general.objects;

import java.util.Date;

/**
 * A file listed in downloadable_files: its server path, when it last changed and its checksums.
 */
public class DownloadableFile {

    /**
     * Defaults of "" let callers compare or hash these strings without null checks, even before
     * any setter has run.
     */
    private String filepath = "";
    private Date lastModified;
    private String sha256Checksum = "";
    private String md5Checksum = "";
    /**
     * False until setFromAtlas(true) is called.
     */
    private boolean fromAtlas;

    public DownloadableFile() {
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = (filepath == null ? "" : filepath);
    }

    /** null when the list gives no date. */
    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    public String getSha256Checksum() {
        return sha256Checksum;
    }

    public void setSha256Checksum(String sha256Checksum) {
        this.sha256Checksum = (sha256Checksum == null ? "" : sha256Checksum);
    }

    public String getMd5Checksum() {
        return md5Checksum;
    }

    public void setMd5Checksum(String md5Checksum) {
        this.md5Checksum = (md5Checksum == null ? "" : md5Checksum);
    }

    public boolean isFromAtlas() {
        return fromAtlas;
    }

    public void setFromAtlas(boolean fromAtlas) {
        this.fromAtlas = fromAtlas;
    }
}
