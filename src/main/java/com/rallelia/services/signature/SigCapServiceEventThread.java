/*
 * Polls a signature capture service on a background thread, turning queued device data and errors
 * into JavaPOS events. Each pass of run re-reads the service's DeviceEnabled, DataEventEnabled and
 * FreezeEvents, reacts to touched hot spots, then takes at most one SigCapData or SigCapError from
 * the queue and fires a DataEvent or ErrorEvent through the service's callbacks. The constructor
 * takes its queue reference from the service, so the service must create the queue before building
 * the thread, as claim does. close(true) ends run after the current pass.
 */
package com.rallelia.services.signature;

import com.rallelia.comm.VendorJposEntryConst;
import com.rallelia.device.events.SigCapEvent;
import com.rallelia.services.signature.Topaz.TopazSigCapService;
import com.rallelia.util.logger.LogService;

import java.awt.Point;

import jpos.JposConst;
import jpos.JposException;
import jpos.events.DataEvent;
import jpos.events.ErrorEvent;
import jpos.services.EventCallbacks;

/**
 * SigCapServiceEventThread.class</BR>
 * Threaded Event Handler specific for Signature Capture Service.
 *
 * @see com.rallelia.services.signature.SigCapService
 * @see com.rallelia.services.signature.SigCapServiceEventQueue
 */

public class SigCapServiceEventThread extends Thread
{
	private LogService 					m_LogService = LogService.getInstance(null);	
	private StringBuffer				m_StringBuffer = new StringBuffer();

	private String 						m_LogicalName = null;
	private TopazSigCapService 			m_SigCapService = null;
	private SigCapServiceEventQueue 	m_SigCapServiceEventQueue = null;
	private EventCallbacks				m_EventCallbacks = null;
	private boolean						m_DeviceEnabled = false;
	private boolean						m_CloseThread = false;
	private boolean						m_DataEventEnabled = false;
	private boolean						m_FreezeEvents = false;
	private boolean	    				m_IsSuspended = false;

	public SigCapServiceEventThread(SigCapService SCS)
	{
		// The cast fails with ClassCastException for any service that is not a TopazSigCapService;
		// the queue reference is read once here, so a queue the service creates later is not seen
		// by this thread.
		m_SigCapService = (TopazSigCapService)SCS;
		m_LogicalName = m_SigCapService.getLogicalName();
		m_SigCapServiceEventQueue = m_SigCapService.getSigCapServiceEventQueue();
		m_EventCallbacks = m_SigCapService.getEventCallbacks();
		m_DeviceEnabled = false;
		m_CloseThread = false;
		m_DataEventEnabled = false;
	}

    /**
     * The flag is set before waiting so that resumeThread knows a notify is needed; an interrupt
     * ends the wait silently and leaves the flag true.
     */
    public synchronized void suspendThread()
    {
		try
		{
			m_IsSuspended = true;
			wait();
		}
		catch(InterruptedException ex)
		{
		}
	}
	
    /**
     * Notifies only while the flag is set, so calling this on a running thread does nothing.
     */
    public synchronized void resumeThread()
    {
		try
		{
			if(m_IsSuspended)
			{
				m_IsSuspended = false;
				notify();
			}
		}
		catch(IllegalMonitorStateException ex)
		{
		}
	}

	/**
	 * run reads this flag once per pass, after event delivery, so the thread stops within about
	 * one 200 ms sleep.
	 */
	public void close(boolean bValue)
	{
		m_CloseThread = bValue;
	}
	
	public boolean isSuspended()
	{
		return m_IsSuspended;
	}
	
