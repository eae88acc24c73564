/*
 * Beauty state saved inside a Project: the result path, per-face settings, a minimum save width
 * and a mode.
 */
package com.changpeng.enhancefox.model;

import java.io.Serializable;
import java.util.List;

public class ProjectSelfie implements Serializable {
    public String curResult;
    public List<SelfieFaceInfo> faceInfos;
    public int saveImageMinWidth;
    public int curMode;
}
