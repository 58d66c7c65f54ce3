/*
 * Looks up one model's settings in a properties-format file and turns that model's comma-separated
 * value into a filled-in instance. GetModel loads the file and compares the requested name against
 * every key, ignoring case. It hands each matching key and its raw value to parseModel. parseModel
 * splits the value on commas, tests each piece against the setting names in a fixed order, and
 * pulls the text after the matched name through getValue into the matching setter. Within
 * GetModel, any read or parse error is printed and becomes a null (or earlier) result rather than
 * an exception.
 */
package com.rallelia.services.signature.Topaz;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Holds one signature-tablet model's settings read from res/Config.ini. An instance also acts as
 * the loader: GetModel and parseModel build and return a separate new instance rather than filling
 * in this one.
 */
public class TopazDeviceElement
{
    /**
     * These are the setting names searched for inside each comma-separated piece of a model's
     * value, by case-sensitive substring anywhere after the piece's first character. A renamed
     * constant must therefore match the file exactly. A new name must not contain any name tested
     * before it in parseModel, or its pieces will be claimed by that earlier name; none of the
     * current names contains another.
     */
    public static final String MODEL_NAME   = "ModelName";
    public static final String HAS_LCD      = "HasLCD";
    public static final String DEVICE_NAME  = "DeviceName";  
    public static final String DEVICE_DESCRIPTION = "DeviceDescription";
    public static final String TABLET_LCDMODE  = "TabletLCDMode";
    public static final String TABLET_XSTART   = "TabletXStart";
    public static final String TABLET_XSTOP    = "TabletXStop";
    public static final String TABLET_YSTART   = "TabletYStart";
    public static final String TABLET_YSTOP    = "TabletYStop";
    public static final String TABLET_LOGICAL_XSIZE = "TabletLogicalXSize";
    public static final String TABLET_LOGICAL_YSIZE = "TabletLogicalYSize";
    public static final String TABLET_FILTER_POINTS = "TabletFilterPoints";
    public static final String TABLET_TIMING_ADVANCE = "TabletTimingAdvance";
    public static final String TABLET_BAUD_RATE = "TabletBaudRate";
    public static final String TABLET_RESOLUTION = "TabletResolution";
    public static final String LCD_TYPE        = "LCDType";
    public static final String LCD_XSIZE       = "LCDXSize";
    public static final String LCD_YSIZE       = "LCDYSize";
    public static final String LCD_XSTART      = "LCDXStart";
    public static final String LCD_XSTOP       = "LCDXStop";
    public static final String LCD_YSTART      = "LCDYStart";
    public static final String LCD_YSTOP       = "LCDYStop";
    public static final String SIG_FILE        = "SigFile";
    public static final String OK_FILE         = "OKFile";
    public static final String CLEAR_FILE      = "ClearFile";
    public static final String SIG_XPOS        = "SigXPos";
    public static final String SIG_YPOS        = "SigYPos";
    public static final String SIG_XSIZE       = "SigXSize";
    public static final String SIG_YSIZE       = "SigYSize";
    public static final String OK_XPOS         = "OKXPos";
    public static final String OK_YPOS         = "OKYPos";
    public static final String OK_XSIZE        = "OKXSize";
    public static final String OK_YSIZE        = "OKYSize";
    public static final String OK_HOTSPOT_XPOS = "OKHotSpotXPos";
    public static final String OK_HOTSPOT_YPOS = "OKHotSpotYPos";
    public static final String OK_HOTSPOT_XSIZE = "OKHotSpotXSize";
    public static final String OK_HOTSPOT_YSIZE = "OKHotSpotYSize";    
    public static final String CLEAR_XPOS      = "ClearXPos";
    public static final String CLEAR_YPOS      = "ClearYPos";
    public static final String CLEAR_XSIZE     = "ClearXSize";
    public static final String CLEAR_YSIZE     = "ClearYSize";
    public static final String CLEAR_HOTSPOT_XPOS  = "ClearHotSpotXPos";
    public static final String CLEAR_HOTSPOT_YPOS  = "ClearHotSpotYPos";
    public static final String CLEAR_HOTSPOT_XSIZE = "ClearHotSpotXSize";
    public static final String CLEAR_HOTSPOT_YSIZE = "ClearHotSpotYSize";
    public static final String SET_INK_XPOS    = "SetInkXPos";  
    public static final String SET_INK_YPOS    = "SetInkYPos";  
    public static final String SET_INK_XSIZE    = "SetInkXSize";  
    public static final String SET_INK_YSIZE    = "SetInkYSize"; 
    
    
    /**
     * Set to the file's key exactly as spelled there, not to the caller's argument: looking up
     * "modela" against a key "ModelA" stores "ModelA".
     */
    private String mModelName;
    /**
     * Numeric settings are only filled by parseModel through Integer.parseInt. A name absent from
     * the model's value leaves its int field at 0 and its String field at null.
     */
    private int    mHasLCD;
    private String mDeviceName;
    private String mDeviceDescription;
    private int    mTabletLCDMode;
    private int    mTabletXStart;
    private int    mTabletXStop;
    private int    mTabletYStart;
    private int    mTabletYStop;
    private int    mTabletLogicalXSize;
    private int    mTabletLogicalYSize;
    private int    mTabletFilterPoints;
    private int    mTabletTimingAdvance;
    private int    mTabletBaudRate;
    private int    mTabletResolution;
    private int    mLCDType;
    private int    mLCDXSize;
    private int    mLCDYSize;
    private int    mLCDXStart;
    private int    mLCDXStop;
    private int    mLCDYStart;
    private int    mLCDYStop;
    private String mSigFile;
    private String mOKFile;
    private String mClearFile;
    private int    mSigXPos;
    private int    mSigYPos;    
    private int    mSigXSize;
    private int    mSigYSize;
    private int    mOKXPos;
    private int    mOKYPos;    
    private int    mOKXSize;
    private int    mOKYSize;
    private int    mClearXPos;
    private int    mClearYPos;
    private int    mClearXSize;
    private int    mClearYSize;
    private int    mSetInkXPos;
    private int    mSetInkYPos;    
    private int    mSetInkXSize;
    private int    mSetInkYSize;
    private int    mOKHotSpotXPos;
    private int    mOKHotSpotYPos;
    private int    mOKHotSpotXSize;
    private int    mOKHotSpotYSize;
    private int    mClearHotSpotXPos;
    private int    mClearHotSpotYPos;    
    private int    mClearHotSpotXSize;
    private int    mClearHotSpotYSize;
        
