/*
 * Checks text against fixed character rules with String.matches, which must match the whole
 * string; a null text is always rejected.
 */
package app.util;

/**
 * 输入校验规则
 */
public class InputValidator {

	/** 1 开头的 11 位手机号 */
	public static boolean isValidPhone(String text) {
		return text != null && text.matches("1\\d{10}");
	}

	/** 6-20 位字母、数字 */
	public static boolean isValidPassword(String text) {
		return text != null && text.matches("[A-Za-z0-9]{6,20}");
	}

	/** 只含字母和数字 */
	public static boolean isAlphanumeric(String text) {
		return text != null && text.matches("[A-Za-z0-9]+");
	}

	/** 只含中文、字母和数字 */
	public static boolean isChineseLetterOrDigit(String text) {
		return text != null && text.matches("[\\u4e00-\\u9fa5A-Za-z0-9]+");
	}

	/** 推送标签/别名：中文、字母、数字和 _!@#$&*+=.| */
	public static boolean isValidTagAndAlias(String text) {
		return text != null && text.matches("[\\u4e00-\\u9fa5A-Za-z0-9_!@#$&*+=.|]+");
	}

}
