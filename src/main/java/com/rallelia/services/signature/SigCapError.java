package com.rallelia.services.signature;

import jpos.SignatureCapture;

/**
 * SigCapError.class</BR>
 * Data structure used for pushing error events into the event queue</BR>
 * This data structure is specific for the device drivers derived from SigCapService.</BR>  
 *
 * @see com.rallelia.services.signature.SigCapServiceEventThread
 * @see com.rallelia.services.signature.SigCapServiceEventQueue
 * @see com.rallelia.services.signature.SigCapData 
 * @see com.rallelia.services.signature.SigCapService
 */

public class SigCapError
{
	public SignatureCapture	m_DeviceSigCapControl = null;
	public int				m_ErrorCode = 0;
	public int				m_ErrorCodeExtended = 0;
	public int				m_ErrorLocus = 0;
	/**
	 * Copied into the fired ErrorEvent. The event thread then reads the response back from that
	 * event, not from this field.
	 */
	public int				m_ErrorResponse = 0;

    public SigCapError()
    {
    }
}
