/*
 * Gathers process-wide settings and stateless helpers. A static initializer calls
 * configureEnvironment when the class loads, so every URL field is set before other code can read
 * it; calling configureEnvironment again after changing the system properties rebuilds them all.
 * The other methods stand alone: formatting and parsing of dates, numbers and file types, view and
 * keyboard helpers, bitmap decoding, alarm reminders keyed by task id, preference access and
 * notification payload parsing. The public mutable statics (flags, URLs and the shared date
 * formats) are shared by every caller in the process.
 */
package com.pritarex.vendorapp.global.util;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.ecc.BuildConfig;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App-wide settings and small helpers. Every server address is built from the build's settings
 * (BuildConfig.BACKEND_HOST/BACKEND_PORT/CHAT_PORT, overridable by the system properties
 * "backend.host", "backend.port" and "chat.port") by configureEnvironment.
 */
public class AppConstants {

    private static final String TAG = "AppConstants";

    // Server addresses (set by configureEnvironment).
    public static String domainUrl;
    public static String apiBaseUrl;
    public static String apiHost;
    public static String productOfTheDayUrl;
    public static String amazonCalculatorUrl;
    public static String shareUrl;
    public static String tinyUrl;
    public static String termsUrl;
    public static String registrationUrl;
    /** Without scheme: compared with loaded URLs after their "http://" is stripped. */
    public static String registration3Url;
    /**
     * Also built without a scheme, like registration3Url.
     */
    public static String globalJioDomain;
    public static String socialGroupPostsUrl;
    public static String socialGroupPostUrl;
    public static String socialPostCommentsUrl;
    public static String socialPostLikeUsersUrl;
    public static String deleteSocialPostUrl;
    public static String deleteSocialCommentUrl;

    static {
        // Static initializers run top to bottom, so this runs before the constants and colour
        // table below are set; configureEnvironment uses none of them.
        configureEnvironment();
    }

    // Request and result codes.
    public static final int REQUEST_ASSIGN_MEMBERS = 101;
    public static final int REQUEST_CC_MEMBERS = 102;
    public static final int shortDelayMillis = 103;
    public static final int longDelayMillis = 104;
    public static final int retryDelay = 105;
    public static final int uiState = 106;
    public static final int RESULT_FETCH_SUCCESS = 3;
    public static final Integer pageLimit = RESULT_FETCH_SUCCESS;
    public static final int RESULT_NO_BROCHURES = 10;
    public static final Integer resultNotFound = RESULT_NO_BROCHURES;
    public static final int RESULT_UPLOAD_SUCCESS = 3;
    public static final Integer requestTimeoutTries = RESULT_UPLOAD_SUCCESS;
    public static final int batchSize = 7;
    public static final int retryLimit = 8;
    public static final int maxAttempts = 9;

    // Texts.
    public static final String connectionErrorTitle = "Connection Error";
    public static final String processingErrorTitle = "Processing Error";
    public static final String processingWaitMessage = "Please wait while we process your request...";
    public static final String transactionFailedMessage = "Your transaction has failed. Please try again.";
    public static final String membershipUpgradeMessage = "Register as a member to use this feature.";
    public static String shareAppText;

    // State flags.
    public static boolean syncInProgress = false;
    public static boolean mockLocationCheckEnabled = false;
    public static boolean lorlaRelEnabled = false;

