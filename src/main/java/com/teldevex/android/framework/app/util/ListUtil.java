/*
 * Provides list helpers for slicing pages, null-safe emptiness and size checks, and joining
 * strings.
 */
package com.teldevex.android.framework.app.util;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class ListUtil {

	/**
	 * Copies elements from startPostion up to but not including endPostion into a new list. When
	 * the list is null or shorter than endPostion, the same parentList (or null) is returned
	 * instead of a copy.
	 */
	public static <T> List<T> getChildList(List<T> parentList, int startPostion, int endPostion) {
		List<T> childList = new ArrayList<>();

		if (parentList == null || parentList.size() < endPostion) {
			childList = parentList;
		}
		else {
			for (int i = startPostion; i < endPostion; i++) {
				childList.add(parentList.get(i));
			}
		}
		return childList;
	}

	/**
	 * Gives the half-open range of one page. With pageSize 10, pageTotal 3 and resultSize 25, page
	 * 0 gives (0, 10) and the last page 2 gives (20, 25), so the last page ends at the real result
	 * count.
	 */
	public static Pair<Integer, Integer> getStartAndEndPoint(int pageNumber, int pageSize,
			int pageTotal, int resultSize) {

		int startPoint, endPoint;
		if (pageNumber == pageTotal - 1) {
			startPoint = pageNumber * pageSize;
			endPoint = resultSize;
		}
		else {
			startPoint = pageNumber * pageSize;
			endPoint = (pageNumber + 1) * pageSize;
		}
		return new Pair<>(startPoint, endPoint);

	}

	public static <T> boolean isEmptyList(List<T> list) {
		if (list == null || list.size() == 0)
			return true;
		else
			return false;
	}

	public static <T> boolean isNotEmptyList(List<T> list) {
		return !isEmptyList(list);
	}

	/**
	 * Joins with a full-width comma and no trailing separator, so ["a", "b"] gives "a，b". A null
	 * or empty list gives "".
	 */
	public static String parseToStr(List<String> strList) {
		String str = "";
		if (!isEmptyList(strList)) {
			for (int i = 0; i < strList.size(); i++) {
				str += strList.get(i) + "，";
			}
			if (str.length() != 0) {
				str = str.substring(0, str.length() - 1);
			}
		}
		return str;
	}

	public static int getListSize(List list) {
		return isEmptyList(list) ? 0 : list.size();
	}
}
