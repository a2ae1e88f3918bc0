package com.bluetooth.blueble;

/**
 * Receives one DiscoveryDeviceEvent per discovery change of a device.
 */
public interface DiscoveryListener
{
  /**
   * Callback for discovery related events such as device discovered, undiscovered, and rediscovered. See {@link DiscoveryState}.
   */
  public void onEvent(DiscoveryDeviceEvent e);

}
