package com.prilaren.prettyo.model.image;

import java.util.ArrayList;
import java.util.List;

/** Reusable matrix objects of the edit screen, dropped when it closes. */
public class MatrixPool {
    private static final MatrixPool instance = new MatrixPool();
    private final List<Object> items = new ArrayList<>();

    public static MatrixPool getInstance() {
        return instance;
    }

    public synchronized void clear() {
        items.clear();
    }
}
