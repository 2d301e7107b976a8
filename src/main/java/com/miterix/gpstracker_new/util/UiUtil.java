/*
 * Static helpers for the app's screens: custom font lookup with a soft-reference cache, date
 * formatting and parsing, view enter and exit animators, runtime permission requests, connection
 * type, file paths under a private "pdfs" folder, alert dialogs, bitmap and Base64 conversion, and
 * unit conversion. The font path runs from the package-private setCustomFont through getFont_style
 * to the private setCustomFont and then getFont, which shares fontCache across threads under a
 * lock. getFile and getFilePath build the same path. getOutputPdfFile depends on folderCheck. The
 * two storage checks are instance methods; the rest are static.
 */
package com.miterix.gpstracker_new.util;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.SoftReference;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

public class UiUtil {

    private static final String TAG = "UiUtil";
    /**
     * Maps font file names to soft references, so the garbage collector may drop a Typeface under
     * memory pressure and getFont then reloads it; all reads and writes happen inside getFont's
     * lock.
     */
    private static final Hashtable<String, SoftReference<Typeface>> fontCache = new Hashtable<>();

    /**
     * Each name is a file under the assets "fonts/" folder, since getFont prefixes it with that
     * path.
     */
    private static final String FONT_REGULAR = "Montserrat-Regular.ttf";
    public static final String FONT_MEDIUM = "Montserrat-Medium.ttf";
    private static final String FONT_BOLD = "Montserrat-Bold.ttf";
    private static final String FONT_SEMI_BOLD = "Montserrat-SemiBold.ttf";
    private static final String FONT_EXTRA_BOLD = "Montserrat-ExtraBold.ttf";
    private static final String FONT_BLACK = "Montserrat-Black.ttf";
    private static final String FONT_LIGHT = "Montserrat-Light.ttf";
    private static final String FONT_EXTAR_LIGHT = "Montserrat-ExtraLight.ttf";
    private static final String FONT_THIN = "Montserrat-Thin.ttf";


