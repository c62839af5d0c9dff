/*
 * Holds only a name, which is filled reflectively because there is no setter.
 */
package com.teldevex.android.framework.index.domain;

/**
 * 每日头条
 */
public class DailyHeadline {

    private String name;

    public String getName() {
        return name;
    }
}
