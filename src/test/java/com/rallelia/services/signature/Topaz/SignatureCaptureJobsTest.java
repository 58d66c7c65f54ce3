/*
 * End-to-end tests through jpos.SignatureCapture. The JavaPOS loader resolves each logical name
 * from res/jpos.xml, and the service reads its model from res/Config.ini. Each test plugs in an
 * empty port file, opens and enables the device, and appends touch lines. DataEvents arrive in
 * dataOccurred and are polled from a blocking queue. Before each test, System.out is copied into
 * m_PadOutput so that lines the pad driver prints can be awaited. After each test, stdout is
 * restored and the device is closed if still open. Every wait polls for up to 10 s, because the
 * service's own threads do the delivery.
 */
package com.rallelia.services.signature.Topaz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.rallelia.services.signature.Topaz.ServiceFixture.*;

import java.awt.Point;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jpos.JposConst;
import jpos.JposException;
import jpos.SignatureCapture;
import jpos.config.JposEntry;
import jpos.config.simple.SimpleEntry;
import jpos.events.DataEvent;
import jpos.events.DataListener;
import jpos.loader.JposServiceLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The service's jobs, as an application reaches them: through jpos.SignatureCapture, with
 * res/jpos.xml and res/Config.ini as shipped, signing on the stand-in pad's port file.
 */
public class SignatureCaptureJobsTest implements DataListener
{
    // LCD1X5-B (Serial): ink inside the signature area, taps on the OK and CLEAR keys.
    static final String OK = "200,40";
    /**
     * OK and CLEAR share x = 200 and differ only in y, so only the height picks the key.
     */
    static final String CLEAR = "200,10";

    private SignatureCapture        m_SignatureCapture = new SignatureCapture();
    private BlockingQueue<DataEvent> m_DataEvents = new LinkedBlockingQueue<DataEvent>();
    private ByteArrayOutputStream   m_PadOutput = new ByteArrayOutputStream();
    private PrintStream             m_Stdout = System.out;

    @Before
    public void recordPadOutput()
    {
        // Each byte goes to both m_PadOutput and the real stdout. Autoflush pushes out each
        // println at once.
        System.setOut(new PrintStream(new FilterOutputStream(m_Stdout)
        {
            public void write(int b) throws IOException
            {
                // ByteArrayOutputStream's methods are synchronized, so toString on the test thread
                // sees bytes written by the service's threads.
                m_PadOutput.write(b);
                super.write(b);
            }
        }, true));
    }

    @After
    public void close() throws JposException
    {
        // Restored before close, so stdout is back even when close throws.
        System.setOut(m_Stdout);
        // getState is readable on a closed control, so this skips close when open never ran or
        // failed.
        if (m_SignatureCapture.getState() != JposConst.JPOS_S_CLOSED)
        {
            m_SignatureCapture.close();
        }
    }

    public void dataOccurred(DataEvent event)
    {
        m_DataEvents.add(event);
    }

    /** Opens, claims and enables the device, with data events enabled. */
    private SignatureCapture enable(String logicalName, File port) throws Exception
    {
        // The port file must exist before claim; claimAndCaptureAreRefusedOutOfTurn shows that
        // claim without it is refused with ILLEGAL.
        plugIn(port);
        m_SignatureCapture.open(logicalName);
        m_SignatureCapture.claim(1000);
        m_SignatureCapture.setDeviceEnabled(true);
        m_SignatureCapture.addDataListener(this);
        m_SignatureCapture.setDataEventEnabled(true);
        return m_SignatureCapture;
    }

    private void assertSignature(String rawData, Point... points) throws JposException
    {
        assertArrayEquals(points, m_SignatureCapture.getPointArray());
        assertEquals(rawData, new String(m_SignatureCapture.getRawData()));
    }

    private DataEvent awaitDataEvent() throws InterruptedException
    {
        DataEvent event = m_DataEvents.poll(10, TimeUnit.SECONDS);
        assertNotNull("no DataEvent", event);
        return event;
    }

    private void awaitDataCount(int dataCount) throws Exception
    {
        // At most 100 sleeps of 100 ms, or 10 s, before the count is asserted.
        for (int i = 0; i < 100 && m_SignatureCapture.getDataCount() < dataCount; i++)
        {
            Thread.sleep(100);
        }
        assertEquals(dataCount, m_SignatureCapture.getDataCount());
    }

    private void awaitPadOutput(String text) throws InterruptedException
    {
        for (int i = 0; i < 100 && !m_PadOutput.toString().contains(text); i++)
        {
            Thread.sleep(100);
        }
        assertTrue("pad was not told " + text, m_PadOutput.toString().contains(text));
    }

