/*
 * Holds the main screen's views, passed in already found. The constructor takes twelve views but
 * keeps ten fields: root and divider take their places in the argument list and are not stored.
 */
package databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

/** The main screen's views (layout_main). */
public final class MainBinding {
    public final TextInputEditText codeInput;
    public final TextInputLayout codeInputLayout;
    public final MaterialButton connectButton;
    public final MaterialButton darkModeButton;
    public final MaterialTextView emptyText;
    public final RecyclerView deviceList;
    public final MaterialButton helpButton;
    public final CircularProgressIndicator progressIndicator;
    public final MaterialTextView versionText;
    public final MaterialButton tutorialButton;

    /**
     * The arguments are positional and several share a type. connectButton, darkModeButton,
     * helpButton and tutorialButton are all MaterialButton, so their order alone decides which is
     * which, and the same holds for emptyText and versionText. EditorActionListener reaches
     * connectButton through MainActivity.binding to submit the code.
     */
    public MainBinding(ConstraintLayout root, TextInputEditText codeInput, TextInputLayout codeInputLayout, MaterialButton connectButton, MaterialButton darkModeButton, View divider, MaterialTextView emptyText, RecyclerView deviceList, MaterialButton helpButton, CircularProgressIndicator progressIndicator, MaterialTextView versionText, MaterialButton tutorialButton) {
        this.codeInput = codeInput;
        this.codeInputLayout = codeInputLayout;
        this.connectButton = connectButton;
        this.darkModeButton = darkModeButton;
        this.emptyText = emptyText;
        this.deviceList = deviceList;
        this.helpButton = helpButton;
        this.progressIndicator = progressIndicator;
        this.versionText = versionText;
        this.tutorialButton = tutorialButton;
    }
}
