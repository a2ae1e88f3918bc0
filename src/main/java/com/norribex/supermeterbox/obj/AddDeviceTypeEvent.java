package com.norribex.supermeterbox.obj;

/**
 * EventBus event: tells the screens to reload the device type list; type names what changed.
 */
public class AddDeviceTypeEvent {
    private String type;

    public AddDeviceTypeEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
