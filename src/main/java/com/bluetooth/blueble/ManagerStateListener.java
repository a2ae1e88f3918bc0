package com.bluetooth.blueble;

/**
 * Use this for getting notifications on bluetooth state changes.
 */
public interface ManagerStateListener
{
  /**
   * Receives each manager state change as one MyManagerState value.
   */
  void onEvent(MyManagerState event);

}
