/*
 * Runs one of thirty small jobs chosen by kind, each casting target to the type that job expects,
 * so a caller must pair each kind with a matching target or run throws ClassCastException. Case 0
 * joins the multicast group recorded in a MulticastGroup; the other cases act on player, view,
 * activity and lifecycle objects. Cases 10, 12, 23 and 25 test or clear a flag or stored
 * reference, so running the same instance again does nothing more.
 */
package app.cast.receiver;

import C0.K_2;

import J0.E_2;

import L0.F_2;
import L0.I_2;

import O1.B_2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.lifecycle.G_2;
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView;
import androidx.media3.ui.DefaultTimeBar;
import androidx.media3.ui.PlayerControlView;
import androidx.media3.ui.PlayerView;

import app.binding.TutorialVideoBinding;

import com.google.android.gms.internal.measurement.g2_2;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.garvelin.cast.webvideo.TutorialVideoActivity;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

import o.h1_2;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public TaskRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MulticastGroup multicastGroup = (MulticastGroup) this.target;
                try {
                    // The group address and interface must already be set: joinGroup throws
                    // IllegalArgumentException for a null group, and that exception is not caught
                    // here.
                    multicastGroup.multicastSocket.joinGroup(multicastGroup.group, multicastGroup.networkInterface);
                    return;
                } catch (IOException e3) {
                    // a failed join is ignored
                    return;
                }
            case 1:
                C0.x_2 meterCallback = (C0.x_2) this.target;
                // If get returns null the job ends without touching the meter.
                Z0.e_2 meterHolder = (Z0.e_2) meterCallback.a.get();
                if (meterHolder != null) {
                    int networkType = meterCallback.c.b();
                    Z0.f_2 meter = meterHolder.a;
                    synchronized (meter) {
                        // The update is skipped when a type is already stored and e is false, or
                        // when the type is unchanged and a country code exists; a stored type of 0
                        // with no code always proceeds.
                        int previousType = meter.n;
                        if (previousType != 0 && !meter.e) {
                            return;
                        }
                        if (previousType == networkType && meter.o != null) {
                            return;
                        }
                        meter.n = networkType;
                        // Types 0, 1 and 8 are stored in n but leave the rate state untouched; any
                        // other type refreshes the country code if needed, recomputes l and
                        // restarts the counters.
                        if (networkType != 1 && networkType != 0 && networkType != 8) {
                            if (meter.o == null) {
                                // The country code comes from the telephony network country when
                                // the context, the service and a non-empty ISO value are all
                                // present, otherwise from the default locale, and is looked up
                                // only while o is null.
                                Context context = meter.a;
                                // read for the class initialization only
                                int utilState = K_2.a;
                                String countryCode;
                                TelephonyManager telephonyManager;
                                String networkCountryIso;
                                if (context != null
                                        && (telephonyManager = (TelephonyManager) context.getSystemService("phone")) != null
                                        && !TextUtils.isEmpty(networkCountryIso = telephonyManager.getNetworkCountryIso())) {
                                    countryCode = g2_2.n(networkCountryIso);
                                } else {
                                    countryCode = g2_2.n(Locale.getDefault().getCountry());
                                }
                                meter.o = countryCode;
                            }
                            meter.l = meter.a(networkType);
                            meter.d.getClass();
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            // Elapsed time since h is passed only when g is positive, otherwise 0;
                            // for example h = 10000, now 13500 and g = 2 pass 3500 with the old i
                            // and the new l, before h moves to now and the counters and sample
                            // window are emptied.
                            meter.b(meter.g > 0 ? (int) (elapsedRealtime - meter.h) : 0, meter.i, meter.l);
                            meter.h = elapsedRealtime;
                            meter.i = 0L;
                            meter.k = 0L;
                            meter.j = 0L;
                            Z0.q_2 samples = meter.f;
                            samples.a.clear();
                            samples.c = -1;
                            samples.d = 0;
                            samples.e = 0;
                            return;
                        }
                        return;
                    }
                }
                return;
            case 2:
                WebView webView = (WebView) this.target;
                String html = (String) TutorialVideoActivity.tutorialHtml.a();
                webView.loadData(html, "text/html", "UTF-8");
                return;
            case 3:
                H5.g_2 lazyHtml = TutorialVideoActivity.tutorialHtml;
                TutorialVideoActivity tutorialVideoActivity = (TutorialVideoActivity) this.target;
                View currentFocus = tutorialVideoActivity.getCurrentFocus();
                if (currentFocus != null) {
                    currentFocus.clearFocus();
                }
                TutorialVideoBinding binding = tutorialVideoActivity.binding;
                if (binding != null) {
                    ((AppCompatImageButton) binding.imageButton).requestFocus();
                    return;
                } else {
                    // A null binding does not fall through: V5.g_2.i is called with the field name
                    // and the case then throws.
                    V5.g_2.i("binding");
                    throw null;
                }
            case 4:
                Activity activity = (Activity) this.target;
                if (activity.isFinishing()) {
                    return;
                }
                int sdkInt = Build.VERSION.SDK_INT;
                // reading the field initializes the recreator class
                Class recreatorClass = H.e_2.a;
                // From API 28 the platform recreate is used directly; below that the reflective
                // path is tried, and API 26 and 27 also require relaunchMethod.
                if (sdkInt >= 28) {
                    activity.recreate();
                    return;
                }
                boolean needsRelaunchMethod = sdkInt == 26 || sdkInt == 27;
                Method relaunchMethod = H.e_2.f;
                if ((!needsRelaunchMethod || relaunchMethod != null) && (H.e_2.e != null || H.e_2.d != null)) {
                    try {
                        // A null token or thread, or any Throwable from the reflective steps,
                        // leads to the plain recreate at the end of this case.
                        Object token = H.e_2.c.get(activity);
                        if (token != null) {
                            Object thread = H.e_2.b.get(activity);
                            if (thread != null) {
                                Application application = activity.getApplication();
                                H.d_2 callbacks = new H.d_2(activity);
                                application.registerActivityLifecycleCallbacks(callbacks);
                                Handler handler = H.e_2.g;
                                handler.post(new t4.t_2(3, callbacks, token));
                                // The finally post runs whether or not relaunching throws; if it
                                // throws, the outer catch still ends in a plain recreate, so the
                                // activity is recreated either way.
                                try {
                                    if (needsRelaunchMethod) {
                                        // The nine arguments are passed by position and must match
                                        // the reflected method's parameters, or invoke throws
                                        // IllegalArgumentException, which also falls back to
                                        // recreate.
                                        relaunchMethod.invoke(thread, token, null, null, 0, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE);
                                    } else {
                                        activity.recreate();
                                    }
                                } finally {
                                    handler.post(new t4.t_2(4, application, callbacks));
                                }
                                return;
                            }
                        }
                    } catch (Throwable e) {
                        // falls back to a plain recreate below
                    }
                }
                activity.recreate();
                return;
            case 5:
                A1.p_2 receiverHolder = (A1.p_2) this.target;
                ((Context) receiverHolder.x).unregisterReceiver((J0.a_2) receiverHolder.y);
                return;
            case 6:
                J0.a_2 receiver = (J0.a_2) this.target;
                if (receiver.c.w) {
                    receiver.a.v.a1(3, false);
                }
                return;
            case 7:
                E_2 player = (E_2) this.target;
                player.getClass();
                // read for the class initialization only
                int utilValue = K_2.a;
                // The session id is stored in A before the event carrying it is dispatched, so A
                // already holds the id when the event is sent.
                Integer integer = A0.g_2.p(player.z).generateAudioSessionId();
                C0.c_2 audioState = player.Z;
                audioState.A = integer;
                A0.f_2 event = new A0.f_2(2, audioState, integer);
                ((C0.E_2) audioState.x).c(event);
                return;
            case 8:
                ((CarouselLayoutManager) this.target).W0();
                return;
            case 9:
                K0.f_2 collector = (K0.f_2) this.target;
                K0.a_2 eventTime = collector.R();
                collector.W(eventTime, 1028, new K0.c_2(eventTime, 6));
                collector.A.d();
                return;
            case 10:
                A1.p_2 pendingWrite = (A1.p_2) this.target;
                Map map = null;
                ((AtomicReference) pendingWrite.y).set(null);
                synchronized (pendingWrite) {
                    if (((AtomicMarkableReference) pendingWrite.x).isMarked()) {
                        map = ((K4.e_2) ((AtomicMarkableReference) pendingWrite.x).getReference()).a();
                        AtomicMarkableReference markedReference = (AtomicMarkableReference) pendingWrite.x;
                        markedReference.set((K4.e_2) markedReference.getReference(), false);
                    }
                }
                if (map != null) {
                    h1_2 writer = (h1_2) pendingWrite.z;
                    ((K4.h_2) writer.a).h((String) writer.c, map, pendingWrite.w);
                    return;
                }
                return;
            case 11:
                F_2 tracker = (F_2) this.target;
                // Acts only once h0 reaches 300000: h0 = 300000 sets a flag and resets h0 to 0,
                // while h0 = 299999 leaves everything as is; callback.v selects which object's
                // flag is set.
                if (tracker.h0 >= 300000L) {
                    i5.c_2 callback = tracker.r;
                    switch (callback.v) {
                        case 22:
                            ((androidx.media3.decoder.ffmpeg.c_2) callback.w).j0 = true;
                            break;
                        default:
                            ((I_2) callback.w).k1 = true;
                            break;
                    }
                    tracker.h0 = 0L;
                    return;
                }
                return;
            case 12:
                O0.f_2 registration = (O0.f_2) this.target;
                // x makes this run once: the listener, if any, gets v, the registration is removed
                // from y.H and x is set, so later runs return at once.
                if (registration.x) {
                    return;
                }
                O0.i eventListener = registration.w;
                if (eventListener != null) {
                    eventListener.b(registration.v);
                }
                registration.y.H.remove(registration);
                registration.x = true;
                return;
            case 13:
                O0.c_2 completion = (O0.c_2) this.target;
                completion.b(null);
                return;
            case 14:
                P0.e_2 task = (P0.e_2) this.target;
                task.x();
                return;
            case 15:
                // read for the class initialization only
                int timeBarValue = DefaultTimeBar.n0;
                DefaultTimeBar defaultTimeBar = (DefaultTimeBar) this.target;
                defaultTimeBar.d(false);
                return;
            case 16:
                // read for the class initialization only
                float[] controlValues = PlayerControlView.U0;
                ((PlayerControlView) this.target).o();
                return;
            case 17:
                ((PlayerView) this.target).invalidate();
                return;
            case 18:
                S0.g_2 refCounted = (S0.g_2) this.target;
                synchronized (refCounted.a) {
                    // Unless m is set, each run decrements l under the lock on a: l = 3 becomes 2
                    // and waits, l = 1 becomes 0 and calls a(), and l = 0 becomes -1 and reports
                    // an IllegalStateException through b.
                    if (!refCounted.m) {
                        long remaining = refCounted.l - 1;
                        refCounted.l = remaining;
                        if (remaining > 0) {
                            return;
                        }
                        if (remaining < 0) {
                            refCounted.b(new IllegalStateException());
                            return;
                        } else {
                            refCounted.a();
                            return;
                        }
                    }
                    return;
                }
            case 19:
                X2.g_2 scheduler = (X2.g_2) this.target;
                scheduler.getClass();
                P2.b_2 work = new P2.b_2(scheduler, 6);
                ((Y2.g_2) scheduler.d).h(work);
                return;
            case 20:
                B_2 viewHolder = (B_2) this.target;
                W3.d_2 presenter = (W3.d_2) viewHolder.w;
                if (presenter != null) {
                    FrameLayout frame = (FrameLayout) viewHolder.y;
                    presenter.b((W3.b_2) viewHolder.x, frame, true);
                    return;
                }
                return;
            case 21:
                G_2 lifecycleOwner = (G_2) this.target;
                int counter = lifecycleOwner.w;
                androidx.lifecycle.v_2 registry = lifecycleOwner.A;
                // With w = 0 and v = 0 a run dispatches ON_PAUSE then ON_STOP in that order; with
                // w above 0, ON_STOP still follows if v = 0 and x was set by an earlier run, and
                // with x unset nothing is dispatched.
                if (counter == 0) {
                    lifecycleOwner.x = true;
                    registry.d(androidx.lifecycle.n_2.ON_PAUSE);
                }
                if (lifecycleOwner.v == 0 && lifecycleOwner.x) {
                    registry.d(androidx.lifecycle.n_2.ON_STOP);
                    lifecycleOwner.y = true;
                    return;
                }
                return;
            case 22:
                ((ComponentActivity) this.target).invalidateOptionsMenu();
                return;
            case 23:
                c.j_2 reporter = (c.j_2) this.target;
                Runnable runnable = reporter.w;
                // The stored runnable runs at most once per assignment because w is cleared after
                // it runs; a run with w null does nothing.
                if (runnable != null) {
                    runnable.run();
                    reporter.w = null;
                    return;
                }
                return;
            case 24:
                c.k_2.b((c.k_2) this.target);
                return;
            case 25:
                SphericalGLSurfaceView sphericalGLSurfaceView = (SphericalGLSurfaceView) this.target;
                Surface surface = sphericalGLSurfaceView.C;
                // Listeners are handed null while the old surface and texture are still
                // unreleased; both fields are then nulled, so a second run only rewrites nulls.
                if (surface != null) {
                    for (J0.B_2 surfaceListener : (CopyOnWriteArrayList<J0.B_2>) sphericalGLSurfaceView.v) {
                        surfaceListener.v.W0(null);
                    }
                }
                SurfaceTexture surfaceTexture = sphericalGLSurfaceView.B;
                if (surfaceTexture != null) {
                    surfaceTexture.release();
                }
                if (surface != null) {
                    surface.release();
                }
                sphericalGLSurfaceView.B = null;
                sphericalGLSurfaceView.C = null;
                return;
            case 26:
                com.google.android.material.timepicker.e_2 timeView = (com.google.android.material.timepicker.e_2) this.target;
                timeView.p();
                return;
            case 27:
                G3.f_2 stateSettler = (G3.f_2) this.target;
                // c is cleared first; if the drag helper's h() still returns true the settler
                // calls a with the same target b again, otherwise state C == 2 leads to x(b).
                stateSettler.c = false;
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) stateSettler.e;
                d0.d_2 dragHelper = sideSheetBehavior.D;
                if (dragHelper == null || !dragHelper.h()) {
                    if (sideSheetBehavior.C == 2) {
                        sideSheetBehavior.x(stateSettler.b);
                        return;
                    }
                    return;
                }
                stateSettler.a(stateSettler.b);
                return;
            case 28:
                ((k4.d_2) this.target).t(true);
                return;
            default:
                k4.i delegate = (k4.i) this.target;
                // The popup's current showing state is passed to t and saved in m.
                boolean isPopupShowing = delegate.h.isPopupShowing();
                delegate.t(isPopupShowing);
                delegate.m = isPopupShowing;
                return;
        }
    }
}
