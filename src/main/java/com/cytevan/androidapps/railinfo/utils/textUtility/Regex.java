/*
 * Shared date-pattern and digit-regex constants; the class holds no state or methods.
 */
package com.cytevan.androidapps.railinfo.utils.textUtility;

public class Regex {

	public static final String DATE_FORMAT_MONTH_CAPS_HYPHEN = "dd-MM-yyyy";
	public static final String DATE_FORMAT_ALL_CAPS_HYPHEN = "DD-MM-YYYY";
	public static final String REGEX_NUMBERS = "[0-9]+";

}
