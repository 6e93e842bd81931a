// Small stand-in for Umeng U-Share (com.umeng.socialize.media.UMImage), written from what sharing a
// web page needs: an image given by url or by drawable resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private String mUrl;
    private int mResId;

    public UMImage(Context context, String url) {
        mUrl = url;
    }

    public UMImage(Context context, int resId) {
        mResId = resId;
    }
}
