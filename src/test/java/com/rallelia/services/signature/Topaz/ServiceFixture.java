/*
 * Builds a TopazSigCapService the way the JavaPOS loader would, through the factory with the
 * registry's entry for the logical name. It then opens the service with this object as its
 * EventCallbacks. DataEvents and ErrorEvents the service fires are added to two blocking queues
 * that tests poll; other event kinds are dropped. Static helpers manage the port files: plugIn
 * creates an empty one and sign appends touch lines. assertRefused expects a JposException with a
 * given code. close does nothing when nothing was opened or the service is already closed.
 */
package com.rallelia.services.signature.Topaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import jpos.BaseControl;
import jpos.JposConst;
import jpos.JposException;
import jpos.SignatureCapture;
import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import jpos.loader.JposServiceLoader;
import jpos.services.EventCallbacks;

/**
 * Test fixture: the stand-in pads' port files, and a service as the factory creates it from a
 * res/jpos.xml entry, opened with callbacks that record the events it fires at the application.
 */
public class ServiceFixture implements EventCallbacks
{
    public static final File PAD = new File("target/SampleTag.pad");
    public static final File PAD_NO_LCD = new File("target/SampleTagNoLCD.pad");

    public final BlockingQueue<DataEvent>   m_DataEvents = new LinkedBlockingQueue<DataEvent>();
    public final BlockingQueue<ErrorEvent>  m_ErrorEvents = new LinkedBlockingQueue<ErrorEvent>();
    /**
     * Only handed out as the event source and placed in queued events; this class never opens it.
     */
    public final SignatureCapture           m_Source = new SignatureCapture();
    public TopazSigCapService               m_Service = null;

    /** Creates the service of the entry through its factory and opens it; the pad is plugged in. */
    public TopazSigCapService open(String logicalName) throws Exception
    {
        // The port file is emptied before open, so the service sees only touches written after
        // this call.
        plugIn(PAD);
        // The cast fails with ClassCastException if the factory builds some other service for the
        // entry.
        m_Service = (TopazSigCapService)new TopazSigCapJposServiceInstanceFactory().createInstance(logicalName,
            JposServiceLoader.getManager().getEntryRegistry().getJposEntry(logicalName));
        m_Service.open(logicalName, this);
        return m_Service;
    }

    public void close() throws JposException
    {
        if (m_Service != null && m_Service.getState() != JposConst.JPOS_S_CLOSED)
        {
            m_Service.close();
        }
    }

    /** Plugs a new pad in: an empty port file. */
    public static void plugIn(File port) throws IOException
    {
        // Deleting first drops touches left by an earlier test. mkdirs creates target/ if it is
        // missing. A false result from createNewFile fails the test.
        port.delete();
        port.getParentFile().mkdirs();
        assertTrue(port.createNewFile());
    }

    /** Touches the pad: one line "x,y" a touch. */
    public static void sign(File port, String... touches) throws IOException
    {
        // Appends to the file, so new touches land after what the reader has already consumed.
        // close flushes them.
        FileWriter writer = new FileWriter(port, true);
        for (String touch : touches)
        {
            writer.write(touch + "\n");
        }
        writer.close();
    }

    /** A call that the service is to refuse. */
    public interface Call
    {
        void call() throws Exception;
    }

    public static void assertRefused(int errorCode, Call call) throws Exception
    {
        try
        {
            call.call();
        }
        catch (JposException e)
        {
            // The exception's message serves as the assertion message, so a wrong code also shows
            // the service's reason.
            assertEquals(e.getMessage(), errorCode, e.getErrorCode());
            return;
        }
        // Reached only when the call returns normally. Exceptions other than JposException pass
        // through to the test.
        fail("not refused with " + errorCode);
    }

    public BaseControl getEventSource()
    {
        return m_Source;
    }

    public void fireDataEvent(DataEvent event)
    {
        m_DataEvents.add(event);
    }

    public void fireErrorEvent(ErrorEvent event)
    {
        m_ErrorEvents.add(event);
    }

    public void fireDirectIOEvent(DirectIOEvent event)
    {
    }

    public void fireOutputCompleteEvent(OutputCompleteEvent event)
    {
    }

    public void fireStatusUpdateEvent(StatusUpdateEvent event)
    {
    }
}
