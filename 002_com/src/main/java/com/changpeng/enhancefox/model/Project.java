/*
 * Holds one project's saved state: id, type, flags, image paths, saved format, resolution, face
 * count and its beauty settings in projectSelfie.
 */
package com.changpeng.enhancefox.model;

import java.io.Serializable;

public class Project implements Serializable {
    private static final int CURRENT_VERSION = 2;

    public long id;
    public int type;
    /**
     * Deserializing runs no field initializer, so a project read back keeps the version it was
     * written with; a project written with version 1 makes isNotPrettyProject true.
     */
    public int version = CURRENT_VERSION;
    public boolean isFree;
    public boolean isModel;
    public String curOrigin;
    public String coverPath;
    public String saveMimeType;
    public String demoOrigin;
    public String demoResult;
    public String demoResult2;
    public long resolution;
    public int faceCount;
    public ProjectSelfie projectSelfie = new ProjectSelfie();

    public Project(int type) {
        this.type = type;
    }

    public static int getCurrentVersion() {
        return CURRENT_VERSION;
    }

    /** Projects saved by versions before the current beauty editing. */
    public boolean isNotPrettyProject() {
        return version < CURRENT_VERSION;
    }
}
