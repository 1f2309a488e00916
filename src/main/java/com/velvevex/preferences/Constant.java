/*
 * Holds app-wide mutable static state shared between screens: web service endpoint URLs, login and
 * social profile fields, location codes, cached server lists and JSON responses, screen size, and
 * share texts. Every endpoint field is built when the class first initializes by appending a path
 * to baseurl, so the URLs reflect whatever baseurl held at that moment. Reassigning baseurl later
 * leaves all derived endpoints unchanged unless each is reassigned too. None of the fields are
 * final or synchronized, so any class can overwrite them, and the last write wins.
 */
package com.velvevex.preferences;

import org.json.JSONObject;

public class Constant {

	public static String linkedIn_contacts_con;

	/**
	 * The count is kept as text and starts as "0", so callers that do arithmetic must parse it
	 * first.
	 */
	public static String badge_count = "0";

	/**
	 * Starts as "home" and is a free-form marker compared as a string, so assigned values must
	 * match the exact spelling the readers test for.
	 */
	public static String nav_from = "home" ;

	/**
	 * Starts at 1 rather than 0.
	 */
	public static int loginscreen_count = 1 ; 

	public static String facebook_friends ="";

	/**
	 * Each array starts with two empty strings, so code reading index 0 or 1 gets "" instead of
	 * null before any location is stored.
	 */
	public static String[] PreBookingPickUpLocationLatLong = new String[] {"",""};
	public static String[] PreBookingDropLocationLatLong = new String[] {"",""};
	public static String[] WorkInLatLong = new String[] {"",""};
	public static String[] BurstLocationLatLong = new String[] {"",""};
	public static String[] PassengernLatLong = new String[] {"",""};

	/**
	 * Read once at class initialization: if the "taxi.baseurl" system property is set it wins,
	 * otherwise the default is used. The value must end with a slash because every endpoint below
	 * appends its path with no separator. Static fields initialize in textual order, so this line
	 * has to stay above all the concatenations that use it.
	 */
	public static String baseurl = System.getProperty("taxi.baseurl", "https://www.company.example/taxi/webserviceDriver/");
	public static String otpverify                 = baseurl + "otp_for_verification";
	public static String mobycustomerverify        = baseurl + "moby_customer_verification";
	public static String createNewPassenger        = baseurl + "create_new_passenger";
	public static String resendotp                 = baseurl + "resendotp";
	public static String registration              = baseurl + "registration";
	public static String checkidwithbackend        = baseurl + "checkfbmailid";
	public static String updatefacebookfriends     = baseurl + "update_facebookfriends";
	public static String fbregistration            = baseurl + "fbregistration";
	/**
	 * Differs from forgot_password further down, which appends a different path, so the two fields
	 * reach separate endpoints.
	 */
	public static String forgotpassword            = baseurl + "forgotpwd";
	public static String getDestinationJourneyList = baseurl + "destination_search";
	public static String checkgmailidwithbackend   = baseurl + "checkgplus";
	public static String gmailregistration         = baseurl + "googleregistration";
	public static String checktwitteridwithbackend = baseurl + "checktwitter";
	public static String twitterregistration       = baseurl + "twitterregistration";
	public static String login                     = baseurl + "login";
	public static String getDocuments                     = baseurl + "getDocuments";
	public static String getCabFeatures                 = baseurl + "getCabFeatures";
	public static String saveCabFeatures  = baseurl + "saveCabFeatures";
	public static String getCabDetails  = baseurl + "getCabDetails";
	/**
	 * The field name says save, but the path appended is editCabDetails.
	 */
	public static String saveCabDetails  = baseurl + "editCabDetails";
	public static String getLanguages  = baseurl + "getLanguages";
	public static String saveLanguages  = baseurl + "saveLanguages";
	public static String getWorkingSettings  = baseurl + "getWorkSetting";
	public static String saveWorkSettings  = baseurl + "saveWorkSetting";
	public static String sentverificationcode  = baseurl + "sentVerificationCode";

	public static String feedback  = baseurl + "feedback";

	public static String signout  = baseurl + "sign_out";

	public static String unlink  = baseurl + "unlink_friends";

	public static String deactivate  = baseurl + "deactivate_user";
	public static String forgot_password  = baseurl + "forgot_password";

