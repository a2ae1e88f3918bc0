package com.bluetooth.blueble;

public enum RWType
{
    /**  Represents a null or "none" state for the type variable.  */
    NULL,
    /**  Instructs the {@link BleDevice} to read data from the target.  */
    READ,
    /**  Instructs the {@link BleDevice} to write data to the target.  */
    WRITE,
    WRITE_NO_RESPONSE,
    WRITE_SIGNED,
    POLL,
    NOTIFICATION,
    INDICATION,
    PSUEDO_NOTIFICATION,
    ENABLING_NOTIFICATION,
    DISABLING_NOTIFICATION;

    /**
     * Defined by exclusion: everything that is neither a write nor enabling/disabling counts as a
     * read, including NULL, POLL and the notification types.
     */
    @SuppressWarnings("RedundantIfStatement")
    public final boolean isRead(){  return !isWrite() && this != ENABLING_NOTIFICATION && this != DISABLING_NOTIFICATION;  }

    public final boolean isWrite(){
        if( this == WRITE || this == WRITE_NO_RESPONSE || this == WRITE_SIGNED) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * PSUEDO_NOTIFICATION counts as a notification but not as a native one.
     */
    public final boolean isNotification(){  return isNativeNotification() || this == PSUEDO_NOTIFICATION;  }

    public final boolean isNativeNotification(){ return this == NOTIFICATION || this == INDICATION;  }

    public final boolean isNull(){   return this == NULL;  }
}
