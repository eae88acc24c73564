package com.changpeng.enhancefox.state;

public class ProjectState {
    /** Set when the list of projects changed and must be reloaded. */
    public static volatile boolean projectsChanged;
}
