/*
 * Checks that AppendPostParamUtil.getFullRequest turns a request with a query string into a form
 * POST to the bare URL and adds the session id held by MainApplication as a session_ field. The
 * fields helper flattens the form body into a sorted map and merges repeated names with "|", so a
 * duplicated field shows both values in order. A separate test covers DecodeUtils, whose markers
 * keep & and = inside a value from splitting it.
 */
package com.teldevex.android.framework.app.core.engine.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.teldevex.android.framework.MainApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class AppendPostParamUtilTest {

    @Before
    public void login() {
        // Runs before each test, so every built form carries sid-42 as its session field.
        MainApplication.setSessionId("sid-42");
    }

    private static Map<String, String> fields(Request request) {
        FormBody body = (FormBody) request.body();
        Map<String, String> fields = new TreeMap<>();
        for (int i = 0; i < body.size(); i++) {
            // merge joins a repeated name's values as first|second, so "old|sid-42" shows the
            // query's own session_ comes before the appended one.
            fields.merge(body.name(i), body.value(i), (a, b) -> a + "|" + b);
        }
        return fields;
    }

    @Test
    public void aQueryBecomesAFormPostWithTheSession() {
        Request post = AppendPostParamUtil.getFullRequest(new Request.Builder()
                .url("http://h.test/api/notice?keyword=%E6%8B%9B%E6%A0%87&pageNo=2").build());
        assertEquals("POST", post.method());
        assertEquals("http://h.test/api/notice", post.url().toString());
        assertEquals(Map.of("keyword", "招标", "pageNo", "2", "session_", "sid-42"), fields(post));
    }

    @Test
    public void parametersAreSplitOnTheDecodedUrl() {
        Request post = AppendPostParamUtil.getFullRequest(new Request.Builder()
                .url("http://h.test/a?t=x%3Dy%26z&msg=1qwdsadzxxvfrgcxs2sdfincxljiorhjd3&flag&k=a=b&q=1?r=2&session_=old")
                .header("X-Token", "t").build());
        Map<String, String> fields = fields(post);
        // decoded first: "x=y&z" splits into t=x=y and a bare z; markers turn back into & and =
        assertEquals("x=y", fields.get("t"));
        assertEquals("", fields.get("z"));
        assertEquals("1&2=3", fields.get("msg"));
        assertEquals("", fields.get("flag"));
        // a value keeps its own '=' (base64 padding); a second '?' stays in the query
        assertEquals("a=b", fields.get("k"));
        assertEquals("1?r=2", fields.get("q"));
        assertEquals("old|sid-42", fields.get("session_"));
        assertEquals("http://h.test/a", post.url().toString());
        // The rebuilt request keeps no header of the original, as the missing X-Token shows.
        assertNull(post.header("X-Token"));

        Request plain = AppendPostParamUtil.getFullRequest(new Request.Builder().url("http://h.test/b").build());
        // With no query at all, the form still gets the session field on its own.
        assertEquals(Map.of("session_", "sid-42"), fields(plain));
    }

    @Test
    public void decodeUtilsMarkersRoundTrip() {
        String encoded = DecodeUtils.encodeMessage("a&b=c");
        assertFalse(encoded.contains("&") || encoded.contains("="));
        assertEquals("a&b=c", DecodeUtils.decodeMessages(encoded));
        // A single space encodes to an empty string, and null decodes to an empty string rather
        // than null.
        assertEquals("", DecodeUtils.encodeMessage(" "));
        assertEquals("", DecodeUtils.decodeMessages(null));
    }
}
