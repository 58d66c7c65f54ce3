package com.rallelia.services.signature;

import java.awt.Point;

import jpos.SignatureCapture;

/**
 * SigCapData.class</BR>
 * Data structure used for pushing data events into the event queue</BR>
 * This data structure is specific for the device drivers derived from SigCapService.</BR> 
 *
 * @see com.rallelia.services.signature.SigCapServiceEventThread
 * @see com.rallelia.services.signature.SigCapServiceEventQueue
 * @see com.rallelia.services.signature.SigCapError
 * @see com.rallelia.services.signature.SigCapService
 */

public class SigCapData
{
	public SignatureCapture	m_DeviceSigCapControl = null;
	/**
	 * The event thread fires a JPOS_SUCCESS DataEvent only when this holds more than 12
	 * characters. Shorter data fires status 1 and clears the service's RawData.
	 */
	public String			m_byRawData = new String();
	public Point[]			m_PointArray = new Point[0];

    public SigCapData()
    {
    }
}
