/*
 * Shows a help screen: onCreate only sets a fixed layout resource as its content view.
 */
package com.garvelin.android.receiver;

import android.os.Bundle;

import com.garvelin.cast.receiver.utils.BaseActivity;

public final class HelpActivity extends BaseActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131558463);
    }
}
