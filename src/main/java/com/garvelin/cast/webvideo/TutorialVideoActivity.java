/*
 * Inflates the tutorial binding in onCreate. On every onStart it loads the page from the lazily
 * computed tutorialHtml into the web view and moves focus onto the image button.
 */
package com.garvelin.cast.webvideo;

import android.os.Bundle;
import android.view.View;

import app.binding.TutorialVideoBinding;
import app.cast.receiver.ConfigValues;

import com.garvelin.cast.receiver.utils.BaseActivity;

import kotlin.Lazy;
import kotlin.LazyKt;

/** The tutorial screen: the tutorial video's page in a web view, and an image button that takes the focus. */
public final class TutorialVideoActivity extends BaseActivity {
    /** The page that plays the tutorial video (ConfigValues kind 6). */
    public static final Lazy tutorialHtml = LazyKt.lazy(new ConfigValues(6));

    public TutorialVideoBinding binding;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        binding = TutorialVideoBinding.inflate(getLayoutInflater());
        setContentView(binding.root);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The page is reloaded on each start, so coming back to the screen starts it over. The
        // static lazy value is computed only once per process.
        binding.webView.loadData((String) tutorialHtml.getValue(), "text/html", "UTF-8");
        // Any view that already holds focus gives it up before the button asks for focus.
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            currentFocus.clearFocus();
        }
        binding.imageButton.requestFocus();
    }
}
