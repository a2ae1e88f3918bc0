package com.bluetooth.blueble;

/**
 * Tells a user when a BleDevice has been discovered, rediscovered or undiscovered.
 */
public class DiscoveryDeviceEvent
{
  private final DiscoveryState m_discoveryState;
  private final BleDevice m_device;

  /** The manager of the device that this event describes. */
  public MyBleManager manager()
  {
    // Not stored in the event; it is read through the device on each call.
    return device().getManager();
  }

  /** The device that this event describes. */
  public BleDevice device()
  {
    return m_device;
  }

  /**
   * Convenience method for calling {@link BleDevice#getMacAddress()}.
   */
  public String macAddress()
  {
    return m_device.getMacAddress();
  }

  /** The device's new discovery state. */
  public DiscoveryState discoveryState()
  {
    return m_discoveryState;
  }

  DiscoveryDeviceEvent(BleDevice device, DiscoveryState lifecycle)
  {
    m_device = device;
    m_discoveryState = lifecycle;
  }

  public int rssi()
  {
    // Read from the device when called; the event keeps no RSSI of its own.
    return device().getRssi();
  }

  @Override public boolean equals(Object obj)
  {
    // Equality uses only the MAC address, so events with different discovery states for one device
    // are equal.
    return obj != null && obj instanceof DiscoveryDeviceEvent &&	m_device.getMacAddress().equals( ((DiscoveryDeviceEvent) obj).m_device.getMacAddress() );
  }

  @Override public int hashCode()
  {
    return m_device.getMacAddress().hashCode();
  }

  @Override public String toString()
  {
    return "";
  }
}
