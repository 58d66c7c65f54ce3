package com.rallelia.services.signature;

import com.rallelia.device.events.DeviceEvent;
import com.rallelia.device.events.DeviceEventListener;
import com.rallelia.services.DeviceService;
import com.rallelia.util.logger.LogService;

import java.awt.Point;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.services.EventCallbacks;
import jpos.services.SignatureCaptureService16;

/**
 * SigCapService.class</BR>
 * Base Class for JPOS Signature Capture Service Driver SigCapService.</BR>
 *
 * Implements SignatureCaptureService16 Interface.</BR>
 * Implements DeviceEventListener Interface.</BR>
 *
 * @see com.rallelia.services.signature.Topaz.TopazSigCapService
 */

public abstract class SigCapService extends DeviceService implements SignatureCaptureService16, DeviceEventListener
{
	/** Device Service Version (001.006.003) */
	private static final int DEVICE_SERVICE_VERSION = 1006003;
	/** Device Service Description */
	private static final String DEVICE_SERVICE_DESCRIPTION = "JPOS Signature Capture Service Driver, (c) 2003 Example Vendor";

	/** Logging */
	private StringBuffer				m_LogStringBuffer = new StringBuffer();
	private LogService 					m_LogService = null;
	
	/** Event Queue Child Control */
	protected SigCapServiceEventQueue	m_SigCapServiceEventQueue = null;
	/** Event Thread Child Control */
	protected SigCapServiceEventThread	m_SigCapServiceEventThread = null;

	/** Configuration */
	private JposEntry	 				m_JposEntry = null;
	/** Callback */
	private EventCallbacks				m_EventCallbacks = null;
	
	/** Capabilities  */
	protected boolean[]		m_AutoDisable = new boolean[MODIFYIABLE_TYPE_LENGTH];
	/**
	 * With PR_NONE, getPowerState always reports PS_UNKNOWN and setPowerNotify refuses PN_ENABLED.
	 */
	protected int			m_CapPowerReporting = JposConst.JPOS_PR_NONE;
	/**
	 * The event thread lowers this by one for each data event it delivers. open resets it to zero,
	 * as do release and the close of a claimed device.
	 */
	protected int			m_DataCount = 0;
	protected boolean[]		m_DataEventEnabled = new boolean[MODIFYIABLE_TYPE_LENGTH];
	protected int			m_nDIOEventNumber = 0;
	/** Power Management Capability */
	protected int			m_PowerNotify = JposConst.JPOS_PN_DISABLED;
	protected int			m_PowerState = JposConst.JPOS_PS_UNKNOWN;

	/** Capabilities  */
	protected boolean		m_CapDisplay = false;
	protected boolean		m_CapRealTimeData = false;
	protected boolean		m_CapUserTerminated = false;

	protected int			m_MaximumX = 0;
	protected int			m_MaximumY = 0;
	protected String		m_RawData= new String();
	/**
	 * open and setRealTimeDataEnabled replace this array instead of writing element 0, so a
	 * reference to the old array stops tracking the property.
	 */
	protected boolean[]		m_RealTimeDataEnabled = new boolean[MODIFYIABLE_TYPE_LENGTH];
	protected Point[]		m_PointArray = new Point[0];
	
	public SigCapService()
	{
    }

