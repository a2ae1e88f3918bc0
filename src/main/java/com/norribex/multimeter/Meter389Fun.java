/*
 * Names the DT389 functions None, Hz and ACA.
 */
package com.norribex.multimeter;

public enum Meter389Fun {
    None,
    //频率
    Hz,
    ACA,

}
