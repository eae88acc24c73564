package com.prilaren.prettyo.model;

/** Ids of the items of one edit screen; they start again when one opens. */
public class IdGenerator {
    private static int lastId;

    public static void reset() {
        lastId = 0;
    }
}
