package com.rallelia.services.signature.Topaz;

import com.rallelia.comm.VendorJposEntryConst;
import com.rallelia.device.events.DeviceEvent;
import com.rallelia.device.protocol.TopazCommandConst;
import com.rallelia.device.protocol.TopazImageLoader;
import com.rallelia.services.signature.SigCapData;
import com.rallelia.services.signature.SigCapService;
import com.rallelia.util.logger.LogService;
import com.topaz.sigplus.SigPlus;
import com.topaz.sigplus.TopazSigCapData;

import java.awt.Point;

import jpos.JposConst;
import jpos.JposException;
import jpos.SignatureCapture;
import jpos.config.JposEntry;
import jpos.services.EventCallbacks;

/**
 * This class implements Topaz SignatureGem series signature capture devices
 * within the JavaPOS framework.  Each method should respond as per the
 * JavaPOS APIs.
 */
public class TopazSigCapService extends SigCapService
{
// Private class constants
////////////////////////////////////////////////////////////////////////////////

    private static final String PHYSICAL_DEVICE_DESCRIPTION ="Topaz SignatureGem Series Signature Capture Device";
    private static final String PHYSICAL_DEVICE_NAME = "SignatureGem";

// Private class members
////////////////////////////////////////////////////////////////////////////////

    private StringBuffer        m_LogStringBuffer   = new StringBuffer();
    private LogService          m_LogService        = null;
    private JposEntry           m_JposEntry         = null;
    private EventCallbacks      m_EventCallbacks    = null;

    // Response string.
    private String      m_response = new String();
    private int         m_nResponseLength   = 0;
    private int         m_CurrentCommand = -1;
    private int         m_CurrentDirectIOCommand = -1;
    private SigCapData  m_CurrentSigCapData = new SigCapData();
    private Point []    m_SigCapPointArrayList  = null;
    private String      m_DeviceModelNumber = null;

    // Other.
    private boolean     m_ClaimCommand      = false;
    private String      m_DeviceType        = null;

    // Topaz API instantiation.
    private SigPlus     sigObj              = new SigPlus();
    private int		m_numHotSpots		= 0;
    private TopazDeviceElement m_TopazDevice;
    private TopazDeviceElement m_Populator   = new TopazDeviceElement();

////////////////////////////////////////////////////////////////////////////////
// Override methods.
////////////////////////////////////////////////////////////////////////////////
//

    /**
     * Opens a device for use.
     * @param logicalName The logical device name.
     * @param eventCallbacks The event callback interface.
     */

    public void open(String logicalName, EventCallbacks eventCallbacks) throws JposException
    {
        // Call the superclass method.
        super.setJposEntry(m_JposEntry);
        // m_JposEntry must already be set through setJposEntry, as the factory does. It is handed
        // to the superclass here and read below for 'deviceModel' and 'portName'.
        super.open(logicalName, eventCallbacks);
        // Set the event callback source.
        m_EventCallbacks = eventCallbacks;
        // Disable real time data.
        m_CapRealTimeData = false;
        // Get the Device Model Name from the JposEntry.
        String instanceModelName = (String) m_JposEntry.getProp("deviceModel").getValue();
        // Find this devices properties in store.
        m_TopazDevice = m_Populator.GetModel(instanceModelName);
        // An unknown model fails before any tablet setting is made.
        if (m_TopazDevice==null) throw new JposException(JposConst.JPOS_E_NOSERVICE);
        // Set the name of the sigobj to the specified device.
        sigObj.setTabletModel(m_TopazDevice.getDeviceName());
        m_DeviceModelNumber = m_TopazDevice.getDeviceDescription();
        // Only the value 1 counts as having an LCD. Any other value turns off both display and
        // user-terminated capture.
        if (m_TopazDevice.getHasLCD() == 1)
        {
            m_CapDisplay = true;
            m_CapUserTerminated = true;
        }
        else
        {
            m_CapDisplay = false;
            m_CapUserTerminated = false;
        }
	    // Set Tablet Dimensions
	    m_MaximumX = m_TopazDevice.getTabletLogicalXSize();
	    // The maximums come from the logical tablet size, not the LCD size.
	    m_MaximumY = m_TopazDevice.getTabletLogicalYSize();
	    // Assign Baud Rate
        sigObj.setTabletBaudRate(m_TopazDevice.getTabletBaudRate());
        // Assign Comm Port
        String portname = (String) m_JposEntry.getProp("portName").getValue();
        sigObj.setTabletComPort(portname);
        return;
    }

