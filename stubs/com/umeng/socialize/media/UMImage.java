// Stand-in for the Umeng share SDK's com.umeng.socialize.media.UMImage: an image given by URL.
// It keeps the URL only and fetches nothing.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
