/*
 * Formats numbers for display and maps indices to capital letters.
 */
package com.teldevex.android.framework.app.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class NumberUtil {

	public static String digitsFormat(double d) {
		return digitsFormat(d, 2);
	}

	/**
	 * Uses the default locale's number format, so grouping and decimal separators follow it.
	 */
	public static String digitsFormat(double d, int maximumFractionDigits) {
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(maximumFractionDigits);
		return nf.format(d);
	}

	/**
	 * Throws for text Double.valueOf can't parse; "8" gives "8.0".
	 */
	public static String getScore(String score) {
		DecimalFormat df = new DecimalFormat("0.0");
		return df.format(Double.valueOf(score));
	}

	/**
	 * Adds num to the code of 'A', so 0 gives "A" and 2 gives "C".
	 */
	public static String number2Char(int num) {
		char code = (char) (65 + num);
		return  String.valueOf(code);
	}

}
