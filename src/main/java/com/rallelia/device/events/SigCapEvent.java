package com.rallelia.device.events;

import javax.comm.SerialPortEvent;

public class SigCapEvent extends DeviceEvent {

	/**
	 * @param int type of event to create
	 */
	public SigCapEvent(int nType) {
		super(nType);
	}

	/**
	 * Every event allocates 65535 bytes; getResponse returns this array itself, so callers share
	 * it and can change it.
	 */
	private byte m_DeviceResponse[] = new byte[65535];
	private int m_nResponseLength = 0;
	private SerialPortEvent m_PortEvent = null;


	/**
	 * Read the response from the device.
	 */
	public void receive() {
	}
	/**
	 * @return byte[] this returns the current response of the event
	 */
	public byte[] getResponse() {
		return m_DeviceResponse;
	}
	public int getResponseLength()
	{
		return m_nResponseLength;
	}
	/**
	 * @param SerialPortEvent portEvent
	 */
	public void setPortEvent(SerialPortEvent portEvent)
	{
		m_PortEvent = portEvent;
	}

}
