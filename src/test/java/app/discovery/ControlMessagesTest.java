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
    static final class Recorder extends BaseCastViewModel {
        final List<String> calls = new ArrayList<>();

        Recorder(Application app) {
            super(app);
        }

        @Override public void onReset() { calls.add("onReset"); }
        @Override public void onPlay() { calls.add("onPlay"); }
        @Override public void onNext() { calls.add("onNext"); }
        @Override public void onPause() { calls.add("onPause"); }
        @Override public void onStop() { calls.add("onStop"); }
        @Override public void onMute() { calls.add("onMute"); }
        @Override public void onUnmute() { calls.add("onUnmute"); }
        @Override public void onSeek(double v) { calls.add("onSeek " + v); }
        @Override public void onPosition(long v) { calls.add("onPosition " + v); }
        @Override public void onMediaChanged(Rotation r) { calls.add("onMediaChanged " + r); }
        @Override public void onSpeedChanged(float v) { calls.add("onSpeedChanged " + v); }
        @Override public void onVolumeChanged(float v) { calls.add("onVolumeChanged " + v); }
        @Override public void onTitleChanged(String v) { calls.add("onTitleChanged " + v); }
        @Override public void onSubtitleTrack(String v) { calls.add("onSubtitleTrack " + v); }
        @Override public void onMediaInfo(JSONObject j) { calls.add("onMediaInfo " + j.optString("url")); }
        @Override public void onSubtitleStyle(JSONObject j) { calls.add("onSubtitleStyle"); }
        @Override public void onLoadMedia(JSONObject j) { calls.add("onLoadMedia " + j.optString("url")); }
        @Override public void onAppDisconnect(String v) { calls.add("onAppDisconnect " + v); }
    }

    private Recorder recorder;

    @Before
    public void setUp() {
        ControlMessages.listeners.clear();
        ControlMessages.INSTANCE.setDeviceInfoUrl(null);
        recorder = new Recorder(RuntimeEnvironment.getApplication());
    }

    private void check(String json, String expected) {
        recorder.calls.clear();
        ControlMessages.dispatchCommand(json);
        assertEquals(json, List.of(expected), recorder.calls);
    }

    @Test
    public void dispatchCommandRoutesEachCommand() {
        check("{\"cmd\":\"play\"}", "onStop");
        check("{\"cmd\":\"pause\"}", "onPause");
        check("{\"cmd\":\"stop\"}", "onMute");
        check("{\"cmd\":\"subtitlesSet\",\"url\":\"s.vtt\"}", "onLoadMedia s.vtt");
        check("{\"cmd\":\"subtitlesStop\"}", "onUnmute");
        check("{\"cmd\":\"positionGet\"}", "onPlay");
        check("{\"cmd\":\"volumeGet\"}", "onNext");
        check("{\"cmd\":\"positionSet\",\"position\":5000}", "onPosition 5000");
        check("{\"cmd\":\"speedSet\",\"speed\":1.5}", "onSeek 1.5");
        check("{\"cmd\":\"zoom\",\"scale\":0.5}", "onVolumeChanged 0.5");
        check("{\"cmd\":\"rotateCW\"}", "onMediaChanged CLOCKWISE");
        check("{\"cmd\":\"rotateCCW\"}", "onMediaChanged COUNTER_CLOCKWISE");
        check("{\"cmd\":\"volumeSet\",\"volume\":0.25}", "onSpeedChanged 0.25");
        check("{\"cmd\":\"audioTrackSet\",\"track\":\"a1\"}", "onTitleChanged a1");
        check("{\"cmd\":\"textTrackSet\",\"track\":\"t1\"}", "onSubtitleTrack t1");
        check("{\"cmd\":\"loadMedia\",\"media\":\"video\",\"url\":\"v.mp4\"}", "onMediaInfo v.mp4");
        check("{\"cmd\":\"getMedia\"}", "onReset");
        check("{\"cmd\":\"subtitlesStyleSet\"}", "onSubtitleStyle");
        check("{\"cmd\":\"disconnect\",\"reason\":\"bye\"}", "onAppDisconnect bye");
    }

    private ConnectionState stateAfter(int code, boolean clearError) {
        ControlMessages.updateConnectionState(code, clearError);
        shadowOf(Looper.getMainLooper()).idle();
        return recorder.stateEvent.getValue();
    }

    @Test
    public void updateConnectionStateMapsCodes() {
        assertEquals(ConnectionState.NOT_READY, stateAfter(503, false));
        assertEquals(ConnectionState.NOT_READY, stateAfter(500, false));
        assertEquals(ConnectionState.IN_USE, stateAfter(409, false));
        assertEquals(ConnectionState.CONNECTED, stateAfter(200, true));
        assertTrue(recorder.attached);
    }
}
