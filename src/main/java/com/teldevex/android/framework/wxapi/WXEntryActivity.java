package com.teldevex.android.framework.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信回调Activity，全部逻辑继承自WXCallbackActivity
 */
public class WXEntryActivity extends WXCallbackActivity {
	
	
}
