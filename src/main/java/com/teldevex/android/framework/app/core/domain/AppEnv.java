/*
 * An immutable pair of an environment's display name and host, set only through the constructor.
 */
package com.teldevex.android.framework.app.core.domain;

/**
 * @description 应用环境：名称和主机
 */
public class AppEnv {

    private String name;

    private String host;

    public AppEnv(String name, String host) {
        this.name = name;
        this.host = host;
    }

    public String getName() {
        return name;
    }

    public String getHost() {
        return host;
    }
}
