package com.norribex.supermeterbox.obj;

/**
 * EventBus event: tells the screens to reload the project list; type names what changed.
 */
public class AddProjectEvent {
    private String type;

    public AddProjectEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
