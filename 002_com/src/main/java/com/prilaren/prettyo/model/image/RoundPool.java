package com.prilaren.prettyo.model.image;

import java.util.ArrayList;
import java.util.List;

/** Reusable round objects of the edit screen, dropped when it closes. */
public class RoundPool {
    private static final RoundPool instance = new RoundPool();
    private final List<Object> items = new ArrayList<>();

    public static RoundPool getInstance() {
        return instance;
    }

    public synchronized void clear() {
        items.clear();
    }
}
