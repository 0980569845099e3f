/*
 * Acts as the process-wide application object. On start it installs MultiDex, stores itself as the
 * shared instance, registers for activity lifecycle events, loads the bundled fonts into static
 * Typeface fields and starts crash reporting. It also holds static helpers that screens call
 * directly: date labels and formatting, initials and capitalising for names, the device model and
 * maker, and colours picked from subscription rows read through the database helper. The colour
 * helpers cache those rows in the static colors list and pass getInstance() to the helper, so they
 * need onCreate to have run. currentActivity follows resume and destroy events so other code can
 * reach the screen in front.
 */
package com.pritarex.vendorapp.global.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.view.View;
import android.widget.TextView;

import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.ContactDetails;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.mainchatscreen.history.ChatParser;
import com.pritarex.vendorapp.podhomescreen.model.Product;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;
import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Application  extends android.app.Application implements
		android.app.Application.ActivityLifecycleCallbacks {
	/**
	 * Set once in onCreate. It is static so helpers with no Context can still reach the
	 * application.
	 */
	private static Application instance;

	/**
	 * Base fonts, null until onCreate loads them from assets; the alias fields below copy these
	 * references.
	 */
	public static Typeface  signikaBold, signikaLight, signikaSemibold,signikaRegular,pritaRexIcons,icomoonFont,podMenuFont,
			smartMessageFont,fontAwesome, robotoLight, robotoRegular, geoCalendarFont, robotoThin, varelaRoundFont;

	public static Typeface myMoneyBookFont, cogSalesFont;

	// The same fonts under the names that the screens use; set in onCreate.
	public static Typeface regularTypeface, defaultTypeface, d, textTypeface, bodyTypeface, primaryTypeface, regularFont, primaryFont, typeface, appTypeface, contactTypeface, contactListFont, listTypeface, listItemFont, nameTypeface, detailTypeface, secondaryTypeface, secondaryFont, toastTypeface, crmTypeface, statusTypeface, accentTypeface, e, k, b, labelTypeface, labelFont, lightTypeface, titleTypeface, headerFont, buttonTypeface, buttonFont, actionTypeface, subMenuTypeface, a, iconTypeface, actionIconTypeface, h, f, chatIconTypeface, listIconTypeface, muteIconTypeface, muteTypeface, pinIconTypeface, navigationIconFont, iconFont, altIconTypeface, userIconTypeface, i, brandIconTypeface, closeIconTypeface, checkIconFont, optionIconTypeface, checkBoxTypeface, checkboxTypeface, secondaryIconTypeface, buttonIconTypeface, arrowTypeface, symbolTypeface, appIconFont, appIconsFont, p, backIconTypeface, crmIconFont, crmIconTypeface, likeIconTypeface, likeTypeface, navigationIconTypeface, podIconTypeface;

	public static boolean activityVisible, appVisible, feedQueryChanged, isActivityVisible, isAppInForeground, isFilteredRequest, isInForeground, isScreenActive, isSearchActive, isSearchMode, isSocialCommentPageOn, navigationFlag, openTermsFromFeed, openedTermsFromJioJac, u;

	public boolean isReady;

	public ArrayList<Product> podItemsPrimary;
	public ArrayList<Product> podItemsSecondary;
	public ArrayList<Product> podItemsTertiary;


	/**
	 * Written only by this class's lifecycle callbacks, which Android calls on the main thread.
	 */
	public static Activity currentActivity = null;
	public static boolean isFirstRun =false;
	public  static boolean isRefreshing=false;
	public ChatParser mainChatItem;

	public static boolean isLoading =false;

	public Socket socket;

	{
		// Runs while the object is built, before attachBaseContext and onCreate. IO.socket only
		// builds the client for AppConstants.apiHost; connecting is left to callers. A malformed
		// host becomes a RuntimeException, and the application is not created.
		try {
			socket = IO.socket(AppConstants.apiHost);
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}


	/**
	 * Returns null until onCreate has run. getColorCode and getRandomColor pass this value to the
	 * database helper, so call them only after start-up.
	 */
	public static synchronized Application getInstance() {
		return instance;
	}

	/**
	 * Subscription rows cached for the colour helpers. They are loaded on first use and reloaded
	 * whenever the list is empty, so an empty table means a database read on every call.
	 */
	public static ArrayList<ContactDetails> colors;

	/**
	 * Returns the hexColour of the first row whose subscriptionTypeId equals severity, or a random
	 * row's colour if none matches. With rows of type 3, 5 and 7, severity 5 gives row 1, while
	 * severity 9 gives any of the three. Severity -1, or no rows at all, gives the fixed blue.
	 */
	public static String getColorCode(int severity){

		if (severity==-1){
			return "#03A9F4";
		}

		if (colors==null){
			colors = new VendorDatabaseHelper(getInstance(),"vendorappdb.db",null,1).getSubscriptions();
		}else {
			if (colors.size()==0){
				colors = new VendorDatabaseHelper(getInstance(),"vendorappdb.db",null,1).getSubscriptions();
			}
		}

		if (colors !=null){
			if (colors.size()>0){
				// A random index from 0 to size-1, kept only if the loop below finds no matching
				// row.
				int r= (int) (Math.random()*colors.size());
				for (int i=0;i<colors.size();i++){
					if (colors.get(i).subscriptionTypeId == severity){
						r= i;
						break;
					}
				}
				return colors.get(r).hexColour;
			}
			// scheduler color in blue
			return "#03A9F4";
		}
		// scheduler color in blue
		return "#03A9F4";

	}

    /**
     * Upper-cases only the first character and leaves the rest as is, so "samsung galaxy" becomes
     * "Samsung galaxy". Null or empty input gives an empty string.
     */
    public static String capitalize(String s) {
        if(s == null)
            return "";
        else if(s.length() == 0)
            return "";
        else {
            char first = s.charAt(0);
            if(Character.isUpperCase(first))
                return s;
            else
                return Character.toUpperCase(first) + s.substring(1);
        }
    }
	/**
	 * Expects MM/dd/yyyy HH:mm:ss in 24-hour time and writes "- Today -", "- Yesterday -" or the
	 * weekday, such as "- Sunday -" for 11/20/2016 when that day is neither. An empty string hides
	 * the view. A string that fails to parse leaves the view unchanged.
	 */
	public static void setDateLabel(String dateString, TextView labelTextView) {
		boolean isToday=false;
		// Creating Date Label
		AppConstants.logDebug("scroll date",dateString);
		SimpleDateFormat dateFormatWithTime = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa");
		String timeNow = dateFormatWithTime.format(new Date());

		// Yesterday's date for the check below. Only its year and day of year are compared, so its
		// time of day does not matter.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -1);

		if (dateString.equals("")){
			labelTextView.setVisibility(View.GONE);
		}else {
			try {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"MM/dd/yyyy HH:mm:ss");
				Date entryDate = simpleDateFormat.parse(dateString);
				String date = dateFormatWithTime.format(entryDate);
				Calendar c = Calendar.getInstance();
				c.setTime(entryDate);

				// Both dates pass through the same format, and only year, month and day are
				// compared, so the time of day never affects the Today check.
				Date currentDate = dateFormatWithTime.parse(timeNow);
				Date dynamicDate = dateFormatWithTime.parse(date);
				if (currentDate.getYear() == dynamicDate.getYear() &&  currentDate.getDate() == dynamicDate.getDate() && currentDate.getMonth()  == dynamicDate.getMonth()
						) {
					isToday = true;
				}else{
					isToday=false;
				}

				if (isToday){
					labelTextView.setVisibility(View.VISIBLE);
					labelTextView.setText("- Today -");
				}else{
					// Comparing the year together with the day of year makes 31 December count as
					// yesterday when today is 1 January.
					if (c.get(Calendar.YEAR) == cal.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR) ){
						labelTextView.setVisibility(View.VISIBLE);
						labelTextView.setText("- Yesterday -");
					}else{
						labelTextView.setVisibility(View.VISIBLE);
						labelTextView.setText("- "+Application.getDayOfWeek(dateString)+" -");
					}
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

	}


	public static String getDeviceModel() {
		String deviceModel = "";

		deviceModel = android.os.Build.MODEL;

		return capitalize(deviceModel);
	}

	/**
	 * Every character outside ASCII letters and digits becomes 'A', so "o'neil" becomes "oAneil"
	 * and the length stays the same.
	 */
	public static String sanitizeName(String name) {
		return name.replaceAll("[^a-zA-Z0-9]","A");
	}

	/**
	 * Shows "2016-11-20 14:05:00" as "Nov 20 2016 at 02:05 PM"; on a parse failure it shows the
	 * raw string. Setting the default locale here changes it for the whole process, not just for
	 * this call.
	 */
	public static void setFormattedDate(String date, TextView view) {
		Locale locale = new Locale("en", "us");
		Locale.setDefault(locale);
		DateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
		DateFormat AP = new SimpleDateFormat("MMM dd yyyy", locale);
		DateFormat HT = new SimpleDateFormat("hh:mm a", locale);
		Date stringDate = null;
		try {
			stringDate = FORMAT.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			view.setText(date);
			return;
		}
		view.setText(AP.format(stringDate) + " at "
				+ HT.format(stringDate));
	}

	public static String getDeviceManufacturer() {
		String deviceManufacturer = "";

		deviceManufacturer = android.os.Build.MANUFACTURER;

		return capitalize(deviceManufacturer);
	}

	/**
	 * Takes the first character of up to two words, skipping empty pieces, "&" and "and" in any
	 * case, so "Tom and Jerry Inc" gives "TJ". Each kept word is sanitised first, so a word that
	 * starts with a symbol gives 'A'. An empty name gives an empty string.
	 */
	public static String getInitials(String name) {
		String[] words = name.split("\\s+");
		String initial = "";
		int i = 0;
		for (String word : words) {
			if(word.isEmpty() || word.equals("&") || word.trim().toLowerCase().equals("and")){
				// do nothing
			}else{
				i++;
				initial += sanitizeName(word).substring(0, 1);
			}
			// Checked after every word, but i grows only on kept words, so the loop stops right
			// after the second initial.
			if (i == 2) {
				break;
			}
		}
		return initial.toUpperCase();
	}

	/**
	 * Loads the cache the same way as getColorCode, then returns a random row's colour, or blue
	 * when there are no rows.
	 */
	public static String getRandomColor(){
		if (colors==null){
			colors = new VendorDatabaseHelper(getInstance(),"vendorappdb.db",null,1).getSubscriptions();
		}else {
			if (colors.size()==0){
				colors = new VendorDatabaseHelper(getInstance(),"vendorappdb.db",null,1).getSubscriptions();
			}
		}
		if (colors !=null){
			if (colors.size()>0){
				int r= (int) (Math.random()*colors.size());
				return colors.get(r).hexColour;
			}
			// scheduler color in blue
			return "#03A9F4";
		}
		// scheduler color in blue
		return "#03A9F4";

	}

	/**
	 * gets the day of week using the given date
	 * @param date in format 11/20/2016
	 */
	public static String getDayOfWeek(String date){
		// The single M also accepts two-digit months, and parse reads only the date, so the full
		// "11/20/2016 14:05:09" from setDateLabel is accepted and the time is ignored.
		SimpleDateFormat formatter = new SimpleDateFormat ("M/dd/yyyy");
		Date dynamicDate = null;
		try {
			dynamicDate = formatter.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Calendar calDynamic = Calendar.getInstance();
		calDynamic.setTime(dynamicDate);

		String[] weekDays = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };

		// Day of week starts with sunday as 1. But for the week array it starts with 0. Thats y 1 is subtracted
		return weekDays[calDynamic.get(Calendar.DAY_OF_WEEK) -1];
	}


	/**
	 * Turns "11/20/2016 14:05:09" into "Nov 20 2016 02:05:09 PM", or returns the input unchanged
	 * if it does not parse.
	 */
	public static String formatDateTime(String date) {
		Locale locale = new Locale("en", "us");
		Locale.setDefault(locale);
		DateFormat FORMAT = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", locale);
		DateFormat AP = new SimpleDateFormat("MMM dd yyyy", locale);
		DateFormat HT = new SimpleDateFormat("hh:mm:ss aa", locale);
		Date stringDate = null;
		try {
			stringDate = FORMAT.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return date;
		}
		return AP.format(stringDate) + " " + HT.format(stringDate);
	}

	/**
	 * Takes the same input as formatDateTime and gives "20 Nov, 2016 | 02:05 PM" for the same
	 * example.
	 */
	public static String formatDateAndTime(String date) {
		Locale locale = new Locale("en", "us");
		Locale.setDefault(locale);
		DateFormat FORMAT = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", locale);

		DateFormat AP = new SimpleDateFormat("dd MMM, yyyy", locale);
		DateFormat HT = new SimpleDateFormat("hh:mm aa", locale);
		Date stringDate = null;
		try {
			stringDate = FORMAT.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return date;
		}
		return AP.format(stringDate) + " | " + HT.format(stringDate);
	}
	/**
	 * Each of these returns exactly what its target returns, so getDefaultUserImage gives a hex
	 * colour and getUserUniqueId gives initials.
	 */
	public static String getAvatarColor() { return getRandomColor(); }
	public static String getAvatarColour() { return getRandomColor(); }
	public static String getDefaultUserImage() { return getRandomColor(); }
	public static String getNameIcon(String name) { return getInitials(name); }
	public static String getAvatarText(String name) { return getInitials(name); }
	public static String getIconText(String name) { return getInitials(name); }
	public static String getUserUniqueId(String name) { return getInitials(name); }
	public static String getMobileModel() { return getDeviceModel(); }
	public static String getMobileBrand() { return getDeviceManufacturer(); }
	public static String formatName(String name) { return capitalize(name); }
	public static void setDateText(String date, TextView view) { setFormattedDate(date, view); }
	public static void setTimeText(String date, TextView view) { setFormattedDate(date, view); }

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

	}

	@Override
	public void onActivityStarted(Activity activity) {

	}

	@Override
	public void onActivityResumed(Activity activity) {
		// Set on resume and cleared when that activity is destroyed. It keeps pointing at the last
		// resumed activity after that activity pauses.
		currentActivity = activity;
	}

	@Override
	public void onActivityPaused(Activity activity) {

	}

	@Override
	public void onActivityStopped(Activity activity) {

	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	/**
	 * Clears the reference only when the destroyed activity is the one stored. If A resumes, then
	 * B resumes, and A is then destroyed, currentActivity stays B.
	 */
	@Override
	public void onActivityDestroyed(Activity activity) {
		if (currentActivity == activity) {
			currentActivity = null;
		}
	}

	/**
	 * instance is set first so getInstance works for anything called later in this method. The
	 * start_date preference is rewritten on every launch.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		AppConstants.configureEnvironment();
		registerActivityLifecycleCallbacks(this);
		PreferenceUtils.saveString(this, "start_date","01/01/2016");

		if(PreferenceUtils.getInt2(this,"app_force_update_dialog_count",0)==0)
		{
			PreferenceUtils.saveInt(this, "app_force_update_dialog_count",0);
		}

		isReady = false;
		// Every asset load must come before the alias assignments below, because those copy the
		// references loaded here.
		signikaBold= Typeface.createFromAsset(getAssets(),"Signika-Bold.otf");
		signikaLight= Typeface.createFromAsset(getAssets(),"Signika-Light.otf");
		signikaSemibold= Typeface.createFromAsset(getAssets(),"Signika-Semibold.otf");
		signikaRegular= Typeface.createFromAsset(getAssets(),"Signika-Regular.otf");
		fontAwesome = Typeface.createFromAsset(getAssets(),"fontawesome-webfont.ttf");
		pritaRexIcons = Typeface.createFromAsset(getAssets(),"PritaRexIcons.ttf");
		icomoonFont = Typeface.createFromAsset(getAssets(),"icomoon.ttf");
		smartMessageFont = Typeface.createFromAsset(getAssets(),"smart-meesage.ttf");
		varelaRoundFont = Typeface.createFromAsset(getAssets(),"varelaround_regular.ttf");
		myMoneyBookFont = Typeface.createFromAsset(getAssets(),"my_money_book.ttf");
		robotoLight = Typeface.createFromAsset(getAssets(),"roboto_light.ttf");
		robotoRegular = Typeface.createFromAsset(getAssets(),"roboto_regular.ttf");
		robotoThin = Typeface.createFromAsset(getAssets(),"roboto_thin.ttf");
		geoCalendarFont = Typeface.createFromAsset(getAssets(),"geo_calendar.ttf");
		cogSalesFont = Typeface.createFromAsset(getAssets(),"COG-Sales.ttf");
		podMenuFont = Typeface.createFromAsset(getAssets(),"podmenufont.ttf");
		regularTypeface = defaultTypeface = d = textTypeface = bodyTypeface = primaryTypeface = regularFont = primaryFont = typeface = appTypeface = contactTypeface = contactListFont = listTypeface = listItemFont = nameTypeface = detailTypeface = secondaryTypeface = secondaryFont = toastTypeface = crmTypeface = statusTypeface = accentTypeface = e = k = signikaRegular;
		b = labelTypeface = labelFont = lightTypeface = signikaLight;
		titleTypeface = headerFont = buttonTypeface = buttonFont = actionTypeface = subMenuTypeface = signikaSemibold;
		a = signikaBold;
		iconTypeface = actionIconTypeface = h = f = chatIconTypeface = listIconTypeface = muteIconTypeface = muteTypeface = pinIconTypeface = navigationIconFont = smartMessageFont;
		iconFont = altIconTypeface = userIconTypeface = icomoonFont;
		i = brandIconTypeface = closeIconTypeface = checkIconFont = optionIconTypeface = checkBoxTypeface = checkboxTypeface = secondaryIconTypeface = buttonIconTypeface = arrowTypeface = symbolTypeface = appIconFont = appIconsFont = fontAwesome;
		p = backIconTypeface = crmIconFont = crmIconTypeface = cogSalesFont;
		likeIconTypeface = likeTypeface = pritaRexIcons;
		navigationIconTypeface = geoCalendarFont;
		podIconTypeface = podMenuFont;
		Fabric.with(this, new Crashlytics());

	}
}