    /**
     * Opens a device for the service.
     * The device must be opened to establish a logical connection between an
     * application and the device.
     * The following properties are reset in this method:
     * <UL>
     * <LI>AutoDisable (set to false)
     * <LI>CapPowerReporting (set to PR_NONE)
     * <LI>DataCount (set to zero)
     * <LI>DataEventEnabled (set to false)
     * <LI>PowerNotify (set to PN_DISABLED)
     * <LI>PowerState (set to PS_UNKNOWN)
     * <LI>RealTimeDataEnabled (set to false)
     * </UL>
     *
     * @param strLogicalName The logical name of the device.
     * @param CallBack The EventCallbacks instance that provides the callback mechanism.
     */
	public void open(String strLogicalName, EventCallbacks CallBack) throws JposException
	{
    	// Hands the entry stored by setJposEntry to the base before opening. Without an earlier
    	// setJposEntry call the base receives null.
    	super.setJposEntry(m_JposEntry);
        super.open(strLogicalName, CallBack);
		m_EventCallbacks = CallBack;
		/** Capabilities  */
		m_AutoDisable[0] = false;
		m_CapPowerReporting = JposConst.JPOS_PR_NONE;
		m_DataCount = 0;
		m_DataEventEnabled[0] = false;
		m_PowerNotify = JposConst.JPOS_PN_DISABLED;
		m_PowerState = JposConst.JPOS_PS_UNKNOWN;
		m_RealTimeDataEnabled = new boolean[MODIFYIABLE_TYPE_LENGTH];
		m_RealTimeDataEnabled[0] = false;
	}

    /**
     * Releases the device and stops the event thread.
     */
	public void release() throws JposException
	{
		// The queue and event thread are created by claim, so this relies on a prior successful
		// claim.
		super.release();
		// Drops undelivered events so none are fired after the device is released.
		m_SigCapServiceEventQueue.clear();
		// The stop flag is set first, then the thread is woken in case it waits in suspendThread.
		// It then reaches the flag check and returns within one 200 ms pass.
		m_SigCapServiceEventThread.close(true);
		m_SigCapServiceEventThread.resumeThread();
		m_DataCount = 0;
		m_nDIOEventNumber = 0;
	}

    /**
     * Terminates the logical connection between the application and the
     * device.
     * When the device is claimed, the event thread is stopped first.
     */
	public void close() throws JposException
	{
		// The queue and thread exist only after claim, so they are torn down only in the claimed
		// state. super.close runs in both cases.
		if (super.getClaimed())
		{
			m_SigCapServiceEventQueue.clear();
			m_SigCapServiceEventThread.close(true);
			m_SigCapServiceEventThread.resumeThread();
			m_DataCount = 0;
			m_nDIOEventNumber = 0;
		}
		super.close();
	}

    /**
     * Obtains exclusive access to the device, creates the event queue
     * and starts the event thread.
     *
     * @param nTimeout Timeout (in milliseconds).
     * <BR>
     * <BR>
     * Throws JposException with JPOS_E_CLAIMED when the device is already claimed.<BR>
     */
	public void claim(int nTimeout) throws JposException
	{
		// Checked before super.claim so a second claim cannot replace the queue and thread of the
		// running one.
		if (super.getClaimed())
		{
			throw new JposException(JposConst.JPOS_E_CLAIMED, "Device Control has already been claimed.");
		}
        // Claim the device.
		super.claim(nTimeout);
		// The queue must exist before the thread is built, because the thread's constructor takes
		// the queue reference once through getSigCapServiceEventQueue and keeps it.
		m_SigCapServiceEventQueue = new SigCapServiceEventQueue();
		// The thread constructor casts this service to TopazSigCapService, so claim succeeds only
		// for that subclass. It also reads the logical name and callbacks, so open must come
		// first.
		m_SigCapServiceEventThread =  new SigCapServiceEventThread(this);
		m_SigCapServiceEventThread.start();
	}
	
