// Stand-in for the Umeng push SDK's com.umeng.message.entity.UMessage: one push message, read from its JSON.
package com.umeng.message.entity;

import org.json.JSONObject;

/**
 * A push message. Reading: title, text, after_open and custom are taken from the message's
 * "body" object ({"body": {"title", "text", "after_open", "custom"}}); a custom that is a JSON
 * object is kept as its JSON text. Missing fields stay null.
 */
public class UMessage {
    public String title;
    public String text;
    public String after_open;
    public String custom;

    public UMessage(JSONObject message) {
        JSONObject body = message.optJSONObject("body");
        if (body == null) {
            return;
        }
        title = read(body, "title");
        text = read(body, "text");
        after_open = read(body, "after_open");
        custom = read(body, "custom");
    }

    private static String read(JSONObject body, String name) {
        Object value = body.opt(name);
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }
}
