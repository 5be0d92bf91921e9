/*
 * Session model that turns a load-media JSON request into a MediaInfo posted on mediaInfoEvent,
 * and posts app disconnects on disconnectEvent. Each instance takes a random sessionId when it is
 * built. onCleared closes the connection for that ID after the base class has taken the model out
 * of the listener list. All values go out with postValue, so these hooks can be called from any
 * thread and observers receive the values later on the main thread.
 */
package app.player;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.cast.receiver.MediaInfo;
import app.cast.receiver.MediaType;
import app.discovery.ControlMessages;
import app.Helpers;

public final class MediaRequestViewModel extends BaseCastViewModel implements LifecycleObserver {

    public final MutableLiveData<MediaInfo> mediaInfoEvent;
    public final String sessionId;
    public final MutableLiveData commandEvent = new MutableLiveData();
    public final MutableLiveData<String> disconnectEvent = new MutableLiveData<>();

    public MediaRequestViewModel(Application application) {
        super(application);
        String uuid = UUID.randomUUID().toString();
        this.sessionId = uuid;
        this.mediaInfoEvent = new MutableLiveData<>();
        Log.w(Helpers.logTag(this), "conloop:  init model " + uuid);
    }

    @Override
    public void onAppDisconnect(String appId) {
        // appId can be null; DemoActionListener passes null, and the null is posted as it is.
        this.disconnectEvent.postValue(appId);
    }

    @Override
    public void onLoadMedia(JSONObject json) throws JSONException {
        JSONArray names;
        JSONObject headersJson = json.optJSONObject("headers");
        LinkedHashMap headers = new LinkedHashMap();
        // Headers are copied into an insertion-ordered map. Because names() gives null for an
        // empty object, a missing or empty headers object leaves an empty map rather than null.
        if (headersJson != null && (names = headersJson.names()) != null) {
            int itemCount = names.length();
            for (int index = 0; index < itemCount; index++) {
                String key = names.getString(index);
                // optString turns a non-string value into its text form, e.g. a number 5 becomes
                // "5".
                String value = headersJson.optString(key);
                headers.put(key, value);
            }
        }
        // With a null fallback, a missing url gives null rather than an empty string.
        String url = json.optString("url", null);
        String mediaTypeStr = json.optString("media");
        MediaType mediaType = MediaType.VIDEO;
        // The media field is matched without regard to case: "Image" gives IMAGE and "AUDIO" gives
        // AUDIO, while an empty, missing or unknown value such as "video" keeps VIDEO.
        if (mediaTypeStr.length() != 0) {
            String mediaTypeLower = mediaTypeStr.toLowerCase(Locale.ENGLISH);
            switch (mediaTypeLower) {
                case "image":
                    mediaType = MediaType.IMAGE;
                    break;
                case "audio":
                    mediaType = MediaType.AUDIO;
                    break;
                default:
                    break;
            }
        }
        // When a field is absent, mimeType defaults to video/mp4, position to 0, and corsOn,
        // hasNext and hasPrevious to false; poster, title, corsServer and subtitle stay null.
        String mimeType = json.optString("mimeType", "video/mp4");
        String poster = json.optString("poster", null);
        String title = json.optString("title", null);
        long position = json.optLong("position", 0);
        boolean corsEnabled = json.optBoolean("corsOn", false);
        String corsServer = json.optString("corsServer", null);
        String subtitle = json.optString("subtitle", null);
        boolean hasNext = json.optBoolean("hasNext", false);
        boolean hasPrevious = json.optBoolean("hasPrevious", false);
        // If several loads are posted before the main thread runs, observers see only the last
        // MediaInfo.
        this.mediaInfoEvent.postValue(new MediaInfo(url, mediaType, mimeType, poster, title, position, headers, corsEnabled, corsServer, subtitle, hasNext, hasPrevious));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public final void onLifecycleStop() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    public void onAny(LifecycleOwner owner, Lifecycle.Event event) {
    }

    @Override
    public void onCleared() {
        // super.onCleared() first drops this model from ControlMessages.listeners, and then the
        // session is closed by sessionId.
        super.onCleared();
        Log.w(Helpers.logTag(this), "conloop: " + this);
        ControlMessages.INSTANCE.killConnection(this.sessionId);
    }
}
