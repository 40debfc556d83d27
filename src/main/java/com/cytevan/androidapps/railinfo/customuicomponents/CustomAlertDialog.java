/*
 * getInstance stores the title and message in the fragment's arguments, and onCreateDialog reads
 * them back each time the dialog is built, so the text survives the fragment being recreated.
 */
package com.cytevan.androidapps.railinfo.customuicomponents;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Alert with a title, a message and an OK button that closes it.
 */
public class CustomAlertDialog extends DialogFragment {

	private static final String TITLE = "title";
	private static final String MESSAGE = "message";

	public static CustomAlertDialog getInstance(String title, String message) {
		CustomAlertDialog dialog = new CustomAlertDialog();
		Bundle args = new Bundle();
		args.putString(TITLE, title);
		args.putString(MESSAGE, message);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A null listener is enough, because the positive button dismisses the dialog on its own.
		return new AlertDialog.Builder(getActivity())
				.setTitle(getArguments().getString(TITLE))
				.setMessage(getArguments().getString(MESSAGE))
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
