/*
 * What a read or write acts on; NULL marks no target, which isNull checks.
 */
package com.bluetooth.blueble;

public enum RWTarget
{
    NULL,
    CHARACTERISTIC,
    DESCRIPTOR,
    RSSI,
    MTU,
    RELIABLE_WRITE,
    CONNECTION_PRIORITY,
    ;
    
    public final boolean isNull()
    {
        return this == NULL;
    }
}
