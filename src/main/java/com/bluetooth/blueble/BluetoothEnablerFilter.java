/*
 * Callback that hands one boolean to the implementer through onEvent.
 */
package com.bluetooth.blueble;

public interface BluetoothEnablerFilter
{
  void onEvent( boolean promptPrefix );
}
