/*
 * Shows and edits a driver's primary, secondary and other languages. init fills both spinners from
 * Constant.languageArray, then either requests the stored choices from Constant.getLanguages or,
 * when the LOADMYLANGUAGES flag is "N" and a reply is cached in Constant.jsonObjectLanguages,
 * replays that reply. parseResult moves each spinner to the matching entry and shows the free-text
 * field when another language is stored. Done posts the current selections to
 * Constant.saveLanguages, and a successful save sets the flag to "Y" so the next visit fetches
 * again.
 */
package com.velvevex.taxiappdriver;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.velvevex.network.NetworkStatus;
import com.velvevex.preferences.Constant;
import com.velvevex.preferences.SharedPref;
import com.velvevex.taxiapp.json.WebService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileLanguage extends BaseFragment{

	LinearLayout linLayBack;
	Spinner spnPrimaryLanguage, spnSecondaryLanguage;
	private Button btnAddAnotherLanguage, btnDone;
	private EditText edtAddAnotherLanguage;
	/**
	 * Filled by getLocalLanguages from the platform's available locales; StringLanguages holds
	 * their display names in the same order.
	 */
	Locale[] languages;
	String[] StringLanguages;
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.profile_language, container, false);
		init(v);
		return v;
	}

	private void init(View v) {
		linLayBack = (LinearLayout) v.findViewById(R.id.linLayBack);
		spnPrimaryLanguage = (Spinner) v.findViewById(R.id.spnPrimaryLanguage);
		spnSecondaryLanguage = (Spinner) v.findViewById(R.id.spnSecondaryLanguage);
		btnAddAnotherLanguage = (Button) v.findViewById(R.id.btnAddAnotherLanguage);
		btnDone = (Button) v.findViewById(R.id.btnDone);
		edtAddAnotherLanguage = (EditText) v.findViewById(R.id.edtAddAnotherLanguage);

		///*************** Get Local Language  from mobile ********************
		getLocalLanguages();

		//------------ To Set language array from constant file
		ArrayAdapter<String> adapterPrimaryLanguage = new ArrayAdapter<String>(mActivity, R.layout.spinner_item, Constant.languageArray);
		// Both spinners get separate adapters over Constant.languageArray, so position i in either
		// spinner is languageArray[i], the index that returnIndexOfLanguage computes.
		ArrayAdapter<String> adapterSecondaryLanguage = new ArrayAdapter<String>(mActivity, R.layout.spinner_item, Constant.languageArray);

		spnPrimaryLanguage.setAdapter(adapterPrimaryLanguage);
		spnSecondaryLanguage.setAdapter(adapterSecondaryLanguage);

		btnAddAnotherLanguage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The field is only revealed here; parseResult hides it again when no other
				// language is stored.
				edtAddAnotherLanguage.setVisibility(View.VISIBLE);
			}
		});

		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				saveLanguages();
			}
		});
		// LOADMYLANGUAGES "N" means the last fetch succeeded and Constant.jsonObjectLanguages
		// holds it. Any other value, including the empty default, or no cached response (a new
		// process), fetches from the server again.
		if(!SharedPref.getPreferences().getString(SharedPref.LOADMYLANGUAGES, "").equalsIgnoreCase("N") || Constant.jsonObjectLanguages == null){
			// The cached branch calls parseResult at once and selects spinner positions, so the
			// adapters must already be set above.
			getLanguageDetails();
		}else{
			parseResult(Constant.jsonObjectLanguages);
		}

		linLayBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mActivity.popFragments();
			}
		});
	}


	/**
	 * Get Language Details
	 */
	private void getLanguageDetails() {
		// Without a connection only an alert is shown and no request is made, so the spinners stay
		// at their first entries.
		if (NetworkStatus.checkConnection(getActivity()).equals("false")) {
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(getActivity(), "No internet connection", "Please check your internet connection");
		} else {
			try {
				WebService service = new WebService(callback);
				List<NameValuePair> params = new ArrayList<NameValuePair>();

				params.add(new BasicNameValuePair("driver_id", SharedPref.getPreferences().getString(SharedPref.USER_ID, "")));
				service.getService(getActivity(), Constant.getLanguages, params);
			} catch (NullPointerException e) {
				System.out.println("Nullpointer Exception at Login Screen" + e);
			}
		}
	}
	/**
	 * Caches the raw reply in Constant.jsonObjectLanguages after parsing, whatever its ErrorCode;
	 * init reuses it only while the flag is "N", which only the success branch of parseResult
	 * sets.
	 */
	WebService.Callback callback = new WebService.Callback() {
		@Override
		public void onSuccess(int requestCode, JSONObject rootJSON) {
			parseResult(rootJSON);
			Constant.jsonObjectLanguages = rootJSON;
		}

		@Override
		public void onError(int requestCode, String errorMessage) {
			try {
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Error", errorMessage);
			} catch (Exception e) {
				System.out.println(e);
			}

		}
	};

	private void parseResult(JSONObject rootJSON) {
		try {
			JSONObject json = rootJSON.getJSONObject("Result");
			String ErrorCode = json.getString("ErrorCode");
			if (ErrorCode.equals("0")) {
				SharedPref.writeString(SharedPref.LOADMYLANGUAGES, "N");

				// The nested lower-case "result" object carries primary_language,
				// secondary_language and other_language; a missing key throws JSONException and
				// skips the remaining updates.
				JSONObject result = json.getJSONObject("result");
				// An empty, literal "null" or unknown value leaves the spinner at its current position.
				if(!result.getString("primary_language").equalsIgnoreCase("") && !result.getString("primary_language").equalsIgnoreCase("null") && returnIndexOfLanguage(result.getString("primary_language")) < Constant.languageArray.length){
					spnPrimaryLanguage.setSelection(returnIndexOfLanguage(result.getString("primary_language")));
				}
				if(!result.getString("secondary_language").equalsIgnoreCase("") && !result.getString("secondary_language").equalsIgnoreCase("null") && returnIndexOfLanguage(result.getString("secondary_language")) < Constant.languageArray.length){
					spnSecondaryLanguage.setSelection(returnIndexOfLanguage(result.getString("secondary_language")));
				}

				// A stored other language reopens the free-text field with its value; an empty or
				// literal "null" value hides it.
				if(!result.getString("other_language").equalsIgnoreCase("") && !result.getString("other_language").equalsIgnoreCase("null")){
					edtAddAnotherLanguage.setVisibility(View.VISIBLE);
					edtAddAnotherLanguage.setText(result.getString("other_language"));
				}else{
					edtAddAnotherLanguage.setVisibility(View.GONE);
				}
			} else {
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Error", json.getString("ErrorMessage"));
			}
		} catch (JSONException e) {
			Log.e("log_tag", "Error parsing data" + e.toString());
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(getActivity(), "Error", "Problem in network connection");
		} catch (Exception e) {
			Log.e("log_tag", "Problem in connection " + e.toString());
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(getActivity(), "Error", "Problem in network connection");
		}
	}

	/**
	 * Sends the selected spinner items as text, not positions, and sends the free-text value even
	 * while the field is hidden.
	 */
	private void saveLanguages() {
		if (NetworkStatus.checkConnection(getActivity()).equals("false")) {
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(getActivity(), "No internet connection", "Please check your internet connection");
		} else {
			try {
				WebService service = new WebService(callbackSaveLanguages);
				List<NameValuePair> params = new ArrayList<NameValuePair>();

				params.add(new BasicNameValuePair("driver_id", SharedPref.getPreferences().getString(SharedPref.USER_ID, "")));
				params.add(new BasicNameValuePair("primary_language", spnPrimaryLanguage.getSelectedItem().toString()));
				params.add(new BasicNameValuePair("secondary_language", spnSecondaryLanguage.getSelectedItem().toString()));
				params.add(new BasicNameValuePair("other_language", edtAddAnotherLanguage.getText().toString()));
				service.getService(getActivity(), Constant.saveLanguages, params);
			} catch (NullPointerException e) {
				System.out.println("Nullpointer Exception at Login Screen" + e);
			}
		}
	}

	/**
	 * Kept apart from callback so that a save reply goes to parseResultSaveLanguages instead of
	 * refilling the form or replacing the cached reply.
	 */
	WebService.Callback callbackSaveLanguages = new WebService.Callback() {
		@Override
		public void onSuccess(int requestCode, JSONObject rootJSON) {
			parseResultSaveLanguages(rootJSON);
		}

		@Override
		public void onError(int requestCode, String errorMessage) {
			try {
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Error", errorMessage);
			} catch (Exception e) {
				System.out.println(e);
			}

		}
	};

	/**
	 * On success the flag becomes "Y", so the next init fetches again instead of replaying the
	 * reply cached before the save; the server's ErrorMessage text is shown for both outcomes.
	 */
	private void parseResultSaveLanguages(JSONObject rootJSON) {
		try {
			JSONObject json = rootJSON.getJSONObject("Result");
			String ErrorCode = json.getString("ErrorCode");
			if (ErrorCode.equals("0")) {
				SharedPref.writeString(SharedPref.LOADMYLANGUAGES, "Y");
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Success", json.getString("ErrorMessage"));
			} else {
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Error", json.getString("ErrorMessage"));
			}
		} catch (JSONException e) {
			Log.e("log_tag", "Error parsing data" + e.toString());
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(getActivity(), "Error", "Problem in network connection");
		} catch (Exception e) {
			Log.e("log_tag", "Problem in connection " + e.toString());
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(getActivity(), "Error", "Problem in network connection");
		}
	}

	private void getLocalLanguages() {
		try {
			Resources resources = mActivity.getPackageManager().getResourcesForApplication("android");
			Locale currentDeviceLocale = resources.getConfiguration().locale;
			languages = Locale.getAvailableLocales();

			// StringLanguages[i] is the display name of languages[i] in the default locale, e.g.
			// "English (United States)" for en_US in an English locale.
			StringLanguages = new String[languages.length];
			for (int i = 0; i < languages.length; i++) {
				StringLanguages[i] = languages[i].getDisplayName();
			}
		} catch (Exception e) {
			// ignored, the language list stays unset
		}
	}

	/**
	 * Case-insensitive linear search that returns the first matching position or, when nothing
	 * matches, languageArray.length. With five entries and an unknown name it returns 5, which the
	 * callers' less-than-length checks reject. An empty array yields 0, which the same checks also
	 * reject.
	 */
	private int returnIndexOfLanguage(String langName){
		int index = 0;
		for(index=0; index< Constant.languageArray.length; index++){
			if(langName.equalsIgnoreCase(Constant.languageArray[index])){
				break;
			}
		}
		return index;
	}
}