    // Formats.
    public static final DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * SimpleDateFormat keeps parse and format state inside the instance, so these shared formats
     * must not be used by two threads at once.
     */
    public static final DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
    public static final DateFormat dateTimeFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);

    private static final String[] COLOR_CODES = {"#F44336", "#E91E63", "#9C27B0", "#673AB7", "#3F51B5",
            "#2196F3", "#009688", "#4CAF50", "#FF9800", "#FF5722", "#795548", "#607D8B"};
    /**
     * Same order as COLOR_CODES; the static block below parses each code once into an int colour.
     */
    public static final int[] colorPalette = new int[COLOR_CODES.length];

    static {
        for (int i = 0; i < COLOR_CODES.length; i++) {
            colorPalette[i] = Color.parseColor(COLOR_CODES[i]);
        }
    }

    /**
     * One shared generator, so repeated picks do not reseed.
     */
    private static final Random random = new Random();

    /** Date patterns that the server and the screens use, tried in order by parseAny. */
    private static final String[] DATE_PATTERNS = {"MM/dd/yyyy hh:mm:ss a", "MM/dd/yyyy HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy", "yyyy-MM-dd", "dd/MM/yyyy", "dd MMM yy"};

    /** Builds every server address from the build settings. */
    public static void configureEnvironment() {
        // A system property, when set, wins over the build setting; the ports are taken as text
        // and joined unchanged.
        String host = System.getProperty("backend.host", BuildConfig.BACKEND_HOST);
        String port = System.getProperty("backend.port", String.valueOf(BuildConfig.BACKEND_PORT));
        String chatPort = System.getProperty("chat.port", String.valueOf(BuildConfig.CHAT_PORT));
        String server = host + ":" + port + "/";
        domainUrl = "http://" + server;
        apiBaseUrl = domainUrl + "api/";
        // The chat address uses the separate chat port and has no trailing slash.
        apiHost = "http://" + host + ":" + chatPort;
        productOfTheDayUrl = domainUrl + "pod/";
        amazonCalculatorUrl = domainUrl + "ecc/";
        shareUrl = domainUrl + "share/";
        tinyUrl = domainUrl + "app";
        termsUrl = domainUrl + "web/terms";
        registrationUrl = domainUrl + "web/JioJac/Register";
        registration3Url = server + "web/JioJac/Register3";
        globalJioDomain = server + "web/JioJac/Done";
        // These are String.format templates: the %s slots are filled in the order of the query
        // keys, here page, size, groupId and userId.
        socialGroupPostsUrl = domainUrl + "social/GroupPosts?page=%s&size=%s&groupId=%s&userId=%s";
        socialGroupPostUrl = domainUrl + "social/GroupPost?groupId=%s&page=%s";
        socialPostCommentsUrl = domainUrl + "social/PostComments?postId=%s&page=%s&size=%s";
        socialPostLikeUsersUrl = domainUrl + "social/PostLikeUsers?postId=%s&userId=%s";
        deleteSocialPostUrl = domainUrl + "social/DeletePost?postId=%s";
        deleteSocialCommentUrl = domainUrl + "social/DeleteComment?commentId=%s";
        // Built last, because it embeds tinyUrl, which must already hold this environment's value.
        shareAppText = "Join me on the app: " + tinyUrl;
    }

    // ---- logging ----

    public static void logDebug(String tag, String message) {
        // String.valueOf turns a null tag or message into the text null, so Log never receives
        // null.
        Log.d(String.valueOf(tag), String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.i(String.valueOf(tag), String.valueOf(message));
    }

    public static void d(String tag, String message) {
        logDebug(tag, message);
    }

    public static void logError(String tag, String message, Throwable error) {
        Log.e(String.valueOf(tag), String.valueOf(message), error);
    }

    // ---- keyboard, views ----

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null view or a missing input service does nothing.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context context, View view) {
        // Focus comes first, because the keyboard attaches to the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static int dpToPx(Context context, float dp) {
        // The cast truncates: 4 dp at density 2.625 is 10.5 and becomes 10.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** Rounded button with the given fill and text colour. */
    public static void styleButton(Button button, int backgroundColor, int textColor, Context context) {
        // A fresh drawable per call, so buttons do not share one background.
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(dpToPx(context, 4));
        shape.setColor(backgroundColor);
        button.setBackground(shape);
        button.setTextColor(textColor);
    }

    public static void configureWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser app.
        webView.setWebViewClient(new WebViewClient());
    }

    /** A long snackbar on the given view; the caller shows it. */
    public static Snackbar showSnackbar(Context context, View view, String message) {
        // The context is unused, and the snackbar is only built, not shown.
        return Snackbar.make(view, message, Snackbar.LENGTH_LONG);
    }

    // ---- colours ----

    public static String randomSubscriptionColor(Context context) {
        // A uniform pick over the 12 codes; the context is ignored, and randomCrmSubscriptionColor
        // and getColorCode return the same kind of pick.
        return COLOR_CODES[random.nextInt(COLOR_CODES.length)];
    }

    public static String randomCrmSubscriptionColor(Context context) {
        return randomSubscriptionColor(context);
    }

    public static String getColorCode(Context context) {
        return randomSubscriptionColor(context);
    }

    /** One colour code per poll option, in a fixed order. */
    public static String[] getPollOptionCodes(int count, Context context) {
        String[] codes = new String[count];
        for (int i = 0; i < count; i++) {
            // Cycles through the 12 codes: count 14 gives codes 0 to 11 and then 0 and 1 again,
            // while count 0 gives an empty array.
            codes[i] = COLOR_CODES[i % COLOR_CODES.length];
        }
        return codes;
    }

    // ---- file types ----

    /** The extension from the last '.' with its dot ("files/report.pdf" gives ".pdf"), or "" without a dot. */
    public static String dotExtension(String path) {
        int dot = path.lastIndexOf('.');
        // Takes everything from the last dot, so archive.tar.gz gives .gz.
        return dot < 0 ? "" : path.substring(dot);
    }

    private static String extensionOf(String nameOrExtension) {
        // Null becomes empty text; the part after the last dot is kept and lowercased, so
        // Report.PDF and pdf both give pdf.
        String ext = nameOrExtension == null ? "" : nameOrExtension;
        int dot = ext.lastIndexOf('.');
        if (dot >= 0) ext = ext.substring(dot + 1);
        return ext.toLowerCase(Locale.US);
    }

    /** Short label for a file extension (".pdf" or "pdf" gives "PDF"). */
    public static String getFileTypeLabel(String extension, Context context) {
        String ext = extensionOf(extension);
        // Only these three formats are shortened; everything else is just uppercased, so jpeg
        // gives JPEG.
        if (ext.equals("docx")) return "DOC";
        if (ext.equals("xlsx")) return "XLS";
        if (ext.equals("pptx")) return "PPT";
        return ext.toUpperCase(Locale.US);
    }

    public static String getFileIcon(String extension, Context context) {
        return getFileTypeLabel(extension, context);
    }

    public static String getDocumentIcon(String extension, Context context) {
        return getFileTypeLabel(extension, context);
    }

    public static int getFileColor(String extension, Context context) {
        String ext = extensionOf(extension);
        if (ext.equals("pdf")) return Color.parseColor("#D32F2F");
        // The prefix checks cover both forms of a name: doc and docx are blue, xls and xlsx green,
        // ppt and pptx orange, and anything unmatched is grey.
        if (ext.startsWith("doc") || ext.equals("txt") || ext.equals("rtf")) return Color.parseColor("#1976D2");
        if (ext.startsWith("xls") || ext.equals("csv")) return Color.parseColor("#388E3C");
        if (ext.startsWith("ppt")) return Color.parseColor("#F57C00");
        return Color.parseColor("#616161");
    }

    public static int getDocumentColor(String extension, Context context) {
        return getFileColor(extension, context);
    }

    public static String getMimeType(String path) {
        // A path without a dot is looked up whole and usually finds nothing.
        String ext = extensionOf(path);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        // The wildcard lets a view intent still resolve when the type is unknown.
        return type != null ? type : "*/*";
    }

    // ---- bitmaps ----

    /** Decodes a file no larger than about width x height (power-of-two sampling). */
    public static Bitmap decodeScaledFile(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while both halved sides stay at or above the target. For 4000x3000
        // into 1000x700 the sample goes 1, 2, 4 and stops, since 500 is below 1000, so the result
        // is 1000x750. An unreadable file leaves outWidth at -1, skips the loop, and the second
        // decode returns null.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** A stored image (saved through FileStore under name), decoded at no more than the screen's size. */
    public static Bitmap loadScaledBitmap(Context context, String name) {
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The screen size is the target, so sampling never shrinks the image below it.
        return decodeScaledFile(new FileStore(context).getFilePath(name), metrics.widthPixels, metrics.heightPixels);
    }

    /** A stored image (saved through FileStore under name) at full size, or null. */
    public static Bitmap loadBitmap(Context context, String name) {
        return BitmapFactory.decodeFile(new FileStore(context).getFilePath(name));
    }

    // ---- numbers ----

    /** Indian digit grouping: "1234567.5" gives "12,34,567.5". Text that is no number comes back as is. */
    public static String formatIndianCurrency(String value) {
        // Null gives empty text.
        if (value == null) return "";
        String text = value.trim();
        String sign = "";
        // A leading minus is set aside and put back in front of the grouped digits.
        if (text.startsWith("-")) {
            sign = "-";
            text = text.substring(1);
        }
        String fraction = "";
        int dot = text.indexOf('.');
        if (dot >= 0) {
            // The fraction is kept exactly as written, dot included, and is never checked.
            fraction = text.substring(dot);
            text = text.substring(0, dot);
        }
        // Anything left that is not all digits, such as 1,234 or +5, is returned untouched and
        // untrimmed.
        if (!text.matches("\\d+")) return value;
        if (text.length() <= 3) return sign + text + fraction;
        String last3 = text.substring(text.length() - 3);
        String rest = text.substring(0, text.length() - 3);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rest.length(); i++) {
            // Left of the last three digits, commas go every two digits counted from the right:
            // rest 1234 gets a comma before index 2, giving 12,34, and then ,567 is added.
            if (i > 0 && (rest.length() - i) % 2 == 0) sb.append(',');
            sb.append(rest.charAt(i));
        }
        return sign + sb + "," + last3 + fraction;
    }

    public static double roundUp(double value) {
        return Math.ceil(value);
    }

    /** Position in a track of totalDuration for a seek bar progress of 0..100. */
    public static int scaleAmount(int progress, int totalDuration) {
        // The long product avoids int overflow: progress 100 on a 30,000,000 ms track gives
        // 3,000,000,000 before the division by 100, which is beyond int.
        return (int) ((long) progress * totalDuration / 100);
    }

    public static int progressToPosition(int progress, int totalDuration) {
        return scaleAmount(progress, totalDuration);
    }

    public static int percentage(long current, long total) {
        // A zero or negative total gives 0 instead of a division by zero; otherwise 45 of 60 gives
        // 75, truncated.
        if (total <= 0) return 0;
        return (int) (current * 100 / total);
    }

    public static boolean isValidPincode(String pincode) {
        // Exactly six digits, the first not 0.
        return pincode != null && pincode.matches("[1-9][0-9]{5}");
    }

    public static boolean isValidLength(String pincode) {
        // Only the length is checked, so any six characters pass.
        return pincode != null && pincode.length() == 6;
    }

    public static String[] splitString(String text, String separator) {
        // Pattern.quote makes the separator literal, so . or | split on themselves; split drops
        // trailing empty pieces.
        return text.split(java.util.regex.Pattern.quote(separator));
    }

    // ---- dates ----

    private static Date parseAny(String text) {
        if (text == null) return null;
        for (String pattern : DATE_PATTERNS) {
            // A new format per try; non-lenient parsing rejects a month of 13 instead of rolling
            // it over.
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            try {
                // parse reads a prefix and ignores the rest of the text, so the longer date-time
                // patterns come first; otherwise MM/dd/yyyy would match a full timestamp and drop
                // its time. A first field above 12 fails MM/dd/yyyy and falls to dd/MM/yyyy, while
                // an ambiguous one is always read month first.
                return format.parse(text.trim());
            } catch (ParseException ignored) {
            }
        }
        // No pattern fits; the callers below then return their input unchanged.
        return null;
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static Date parseDate(String text, String pattern) {
        try {
            // Unlike parseAny, this format is lenient, so out-of-range fields roll over.
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String reformatDate(String text, String fromPattern, String toPattern) {
        Date date = parseDate(text, fromPattern);
        // Unparseable text comes back as given, not as null.
        return date == null ? text : formatDate(date, toPattern);
    }

    /** "MM/dd/yyyy hh:mm:ss a" (or any known pattern) to "hh:mm a". */
    public static String formatTimeOfDay(String dateTime) {
        Date date = parseAny(dateTime);
        return date == null ? dateTime : formatDate(date, "hh:mm a");
    }

    /** Due dates as "dd MMM yyyy, hh:mm a". */
    public static String formatDisplayDate(String dateTime) {
        Date date = parseAny(dateTime);
        return date == null ? dateTime : formatDate(date, "dd MMM yyyy, hh:mm a");
    }

    public static String formatDateShort(String dateText) {
        Date date = parseAny(dateText);
        return date == null ? dateText : formatDate(date, "dd MMM yy");
    }

    public static String toSlashDate(String dateText) {
        Date date = parseAny(dateText);
        return date == null ? dateText : formatDate(date, "dd/MM/yyyy");
    }

    /** Month/day/year without leading zeros, the form the money book's entry screen stores. */
    public static String toShortSlashDate(String dateText) {
        Date date = parseAny(dateText);
        return date == null ? dateText : formatDate(date, "M/d/yyyy");
    }

    public static String formatTime12h(int hourOfDay, int minute) {
        // Only hour and minute come from the caller, so 14 and 5 give 02:05 PM.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c.set(Calendar.MINUTE, minute);
        return formatDate(c.getTime(), "hh:mm a");
    }

    /** The date days before the given one, in dateFormat. */
    public static String formatDaysAgo(Date date, int days) {
        Calendar c = Calendar.getInstance();
        // Calendar arithmetic rolls across month and year ends.
        c.setTime(date);
        c.add(Calendar.DAY_OF_MONTH, -days);
        return dateFormat.format(c.getTime());
    }

    public static String toIsoUtc(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        // The literal Z is correct only because the formatter is set to UTC here.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /** Whole days from the second time to the first, rounded down (negative once the first is earlier). */
    public static long daysBetweenMillis(long laterMillis, long earlierMillis) {
        // floorDiv rounds toward minus infinity: 36 hours gives 1, and minus one hour gives -1,
        // where plain division would give 0.
        return Math.floorDiv(laterMillis - earlierMillis, 24L * 60 * 60 * 1000);
    }

    /**
     * Days between a task's end date and its completion ("complete") or today (any other status):
     * negative when it was finished or is still open after the end date.
     */
    public static long daysBetweenDates(String endDate, String status, String completedDate) {
        Date end = parseAny(endDate);
        // Status is compared ignoring case; any other status measures against the current time.
        Date other = "complete".equalsIgnoreCase(status) ? parseAny(completedDate) : new Date();
        // An unreadable date on either side gives 0, the same result as the same day.
        if (end == null || other == null) return 0;
        return daysBetweenMillis(end.getTime(), other.getTime());
    }

    /** "2 hrs 5 mins" between two times. */
    public static String durationBetween(String start, String end) {
        Date from = parseAny(start);
        Date to = parseAny(end);
        if (from == null || to == null) return "";
        // An end before the start clamps to 0; 125 minutes gives 2 hrs 5 mins.
        long minutes = Math.max(0, (to.getTime() - from.getTime()) / 60000);
        return (minutes / 60) + " hrs " + (minutes % 60) + " mins";
    }

    /** Milliseconds as "m:ss" (or "h:mm:ss"). */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        // 65,000 ms gives 1:05 and 3,725,000 ms gives 1:02:05; leftover milliseconds are dropped.
        if (hours > 0) return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        return String.format(Locale.US, "%d:%02d", minutes, secs);
    }

    // ---- reminders ----

    private static PendingIntent reminderIntent(Context context, int kind, Calendar dueDate, int taskId, String title) {
        Intent intent = new Intent();
        // The receiver is named by a class string in this app's package and is resolved at
        // runtime.
        intent.setComponent(new ComponentName(context, "com.pritarex.vendorapp.global.controller.NimapAlarmReceiver"));
        intent.putExtra("notificationtype", taskId);
        intent.putExtra("taskTitle", title);
        if (dueDate != null) intent.putExtra("taskEndDateInMillis", dueDate.getTimeInMillis());
        // The request code taskId*3+kind keeps a task's three reminders apart, so task 7 uses 21,
        // 22 and 23. FLAG_UPDATE_CURRENT lets rescheduling replace the extras of a pending intent
        // with the same code.
        return PendingIntent.getBroadcast(context, taskId * 3 + kind, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static void scheduleReminder(Context context, int kind, long atMillis, boolean daily, Calendar dueDate, int taskId, String title) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = reminderIntent(context, kind, dueDate, taskId, title);
        if (daily) {
            // RTC_WAKEUP counts wall-clock time and wakes the device; a start time in the past
            // fires at once.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, atMillis, AlarmManager.INTERVAL_DAY, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, atMillis, pendingIntent);
        }
    }

    /** Repeats every day at the given time until the task's notification is cancelled. */
    public static void scheduleDailyReminder(Context context, Calendar time, int taskId, String title) {
        scheduleReminder(context, 0, time.getTimeInMillis(), true, time, taskId, title);
    }

    /** Once, a day before the due time. */
    public static void scheduleOneDayReminder(Context context, Calendar dueDate, int taskId, String title) {
        // A due time less than a day away puts the trigger in the past, so it fires immediately.
        scheduleReminder(context, 1, dueDate.getTimeInMillis() - AlarmManager.INTERVAL_DAY, false, dueDate, taskId, title);
    }

    /** Once, two days before the due time. */
    public static void scheduleTwoDayReminder(Context context, Calendar dueDate, int taskId, String title) {
        scheduleReminder(context, 2, dueDate.getTimeInMillis() - 2 * AlarmManager.INTERVAL_DAY, false, dueDate, taskId, title);
    }

    /** Cancels a task's reminders and removes its notification. */
    public static void cancelNotification(Context context, int taskId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (int kind = 0; kind < 3; kind++) {
            // Extras play no part in matching a PendingIntent, so rebuilding it with a null date
            // and title still finds each of the three kinds scheduled above.
            alarmManager.cancel(reminderIntent(context, kind, null, taskId, null));
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the task id.
        manager.cancel(taskId);
    }

    // ---- device ----

    /** The device id (IMEI), or null: getDeviceId throws SecurityException without READ_PHONE_STATE, and a null leaves the key out of the request. */
    public static String deviceId(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException se) {
            se.printStackTrace();
            return null;
        }
    }

    /** The SHA-256 digest of a password in hex, kept in the preferences instead of the password. */
    public static String passwordDigest(String password) {
        try {
            // The same password always gives the same hex string, so a stored digest can be
            // compared directly.
            return AsyncLoader.toHex(java.security.MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8")));
        } catch (java.security.NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Every Java platform has SHA-256 and UTF-8
            throw new IllegalStateException(e);
        }
    }

    // ---- misc ----

    /** Notification payloads: a JSON object, or "{Key=Value, Key2=Value2}" / "Key=Value,..." text. */
    public static Map<String, String> parseMap(String payload) {
        Map<String, String> map = new HashMap<String, String>();
        if (payload == null) return map;
        String text = payload.trim();
        // Only text that starts with {" is tried as JSON; if that parse fails, the failure is
        // logged and the text is read as key=value pairs.
        if (text.startsWith("{\"")) {
            try {
                JSONObject json = new JSONObject(text);
                java.util.Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // A JSON null stays a null value, and numbers and nested objects become their
                    // text.
                    map.put(key, json.isNull(key) ? null : json.get(key).toString());
                }
                return map;
            } catch (JSONException e) {
                logError(TAG, "payload is no JSON", e);
            }
        }
        // Outer braces, as a map's toString prints them, are stripped.
        if (text.startsWith("{") && text.endsWith("}")) text = text.substring(1, text.length() - 1);
        for (String pair : text.split(",")) {
            int eq = pair.indexOf('=');
            // The text is split at every comma, so a value that contains a comma is cut. The first
            // = divides key from value, so b=x=y gives key b and value x=y. Pairs without = or
            // with an empty key are skipped, and a repeated key keeps its last value.
            if (eq > 0) {
                map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        return map;
    }

    /** "Self" when the user both gave and got the task, "By Me" when they gave it, else "To Me". */
    public static String ownerLabel(int userId, int assignedByUserId, int assignedToUserId) {
        if (userId == assignedByUserId && userId == assignedToUserId) return "Self";
        if (userId == assignedByUserId) return "By Me";
        // Also returned when the user neither gave nor got the task.
        return "To Me";
    }

    /** The app's preference store. */
    public static SharedPreferences readPreference(Context context) {
        // MODE_PRIVATE keeps the store readable only by this app.
        return context.getSharedPreferences("ZarJewelsPref", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getUserSetting(Context context) {
        return readPreference(context);
    }

    /**
     * Rewards are offered after a calculation unless the user muted them for a day, week, month or
     * year (MuteRewardsFragment saves "lorlarel_mute_type" and "lorlarel_mute_date" as dd-MM-yyyy).
     * Returns true when rewards are live again. The offer screen itself belongs to the rewards SDK.
     */
    public static boolean initLorlaRel(Context context) {
        String type = PreferenceUtils.getString2(context, "lorlarel_mute_type", "");
        String date = PreferenceUtils.getString2(context, "lorlarel_mute_date", "");
        // A missing or unreadable date means rewards are live.
        Date mutedOn = parseDate(date, "dd-MM-yyyy");
        if (mutedOn == null) return true;
        Calendar until = Calendar.getInstance();
        until.setTime(mutedOn);
        // The end is the mute date at midnight plus the period, so after a week's mute rewards
        // return seven days later from 00:00.
        if (type.equals("lorlarel_mute_for_day")) until.add(Calendar.DAY_OF_MONTH, 1);
        else if (type.equals("lorlarel_mute_for_week")) until.add(Calendar.WEEK_OF_YEAR, 1);
        else if (type.equals("lorlarel_mute_for_month")) until.add(Calendar.MONTH, 1);
        else if (type.equals("lorlarel_mute_for_year")) until.add(Calendar.YEAR, 1);
        else return true;
        // Live once the current time is at or past that end.
        return !new Date().before(until.getTime());
    }

    public static boolean isMyMoneyBookCloud(Context context) {
        return PreferenceUtils.getBoolean2(context, "is_mymoneybook_cloud", false);
    }

    public static void shareFileByEmail(Context context, File file, String fileName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The type is fixed as CSV, whatever the file holds.
        intent.setType("text/csv");
        intent.putExtra(Intent.EXTRA_SUBJECT, fileName);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        Intent chooser = Intent.createChooser(intent, "Send " + fileName);
        // Needed when the context is not an Activity, because starting an activity from another
        // context requires a new task.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
