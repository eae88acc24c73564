package com.changpeng.enhancefox.model;

import java.io.Serializable;

/** A face's beauty strengths, each from 0 to 1. */
public class SelfieParam implements Serializable {
    public float smooth;
    public float white;
}
