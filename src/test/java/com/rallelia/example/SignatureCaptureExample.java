/*
 * Captures one signature from the device named by the argument and prints its points and raw data.
 * The program opens, claims and enables the device, turns on data events and starts a capture. A
 * pad that can end a capture itself fires a DataEvent, which the main thread waits for. Otherwise
 * the program waits for Enter and then calls endCapture. dataOccurred runs on the event thread and
 * hands the event over through m_DataEvent, under this object's monitor.
 */
package com.rallelia.example;

import com.rallelia.comm.VendorJposEntryConst;

import java.awt.Point;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import jpos.JposException;
import jpos.SignatureCapture;
import jpos.events.DataEvent;
import jpos.events.DataListener;

/**
 * A short JavaPOS application: it captures one signature through jpos.SignatureCapture and prints
 * what comes back. Its argument is the logical name, SampleTag when none is given.
 */
public class SignatureCaptureExample implements DataListener
{
    private SignatureCapture    m_SignatureCapture = new SignatureCapture();
    /**
     * Written by dataOccurred on the event thread and read by the main thread. Both sides hold
     * this object's monitor, so the main thread sees the value once wait returns.
     */
    private DataEvent           m_DataEvent = null;

    public static void main(String[] args) throws IOException, InterruptedException
    {
        String logicalName = args.length > 0 ? args[0] : VendorJposEntryConst.DEFAULT_LOGICAL_NAME;
        try
        {
            new SignatureCaptureExample().capture(logicalName);
        }
        catch (JposException e)
        {
            System.out.println("JposException " + e.getErrorCode() + ": " + e.getMessage());
        }
    }

    /**
     * notifyAll wakes the wait loop in capture. The monitor is the same one the loop synchronizes
     * on, so the store cannot fall between the loop's null check and its wait.
     */
    public synchronized void dataOccurred(DataEvent event)
    {
        m_DataEvent = event;
        notifyAll();
    }

    private void capture(String logicalName) throws JposException, IOException, InterruptedException
    {
        m_SignatureCapture.open(logicalName);
        try
        {
            m_SignatureCapture.claim(1000);
            m_SignatureCapture.setDeviceEnabled(true);
            m_SignatureCapture.addDataListener(this);
            m_SignatureCapture.setDataEventEnabled(true);
            m_SignatureCapture.beginCapture("Please sign");
            // When this is true, the pad ends the capture itself, for example with an OK tap, and
            // a DataEvent follows. When it is false, the application has to call endCapture
            // itself.
            if (m_SignatureCapture.getCapUserTerminated())
            {
                System.out.println("Sign on the pad, then tap OK.");
                synchronized (this)
                {
                    // A loop rather than a single wait: the event may already be stored before the
                    // wait starts, and wait can also return spuriously.
                    while (m_DataEvent == null)
                    {
                        wait();
                    }
                }
                System.out.println("DataEvent status: " + m_DataEvent.getStatus());
            }
            else
            {
                System.out.println("Sign on the pad, then press Enter.");
                new BufferedReader(new InputStreamReader(System.in)).readLine();
                m_SignatureCapture.endCapture();
            }
            StringBuffer points = new StringBuffer();
            // The point array is read only after the capture has ended on either branch, so it
            // holds the finished signature.
            for (Point point : m_SignatureCapture.getPointArray())
            {
                points.append(" (").append(point.x).append(',').append(point.y).append(')');
            }
            System.out.println("PointArray:" + points);
            // new String(byte[]) decodes the raw data with the platform's default charset.
            System.out.println("RawData: " + new String(m_SignatureCapture.getRawData()));
        }
        finally
        {
            // Runs even when a step above throws, so the device opened above is closed on every
            // path.
            m_SignatureCapture.close();
        }
    }
}
