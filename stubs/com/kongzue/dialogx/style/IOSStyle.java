/*
 * Stand-in for DialogX's iOS style (com.kongzue.dialogx.style.IOSStyle), which no registry here
 * serves (DialogX itself is served). Its caller only sets it as DialogX's global style, so it is
 * DialogX's own MaterialStyle under this name.
 */
package com.kongzue.dialogx.style;

public class IOSStyle extends MaterialStyle {

    public static IOSStyle style() {
        return new IOSStyle();
    }
}
