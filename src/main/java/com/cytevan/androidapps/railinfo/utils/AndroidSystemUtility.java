/*
 * Hides the soft keyboard of the window holding the given view, through the system
 * InputMethodManager; the view's context and window token are both used.
 */
package com.cytevan.androidapps.railinfo.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class AndroidSystemUtility {
	//==============================================================================================
	// This method dismisses the android soft input keyboard
	//==============================================================================================
	public static void dismissAndroidSoftKeyboard(View v)
	{
	InputMethodManager in = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	// HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED on screen.
	in.hideSoftInputFromWindow(v.getApplicationWindowToken(),
	InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