    /**
     * Claims the device for use only when open has been called.
     * @param timeout Time before blocking on a claim.
     */

    public void claim(int timeout)
        throws JposException
    {
        // Enable the sigobj, prior to enabling the device.
        sigObj.setEnabled(true);
        // This will make sure that the device will be accessed, otherwise an exception will
        // be thrown.
        sigObj.setTabletComTest(true);
        // Turn the tablet on.
        try
        {
            // Any Throwable is turned into JPOS_E_ILLEGAL, after the com test is stopped and
            // sigObj disabled again; super.claim is never reached.
            sigObj.setTabletState(1);
        }
        catch (Throwable e)
        {
            // Something went down.
            sigObj.setTabletComTest(false);
            sigObj.setEnabled(false);
            throw new JposException(JposConst.JPOS_E_ILLEGAL,"Failed getting device model number.");
        }
        // Disable the signobj until the device is enabled.
        sigObj.setEnabled(false);
        // Call the superclass method.
        super.claim(timeout);
        // sigObj is disabled again above, so input is accepted only after setDeviceEnabled(true).
        return;
    }

    /**
     * Release the device when close has been called.
     */

    public void release() throws JposException
    {
        // Turn the tablet off and stop the com test.
        sigObj.setTabletState(0);
        // The tablet is switched off before the superclass releases the claim.
        sigObj.setTabletComTest(false);
        // Call the superclass method.
        super.release();
        return;
    }

	/**
	* Checks the state that device is currently in.
	* @param inLevel Level checked.
	*/

	public void checkHealth(int inLevel)
		throws JposException
	{
		// Call the superclass.
		super.checkHealth(inLevel);

		return;
	}

    /**
     * Clears the input buffer to the POS terminal.
     */

    public void clearInput()
        throws JposException
    {
        super.clearInput();
        m_SigCapServiceEventQueue.clear();
        // The count, raw data, points and directIO event number are reset along with the queue, so
        // no earlier capture survives a clear.
        m_DataCount = 0;
        m_RawData = new String();
        m_PointArray = new Point[0];
        m_nDIOEventNumber = 0;
        return;
    }

    /**
     * Sends a device specific command.
     * @param inCommand  Command that gets called.
     * @param inDataArray Handle to an output array.
     * @param inObject Other misc. object.
     */

    public synchronized void directIO(int inCommand, int [] inDataArray,
            Object inObject)
        throws JposException
    {
        // The superclass checks run for every command before the dispatch below.
        super.directIO(inCommand, inDataArray, inObject);
        // Command 0: draw an image given as "n,n,n,n,file".
        if (inCommand == TopazCommandConst.TOPAZ_SEND_JPG_CMMD && inObject instanceof String)
        {
            // Command 0 with a non-String object falls through to the unsupported-command
            // exception.
            TopazImageLoader topazImageLoader = new TopazImageLoader(sigObj);
            String inObjectString = (String)inObject;
            // Variable to hold argument values.
            int DIOarray[] = new int[4];
            String verifyString = new String();
            int tempIndex = 0;
            // The object must begin with four comma-terminated integers; the rest, commas
            // included, is the file name. "1,2,10,20,a.bmp" gives 1, 2, 10, 20 and "a.bmp". With
            // fewer than four commas, indexOf returns -1 and substring throws
            // StringIndexOutOfBoundsException. A non-numeric field throws NumberFormatException.
            for (int DIOindex = 0; DIOindex < DIOarray.length; DIOindex++)
            {
	            // Find the index of the first comma.
                tempIndex = inObjectString.indexOf(",");
                verifyString = inObjectString.substring(0, tempIndex);
                // Take the int value out.
                DIOarray[DIOindex] = Integer.parseInt(verifyString);
                // Remove the value.
                // Get the next substring minust the appended comma.
                inObjectString = inObjectString.substring(tempIndex+1);
            }
            // Now draw the bitmap.
            topazImageLoader.SendLcdImage(DIOarray[0], DIOarray[1], DIOarray[2], DIOarray[3], inObjectString);
            return;
        }
        // Command 1: refresh the whole LCD.
        if (inCommand == TopazCommandConst.TOPAZ_DISPLAY_CLEAR_CMMD)
        {
	        // Uses the LCD size of the model chosen in open, so this needs a successful open.
	        sigObj.lcdRefresh(0, 0, 0,
            	m_TopazDevice.getLCDXSize(), m_TopazDevice.getLCDYSize());
            return;
        }
        // Command 2: clear the tablet.
        if (inCommand == TopazCommandConst.TOPAZ_CLEAR_SIG_CMMD)
        {
            sigObj.clearTablet();
            return;
        }
	throw new JposException(JposConst.JPOS_E_ILLEGAL, "Unsupported DirectIO Command for "
		+ m_TopazDevice.getDeviceDescription());
    }

