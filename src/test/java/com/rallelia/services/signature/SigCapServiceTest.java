/*
 * Tests the SigCapService rules through a TopazSigCapService that ServiceFixture opens from
 * SampleTag. The tests write the service's fields directly (m_PowerState, m_CapPowerReporting,
 * m_RawData, m_PointArray, m_DataCount) and push SigCapData or SigCapError onto its event queue.
 * They then read what the fixture's callbacks recorded in its blocking queues. Delivery happens on
 * another thread, so checks that nothing was delivered wait 600 ms, and checks that something was
 * delivered wait up to 10 s.
 */
package com.rallelia.services.signature;

import static com.rallelia.services.signature.Topaz.ServiceFixture.assertRefused;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.rallelia.services.signature.Topaz.ServiceFixture;
import com.rallelia.services.signature.Topaz.TopazSigCapService;

import java.awt.Point;
import java.util.concurrent.TimeUnit;

import jpos.JposConst;
import jpos.JposException;
import jpos.events.DataEvent;
import jpos.events.ErrorEvent;

import org.junit.After;
import org.junit.Test;

/**
 * Rules of SigCapService, through the service as the factory creates it from SampleTag.
 */
public class SigCapServiceTest
{
    private ServiceFixture m_Fixture = new ServiceFixture();

    @After
    public void close() throws JposException
    {
        m_Fixture.close();
    }

    /**
     * Opens and claims the service but leaves it disabled; each test enables it when it needs to.
     */
    private TopazSigCapService claim() throws Exception
    {
        TopazSigCapService service = m_Fixture.open("SampleTag");
        service.claim(1000);
        return service;
    }

    /** Queues a signature of more than 12 raw characters, as the pad's OK tap does. */
    private SigCapData queueSignature(TopazSigCapService service)
    {
        // The raw string is 18 characters long, three points of 6 characters each, so it clears
        // the 12-character limit that SignatureCaptureJobsTest shows yields status 1.
        SigCapData data = new SigCapData();
        data.m_DeviceSigCapControl = m_Fixture.m_Source;
        data.m_byRawData = "10,10;20,15;30,20;";
        data.m_PointArray = new Point[] { new Point(10, 10), new Point(20, 15), new Point(30, 20) };
        // DataCount is raised by hand before the event is queued. The thaw test expects it back at
        // 0 after delivery, so the event thread lowers it as it fires the event.
        service.m_DataCount++;
        service.getSigCapServiceEventQueue().addEvent(data);
        return data;
    }

    /**
     * poll returns null when the time runs out; the "held" checks rely on that null.
     */
    private DataEvent awaitDataEvent(long milliseconds) throws InterruptedException
    {
        return m_Fixture.m_DataEvents.poll(milliseconds, TimeUnit.MILLISECONDS);
    }

    @Test
    public void powerStateIsReportedOnlyWhereTheReportingCapabilityCoversIt() throws Exception
    {
        TopazSigCapService service = m_Fixture.open("SampleTag");
        // Each row is the state set, the capability set and the state expected back. PR_NONE
        // reports every state as UNKNOWN. PR_STANDARD reports only ONLINE and OFF_OFFLINE.
        // PR_ADVANCED reports ONLINE, OFF and OFFLINE, but turns OFF_OFFLINE into UNKNOWN.
        int[][] stateReportingReported = {
            { JposConst.JPOS_PS_ONLINE, JposConst.JPOS_PR_STANDARD, JposConst.JPOS_PS_ONLINE },
            { JposConst.JPOS_PS_ONLINE, JposConst.JPOS_PR_ADVANCED, JposConst.JPOS_PS_ONLINE },
            { JposConst.JPOS_PS_ONLINE, JposConst.JPOS_PR_NONE, JposConst.JPOS_PS_UNKNOWN },
            { JposConst.JPOS_PS_OFF, JposConst.JPOS_PR_ADVANCED, JposConst.JPOS_PS_OFF },
            { JposConst.JPOS_PS_OFF, JposConst.JPOS_PR_STANDARD, JposConst.JPOS_PS_UNKNOWN },
            { JposConst.JPOS_PS_OFFLINE, JposConst.JPOS_PR_ADVANCED, JposConst.JPOS_PS_OFFLINE },
            { JposConst.JPOS_PS_OFFLINE, JposConst.JPOS_PR_STANDARD, JposConst.JPOS_PS_UNKNOWN },
            { JposConst.JPOS_PS_OFF_OFFLINE, JposConst.JPOS_PR_STANDARD, JposConst.JPOS_PS_OFF_OFFLINE },
            { JposConst.JPOS_PS_OFF_OFFLINE, JposConst.JPOS_PR_ADVANCED, JposConst.JPOS_PS_UNKNOWN },
        };
        for (int[] row : stateReportingReported)
        {
            // Only an open service is needed here; getPowerState is read with no claim.
            service.m_PowerState = row[0];
            service.m_CapPowerReporting = row[1];
            assertEquals("state " + row[0] + ", reporting " + row[1], row[2], service.getPowerState());
        }
    }

