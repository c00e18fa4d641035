/*
 * Immutable answer of the upgrade check, with null strings read back as "".
 */
package com.valtavo.msdk.model;

/**
 * The answer of app/upgrade; a download URL means a forced upgrade.
 */
public class UpgradeModel extends BaseModel {

    /**
     * Set only in the constructor; nothing changes these afterwards.
     */
    private final String title;
    private final String description;
    private final String downloadUrl;

    public UpgradeModel(String title, String description, String downloadUrl) {
        this.title = title;
        this.description = description;
        this.downloadUrl = downloadUrl;
    }

    public String getTitle() {
        return retString(title);
    }

    public String getDescription() {
        return retString(description);
    }

    public String getDownloadUrl() {
        // "" when there is no URL, so callers test for emptiness rather than for null.
        return retString(downloadUrl);
    }
}
