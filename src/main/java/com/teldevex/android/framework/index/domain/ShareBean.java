/*
 * A read-only share request. shareType is a string, so the codes listed above arrive as text and
 * must be compared as strings, for example "1" rather than 1.
 */
package com.teldevex.android.framework.index.domain;

/**
 * 网页发起的分享：链接、标题、描述和分享类型（1 微信 2 朋友圈 3 QQ 4 QQ空间 5 钉钉）
 */
public class ShareBean {

    private String shareUrl;

    private String title;

    private String describe;

    private String shareType;

    public String getShareUrl() {
        return shareUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public String getShareType() {
        return shareType;
    }
}
