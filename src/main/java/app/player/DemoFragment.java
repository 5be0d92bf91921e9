/*
 * Shows a demo screen of control buttons and forwards a picked document to the player as a media
 * URL. onCreateView inflates the layout, checks that every required child exists and stores a
 * DemoBinding. onViewCreated needs that binding, so it must run afterwards; it makes the root
 * visible, starts a SetDemoModeJob on the main dispatcher and gives each button its click
 * listener. onActivityResult takes persistable access to a returned document Uri and sends its
 * string form through ControlMessages.
 */
package app.player;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.textview.MaterialTextView;
import com.garvelin.cast.receiver.utils.BlueFocusButton;

import actions.ActionClickListener;
import base.BaseFragment;
import bindings.DemoBinding;
import app.discovery.ControlMessages;
import app.discovery.SetDemoModeJob;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlin.jvm.internal.Intrinsics;
import androidx.viewbinding.ViewBindings;
import app.Helpers;

public final class DemoFragment extends BaseFragment {
    /**
     * Set only by onCreateView; each read in onViewCreated throws
     * UninitializedPropertyAccessException while it is still null.
     */
    public DemoBinding binding;

    @Override // base.BaseFragment
    public final void onViewCreated(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        DemoBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding.root.setVisibility(View.VISIBLE);
        CoroutineContext context = Dispatchers.getMain();
        // The scope is made fresh here rather than taken from the fragment, so nothing in this
        // class cancels the job once it has started.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(context), context, CoroutineStart.DEFAULT, new SetDemoModeJob(true, 200, null));
        DemoBinding binding2 = this.binding;
        if (binding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The five DemoActionListener instances differ only in their integer code, 0 to 4, one per
        // button; the local file button instead gets an ActionClickListener bound to this
        // fragment.
        binding2.playVideoButton.setOnClickListener(new DemoActionListener(0));
        DemoBinding binding3 = this.binding;
        if (binding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding3.localFileButton.setOnClickListener(new ActionClickListener(this, 9));
        DemoBinding binding4 = this.binding;
        if (binding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding4.pauseButton.setOnClickListener(new DemoActionListener(1));
        DemoBinding binding5 = this.binding;
        if (binding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding5.resumeButton.setOnClickListener(new DemoActionListener(2));
        DemoBinding binding6 = this.binding;
        if (binding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding6.stopButton.setOnClickListener(new DemoActionListener(3));
        DemoBinding binding7 = this.binding;
        if (binding7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding7.disconnectButton.setOnClickListener(new DemoActionListener(4));
    }

    @Override // base.BaseFragment
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 2 is handled, and a cancelled result or one
        // without data is ignored.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && intent != null) {
            // getData() is null when the returned intent carries no Uri; then nothing is logged or
            // sent.
            Uri data = intent.getData();
            if (data != null) {
                Log.i(Helpers.logTag(this), "Demo uri " + data);
                Context context = getContext();
                // getContext() is null once the fragment is detached; the permission step is then
                // skipped, but the URL is still sent below.
                ContentResolver contentResolver = context != null ? context.getContentResolver() : null;
                if (contentResolver != null) {
                    try {
                        // The read and write grants are taken as persistable so access
                        // is kept across process restarts.
                        contentResolver.takePersistableUriPermission(data, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    } catch (Throwable error) {
                        Log.w(Helpers.logTag(this), error);
                    }
                }
                ControlMessages.sendLoadMediaUrl(data.toString());
            }
        }
    }

    @Override // base.BaseFragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // The inflater argument is only null-checked; the fragment's cached layoutInflater does
        // the work, and it is created through onGetLayoutInflater(null) on first use.
        LayoutInflater layoutInflater = this.layoutInflater;
        if (layoutInflater == null) {
            layoutInflater = onGetLayoutInflater(null);
            this.layoutInflater = layoutInflater;
        }

        // attachToRoot is false because the fragment host adds the returned root to the container,
        // not this method.
        final View view = layoutInflater.inflate(2131558430, container, false);

        // id of the view looked up last, reported when it is missing
        int id = 2131361960;

        // Each lookup runs only if the previous view was found, so at the first missing view id
        // still holds that view's id; the hint and title views are only checked for presence and
        // are not kept in the binding.
        MaterialTextView demoHint = (MaterialTextView) ViewBindings.findChildViewById(view, 2131361960);
        if (demoHint != null) {
            id = 2131361962;
            MaterialTextView demoTitle = (MaterialTextView) ViewBindings.findChildViewById(view, 2131361962);
            if (demoTitle != null) {
                id = 2131361976;
                BlueFocusButton disconnectButton = (BlueFocusButton) ViewBindings.findChildViewById(view, 2131361976);
                if (disconnectButton != null) {
                    id = 2131362139;
                    BlueFocusButton localFileButton = (BlueFocusButton) ViewBindings.findChildViewById(view, 2131362139);
                    if (localFileButton != null) {
                        id = 2131362260;
                        BlueFocusButton pauseButton = (BlueFocusButton) ViewBindings.findChildViewById(view, 2131362260);
                        if (pauseButton != null) {
                            id = 2131362266;
                            BlueFocusButton playVideoButton = (BlueFocusButton) ViewBindings.findChildViewById(view, 2131362266);
                            if (playVideoButton != null) {
                                id = 2131362285;
                                BlueFocusButton resumeButton = (BlueFocusButton) ViewBindings.findChildViewById(view, 2131362285);
                                if (resumeButton != null) {
                                    id = 2131362372;
                                    BlueFocusButton stopDemoButton = (BlueFocusButton) ViewBindings.findChildViewById(view, 2131362372);
                                    if (stopDemoButton != null) {
                                        // The cast assumes the layout root is a
                                        // LinearLayoutCompat; any other root type throws
                                        // ClassCastException here.
                                        DemoBinding binding = new DemoBinding(
                                                (LinearLayoutCompat) view,
                                                disconnectButton,
                                                localFileButton,
                                                pauseButton,
                                                playVideoButton,
                                                resumeButton,
                                                stopDemoButton);

                                        this.binding = binding;
                                        return binding.root;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when some lookup returned null; the message gives the resource name of the
        // last id tried, which is the missing view.
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(id)));
    }

}
