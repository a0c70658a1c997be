/*
 * Preference key names held as constants so that readers and writers share one spelling.
 */
package com.valneren.bibliareinavalera.storage;

public class Prefkey {
    public static final String history_button_understood = "history_button_understood";
}