    public String getPhysicalDeviceDescription()
        throws JposException
    {
        return PHYSICAL_DEVICE_DESCRIPTION;
    }

    public String getPhysicalDeviceName()
        throws JposException
    {
        // This returns the model description, not PHYSICAL_DEVICE_NAME. m_TopazDevice is null
        // until open succeeds.
        return m_TopazDevice.getDeviceDescription();
    }

    /**
     * Sets the JposEntry used when the device is opened.
     */

    public void setJposEntry(JposEntry inJposEntry)
    {
        m_JposEntry = inJposEntry;
    }

    /**
     * Sets the DataEventEnabled property.
     */

    public void setDataEventEnabled(boolean inDataEventEnabled) throws JposException
    {
        super.setDataEventEnabled(inDataEventEnabled);
    }

    /**
     * Overrides the superclass for sigObj implementation.
     */

    public void setDeviceEnabled(boolean inDeviceEnabled) throws JposException
    {
        sigObj.setEnabled(inDeviceEnabled);
        super.setDeviceEnabled(inDeviceEnabled);
        // On disable, the whole LCD is refreshed through command 1 and the hot-spot count is
        // reset.
        if (inDeviceEnabled == false)
        {
		directIO(TopazCommandConst.TOPAZ_DISPLAY_CLEAR_CMMD, new int[0], "");
		m_numHotSpots = 0;
        }
        return;
    }

    /**
     * Sets the RealTimeDataEnabled property.
     */

    public void setRealTimeDataEnabled(boolean inRealTimeDataEnabled) throws JposException {
	// Only false is accepted; the device has no real-time data.
	if (inRealTimeDataEnabled)
	    throw new JposException(JposConst.JPOS_E_ILLEGAL, "Real Time Data Capture not supported by device.");
	super.setRealTimeDataEnabled(inRealTimeDataEnabled);
    }

    /**
     * Does nothing for this device.
     */

    public void deleteInstance() throws JposException {

    }

