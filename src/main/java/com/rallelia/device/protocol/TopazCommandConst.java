package com.rallelia.device.protocol;

public interface TopazCommandConst {
	/** 
	 * Used in the parm for the CMD command
	 * Type:<code>public static final int</code>
	 */
	public static final int TOPAZ_SEND_JPG_CMMD = 0;
	/**
	 * Codes 0, 1 and 2 must stay distinct; each selects one command.
	 */
	public static final int TOPAZ_DISPLAY_CLEAR_CMMD = 1;
	public static final int TOPAZ_CLEAR_SIG_CMMD = 2;
}
