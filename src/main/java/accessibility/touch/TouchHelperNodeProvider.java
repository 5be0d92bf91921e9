/*
 * Answers the accessibility framework's queries about the virtual views that a TouchHelper draws.
 * p builds a node for an id, s reports whichever virtual view holds the requested kind of focus,
 * and z routes each action either to the host view or to TouchHelper. Accessibility focus lives in
 * the helper's accessibilityFocusedId, where Integer.MIN_VALUE means no virtual view has it. Every
 * change to it is followed by invalidating the host view and sending a focus event.
 */
package accessibility.touch;

import P0.e_2;

import T.T_2;

import U.k_2;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.WeakHashMap;

public final class TouchHelperNodeProvider extends e_2 {
    public final TouchHelper host;

    public TouchHelperNodeProvider(TouchHelper touchHelper) {
        super(16);
        this.host = touchHelper;
    }

    @Override
    public final k_2 p(int virtualViewId) {
        AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain(this.host.createNodeForVirtualView(virtualViewId).a);
        return new k_2(info);
    }

    @Override
    public final k_2 s(int focusType) {
        int focusedId;
        TouchHelper touchHelper = this.host;
        // Focus type 2 asks for the accessibility-focused view, anything else for the keyboard-focused one.
        if (focusType == 2) {
            focusedId = touchHelper.accessibilityFocusedId;
        } else {
            focusedId = touchHelper.keyboardFocusedId;
        }
        if (focusedId == Integer.MIN_VALUE) {
            return null;
        }
        return p(focusedId);
    }

    @Override
    public final boolean z(int virtualViewId, int action, Bundle arguments) {
        TouchHelper touchHelper = this.host;
        View view = touchHelper.hostView;
        // Id -1 stands for the host view itself, so the action goes to the real view instead of a
        // virtual one.
        if (virtualViewId == -1) {
            WeakHashMap weakHashMap = T_2.a;
            return view.performAccessibilityAction(action, arguments);
        } else if (action == 1) {
            return touchHelper.requestKeyboardFocus(virtualViewId);
        } else {
            if (action == 2) {
                return touchHelper.clearKeyboardFocus(virtualViewId);
            }
            if (action != 64) {
                if (action != 128) {
                    return touchHelper.performVirtualViewAction(virtualViewId, action, arguments);
                }
                // Action 128 clears accessibility focus, and it fails unless this id currently
                // holds that focus.
                if (touchHelper.accessibilityFocusedId != virtualViewId) {
                    return false;
                }
                touchHelper.accessibilityFocusedId = Integer.MIN_VALUE;
                view.invalidate();
                touchHelper.sendVirtualViewEvent(virtualViewId, 65536);
                return true;
            } else if (!touchHelper.accessibilityManager.isEnabled() || !touchHelper.accessibilityManager.isTouchExplorationEnabled() || touchHelper.accessibilityFocusedId == virtualViewId) {
                return false;
            } else {
                // Any earlier holder loses focus first and gets its cleared event (65536) before
                // the new holder's focused event (32768), so at most one virtual view holds focus.
                int previousId = touchHelper.accessibilityFocusedId;
                if (previousId != Integer.MIN_VALUE) {
                    touchHelper.accessibilityFocusedId = Integer.MIN_VALUE;
                    touchHelper.hostView.invalidate();
                    touchHelper.sendVirtualViewEvent(previousId, 65536);
                }
                touchHelper.accessibilityFocusedId = virtualViewId;
                view.invalidate();
                touchHelper.sendVirtualViewEvent(virtualViewId, 32768);
                return true;
            }
        }
    }
}
