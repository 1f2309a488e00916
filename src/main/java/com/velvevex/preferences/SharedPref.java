/*
 * Gives static access to one private SharedPreferences file named by PREF_NAME, and the public
 * string fields supply the key names. The constructor only stores the Context in a static field,
 * and getPreferences, getEditor, writeString and getBoolean all read that field. So an instance
 * must be created before any static call, or context is null and getPreferences throws
 * NullPointerException. Each later construction replaces the stored Context for every caller. Some
 * keys differ from their field names; GCMREGID, for example, stores under "rec_id".
 */
package com.velvevex.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {


	/**
	 * Shared by every instance; the most recent constructor call decides which Context all static
	 * methods use.
	 */
	private static Context context;
	public static final String PREF_NAME = "SHARED_PREFERENCES";


	/*driver's user details */ 
	public static String USER_ID = "user_id";
	public static String USER_EMAIL = "user_email";
	public static String HASHKEY = "hashkey";

	public static String USER_PROFILEPIC ="user_profilepic";
	public static String USER_ORIGINALPROFILEPIC ="user_originalprofilepic";
	public static String USER_MOBILE = "user_mobile";
	public static String USER_DUTYSTATUS = "user_dutystatus";
	public static String NATIVELOGIN ="nativelogin";
	public static String LAST_LOGIN_FROM ="last_login_from";
	public static String REMEMBER = "remember";
	public static String USER_NAME = "user_name";
	public static String PASSWORD = "password";
	public static String CURRENT_LOCATION = "currentlocation";
	public static String SHOW_CURRENT_LOCATION_POPUP = "showcurrentlocationpopup";
	public static String SHOW_APP_INFO_PICTURE="showappinfopicture";
	public static String LOGIN_STATUS = "loginstatus";
	public static String FIRSTLOGIN = "firstlogin";
	public static String USER_DISPLAYNAME= "userdisplayname";
	public static String BURSTDETAILS= "burstdeatils";
	public static String BURSTCALLEDFROM= "burstdeatilscalledfrom";
	public static String LOADDATA_STATUS = "loaddatastatus";
	public static String LOADNOTIFICATIONDATA_STATUS = "loadnotificationdatastatus";
	public static String LOADMYBOOKINGLIST = "loadmyboolingist";
	public static String LOADMYACTIVIEBOOKINGLIST = "loadmyactivebookinglist";
	public static String LOADMYSTANDBYEBOOKINGLIST = "loadmystandbybookinglist";
	public static String LOADMYWORKSETTING = "loadmyworksetting";
	public static String LOADMYCABFEATURES = "loadmycabfeatures";
	public static String LOADMYDOCUMENTS = "loadmydocuments";
	public static String LOADMYCABDETAILS = "loadmycabdetails";
	public static String LOADMYLANGUAGES = "loadmylanguages";
	public static String LOADMYPROFILEDATA = "loadmyprofiledata";	
	public static String LOADBOOKINGMAINSCREEN= "loadbookingmainscreen";
	public static String LOADBURSTLIST="loadburstlist";
	public static String BURSTCROUDCOUNT ="burstcroudcount";

	public static String SCREEN_HEIGHT = "ScreenHeight";
	public static String SCREEN_WIDTH = "ScreenWidth";
	public static String CURRENTTRIPID = "currenttripid";
	public static String LOADSCREEN = "loadscreen";
	public static String GCMREGID = "rec_id";
	
	/**
	 * Has no effect beyond setting the static context.
	 */
	public SharedPref(Context c) {
		context = c;
	}

	public static SharedPreferences getPreferences() {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Creates a fresh Editor, puts one value and commits synchronously on the calling thread. The
	 * boolean result of commit is ignored, so a failed write goes unreported.
	 */
	public static void writeString(String key, String value) {
		getEditor().putString(key, value).commit();

	}

	/**
	 * Each call returns a new Editor, so changes made through it are kept only if the caller calls
	 * commit or apply on that same Editor.
	 */
	public static SharedPreferences.Editor getEditor() {
		return getPreferences().edit();
	}

	/**
	 * Returns defVal when the key is absent. Android's SharedPreferences throws ClassCastException
	 * if the key holds a non-boolean value.
	 */
	public static boolean getBoolean(String key, boolean defVal) {
		return getPreferences().getBoolean(key, defVal);

	}

}
