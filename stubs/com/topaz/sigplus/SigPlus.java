/*
 * Stand-in for SigPlus, the tablet driver of Topaz's SignatureGem pads, which no registry serves.
 * It drives no device and holds only the members that the service calls. The tablet's serial line
 * is a text file on this machine, named by setTabletComPort: each line appended to it while the
 * tablet is on, "x,y", is one pen touch in LCD coordinates, read whenever the service calls this
 * class. The LCD calls and tablet settings change nothing else; each prints one line naming the
 * call and its numbers, so that a run shows what the pad was told to display.
 */
package com.topaz.sigplus;

import java.awt.Component;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SigPlus extends Component
{
    private String              m_ComPort = null;
    private boolean             m_ComTest = false;
    private RandomAccessFile    m_Port = null;
    private String              m_PartialLine = "";
    private List<Point>         m_Ink = new ArrayList<Point>();
    private Map<Integer, Rectangle> m_HotSpots = new HashMap<Integer, Rectangle>();
    private Map<Integer, Integer>   m_Taps = new HashMap<Integer, Integer>();
    private Rectangle           m_SigWindow = null;

    public synchronized void setTabletModel(String model)
    {
        System.out.println("SigPlus setTabletModel(" + model + ")");
    }

    public synchronized void setTabletBaudRate(int baudRate)
    {
        System.out.println("SigPlus setTabletBaudRate(" + baudRate + ")");
    }

    public synchronized void setTabletComPort(String comPort)
    {
        m_ComPort = comPort;
    }

    public synchronized void setTabletComTest(boolean comTest)
    {
        m_ComTest = comTest;
    }

    /**
     * 1 opens the port, skipping what it already holds; 0 closes it. With the com test on, a
     * port that cannot be opened throws.
     */
    public synchronized void setTabletState(int state)
    {
        readPort();
        closePort();
        if (state != 1)
        {
            return;
        }
        try
        {
            m_Port = new RandomAccessFile(m_ComPort, "r");
            m_Port.seek(m_Port.length());
        }
        catch (IOException e)
        {
            if (m_ComTest)
            {
                throw new IllegalStateException("No tablet on " + m_ComPort, e);
            }
        }
    }

    public synchronized void setEnabled(boolean enabled)
    {
        readPort();
        super.setEnabled(enabled);
    }

    /**
     * The coords argument is ignored, and the rectangle is kept in the coordinates the touch lines
     * use. In SigPlus this argument selects whether the rectangle is in LCD or tablet coordinates.
     */
    public synchronized void keyPadAddHotSpot(int key, int coords, int x, int y, int width, int height)
    {
        readPort();
        m_HotSpots.put(key, new Rectangle(x, y, width, height));
    }

    public synchronized int keyPadQueryHotSpot(int key)
    {
        readPort();
        return m_Taps.getOrDefault(key, 0);
    }

    public synchronized void keyPadClearHotSpotList()
    {
        readPort();
        m_HotSpots.clear();
        m_Taps.clear();
    }

    public synchronized void keyPadSetSigWindow(int coords, int x, int y, int width, int height)
    {
        readPort();
        m_SigWindow = new Rectangle(x, y, width, height);
    }

    public synchronized void keyPadClearSigWindow(int coords)
    {
        readPort();
        m_SigWindow = null;
    }

    public synchronized void clearTablet()
    {
        readPort();
        m_Ink.clear();
        m_Taps.clear();
    }

    public synchronized TopazSigCapData getSignatureData()
    {
        readPort();
        TopazSigCapData data = new TopazSigCapData();
        data.m_PointArray = m_Ink.toArray(new Point[m_Ink.size()]);
        StringBuilder raw = new StringBuilder();
        for (Point point : m_Ink)
        {
            raw.append(point.x).append(',').append(point.y).append(';');
        }
        data.m_byRawData = raw.toString();
        return data;
    }

    public synchronized void lcdRefresh(int mode, int x, int y, int width, int height)
    {
        readPort();
        System.out.println("SigPlus lcdRefresh(" + mode + ", " + x + ", " + y + ", " + width + ", " + height + ")");
    }

    public synchronized void lcdSetWindow(int x, int y, int width, int height)
    {
        readPort();
        System.out.println("SigPlus lcdSetWindow(" + x + ", " + y + ", " + width + ", " + height + ")");
    }

    public synchronized void lcdWriteImage(int dest, int mode, int x, int y, int width, int height, Image image)
    {
        readPort();
        System.out.println("SigPlus lcdWriteImage(" + dest + ", " + mode + ", " + x + ", " + y + ", "
            + width + ", " + height + ")");
    }

    public synchronized void setLCDCaptureMode(int mode)
    {
        readPort();
        System.out.println("SigPlus setLCDCaptureMode(" + mode + ")");
    }

    /**
     * Reads the lines that have arrived on the port since the last call. A touch counts only while
     * this component is enabled: inside a hot spot it is a tap on it, otherwise it is ink when no
     * signature window is set or it lies inside the window.
     */
    private void readPort()
    {
        if (m_Port == null)
        {
            return;
        }
        try
        {
            byte[] arrived = new byte[(int)(m_Port.length() - m_Port.getFilePointer())];
            m_Port.readFully(arrived);
            String[] lines = (m_PartialLine + new String(arrived, "ISO-8859-1")).split("\n", -1);
            m_PartialLine = lines[lines.length - 1];
            for (int i = 0; i < lines.length - 1; i++)
            {
                String[] xy = lines[i].trim().split(",");
                try
                {
                    if (xy.length == 2 && isEnabled())
                    {
                        touch(new Point(Integer.parseInt(xy[0].trim()), Integer.parseInt(xy[1].trim())));
                    }
                }
                catch (NumberFormatException e)
                {
                    // Not a touch: the line is passed over.
                }
            }
        }
        catch (IOException e)
        {
            closePort();
        }
    }

    private void touch(Point point)
    {
        for (Map.Entry<Integer, Rectangle> hotSpot : m_HotSpots.entrySet())
        {
            if (hotSpot.getValue().contains(point))
            {
                m_Taps.put(hotSpot.getKey(), m_Taps.getOrDefault(hotSpot.getKey(), 0) + 1);
                return;
            }
        }
        if (m_SigWindow == null || m_SigWindow.contains(point))
        {
            m_Ink.add(point);
        }
    }

    private void closePort()
    {
        try
        {
            if (m_Port != null)
            {
                m_Port.close();
            }
        }
        catch (IOException e)
        {
        }
        m_Port = null;
        m_PartialLine = "";
    }
}
