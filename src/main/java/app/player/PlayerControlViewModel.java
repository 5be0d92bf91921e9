/*
 * Relays the control commands it overrides from BaseCastViewModel to separate LiveData fields, one
 * per command. Commands without a payload post Unit, and value commands post their argument
 * unchanged. Two commands take JSON: onSubtitleStyle builds a CaptionStyleCompat plus a size from
 * style fields, and onSubtitlesSet posts a subtitle URL when one is present. Everything is sent
 * with postValue, so hooks may run on any thread, and a value posted again before observers run
 * replaces the earlier one.
 */
package app.player;

import android.app.Application;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;

import androidx.core.graphics.ColorUtils;
import androidx.lifecycle.MutableLiveData;
import androidx.media3.ui.CaptionStyleCompat;

import java.util.Locale;

import org.json.JSONObject;

import app.cast.receiver.Rotation;

import kotlin.Unit;

public final class PlayerControlViewModel extends BaseCastViewModel {

    /**
     * These raw-typed fields hold whatever their hook posts: Unit for requests, Double for speed,
     * Long for position, Float for volume and zoom, Rotation and String for the rest. Observers
     * must cast to match.
     */
    public final MutableLiveData positionRequestEvent = new MutableLiveData();
    public final MutableLiveData mediaRequestEvent = new MutableLiveData();
    public final MutableLiveData zoomEvent = new MutableLiveData();
    public final MutableLiveData rotateEvent = new MutableLiveData();
    public final MutableLiveData subtitleUrlEvent = new MutableLiveData();
    public final MutableLiveData pauseEvent = new MutableLiveData();
    public final MutableLiveData stopEvent = new MutableLiveData();
    public final MutableLiveData playEvent = new MutableLiveData();
    public final MutableLiveData positionEvent = new MutableLiveData();
    public final MutableLiveData subtitleStyleEvent = new MutableLiveData();
    public final MutableLiveData subtitleSizeEvent = new MutableLiveData();
    public final MutableLiveData speedEvent = new MutableLiveData();
    public final MutableLiveData volumeEvent = new MutableLiveData();
    public final MutableLiveData volumeRequestEvent = new MutableLiveData();
    public final MutableLiveData subtitlesStopEvent = new MutableLiveData();
    public final MutableLiveData audioTrackEvent = new MutableLiveData();
    public final MutableLiveData subtitleTrackEvent = new MutableLiveData();

    public PlayerControlViewModel(Application application) {
        super(application);
    }

    // Parses an RRGGBB hex string; anything past the sixth digit is ignored.
    public static int parseColor(String colorString) {
        String truncatedColor;
        // Only bare six-digit RRGGBB works as intended. "#FF0000" is cut to "#FF000" and becomes
        // "##FF000", and "FFF" becomes "#FFF"; Color.parseColor rejects both with
        // IllegalArgumentException. An eight-digit 80FF0000 loses its last two digits and becomes
        // #80FF00.
        if (colorString.length() > 6) {
            truncatedColor = colorString.substring(0, 6);
        } else {
            truncatedColor = colorString;
        }
        return Color.parseColor("#" + truncatedColor);
    }

    @Override
    public void onGetMedia() {
        // Commands without a payload all emit Unit.INSTANCE; observers only need the fact that the event
        // fired.
        this.mediaRequestEvent.postValue(Unit.INSTANCE);
    }

    @Override
    public void onPositionGet() {
        this.positionRequestEvent.postValue(Unit.INSTANCE);
    }

    @Override
    public void onVolumeGet() {
        this.volumeRequestEvent.postValue(Unit.INSTANCE);
    }

    @Override
    public void onPause() {
        this.pauseEvent.postValue(Unit.INSTANCE);
    }

    @Override
    public void onPlay() {
        this.playEvent.postValue(Unit.INSTANCE);
    }

    @Override
    public void onStop() {
        this.stopEvent.postValue(Unit.INSTANCE);
    }

    @Override
    public void onSubtitlesStop() {
        this.subtitlesStopEvent.postValue(Unit.INSTANCE);
    }

    @Override
    public void onSpeedSet(double speed) {
        this.speedEvent.postValue(speed);
    }

    @Override
    public void onPositionSet(long position) {
        this.positionEvent.postValue(position);
    }

    @Override
    public void onRotate(Rotation rotation) {
        this.rotateEvent.postValue(rotation);
    }

    @Override
    public void onVolumeSet(float volume) {
        this.volumeEvent.postValue(volume);
    }

    @Override
    public void onZoom(float scale) {
        this.zoomEvent.postValue(scale);
    }