    @Test
    public void powerNotifyIsRefusedWhileEnabledOrWithoutPowerReporting() throws Exception
    {
        TopazSigCapService service = claim();
        service.setDeviceEnabled(true);
        // While enabled, even JPOS_PN_DISABLED is refused. Once disabled, the call is still
        // refused until the capability is set to PR_STANDARD by hand, so the capability the entry
        // gives does not allow power notification.
        assertRefused(JposConst.JPOS_E_ILLEGAL, () -> service.setPowerNotify(JposConst.JPOS_PN_DISABLED));
        service.setDeviceEnabled(false);
        assertRefused(JposConst.JPOS_E_ILLEGAL, () -> service.setPowerNotify(JposConst.JPOS_PN_ENABLED));
        service.m_CapPowerReporting = JposConst.JPOS_PR_STANDARD;
        service.setPowerNotify(JposConst.JPOS_PN_ENABLED);
        assertEquals(JposConst.JPOS_PN_ENABLED, service.getPowerNotify());
    }

    @Test
    public void outputIsIllegal() throws Exception
    {
        TopazSigCapService service = m_Fixture.open("SampleTag");
        // ILLEGAL comes back even though the service is unclaimed, so neither call checks the
        // claim before refusing.
        assertRefused(JposConst.JPOS_E_ILLEGAL, () -> service.clearOutput());
        assertRefused(JposConst.JPOS_E_ILLEGAL, () -> service.getOutputID());
    }

    @Test
    public void clearInputNeedsAClaimAndDropsTheQueuedSignature() throws Exception
    {
        TopazSigCapService service = m_Fixture.open("SampleTag");
        assertRefused(JposConst.JPOS_E_NOTCLAIMED, () -> service.clearInput());
        service.claim(1000);
        // Freezing before queueing keeps the event thread from delivering the signature first, so
        // clearInput still finds it in the queue.
        service.setFreezeEvents(true);
        SigCapData data = queueSignature(service);
        // These are set as if a signature had already been delivered, to show that clearInput also
        // empties them. The getters then return zero-length arrays, not null.
        service.m_RawData = data.m_byRawData;
        service.m_PointArray = data.m_PointArray;
        service.clearInput();
        assertEquals(0, service.getSigCapServiceEventQueue().size());
        assertEquals(0, service.getDataCount());
        assertEquals(0, service.getRawData().length);
        assertEquals(0, service.getPointArray().length);
    }

    @Test
    public void queuedDataEventIsHeldWhileFrozenOrWhileDataEventsAreOff() throws Exception
    {
        TopazSigCapService service = claim();
        service.setDataEventEnabled(true);
        // Data events are on but frozen, so the queued signature must stay in the queue.
        service.setFreezeEvents(true);
        queueSignature(service);
        assertNull("delivered while frozen", awaitDataEvent(600));
        service.setFreezeEvents(false);
        DataEvent event = awaitDataEvent(10000);
        assertNotNull("not delivered once thawed", event);
        assertEquals(JposConst.JPOS_SUCCESS, event.getStatus());
        // The count was raised once when the signature was queued, and delivery brought it back
        // down.
        assertEquals(0, service.getDataCount());
        // The event thread turns DataEventEnabled off as it fires each DataEvent.
        for (int i = 0; i < 50 && service.getDataEventEnabled(); i++)
        {
            Thread.sleep(100);
        }
        // With data events now off, the next signature is held until they are turned on again,
        // even though events are no longer frozen.
        assertFalse(service.getDataEventEnabled());
        queueSignature(service);
        assertNull("delivered while data events are off", awaitDataEvent(600));
        service.setDataEventEnabled(true);
        assertNotNull("not delivered once data events are on", awaitDataEvent(10000));
    }

    @Test
    public void queuedErrorReachesTheApplicationAsErrorEvent() throws Exception
    {
        TopazSigCapService service = claim();
        service.setDataEventEnabled(true);
        // Every field set here must reach the ErrorEvent unchanged, including the extended code 7
        // and the RETRY response.
        SigCapError error = new SigCapError();
        error.m_DeviceSigCapControl = m_Fixture.m_Source;
        error.m_ErrorCode = JposConst.JPOS_E_FAILURE;
        error.m_ErrorCodeExtended = 7;
        error.m_ErrorLocus = JposConst.JPOS_EL_INPUT;
        error.m_ErrorResponse = JposConst.JPOS_ER_RETRY;
        // An error is queued without raising DataCount, and it is delivered with data events on
        // and not frozen.
        service.getSigCapServiceEventQueue().addEvent(error);
        ErrorEvent event = m_Fixture.m_ErrorEvents.poll(10, TimeUnit.SECONDS);
        assertNotNull("no ErrorEvent", event);
        assertEquals(JposConst.JPOS_E_FAILURE, event.getErrorCode());
        assertEquals(7, event.getErrorCodeExtended());
        assertEquals(JposConst.JPOS_EL_INPUT, event.getErrorLocus());
        assertEquals(JposConst.JPOS_ER_RETRY, event.getErrorResponse());
    }
}
