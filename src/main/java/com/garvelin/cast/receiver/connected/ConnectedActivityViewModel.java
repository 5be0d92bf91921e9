/*
 * Keeps the state of one connected cast session: each instance draws a random session id, turns
 * JSON load commands into MediaItem objects and forwards raw command strings. loadMedia reads
 * header pairs, the media kind and playback options from the command and hands the resulting item
 * to mediaData, while sendCommand hands strings to commandData. When the ViewModel is cleared, its
 * session id is removed from SessionRegistry.
 */
package com.garvelin.cast.receiver.connected;

import session.SessionRegistry;
import media.MediaItem;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.a0_2;

import java.util.LinkedHashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import viewmodel.CommandViewModel;

public final class ConnectedActivityViewModel extends CommandViewModel implements LifecycleObserver {
    public final a0_2 commandData;
    public final a0_2 mediaData;
    /**
     * Random UUID fixed at construction; onCleared uses it as the key to remove from
     * SessionRegistry.
     */
    public final String sessionId;
    public final a0_2 stateData;

    public ConnectedActivityViewModel(Application application) {
        super(application);
        this.stateData = new a0_2();
        this.commandData = new a0_2();
        this.sessionId = UUID.randomUUID().toString();
        this.mediaData = new a0_2();
        Log.w(com.bumptech.glide.e_2.w(this), "conloop:  init model " + sessionId);
    }

    @Override
    public final void onCleared() {
        super.onCleared();
        Log.w(com.bumptech.glide.e_2.w(this), "conloop: " + this);
        SessionRegistry.INSTANCE.remove(this.sessionId);
    }

    @Override
    public final void loadMedia(JSONObject cmd) throws JSONException {
        LinkedHashMap linkedHashMap;
        // Header names are copied in JSON key order; a missing headers key or an empty object
        // (names() returns null) gives an empty map, and non-string values keep their string form,
        // e.g. {"X":1} becomes {X=1}.
        JSONObject optJSONObject = cmd.optJSONObject("headers");
        if (optJSONObject != null) {
            JSONArray names = optJSONObject.names();
            if (names != null) {
                linkedHashMap = new LinkedHashMap();
                int length = names.length();
                for (int i_2 = 0; i_2 < length; i_2++) {
                    String string = names.getString(i_2);
                    linkedHashMap.put(string, optJSONObject.optString(string));
                }
            } else {
                linkedHashMap = new LinkedHashMap();
            }
        } else {
            linkedHashMap = new LinkedHashMap();
        }
        // url becomes null when absent, while media becomes an empty string, which the branch
        // below treats as video.
        String url = cmd.optString("url", null);
        String media = cmd.optString("media");
        // media type codes: 1 = image, 3 = audio, anything else (video or empty) = 2
        int mediaType;
        if (media.length() != 0) {
            // Matching is case-insensitive, so "Image" gives 1 and "VIDEO" falls to the default 2.
            switch (media.toLowerCase()) {
                case "image":
                    mediaType = 1;
                    break;
                case "audio":
                    mediaType = 3;
                    break;
                default:
                    mediaType = 2;
                    break;
            }
        } else {
            mediaType = 2;
        }
        // Arguments are positional; absent fields default to mime type video/mp4, position 0,
        // false flags and null strings.
        MediaItem mediaItem = new MediaItem(url, mediaType, cmd.optString("mimeType", "video/mp4"), cmd.optString("poster", null), cmd.optString("title", null), cmd.optLong("position", 0L), linkedHashMap, cmd.optBoolean("corsOn", false), cmd.optString("corsServer", null), cmd.optString("subtitle", null), cmd.optBoolean("hasNext", false), cmd.optBoolean("hasPrevious", false));
        this.mediaData.f(mediaItem);
    }

    @Override
    public final void sendCommand(String str) {
        this.commandData.f(str);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public final void onResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    public void onAny(LifecycleOwner source, Lifecycle.Event event) {
    }
}
