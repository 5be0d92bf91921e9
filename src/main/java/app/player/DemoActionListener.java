/*
 * Click handler for demo controls. The action code fixed at construction picks which command each
 * click runs, and it drives the models registered in ControlMessages.listeners directly.
 */
package app.player;

import android.view.View;

import java.util.List;

import app.discovery.ControlMessages;

public final class DemoActionListener implements View.OnClickListener {
    public final int action;

    public DemoActionListener(int action) {
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        List<BaseCastViewModel> listeners;
        switch (this.action) {
            // Action 0 loads a fixed demo URL. Actions 1 and 2 call onPause or onPlay directly on
            // every registered listener.
            case 0:
                ControlMessages.sendLoadMediaUrl("https://media.example/demo_videos/trailer.mp4");
                return;
            case 1:
                listeners = ControlMessages.listeners;
                for (BaseCastViewModel model : listeners) {
                    model.onPause();
                }
                return;
            case 2:
                listeners = ControlMessages.listeners;
                for (BaseCastViewModel model : listeners) {
                    model.onPlay();
                }
                return;
            // Action 3 only calls stopListeners. Any other code not listed also calls it, then
            // tells each model still registered that the app disconnected, passing a null reason.
            case 3:
                ControlMessages.stopListeners();
                return;
            default:
                ControlMessages.stopListeners();
                // The list is read after stopListeners has run, so only models still registered at
                // that point get onAppDisconnect.
                listeners = ControlMessages.listeners;
                for (BaseCastViewModel model : listeners) {
                    model.onAppDisconnect(null);
                }
        }
    }
}
