package com.norribex.setting;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts an edit only if the text then is empty or parses as an int inside the range.
 * Returning null keeps the edit; returning "" drops it.
 */
public class VnomInputFilter implements InputFilter {
	private int min;
	private int max;

	public VnomInputFilter(int min, int max) {
		this.min = min;
		this.max = max;
	}

	public VnomInputFilter(String min1, String max1) {
		this.min = Integer.parseInt(min1);
		this.max = Integer.parseInt(max1);
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		try {
			// 从已经输入的文本内容dest和添加的source获得整个数值内容
			// dest内容为已经输入的content，source为新输入进来的字符content
			String str1 = dest.toString();
			String str2 = source.subSequence(start, end).toString();
			// Source replaces the part of dest between dstart and dend. For example, dest "12" with
			// "3" typed at the end is checked as 123. Clearing the whole field is allowed.
			String result = str1.substring(0, dstart) + str2 + str1.substring(dend);
			if (result.length() == 0)
				return null;
			int input = Integer.parseInt(result);
			if (isInRange(min, max, input))
				return null;
		} catch (NumberFormatException e) {
		}
		return "";
	}

	private boolean isInRange(int a, int b, int c) {
		// Bounds work in either order, so (10, 5, 7) is in range.
		return b > a ? c >= a && c <= b : c >= b && c <= a;
	}
}