    public void beginCapture(String capTitle) throws JposException {
        TopazImageLoader topazImageLoader = new TopazImageLoader(sigObj);
	super.beginCapture(capTitle);
        // endCapture and event 1 in deviceEvent set it back to JPOS_S_IDLE.
        m_State = JposConst.JPOS_S_BUSY;
	if (m_CapDisplay) {
	    // Set up SigWindow 1 over the ink area.
	    sigObj.keyPadSetSigWindow(1, m_TopazDevice.getSetInkXPos(), m_TopazDevice.getSetInkYPos(),
	    	m_TopazDevice.getSetInkXSize(), m_TopazDevice.getSetInkYSize());
	    sigObj.lcdSetWindow(m_TopazDevice.getSetInkXPos(), m_TopazDevice.getSetInkYPos(),
	    	m_TopazDevice.getSetInkXSize(), m_TopazDevice.getSetInkYSize());
	    sigObj.lcdRefresh(0,0,0,
	        m_TopazDevice.getLCDXSize(), m_TopazDevice.getLCDYSize());
	    // Set the LCD capture mode.
	    sigObj.setLCDCaptureMode(2);
		// Place OK and CLEAR softkeys on screen.
		String fileToDraw = m_TopazDevice.getSigFile();
		// First Send SigFile to the device.
		topazImageLoader.SendLcdImage(1, 2, m_TopazDevice.getSigXPos(), m_TopazDevice.getSigYPos(), fileToDraw);
		// Keep this order: the signature image goes first with a leading 1, then CLEAR, OK, and
		// the signature image again with 0.
		fileToDraw = m_TopazDevice.getClearFile();
		topazImageLoader.SendLcdImage(0, 2, m_TopazDevice.getClearXPos(), m_TopazDevice.getClearYPos(), fileToDraw);
		fileToDraw = m_TopazDevice.getOKFile();
		topazImageLoader.SendLcdImage(0, 2, m_TopazDevice.getOKXPos(), m_TopazDevice.getOKYPos(), fileToDraw);
		fileToDraw = m_TopazDevice.getSigFile();
		topazImageLoader.SendLcdImage(0, 2, m_TopazDevice.getSigXPos(), m_TopazDevice.getSigYPos(), fileToDraw);
		// keypadAddHotSpot, HS 0 = CLEAR, HS 1 = OK
		sigObj.keyPadAddHotSpot(VendorJposEntryConst.TOPAZ_OK_HOTSPOT, 1, m_TopazDevice.getOKHotSpotXPos(), m_TopazDevice.getOKHotSpotYPos(),
			m_TopazDevice.getOKHotSpotXSize(), m_TopazDevice.getOKHotSpotYSize());
		// Hot-spot numbers are the ones queryHotSpot takes: 1 is OK and 0 is CLEAR.
		sigObj.keyPadAddHotSpot(VendorJposEntryConst.TOPAZ_CANCEL_HOTSPOT, 1, m_TopazDevice.getClearHotSpotXPos(), m_TopazDevice.getClearHotSpotYPos(),
			m_TopazDevice.getClearHotSpotXSize(), m_TopazDevice.getClearHotSpotYSize());
		// This adds rather than sets, so calling beginCapture twice without endCapture or
		// disabling counts 4.
		m_numHotSpots += 2;
		// Capture mode is set again once the images and hot spots are in place.
		sigObj.setLCDCaptureMode(2);
		sigObj.clearTablet();
	    }
	else { sigObj.clearTablet();
	}
}

    public void endCapture() throws JposException
    {
        if (m_CapDisplay)
        {
            // Turn off the 'display'.
            sigObj.lcdRefresh(0, 0, 0,0,0);
            sigObj.lcdSetWindow(0,0,0,0);
	    	// Turn off the sigWindow.
            sigObj.keyPadClearSigWindow(1);
            // Clear the Hotspots
            sigObj.keyPadClearHotSpotList();
            m_numHotSpots = 0;
        }
        TopazSigCapData topazSigCapData = sigObj.getSignatureData();
        // Each capture gets its own data, so zero points give an empty array and a signature still
        // queued by deviceEvent is left as it was.
        m_CurrentSigCapData = new SigCapData();
        int numberOfValues = topazSigCapData.m_PointArray.length;
        // Setup for getting the data from the device.
        if (numberOfValues > 0)
        {
        m_CurrentSigCapData.m_PointArray = new Point[numberOfValues];
        // Copy the captured points into the current signature data.
        for (int count = 0; count < topazSigCapData.m_PointArray.length; count++)
        {
            // Points are copied into new Point objects rather than shared with the SigPlus data.
            m_CurrentSigCapData.m_PointArray[count] = new Point(topazSigCapData.m_PointArray[count].x,
                topazSigCapData.m_PointArray[count].y);
            }
        }
        m_CurrentSigCapData.m_byRawData = topazSigCapData.m_byRawData;
        // m_PointArray and m_CurrentSigCapData share the same array.
        m_PointArray = m_CurrentSigCapData.m_PointArray;
        m_RawData = m_CurrentSigCapData.m_byRawData;
	    m_State = JposConst.JPOS_S_IDLE;
	    // The state is set to idle before the superclass ends the capture.
	    super.endCapture();
    }

