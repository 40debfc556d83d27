/*
 * Collects a PNR number, either typed or spoken, checks it, and passes valid numbers to the
 * hosting PNRStatusEnquiryActivity. onAttach casts the host to that class and keeps it. The search
 * button, the keyboard Go action and a speech result all call validatePnrInputAndMakeRequest. That
 * method accepts exactly ten digits and, when a network is connected, builds a PnrRequest and
 * calls getPnrStatus on the host; any other input puts an error on the field. The search button,
 * the keyboard Go action and a successful start of speech recognition also send an analytics event
 * when the application's tracker is non-null.
 */
package com.cytevan.androidapps.railinfo.uiFragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cytevan.androidapps.railinfo.MyRailInfo;
import com.cytevan.androidapps.railinfo.R;
import com.cytevan.androidapps.railinfo.bean.requestParam.PnrRequest;
import com.cytevan.androidapps.railinfo.customuicomponents.CustomAlertDialog;
import com.cytevan.androidapps.railinfo.uiActivities.PNRStatusEnquiryActivity;
import com.cytevan.androidapps.railinfo.utils.AndroidSystemUtility;
import com.cytevan.androidapps.railinfo.utils.NetworkUtility;

import java.util.ArrayList;
import java.util.Locale;

public class PNRSearchFragment extends Fragment {


    Button btn_search;
    EditText pnrNumber;
    PNRStatusEnquiryActivity pnrStatusEnquiryActivity;
    /**
     * Identifies the speech recognizer's reply in onActivityResult.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;
    Button speakPnr;
    Tracker tracker;

    public PNRSearchFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pnr_search, container, false);
        init(v);
        return v;
    }

    private void init(View v) {
        initializeWidgets(v);
        applyListeners();
    }

    private void initializeWidgets(View v) {
        btn_search = (Button) v.findViewById(R.id.btn_search);
        pnrNumber = (EditText) v.findViewById(R.id.et_pnr);
        speakPnr = (Button) v.findViewById(R.id.btn_speak);
    }

    private void applyListeners() {

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Validation runs first; the analytics event below is sent whether or not the
                // input was valid.
                validatePnrInputAndMakeRequest(pnrNumber.getText().toString().trim());

                tracker = ((MyRailInfo) getActivity().getApplication()).getTracker();
                if (tracker != null) {
                    HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
                    builder.setCategory("Button").setAction("click").setLabel("PNR SEARCH");

                    tracker.send(builder.build());
                }
            }
        });
        pnrNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    validatePnrInputAndMakeRequest(pnrNumber.getText().toString().trim());
                    tracker = ((MyRailInfo) getActivity().getApplication()).getTracker();
                    if (tracker != null) {
                        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
                        builder.setCategory("Keyboard Button").setAction("GO").setLabel("PNR SEARCH");
                        tracker.send(builder.build());
                    }
                    // Returns false in both branches, so the editor action is never marked as
                    // consumed and the default handling still applies.
                    return false;
                }
                return false;
            }
        });
        speakPnr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PNRStatusEnquiryActivity.args = null;
                promptSpeechInput();

            }
        });
    }

    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Locale.toString uses underscores, so "en_IN" becomes "en-IN", the hyphenated tag form
        // the recognizer's language extra takes.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toString().replace('_', '-'));
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.say_your_pnr_no));
        // If no installed app handles ACTION_RECOGNIZE_SPEECH, startActivityForResult throws
        // ActivityNotFoundException. The catch then shows a toast, and the tracker event below is
        // skipped.
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);

            tracker = ((MyRailInfo) getActivity().getApplication()).getTracker();
            if (tracker != null) {
                HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
                builder.setCategory("Button").setAction("click").setLabel("SPEAK PNR");
                tracker.send(builder.build());
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                // A cancelled recognition or one without data is ignored, and the field keeps its
                // text.
                if (resultCode == Activity.RESULT_OK && null != data) {

                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // The first entry is used as the recognized text. Spaces are then removed, so
                    // text like "12 34 567 890" becomes "1234567890" before it goes through the
                    // same validation as typed input.
                    String pnrNo = result.get(0);

                    pnrNo = pnrNo.replace(" ", "").trim();
                    pnrNumber.setText(pnrNo);
                    validatePnrInputAndMakeRequest(pnrNumber.getText().toString().trim());
                }
                break;
            }

        }
    }

    /**
     * Branches are checked in order: ten digits is valid; empty gets the empty-input error; any
     * non-digit character gets the text error; 1 to 9 digits gets the too-short error; the final
     * else catches more than ten digits. For example "12345" reaches the fourth branch, "12A" the
     * third and "12345678901" the last. Every error branch writes the trimmed value back into the
     * field, sets the error and moves focus to the field.
     */
    protected void validatePnrInputAndMakeRequest(String pnrInput) {

        if (pnrInput.matches("[0-9]+") && (pnrInput.length() == 10)) {

            // The trimmed value is written back, so spaces the user typed at either end disappear
            // from the field.
            pnrNumber.setText("");
            pnrNumber.setText(pnrInput);

            if (NetworkUtility.isConnected(getActivity())) {

                PnrRequest pnrRequest = new PnrRequest(pnrInput);
                // Relies on onAttach having stored the host activity; this is the only place in
                // the shown code that starts a request.
                pnrStatusEnquiryActivity.getPnrStatus(pnrRequest);
            } else {
                // Without a connection no request is made; the soft keyboard is hidden and a toast
                // is shown instead.
                AndroidSystemUtility.dismissAndroidSoftKeyboard(getView());
                Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
            }

        } else if (pnrInput.length() == 0) {
            pnrNumber.setText("");
            pnrNumber.setText(pnrInput);
            pnrNumber.setError(getResources().getString(R.string.invalid_pnr_empty));
            pnrNumber.requestFocus();

        } else if (!pnrInput.matches("[0-9]+")) {
            pnrNumber.setText("");
            pnrNumber.setText(pnrInput);
            pnrNumber.setError(getResources().getString(R.string.invalid_pnr_with_text));
            pnrNumber.requestFocus();

        } else if ((pnrInput.length() > 0) && (pnrInput.length() < 10)) {
            pnrNumber.setText("");
            pnrNumber.setText(pnrInput);
            pnrNumber.setError(getResources().getString(R.string.invalid_pnr_without_ten_digits));
            pnrNumber.requestFocus();

        } else {
            pnrNumber.setText("");
            pnrNumber.setText(pnrInput);
            pnrNumber.setError(getResources().getString(R.string.invalid_pnr));
            pnrNumber.requestFocus();

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to any other activity,
        // because the request path needs getPnrStatus.
        pnrStatusEnquiryActivity = (PNRStatusEnquiryActivity) getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Shows a CustomAlertDialog through the activity's FragmentManager under the tag "dialog";
     * showAlert calls it with the app name as the title.
     */
    void showAlertDialog(String title, String message) {
        CustomAlertDialog dialogFragment = CustomAlertDialog.getInstance(title, message);
        dialogFragment.show(getActivity().getFragmentManager(), "dialog");
    }

    public void showAlert(String alertMessage) {
        showAlertDialog(getResources().getString(R.string.app_name), alertMessage);
    }

}
