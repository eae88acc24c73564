/*
 * A single shared holder for the beauty project being edited and its origin and result bitmaps;
 * clear drops all three references together.
 */
package com.changpeng.enhancefox.util;

import android.graphics.Bitmap;

import com.changpeng.enhancefox.model.Project;
import com.changpeng.enhancefox.model.SelfieParam;

/** The beauty project being edited and its images, shared by the screens that show them. */
public class SelfieDataHolder {
    private static final SelfieDataHolder instance = new SelfieDataHolder();
    public Project project;
    public Bitmap originBitmap;
    public Bitmap resultBitmap;

    public static SelfieDataHolder getInstance() {
        return instance;
    }

    /**
     * Builds a new object on each call, with smooth 0.6 and white 0.3, so each SelfieFaceInfo made
     * with it gets its own param.
     */
    public static SelfieParam defaultSelfieParam() {
        SelfieParam param = new SelfieParam();
        param.smooth = 0.6f;
        param.white = 0.3f;
        return param;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public void clear() {
        project = null;
        originBitmap = null;
        resultBitmap = null;
    }
}
