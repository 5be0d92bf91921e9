/*
 * Main-screen ViewModel that passes the Application to CodeSearchViewModel and adds nothing else.
 */
package com.garvelin.android.receiver;

import android.app.Application;

import com.garvelin.cast.receiver.utils.CodeSearchViewModel;

public final class MainViewModel extends CodeSearchViewModel {
    public MainViewModel(Application application) {
        super(application);
    }
}