    /**
     * Holds the result of the most recent GetModel call on this instance. Two GetModel calls on
     * the same instance running at once would share and overwrite it.
     */
    private TopazDeviceElement mTopazDevice;
    
    //
    // Find the specified model
    //
    public TopazDeviceElement GetModel(String model)
    {
        // Properties reads the file as key/value lines: the key ends at the first unescaped '=',
        // ':' or whitespace, the rest of the line is the value, lines starting with '#' or '!' are
        // skipped, and the stream is decoded as ISO 8859-1. Each key is treated as a model name
        // and its value as that model's settings list.
        Properties      iniProperties = new Properties();
        FileInputStream fileStream    = null;
        
        // Cleared before any I/O, so a missing file, an empty file, no matching key, or an
        // exception before the first match all return null instead of an earlier call's model.
        mTopazDevice = null;
        
        try 
        {
            // This relative path is resolved against the process working directory, with the
            // platform's separator, as DeviceService.openLogger builds its own.
            File    inputFile    = new File("res" + File.separator + "Config.ini");
            
            // A missing or unreadable file throws here and goes to the catch below. No default
            // settings are substituted; GetModel just returns null.
            fileStream = new FileInputStream(inputFile);
            iniProperties.load(fileStream);
            
            // Every key is tested, not just until the first hit. Properties keys are
            // case-sensitive, so "ModelA" and "MODELA" can both exist and both match; each match
            // is parsed and the last one seen wins, in hash order rather than file order. A null
            // model throws NullPointerException on the first key and ends up as a null result.
            for (Object key : iniProperties.keySet())
            {
                if (model.equalsIgnoreCase(key.toString()))
                {
                    // The file's own key is passed rather than the caller's string, so the
                    // returned name carries the file's casing. If parseModel throws, for example
                    // on a non-numeric number, the loop stops and any model parsed from an earlier
                    // match stays as the result.
                    mTopazDevice = parseModel(key.toString(), iniProperties.getProperty(key.toString()));
                }
            }
        } 
        catch ( Exception e ) 
        {
            // Errors go only to standard output. The caller sees a null result and cannot tell a
            // missing file from an unknown model or a malformed value.
            System.out.println(e.toString());
        }
        finally
        {
            // The file is closed whether the lookup succeeds or not.
            try
            {
                // A failure while closing is swallowed, so a close error never escapes GetModel in
                // place of the result it has already settled on.
                if (fileStream != null) fileStream.close();
            }
            catch ( Exception e )
            {
            }
        }

        return mTopazDevice;
    }
    
    /**
     * The accessors below store and return values exactly as given, with no range or consistency
     * checks. Nothing here ties a Stop to its Start or a position to a size, so a Stop below its
     * Start is kept as read.
     */
    public String getModelName()
    {
        return mModelName;
    }

