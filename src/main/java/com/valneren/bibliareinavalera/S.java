/*
 * Holds the single Version that App.onCreate parses and that the screens read.
 */
package com.valneren.bibliareinavalera;

public class S {
    public static Version activeVersion;
}
