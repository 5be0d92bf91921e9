/*
 * Drives the app under Robolectric the way a TV launcher and a remote would: it first refuses to
 * run if the host has any address outside the 10.77.0.x test network, restores saved preferences,
 * and launches the package's launcher activity. It then reads the action file line by line and
 * plays each action against the topmost shown window. Activities are kept by hand in a stack of
 * ActivityControllers. settle() pumps the main looper, turns each started intent into a launch()
 * that follows launch modes and CLEAR_TOP, and pops finishing activities. At the end every
 * activity is closed and the preferences are copied back.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.*;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.time.Duration;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.*;

/**
 * ./start runs this: the app as a launcher starts it, then the actions in -Dactions (see README).
 * The app's shared_prefs live on in -Dstart.state between runs. Not part of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartRunner {
    /**
     * Back stack, oldest first; top() is the last entry and throws on an empty list, so callers
     * check isEmpty before using it.
     */
    private final List<ActivityController<?>> stack = new ArrayList<>();
    private Application app;
    /**
     * Toast count already reported; settle() prints only when ShadowToast's count has grown past
     * it, and then only the latest text, even if several toasts came in one pass.
     */
    private int toasts;
    /**
     * An ACTION_OPEN_DOCUMENT intent that no activity handled, waiting for a file; answerPicker()
     * needs both this and pick, and clears both once it answers.
     */
    private Intent picker;
    private String pick;

    @Test
    public void start() throws Exception {
        // The app's Log output goes to stdout, so it interleaves with the runner's own lines.
        ShadowLog.stream = System.out;
        // Aborts on any address that is not loopback, not link-local and not in 10.77.0.x.
        for (NetworkInterface n : Collections.list(NetworkInterface.getNetworkInterfaces()))
            for (InetAddress a : Collections.list(n.getInetAddresses()))
                if (!a.isLoopbackAddress() && !a.isLinkLocalAddress() && !a.getHostAddress().startsWith("10.77.0."))
                    throw new IllegalStateException("not in ./start's test network: " + a);
        // The application is lazy, so copying the saved prefs in before getApplication() below
        // means the app finds them when it is first created.
        Path prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.garvelin.android.receiver-dataDir").resolve("shared_prefs");
        Path saved = Paths.get(System.getProperty("start.state"), "shared_prefs");
        Host.copy(saved, prefs);
        Host.addCodecs();
        // Registers the provider under the authority that answerPicker() puts into its content
        // URIs.
        Robolectric.setupContentProvider(Host.PickedFiles.class, "start.files");
        app = RuntimeEnvironment.getApplication();
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false); // a TV has no touch mode
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Gives the first screen 300 ms of real time to come up before any action runs.
        settle(300);
        try (BufferedReader in = new BufferedReader(new FileReader(System.getProperty("actions")))) {
            // Reading stops at the end of the file, or as soon as the stack is empty because the
            // app closed itself.
            for (String line; (line = in.readLine()) != null && !stack.isEmpty(); ) {
                if ((line = line.trim()).isEmpty() || line.startsWith("#")) continue;
                say("> " + line);
                try {
                    // The split limit of 3 keeps the rest of the line in w[2], and arg is
                    // everything after the first word, so text with spaces survives; act() returns
                    // false only for quit, and a failing action is reported while the run goes on.
                    if (!act(line.split("\\s+", 3), line.replaceFirst("^\\S+\\s*", ""))) break;
                } catch (RuntimeException e) {
                    say("action failed: " + e);
                }
                settle(100);
            }
        }
        while (!stack.isEmpty()) close(top());
        settle(300);
        Host.copy(prefs, saved);
        say("done");
    }

    /**
     * Runs one action named by w[0] and returns false only for quit; an unknown name is reported
     * and skipped.
     */
    private boolean act(String[] w, String arg) throws Exception {
        switch (w[0]) {
            case "type":
                TextView t = (TextView) find(w[1]);
                t.requestFocus();
                // A negative selection (no cursor) counts as 0, and the range is ordered, so a
                // selection from 5 back to 2 replaces characters 2..5; with no text word, the
                // selection is deleted.
                int s = Math.max(t.getSelectionStart(), 0), e = Math.max(t.getSelectionEnd(), 0);
                t.getEditableText().replace(Math.min(s, e), Math.max(s, e), w.length > 2 ? w[2] : "");
                break;
            case "click": // by id or by shown text; a list row as the list's item
                View v = find(arg);
                while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
                if (!(v.getParent() instanceof AdapterView)) v.performClick();
                else ((AdapterView<?>) v.getParent()).performItemClick(v, ((AdapterView<?>) v.getParent()).getPositionForView(v), 0);
                break;
            case "key":
                View k = find(w[1]);
                k.requestFocus();
                for (int a = KeyEvent.ACTION_DOWN; a <= KeyEvent.ACTION_UP; a++) // to the view's own window
                    k.getRootView().dispatchKeyEvent(new KeyEvent(a, KeyEvent.keyCodeFromString(w[2])));
                break;
            case "intent": // as a DIAL service starts the app: the launcher intent plus an extra
                // startActivity is only recorded by the shadow here; the next settle() picks it up
                // and launches it.
                app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtra(w[1], w.length > 2 ? w[2] : ""));
                break;
            // If the activity finishes itself, settle() pops it and resumes the one below.
            case "back": top().get().onBackPressed(); break;
            case "wait": settle(Long.parseLong(arg)); break;
            case "print": print(); break;
            case "shot": shot(arg); break;
            // If a picker is already waiting it is answered now; otherwise the next
            // ACTION_OPEN_DOCUMENT is answered as soon as it starts.
            case "pick": pick = new File(arg).getAbsolutePath(); answerPicker(); break;
            case "sender":
                // Appends one line per action to the file named by -Dsender.console.
                try (Writer o = new FileWriter(System.getProperty("sender.console"), true)) {
                    o.write(arg + "\n");
                }
                break;
            case "quit": return false;
            default: say("unknown action");
        }
        return true;
    }

    /** Runs the main looper for ms of real time, following started and finished activities. */
    private void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            // Each pass advances the looper by 10 ms and sleeps 10 ms of real time; being a
            // do-while, it runs at least once even for 0 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Launches every activity start recorded since the last pass, in order.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) launch(i);
            if (!stack.isEmpty()) Host.giveSurfaces(top().get().getWindow().getDecorView());
            // Pops all finishing activities and brings the new top back through restart, resume
            // and topActivityResumed, as on a return; an empty stack ends the action loop in
            // start().
            while (!stack.isEmpty() && top().get().isFinishing()) {
                close(top());
                if (!stack.isEmpty()) top().restart().resume().topActivityResumed(true);
                else say("no activity left: the app is closed");
            }
            if (ShadowToast.shownToastCount() > toasts) say("toast: " + ShadowToast.getTextOfLatestToast());
            toasts = ShadowToast.shownToastCount();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) {
        ActivityInfo info = intent.resolveActivityInfo(app.getPackageManager(), 0);
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(info.name);
        } catch (ClassNotFoundException | NullPointerException e) {
            say("started, no activity for it: " + intent + " " + extras(intent.getExtras()));
            if (Intent.ACTION_OPEN_DOCUMENT.equals(intent.getAction())) {
                picker = intent;
                answerPicker();
            }
            return;
        }
        say("starting " + cls.getName() + " " + extras(intent.getExtras()));
        int mode = info.launchMode;
        // Reuse: an instance of the same class is brought forward if its mode is singleTask or
        // singleInstance, if it is singleTop and already on top, or if the intent has CLEAR_TOP;
        // with A, B, C on the stack and a singleTask intent for A, C and B are closed and A gets
        // the intent.
        for (ActivityController<?> c : stack)
            if (c.get().getClass() == cls && (mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                    || (mode == ActivityInfo.LAUNCH_SINGLE_TOP && c == top()) || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)) {
                while (top() != c) close(top());
                // A visible activity only gets onNewIntent; a stopped one is restarted first, then
                // gets the intent before it resumes.
                if (c.get().getWindow().getDecorView().isShown()) c.newIntent(intent);
                else c.restart().newIntent(intent).resume().topActivityResumed(true);
                return;
            }
        // A new instance: the old top is paused before the new one is set up and stopped after,
        // the framework's own order.
        ActivityController<?> before = stack.isEmpty() ? null : top().pause();
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        if (before != null) before.stop();
    }

    private void answerPicker() {
        // Answers only when both halves are present, whichever came first.
        if (picker == null || pick == null) {
            if (picker != null) say("the document picker waits for `pick FILE`");
            return;
        }
        say("picked " + pick);
        shadowOf(top().get()).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://start.files" + pick)));
        picker = null;
        pick = null;
    }

    /**
     * Removes c wherever it is in the stack and drives it through pause, stop and destroy;
     * resuming the activity below is left to callers.
     */
    private void close(ActivityController<?> c) {
        stack.remove(c);
        say("closing " + c.get().getClass().getName());
        c.pause().stop().destroy();
    }

    private ActivityController<?> top() {
        return stack.get(stack.size() - 1);
    }

    /** Topmost first: a showing popup, a showing dialog, the activity. */
    private List<View> windows() {
        List<View> out = new ArrayList<>();
        PopupWindow p = shadowOf(app).getLatestPopupWindow();
        // Only the most recent popup and the most recent dialog are looked at.
        if (p != null && p.isShowing()) out.add(p.getContentView().getRootView());
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) out.add(d.getWindow().getDecorView());
        // The activity's decor view is always last, which print() and shot() rely on as the bottom
        // window.
        out.add(top().get().getWindow().getDecorView());
        return out;
    }

    private View find(String idOrText) {
        // If idOrText names an id resource in the app's package it is matched by id; otherwise
        // getIdentifier gives 0 and the match is by exact TextView text. Windows are searched
        // topmost first, so an open dialog wins over the activity; no match throws, which start()
        // reports as a failed action.
        int id = app.getResources().getIdentifier(idOrText, "id", app.getPackageName());
        for (View root : windows()) {
            View v = shown(root, id, idOrText);
            if (v != null) return v;
        }
        throw new IllegalArgumentException("no shown view " + idOrText);
    }

    private static View shown(View v, int id, String text) {
        // Depth-first, parent before children; a hidden view ends the search of its whole subtree.
        if (!v.isShown()) return null;
        if (id != 0 ? v.getId() == id : v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = shown(((ViewGroup) v).getChildAt(i), id, text);
            if (f != null) return f;
        }
        return null;
    }

    private void print() {
        Activity a = top().get();
        say("screen: " + a.getClass().getName() + " extras " + extras(a.getIntent().getExtras()));
        List<View> ws = windows();
        // Prints bottom window first: activity, then dialog, then popup.
        for (int i = ws.size() - 1; i >= 0; i--) {
            if (i < ws.size() - 1) say("window in front:");
            // For a DecorView only the android.R.id.content subtree is printed, leaving out the
            // window's frame.
            View content = ws.get(i).getClass().getSimpleName().equals("DecorView") ? ws.get(i).findViewById(android.R.id.content) : null;
            printView(content != null ? content : ws.get(i), 1);
        }
    }

    private void printView(View v, int depth) {
        if (!v.isShown()) return;
        // Two spaces of indent per level; a view without an id shows as "-".
        String s = "  ".repeat(depth) + (v.getId() == View.NO_ID ? "-" : name(v.getId())) + " " + v.getClass().getSimpleName();
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            s += " \"" + t.getText() + "\"" + (t.getError() != null ? " error \"" + t.getError() + "\"" : "");
        }
        if (v instanceof com.google.android.material.slider.Slider)
            s += " value " + ((com.google.android.material.slider.Slider) v).getValue();
        if (v instanceof WebView && shadowOf((WebView) v).getLastLoadData() != null)
            s += " page \"" + shadowOf((WebView) v).getLastLoadData().data.replaceAll("\\s+", " ") + "\"";
        say(s + (v.isFocused() ? " (focused)" : ""));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) printView(((ViewGroup) v).getChildAt(i), depth + 1);
    }

    private String name(int id) {
        try {
            // getResourceEntryName throws Resources.NotFoundException for an id that is not a
            // resource, such as one from View.generateViewId, and then the raw number is shown.
            return app.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return "#" + id;
        }
    }

    private static String extras(Bundle b) {
        StringJoiner j = new StringJoiner(", ", "{", "}");
        if (b != null) for (String k : b.keySet()) j.add(k + "=" + b.get(k));
        return j.toString();
    }

    private void shot(String file) throws Exception {
        List<View> ws = windows();
        // The canvas takes the activity's size: at w960dp-h540dp and xhdpi, 1920x1080 pixels.
        View base = ws.get(ws.size() - 1);
        Bitmap bmp = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        for (int i = ws.size() - 1; i >= 0; i--) {
            View w = ws.get(i);
            c.save();
            // Popups and dialogs are drawn centred over the activity; an 800x400 dialog on
            // 1920x1080 is moved by (560, 340).
            if (w != base) c.translate((base.getWidth() - w.getWidth()) / 2f, (base.getHeight() - w.getHeight()) / 2f);
            w.draw(c);
            c.restore();
        }
        try (OutputStream o = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        say("saved " + file + " (" + bmp.getWidth() + "x" + bmp.getHeight() + ")");
    }

    private static void say(String s) {
        // Every runner line carries the "start: " prefix, which sets it apart from the app's log
        // lines.
        System.out.println("start: " + s);
    }
}
