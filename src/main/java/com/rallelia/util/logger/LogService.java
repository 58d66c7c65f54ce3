/*
 * Writes timestamped log entries to one file stream kept in static fields and shared by all
 * callers. getInstance("On") opens the file once through createInstance, and the write methods
 * then use that static stream directly. Each write method builds its text in a buffer, writes it
 * in the platform default charset and flushes at once. Every method locks the class, so entries
 * from different threads are never interleaved.
 */
package com.rallelia.util.logger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class LogService {

    private static LogService m_LogService = null;
    private static FileOutputStream m_FileOutputStream = null;

    /**
     * Returns null unless an instance already exists or onOff is exactly "On". Once an instance
     * exists, any argument returns it, so getInstance("on") gets null only before creation.
     */
    public static synchronized LogService getInstance(String onOff) {
	if ((m_LogService == null) && (onOff != null) && (onOff.equals("On"))) {
	    m_LogService = createInstance();
	}
	return m_LogService;
    }

    /**
     * Each rule line is made of two appends of the same run of '#'. The trailing blank line
     * separates the banner from the first entry.
     */
    public static synchronized void generateHeader() {
	StringBuffer hdr = new StringBuffer();
	hdr.setLength(0);
        hdr.append("########################################");
        hdr.append("########################################\n");
	hdr.append("Start Time:       ");
	hdr.append((new Date(System.currentTimeMillis())).toString());
	hdr.append("\n");
        hdr.append("########################################");
        hdr.append("########################################\n\n");
	try{
	    m_FileOutputStream.write(hdr.toString().getBytes());
	    m_FileOutputStream.flush();
	}
	catch (IOException ioe){
	    // The exception is swallowed, so the cleared instance is the only sign of failure, and the
	    // next "On" call reopens the file.
	    m_LogService = null;
	}
    }

    public static synchronized void generateFooter() {
	StringBuffer hdr = new StringBuffer();
	hdr.setLength(0);
        hdr.append("########################################");
        hdr.append("########################################\n");
	hdr.append("End Time:         ");
	hdr.append((new Date(System.currentTimeMillis())).toString());
	hdr.append("\n");
        hdr.append("########################################");
        hdr.append("########################################\n");
	try{
	    m_FileOutputStream.write(hdr.toString().getBytes());
	    m_FileOutputStream.flush();
	}
	catch (IOException ioe){
	    m_LogService = null;
	}
    }

    public static synchronized void sendMessage(StringBuffer message, Object source) {
	StringBuffer hdr = new StringBuffer();
	String msg = null;

	// Message and source must be non-null. An empty message writes only the timestamp and source
	// lines.
	if (message.length() > 0) {
	    msg = message.toString();
	}
	hdr.setLength(0);
	hdr.append((new Date(System.currentTimeMillis())).toString());
	hdr.append(":\n");
	hdr.append(source.toString());
	hdr.append("\n");
	if (msg != null) {
	    hdr.append(msg);
	    hdr.append("\n");
	}
	try{
	    m_FileOutputStream.write(hdr.toString().getBytes());
	    m_FileOutputStream.flush();
	}
	catch (IOException ioe){
	    m_LogService = null;
	}
    }

    public static synchronized void writeBytes(byte[] bytes, Object source) {
	StringBuffer hdr = new StringBuffer();
	hdr.setLength(0);
	hdr.append((new Date(System.currentTimeMillis())).toString());
	hdr.append(":\n");
	hdr.append(source.toString());
	hdr.append("\n");
        // Each byte is written as signed decimal on its own line, so {127, (byte)0x80} gives
        // "byte[0]:  127" and "byte[1]:  -128".
        for (int k = 0; k < bytes.length; k++) {
	    hdr.append("byte[");
	    hdr.append(k);
	    hdr.append("]: ");
	    hdr.append(" ");
	    hdr.append(bytes[k]);
	    hdr.append("\n");
	}
	hdr.append("\n");
	try{
	    m_FileOutputStream.write(hdr.toString().getBytes());
	    m_FileOutputStream.flush();
	}
	catch (IOException ioe){
	    m_LogService=null;
	}
    }

    private static synchronized LogService createInstance() {
	LogService instance = null;
	if (m_LogService == null){
	    instance = new LogService();
	    try {
		// The path is relative to the working directory, and this constructor truncates an
		// existing file. If the log folder is missing, null is returned, so a later "On" call
		// tries again. A stream left by a failed write is closed first.
		if (m_FileOutputStream != null) {
		    m_FileOutputStream.close();
		}
		m_FileOutputStream = new FileOutputStream("log\\jpos.log");
	    }
	    catch (IOException ioe){
		instance = null;
	    }
	}
	return instance;
    }

}
