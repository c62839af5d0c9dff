/*
 * Empty class with no fields, constructors or methods of its own.
 */
package com.teldevex.android.framework.ddshare;

public class DingCallBack {

}