	public static String send_request  = baseurl + "send_request"; 
	public static String fav_traporter  = baseurl +"favorite";
	/**
	 * Both this field and getProfileDetails append the same path, so they hold equal URLs.
	 */
	public static String profile_details  = baseurl + "profile_details"; 
	public static String getProfileDetails  = baseurl + "profile_details";
	public static String getTrustBadgesDetails  = baseurl + "trustbadges_details";
	public static String edit_profile  = baseurl + "edit_profile"; 
	public static String upload_documents = baseurl +"upload_documents";
	public static String addBurst = baseurl +"addburst";
	public static String getBurstList = baseurl +"getburst";
	public static String getPostJourney = baseurl + "mypostandsendjourney";
	public static String getSentRequest = baseurl + "getSentRequest";
	public static String getChangeRequestStatus = baseurl + "ChangeRequestStatus";
	public static String deleteRequest = baseurl + "delete_request";

	public static String booking_history = baseurl + "getmytrips";
	public static String sendCopyToPassenger = baseurl+"sendCopyToPassenger";
	public static String getJobAlerts = baseurl+"getjobalerts";
	public static String getActiveBookings = baseurl+"getactivebookings";
	public static String getMyStandByBookings = baseurl+"getMyStandByBookings";
	/**
	 * The field name and the appended path differ; search for the path text, not the field name,
	 * when matching server routes.
	 */
	public static String getMyUpCommingTrip = baseurl+"getDriverUpcomingTrips";
	public static String acceptPrebookingRequest= baseurl + "accept_prebookingrequest";
	public static String cancelStandByPrebookingRequest= baseurl + "cancel_standbyprebookingrequest";

	public static String change_password = baseurl + "change_password";
	/**
	 * A string flag, not an endpoint, with "MyPostRequests" as its initial value.
	 */
	public static String myActivityFlag = "MyPostRequests"; 

	public static String copy_main_store = baseurl+"copy_main_store";
	public static String getRequestTrip = baseurl+"getRequestTrip";
	public static String getCurrentTrip = baseurl+"getCurrentTripStatus";
	/**
	 * The accept action maps to a push-notification path on the server, not to an accept-named
	 * route.
	 */
	public static String acceptJob = baseurl+"pushNotificationAcceptRequestToPass";
	public static String rejectJob = baseurl + "RejectTripRequest";
	public static String cancelJob = baseurl+"CancelTripRequest";
	public static String updateJob = baseurl + "updatetripstatus";
	public static String updateDestination = baseurl + "updateDestination";
	/**
	 * Duty status updates go to the update_higher_status path.
	 */
	public static String updateDutyStatus = baseurl + "update_higher_status";
	public static String updateLocation = baseurl + "updateLocation";
	public static String updateBurstStatus = baseurl + "updateBurstStatus";
	public static String confirmFare = baseurl + "confirmfare";
	public static String ratePassenger = baseurl + "ratepassenger";
	public static String pushPassengerRequest = baseurl+"pushPassengerRequest";
	/**
	 * Both dimensions stay 0 until some code assigns them. SharedPref defines ScreenHeight and
	 * ScreenWidth keys that can persist the same values.
	 */
	public static int Screen_height = 0;
	public static int Screen_width = 0;

	public static String getStatus = baseurl + "getStatus"; 
	public static String checkFacebookId = baseurl + "checkFacebookId"; 
	public static String updateFacebookid = baseurl + "updateFacebookid"; 
	public static String getjourney_details = baseurl + "getjourney_details"; 
	public static String getRequestDetails = baseurl + "getRequestDetails";
	public static String edit_journey = baseurl + "edit_journey"; 
	public static String edit_request = baseurl + "edit_request";
	public static String deleteJourney = baseurl + "delete_journey"; 
	public static String postJourny = baseurl + "postjourney"; 
	public static String postRequest = baseurl + "postrequest"; 
	public static String getJourneyList = baseurl + "getlistjourney";
	public static String getSearch = baseurl + "search_request";
	public static String getNotifications = baseurl + "getNotification";
	public static String getReceivedReferences = baseurl + "reference_recieve"; 
	public static String getGivenReferences = baseurl + "reference_given_details"; 
	public static String sendRequestReference = baseurl + "request_reference"; 
	public static String changeReferenceStatus= baseurl + "ChangeReferenceStatus";
	public static String deleteReference= baseurl + "delete_reference";
	public static String edit_add_Reference= baseurl + "edit_reference";
	public static String linkedin_contacts= baseurl + "linkedin_contacts";
	public static String favorite_list= baseurl + "favorite_list";

	/**
	 * These share texts are non-final statics, so a screen can replace them at runtime for every
	 * later reader.
	 */
	public static String shareSubject = "Baggo- earn while you travel. Awesome free app!";
	public static String shareURL = "http://www.baggo.example/home";
	public static String shareTwitterMessage = "Download Baggo - #earn while you #travel app & make use of excess #baggage space www.baggo.example #earnwhileyoutravel";

