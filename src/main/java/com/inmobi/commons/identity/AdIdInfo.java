package com.inmobi.commons.identity;

/**
 * Represents information on the advertiser id and whether the user has enabled or disabled limit ad track.
 */
public class AdIdInfo {
    private String  id;
    private boolean limited;

    public boolean isLimited() {
        return limited;
    }

    public String  getId() {
        return id;
    }
}