    public void setModelName(String mModelName) 
    {
        this.mModelName = mModelName;
    }
    
    public int getHasLCD()
    {
        return mHasLCD;
    }

    public void setHasLCD(int mHasLCD) 
    {
        this.mHasLCD = mHasLCD;
    }
    
    public String getDeviceName()
    {
        return mDeviceName;
    }

    public void setDeviceName(String mDeviceName) 
    {
        this.mDeviceName = mDeviceName;
    }
    
    public String getDeviceDescription()
    {
        return mDeviceDescription;
    }

    public void setDeviceDescription(String mDeviceDescription)
    {
        this.mDeviceDescription = mDeviceDescription;
    }
    
    public int getTabletLCDMode()
    {
        return mTabletLCDMode;
    }

    public void setTabletLCDMode(int mTabletLCDMode) 
    {
        this.mTabletLCDMode = mTabletLCDMode;
    }
    
    public int getTabletXStart()
    {
        return mTabletXStart;
    }

    public void setTabletXStart(int mTabletXStart) 
    {
        this.mTabletXStart = mTabletXStart;
    }
    
    public int getTabletXStop()
    {
        return mTabletXStop;
    }

    public void setTabletXStop(int mTabletXStop) 
    {
        this.mTabletXStop = mTabletXStop;
    }
    
    public int getTabletYStart()
    {
        return mTabletYStart;
    }

    public void setTabletYStart(int mTabletYStart)
    {
        this.mTabletYStart = mTabletYStart;
    }
    
    public int getTabletYStop()
    {
        return mTabletYStop;
    }

    public void setTabletYStop(int mTabletYStop)
    {
        this.mTabletYStop = mTabletYStop;
    }

    public int getTabletLogicalXSize()
    {
        return mTabletLogicalXSize;
    }

    public void setTabletLogicalXSize(int mTabletLogicalXSize) 
    {
        this.mTabletLogicalXSize = mTabletLogicalXSize;
    }

    public int getTabletLogicalYSize()
    {
        return mTabletLogicalYSize;
    }

    public void setTabletLogicalYSize(int mTabletLogicalYSize) 
    {
        this.mTabletLogicalYSize = mTabletLogicalYSize;
    }

    public int getTabletFilterPoints()
    {
        return mTabletFilterPoints;
    }

    public void setTabletFilterPoints(int mTabletFilterPoints) 
    {
        this.mTabletFilterPoints = mTabletFilterPoints;
    }
    
    public int getTabletTimingAdvance()
    {
        return mTabletTimingAdvance;
    }

    public void setTabletTimingAdvance(int mTabletTimingAdvance) 
    {
        this.mTabletTimingAdvance = mTabletTimingAdvance;
    } 
    
    public int getTabletBaudRate()
    {
        return mTabletBaudRate;
    }

    public void setTabletBaudRate(int mTabletBaudRate) 
    {
        this.mTabletBaudRate = mTabletBaudRate;
    }
    
    public int getTabletResolution()
    {
        return mTabletResolution;
    }

    public void setTabletResolution(int mTabletResolution) 
    {
        this.mTabletResolution = mTabletResolution;
    }
    
    public int getLCDType()
    {
        return mLCDType;
    }

    public void setLCDType(int mLCDType) 
    {
        this.mLCDType = mLCDType;
    }
    
    public int getLCDXSize()
    {
        return mLCDXSize;
    }

    public void setLCDXSize(int mLCDXSize) 
    {
        this.mLCDXSize = mLCDXSize;
    }
    
    public int getLCDYSize()
    {
        return mLCDYSize;
    }

    public void setLCDYSize(int mLCDYSize) 
    {
        this.mLCDYSize = mLCDYSize;
    }
    
    public int getLCDXStart()
    {
        return mLCDXStart;
    }

    public void setLCDXStart(int mLCDXStart) 
    {
        this.mLCDXStart = mLCDXStart;
    }
    
    public int getLCDXStop()
    {
        return mLCDXStop;
    }

    public void setLCDXStop(int mLCDXStop) 
    {
        this.mLCDXStop = mLCDXStop;
    }
    
    public int getLCDYStart()
    {
        return mLCDYStart;
    }

    public void setLCDYStart(int mLCDYStart)
    {
        this.mLCDYStart = mLCDYStart;
    }
    
    public int getLCDYStop()
    {
        return mLCDYStop;
    }

    public void setLCDYStop(int mLCDYStop)
    {
        this.mLCDYStop = mLCDYStop;
    }
    
    /**
     * Names read for this and the other file settings have had their double quotes turned into
     * spaces and their ends trimmed. Inner spaces stay, and the path is neither checked nor
     * resolved here.
     */
    public String getSigFile()
    {
        return mSigFile;
    }

