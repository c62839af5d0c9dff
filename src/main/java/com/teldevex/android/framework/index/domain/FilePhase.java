/*
 * A read-only title and URL pair with no setters or constructor, so its fields are filled
 * reflectively.
 */
package com.teldevex.android.framework.index.domain;

/**
 * 网页要查看的文件：标题和地址
 */
public class FilePhase {

    private String title;

    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
