/*
 * A read-only title and URL pair with no setters or constructor, so its fields are filled
 * reflectively.
 */
package com.teldevex.android.framework.index.domain;

/**
 * 网页要打开的新页面：标题和地址
 */
public class FromWeb {

    private String title;

    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