    public void setSigFile(String mSigFile) 
    {
        this.mSigFile = mSigFile;
    }
    
    public String getOKFile()
    {
        return mOKFile;
    }

    public void setOKFile(String mOKFile) 
    {
        this.mOKFile = mOKFile;
    }
    
    public String getClearFile()
    {
        return mClearFile;
    }

    public void setClearFile(String mClearFile) 
    {
        this.mClearFile = mClearFile;
    }
    
    public int getSigXPos()
    {
        return mSigXPos;
    }

    public void setSigXPos(int mSigXPos) 
    {
        this.mSigXPos = mSigXPos;
    }
    
    public int getSigYPos()
    {
        return mSigYPos;
    }

    public void setSigYPos(int mSigYPos) 
    {
        this.mSigYPos = mSigYPos;
    } 
    
    public int getSigXSize()
    {
        return mSigXSize;
    }

    public void setSigXSize(int mSigXSize) 
    {
        this.mSigXSize = mSigXSize;
    }
    
    public int getSigYSize()
    {
        return mSigYSize;
    }

    public void setSigYSize(int mSigYSize) 
    {
        this.mSigYSize = mSigYSize;
    }
    
    public int getOKXPos()
    {
        return mOKXPos;
    }

    public void setOKXPos(int mOKXPos) 
    {
        this.mOKXPos = mOKXPos;
    }
    
    public int getOKYPos()
    {
        return mOKYPos;
    }

    public void setOKYPos(int mOKYPos) 
    {
        this.mOKYPos = mOKYPos;
    } 
    
    public int getOKXSize()
    {
        return mOKXSize;
    }

    public void setOKXSize(int mOKXSize) 
    {
        this.mOKXSize = mOKXSize;
    }
    
    public int getOKYSize()
    {
        return mOKYSize;
    }

    public void setOKYSize(int mOKYSize) 
    {
        this.mOKYSize = mOKYSize;
    }
    
    public int getClearXPos()
    {
        return mClearXPos;
    }

    public void setClearXPos(int mClearXPos) 
    {
        this.mClearXPos = mClearXPos;
    }
    
    public int getClearYPos()
    {
        return mClearYPos;
    }

    public void setClearYPos(int mClearYPos) 
    {
        this.mClearYPos = mClearYPos;
    } 
    
    public int getClearXSize()
    {
        return mClearXSize;
    }

    public void setClearXSize(int mClearXSize) 
    {
        this.mClearXSize = mClearXSize;
    }
    
    public int getClearYSize()
    {
        return mClearYSize;
    }

    public void setClearYSize(int mClearYSize) 
    {
        this.mClearYSize = mClearYSize;
    }
    /**
     * The ink-area setters drop the "Set" prefix that these getters keep. parseModel stores
     * SetInkXPos through setInkXPos, and it reads back through getSetInkXPos.
     */
    public int getSetInkXPos()
    {
        return mSetInkXPos;
    }

    public void setInkXPos(int mSetInkXPos) 
    {
        this.mSetInkXPos = mSetInkXPos;
    }
       
    public int getSetInkYPos()
    {
        return mSetInkYPos;
    }

    public void setInkYPos(int mSetInkYPos) 
    {
        this.mSetInkYPos = mSetInkYPos;
    } 
    
    public int getSetInkXSize()
    {
        return mSetInkXSize;
    }

    public void setInkXSize(int mSetInkXSize) 
    {
        this.mSetInkXSize = mSetInkXSize;
    }
    
    public int getSetInkYSize()
    {
        return mSetInkYSize;
    }

    public void setInkYSize(int mSetInkYSize) 
    {
        this.mSetInkYSize = mSetInkYSize;
    }
    
    /**
     * Hot-spot values are kept apart from the OK position and size fields and are filled only from
     * their own setting names. A model that lists OKXPos but no OKHotSpotXPos leaves the hot-spot
     * position at 0.
     */
    public int getOKHotSpotXPos()
    {
        return mOKHotSpotXPos;
    }

    public void setOKHotSpotXPos(int mOKHotSpotXPos) 
    {
        this.mOKHotSpotXPos = mOKHotSpotXPos;
    }
      
    public int getOKHotSpotYPos()
    {
        return mOKHotSpotYPos;
    }

    public void setOKHotSpotYPos(int mOKHotSpotYPos) 
    {
        this.mOKHotSpotYPos = mOKHotSpotYPos;
    } 
    
    public int getOKHotSpotXSize()
    {
        return mOKHotSpotXSize;
    }

    public void setOKHotSpotXSize(int mOKHotSpotXSize) 
    {
        this.mOKHotSpotXSize = mOKHotSpotXSize;
    }
    
