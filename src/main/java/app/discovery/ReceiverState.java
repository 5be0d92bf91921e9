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

/**
 * Process-wide discovery state. It holds the current activity, one search thread per device keyed
 * by uuid, and a global search switch.
 */
public abstract class ReceiverState {

    public static BaseActivity currentActivity;
    public static final Lazy DEFAULT_ICONS;
    public static final Lazy icon;
    public static final Lazy logTag;
    public static final Lazy httpClient;

    /**
     * Keyed by device uuid. DeviceSearchThread removes its own entry when it stops.
     */
    public static final HashMap<String, DeviceSearchThread> devices;
    public static boolean searchEnabled;

    static {
        ConfigValues configValues = new ConfigValues(13);
        logTag = LazyKt.lazy(configValues);
        ConfigValues configValues2 = new ConfigValues(14);
        httpClient = LazyKt.lazy(configValues2);
        devices = new HashMap<>();
        // Search starts enabled. Clearing it ends every polling loop at its next check.
        searchEnabled = true;
        ConfigValues configValues3 = new ConfigValues(15);
        icon = LazyKt.lazy(configValues3);
        ConfigValues configValues4 = new ConfigValues(16);
        DEFAULT_ICONS = LazyKt.lazy(configValues4);
    }

    /**
     * Builds the payload posted to each device, shaped as {"receiver": {"deviceId", "label",
     * "icon"}}.
     */
    public static JSONObject getReceiverInfo() {
        try {
            JSONObject jSONObject = new JSONObject();
            JSONObject jSONObject2 = new JSONObject();
            NetworkHelper networkHelper = NetworkHelper.INSTANCE;
            ReceiverApp receiverApp = ReceiverApp.instance;
            jSONObject2.put("deviceId", NetworkHelper.getClientId(receiverApp));
            Context context = receiverApp;
            String str = null;
            String str2;
            // Label fallback order is global device_name, then bluetooth_name, then
            // wifi_p2p_device_name, then manufacturer and model. A SecurityException or a null or
            // blank value moves on to the next source.
            try {
                str2 = Settings.Global.getString(context.getContentResolver(), "device_name");
            } catch (SecurityException e4) {
                Log.w(Helpers.logTag(DeviceInfo.INSTANCE), e4);
                str2 = null;
            }
            if (str2 == null || StringsKt.isBlank(str2)) {
                try {
                    str2 = Settings.Secure.getString(context.getContentResolver(), "bluetooth_name");
                } catch (SecurityException e6) {
                    Log.w(Helpers.logTag(DeviceInfo.INSTANCE), e6);
                    str2 = null;
                }
                if (str2 == null || StringsKt.isBlank(str2)) {
                    try {
                        str = Settings.Secure.getString(context.getContentResolver(), "wifi_p2p_device_name");
                    } catch (SecurityException e7) {
                        Log.w(Helpers.logTag(DeviceInfo.INSTANCE), e7);
                    }
                    if (str != null && !StringsKt.isBlank(str)) {
                        str2 = str;
                    } else {
                        String str3 = Build.MANUFACTURER;
                        String str4 = Build.MODEL;
                        Intrinsics.checkNotNull(str4);
                        Intrinsics.checkNotNull(str3);
                        // If the model already begins with the manufacturer, only the model is
                        // used, so the name is not doubled. Otherwise the label is the capitalized
                        // manufacturer, a space, then the model.
                        if (StringsKt.startsWith(str4, str3, false)) {
                            str2 = NetworkHelper.capitalizeWords(str4);
                        } else {
                            str2 = NetworkHelper.capitalizeWords(str3) + " " + str4;
                        }
                    }
                }
            }
            jSONObject2.put("label", str2);
            jSONObject2.put("icon", (String) icon.getValue());
            jSONObject.put("receiver", jSONObject2);
            return jSONObject;
        } catch (Throwable th) {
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
