/*
 * Returns values selected by the numeric kind given at construction: a remote-config string, a
 * TV-device flag, fixed tag names, an HTML page with an embedded video player, HTTP clients, a
 * disk cache or a device icon URL. Instances serve as suppliers for lazy holders, as DemoConstants
 * does with kind 0, so each holder computes its value once. Remote-config reads catch any failure,
 * log it, record it through NetworkHelper and fall back to a built-in default.
 */
package app.cast.receiver;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import app.discovery.HttpClientProvider;
import app.discovery.ReceiverState;

import com.garvelin.android.receiver.ReceiverApp;

import config.RemoteConfigHolder;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import okhttp3.Cache;

import java.io.File;
import java.util.Locale;

import org.json.JSONObject;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import kotlin.text.StringsKt;
import app.Helpers;
import app.settings.Settings;

public final class ConfigValues implements Function0 {
    public final int kind;

    public ConfigValues(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Stays null when there is no config holder or the read throws; the kind 0 and kind 15
        // branches both treat null as "use the default".
        String configValue = null;
        switch (this.kind) {
            case 0: {
                RemoteConfigHolder holder = Settings.remoteConfig();
                if (holder != null) {
                    try {
                        configValue = ((FirebaseRemoteConfig) holder.delegate).getString("youtube_tutorial_short_fire_tv");
                    } catch (Throwable throwable) {
                        Log.w(Helpers.logTag(holder), throwable);
                        NetworkHelper.INSTANCE.recordException(throwable);
                    }
                }
                // A null or blank value such as "  " falls back to the built-in video id.
                return configValue == null || StringsKt.isBlank(configValue) ? "9ebqbiM9avU" : configValue;
            }
            case 1: {
                // The leanback feature marks a device with a TV interface; the result is logged
                // and then returned boxed as a Boolean.
                boolean available = ReceiverApp.instance.getPackageManager()
                        .hasSystemFeature("android.software.leanback");
                NetworkHelper networkHelper = NetworkHelper.INSTANCE;
                if (available) {
                    Log.d(Helpers.logTag(networkHelper), "Running on a TV Device");
                } else {
                    Log.d(Helpers.logTag(networkHelper), "Running on a non-TV Device");
                }
                return available;
            }
            case 2: {
                return "OverlayController";
            }
            case 3: {
                return "StatusReporter";
            }
            case 4: {
                return "QueueManager";
            }
            case 5: {
                return "RemoteControl";
            }
            case 6: {
                // The video id goes between the two halves of the page, and reading videoIdLazy
                // resolves it through kind 0. The page starts playback when the player is ready
                // and closes its window on the ended state, but only after the playing state has
                // been seen.
                return String.join("", "<!DOCTYPE html>\n<html>\n<head>\n<style>\nbody,html {height:100%; width:100%; margin:0}\niframe{margin:0}</style>\n</head>  <body>\n    <div id=\"player\"></div>\n\n    <script>\n      var tag = document.createElement('script');\n\n      tag.src = \"https://www.youtube.com/iframe_api\";\n      var firstScriptTag = document.getElementsByTagName('script')[0];\n      firstScriptTag.parentNode.insertBefore(tag, firstScriptTag);\n\n      var player;\n      function onYouTubeIframeAPIReady() {\n        player = new YT.Player('player', {\n          height: '100%',\n          width: '100%',\n          videoId: '",
                        (String) DemoConstants.videoIdLazy.getValue(),
                        "',\n          playerVars: {\n            'playsinline': 1,\n            'rel': 0,\n            'fs': 0\n          },\n          events: {\n            'onReady': onPlayerReady,\n            'onStateChange': onPlayerStateChange\n          }\n        });\n      }\n\n      function onPlayerReady(event) {\n        event.target.playVideo();\n      }\n\n      var done = false;\n      function onPlayerStateChange(event) {\n        if (event.data == YT.PlayerState.PLAYING && !done) {\n          done = true;\n        }\n        if (event.data == YT.PlayerState.ENDED && done) {\n            window.close();\n        }\n      }\n      function stopVideo() {\n      }\n    </script>\n  </body>\n</html>");
            }
            case 7: {
                return "PlaybackController";
            }
            case 8: {
                // Kind 8 passes true to the client factory, while kinds 10, 11 and 14 pass false;
                // kind 9 returns Unit.
                return HttpClientProvider.create(true);
            }
            case 9: {
                return Unit.INSTANCE;
            }
            case 10: {
                return HttpClientProvider.create(false);
            }
            case 11: {
                return HttpClientProvider.create(false);
            }
            case 12: {
                ReceiverApp app = ReceiverApp.instance;
                File cacheDir = app.getCacheDir();
                File file = new File(cacheDir, "okhttp_cache");
                // mkdirs makes sure the directory exists before the cache opens; if the directory
                // is already there, mkdirs just returns false and nothing fails.
                file.mkdirs();
                // 10485760 bytes is 10 × 1024 × 1024, so 10 MiB, the cache's maximum size.
                return new Cache(file, 10485760L);
            }
            case 13: {
                return ReceiverState.class.getSimpleName();
            }
            case 14: {
                return HttpClientProvider.create(false);
            }
            case 15: {
                NetworkHelper networkHelper = NetworkHelper.INSTANCE;
                // The icon starts as the TV or generic URL, chosen from NetworkHelper.TV_DEVICE;
                // only a non-blank per-manufacturer entry from the icon map replaces it.
                String iconUrl = ((Boolean) NetworkHelper.TV_DEVICE.getValue()).booleanValue()
                        ? "https://assets.example/receiver-images/androidtv.png"
                        : "https://assets.example/receiver-images/generic.png";
                try {
                    String manufacturer = Build.MANUFACTURER;
                    // With a blank manufacturer or no config holder, the default icon is returned
                    // and config is never read.
                    if (manufacturer != null && !StringsKt.isBlank(manufacturer)) {
                        RemoteConfigHolder holder = Settings.remoteConfig();
                        if (holder != null) {
                            try {
                                configValue = ((FirebaseRemoteConfig) holder.delegate).getString("andoird_receiver_device_icon");
                            } catch (Throwable throwable) {
                                Log.w(Helpers.logTag(holder), throwable);
                                NetworkHelper.INSTANCE.recordException(throwable);
                            }
                            // A null value, from a failed read, keeps the default URL; a blank
                            // value parses the built-in icon map instead of the config value.
                            if (configValue != null) {
                                JSONObject icons;
                                if (!StringsKt.isBlank(configValue)) {
                                    icons = new JSONObject(configValue);
                                } else {
                                    String defaultIcons = (String) ReceiverState.DEFAULT_ICONS.getValue();
                                    icons = new JSONObject(defaultIcons);
                                }
                                Locale locale = Locale.ENGLISH;
                                // Keys are lowercase manufacturer names, lowered with the English
                                // locale so the key does not depend on the device language; for
                                // example "Acme" looks up "acme".
                                String key = manufacturer.toLowerCase(locale);
                                // optString returns an empty string for a missing key, so an
                                // unknown manufacturer reaches the else branch.
                                String icon = icons.optString(key);
                                if (icon != null && !StringsKt.isBlank(icon)) {
                                    iconUrl = icon;
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("manufacturer", manufacturer);
                                    String model = Build.MODEL;
                                    if (model != null && !StringsKt.isBlank(model)) {
                                        bundle.putString("model", model);
                                    }
                                    // An unknown manufacturer is reported as a "missing_icon"
                                    // analytics event carrying the manufacturer and, when
                                    // non-blank, the model.
                                    networkHelper.logAnalyticsEvent(ReceiverApp.instance, "missing_icon", bundle);
                                }
                            }
                        }
                    }
                } catch (Throwable throwable) {
                    // Any failure, such as malformed JSON in the config value, is logged and
                    // recorded, and the URL chosen so far is still returned.
                    Log.w(ReceiverState.getLogTag(), throwable);
                    NetworkHelper.INSTANCE.recordException(throwable);
                }
                return iconUrl;
            }
            default: {
                // Other kinds return a built-in JSON map from lowercase manufacturer key to icon
                // URL, the same shape that kind 15 parses.
                return "{\n    \"amazon\":\"https://assets.example/receiver-images/firetv.png\",\n    \"google\":\"https://assets.example/receiver-images/androidtv.png\"\n}";
            }
        }
    }
}