    public int getOKHotSpotYSize()
    {
        return mOKHotSpotYSize;
    }

    public void setOKHotSpotYSize(int mOKHotSpotYSize) 
    {
        this.mOKHotSpotYSize = mOKHotSpotYSize;
    }
    
    public int getClearHotSpotXPos()
    {
        return mClearHotSpotXPos;
    }

    public void setClearHotSpotXPos(int mClearHotSpotXPos) 
    {
        this.mClearHotSpotXPos = mClearHotSpotXPos;
    }
    
    public int getClearHotSpotYPos()
    {
        return mClearHotSpotYPos;
    }

    public void setClearHotSpotYPos(int mClearHotSpotYPos) 
    {
        this.mClearHotSpotYPos = mClearHotSpotYPos;
    } 
    
    public int getClearHotSpotXSize()
    {
        return mClearHotSpotXSize;
    }

    public void setClearHotSpotXSize(int mClearHotSpotXSize) 
    {
        this.mClearHotSpotXSize = mClearHotSpotXSize;
    }
    
    public int getClearHotSpotYSize()
    {
        return mClearHotSpotYSize;
    }

    public void setClearHotSpotYSize(int mClearHotSpotYSize) 
    {
        this.mClearHotSpotYSize = mClearHotSpotYSize;
    }
    
    //
    // Get the value for the specified key
    //
    public String getValue(String line, String key)
    {
        int     index = 0;
        String  value = null;
        
        // lastIndexOf finds the final occurrence, so if the name appears twice in a line the text
        // after the second one is returned. The search is case-sensitive.
        index = line.lastIndexOf(key);
        
        // A name found at position 0 counts as no match and yields null, so the name must be
        // preceded by at least one character, such as a space after the comma. parseModel calls
        // this only after the same index > 0 test, so it never receives that null.
        if (index > 0)
        {
            // Quotes become spaces rather than being removed. This keeps the string the same
            // length, so index still points at the name, and the trim below then drops those
            // spaces from the ends.
            line = line.replace('"', ' ');
            
            // Skips the name plus exactly one separator character. For ' DeviceName="Pad A"' the
            // name is at 1, the quotes turn to spaces, and substring(1+10+1) gives ' Pad A ',
            // which trims to "Pad A". For ' SigXPos' the start 9 exceeds the length 8 and
            // substring throws StringIndexOutOfBoundsException. For ' SigXPos=' the result is an
            // empty string.
            value = line.substring(index+key.length()+1).trim();
        }
        
        return value;
    }
    
