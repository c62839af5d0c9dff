/*
 * Reads typed values from the application's Resources via MainApplication.getInstance(), so
 * results follow application-level configuration rather than any one Activity's. Each getter takes
 * a resource id of the matching type, and an unknown id makes the Resources lookup throw
 * Resources.NotFoundException.
 */
package com.teldevex.android.framework.app.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.teldevex.android.framework.MainApplication;
import com.galmetra.android.mc.character.StringUtils;

/**
 * 资源工具类
 */
public class ResourcesUtils {

    /**
     * Falls back to "" when StringUtils.isNotBlank rejects the resource text.
     */
    public static String getString(int strRes) {
        String strValue = "";
        Resources resources = MainApplication.getInstance().getResources();
        String stringRs = resources.getString(strRes);
        if (StringUtils.isNotBlank(stringRs)) {
            strValue = stringRs;
        }
        return strValue;
    }

    /**
     * formatArgs are filled into the resource text as by String.format before the blank check.
     */
    public static String getString(int strRes, Object... formatArgs) {
        String strValue = "";
        Resources resources = MainApplication.getInstance().getResources();
        String stringRs = resources.getString(strRes, formatArgs);
        if (StringUtils.isNotBlank(stringRs)) {
            strValue = stringRs;
        }
        return strValue;
    }

    public static int getInt(int intRes) {
        int intValue = 0;
        Resources resources = MainApplication.getInstance().getResources();
        Integer intRs = resources.getInteger(intRes);
        if (intRs != null) {
            intValue = intRs.intValue();
        }
        return intValue;
    }

    public static boolean getBoolean(int booleanRes) {
        Boolean booleanValue = false;
        Resources resources = MainApplication.getInstance().getResources();
        Boolean booleanRs = resources.getBoolean(booleanRes);
        if (booleanRs != null) {
            booleanValue = booleanRs.booleanValue();
        }
        return booleanValue;
    }

	/**
	 * Returns the color as a packed ARGB int, not a resource id.
	 */
	public static int getColor(int colorRes) {
		Resources resources = MainApplication.getInstance().getResources();
		return resources.getColor(colorRes);
	}

	/**
	 * getDimension returns pixels for the current density, and the cast drops the fraction, so
	 * 10.5px becomes 10.
	 */
	public static int getDimen(int dimeRes) {
		Resources resources = MainApplication.getInstance().getResources();
		return (int) resources.getDimension(dimeRes);
	}

	public static Drawable getDrawable(int drawableRes) {
		Resources resources = MainApplication.getInstance().getResources();
		return resources.getDrawable(drawableRes);
	}
}