    /**
     * True only when the device is in landscape and its screen size class is large or bigger; a
     * large screen in portrait or a normal phone in landscape gives false.
     */
    public static boolean isTabletLandScape(Context context) {
        return (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    /**
     * Reads the integer at index font_style of the styleable attributes, with 0 (Regular) when
     * unset, and applies the matching face. The TypedArray is recycled after use and must not be
     * touched afterwards.
     */
    static void setCustomFont(View view, Context context, AttributeSet attrs, int[] styleable, int font_style) {

        final TypedArray styledAttrs = context.obtainStyledAttributes(attrs, styleable);
        String fontName = getFont_style(styledAttrs.getInt(font_style, 0));
        setCustomFont(view, context, fontName);

        styledAttrs.recycle();

    }

    /**
     * Abbreviated month and two-digit day, e.g. "Mar 05" in an English locale; the calendar uses
     * the device's default time zone, so the day can differ from UTC near midnight.
     */
    public static String getDateTime(long time) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(time);
        return DateFormat.format("MMM dd", cal).toString();
    }

    /**
     * Parses in the device's default time zone into epoch milliseconds. Text that does not match
     * is logged and yields 0, and characters after a valid match are ignored because parse does
     * not require the whole string to be consumed.
     */
    public static long getTimeStamp(String dateTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long timeInMillis;
        try {
            Date date = format.parse(dateTime);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            timeInMillis = cal.getTimeInMillis();
        } catch (ParseException e) {
            Log.e("Utils", "getTimeStamp: " + e.getMessage());
            timeInMillis = 0L;
        }
        return timeInMillis;
    }

    /**
     * Value 5 has no case and, like any unknown value, falls back to Regular; e.g. 6 gives
     * SemiBold but 5 gives Regular.
     */
    private static String getFont_style(int font_style) {
        switch (font_style) {
            case 0:
                return FONT_REGULAR;
            case 1:
                return FONT_THIN;
            case 2:
                return FONT_EXTAR_LIGHT;
            case 3:
                return FONT_LIGHT;
            case 4:
                return FONT_MEDIUM;
            case 6:
                return FONT_SEMI_BOLD;
            case 7:
                return FONT_BOLD;
            case 8:
                return FONT_EXTRA_BOLD;
            case 9:
                return FONT_BLACK;
            default:
                return FONT_REGULAR;
        }
    }

    /**
     * A null or empty name is ignored. A view that is not a TextView still causes the font to be
     * loaded but keeps its typeface. A missing asset throws from createFromAsset, and that is
     * logged, not rethrown.
     */
    private static void setCustomFont(View view, Context context, String font_name) {
        if (TextUtils.isEmpty(font_name))
            return;

        try {
            Typeface customFont = getFont(context, font_name);

            if (view instanceof TextView) {
                ((TextView) view).setTypeface(customFont);
            }
        } catch (Exception e) {
            Log.e(TAG, "Could not get typeface: " + font_name, e);
        }
    }

    /**
     * Returns the cached Typeface while its soft reference is live; otherwise it loads the font
     * from assets and stores a fresh reference. The lock makes check-then-load atomic, so two
     * threads asking for the same name load it only once.
     */
    public static Typeface getFont(Context context, String name) {
        synchronized (fontCache) {
            // A cleared reference falls through to a reload, which replaces the dead entry.
            if (fontCache.get(name) != null) {
                SoftReference<Typeface> ref = fontCache.get(name);
                if (ref.get() != null) {
                    return ref.get();
                }
            }

            Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
            fontCache.put(name, new SoftReference<>(font));
            return font;
        }
    }

    /**
     * Colours characters from start (inclusive) to last (exclusive) with the colour resource; an
     * out-of-range span or unknown resource id is caught and gives null, so callers must handle
     * null.
     */
    public static Spannable updateTextColor(Context mContext, String message, int start, int last, int color) {
        try {
            Spannable word = new SpannableString(message);
            word.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, color)), start, last, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return word;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * To animate view <br/> Useful for animate out view when dragging a view in ListView horizantally
     *
     * @param view      Obj
     * @param animType  Alpha animation type
     * @param animBehae Dir of anim
     * @return Animator List
     */
    public static Animator[] getHorizontalDragAnimators(View view, ANIM_TYPE animType, ANIM_BEHAVE animBehae) {

        // Builds animators but does not start them, so the caller plays them together, e.g. in an
        // AnimatorSet. IN runs from hidden (alpha and scale 0) to full size, and every other type
        // runs the reverse.
        if (animType == ANIM_TYPE.IN) {
            // Center has no translation: the view only fades and scales about its pivot.
            if (animBehae == ANIM_BEHAVE.FROM_CENTER)
                return new Animator[]{
                        ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
                        , ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f)
                        , ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f)};
            // Offsets use the root view's size, so the view starts a whole screen away; e.g. a
            // root width of 1080 gives translationX from -1080 to 0. Before layout the root size
            // is 0 and only the fade and scale remain.
            if (animBehae == ANIM_BEHAVE.FROM_LEFT)
                return new Animator[]{
                        ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
                        , ObjectAnimator.ofFloat(view, "translationX", -view.getRootView().getWidth(), 0f)
                        , ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f)
                        , ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f)};
            if (animBehae == ANIM_BEHAVE.FROM_TOP)
                return new Animator[]{
                        ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
                        , ObjectAnimator.ofFloat(view, "translationY", -view.getRootView().getHeight(), 0f)
                        , ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f)
                        , ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f)};
            if (animBehae == ANIM_BEHAVE.FROM_BOTTOM)
                return new Animator[]{
                        ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
                        , ObjectAnimator.ofFloat(view, "translationY", view.getRootView().getHeight(), 0f)
                        , ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f)
                        , ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f)};

            // FROM_RIGHT reaches this return, as does any value without its own branch: the view
            // enters from the right, e.g. translationX 1080 to 0.
            return new Animator[]{
                    ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
                    , ObjectAnimator.ofFloat(view, "translationX", view.getRootView().getWidth(), 0f)
                    , ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f)
                    , ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f)};

        } else {

            // OUT mirrors IN: each direction names the side the view leaves toward, moving from 0
            // to the offset while shrinking and fading.
            if (animBehae == ANIM_BEHAVE.FROM_CENTER)
                return new Animator[]{
                        ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)
                        , ObjectAnimator.ofFloat(view, "scaleX", 1f, 0f)
                        , ObjectAnimator.ofFloat(view, "scaleY", 1f, 0f)};
            if (animBehae == ANIM_BEHAVE.FROM_LEFT)
                return new Animator[]{
                        ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)
                        , ObjectAnimator.ofFloat(view, "translationX", 0f, -view.getRootView().getWidth())
                        , ObjectAnimator.ofFloat(view, "scaleX", 1f, 0f)
                        , ObjectAnimator.ofFloat(view, "scaleY", 1f, 0f)};
            if (animBehae == ANIM_BEHAVE.FROM_TOP)
                return new Animator[]{
                        ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)
                        , ObjectAnimator.ofFloat(view, "translationY", 0f, -view.getRootView().getHeight())
                        , ObjectAnimator.ofFloat(view, "scaleX", 1f, 0f)
                        , ObjectAnimator.ofFloat(view, "scaleY", 1f, 0f)};
            if (animBehae == ANIM_BEHAVE.FROM_BOTTOM)
                return new Animator[]{
                        ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)
                        , ObjectAnimator.ofFloat(view, "translationY", 0f, view.getRootView().getHeight())
                        , ObjectAnimator.ofFloat(view, "scaleX", 1f, 0f)
                        , ObjectAnimator.ofFloat(view, "scaleY", 1f, 0f)};
            // FROM_RIGHT and any unmatched value exit to the right, e.g. translationX 0 to 1080.
            return new Animator[]{
                    ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)
                    , ObjectAnimator.ofFloat(view, "translationX", 0f, view.getRootView().getWidth())
                    , ObjectAnimator.ofFloat(view, "scaleX", 1f, 0f)
                    , ObjectAnimator.ofFloat(view, "scaleY", 1f, 0f)};
        }
    }

    /**
     * Returns true when every permission in arr is already granted, or below API 23, where
     * permissions are granted at install. Otherwise it requests only the missing ones and returns
     * false, and the user's answer arrives later in the activity's onRequestPermissionsResult with
     * requestCode.
     */
    public static boolean isRequestPermissionAllow(final Activity activity, String arr[], int requestCode) {

        // This early return also keeps requestPermissions, which exists only from API 23, from
        // being called on older systems.
        if (!UiUtil.isNotLowerThan(Build.VERSION_CODES.M)) {
            return true;
        }

        // If arr holds both storage permissions and any media permission is missing, the three
        // media permissions are added twice, e.g. six entries for READ plus WRITE storage.
        List<String> permissionList = new ArrayList<>();
        // READ_MEDIA_* permissions replace the storage permissions from this level on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the two storage entries in arr stand for the media permissions; any
            // other permission in arr is checked and requested as it is.
            for (String permission : arr) {
                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // The three media permissions act as one group: if any one is missing, all
                    // three are requested.
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                        permissionList.add(Manifest.permission.READ_MEDIA_AUDIO);
                        permissionList.add(Manifest.permission.READ_MEDIA_VIDEO);
                        permissionList.add(Manifest.permission.READ_MEDIA_IMAGES);
                    }
                } else if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permission);
                }
            }
        } else {
            for (String permission : arr) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permission);
                }
            }
        }
        if (!permissionList.isEmpty()) {
            activity.requestPermissions(permissionList.toArray(new String[permissionList.size()]), requestCode);
            return false;
        } else {
            return true;
        }

    }

    /**
     * To check the target api lvl are supported based on provided API level
     *
     * @param apiLevel Android lvl
     * @return Boolean
     */
    public static boolean isNotLowerThan(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }


    /**
     * Returns 0 for a connected Wi-Fi network and 1 for connected mobile or Ethernet. It returns
     * -1 when there is no active network, the network is another type such as VPN or Bluetooth, or
     * it is not available and connected. Reading the active network needs the network-state
     * permission.
     */
    public static int isOnline(Context con) {

        ConnectivityManager conMgr = null;
        conMgr = (ConnectivityManager) con
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (conMgr.getActiveNetworkInfo() != null) {

            int conStr = conMgr.getActiveNetworkInfo().getType();

            if ((conStr == ConnectivityManager.TYPE_WIFI)
                    && conMgr.getActiveNetworkInfo().isAvailable()
                    && conMgr.getActiveNetworkInfo().isConnected()) {
                // connected to wifi
                return 0;
            } else if ((conStr == ConnectivityManager.TYPE_ETHERNET || conStr == ConnectivityManager.TYPE_MOBILE)
                    && conMgr.getActiveNetworkInfo().isAvailable()
                    && conMgr.getActiveNetworkInfo().isConnected()) {
                // connected to ethernet or mobile
                return 1;
            }
        } else {
            // not connected to the internet
            return -1;
        }

        return -1;
    }

    /**
     * Returns the first non-loopback address found in interface enumeration order, IPv4 or IPv6.
     * It returns null when there is none or enumeration fails, including when getNetworkInterfaces
     * returns null and the loop throws.
     */
    private static String GetDeviceipMobileData() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkinterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = networkinterface.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("Current IP", ex.toString());
        }
        return null;
    }

    private static String GetDeviceipWiFiData(Context con) {
        WifiManager wm = (WifiManager) con.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        @SuppressWarnings("deprecation")
        String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        return ip;
    }


    /**
     * Pads to at least two characters: 0 gives "00", 7 gives "07", 42 gives "42" and 123 gives
     * "123". A negative single digit also passes number / 10 == 0, so -5 gives "0-5".
     */
    public static String twoDigitString(final int number) {

        if (number == 0)
            return "00";

        if (number / 10 == 0)
            return ("0" + number);

        return String.valueOf(number);
    }


    /**
     * Formats the current moment with the given pattern in the default locale and time zone.
     */
    private static String getTime(String format) {
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(d.getTime());
    }



    /**
     * Each compound addition narrows back to int, so fractions are dropped step by step: sum(1.5f,
     * 1.5f) goes 0 to 1 to 2, not 3. Empty input gives 0.
     */
    public static int sum(float... floats) {
        int sum = 0;
        for (float val : floats) {
            sum += val;
        }
        return sum;
    }

    /**
     * Overflow wraps silently, e.g. Integer.MAX_VALUE plus 1 gives Integer.MIN_VALUE; empty input
     * gives 0.
     */
    public static int sum(int... ints) {
        int sum = 0;
        for (int val : ints) {
            sum += val;
        }
        return sum;
    }


    /**
     * Returns the text after the last '/', e.g. "a/b/report.pdf" gives "report.pdf". split drops
     * trailing empty pieces, so "a/b/" gives "b". Text without '/' comes back whole, and text made
     * only of slashes splits to an empty array and throws.
     */
    public static String getFileName(String Url) {
        String[] fileNameArr = Url.split("/");
        return fileNameArr[fileNameArr.length - 1];
    }

    /**
     * Resolves a path inside the app-private "pdfs" directory, which getDir creates when absent,
     * named by the URL's last segment as in getFileName. The returned File is only a path; no file
     * is created.
     */
    public static File getFile(String Url, Context context) {
        File PdfDataFolder, pdfFile = null;
        ContextWrapper cw = new ContextWrapper(context);
        PdfDataFolder = cw.getDir("pdfs", Context.MODE_PRIVATE);

        if (!PdfDataFolder.exists()) {
            PdfDataFolder.mkdir();
        }

        String[] fileNameArr = Url.split("/");
        String fileName = fileNameArr[fileNameArr.length - 1];
        pdfFile = new File(PdfDataFolder, fileName);
        return pdfFile;
    }

    /**
     * Must stay in step with getFile so that callers using either method reach the same file.
     */
    public static String getFilePath(String Url, Context context) {
        File PdfDataFolder, pdfFile = null;
        ContextWrapper cw = new ContextWrapper(context);
        PdfDataFolder = cw.getDir("pdfs", Context.MODE_PRIVATE);

        if (!PdfDataFolder.exists()) {
            PdfDataFolder.mkdir();
        }

        String[] fileNameArr = Url.split("/");
        String fileName = fileNameArr[fileNameArr.length - 1];
        pdfFile = new File(PdfDataFolder, fileName);
        return pdfFile.getAbsolutePath();
    }

    /**
     * One-button alert with an empty title; when finish is true, OK also closes the activity. The
     * activity needs an AppCompat theme for this dialog class, and failures such as showing over a
     * finishing activity are only logged.
     */
    public static void showMessage(Activity activity, String Msg, boolean finish) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            AlertDialog alert = builder.create();
            alert.setTitle("");
            alert.setMessage(Msg);

            // Cancelling with Back or an outside tap skips this listener, so the activity stays
            // open even when finish is true.
            alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new AlertDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (finish) {
                        activity.finish();
                    }
                }
            });

            alert.show();
        } catch (Exception ex) {
            Log.e("showToast", "Exception --- > " + ex.getMessage());
        }
    }


    /**
     * The context must be an activity with an AppCompat theme, since the dialog needs a window;
     * with an application context show() fails and the error is only logged.
     */
    public static void showMessage(Context context, String Msg) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            AlertDialog alert = builder.create();
            alert.setTitle("");
            alert.setMessage(Msg);

            alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new AlertDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            alert.show();
        } catch (Exception ex) {
            Log.e("showToast", "Exception --- > " + ex.getMessage());
        }
    }


    /**
     * FEATURE_CAMERA refers to a back-facing camera, so a device with only a front camera reports
     * false.
     */
    public static boolean isDeviceSupportCamera(Context context) {
        if (context.getApplicationContext().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * The name is built from the current second in the default time zone, so two calls within one
     * second give the same name.
     */
    public static String getFileName() {
        return "PDF_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    }



    /**
     * Uses the app specific external files directory from getExternalFilesDir()
     */
    public static File getOutputPdfFile(Context con, String name) {
        // Builds "<external files dir>/Phoenix/<name>.pdf". getExternalFilesDir can return null
        // when shared storage is unavailable, and the File constructor then resolves the name
        // relative to the working directory.
        File output = null;
        if (folderCheck()) {
            output = new File(con.getExternalFilesDir("Phoenix"), name + ".pdf");
        }
        return output;
    }


    /**
     * JPEG at quality 100 drops any alpha channel; a null bitmap gives null rather than an empty
     * array.
     */
    public static byte[] bitmapToByte(Bitmap bitmap) {
        if (bitmap == null) return null;

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        return outputStream.toByteArray();
    }

    /**
     * To convert String to Bitmap
     *
     * @param encodedString Base64
     * @return Bitmap
     */
    public static Bitmap StringToBitMap(String encodedString) {
        // DEFAULT flags accept line breaks. Malformed Base64 throws and is turned into null, and
        // valid Base64 that is not an image makes decodeByteArray return null as well.
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * To convert Bitmap to String
     *
     * @param bitmap  Obj
     * @return String
     */
    public static String BitMapToString(Bitmap bitmap) {
        // Lossless PNG keeps alpha, unlike bitmapToByte's JPEG. DEFAULT flags insert a newline
        // every 76 characters, which StringToBitMap accepts.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }


    public static float convertDpToPixels(float dp, Context con) {
        // E.g. 16dp at density 2.0 gives 32px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, con.getResources().getDisplayMetrics());
    }

    public static float convertSpToPixels(float sp, Context con) {
        // sp also follows the user's font scale: 14sp at density 2.0 with font scale 1.15 gives 14
        // × 2.3 = 32.2px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, con.getResources().getDisplayMetrics());
    }

    /**
     * This method converts device specific pixel units to device specific scaled pixel units.
     *
     * @param dp      A value in px (Pixels unit)
     * @param context Context to get resources and device specific display metrics
     * @return Converts px value to sp
     */
    public static float convertPxToSp(float dp, Context context) {
        // Inverse of convertSpToPixels, e.g. 32px at scaledDensity 2.0 gives 16sp.
        return (dp / context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * This method converts device specific pixel units to device specific dp units.
     *
     * @param px      A value in px (Pixels unit)
     * @param context Context to get resources and device specific display metrics
     * @return A float value to represent dp equivalent to px value
     */
    public static float convertPxToDp(float px, Context context) {
        // E.g. 48px at density 3.0 gives 16dp.
        return (px / context.getResources().getDisplayMetrics().density);
    }

    /**
     * Checks if external storage is available for read and write
     */
    public boolean isExternalStorageWritable() {
        // Instance method, so callers need a UiUtil object; only the mounted state counts as
        // writable.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Checks if external storage is available to at least read
     */
    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        // Read-only mounts count as readable here, though not as writable in
        // isExternalStorageWritable.
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Any value other than IN takes the exit branch of getHorizontalDragAnimators.
     */
    public enum ANIM_TYPE {IN, OUT}

    /**
     * FROM_RIGHT has no branch of its own in getHorizontalDragAnimators; it takes the final return
     * of each branch.
     */
    public enum ANIM_BEHAVE {FROM_LEFT, FROM_RIGHT, FROM_CENTER, FROM_TOP, FROM_BOTTOM}

    /**
     * Always reports the output folder as available
     *
     * @return Boolean
     */
    public static boolean folderCheck() {
        return true;
    }




}