    public void deviceEvent(DeviceEvent event)
    {
        // Only event number 1 is handled; every other event is ignored.
        if (event.m_EventNumber == 1) {
            // Refresh the OK softkey area.
            sigObj.lcdRefresh(1, m_TopazDevice.getOKXPos(), m_TopazDevice.getOKYPos(),
            	m_TopazDevice.getOKXSize(), m_TopazDevice.getOKYSize());
            sigObj.lcdSetWindow(0,0,0,0);
	    	// Refresh the full screen.
            sigObj.lcdRefresh(0, 0, 0,
            	m_TopazDevice.getLCDXSize(), m_TopazDevice.getLCDYSize());
            sigObj.keyPadClearHotSpotList();
            m_numHotSpots = 0;
	        // Bump up the count.
	        m_DataCount++;
	        TopazSigCapData topazSigCapData = sigObj.getSignatureData();
	        // A new SigCapData for each queued signature, so a later one cannot overwrite it.
	        m_CurrentSigCapData = new SigCapData();
	        int numberOfValues = topazSigCapData.m_PointArray.length;
	        // Setup for getting the data from the device.
	        if (numberOfValues > 0)
	        {
	        m_CurrentSigCapData.m_PointArray = new Point[numberOfValues];
	        // Copy the captured points into the current signature data.
		        for (int count = 0; count < topazSigCapData.m_PointArray.length; count++)
		        {
		            m_CurrentSigCapData.m_PointArray[count] = new Point(topazSigCapData.m_PointArray[count].x,
		                    topazSigCapData.m_PointArray[count].y);
		        }
	        }
	        m_CurrentSigCapData.m_byRawData = topazSigCapData.m_byRawData;
	        m_PointArray = m_CurrentSigCapData.m_PointArray;
	        m_RawData = m_CurrentSigCapData.m_byRawData;
	        // m_EventCallbacks is set in open, so events before open fail here.
	        m_CurrentSigCapData.m_DeviceSigCapControl = (SignatureCapture)m_EventCallbacks.getEventSource();
	        // Queue the event if possible.
	        m_SigCapServiceEventQueue.addEvent(m_CurrentSigCapData);
	        // No longer accepting data.
	        if (m_AutoDisable[0] == true)
	        {
	            // Disable the sigObj, prior to disabling the device.
	            sigObj.setEnabled(false);
	            // sigObj is disabled first. A failure in the superclass is ignored, so the tablet
	            // is still cleared and the state is still reset.
	            try
	            {
		        super.setDeviceEnabled(false);
		    }
		    catch (Throwable t)
		    {
		    }
	        }
	        sigObj.clearTablet();
	    m_State = JposConst.JPOS_S_IDLE;
        }

    }

    public void setNumHotSpots(int inNumHotSpots)
    {
	m_numHotSpots = inNumHotSpots;
    }

    public int getNumHotSpots()
    {
	return m_numHotSpots;
    }

    public boolean queryHotSpot(int hotSpotNumber)
    {
	// Any nonzero reply means the hot spot was hit.
	return sigObj.keyPadQueryHotSpot(hotSpotNumber) != 0;
    }

    public void clearSigArea()
    {
        // The CLEAR key area is refreshed before and after the signature area is redrawn, and only
        // then is the tablet cleared.
        sigObj.lcdRefresh(1, m_TopazDevice.getClearXPos(), m_TopazDevice.getClearYPos(),
            m_TopazDevice.getClearXSize(), m_TopazDevice.getClearYSize());
        sigObj.lcdRefresh(0, m_TopazDevice.getSigXPos(), m_TopazDevice.getSigYPos(),
            m_TopazDevice.getSigXSize(), m_TopazDevice.getSigYSize());
        sigObj.lcdRefresh(2, m_TopazDevice.getSigXPos(), m_TopazDevice.getSigYPos(),
            m_TopazDevice.getSigXSize(), m_TopazDevice.getSigYSize());
        sigObj.lcdRefresh(1, m_TopazDevice.getClearXPos(), m_TopazDevice.getClearYPos(),
            m_TopazDevice.getClearXSize(), m_TopazDevice.getClearYSize());
        sigObj.clearTablet();
        return;
    }

}