	/**
	 * Thread execution method
	 */
	public void run()
	{
		Thread.currentThread().setName("SigCapServiceEventThread-" + m_LogicalName);
		if (m_LogService != null)
		{
			m_StringBuffer.setLength(0);
			m_StringBuffer.append("Starting SigCapServiceEventThread.\n");
			LogService.sendMessage(m_StringBuffer, this);
		}
		SigCapEvent SSE = null;
		ErrorEvent		LiteErrorEvent = null;
		DataEvent		DE = null;
		SigCapError		SCE = null;
		SigCapData		SSD = null;
		Object			DeviceServiceEvent = null;
		while (true) 
		{
			try
			{
				// If one of these getters throws, the remaining fields keep their values from the
				// previous pass.
				m_DeviceEnabled = m_SigCapService.getDeviceEnabled();
				m_DataEventEnabled = m_SigCapService.getDataEventEnabled();
				m_FreezeEvents = m_SigCapService.getFreezeEvents();
			}
			catch (JposException ex)
			{
				System.out.println(ex.getMessage());
			}				
			if (m_DeviceEnabled)
			{
				// Hot spot 0 clears the signature area, hot spot 1 raises a device event.
				int nHotSpots = m_SigCapService.getNumHotSpots(); 
				if (nHotSpots > 0)
				{
					int i = 0;
					// Every touched hot spot is handled in the same pass, so one pass can both
					// clear the signature area and raise a device event.
					for (i=0; i<nHotSpots; i++)
					{
						if (m_SigCapService.queryHotSpot(i))
						{
							if (i == VendorJposEntryConst.TOPAZ_CANCEL_HOTSPOT)
							{
								m_SigCapService.clearSigArea();
							}
							else if (i == VendorJposEntryConst.TOPAZ_OK_HOTSPOT)
							{
								SSE = new SigCapEvent(1);
								m_SigCapService.deviceEvent(SSE);
							}
						}
					}
				}
			}
			// Error events are gated by DataEventEnabled too; at most one queued event is
			// delivered per pass, so a backlog of three takes at least three passes.
			if (m_DataEventEnabled && !m_FreezeEvents && m_SigCapServiceEventQueue.size() > 0)
			{
				DeviceServiceEvent = m_SigCapServiceEventQueue.removeEvent();
				if (m_LogService != null)
				{
					m_StringBuffer.setLength(0);
					m_StringBuffer.append("Getting DeviceServiceEvent from Queue.\n");
					m_StringBuffer.append("DeviceEvent:  ");
					m_StringBuffer.append(DeviceServiceEvent.toString());
					m_StringBuffer.append("\n");
					LogService.sendMessage(m_StringBuffer, this);
				}
				if (DeviceServiceEvent instanceof SigCapData)
				{
					if (m_LogService != null)
					{
						m_StringBuffer.setLength(0);
						m_StringBuffer.append("Refiring DataEvent to JPOS Application.\n");
						m_StringBuffer.append("\n");
						LogService.sendMessage(m_StringBuffer, this);
					}
					SSD = (SigCapData)DeviceServiceEvent;
					DE = null;
					// Raw data longer than 12 characters counts as a signature; for example a
					// 12-character string instead clears RawData and PointArray and fires the
					// event with status 1 rather than JPOS_SUCCESS.
					if (SSD.m_byRawData.length() > 12)
					{
						DE = new DataEvent(SSD.m_DeviceSigCapControl, JposConst.JPOS_SUCCESS);
						m_SigCapService.m_RawData = SSD.m_byRawData;
						m_SigCapService.m_PointArray = SSD.m_PointArray;
					}
					else
					{
						m_SigCapService.m_RawData = new String();
						m_SigCapService.m_PointArray = new Point[0];
						DE = new DataEvent(SSD.m_DeviceSigCapControl, 1);
					}
					// DataCount falls by one for each data event taken from the queue, whether or
					// not it held a signature.
					m_SigCapService.m_DataCount--;
					try
					{
						// DataEventEnabled is cleared before every data event is fired, so the
						// application receives one data event per enable and may enable it again
						// in its handler.
						m_DataEventEnabled = false;
						m_SigCapService.setDataEventEnabled(false);
					}
					catch (JposException ex)
					{
						System.out.println(ex.getMessage());
					}
					m_EventCallbacks.fireDataEvent(DE);
				}
				else if (DeviceServiceEvent instanceof SigCapError)
				{
					if (m_LogService != null)
					{
						m_StringBuffer.setLength(0);
						m_StringBuffer.append("Refiring ErrorEvent to JPOS Application.\n");
						m_StringBuffer.append("\n");
						LogService.sendMessage(m_StringBuffer, this);
					}
					SCE = (SigCapError)DeviceServiceEvent;
					LiteErrorEvent	=  new ErrorEvent(SCE.m_DeviceSigCapControl, SCE.m_ErrorCode, SCE.m_ErrorCodeExtended, SCE.m_ErrorLocus,
													  SCE.m_ErrorResponse);
					m_EventCallbacks.fireErrorEvent(LiteErrorEvent);
					// None of the three handled responses changes the queue or device state; the
					// event is already removed.
					switch (LiteErrorEvent.getErrorResponse())
					{
						case JposConst.JPOS_ER_CLEAR : 
						{
							break;
						}
						case JposConst.JPOS_ER_CONTINUEINPUT : 
						{
							break;
						}
						case JposConst.JPOS_ER_RETRY : 
						{
							break;
						}
					}
				}
			}
			if (m_CloseThread)
			{
				if (m_LogService != null)
				{
					m_StringBuffer.setLength(0);
					m_StringBuffer.append("Ending SigCapServiceEventThread.\n");
					LogService.sendMessage(m_StringBuffer, this);
				}
				return;
			}
			try
			{
				// Sets the polling interval for hot spot checks and queue delivery.
				Thread.sleep(200);
			}
			catch (InterruptedException IEX)
			{
			}
		}
	}
}
