/*
 * Holds the demo screen's root and its six buttons, passed in already found, with fields that
 * never change.
 */
package bindings;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.garvelin.cast.receiver.utils.BlueFocusButton;

/**
 * Views of the demo screen (layout fragment_demo). The buttons follow the order of their ids:
 * disconnect, local file, pause, load demo video, play, stop.
 */
public final class DemoBinding {
    public final LinearLayoutCompat root;
    public final BlueFocusButton disconnectButton;
    public final BlueFocusButton localFileButton;
    public final BlueFocusButton pauseButton;
    public final BlueFocusButton playVideoButton;
    public final BlueFocusButton resumeButton;
    public final BlueFocusButton stopButton;

    /**
     * The argument order matches the id order above. The fourth argument, load demo video, lands
     * in playVideoButton, and the fifth, play, lands in resumeButton. All six share one type, so
     * swapping two arguments still compiles but wires the wrong button.
     */
    public DemoBinding(LinearLayoutCompat root, BlueFocusButton disconnectButton,
            BlueFocusButton localFileButton, BlueFocusButton pauseButton, BlueFocusButton playVideoButton,
            BlueFocusButton resumeButton, BlueFocusButton stopButton) {
        this.root = root;
        this.disconnectButton = disconnectButton;
        this.localFileButton = localFileButton;
        this.pauseButton = pauseButton;
        this.playVideoButton = playVideoButton;
        this.resumeButton = resumeButton;
        this.stopButton = stopButton;
    }
}