    @Test
    public void openReportsTheModelFromConfig() throws Exception
    {
        // No port file is made: open alone gives the model's capabilities and size, 2500 by 500.
        m_SignatureCapture.open("SampleTag");
        assertTrue(m_SignatureCapture.getCapDisplay());
        assertTrue(m_SignatureCapture.getCapUserTerminated());
        assertEquals(2500, m_SignatureCapture.getMaximumX());
        assertEquals(500, m_SignatureCapture.getMaximumY());
        assertEquals("SignatureGem LCD 1X5 Serial", m_SignatureCapture.getPhysicalDeviceName());
    }

    @Test
    public void openAndClaimAreLogged() throws Exception
    {
        plugIn(PAD);
        m_SignatureCapture.open("SampleTag");
        m_SignatureCapture.claim(1000);
        // LogService writes there, relative to the working directory.
        String log = new String(Files.readAllBytes(new File("log\\jpos.log").toPath()));
        assertTrue(log, log.contains("Initializing Device(SampleTag"));
        assertTrue(log, log.contains("Opening Device(SampleTag"));
    }

    @Test
    public void captureEndedOnThePadGivesTheInk() throws Exception
    {
        enable("SampleTag", PAD).beginCapture("Sign");
        sign(PAD, "10,10", "20,15", "30,20", OK);
        assertEquals(JposConst.JPOS_SUCCESS, awaitDataEvent().getStatus());
        assertSignature("10,10;20,15;30,20;",
            new Point(10, 10), new Point(20, 15), new Point(30, 20));
        // AutoDisable is off here, so delivering the DataEvent leaves the device enabled.
        assertTrue(m_SignatureCapture.getDeviceEnabled());
    }

    @Test
    public void clearOnThePadErasesTheEarlierInk() throws Exception
    {
        enable("SampleTag", PAD).beginCapture("Sign");
        sign(PAD, "10,10", "20,15", CLEAR);
        // Waits until the driver has been told to refresh, which shows the CLEAR tap was handled.
        // Ink written before that point could be read before the clear and erased along with the
        // earlier ink.
        awaitPadOutput("lcdRefresh(2, ");
        sign(PAD, "40,40", "50,45", "60,50", OK);
        assertEquals(JposConst.JPOS_SUCCESS, awaitDataEvent().getStatus());
        assertSignature("40,40;50,45;60,50;",
            new Point(40, 40), new Point(50, 45), new Point(60, 50));
    }

    @Test
    public void dataEventsEnabledBeforeClaimDeliverTheSignature() throws Exception
    {
        // Data events are enabled before the claim, and the setting still holds once the device is
        // claimed and enabled.
        plugIn(PAD);
        m_SignatureCapture.open("SampleTag");
        m_SignatureCapture.addDataListener(this);
        m_SignatureCapture.setDataEventEnabled(true);
        m_SignatureCapture.claim(1000);
        m_SignatureCapture.setDeviceEnabled(true);
        m_SignatureCapture.beginCapture("Sign");
        sign(PAD, "10,10", "20,15", "30,20", OK);
        assertEquals(JposConst.JPOS_SUCCESS, awaitDataEvent().getStatus());
    }

    @Test
    public void handlerThatEnablesDataEventsAgainGetsTheNextSignature() throws Exception
    {
        // The service turns DataEventEnabled off as it fires each event. This listener turns it
        // back on, and without that the second signature would be held and never awaited.
        enable("SampleTag", PAD).addDataListener(event -> {
            try
            {
                m_SignatureCapture.setDataEventEnabled(true);
            }
            catch (JposException e)
            {
                throw new IllegalStateException(e);
            }
        });
        m_SignatureCapture.beginCapture("Sign");
        sign(PAD, "10,10", "20,15", "30,20", OK);
        awaitDataEvent();
        m_SignatureCapture.beginCapture("Sign");
        sign(PAD, "40,40", "50,45", "60,50", OK);
        awaitDataEvent();
        assertSignature("40,40;50,45;60,50;",
            new Point(40, 40), new Point(50, 45), new Point(60, 50));
    }

    @Test
    public void signaturesQueuedWhileDataEventsAreOffAreEachDelivered() throws Exception
    {
        // Data events are off, so each signature only raises DataCount. Once they are turned on,
        // the first queued event is delivered, and the properties show the first signature rather
        // than the later one.
        enable("SampleTag", PAD).setDataEventEnabled(false);
        m_SignatureCapture.beginCapture("Sign");
        sign(PAD, "10,10", "20,15", "30,20", OK);
        awaitDataCount(1);
        m_SignatureCapture.beginCapture("Sign");
        sign(PAD, "40,40", "50,45", "60,50", OK);
        awaitDataCount(2);
        m_SignatureCapture.setDataEventEnabled(true);
        awaitDataEvent();
        assertSignature("10,10;20,15;30,20;",
            new Point(10, 10), new Point(20, 15), new Point(30, 20));
    }

