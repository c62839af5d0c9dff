/*
 * Rewrites a request as a form POST. The percent-decoded query pairs become form fields, a
 * session_ field from MainApplication.getSessionId() is appended, and the new request targets only
 * the text before the first '?'. Only the URL and this body go into the built request.
 */
package com.teldevex.android.framework.app.core.engine.util;

import com.teldevex.android.framework.MainApplication;
import com.galmetra.android.mc.character.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * post请求自动添加session
 */
public class AppendPostParamUtil {

    public static Request getFullRequest(Request request) {
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        HttpUrl requestUrl = request.url();
        // 获取到初始的url
        String url = requestUrl.toString();
        try {
            // Decoding first turns %xx escapes and '+' into plain characters, so an escaped '?',
            // '&' or '=' acts as a separator in the splits below.
            url = URLDecoder.decode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 获取URL中的所有参数
        Map<String, String> requestParams = getUrlParams(url);
        // getUrlParams returns null, not an empty map, when the URL has no query text.
        if (null != requestParams && !requestParams.isEmpty()) {
            for (Map.Entry<String, String> entry : requestParams.entrySet()) {
                formBodyBuilder.add(entry.getKey(), entry.getValue());
            }
        }
        // 获取请求URL中"?"之前的部分
        String uri = url.split("[?]")[0];
        // Added after the query fields, so a session_ already in the URL leaves two fields with
        // that name.
        formBodyBuilder.add("session_", MainApplication.getSessionId());
        // 构建一个新的formBody, 用来替换原有formBody
        RequestBody newFormBody = formBodyBuilder.build();
        // 构建新的POST请求
        return new Request.Builder().url(uri).post(newFormBody).build();
    }

    /**
     * 根据URL解析其中的参数
     *
     * @param url 请求URL
     * @return 参数Map, key是参数名，value是参数值
     */
    private static Map<String, String> getUrlParams(String url) {
        Map<String, String> map = null;
        // 获取到请求参数String
        String params = getUrlParamStr(url);
        if (StringUtils.isNotBlank(params)) {
            String[] paramSplitArr = params.split("[&]");
            if (paramSplitArr.length > 0) {
                // Sized so n entries stay under a 0.7 load: 3 pairs gives capacity ceil(4.29) = 5.
                map = new HashMap<String, String>((int) Math.ceil(paramSplitArr.length / 0.7));
                for (String paramStr : paramSplitArr) {
                    // Split at the first = only, so "a=b=c" stores "b=c"; with a repeated key the
                    // last one wins.
                    String[] keyValue = paramStr.split("[=]", 2);
                    if (keyValue.length > 1) {
                        // Only values pass through DecodeUtils.decodeMessages; keys are stored as
                        // written.
                        map.put(keyValue[0], DecodeUtils.decodeMessages(keyValue[1]));
                    } else if (StringUtils.isNotBlank(keyValue[0])) {
                        // A bare key such as "flag" maps to ""; empty pieces from "&&" are
                        // skipped.
                        map.put(keyValue[0], "");
                    }
                }
            }
        }
        return map;
    }

    /**
     * url中"?"后的参数串
     *
     * @param url 请求URL
     * @return 参数串
     */
    private static String getUrlParamStr(String url) {
        String paramStr = "";
        if (StringUtils.isNotBlank(url)) {
            url = url.trim();
            String[] urlSplitArr = url.split("[?]");
            if (urlSplitArr.length > 1) {
                // Pieces after the first '?' are rejoined with '?', so "p?a=1?b=2" yields
                // "a=1?b=2".
                for (int i = 1; i < urlSplitArr.length; i++) {
                    paramStr += urlSplitArr[i];
                    if (i != urlSplitArr.length - 1) {
                        paramStr += "?";
                    }
                }

            }
        }
        return paramStr;
    }
}
