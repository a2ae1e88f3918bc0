/*
 * Pairs a command name with the raw bytes to send, exposing both read-only through getters.
 */
package com.norribex.multimeter;

public class MultimeterCMDObj {

    private String name;
    private byte[] cmd;

    public MultimeterCMDObj(String name, byte[] cmd) {
        this.name = name;
        this.cmd = cmd;
    }

    public String getName() {
        return name;
    }

    public byte[] getCmd() {
        return cmd;
    }
}