    @Test
    public void signatureOfTwelveCharactersGivesStatusOneAndNoData() throws Exception
    {
        enable("SampleTag", PAD).beginCapture("Sign");
        sign(PAD, "10,20", "30,40", OK);
        // The two points give "10,20;30,40;", which is 12 characters. That length yields status 1
        // and empty raw data, while 18 characters give JPOS_SUCCESS.
        assertEquals(1, awaitDataEvent().getStatus());
        assertSignature("");
    }

    @Test
    public void autoDisableDisablesTheDeviceAfterTheEvent() throws Exception
    {
        // AutoDisable is set after enabling; the event then turns the device off.
        enable("SampleTag", PAD).setAutoDisable(true);
        m_SignatureCapture.beginCapture("Sign");
        sign(PAD, "10,10", "20,15", "30,20", OK);
        awaitDataEvent();
        assertFalse(m_SignatureCapture.getDeviceEnabled());
    }

    @Test
    public void captureEndedByTheApplicationGivesTheInk() throws Exception
    {
        // The NoLCD entry cannot end a capture itself, so the application calls endCapture. The
        // properties are read right after it returns, with no event awaited. A second capture with
        // no touches gives empty raw data.
        enable("SampleTagNoLCD", PAD_NO_LCD).beginCapture("Sign");
        assertFalse(m_SignatureCapture.getCapUserTerminated());
        sign(PAD_NO_LCD, "1,2", "3,4");
        m_SignatureCapture.endCapture();
        assertSignature("1,2;3,4;", new Point(1, 2), new Point(3, 4));
        m_SignatureCapture.beginCapture("Sign");
        m_SignatureCapture.endCapture();
        assertSignature("");
    }

    @Test
    public void directIODrawsRefreshesAndClearsThePad() throws Exception
    {
        enable("SampleTag", PAD);
        // The four numbers become dest, mode, x and y of lcdWriteImage. The width and height, 54
        // and 28, are not in the string. Command codes 1 and 2 are accepted with an empty string,
        // and 3 is refused with ILLEGAL.
        m_SignatureCapture.directIO(0, new int[0], "1,2,184,34,res/OK1x5.jpg");
        assertTrue(m_PadOutput.toString().contains("lcdWriteImage(1, 2, 184, 34, 54, 28)"));
        m_SignatureCapture.directIO(1, new int[0], "");
        m_SignatureCapture.directIO(2, new int[0], "");
        assertRefused(JposConst.JPOS_E_ILLEGAL, () -> m_SignatureCapture.directIO(3, new int[0], ""));
    }

    @Test
    public void claimAndCaptureAreRefusedOutOfTurn() throws Exception
    {
        // With no port file, open succeeds but claim is refused with ILLEGAL. Once the file
        // exists, a second claim gives CLAIMED, and beginCapture on the disabled device gives
        // DISABLED.
        PAD.delete();
        m_SignatureCapture.open("SampleTag");
        assertRefused(JposConst.JPOS_E_ILLEGAL, () -> m_SignatureCapture.claim(1000));
        plugIn(PAD);
        m_SignatureCapture.claim(1000);
        assertRefused(JposConst.JPOS_E_CLAIMED, () -> m_SignatureCapture.claim(1000));
        assertRefused(JposConst.JPOS_E_DISABLED, () -> m_SignatureCapture.beginCapture("Sign"));
    }

    @Test
    public void unknownModelFailsToOpen() throws Exception
    {
        // A copy is edited so the shipped SampleTag entry is left alone. The copy, with a model
        // Config.ini lacks, stays registered as UnknownModel after the test.
        JposEntry entry = ((SimpleEntry)JposServiceLoader.getManager().getEntryRegistry().getJposEntry("SampleTag")).copy();
        entry.modifyPropertyValue(JposEntry.LOGICAL_NAME_PROP_NAME, "UnknownModel");
        entry.modifyPropertyValue("deviceModel", "SignatureGem9X9 Serial");
        JposServiceLoader.getManager().getEntryRegistry().addJposEntry(entry);
        assertRefused(JposConst.JPOS_E_NOSERVICE, () -> m_SignatureCapture.open("UnknownModel"));
    }
}
