package com.bluetooth.blueble;

/** Part of {@link DiscoveryDeviceEvent}. */
public enum DiscoveryState
{
  /**
   * discoveryState() returns one of these three values for each DiscoveryDeviceEvent.
   */
  DISCOVERED,

  REDISCOVERED,

  UNDISCOVERED
}