    /**
     * Clears the data in the input buffer of a device.
     *
     * @throws JposException with the following codes only:
     * <UL>
     * <LI>JPOS_E_NOTCLAIMED (device not claimed)
     * </UL>
     */
	public void clearInput() throws JposException
	{
		// Only the claim check is made; events already queued stay queued.
		if (!super.getClaimed())
		{
	    	throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "Device must be claimed before clear input.");
		}
	}
	
    /**
     * Clearing output is not supported by this device.
     *
     * @throws JposException with the following codes only:
     * <UL>
     * <LI>JPOS_E_ILLEGAL (always)
     * </UL>
     */
	public void clearOutput() throws JposException
	{
    	throw new JposException(JposConst.JPOS_E_ILLEGAL, "Clearing output is Unsupported operation for device.");
	}

    /**
     * This method is a general purpose I/O method that can be used for
     * accessing model or manufacturer specific features.
     * <i>DirectIO</i> can be used to provide additional vendor/model
     * specific functionality not provided directly by the JavaPOS standard
     * without breaking that standard.
     *
     * @param nCommand			The command number of directIo command.
     * @param ReturnedData		Input or output data.
     * @param ReturnedObject	Input or output data. (Not always Used)
     *
     * @throws JposException with the following codes only:
     * <UL> 
     * <LI>JPOS_E_NOTCLAIMED (device not claimed)
     * </UL>
     */
	public void directIO(int nCommand, int[] ReturnedData, Object ReturnedObject) throws JposException
	{
		// The base performs only the claim check and leaves ReturnedData and ReturnedObject
		// untouched.
		if (!super.getClaimed())
		{
	    	throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "Device must be claimed before perform directIO.");
		}
	}

    /**
     * Returns the <i>AutoDisable</i> property (default: false).
     */
	public boolean getAutoDisable() throws JposException
	{
		return m_AutoDisable[0];
	}

    /**
     * <i>CapPowerReporting</i> returns the JavaPOS power reporting
     * capabilities of the service.
     *
     * @return Property value:
     * <UL>
     * <LI>PR_NONE - No power reporting capabilities.
     * <LI>PR_STANDARD - The service reports power state changes
     * (power online/offline/off).
     * <LI>PR_ADVANCED - The service reports power states in detail
     * (power OK, warning, critical, offline, off, etc.).
     * </UL>
     */
	public int getCapPowerReporting() throws JposException
	{
		return m_CapPowerReporting;
	}

    /**
     * Returns the number of queued data events.</BR>
     * 0 indicates no data available</BR>
     */
	public int getDataCount() throws JposException
	{
		return m_DataCount;
	}
    
    /**
     * The DataEventEnabled property allows and prevents DataEvents
     * from being delivered to the application.
     *
     */
	public boolean getDataEventEnabled() throws JposException
	{
		return m_DataEventEnabled[0];
	}

    /**
     * When <i>FreezeEvents</i> is true,
     * events are queued until FreezeEvents is set back to false.
     *
     * @param bFreezeEvents Property value:
     * <UL>
     * <LI>true (Enabled/Freeze)
     * <LI>false (Disabled/Thaw)
     * </UL>
     */
	public void setFreezeEvents(boolean bFreezeEvents) throws JposException
	{
		// The event thread reads FreezeEvents on each pass. While frozen, queued events stay in
		// the queue and DataCount is unchanged.
		super.setFreezeEvents(bFreezeEvents);
	}
	
    /**
     * Enables or disables the device.
     * The device must be claimed first.
     *
     * @param newDeviceEnabled device state representation:
     * <UL>
     * <LI> true (Enabled) indicating the device is enabled.
     * <LI> false(Disabled)indicating the device is disabled.
     * </UL>
     * Throws JposException with JPOS_E_NOTCLAIMED when the device is not claimed.
     */
	public void setDeviceEnabled(boolean newDeviceEnabled) throws JposException
	{
		// Both enabling and disabling need a claim; only the message differs.
		if (!super.getClaimed())
		{
			if (newDeviceEnabled)
			{
	    		throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "Device must be claimed before enabled.");
			}
    		throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "Device must be claimed before disabled.");
		}
		super.setDeviceEnabled(newDeviceEnabled);
	}
	
    /**
     * <i>OutputID</i> is not supported by this device.
     *
     * Always throws JposException with JPOS_E_ILLEGAL.
     */
	public int getOutputID() throws JposException
	{
    	throw new JposException(JposConst.JPOS_E_ILLEGAL, "Getting OutputID is Unsupported operation for device.");
	}

    /**
     * JposConst.PN_DISABLED (default): Disabled. The Jpos service doesn´t
     * forward the power state event to the applicaton.
     * <BR>
     * <BR>
     * JposConst.PN_ENABLED : Enabled. The device forwards the power state event
     * to the application.
     *
     * @return Property Value.
     */
	public int getPowerNotify() throws JposException
	{
		// setPowerNotify rejects this combination, but it can still arise if m_CapPowerReporting
		// is set to PR_NONE after PowerNotify was enabled.
		if (m_PowerNotify == JposConst.JPOS_PN_ENABLED && m_CapPowerReporting == JposConst.JPOS_PR_NONE)
		{
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "Mismatch between PowerNotify and CapPowerReporting Properties.");
		}
		return m_PowerNotify;
	}

    /**
     * <i>PowerState</i> obtains the actual power state reported by
     * the service.
     *
     * @return Property value (Read only):
     * <UL>
     * <LI>PS_OFF			- The power to the device is in the off position.
     * <LI>PS_OFFLINE		- The power to the device is in an off-line condition.
     * <LI>PS_OFF_OFFLINE	- This value is reported when the power to the device is in either the off or off-line condition (off / off-line). The actual power state cannot be determined within this state.
     * <LI>PS_ONLINE		- The power to the device is in the on condition.
     * <LI>PS_UNKNOWN		- The true state of the device cannot be determined at this time. 
     * </UL>
     */
	public int getPowerState() throws JposException
	{
		// ONLINE is reported under STANDARD or ADVANCED, OFF and OFFLINE only under ADVANCED, and
		// OFF_OFFLINE only under STANDARD. Any other pair yields UNKNOWN; for example, PS_OFF with
		// PR_STANDARD returns PS_UNKNOWN.
		if (m_PowerState == JposConst.JPOS_PS_ONLINE && (m_CapPowerReporting == JposConst.JPOS_PR_STANDARD || m_CapPowerReporting == JposConst.JPOS_PR_ADVANCED))
		{
			return JposConst.JPOS_PS_ONLINE;
		}
		if (m_PowerState == JposConst.JPOS_PS_OFF && m_CapPowerReporting == JposConst.JPOS_PR_ADVANCED)
		{
			return JposConst.JPOS_PS_OFF;
		}
		if (m_PowerState == JposConst.JPOS_PS_OFFLINE && m_CapPowerReporting == JposConst.JPOS_PR_ADVANCED)
		{
			return JposConst.JPOS_PS_OFFLINE;
		}
		if (m_PowerState == JposConst.JPOS_PS_OFF_OFFLINE && m_CapPowerReporting == JposConst.JPOS_PR_STANDARD)
		{
			return JposConst.JPOS_PS_OFF_OFFLINE;
		}
		return JposConst.JPOS_PS_UNKNOWN;
	}

    /**
     * JavaPOS Service Implementation Description.
     *
     * @return Property value (Read only):
     * <BR> Valid characters: all printable characters excluding LF and CR.
     * <BR> The maximum length is 80 characters.
     */
	public String getDeviceServiceDescription() throws JposException
	{
		return DEVICE_SERVICE_DESCRIPTION;
	}

    /**
     * JavaPOS Service Implementation revision level.
     *
     * @return Property value (Read only): 1006003 (version 1.6.3).
     */
	public int getDeviceServiceVersion() throws JposException
	{
		// Encoded as major * 1000000 + minor * 1000 + build: 1 * 1000000 + 6 * 1000 + 3 = 1006003.
		return DEVICE_SERVICE_VERSION;
	}

    /**
     * Physical device description.(Read only)
     * Read only property indicating the detailed descriptor and/or model and version etc.
     * <BR><BR>
     * Restrictions:
     * <BR> - 256 character limit.
     * <BR> - Valid characters: all printable characters excluding LF and CR.
     */
	public abstract String getPhysicalDeviceDescription() throws JposException;

    /**
     * Physical device name. (Read only)
     * Read only property indicating the manufacturer and product names.
     * <BR><BR>
     * Restrictions:
     * <BR> - 256 character limit.
     * <BR> - Valid characters: all printable characters excluding LF and CR.
     */
	public abstract String getPhysicalDeviceName() throws JposException;
	
    /**
     * Sets the <i>AutoDisable</i> property.
     *
     * @param bAutoDisable Property value:
     * <UL>
     * <LI> true (On) The device will disable itself after a data event is received.
     * <LI> false(Off) The device will return to the idle state after successive data
     * event is received.
     * </UL>
     */
	public void setAutoDisable(boolean bAutoDisable) throws JposException
	{
		m_AutoDisable[0] = bAutoDisable;
	}

    /**
     * The DataEventEnabled property allows and prevents DataEvents
     * from being delivered to the application.
     * Enabling it resumes the event thread.
     *
     * @param bDataEventEnabled Property value:
     * <UL>
     * <LI>.true (Enabled, default value: false)
     * <LI>.false (Disabled)
     * </UL>
     */
	public void setDataEventEnabled(boolean bDataEventEnabled) throws JposException
	{
		// Enabling also wakes the event thread, once claim has started it, in case it is suspended;
		// disabling leaves it running. The event thread clears this property before each data
		// event, so the application must re-enable it for the next one.
		if (bDataEventEnabled)
		{
			m_DataEventEnabled[0] = bDataEventEnabled;
			if (m_SigCapServiceEventThread != null)
			{
				m_SigCapServiceEventThread.resumeThread();
			}
		}
		else
		{
			m_DataEventEnabled[0] = false;
		}
	}
    
    /**
     * Sets the power reporting characteristics for the service.
     *
     * @param nPowerNotify Property value:
     * <BR> PN_DISABLED (default): Disabled. The service doesn't
     * inform the applicaton of power state changes.
     * <BR> PN_ENABLED: Enabled. The device informs the
     * application of power state changes.
     */
	public void setPowerNotify(int nPowerNotify) throws JposException
	{
		// PowerNotify may change only while the device is disabled, and PN_ENABLED is refused when
		// CapPowerReporting is PR_NONE.
		if (super.getDeviceEnabled())
		{
	    	throw new JposException(JposConst.JPOS_E_ILLEGAL, "Device enabled when accesing PowerNotify property.");
		}
		if (nPowerNotify == JposConst.JPOS_PN_ENABLED && m_CapPowerReporting == JposConst.JPOS_PR_NONE)
		{
	    	throw new JposException(JposConst.JPOS_E_ILLEGAL, "Mismatch between PowerNotify and CapPowerReporting properties.");
		}
		m_PowerNotify = nPowerNotify;
	}

    /**
     * The <i>CapDisplay</i> property indicates whether the signature
     * capture device has an external display.
     * <P>
     */
	public boolean getCapDisplay() throws JposException
	{
		return m_CapDisplay;
	}

    /**
     * The <i>CapRealTimeData</i> property indicates whether the
     * signature capture device has the ability of reporting real time coordinate data
     * during writing operation.
     * <P>
     */
	public boolean getCapRealTimeData() throws JposException
	{
		return m_CapRealTimeData;
	}
	
    /**
     * The <i>CapUserTerminated</i> property indicates whether the user
     * can terminate the capture.
     * <P>
     */
	public boolean getCapUserTerminated() throws JposException
	{
		return m_CapUserTerminated;
	}

    /**
     * The <i>MaximumX</i> property defines the maximum value that may
     * be returned in the "x" member of the POINT data structure.</BR> 
     *
     * @return <i>maximum value of x extend.</i>
     * <P>
     */
	public int getMaximumX() throws JposException
	{
		return m_MaximumX;
	}

    /**
     * The <i>MaximumY</i> property defines the maximum value that may
     * be returned in the "y" member of the POINT data structure.</BR>
     *
     * @return <i>maximum value of y extend.</i>
     * <P>
     */
	public int getMaximumY() throws JposException
	{
		return m_MaximumY;
	}

    /**
     * An array containing a POINT data structure for each point in the signature obtained by the signature capture device.
     * This property is available only after a DataEvent is generated.
     * An array of POINT structures containing the x/y coordinates of every 
     * point of the signature received from the signature capture device after 
     * a DataEvent has been generated.</BR> 
     *
     */
	public Point[] getPointArray() throws JposException
	{
		// Returns the stored array itself, so changes by the caller alter the property. It is
		// empty before the first data event and after a data event with 12 or fewer raw
		// characters.
		return m_PointArray;
	}

    /**
     * Returns the <i>RawData</i> of the last captured signature.
     *
     * @return <i>byte array of signature data in raw form.</i>
     *
     */
	public byte[] getRawData() throws JposException
	{
		// getBytes uses the platform default charset, so the byte count equals m_RawData.length()
		// only when each character encodes to one byte.
		return m_RawData.getBytes();
	}

    /**
     * Set by the application to enable or disable the real time data capturing.
     *
     * @return <i>enable or disable real time data.</i>
     */
	public boolean getRealTimeDataEnabled() throws JposException
	{
		return m_RealTimeDataEnabled[0];
	}
      
    /**
     * Set by the application to enable or disable the real time data capturing.
     *
     * @param bRealTimeDataEnabled <i>enable or disable real time data.</i>
     */
	public void setRealTimeDataEnabled(boolean bRealTimeDataEnabled) throws JposException
	{
		// A new array each time, as in open.
		m_RealTimeDataEnabled = new boolean[MODIFYIABLE_TYPE_LENGTH];
		m_RealTimeDataEnabled[0] = bRealTimeDataEnabled;
	}
	
	/**
	* Stores the configuration/registry entry passed to the base service on open.
	*
	* @param JE <i>JPOS service configuration entry</i>
	*/
	public void setJposEntry(JposEntry JE)
	{
		// Must be called before open, which passes this entry to the base service.
		m_JposEntry = JE;
	}

	public abstract void deleteInstance() throws JposException;

    /**
     * Provides deviceEvent method to be called when device events are served.
     * @param DE device event.
     */
    public abstract void deviceEvent(DeviceEvent DE);

	/**
	* Get SigCap Event Queue</BR>
	*
	* @return <i>SigCap Data Event Queue Family</i>
	*/
	public SigCapServiceEventQueue getSigCapServiceEventQueue()
	{
		// Null before the first claim; each claim installs a new queue.
		return m_SigCapServiceEventQueue;
	}

    /** 
     * Starts the capture operation. The base implementation only checks
     * that the device is claimed and enabled.
     * 
     * @param strReason Indicates what prompt, if any, to display.
     * 
     * Throws JposException
     * * JPOS_E_NOTCLAIMED
     * * JPOS_E_DISABLED
     */
	public void beginCapture(String strReason) throws JposException
	{
		// Claim is checked before enablement, so an unclaimed device reports JPOS_E_NOTCLAIMED
		// even when it is also disabled.
		if (!super.getClaimed())
		{
	    	throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "Device must be claimed before begin capture.");
		}
		if (!super.getDeviceEnabled())
		{
	    	throw new JposException(JposConst.JPOS_E_DISABLED, "Device must be enabled before begin capture.");
		}
	}

    /**
     * Stops the capture operation. The base implementation only checks
     * that the device is claimed and enabled.
     * 
     * Throws JposException
     * * JPOS_E_NOTCLAIMED
     * * JPOS_E_DISABLED
     */
	public void endCapture() throws JposException
	{
		if (!super.getClaimed())
		{
	    	throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "Device must be claimed before end capture.");
		}
		if (!super.getDeviceEnabled())
		{
	    	throw new JposException(JposConst.JPOS_E_DISABLED, "Device must be enabled before end capture.");
		}
	}

}
