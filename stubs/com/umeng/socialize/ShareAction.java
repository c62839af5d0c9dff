// Stand-in for the Umeng share SDK's com.umeng.socialize.ShareAction: shares a web link. Without the
// platforms' SDKs, it hands the link to Android's share intent (system chooser), naming there the
// platform and thumbnail asked for, and tells the listener whether that started.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    /** Extras of the share intent: the platform's SHARE_MEDIA name and the thumbnail's URL. */
    public static final String EXTRA_PLATFORM = "com.umeng.socialize.PLATFORM";
    public static final String EXTRA_THUMB = "com.umeng.socialize.THUMB";

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * onStart, then the chooser for an ACTION_SEND text/plain intent (subject: title; text: title,
     * description and URL, one per line; EXTRA_PLATFORM, EXTRA_THUMB); onResult if it started,
     * onError if startActivity threw.
     */
    public void share() {
        if (listener != null) {
            listener.onStart(platform);
        }
        String title = web != null ? web.getTitle() : null;
        StringBuilder text = new StringBuilder();
        if (web != null) {
            for (String part : new String[]{web.getTitle(), web.getDescription(), web.getUrl()}) {
                if (!TextUtils.isEmpty(part)) {
                    if (text.length() > 0) {
                        text.append('\n');
                    }
                    text.append(part);
                }
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (!TextUtils.isEmpty(title)) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        send.putExtra(EXTRA_PLATFORM, platform != null ? platform.name() : null);
        send.putExtra(EXTRA_THUMB, web != null && web.getThumb() != null ? web.getThumb().getUrl() : null);
        try {
            activity.startActivity(Intent.createChooser(send, title));
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.onError(platform, e);
            }
            return;
        }
        if (listener != null) {
            listener.onResult(platform);
        }
    }
}
