/*
 * An event object that carries only a reason string about changed projects.
 */
package com.changpeng.enhancefox.model.event;

public class ProjectsUpdateEvent {
    public final String reason;

    public ProjectsUpdateEvent(String reason) {
        this.reason = reason;
    }
}
