package com.teldevex.android.framework.app.base;

/**
 * @Description: 本类定义MVP模式中的Model组件基类
 */
public class BaseMVPModel {

    /**
     * 解绑时释放资源，子类按需重写
     */
    protected void detachModel() {
    }
}
