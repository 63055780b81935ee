/*
 * A static block builds one literal pattern per code /e01 to /e25, mapped to drawable names ee_1
 * to ee_25; getSmiledText runs every pattern over the text and lays an ImageSpan on each match,
 * and containsKey checks whether a whole string is exactly one code.
 */
package cn.elvevan.moviedate.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The 25 emoticons: each field ee_N holds the text code that stands for drawable ee_N in a message;
 * getSmiledText shows each code in a text as its picture, leaving the text itself unchanged.
 */
public class SmileUtils {
	public static final String ee_1 = "/e01";
	public static final String ee_2 = "/e02";
	public static final String ee_3 = "/e03";
	public static final String ee_4 = "/e04";
	public static final String ee_5 = "/e05";
	public static final String ee_6 = "/e06";
	public static final String ee_7 = "/e07";
	public static final String ee_8 = "/e08";
	public static final String ee_9 = "/e09";
	public static final String ee_10 = "/e10";
	public static final String ee_11 = "/e11";
	public static final String ee_12 = "/e12";
	public static final String ee_13 = "/e13";
	public static final String ee_14 = "/e14";
	public static final String ee_15 = "/e15";
	public static final String ee_16 = "/e16";
	public static final String ee_17 = "/e17";
	public static final String ee_18 = "/e18";
	public static final String ee_19 = "/e19";
	public static final String ee_20 = "/e20";
	public static final String ee_21 = "/e21";
	public static final String ee_22 = "/e22";
	public static final String ee_23 = "/e23";
	public static final String ee_24 = "/e24";
	public static final String ee_25 = "/e25";

	/**
	 * One shared factory; every call still gets a new Spannable of its own.
	 */
	private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();
	/**
	 * LinkedHashMap keeps insertion order, so the patterns are tried from /e01 up; each value is a
	 * drawable resource name.
	 */
	private static final Map<Pattern, String> emoticons = new LinkedHashMap<Pattern, String>();

	static {
		for (int i = 1; i <= 25; i++) {
			// Pattern.quote makes the code match literally, and %02d pads the number, so i = 7
			// gives /e07 and i = 12 gives /e12.
			emoticons.put(Pattern.compile(Pattern.quote(String.format("/e%02d", i))), "ee_" + i);
		}
	}

	public static Spannable getSmiledText(Context context, CharSequence text) {
		// Null text becomes an empty Spannable, so the result is never null.
		Spannable spannable = spannableFactory.newSpannable(text == null ? "" : text);
		for (Map.Entry<Pattern, String> entry : emoticons.entrySet()) {
			Matcher matcher = entry.getKey().matcher(spannable);
			while (matcher.find()) {
				// The drawable is looked up by name for every match; a name with no drawable gives
				// 0, and that match stays plain text.
				int resId = context.getResources().getIdentifier(entry.getValue(), "drawable", context.getPackageName());
				if (resId != 0) {
					// EXCLUSIVE_EXCLUSIVE keeps text typed right at either edge of the code out of
					// the picture span.
					spannable.setSpan(new ImageSpan(context, resId), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return spannable;
	}

	public static boolean containsKey(String key) {
		for (Pattern pattern : emoticons.keySet()) {
			// matches() needs the whole key to be one code: /e01 gives true, but a/e01 or /e01x
			// gives false.
			if (pattern.matcher(key).matches()) {
				return true;
			}
		}
		return false;
	}
}