    @Override
    public void onAudioTrackSet(String track) {
        this.audioTrackEvent.postValue(track);
    }

    @Override
    public void onTextTrackSet(String track) {
        this.subtitleTrackEvent.postValue(track);
    }

    @Override
    public void onSubtitleStyle(JSONObject json) {
        int edgeType;
        Log.d("S", "Got Subtitles Style JSON: " + json);
        String backgroundColor = json.optString("backgroundColor", "000000");
        String foregroundColor = json.optString("textColor", "FFFFFF");
        String edgeColor = json.optString("edgeColor", "000000");
        double backgroundOpacity = json.optDouble("backgroundOpacity", 1.0d);
        String fontFamily = json.optString("textFont", "sans-serif");
        String fontStyle = json.optString("textStyle", "normal");
        double textSize = json.optDouble("textSize", 1.0d);
        String edgeStyle = json.optString("edgeStyle", "none");
        // Only the exact lowercase "bold" makes the face bold; textStyle is not lowercased, so
        // "Bold" stays normal.
        boolean isBold = "bold".equals(fontStyle);
        Locale locale = Locale.ENGLISH;
        String fontFamilyLower = fontFamily.toLowerCase(locale);
        int hashCode = fontFamilyLower.hashCode();
        // Each hash branch is confirmed with equals, so only sans-serif, monospace and serif (in
        // any case) pick their family; any other name gets Typeface.DEFAULT.
        Typeface typeface = hashCode != -1536685117 ? hashCode != -1431958525 ? (hashCode == 109326717 && fontFamilyLower.equals("serif")) ? Typeface.create(Typeface.SERIF, isBold ? Typeface.BOLD : Typeface.NORMAL) : Typeface.create(Typeface.DEFAULT, isBold ? Typeface.BOLD : Typeface.NORMAL) : fontFamilyLower.equals("monospace") ? Typeface.create(Typeface.MONOSPACE, isBold ? Typeface.BOLD : Typeface.NORMAL) : Typeface.create(Typeface.DEFAULT, isBold ? Typeface.BOLD : Typeface.NORMAL) : fontFamilyLower.equals("sans-serif") ? Typeface.create(Typeface.SANS_SERIF, isBold ? Typeface.BOLD : Typeface.NORMAL) : Typeface.create(Typeface.DEFAULT, isBold ? Typeface.BOLD : Typeface.NORMAL);
        // A malformed color throws here, before anything is posted, so neither the style nor the
        // size is updated.
        int backgroundInt = parseColor(backgroundColor);
        int foregroundInt = parseColor(foregroundColor);
        int edgeInt = parseColor(edgeColor);
        String edgeStyleLower = edgeStyle.toLowerCase(locale);
        // Edge style is matched without regard to case; "none", a missing field or any unknown
        // name gives EDGE_TYPE_NONE.
        switch (edgeStyleLower) {
            case "depressed":
                edgeType = CaptionStyleCompat.EDGE_TYPE_DEPRESSED;
                break;
            case "outline":
                edgeType = CaptionStyleCompat.EDGE_TYPE_OUTLINE;
                break;
            case "raised":
                edgeType = CaptionStyleCompat.EDGE_TYPE_RAISED;
                break;
            case "shadow":
                edgeType = CaptionStyleCompat.EDGE_TYPE_DROP_SHADOW;
                break;
            default:
                edgeType = CaptionStyleCompat.EDGE_TYPE_NONE;
                break;
        }
        Log.d("S", "Edge Type: " + edgeStyle + " -> " + edgeType);
        // Opacity 0.5 gives (int) 127.5 = 127 alpha. Opacity outside 0 to 1 gives alpha outside 0
        // to 255, which setAlphaComponent rejects with an exception.
        int backgroundWithAlpha = ColorUtils.setAlphaComponent(backgroundInt, (int) (255 * backgroundOpacity));
        // The window color is transparent, so only the text background appears behind captions.
        this.subtitleStyleEvent.postValue(new CaptionStyleCompat(foregroundInt, backgroundWithAlpha, Color.TRANSPARENT, edgeType, edgeInt, typeface));
        // The size scale, 1.0 by default, is posted separately as a Double after the style.
        this.subtitleSizeEvent.postValue(textSize);
    }

    @Override
    public void onSubtitlesSet(JSONObject json) {
        String url = json.optString("url");
        // A missing or empty url posts nothing, so observers keep the last subtitle URL they
        // received.
        if (url == null || url.length() == 0) {
            url = null;
        }
        if (url != null) {
            this.subtitleUrlEvent.postValue(url);
        }
    }
}
