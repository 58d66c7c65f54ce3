package com.rallelia.comm;

/**
 * This contains constants used for the management of the Signature Capture
 * in the JavaPOS environment. The constants here will be used to manage the
 * initialization of the Signature Capture Devices.  These constants also appear
 * in all the Signature Capture JavaPOS(TM) components so modifications here may
 * impact all of the components.
 * 
 */
public interface VendorJposEntryConst {
	/*
	 * The VendorJposEntryConst contains constants related to the operations of the
	 * Signature Capture JPOS Service Driver.
	 * If further explanation is needed, please turn to
	 * the JavaPOS Specification for the Signature Capture Device.
	 */
	/** 
	 * Describe the default logical name for this device.  This will be
	 * the default logical name that will be used by the by the
	 * manager(s) in creating services.
	 * Type:<code>public static final String</code>
	 */
	public static final String DEFAULT_LOGICAL_NAME = "SampleTag";

	/** 
	 * For Signature Capture devices attached via serial ports.  The
	 * default port name is set to serial port #1
	 * Type:<code>public static final String</code>
	 */
	public static final String DEFAULT_PORT_NAME = "COM1";

	/** 
	 * this is the property used for connections
	 * Type:<code>public static final String</code>
	 */
	public static final String COMM_USB = "USB ";

	/*
	 * Following listed are constants of the COM port choices.  The number
	 * must match the one set on the device.
	 */
	/** 
	 * port 1.
	 * Type:<code>public static final String</code>
	 */
	public static final String RS232_PORT_COM1 = "COM1";

	/** 
	 * port 2.
	 * Type:<code>public static final String</code>
	 */
	public static final String RS232_PORT_COM2 = "COM2";

	/** 
	 * port 3.
	 * Type:<code>public static final String</code>
	 */
	public static final String RS232_PORT_COM3 = "COM3";

	/** 
	 * port 4.
	 * Type:<code>public static final String</code>
	 */
	public static final String RS232_PORT_COM4 = "COM4";

	/** 
	 * port 5.
	 * Type:<code>public static final String</code>
	 */
	public static final String RS232_PORT_COM5 = "COM5";

	/** 
	 * This is handy to have a set of all of the COM port names and 
	 * can be accessed by using an index
	 * Type:<code>public static final String</code>
	 */
	public static final String[] RS232_PORT_NAMES =
	{
		RS232_PORT_COM1,
		RS232_PORT_COM2,
		RS232_PORT_COM3,
		RS232_PORT_COM4,
		RS232_PORT_COM5
	};

	/*
	 * In general "Serial" means RS-232 and "HID USB Device" mean HID USB. 
	 * In the constant names "RS232" stands for serial and "HSB" for HID 
	 */
	/** 
	 * There are no preset defined Signature Capture devices.  In addition,
	 * this should not be attached to a physical device type exactly.  This
	 * is only a suggested vendor choice to instantiate.  The default can be set
	 * to these values.  This value just in case there is
	 * no LCD attached to the device.
	 * Type:<code>public static final String</code>
	 */
	public static final String NO_LCD_1X5_RS232 =
		"SignatureGem1X5 Serial";
	/**
	 * Same model as NO_LCD_1X5_RS232 over HID USB; the two differ only in the connection suffix
	 * and sit at indexes 6 and 7 of LCD_SIZES.
	 */
	public static final String NO_LCD_1X5_HSB =
		"SignatureGem1X5 (HID USB Device)";
	public static final String NO_LCD_4X5_RS232 =
		"SignatureGem4X5 Serial";
	/**
	 * Last entry of LCD_SIZES (index 9); there is no 4x3 model without an LCD.
	 */
	public static final String NO_LCD_4X5_HSB =
		"SignatureGem4X5 (HID USB Device)";

	/** 
	 * There are preset defined Signature Capture devices.  In addition,
	 * this should not be attached to a physical device type exactly.  This
	 * is only a suggested vendor choice to instantiate.  The default can be set
	 * to these values for the devices that have LCD screens
	 * Type:<code>public static final String</code>
	 */
	public static final String LCD_1X5_RS232 =
		"LCD1X5-B (Serial)";
	/**
	 * The HID model text here is "LCD1X5-HSB", not "-B" as in the serial name, so one name cannot
	 * be built from the other by swapping the suffix; compare whole strings.
	 */
	public static final String LCD_1X5_HSB =
		"LCD1X5-HSB (HID USB Device)";
	public static final String LCD_4X3_RS232 =
		"LCD4X3-B (Serial)";
	/**
	 * Unlike the 1x5 and 4x5 HID entries, this one keeps the "-B" model text of its serial twin.
	 */
	public static final String LCD_4X3_HSB =
		"LCD4X3-B (HID USB Device)";
	/**
	 * LCD_SIZES lists serial before HID for each size: 1x5 at 0-1, 4x3 at 2-3, 4x5 at 4-5;
	 * reordering shifts every index a tool may have stored.
	 */
	public static final String LCD_4X5_RS232 =
		"LCD4X5-B (Serial)";
	public static final String LCD_4X5_HSB =
		"LCD4X5-HSB (HID USB Device)";

