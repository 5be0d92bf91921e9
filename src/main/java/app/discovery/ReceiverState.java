/*
 * Process-wide static state shared by the discovery code: the activity to notify, the map of
 * running search threads by device uuid, the global search switch, and lazily built values for the
 * log tag, HTTP client and icons. getReceiverInfo assembles the JSON body that DeviceSearchThread
 * posts on every pass. It picks a readable label from the first non-blank of several system
 * settings and falls back to build data.
 */
package app.discovery;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import app.Helpers;
import android.util.Log;

import app.cast.receiver.ConfigValues;
import app.cast.receiver.NetworkHelper;

import kotlin.jvm.internal.Intrinsics;

import com.garvelin.android.receiver.ReceiverApp;
import com.garvelin.cast.receiver.utils.BaseActivity;

import device.DeviceInfo;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.json.JSONObject;

import kotlin.text.StringsKt;

public abstract class ReceiverState {

    /**
     * When this is null, a connectToSender reply from a device is ignored.
     */
    public static BaseActivity currentActivity;
    public static final Lazy DEFAULT_ICONS;
    public static final Lazy icon;
    public static final Lazy logTag;
    public static final Lazy httpClient;

    public static final HashMap<String, DeviceSearchThread> devices;
    /**
     * Each search thread checks this before every request, so setting it false ends all of them at
     * their next pass.
     */
    public static boolean searchEnabled;

    static {
        // Each Lazy computes its value on the first getValue, so the HTTP client and icons are
        // built only when first needed.
        ConfigValues logTagSource = new ConfigValues(13);
        logTag = LazyKt.lazy(logTagSource);
        ConfigValues httpClientSource = new ConfigValues(14);
        httpClient = LazyKt.lazy(httpClientSource);
        devices = new HashMap<>();
        searchEnabled = true;
        ConfigValues iconSource = new ConfigValues(15);
        icon = LazyKt.lazy(iconSource);
        ConfigValues defaultIconsSource = new ConfigValues(16);
        DEFAULT_ICONS = LazyKt.lazy(defaultIconsSource);
    }

    public static JSONObject getReceiverInfo() {
        try {
            JSONObject payload = new JSONObject();
            JSONObject receiver = new JSONObject();
            ReceiverApp receiverApp = ReceiverApp.instance;
            receiver.put("deviceId", NetworkHelper.getClientId(receiverApp));
            Context context = receiverApp;
            String p2pName = null;
            String label;
            try {
                // Label order is global device_name, then secure bluetooth_name, then
                // wifi_p2p_device_name, and each is skipped if null, blank or denied by a
                // SecurityException.
                label = Settings.Global.getString(context.getContentResolver(), "device_name");
            } catch (SecurityException e) {
                Log.w(Helpers.logTag(DeviceInfo.INSTANCE), e);
                label = null;
            }
            if (label == null || StringsKt.isBlank(label)) {
                try {
                    label = Settings.Secure.getString(context.getContentResolver(), "bluetooth_name");
                } catch (SecurityException e) {
                    Log.w(Helpers.logTag(DeviceInfo.INSTANCE), e);
                    label = null;
                }
                if (label == null || StringsKt.isBlank(label)) {
                    try {
                        p2pName = Settings.Secure.getString(context.getContentResolver(), "wifi_p2p_device_name");
                    } catch (SecurityException e) {
                        Log.w(Helpers.logTag(DeviceInfo.INSTANCE), e);
                    }
                    if (p2pName != null && !StringsKt.isBlank(p2pName)) {
                        label = p2pName;
                    } else {
                        String manufacturer = Build.MANUFACTURER;
                        String model = Build.MODEL;
                        Intrinsics.checkNotNull(model);
                        Intrinsics.checkNotNull(manufacturer);
                        // The match is case-sensitive. Example: MANUFACTURER "acme" with MODEL
                        // "X1" gives capitalizeWords("acme") followed by " X1", while MODEL "acme
                        // X1" is used alone after capitalizeWords.
                        if (StringsKt.startsWith(model, manufacturer, false)) {
                            label = NetworkHelper.capitalizeWords(model);
                        } else {
                            label = NetworkHelper.capitalizeWords(manufacturer) + " " + model;
                        }
                    }
                }
            }
            receiver.put("label", label);
            receiver.put("icon", icon.getValue());
            // Resulting shape is {"receiver": {"deviceId", "label", "icon"}}.
            payload.put("receiver", receiver);
            return payload;
        } catch (Throwable th) {
            // A checked JSONException from put is rethrown unchecked, so callers need no throws
            // clause.
            throw sneakyThrow(th);
        }
    }

    public static String getLogTag() {
        return (String) logTag.getValue();
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
