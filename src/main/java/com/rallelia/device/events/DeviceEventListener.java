/*
 * Callback interface through which a registered listener is handed a DeviceEvent.
 */
package com.rallelia.device.events;

public interface DeviceEventListener {
	/**
	 * @param DeviceEvent deviceEvent
	 */
	public abstract void deviceEvent(DeviceEvent deviceEvent);
}
