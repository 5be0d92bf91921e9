/*
 * Opens the system document picker for a video when the fragment's button is clicked. The chosen
 * document is delivered to the fragment's result callback under request code 2.
 */
package actions;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Click listener of a fragment's button. The demo screen's local-file button (kind 9) opens the
 * document picker; the picked file comes back to the fragment's onActivityResult with request
 * code 2.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final Fragment fragment;

    /** kind 9, the local-file picker, is the only kind. */
    public ActionClickListener(Fragment fragment, int kind) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        // CATEGORY_OPENABLE limits the picker to documents that can be opened as a stream, and the
        // type narrows it to any video MIME type.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("video/*");
        this.fragment.startActivityForResult(intent, 2);
    }
}
