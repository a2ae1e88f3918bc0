package com.norribex.supermeterbox.obj;

/**
 * EventBus event: tells the screens to reload the file lists; type names what changed.
 */
public class AddFileEvent {
    private String type;

    public AddFileEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