	/** 
	 * A specific device models must be established for initializing the Jpos
	 * Type:<code>public static final String</code>
	 */
	public static final String DEFAULT_DEVICE_MODEL = LCD_1X5_RS232;

	/** 
	 * Some tools are able to bring in the device type preset via index the
	 * entire array of the following values are placed here
	 * Type:<code>public static final String</code>
	 */
	public static final String[] LCD_SIZES =
	{
		LCD_1X5_RS232, LCD_1X5_HSB,
		LCD_4X3_RS232, LCD_4X3_HSB,
		LCD_4X5_RS232, LCD_4X5_HSB,
		NO_LCD_1X5_RS232, NO_LCD_1X5_HSB,
		NO_LCD_4X5_RS232, NO_LCD_4X5_HSB
	};

	/** 
	 * The JavaPOS version this signature capture service reports
	 * Type:<code>public static final String</code>
	 */
	public static final String DEFAULT_JPOS_VERSION = "1.6";

	/** 
	 * Description of the JavaPOS Service Driver
	 * Type:<code>public static final String</code>
	 */
	public static final String DEFAULT_PRODUCT_DESCRIPTION =
		"Example Vendor JPOS Service Driver";

	/** 
	 * A generic product name placeholder
	 * Type:<code>public static final String</code>
	 */
	public static final String DEFAULT_PRODUCT_NAME =
		"Example Vendor JavaPOS(TM) Services";

	/** 
	 * Vendor product information for JavaPOS
	 * Type:<code>public static final String</code>
	 */
	public static final String DEFAULT_PRODUCT_URL =
		"http://www.javapos.com/";

	/** 
	 * JavaPOS: Vendor
	 * Type:<code>public static final String</code>
	 */
	public static final String DEFAULT_VENDOR_NAME = "Example Vendor";

	/**
	 * Vendor home page, reported alongside DEFAULT_VENDOR_NAME.
	 */
	public static final String DEFAULT_VENDOR_URL =
		"http://www.vendor.example";

	/*
	 * These are the file names of the images that are placed in the LCDs.
	 */
	public static final String TOPAZ_OK1x5_IMAGE = "OK1x5.jpg";
	/**
	 * Bare relative file names; passed to Toolkit.getImage they resolve against the working
	 * directory.
	 */
	public static final String TOPAZ_CLEAR1x5_IMAGE = "CLEAR1x5.jpg";
	public static final String TOPAZ_SIGN1x5_IMAGE = "SIGN1x5.jpg";

	/**
	 * Images exist only for the 1x5 and 4x3 sizes; no names are given for the 4x5 LCD.
	 */
	public static final String TOPAZ_OK4x3_IMAGE = "OK4x3.jpg";
	public static final String TOPAZ_CLEAR4x3_IMAGE = "CLEAR4x3.jpg";
	public static final String TOPAZ_SIGN4x3_IMAGE = "SIGN4x3.jpg";

	/** 
	 * This are the HOT SPOTS that is set by the LCD images.
	 * Type:<code>public static final int</code>
	 */
	public static final int TOPAZ_CANCEL_HOTSPOT = 0;
	/**
	 * Cancel and OK hotspots must keep distinct numbers: 0 is cancel, 1 is OK.
	 */
	public static final int TOPAZ_OK_HOTSPOT = 1;

	/** 
	 * The Jpos Service instance factory class
	 * Type:<code>public static final String</code>
	 */
	public static final String DEFAULT_SIGNATURE_CAPTURE_SI_FACTORY_CLASS =
		"com.rallelia.services.signature.Topaz.TopazSigCapJposServiceInstanceFactory";

	/** 
	 * The Jpos Service class
	 * Type:<code>public static final String</code>
	 */
	public static final String DEFAULT_SIGNATURE_CAPTURE_SERVICE_CLASS =
		"com.rallelia.services.signature.Topaz.TopazSigCapService";
}
