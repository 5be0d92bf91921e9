/*
 * Collects Android helpers for a receiver app: window layout, title-casing text, a browser-style
 * user agent, one persistent client id, choosing and encoding a local IPv4 address, and Firebase
 * reporting. A dotted address goes through ipToLong, is shifted down by the start of a matching
 * PRIVATE_RANGES pair, and comes out of encodeAddress as a short base-36 code. findLocalAddress
 * prefers a private IPv4 address on a wlan or eth interface and otherwise falls back to the last
 * IPv4 candidate it saw. The client id lives in the static cachedClientId after its first lookup.
 * Both Firebase wrappers swallow their own failures, so callers never see them.
 */
package app.cast.receiver;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;


import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import storage.PreferencesHolder;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;


import static app.Helpers.logTag;

/**
 * Holds no state apart from cachedClientId and the lazy TV_DEVICE; INSTANCE serves the instance
 * methods and supplies the log tag in recordException.
 */
public final class NetworkHelper {

    public static final NetworkHelper INSTANCE = new NetworkHelper();

    /** Whether the device has the leanback feature (a TV), read once. */
    public static final Lazy TV_DEVICE = LazyKt.lazy(new ConfigValues(1));

    // Clears keep-screen-on and lays the content out behind the system bars.
    public static void setFullScreen(final Activity activity) {
        // Both steps null-check the activity and its window, so a null activity or a missing
        // window is a no-op.
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

        Window window = activity != null ? activity.getWindow() : null;
        View decorView = window != null ? window.getDecorView() : null;
        if (decorView != null) {
            // The LAYOUT_* flags only change layout and do not hide the status or navigation bars,
            // so the content must allow for their insets.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Upper-cases the first letter at the start and the first letter after any whitespace, leaving
     * every other character as it is: "hello  wORLD" becomes "Hello  WORLD". Null or empty input
     * is returned unchanged.
     */
    public static String capitalizeWords(String input) {
        if (TextUtils.isEmpty(input)) {
            return input;
        }

        char[] chars = input.toCharArray();
        boolean capitalizeNext = true;
        StringBuilder resultBuilder = new StringBuilder();
        int i = 0;
        int length = chars.length;
        while (i < length) {
            char c = chars[i];
            // A non-letter such as '(' leaves capitalizeNext set, so "(ab cd" becomes "(Ab Cd".
            if (capitalizeNext && Character.isLetter(c)) {
                resultBuilder.append(Character.toUpperCase(c));
                capitalizeNext = false;
            } else {
                if (Character.isWhitespace(c)) {
                    capitalizeNext = true;
                }
                resultBuilder.append(c);
            }
            i++;
        }
        String result = resultBuilder.toString();
        return result;
    }

    /**
     * Filled by getClientId; once it is set, the preferences are no longer read.
     */
    public static String cachedClientId;

    /**
     * Resolves the id in three steps: the static cache, then the stored pref_client_id value, and
     * only when both are absent a new random UUID that is written back and cached. The id
     * therefore stays the same across restarts until the app's preferences are cleared.
     */
    public static String getClientId(Application app) {
        String cachedId = cachedClientId;
        if (cachedId != null) {
            return cachedId;
        }

        PreferencesHolder preferencesHolder = PreferencesHolder.instance;
        // Builds the shared PreferencesHolder on first use from the private (mode 0)
        // receiver_prefs file and publishes it for later callers.
        if (preferencesHolder == null) {
            SharedPreferences prefs = app.getSharedPreferences("receiver_prefs", 0);
            preferencesHolder = new PreferencesHolder(prefs, 7);
            PreferencesHolder.instance = preferencesHolder;
        }
        SharedPreferences sharedPrefs = (SharedPreferences) preferencesHolder.value;

        String string = sharedPrefs.getString("pref_client_id", null);
        if (string != null) {
            cachedClientId = string;
            return string;
        }
        String clientId = UUID.randomUUID().toString();
        SharedPreferences.Editor edit = sharedPrefs.edit();
        edit.putString("pref_client_id", clientId);
        // apply() updates memory at once and writes to disk in the background without reporting
        // failure.
        edit.apply();
        cachedClientId = clientId;
        return clientId;
    }

    public static String getUserAgent() {
        // Only the Android release and the device model vary; the rest of the string is fixed
        // text.
        String release = Build.VERSION.RELEASE;
        return "Mozilla/5.0 (Linux; Android " + release + "; " + Build.MODEL + ") AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/85.0.4183.102 Mobile Safari/537.36";
    }

    public static long ipToLong(String ipAddress) {
        String[] delimiters = {"."};
        String delimiter = delimiters[0];
        List parts;
        // The delimiter is the non-empty ".", so only the else branch runs. Empty parts are kept,
        // so "1..2" yields an empty part that parseInt rejects.
        if (delimiter.length() == 0) {
            List rangeIterable = StringsKt.split(ipAddress, delimiters, false, 0);
            ArrayList substrings = new ArrayList<>(rangeIterable.size());
            parts = substrings;
            Iterator it = rangeIterable.iterator();
            while (true) {
                Iterator rangeIterator = it;
                if (!rangeIterator.hasNext()) {
                    break;
                }
                substrings.add(rangeIterator.next());
            }
        } else {
            parts = StringsKt.split(ipAddress, new String[]{delimiter}, false, 0);
        }
        String[] octets = (String[]) parts.toArray(new String[0]);
        long result = 0;
        for (int i = 0; i < octets.length; i++) {
            result += (long) Integer.parseInt(octets[i]) * (long) Math.pow(256.0d, 3 - i);
        }
        return result;
    }

    /**
     * Each pair holds a low and a high bound in the numbering that ipToLong produces;
     * encodeAddress checks the pairs in this order.
     */
    public static final long[][] PRIVATE_RANGES = {
        new  long[]{3232235520L, 3232301055L},
        new  long[]{167772160L, 184549375L},
        new  long[]{2886729728L, 2887778303L}
    };


    /**
     * Matches the dotted text by prefix only and never parses it, so the input must be in the
     * textual form that getHostAddress gives. The "172.2" test, minus its "172.2." exclusion,
     * accepts every second octet that starts with 2 and has two or more digits.
     */
    public static boolean isPrivateAddress(String ipAddress) {
        return StringsKt.startsWith(ipAddress, "192.168.", false) ||
            StringsKt.startsWith(ipAddress, "172.16.", false) ||
            StringsKt.startsWith(ipAddress, "172.17.", false) ||
            StringsKt.startsWith(ipAddress, "172.18.", false) ||
            StringsKt.startsWith(ipAddress, "172.19.", false) ||
            StringsKt.startsWith(ipAddress, "172.2", false) &&
            !StringsKt.startsWith(ipAddress, "172.2.", false) ||
            StringsKt.startsWith(ipAddress, "172.30.", false) ||
            StringsKt.startsWith(ipAddress, "172.31.", false) ||
            StringsKt.startsWith(ipAddress, "10.", false);
    }

    // Makes a private address relative to its range and encodes it in base 36.
    public final String encodeAddress(String address) {
        if (!TextUtils.isEmpty(address)) {
            try {
                long ip = ipToLong(address);
                for (long[] range : PRIVATE_RANGES) {
                    if (ip > range[0] && ip < range[1]) {
                        ip -= range[0];
                        break;
                    }
                }
                return Long.toString(ip, 36).length() == 1 ? "0" + Long.toString(ip, 36) : Long.toString(ip, 36);
            } catch (NumberFormatException e) {
                // Only NumberFormatException is caught; it is logged together with the address,
                // and the method falls through to null.
                Log.w(logTag(this), "unable to parse ".concat(address), e);
            }
        }
        return null;
    }

    /**
     * Makes two passes over the same interface list: the first only logs every non-loopback
     * address, and the second picks one. In the second pass only IPv4 addresses count. An address
     * is returned at once when its interface is not point-to-point, the trimmed, lower-cased
     * interface name contains wlan or eth, and the address passes isPrivateAddress. Every other
     * IPv4 address replaces failSafe, so the last one wins. The result is null when no IPv4
     * candidate exists; on SocketException it is whatever failSafe held by then.
     */
    public final InetAddress findLocalAddress() {
        InetAddress failSafe = null;
        try {
            // Collections.list copies the enumeration into a list, so it can be walked twice.
            List<NetworkInterface> list = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : list) {
                List<InetAddress> addresses = Collections.list(networkInterface.getInetAddresses());
                for (InetAddress inetAddress : addresses) {
                    if (!inetAddress.isLoopbackAddress()) {
                        String hostAddress = inetAddress.getHostAddress();
                        String upperAddress = hostAddress.toUpperCase();
                        Log.i(logTag(this), "Going to look at ip " + upperAddress + " with name " + networkInterface.getName() + " and " + networkInterface.getDisplayName());
                    }
                }
            }
            for (NetworkInterface networkInterface : list) {
                List<InetAddress> addresses = Collections.list(networkInterface.getInetAddresses());
                for (InetAddress inetAddress : addresses) {
                    if (!inetAddress.isLoopbackAddress()) {
                        String hostAddress = inetAddress.getHostAddress();
                        String upperAddress = hostAddress.toUpperCase();
                        boolean isIpv4 = inetAddress instanceof Inet4Address;
                        Log.i(logTag(this), "Got address " + upperAddress + " is ipv4? " + isIpv4);
                        boolean pointToPoint = networkInterface.isPointToPoint();
                        if (isIpv4) {
                            String name = networkInterface.getName();
                            Log.i(logTag(this), "Got interface " + name + " with address " + upperAddress);
                            // Trim whitespace and control characters from both ends of the name
                            int length = name.length() - 1;
                            int start = 0;
                            // end flips once the first non-blank character from the front is
                            // found; from then on the loop walks back from the end until it meets
                            // a non-blank character.
                            boolean end = false;
                            while (start <= length) {
                                // Character values of 32 or below count as blank: the space and
                                // the ASCII control characters.
                                boolean match = Intrinsics.compare(name.charAt(end ? length : start), 32) <= 0;
                                if (end) {
                                    if (!match) {
                                        break;
                                    }
                                    --length;
                                } else if (match) {
                                    ++start;
                                } else {
                                    end = true;
                                }
                            }
                            // A name made only of whitespace or control characters ends with
                            // start past length and yields "".
                            String trimmedName = name.subSequence(start, length + 1).toString();

                            // Locale.ENGLISH keeps the lower-casing independent of the device
                            // locale, for example Turkish dotless i rules.
                            String lowerName = trimmedName.toLowerCase(Locale.ENGLISH);

                            boolean isWlan = lowerName.contains("wlan");
                            boolean isEth = lowerName.contains("eth");

                            boolean netInterfaceMatch = !pointToPoint && (isWlan || isEth);
                            if (!netInterfaceMatch) {
                                Log.i(logTag(this), "Setting fail safe because of net name " + upperAddress);
                            } else if (isPrivateAddress(upperAddress)) {
                                Log.i(logTag(this), "Returning " + upperAddress);
                                return inetAddress;
                            } else {
                                Log.i(logTag(this), "Setting fail safe because it" + " doesn't appear to be private " + upperAddress);
                            }
                            failSafe = inetAddress;
                        }
                    }
                }
            }
        } catch (SocketException e) {
            Log.w(logTag(this), "Error getting address", e);
        }
        return failSafe;
    }

    /**
     * Any Throwable from getting the instance or from logging is logged and passed on to
     * recordException, so this call never throws.
     */
    public final void logAnalyticsEvent(Context context, String eventName, Bundle bundle) {
        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            if (firebaseAnalytics != null) {
                firebaseAnalytics.logEvent(eventName, bundle);
            }
        } catch (Throwable th) {
            Log.w(logTag(this), "error sending event ", th);
            recordException(th);
        }
    }

    /**
     * Wraps the Crashlytics call in a catch-all so that reporting an error can never raise one. A
     * missing instance becomes a NullPointerException that is itself only logged.
     */
    public static void recordException(Throwable th) {
        try {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            if (crashlytics == null) {
                throw new NullPointerException("FirebaseCrashlytics component is not present.");
            }
            crashlytics.recordException(th);
        } catch (Throwable e) {
            Log.w(logTag(INSTANCE), "error sending exception ", e);
        }
    }

}