	/**
	 * Built from joined literals with "\n" breaks, giving a greeting line, a blank line, the body
	 * lines, and a closing "Best," line at the end.
	 */
	public static String shareBody = "Hi,\n\nCheck out Baggo- earn while you travel app at www.baggo.example\n"+
			"Download this free app and make use of your excess baggage space available with you.\n"+"Highly recommended!\n\n"+"Best,";

	public static String shareMessageBody = "Download Baggo - earn while you travel app & make use of excess baggage space available with you. www.baggo.example";

	public static String currentTabId ="";

	/**
	 * Uses the string "N" rather than a boolean, so checks must compare text.
	 */
	public static String twitterlogin="N";
	public static String myProfilePicture = "" ;
	public static String UserId = "";
	public static String Destination = ""; 
	public static String FBId = ""; 
	public static boolean MeScreenFlag = false;

	public static String FBFIRSTNAME ="";
	public static String FBLASTNAME ="";
	public static String FBGENDER  ="";
	public static String FBMOBILE="";
	public static String FBEMAIL ="";

	/**
	 * Empty until assigned.
	 */
	public static String LocationNull="";

	/**
	 * Two parallel sets of location fields exist, plain ones and Search-prefixed ones, so the
	 * search flow can keep its own from/to values without overwriting the other flow's.
	 */
	public static String fromLocationCode = "";
	public static String toLocationCode = "";
	public static String SearchfromLocationCode = "";
	public static String SearchtoLocationCode = "";
	public static String fromLocationlatlong="";
	public static String toLocationlatlong="";
	public static String SearchfromLocationlatlong="";
	public static String SearchtoLocationlatlong="";

	/**
	 * String flags that start empty, like the location codes above, with separate Search copies
	 * for the search flow.
	 */
	public static String use_map_from_flag="";
	public static String use_map_to_flag="";
	public static String Searchuse_map_from_flag="";
	public static String Searchuse_map_to_flag="";

	/**
	 * Stays null until a response is stored, so readers must null-check before calling getString
	 * or similar methods.
	 */
	public static JSONObject myFavoriteJsonObject = null ; 
	public static JSONObject myProfileJsonObject = null ; 

	/**
	 * Each two-dimensional list cache starts null, not empty, so a null check is how callers tell
	 * that nothing has been loaded yet.
	 */
	public static String[][] notificationList = null;
	public static String[][] myJourneyList = null;
	public static String[][] mySentRequestList = null;
	public static String[][] myFavoriteList = null;
	public static String[][] BookingHistoryArray = null;
	public static String[][] JobAlertArray = null;
	public static String[][] ActiveBookingsArray = null;
	public static String[][] StandByArray = null;
	public static String[][] BurstListArray = null;


	/**
	 * JSON caches for the driver's work settings, cab data, documents and languages, each null
	 * until filled.
	 */
	public static JSONObject jsonObjectWorkSetting = null;
	public static JSONObject jsonObjectCabFeatures = null;
	public static JSONObject jsonObjectDocuments = null;
	public static JSONObject jsonObjectCabDetails = null;
	public static JSONObject jsonObjectLanguages = null;

	public static String[][] homejournyList = null;
	public static String[][] contactList = null;

	public static String TwitterId = ""; 

	public static String LoginFlag="";
	public static String TWITTER_REUEST_TOKEN = "";

	public static  String LIKE_REQUEST_ID = "";
	public static  String UNLIKE_REQUEST_ID = "";

	/** The variable to store sender id */
	public static String Sender_Id = "YOUR_GCM_SENDER_ID";
	/**
	 * Empty until assigned.
	 */
	public static String registrationId="";
	/**
	 * Starts true.
	 */
	public static boolean displayTab=true;

	/**
	 * Holds 23 entries and "Portuguese" appears twice, at index 3 and index 17, so a picker built
	 * from it shows that name twice while index-based lookups still tell the two positions apart.
	 */
	public static String[] languageArray = { "English", "Kirundi","Arabic"
		, "Portuguese", "Dutch", "Estonian", "Finnish", "French", "German",
		"Greek", "Hungarian", "Irish", "Italian", "Latvian", "Lithuanian",
		"Maltese", "Polish", "Portuguese", "Romanian", "Slovak", "Slovenian",
		"Spanish", "Swedish"};

	/**
	 * Another "N"-valued text flag, compared as a string rather than as a boolean.
	 */
	public static String after_reg = "N";

}
