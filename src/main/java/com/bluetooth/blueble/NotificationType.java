/*
 * Kinds of notification event; isNativeNotification is true only for NOTIFICATION and INDICATION,
 * so the pseudo and enabling or disabling kinds are excluded.
 */
package com.bluetooth.blueble;

public enum NotificationType
{
    NULL,
    NOTIFICATION,
    INDICATION,
    PSUEDO_NOTIFICATION,
    ENABLING_NOTIFICATION,
    DISABLING_NOTIFICATION,
    ;
    
    public boolean isNativeNotification(){  return this == NOTIFICATION || this == INDICATION;  }
    
    public boolean isNull(){  return this == NULL;  }
}
