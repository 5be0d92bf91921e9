/*
 * Drives the main connect screen. onCreate builds the view binding from the inflated layout,
 * failing with the resource name of the first missing view, then wires the code field, the buttons
 * and a horizontal device list fed by the view model's device LiveData. A code reaches the connect
 * button from an intent's DIAL parameter or found-device address (handleIntent, called from
 * onCreate and onNewIntent), from a saved last code in onResume, or from the user. These paths
 * share the initialLoad flag so that a saved code starts a connect only when nothing has submitted
 * yet. binding and mainViewModel are set in onCreate, and every other method here depends on them.
 */
package com.garvelin.android.receiver;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.garvelin.cast.receiver.utils.BaseActivity;

import app.settings.UserPreferences;

import widget.EditorActionListener;

import app.ui.ActionClickListener;
import app.ui.DeviceAdapter;
import app.ui.DeviceConnectTask;
import app.ui.DeviceStateObserver;
import app.ui.MainViewModel;

import androidx.viewbinding.ViewBindings;

import databinding.MainBinding;

public final class MainActivity extends BaseActivity {
    /**
     * Obtained through ViewModelProvider in onCreate, so it is the same instance across
     * configuration changes; it is also registered as an observer of this activity's lifecycle.
     */
    public MainViewModel mainViewModel;

    /**
     * Holds the views found in onCreate; each use goes through a null check that throws
     * UninitializedPropertyAccessException naming "binding" if onCreate has not set it yet.
     */
    public MainBinding binding;
    /**
     * Stays true until the first submit, by setCodeAndSubmit or handleIntent. After that, calls with
     * onlyOnFirstLoad set only fill the field and do not submit.
     */
    public boolean initialLoad = true;

