package com.teldevex.android.framework.app.x5;

/**
 * 
 * @description webview的js调用接口
 */
public interface WebViewJavaScriptFunction {

    /**
     * 
     * @description js调用提供的方法
     */
    void onJsFunctionCalled(String tag);
}
