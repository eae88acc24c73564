package com.prilaren.prettyo.model;

/** What the current edit screen has changed; reset when one opens. */
public class EditStatus {
    public static boolean edited;

    public static void reset() {
        edited = false;
    }
}
