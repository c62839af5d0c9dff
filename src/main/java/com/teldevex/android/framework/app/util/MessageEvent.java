/*
 * An immutable EventBus payload: a type string that subscribers can switch on, and an untyped
 * message they must cast.
 */
package com.teldevex.android.framework.app.util;

/**
 * EventBus 事件：类型和内容
 */
public class MessageEvent {

	private String type;

	private Object message;

	public MessageEvent(String type, Object message) {
		this.type = type;
		this.message = message;
	}

	public String getType() {
		return type;
	}

	public Object getMessage() {
		return message;
	}
}
