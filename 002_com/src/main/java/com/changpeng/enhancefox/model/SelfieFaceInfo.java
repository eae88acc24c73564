package com.changpeng.enhancefox.model;

import com.changpeng.enhancefox.util.SelfieDataHolder;

import java.io.Serializable;

public class SelfieFaceInfo implements Serializable {
    public SelfieParam selfieParam = SelfieDataHolder.defaultSelfieParam();
    public boolean isBeautyVisible;
    public boolean isBeautyOver;
    public boolean isAiCorrection;
    /** Flags of projects saved before beauty had its own params. */
    public boolean isNaturalVisible;
    public boolean isRefinedVisible;
    public boolean isAiVisible;
}
