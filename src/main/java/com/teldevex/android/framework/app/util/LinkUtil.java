/*
 * Builds app links by appending a formatted path to AppEnvConstants.baseUrl after URL-encoding
 * each format argument. The common variant then adds the session id and an android mobile type as
 * query parameters.
 */
package com.teldevex.android.framework.app.util;

import com.teldevex.android.framework.MainApplication;
import com.teldevex.android.framework.app.core.constant.AppEnvConstants;

import java.net.URLEncoder;

public class LinkUtil {

	/**
	 * Returns the url text unchanged.
	 */
	public static String formatAngularJSLink(String url) {
		StringBuilder builder = new StringBuilder(url);
		return builder.toString();
	}

	/**
	 * Each argument must be a String, since it is cast before encoding. The encoded value replaces
	 * the original in the args array itself.
	 */
	public static String indexAngularJLink(String type,Object... args){
		if(args!=null)
			for(int i=0;i<args.length;i++){
				args[i]=URLEncoder.encode((String)args[i]);
			}
		StringBuilder builder=new StringBuilder(AppEnvConstants.baseUrl).append(String.format(type, args));
		return formatAngularJSLink(builder.toString());
	}

	public static String indexCommonLink(String type,Object... args){
		if(args!=null)
			for(int i=0;i<args.length;i++){
				args[i]=URLEncoder.encode((String)args[i]);
			}
		StringBuilder builder=new StringBuilder(AppEnvConstants.baseUrl).append(String.format(type, args));
		return formatCommonLink(builder.toString());
	}

	public static String formatCommonLink(String url) {
		StringBuilder builder=new StringBuilder();
		builder.append("sessionId=").append(MainApplication.getSessionId()).append("&mobileType=android");
		if(url.contains("?"))
		{
			builder.insert(0, url.endsWith("&") ? url : url+"&");
		}else{
			builder.insert(0, url+"?");
		}

		return builder.toString();
	}


}
