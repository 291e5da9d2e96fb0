/*
 * Holds one store entry without allowing changes. Of the eight constructor values it keeps only
 * the title, the download link and the gPlay value, and drops the rest.
 */
package com.britetro.appmarket;

public class ProgItem {
    private final String mProgTitle;
    private final String mProgLink;
    private final String mGPlay;

    public ProgItem(String id, String progTitle, String progCat, String progCover,
                    String progContent, String progDate, String progLink, String gPlay) {
        mProgTitle = progTitle;
        mProgLink = progLink;
        mGPlay = gPlay;
    }

    public String getProgTitle() {
        return mProgTitle;
    }

    public String getProgLink() {
        return mProgLink;
    }

    public String getgPlay() {
        return mGPlay;
    }
}