    /**
     * Takes a target from the intent, preferring the DIAL parameter over found_device_address,
     * reduces it to the bare host and posts a DeviceConnectTask to the connect button; a null
     * intent or an intent with neither extra does nothing and leaves initialLoad unchanged.
     */
    public final void handleIntent(final Intent intent) {
        final String dialParam;
        if (intent != null) {
            dialParam = intent.getStringExtra("com.amazon.extra.DIAL_PARAM");
        } else {
            dialParam = null;
        }
        // The string sits in a Ref.ObjectRef so the trimmed value can be reassigned and handed to
        // the posted task as one holder.
        Ref.ObjectRef textRef = new Ref.ObjectRef();
        textRef.element = dialParam;
        String currentValue = (String) textRef.element;
        // An empty DIAL parameter counts as absent, so control falls through to the found-device
        // address.
        if (currentValue != null && currentValue.length() != 0) {
            // Strip scheme and port so only the host remains
            textRef.element = ((String) textRef.element).replace("http://", "");
            textRef.element = ((String) textRef.element).replace(":30001", "");
            // Posting to the button defers the connect. When called from onCreate, it runs only
            // after onCreate returns, so it comes after the listeners that are set after
            // handleIntent. The last task argument is 0 for this source and 1 for a found device
            // address.
            // The posted submit is the screen's first: a saved code restored on resume only fills
            // the field and does not start a second connect.
            this.initialLoad = false;
            MainBinding mainBinding = this.binding;
            if (mainBinding != null) {
                mainBinding.connectButton.post(new DeviceConnectTask(this, textRef, 0));
                // Returning here means a found_device_address in the same intent is never looked
                // at.
                return;
            } else {
                // Reached only if binding is still unset; the helper always throws, so the throw
                // null after it never executes.
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        }
        if (intent != null) {
            final String foundAddress = intent.getStringExtra("found_device_address");
            // Any non-null address is used, even an empty one, unlike the length check on the DIAL
            // branch.
            if (foundAddress != null) {
                Ref.ObjectRef textRef2 = new Ref.ObjectRef();
                textRef2.element = foundAddress;
                // Same trimming as the DIAL branch, applied to foundAddress and stored back into
                // the holder.
                textRef2.element = foundAddress.replace("http://", "");
                textRef2.element = ((String) textRef2.element).replace(":30001", "");
                this.initialLoad = false;
                MainBinding mainBinding2 = this.binding;
                if (mainBinding2 != null) {
                    mainBinding2.connectButton.post(new DeviceConnectTask(this, textRef2, 1));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Creates the shared UserPreferences once, backed by the private "user" preferences file;
        // later onCreate calls, including after a rotation, find it already set and skip this.
        if (UserPreferences.instance == null) {
            SharedPreferences prefs = getSharedPreferences("user", Context.MODE_PRIVATE);
            Intrinsics.checkNotNull(prefs);
            UserPreferences.instance = new UserPreferences(prefs);
            Log.i((String) UserPreferences.logTag.getValue(), "Initialized User Preferences");
        }
        // Inflated without a parent so the root can be passed to setContentView below; the root
        // must be a ConstraintLayout or the casts when the binding is built fail.
        View rootView = getLayoutInflater().inflate(2131558472, null, false);
        // missingId always holds the ID about to be looked up, so when a lookup returns null, the
        // exception at the end names exactly that view.
        int missingId = 2131361879;
        // Some views, like this one, are only checked for presence and are not kept in the
        // binding.
        if (((AppCompatImageView) ViewBindings.findChildViewById(rootView, 2131361879)) != null) {
            missingId = 2131361878;
            if (((AppCompatTextView) ViewBindings.findChildViewById(rootView, 2131361878)) != null) {
                missingId = 2131361927;
                TextInputEditText codeInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, 2131361927);
                if (codeInput != null) {
                    missingId = 2131361928;
                    TextInputLayout codeInputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, 2131361928);
                    if (codeInputLayout != null) {
                        missingId = 2131361932;
                        MaterialButton connectButton = (MaterialButton) ViewBindings.findChildViewById(rootView, 2131361932);
                        if (connectButton != null) {
                            missingId = 2131361950;
                            MaterialButton darkModeButton = (MaterialButton) ViewBindings.findChildViewById(rootView, 2131361950);
                            if (darkModeButton != null) {
                                missingId = 2131361978;
                                View divider = ViewBindings.findChildViewById(rootView, 2131361978);
                                if (divider != null) {
                                    missingId = 2131361997;
                                    MaterialTextView emptyText = (MaterialTextView) ViewBindings.findChildViewById(rootView, 2131361997);
                                    if (emptyText != null) {
                                        missingId = 2131362075;
                                        RecyclerView deviceList = (RecyclerView) ViewBindings.findChildViewById(rootView, 2131362075);
                                        if (deviceList != null) {
                                            missingId = 2131362097;
                                            MaterialButton helpButton = (MaterialButton) ViewBindings.findChildViewById(rootView, 2131362097);
                                            if (helpButton != null) {
                                                missingId = 2131362246;
                                                if (((MaterialTextView) ViewBindings.findChildViewById(rootView, 2131362246)) != null) {
                                                    missingId = 2131362277;
                                                    CircularProgressIndicator progressIndicator = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, 2131362277);
                                                    if (progressIndicator != null) {
                                                        missingId = 2131362304;
                                                        if (((AppCompatTextView) ViewBindings.findChildViewById(rootView, 2131362304)) != null) {
                                                            missingId = 2131362317;
                                                            if (((MaterialTextView) ViewBindings.findChildViewById(rootView, 2131362317)) != null) {
                                                                missingId = 2131362435;
                                                                MaterialTextView versionText = (MaterialTextView) ViewBindings.findChildViewById(rootView, 2131362435);
                                                                if (versionText != null) {
                                                                    missingId = 2131362439;
                                                                    MaterialButton tutorialButton = (MaterialButton) ViewBindings.findChildViewById(rootView, 2131362439);
                                                                    if (tutorialButton != null) {
                                                                        // Reached only when every lookup succeeded; the
                                                                        // binding keeps twelve references, the root
                                                                        // included.
                                                                        this.binding = new MainBinding((ConstraintLayout) rootView, codeInput, codeInputLayout, connectButton, darkModeButton, divider, emptyText, deviceList, helpButton, progressIndicator, versionText, tutorialButton);
                                                                        setContentView((ConstraintLayout) rootView);
                                                                        MainBinding mainBinding = this.binding;
                                                                        if (mainBinding == null) {
                                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                            throw null;
                                                                        }
                                                                        // The version label is a fixed string in code, not
                                                                        // read from the package.
                                                                        mainBinding.versionText.setText("2.1.0 r1200");
                                                                        // A provider scoped to this activity returns the
                                                                        // existing MainViewModel after a configuration
                                                                        // change instead of creating a new one.
                                                                        this.mainViewModel = (MainViewModel) new ViewModelProvider(this).get(MainViewModel.class);
                                                                        // Each onCreate adds the view model to the new
                                                                        // activity's lifecycle, so it receives this
                                                                        // instance's lifecycle events.
                                                                        getLifecycle().addObserver(this.mainViewModel);
                                                                        MainBinding mainBinding2 = this.binding;
                                                                        if (mainBinding2 == null) {
                                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                            throw null;
                                                                        }
                                                                        // Starts focus on the connect button rather than on
                                                                        // the code field.
                                                                        mainBinding2.connectButton.requestFocus();
                                                                        MainBinding mainBinding3 = this.binding;
                                                                        if (mainBinding3 == null) {
                                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                            throw null;
                                                                        }
                                                                        mainBinding3.helpButton.setOnClickListener(new ActionClickListener(this, ActionClickListener.ACTION_HELP));
                                                                        MainBinding mainBinding4 = this.binding;
                                                                        if (mainBinding4 == null) {
                                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                            throw null;
                                                                        }
                                                                        // Append an all-caps filter to the existing input filters
                                                                        InputFilter[] filters = mainBinding4.codeInput.getFilters();
                                                                        // One slot more than the existing filters: two
                                                                        // existing filters give an array of three with
                                                                        // AllCaps at index 2, and no filters give an array
                                                                        // holding only AllCaps.
                                                                        int length = filters.length + 1;
                                                                        InputFilter[] newFilters = new InputFilter[length];
                                                                        for (int index = 0; index < length; index++) {
                                                                            if (index < filters.length) {
                                                                                newFilters[index] = filters[index];
                                                                            } else {
                                                                                newFilters[index] = new InputFilter.AllCaps();
                                                                            }
                                                                        }
                                                                        MainBinding mainBinding5 = this.binding;
                                                                        if (mainBinding5 == null) {
                                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                            throw null;
                                                                        }
                                                                        // setFilters replaces the whole array, which is why
                                                                        // the existing filters were copied in first.
                                                                        mainBinding5.codeInput.setFilters(newFilters);
                                                                        EditorActionListener editorActionListener = new EditorActionListener(this, 1);
                                                                        MainBinding mainBinding6 = this.binding;
                                                                        if (mainBinding6 == null) {
                                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                            throw null;
                                                                        }
                                                                        mainBinding6.codeInput.setOnEditorActionListener(editorActionListener);
                                                                        MainBinding mainBinding7 = this.binding;
                                                                        if (mainBinding7 == null) {
                                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                            throw null;
                                                                        }
                                                                        // Connecting goes through this listener both for
                                                                        // taps and for the performClick in setCodeAndSubmit.
                                                                        mainBinding7.connectButton.setOnClickListener(new ActionClickListener(this, ActionClickListener.ACTION_CONNECT));
                                                                        DeviceAdapter deviceAdapter = new DeviceAdapter(this);
                                                                        MainBinding mainBinding8 = this.binding;
                                                                        if (mainBinding8 == null) {
                                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                            throw null;
                                                                        }
                                                                        // Horizontal and not reversed, so devices appear
                                                                        // along one row in adapter order.
                                                                        mainBinding8.deviceList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                                                                        MainBinding mainBinding9 = this.binding;
                                                                        if (mainBinding9 == null) {
                                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                            throw null;
                                                                        }
                                                                        mainBinding9.deviceList.setAdapter(deviceAdapter);
                                                                        MainViewModel mainViewModel = this.mainViewModel;
                                                                        if (mainViewModel == null) {
                                                                            Intrinsics.throwUninitializedPropertyAccessException("mainViewModel");
                                                                            throw null;
                                                                        }
                                                                        // With this activity as owner, device updates reach
                                                                        // the adapter only while the activity is started,
                                                                        // and the observer is removed when the activity is
                                                                        // destroyed.
                                                                        mainViewModel.devicesLiveData.observe(this, new DeviceStateObserver(deviceAdapter, 0));
                                                                        // Handles the launch intent; onNewIntent covers
                                                                        // intents that arrive while this instance already
                                                                        // exists.
                                                                        handleIntent(getIntent());
                                                                        MainBinding mainBinding10 = this.binding;
                                                                        if (mainBinding10 == null) {
                                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                            throw null;
                                                                        }
                                                                        mainBinding10.tutorialButton.setOnClickListener(new ActionClickListener(this, ActionClickListener.ACTION_TUTORIAL));
                                                                        MainBinding mainBinding11 = this.binding;
                                                                        if (mainBinding11 == null) {
                                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                            throw null;
                                                                        }
                                                                        mainBinding11.darkModeButton.setOnClickListener(new ActionClickListener(this, 3));
                                                                        return;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Any failed lookup ends here; getResourceName turns missingId into a readable resource
        // name for the message, and no content view is ever set.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public final void onResume() {
        super.onResume();
        MainBinding mainBinding = this.binding;
        if (mainBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Clears any error shown on the code field each time the screen returns to the foreground.
        mainBinding.codeInputLayout.setError(null);
        CharSequence text = mainBinding.codeInput.getText();
        if (text != null && text.length() != 0) {
            return;
        }
        // getPreferences reads this activity's own private preferences file, separate from the
        // "user" file behind UserPreferences; a missing or empty entry does nothing.
        String savedCode = getPreferences(Context.MODE_PRIVATE).getString("pref_last_code", null);
        if (savedCode != null && savedCode.length() != 0) {
            // Passing true means the saved code submits only if nothing has submitted yet in this
            // activity instance.
            setCodeAndSubmit(savedCode, true);
        }
    }

    /**
     * Always puts the code into the field, then submits by clicking the connect button. With
     * onlyOnFirstLoad false it submits on every call; with true, only a call made while
     * initialLoad is still true submits.
     */
    public final void setCodeAndSubmit(String code, boolean onlyOnFirstLoad) {
        MainBinding mainBinding = this.binding;
        if (mainBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        mainBinding.codeInput.setText(code);
        // Example: onResume passes true; on a fresh instance whose intent had no target,
        // initialLoad is true and the code submits, but after handleIntent has posted a connect it
        // stops here.
        if (!this.initialLoad && onlyOnFirstLoad) {
            return;
        }
        // Cleared before the click, so any setCodeAndSubmit call made during the click already
        // sees a submit as done.
        this.initialLoad = false;
        MainBinding mainBinding2 = this.binding;
        if (mainBinding2 != null) {
            // performClick runs the connect button's click listener at once, on the same path as a
            // user tap.
            mainBinding2.connectButton.performClick();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }
}
