package com.rallelia.device.events;

import javax.comm.SerialPortEvent;

public interface DeviceEventInterface {

	public abstract void receive();

	/**
	 * @return byte[] this returns the current response of the event
	 */
	public abstract byte[] getResponse();
	/**
	 * Number of valid bytes at the start of getResponse(); the array may be longer.
	 */
	public abstract int getResponseLength();

	/**
	 * @param SerialPortEvent portEvent
	 */
	public abstract void setPortEvent(SerialPortEvent portEvent);
}
