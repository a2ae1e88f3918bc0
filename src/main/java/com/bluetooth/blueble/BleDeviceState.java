/*
 * Gives each device state one bit in an int mask, so one int can hold several states at once.
 * Helpers build and test masks, tell whether a state was entered or exited between an old and a
 * new mask, and pick which in-progress connection step a mask shows. Bits come from ordinal(), so
 * reordering or inserting constants changes every bit and breaks any stored mask.
 */
package com.bluetooth.blueble;

/** An enum to represent certain states of a BleDevice, used as bits in a state mask. */
public enum BleDeviceState
{

  NULL,

  UNDISCOVERED,

  RECONNECTING_LONG_TERM,

  RECONNECTING_SHORT_TERM,

  DISCOVERED,

  ADVERTISING,

  DISCONNECTED,

  UNBONDED,

  BONDING,

  BONDED,

  CONNECTING_OVERALL,

  CONNECTING,

  CONNECTED,

  DISCOVERING_SERVICES,

  SERVICES_DISCOVERED,

  AUTHENTICATING,

  AUTHENTICATED,

  INITIALIZING,

  INITIALIZED,

  PERFORMING_OTA;

  public boolean overlaps(final int mask)
  { return ( mask & bit() ) != 0x0; }
  /**
   * Shifts 1 by the ordinal, e.g. NULL gives 1 and CONNECTED (ordinal 12) gives 4096; the highest
   * ordinal, 19, still fits in an int.
   */
  public int bit()
  { return 0x1 << ordinal(); }
  /**
   * True only when the bit is missing from oldBits and present in newBits; didExit is the reverse.
   */
  public boolean didEnter(final int oldBits, final int newBits) { return !overlaps(oldBits) && overlaps(newBits); }
  public boolean didExit(final int oldBits, final int newBits) { return overlaps(oldBits) && !overlaps(newBits); }

  public int or(final int mask)
  {
    return mask | bit();
  }

  static final int PURGEABLE_MASK = DISCOVERED.bit() | DISCONNECTED.bit() | UNBONDED.bit() | BONDING.bit() | BONDED.bit() | ADVERTISING.bit();




  /**
   * Cached copy of {@link #values()}.
   */
  private static BleDeviceState[] s_values = null;
  public static BleDeviceState[] VALUES()
  {
    // Filled on first call, since values() makes a new array each time; callers share this one
    // array, so they must not change it.
    if( s_values == null )
    {
      s_values = BleDeviceState.values();
    }
    return s_values;
  }

  /**
   * When CONNECTED is set, checks INITIALIZING, BONDING, AUTHENTICATING, then
   * DISCOVERING_SERVICES; otherwise BONDING, then CONNECTING; next CONNECTING_OVERALL, else NULL.
   * Example: CONNECTED|BONDING|INITIALIZING returns INITIALIZING.
   */
  public static BleDeviceState getTransitoryConnectionState(final int connectionStateBits)
  {
    if( CONNECTED.overlaps(connectionStateBits) )
    {
      if( INITIALIZING.overlaps(connectionStateBits) )
      {
        return INITIALIZING;
      }
      else if( BONDING.overlaps(connectionStateBits) )
      {
        return BONDING;
      }
      else if( AUTHENTICATING.overlaps(connectionStateBits) )
      {
        return AUTHENTICATING;
      }
      else if( DISCOVERING_SERVICES.overlaps(connectionStateBits) )
      {
        return DISCOVERING_SERVICES;
      }
    }
    else
    {
      if( BONDING.overlaps(connectionStateBits) )
      {
        return BONDING;
      }
      else if( CONNECTING.overlaps(connectionStateBits) )
      {
        return CONNECTING;
      }
    }

    if( CONNECTING_OVERALL.overlaps(connectionStateBits) )
    {
      return CONNECTING_OVERALL;
    }

    return NULL;
  }

  /**
   * Ranks the five in-progress connection steps from 0 to 4; any other state gives -1.
   */
  int getConnectionOrdinal()
  {

    switch (this)
    {
      case CONNECTING:
        return 0;

      case DISCOVERING_SERVICES:
        return 1;

      case AUTHENTICATING:
        return 2;

      case BONDING:
        return 3;

      case INITIALIZING:
        return 4;

      default:
        return -1;
    }
  }


  public boolean isNull() { return this == NULL; }
}
