package com.rallelia.device.events;

import javax.comm.SerialPortEvent;

public abstract class DeviceEvent implements DeviceEventInterface {

	/**
	 * @param int  the type of event to create
	 */
	public DeviceEvent(int event_num) {
		m_EventNumber = event_num;
	}
	/**
	 * Field initializers run before the constructor body, so this 0 is always replaced by
	 * event_num.
	 */
	public int m_EventNumber = 0;

	/**
	 * Read the response from the device.
	 */
	public abstract void receive();

	public abstract byte[] getResponse();

	public abstract int getResponseLength();

	/**
	 * @param SerialPortEvent portEvent
	 */
	public abstract void setPortEvent(SerialPortEvent portEvent);
}