    //
    // Parse the model settings
    //
    public TopazDeviceElement parseModel(String name, String settings)
    {
        String              token        = null;
        StringTokenizer     tokenizer    = null;
        TopazDeviceElement  topazDevice  = null;
        
        // Splits on every comma with no regard to quotes, so a quoted string containing a comma is
        // cut in two; the second half is skipped unless it happens to contain a setting name.
        // StringTokenizer drops empty pieces between adjacent commas.
        tokenizer = new StringTokenizer(settings, ",");
        
        // Values go into this new object, and the caller's own fields stay untouched.
        topazDevice = new TopazDeviceElement();

        // The count is taken once so that nextToken is called exactly that many times. An empty
        // settings string gives zero pieces and an object holding only the model name.
        int count = tokenizer.countTokens();
        
        topazDevice.setModelName(name);
        
        for (int i=0; i<count; i++)
        {
            token = tokenizer.nextToken();
            
            // Each piece is tested against the names in the order below, and the first name found
            // anywhere after its first character claims it. Because the whole piece is searched, a
            // string value containing an earlier name is misrouted: ' DeviceName=HasLCD pad' is
            // taken as HasLCD, and parsing "pad" throws.
            int index = 0;

            //
            // Has LCD
            //
            index = token.lastIndexOf(HAS_LCD);
            
            if (index > 0)
            {
                // Integer.parseInt accepts only an optional sign followed by decimal digits. A
                // value such as "1.0" or "0x1" throws NumberFormatException out of parseModel, and
                // the same holds for every numeric setting below.
                topazDevice.setHasLCD(Integer.parseInt(getValue(token, HAS_LCD)));
                
                // continue ends the search for this piece, so no later name in the list can also
                // claim it and overwrite another field.
                continue;
            }
            
            //
            // Device Description
            //
            index = token.lastIndexOf(DEVICE_DESCRIPTION);
            
            if (index > 0)
            {
                // String settings take whatever getValue returns, including an empty string when
                // only the separator follows the name, as in ' DeviceDescription='.
                topazDevice.setDeviceDescription(getValue(token, DEVICE_DESCRIPTION));
                
                continue;
            }  
            
            //
            // Device Name
            //
            index = token.lastIndexOf(DEVICE_NAME);
            
            if (index > 0)
            {
                topazDevice.setDeviceName (getValue(token, DEVICE_NAME));
                
                continue;
            }
            
            //
            // Tablet LCD Mode
            //
            index = token.lastIndexOf(TABLET_LCDMODE);
            
            if (index > 0)
            {
                topazDevice.setTabletLCDMode(Integer.parseInt(getValue(token, TABLET_LCDMODE)));
                
                continue;
            }
            
            //
            // Tablet X Start
            //
            index = token.lastIndexOf(TABLET_XSTART);
            
            if (index > 0)
            {
                // Numeric text may not carry spaces inside it: ' TabletXStart=1 0' yields "1 0"
                // after trimming, and parseInt throws.
                topazDevice.setTabletXStart(Integer.parseInt(getValue(token, TABLET_XSTART)));
                
                continue;
            }
            
            //
            // Tablet X Stop
            //
            index = token.lastIndexOf(TABLET_XSTOP);
            
            if (index > 0)
            {
                topazDevice.setTabletXStop(Integer.parseInt(getValue(token, TABLET_XSTOP)));
                
                continue;
            }
            
            
            //
            // Tablet Y Start
            //
            index = token.lastIndexOf(TABLET_YSTART);
            
            if (index > 0)
            {
                topazDevice.setTabletYStart(Integer.parseInt(getValue(token, TABLET_YSTART)));
                
                continue;
            }
            
            //
            // Tablet Y Stop
            //
            index = token.lastIndexOf(TABLET_YSTOP);
            
            if (index > 0)
            {
                topazDevice.setTabletYStop(Integer.parseInt(getValue(token, TABLET_YSTOP)));
                
                continue;
            }
            
            //
            // Tablet X Logical size
            //
            index = token.lastIndexOf(TABLET_LOGICAL_XSIZE);
            
            if (index > 0)
            {
                topazDevice.setTabletLogicalXSize(Integer.parseInt(getValue(token, TABLET_LOGICAL_XSIZE)));
                
                continue;
            }
            
            //
            // Tablet Y Logical size
            //
            index = token.lastIndexOf(TABLET_LOGICAL_YSIZE);
            
            if (index > 0)
            {
                topazDevice.setTabletLogicalYSize(Integer.parseInt(getValue(token, TABLET_LOGICAL_YSIZE)));
                
                continue;
            }
            
            //
            // Filter Points
            //
            index = token.lastIndexOf(TABLET_FILTER_POINTS);
            
            if (index > 0)
            {
                topazDevice.setTabletFilterPoints(Integer.parseInt(getValue(token, TABLET_FILTER_POINTS)));
                
                continue;
            }
            
            //
            // Timing advance
            //
            index = token.lastIndexOf(TABLET_TIMING_ADVANCE);
            
            if (index > 0)
            {
                topazDevice.setTabletTimingAdvance(Integer.parseInt(getValue(token, TABLET_TIMING_ADVANCE)));
                
                continue;
            }
            
            //
            // Baud Rate
            //
            index = token.lastIndexOf(TABLET_BAUD_RATE);
            
            if (index > 0)
            {
                // A name repeated in the settings list is applied each time it appears, so the
                // later piece's value replaces the earlier one.
                topazDevice.setTabletBaudRate(Integer.parseInt(getValue(token, TABLET_BAUD_RATE)));
                
                continue;
            }
            
            //
            // Tablet Resolution
            //
            index = token.lastIndexOf(TABLET_RESOLUTION);
            
            if (index > 0)
            {
                topazDevice.setTabletResolution(Integer.parseInt(getValue(token, TABLET_RESOLUTION)));
                
                continue;
            }
            
            //
            // LCD Type
            //
            index = token.lastIndexOf(LCD_TYPE);
            
            if (index > 0)
            {
                topazDevice.setLCDType(Integer.parseInt(getValue(token, LCD_TYPE)));
                
                continue;
            }
            
            //
            // LCD X Size
            //
            index = token.lastIndexOf(LCD_XSIZE);
            
            if (index > 0)
            {
                topazDevice.setLCDXSize(Integer.parseInt(getValue(token, LCD_XSIZE)));
                
                continue;
            }    
            
            //
            // LCD Y Size
            //
            index = token.lastIndexOf(LCD_YSIZE);
            
            if (index > 0)
            {
                topazDevice.setLCDYSize(Integer.parseInt(getValue(token, LCD_YSIZE)));
                
                continue;
            }    
            
            //
            // LCD X Start
            //
            index = token.lastIndexOf(LCD_XSTART);
            
            if (index > 0)
            {
                topazDevice.setLCDXStart(Integer.parseInt(getValue(token, LCD_XSTART)));
                
                continue;
            }
            
            //
            // LCD X Stop
            //
            index = token.lastIndexOf(LCD_XSTOP);
            
            if (index > 0)
            {
                topazDevice.setLCDXStop(Integer.parseInt(getValue(token, LCD_XSTOP)));
                
                continue;
            }
            
            //
            // LCD Y Start
            //
            index = token.lastIndexOf(LCD_YSTART);
            
            if (index > 0)
            {
                topazDevice.setLCDYStart(Integer.parseInt(getValue(token, LCD_YSTART)));
                
                continue;
            }
            
            //
            // LCD Y Stop
            //
            index = token.lastIndexOf(LCD_YSTOP);
            
            if (index > 0)
            {
                topazDevice.setLCDYStop(Integer.parseInt(getValue(token, LCD_YSTOP)));
                
                continue;
            }
            
            //
            // SigFile
            //
            index = token.lastIndexOf(SIG_FILE);
            
            if (index > 0)
            {
                // File names are stored as text only; whether the file exists is never checked
                // here.
                topazDevice.setSigFile(getValue(token, SIG_FILE));
                
                continue;
            }
            
            //
            // OKFile
            //
            index = token.lastIndexOf(OK_FILE);
            
            if (index > 0)
            {
                topazDevice.setOKFile(getValue(token, OK_FILE));
                
                continue;
            }
            
            //
            // clearFile
            //
            index = token.lastIndexOf(CLEAR_FILE);
            
            if (index > 0)
            {
                topazDevice.setClearFile(getValue(token, CLEAR_FILE));
                
                continue;
            }
            
            //
            // Signature Position X
            //
            index = token.lastIndexOf(SIG_XPOS);
            
            if (index > 0)
            {
                // Positions and sizes are stored as parsed, negative numbers included, since
                // parseInt accepts a leading minus sign.
                topazDevice.setSigXPos(Integer.parseInt(getValue(token, SIG_XPOS)));    
                
                continue;
            }
            
            //
            // Signature Position Y
            //
            index = token.lastIndexOf(SIG_YPOS);
            
            if (index > 0)
            {
                topazDevice.setSigYPos(Integer.parseInt(getValue(token, SIG_YPOS)));    
                
                continue;
            }
            
            //
            // Signature X Size
            //
            index = token.lastIndexOf(SIG_XSIZE);
            
            if (index > 0)
            {
                topazDevice.setSigXSize(Integer.parseInt(getValue(token, SIG_XSIZE)));    
                
                continue;
            }
            
            //
            // Signature Y Size
            //
            index = token.lastIndexOf(SIG_YSIZE);
            
            if (index > 0)
            {
                topazDevice.setSigYSize(Integer.parseInt(getValue(token, SIG_YSIZE)));    
                
                continue;
            }
            
            
            //
            // OK X Position
            //
            index = token.lastIndexOf(OK_XPOS);
            
            if (index > 0)
            {
                topazDevice.setOKXPos(Integer.parseInt(getValue(token, OK_XPOS)));    
                
                continue;
            }
            
            //
            // OK Y Position
            //
            index = token.lastIndexOf(OK_YPOS);
            
            if (index > 0)
            {
                topazDevice.setOKYPos(Integer.parseInt(getValue(token, OK_YPOS)));    
                
                continue;
            }
            
            //
            // OK X Size
            //
            index = token.lastIndexOf(OK_XSIZE);
            
            if (index > 0)
            {
                topazDevice.setOKXSize(Integer.parseInt(getValue(token, OK_XSIZE)));    
                
                continue;
            }
            
            //
            // OK Y Size
            //
            index = token.lastIndexOf(OK_YSIZE);
            
            if (index > 0)
            {
                topazDevice.setOKYSize(Integer.parseInt(getValue(token, OK_YSIZE)));    
                
                continue;
            }
            
            //
            // OK Hot Spot X Position
            //
            index = token.lastIndexOf(OK_HOTSPOT_XPOS);
            
            if (index > 0)
            {
                topazDevice.setOKHotSpotXPos(Integer.parseInt(getValue(token, OK_HOTSPOT_XPOS)));    
                
                continue;
            }
            
            //
            // OK Hot Spot Y Position
            //
            index = token.lastIndexOf(OK_HOTSPOT_YPOS);
            
            if (index > 0)
            {
                topazDevice.setOKHotSpotYPos(Integer.parseInt(getValue(token, OK_HOTSPOT_YPOS))); 
                
                continue;
            }
            
            //
            // OK Hot Spot X Size
            //
            index = token.lastIndexOf(OK_HOTSPOT_XSIZE);
            
            if (index > 0)
            {
                topazDevice.setOKHotSpotXSize(Integer.parseInt(getValue(token, OK_HOTSPOT_XSIZE)));    
                
                continue;
            }
            
            //
            // OK Hot spot Y Size
            //
            index = token.lastIndexOf(OK_HOTSPOT_YSIZE);
            
            if (index > 0)
            {
                topazDevice.setOKHotSpotYSize(Integer.parseInt(getValue(token, OK_HOTSPOT_YSIZE))); 
                
                continue;
            }
            
            //
            // Clear X Position
            //
            index = token.lastIndexOf(CLEAR_XPOS);
            
            if (index > 0)
            {
                // The Clear position and size use the same rules as the OK group above and are
                // independent of the Clear hot-spot fields that follow.
                topazDevice.setClearXPos(Integer.parseInt(getValue(token, CLEAR_XPOS)));    
                
                continue;
            }
            
            //
            // Clear Y Position
            //
            index = token.lastIndexOf(CLEAR_YPOS);
            
            if (index > 0)
            {
                topazDevice.setClearYPos(Integer.parseInt(getValue(token, CLEAR_YPOS)));    
                
                continue;
            }
            
            //
            // Clear X Size
            //
            index = token.lastIndexOf(CLEAR_XSIZE);
            
            if (index > 0)
            {
                topazDevice.setClearXSize(Integer.parseInt(getValue(token, CLEAR_XSIZE)));    
                
                continue;
            }
            
            //
            // Clear Y Size
            //
            index = token.lastIndexOf(CLEAR_YSIZE);
            
            if (index > 0)
            {
                topazDevice.setClearYSize(Integer.parseInt(getValue(token, CLEAR_YSIZE)));    
                
                continue;
            }
            
            //
            // Clear Hot Spot X Position
            //
            index = token.lastIndexOf(CLEAR_HOTSPOT_XPOS);
            
            if (index > 0)
            {
                topazDevice.setClearHotSpotXPos(Integer.parseInt(getValue(token, CLEAR_HOTSPOT_XPOS)));    
                
                continue;
            }
            
            //
            // Clear Hot Spot Y Position
            //
            index = token.lastIndexOf(CLEAR_HOTSPOT_YPOS);
            
            if (index > 0)
            {
                topazDevice.setClearHotSpotYPos(Integer.parseInt(getValue(token, CLEAR_HOTSPOT_YPOS))); 
                
                continue;
            }
            
            //
            // Clear Hot Spot X Size
            //
            index = token.lastIndexOf(CLEAR_HOTSPOT_XSIZE);
            
            if (index > 0)
            {
                topazDevice.setClearHotSpotXSize(Integer.parseInt(getValue(token, CLEAR_HOTSPOT_XSIZE)));    
                
                continue;
            }
            
            //
            // Clear hot spot Y Size
            //
            index = token.lastIndexOf(CLEAR_HOTSPOT_YSIZE);
            
            if (index > 0)
            {
                topazDevice.setClearHotSpotYSize(Integer.parseInt(getValue(token, CLEAR_HOTSPOT_YSIZE))); 
                
                continue;
            }
            
            //
            // Set Ink X Position
            //
            index = token.lastIndexOf(SET_INK_XPOS);
            
            if (index > 0)
            {
                // Stored through setInkXPos, whose matching getter is getSetInkXPos.
                topazDevice.setInkXPos(Integer.parseInt(getValue(token, SET_INK_XPOS)));    
                
                continue;
            }
            
            //
            // Set Ink Y Position
            //
            index = token.lastIndexOf(SET_INK_YPOS);
            
            if (index > 0)
            {
                topazDevice.setInkYPos(Integer.parseInt(getValue(token, SET_INK_YPOS)));    
                
                continue;
            }
            
            //
            // Set Ink X Size
            //
            index = token.lastIndexOf(SET_INK_XSIZE);
            
            if (index > 0)
            {
                topazDevice.setInkXSize(Integer.parseInt(getValue(token, SET_INK_XSIZE)));    
                
                continue;
            }
            
            //
            // Set Ink Y Size
            //
            index = token.lastIndexOf(SET_INK_YSIZE);
            
            if (index > 0)
            {
                // No continue is needed on the last test. A piece that gets past this point
                // matches no name and is dropped without notice, so a misspelled name leaves its
                // field at the default.
                topazDevice.setInkYSize(Integer.parseInt(getValue(token, SET_INK_YSIZE))); 
            }
        }
        
       // parseModel never returns null. On malformed input it throws instead of returning a partly
       // filled object.
       return topazDevice;
    }
    
}
