// Small stand-in for Umeng U-Share (com.umeng.socialize.media.UMWeb), written from what sharing a
// web page needs: the link, its title, description and thumbnail.
package com.umeng.socialize.media;

public class UMWeb {

    private String mUrl;
    private String mTitle;
    private String mDescription;
    private UMImage mThumb;

    public UMWeb(String url) {
        mUrl = url;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }
}
