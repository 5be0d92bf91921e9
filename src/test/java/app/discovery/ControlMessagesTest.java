/*
 * Drives the static entry points of ControlMessages with a recording BaseCastViewModel.
 * dispatchCommand parses a JSON command, and the test checks which callback it reaches and with
 * which argument. updateConnectionState is checked for the ConnectionState each status code leaves
 * on the model's stateEvent. setUp resets the shared static listener list and the device info URL
 * before each test.
 */
package app.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.cast.receiver.Rotation;
import app.player.BaseCastViewModel;
import app.player.ConnectionState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Routing: each command string reaches its BaseCastViewModel callback; the state codes. */
@RunWith(RobolectricTestRunner.class)
public class ControlMessagesTest {
    /**
     * Overrides every command callback to append its name and argument as text, so one list
     * comparison shows both the route and the parsed value.
     */
    static final class Recorder extends BaseCastViewModel {
        final List<String> calls = new ArrayList<>();

        Recorder(Application app) {
            super(app);
        }

        @Override public void onGetMedia() { calls.add("onGetMedia"); }
        @Override public void onPositionGet() { calls.add("onPositionGet"); }
        @Override public void onVolumeGet() { calls.add("onVolumeGet"); }
        @Override public void onPause() { calls.add("onPause"); }
        @Override public void onPlay() { calls.add("onPlay"); }
        @Override public void onStop() { calls.add("onStop"); }
        @Override public void onSubtitlesStop() { calls.add("onSubtitlesStop"); }
        @Override public void onSpeedSet(double v) { calls.add("onSpeedSet " + v); }
        @Override public void onPositionSet(long v) { calls.add("onPositionSet " + v); }
        @Override public void onRotate(Rotation r) { calls.add("onRotate " + r); }
        @Override public void onVolumeSet(float v) { calls.add("onVolumeSet " + v); }
        @Override public void onZoom(float v) { calls.add("onZoom " + v); }
        @Override public void onAudioTrackSet(String v) { calls.add("onAudioTrackSet " + v); }
        @Override public void onTextTrackSet(String v) { calls.add("onTextTrackSet " + v); }
        @Override public void onLoadMedia(JSONObject j) { calls.add("onLoadMedia " + j.optString("url")); }
        @Override public void onSubtitleStyle(JSONObject j) { calls.add("onSubtitleStyle"); }
        @Override public void onSubtitlesSet(JSONObject j) { calls.add("onSubtitlesSet " + j.optString("url")); }
        @Override public void onAppDisconnect(String v) { calls.add("onAppDisconnect " + v); }
    }

    private Recorder recorder;

    @Before
    public void setUp() {
        // The listener list is static and outlives a test, so models built in earlier tests would
        // otherwise record calls as well.
        ControlMessages.listeners.clear();
        ControlMessages.INSTANCE.setDeviceInfoUrl(null);
        recorder = new Recorder(RuntimeEnvironment.getApplication());
    }

    private void check(String json, String expected) {
        recorder.calls.clear();
        ControlMessages.dispatchCommand(json);
        // List.of(expected) requires exactly one callback per command: a missing route and a
        // duplicate delivery both fail.
        assertEquals(json, List.of(expected), recorder.calls);
    }

    @Test
    public void dispatchCommandRoutesEachCommand() {
        check("{\"cmd\":\"play\"}", "onPlay");
        check("{\"cmd\":\"pause\"}", "onPause");
        check("{\"cmd\":\"stop\"}", "onStop");
        check("{\"cmd\":\"subtitlesSet\",\"url\":\"s.vtt\"}", "onSubtitlesSet s.vtt");
        check("{\"cmd\":\"subtitlesStop\"}", "onSubtitlesStop");
        check("{\"cmd\":\"positionGet\"}", "onPositionGet");
        check("{\"cmd\":\"volumeGet\"}", "onVolumeGet");
        check("{\"cmd\":\"positionSet\",\"position\":5000}", "onPositionSet 5000");
        check("{\"cmd\":\"speedSet\",\"speed\":1.5}", "onSpeedSet 1.5");
        check("{\"cmd\":\"zoom\",\"scale\":0.5}", "onZoom 0.5");
        // Rotation values print as their enum names, so rotateCW is recorded as CLOCKWISE.
        check("{\"cmd\":\"rotateCW\"}", "onRotate CLOCKWISE");
        check("{\"cmd\":\"rotateCCW\"}", "onRotate COUNTER_CLOCKWISE");
        check("{\"cmd\":\"volumeSet\",\"volume\":0.25}", "onVolumeSet 0.25");
        check("{\"cmd\":\"audioTrackSet\",\"track\":\"a1\"}", "onAudioTrackSet a1");
        check("{\"cmd\":\"textTrackSet\",\"track\":\"t1\"}", "onTextTrackSet t1");
        // Only the url field is recorded for loadMedia; the media kind is not checked here.
        check("{\"cmd\":\"loadMedia\",\"media\":\"video\",\"url\":\"v.mp4\"}", "onLoadMedia v.mp4");
        check("{\"cmd\":\"getMedia\"}", "onGetMedia");
        check("{\"cmd\":\"subtitlesStyleSet\"}", "onSubtitleStyle");
        check("{\"cmd\":\"disconnect\",\"reason\":\"bye\"}", "onAppDisconnect bye");
    }

    private ConnectionState stateAfter(int code, boolean clearError) {
        ControlMessages.updateConnectionState(code, clearError);
        // The new state reaches stateEvent only after the main looper runs its queued work, so the
        // looper is idled before reading.
        shadowOf(Looper.getMainLooper()).idle();
        return recorder.stateEvent.getValue();
    }

    @Test
    public void updateConnectionStateMapsCodes() {
        // 503 and 500 both give NOT_READY and 409 gives IN_USE; the calls run in this order on one
        // recorder, so each check sees the state set by its own call.
        assertEquals(ConnectionState.NOT_READY, stateAfter(503, false));
        assertEquals(ConnectionState.NOT_READY, stateAfter(500, false));
        assertEquals(ConnectionState.IN_USE, stateAfter(409, false));
        // 200 with clearError true gives CONNECTED and leaves the model marked attached.
        assertEquals(ConnectionState.CONNECTED, stateAfter(200, true));
        assertTrue(recorder.attached);
    }
}
