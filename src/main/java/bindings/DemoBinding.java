package bindings;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.garvelin.cast.receiver.utils.BlueFocusButton;

/**
 * Views of the demo screen (layout fragment_demo). The buttons follow the order of their ids:
 * disconnect, local file, pause, load demo video, play, stop.
 */
public final class DemoBinding {
    public final LinearLayoutCompat root;
    public final BlueFocusButton button1;
    public final BlueFocusButton button2;
    public final BlueFocusButton button3;
    public final BlueFocusButton button4;
    public final BlueFocusButton button5;
    public final BlueFocusButton button6;

    public DemoBinding(LinearLayoutCompat root, BlueFocusButton button1, BlueFocusButton button2,
            BlueFocusButton button3, BlueFocusButton button4, BlueFocusButton button5,
            BlueFocusButton button6) {
        this.root = root;
        this.button1 = button1;
        this.button2 = button2;
        this.button3 = button3;
        this.button4 = button4;
        this.button5 = button5;
        this.button6 = button6;
    }
}
