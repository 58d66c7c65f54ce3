package com.rallelia.services;

import com.rallelia.device.events.DeviceEventListenerList;
import com.rallelia.util.logger.LogService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.services.BaseService;
import jpos.services.EventCallbacks;

/**
 * Common JavaPOS bookkeeping for claim, enable, freeze and state; subclasses supply the
 * device-specific properties and methods.
 */
public abstract class DeviceService 
implements BaseService, JposServiceInstance, JposConst{

	/**
	 * define constant for this size of the vector that maintains modify-able 
	 * properties (not constants)
	 */
	protected static final int MODIFYIABLE_TYPE_LENGTH = 1;

	/**
	 * define constant for the size of an empty array
	 */
	protected static final int EMPTY_ARRAY_LENGTH = 0;

	/**
	 * property key naming the logging service
	 */
	private static final String logServiceKey = "LogService";

	/** 
	 *  Place holder for the text of the last health check
	 */
	protected String m_CheckHealthText[] = new String[EMPTY_ARRAY_LENGTH];

	/**
	 * place holder for the claim information
	 */
	protected boolean m_Claimed = false;

	/** 
	 * whether the device is enabled
	 */
	protected boolean[] m_DeviceEnabled = new boolean[EMPTY_ARRAY_LENGTH];

	/** 
	 * Type:<code>public boolean m_FreezeEvents</code>
	 */
	protected boolean[] m_FreezeEvents = new boolean[EMPTY_ARRAY_LENGTH];

	/**
	 * state of the service
	 */
	protected int m_State = JPOS_S_CLOSED;

	/**
	 * place holder for the JavaPOS entries
	 * JposEntry:<code>private JposEntry m_JposEntry</code>
	 */
	private JposEntry m_JposEntry = null;

	/**
	 * event callbacks used to communicate with manager
	 */
	protected EventCallbacks m_EventCallbacks = null;

	/**
	 * logical name of the device
	 */
	protected String m_LogicalDeviceName = null;

	/** listeners to recieve the device events
	 *  DeviceEventListenerList:<code>private DeviceEventListenerList 
	 *  m_DeviceEventListenerList</code>
	 */
	protected DeviceEventListenerList m_DeviceEventListenerList = null;

	/** this is the place holder for the logging service
	 *  LogService:<code>protected LogService m_LogService</code>
	 */
	protected LogService m_LogService = null;

	/** 
	 * Used for the building of the string buffer
	 * protected StringBuffer m_StringBuffer
	 */
	protected StringBuffer m_StringBuffer = new StringBuffer();

	/**
	 * Creates a <code>DeviceService</code>.
	 */
	public DeviceService() {

		// Runs at construction, before open(); a missing or unreadable
		// res/com.rallelia.comm.properties is ignored.
		openLogger();
	}

	private void openLogger(){ 
		// Reads the logging service name from res/com.rallelia.comm.properties
		FileInputStream propFile = null;
		StringBuffer buffer = null;

		try {
			Properties p = new Properties();
			buffer = new StringBuffer();
			buffer.setLength(0);
			buffer.append("res");
			buffer.append(File.separator);
			buffer.append("com.rallelia.comm.properties");
			// Path is relative to the working directory, e.g. res/com.rallelia.comm.properties where
			// the separator is "/".
			propFile = new FileInputStream(buffer.toString());
			p.load(propFile);
			m_LogService = LogService.getInstance(
						(String)p.get(logServiceKey));
		} catch (FileNotFoundException fex) {
			// the property file is not in the res directory
			m_LogService = null;
		} catch (IOException ex) {
			m_LogService = null;
		} finally {
			// Closed in finally so the file handle is released even when load fails; close errors
			// are ignored.
			try {
				if (propFile != null) {
					propFile.close();
				}
			} catch (IOException ex) { }
		}//end try catch finally (opening the property resource file)

	}//end method openLogger()

	/**
	 * Opens the service and initializes its JavaPOS members.
	 * 
	 * @param logicalName
	 *            The logical name of the sign pad. Note that this logical name
	 *            (or DeviceCategory) must match the logical name found in the
	 *            jpos.xml file
	 * @param eventCB
	 *            the jpos supplied event manager
	 * 
	 * @throws JposException
	 */
	public void open(String logicalName, EventCallbacks eventCB)
	throws JposException
	{
		// open does not check the current state; calling it again resets the claim, enabled and
		// freeze flags to false without release().
		m_LogicalDeviceName = logicalName;

		m_EventCallbacks = eventCB;

		if (m_LogService != null)
		{
			// m_StringBuffer is shared by open and claim and is cleared before each message.
			m_StringBuffer.setLength(0);
			m_StringBuffer.append("Initializing Device(");
			m_StringBuffer.append(logicalName);
			m_StringBuffer.append(" ...");
			m_StringBuffer.append("\n");

			LogService.sendMessage(m_StringBuffer , this);
		}

		/*
		 * Initialize members in JavaPOS section
		 */
		m_Claimed = false;

		// Until here the flag arrays are empty, so getDeviceEnabled, getFreezeEvents and
		// checkHealth would throw ArrayIndexOutOfBoundsException.
		m_DeviceEnabled = new boolean[MODIFYIABLE_TYPE_LENGTH];

		m_DeviceEnabled[0] = false;

		m_FreezeEvents = new boolean[MODIFYIABLE_TYPE_LENGTH];

		m_FreezeEvents[0] = false;

		/*
		 * Signals used to process JavaPOS-Device health information
		 */
		m_CheckHealthText = new String[MODIFYIABLE_TYPE_LENGTH];
		// Reported by getCheckHealthText until a subclass stores the result of a real check.
		m_CheckHealthText[0] = "No Test Performed";

		/*
		 * sets the state of the service
		 */
		setState(JPOS_S_IDLE);

	}

	/**
	 * close the service and set the closed state
	 * 
	 * @throws JposException
	 */
	public void close() throws JposException
	{
		/**
		 * Standard logic if we are enabled but not claimed then we must
		 * disable the device.
		 */
		if (getDeviceEnabled() && !m_Claimed)
			setDeviceEnabled(false);
		else if (m_Claimed)
			release();

		// Reached only if disabling or releasing did not throw; otherwise the state keeps its
		// previous value.
		setState(JPOS_S_CLOSED);
	}

	/**
	 * Claim the device and create the list of event listeners
	 * 
	 * @param timeout
	 *            amount of time to claim the device
	 * @throws JposException
	 */
	public void claim(int timeout) throws JposException {

		// timeout is not used here, and claiming twice is not rejected.
		if (m_LogService != null)
		{
			m_StringBuffer.setLength(0);
			m_StringBuffer.append("Opening Device(");
			m_StringBuffer.append(m_LogicalDeviceName);
			m_StringBuffer.append(" ...");
			m_StringBuffer.append("\n");

			LogService.sendMessage(m_StringBuffer , this);
		}

		// A fresh list on every claim; listeners registered before a repeated claim are dropped.
		// release() leaves the list in place.
		m_DeviceEventListenerList = new DeviceEventListenerList();


		m_Claimed = true;
	}//end method claim

	/**
	 * Release the device, disabling it first if it is enabled
	 * 
	 * @throws JposException
	 *             if the device is not claimed
	 */
	public void release() throws JposException
	{
		// Releasing an unclaimed device is an error, JPOS_E_NOTCLAIMED.
		if (!getClaimed()) {
			throw new JposException(JPOS_E_NOTCLAIMED,
			"Device must be claimed before released.");
		}
		// Disable before dropping the claim so the device is never left enabled and unclaimed by
		// this path.
		if (getDeviceEnabled()) {
			setDeviceEnabled(false);
		}

		m_Claimed = false;
	}//end method release

	/**
	 * Validates the preconditions and the level of a health check
	 * 
	 * @param level
	 *            the level of information to check the device HW
	 * @throws JposException
	 *             if the device is not claimed, not enabled or the level is
	 *             not supported
	 */
	public void checkHealth(int level) throws JposException
	{
		// Checks run in order: not claimed wins over disabled, which wins over a bad level.
		if (!m_Claimed) {
			throw new JposException(JPOS_E_NOTCLAIMED,
			"Device must be claimed before check health.");
		}
		// Needs open() first; the array is empty before it.
		if (m_DeviceEnabled[0] == false) {
			throw new JposException(JPOS_E_DISABLED,
			"Device must be enabled before check health.");
		}
		// Only the three JPOS_CH levels pass; this method validates and leaves the actual check to
		// subclasses.
		if (!(level == JPOS_CH_INTERNAL || level == JPOS_CH_EXTERNAL
				|| level == JPOS_CH_INTERACTIVE)) {
			throw new JposException(JPOS_E_ILLEGAL,
			"The specified health check level is not supported by the Device Service.");
		}
	}

	/**
	 * 
	 * @throws JposException
	 */
	public abstract void clearInput() throws JposException;

	/**
	 * 
	 * @throws JposException
	 */
	public abstract void clearOutput() throws JposException;

	/**
	 * This is a utility used to perform anything else that is not apart of the
	 * JavaPOS specification
	 * 
	 * @param command
	 * @param data
	 * @param object
	 * @throws JposException
	 */
	public abstract void directIO(int command, int[] data, Object object)
	throws JposException;

	/**
	 * 
	 * @return boolean the AutoDisable property
	 * @throws JposException
	 */
	public abstract boolean getAutoDisable() throws JposException;

	/**
	 * look up wrapper class "JposConst" there are int that represent the
	 * capability of the device
	 * 
	 * 
	 * @return PowerReporting
	 * @throws JposException
	 */
	public abstract int getCapPowerReporting() throws JposException;

	/**
	 * This is used to return the text of the last health check
	 * 
	 * @return String here is the string of the device health
	 * @throws JposException
	 */
	public String getCheckHealthText() throws JposException
	{
		// Before open() the array is empty, so this throws ArrayIndexOutOfBoundsException.
		return m_CheckHealthText[0];
	}//end method 
	/**
	 * to verify if this device is claimed
	 * 
	 * @return boolean true if the device is claimed
	 * @throws JposException
	 */
	public boolean getClaimed() throws JposException
	{
		return m_Claimed;
	}//end method getClaimed

	/**
	 * 
	 * @return int
	 * @throws JposException
	 */
	public abstract int getDataCount() throws JposException;

	/**
	 * 
	 * @return boolean
	 * @throws JposException
	 */
	public abstract boolean getDataEventEnabled() throws JposException;

	/**
	 * get the current status of the device Enabled or disabled(true or false) of
	 * this device
	 * 
	 * @return boolean true if the device is enabled
	 * @throws JposException
	 */
	public boolean getDeviceEnabled() throws JposException
	{
		// Throws ArrayIndexOutOfBoundsException before open() or setDeviceEnabled(), since the
		// array starts empty; close() calls this too.
		return m_DeviceEnabled[0];
	}//end method

	/**
	 * 
	 * @return boolean
	 * @throws JposException
	 */
	public boolean getFreezeEvents() throws JposException
	{
		// Same empty-array rule as getDeviceEnabled: valid only after open() or setFreezeEvents().
		return m_FreezeEvents[0];
	}//end method

	/**
	 * 
	 * @return int
	 * @throws JposException
	 */
	public abstract int getOutputID() throws JposException;

	/**
	 * 
	 * @return int
	 * @throws JposException
	 */
	public abstract int getPowerNotify() throws JposException;

	/**
	 * 
	 * @return int
	 * @throws JposException
	 */
	public abstract int getPowerState() throws JposException;

	/**
	 * state of the service
	 * 
	 * @return int state
	 */
	public int getState()
	{
		return m_State;
	}//end method

	/**
	 * 
	 * @return String
	 * @throws JposException
	 */
	public abstract String getDeviceServiceDescription() throws JposException;

	/**
	 * 
	 * @return int
	 * @throws JposException
	 */
	public abstract int getDeviceServiceVersion() throws JposException;

	/**
	 * 
	 * @return String
	 * @throws JposException
	 */
	public abstract String getPhysicalDeviceDescription() throws JposException;

	/**
	 * 
	 * @return String
	 * @throws JposException
	 */
	public abstract String getPhysicalDeviceName() throws JposException;

	/**
	 * 
	 * @param autoDisable
	 * @throws JposException
	 */
	public abstract void setAutoDisable(boolean autoDisable) throws JposException;

	/**
	 * 
	 * @param dataEventEnabled
	 * @throws JposException
	 */
	public abstract void setDataEventEnabled(boolean dataEventEnabled)
	throws JposException;

	/**
	 * This turn on and off the device
	 * 
	 * @param deviceEnabled
	 *            whether the device is enabled
	 * @throws JposException
	 */

	public void setDeviceEnabled(boolean deviceEnabled) throws JposException
	{
		// A new one-element array each call, so this works even before open() has sized the array.
		m_DeviceEnabled = new boolean[MODIFYIABLE_TYPE_LENGTH];
		m_DeviceEnabled[0] = deviceEnabled;
	}//end method

	/**
	 * setter use to set the freeze events properties
	 * 
	 * @param freezeEvents
	 *            (boolean) freeze or not
	 * @throws JposException
	 */
	public void setFreezeEvents(boolean freezeEvents) throws JposException
	{
		// Replaces the array like setDeviceEnabled, so it is valid before open().
		m_FreezeEvents = new boolean[MODIFYIABLE_TYPE_LENGTH];
		m_FreezeEvents[0] = freezeEvents;
	}//end method

	/**
	 * 
	 * @param powerNotify
	 * @throws JposException
	 */
	public abstract void setPowerNotify(int powerNotify) throws JposException;

	/**
	 * state of the service
	 * 
	 * @param state
	 *            int
	 */
	public synchronized void setState(int state) {
		// open() sets JPOS_S_IDLE and close() sets JPOS_S_CLOSED through this.
		m_State = state;
	}

	/**
	 * logical name of the device
	 * 
	 * @return String the logical device name
	 */
	public String getLogicalName()
	{
		return m_LogicalDeviceName;
	}

	/**
	 * intgrate Jpos strings
	 * 
	 * @param entry
	 *            the Jpos strings used to keep with the JavaPOS spec
	 */
	public void setJposEntry(JposEntry entry)
	{
		m_JposEntry = entry;
	}

	/**
	 * 
	 * @return EventCallbacks return Callbacks
	 */
	public EventCallbacks getEventCallbacks()
	{
		return m_EventCallbacks;
	}

	/**
	 * 
	 * @throws JposException
	 */
	public abstract void deleteInstance() throws JposException;
}//end class DeviceService
