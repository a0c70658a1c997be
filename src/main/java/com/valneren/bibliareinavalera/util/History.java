/*
 * Single shared reader of the reading-history count, read fresh from preferences on every call.
 */
package com.valneren.bibliareinavalera.util;

import android.content.Context;

import yuku.afw.App;

/**
 * The reading history that the reader writes to the "History" preferences.
 */
public class History {
    private static final History instance = new History();

    public static History getInstance() {
        return instance;
    }

    /**
     * The number of entries written so far ("history_count").
     */
    public int getSize() {
        // Returns 0 when nothing has been written yet.
        return App.context.getSharedPreferences("History", Context.MODE_PRIVATE).getInt("history_count", 0);
    }
}
