/*
 * Creates the shared Version when the process starts, so every screen reads one parsed copy of the
 * bundled text.
 */
package com.valneren.bibliareinavalera;

/**
 * The application: sets the shared context first, then opens the bundled Bible version.
 */
public class App extends yuku.afw.App {

    @Override
    public void onCreate() {
        super.onCreate();
        S.activeVersion = new Version(this);
    }
}
