/*
 * Tests the text parsing of TopazDeviceElement: getValue on key=value text, parseModel on one
 * model's settings line, and GetModel lookups in res/Config.ini. The last test appends a bad model
 * line to the real file and writes the shipped bytes back in a finally block.
 */
package com.rallelia.services.signature.Topaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

public class TopazDeviceElementTest
{
    private TopazDeviceElement m_Element = new TopazDeviceElement();

    @Test
    public void getValueTakesTheTextAfterTheLastKeyNotAtTheStart()
    {
        // A key at index 0 is not found and gives null. Quotes around a value are removed. When
        // the key appears twice, the value after the last one wins.
        assertNull(m_Element.getValue("SigFile=res/a.jpg", "SigFile"));
        assertEquals("res/a.jpg", m_Element.getValue(" SigFile=\"res/a.jpg\"", "SigFile"));
        assertEquals("B", m_Element.getValue(" DeviceName=A DeviceName=B", "DeviceName"));
    }

    @Test
    public void parseModelMatchesKeysInItsFixedOrder()
    {
        // The keys come out of order, yet each lands in its own getter. A key that is absent
        // leaves 0.
        TopazDeviceElement device = m_Element.parseModel("Pad", " OKHotSpotXPos=5, OKXPos=7, SetInkXPos=9");
        assertEquals(7, device.getOKXPos());
        assertEquals(5, device.getOKHotSpotXPos());
        assertEquals(9, device.getSetInkXPos());
        assertEquals(0, device.getSigXPos());
    }

    @Test(expected = NumberFormatException.class)
    public void parseModelReadsAnEarlierKeyInsideAValue()
    {
        // "HasLCD" inside the description value is matched as a key, and its text "pad" fails to
        // parse as a number.
        m_Element.parseModel("Pad", " DeviceDescription=HasLCD pad");
    }

    @Test
    public void getModelMatchesTheNameIgnoringCase() throws Exception
    {
        assertEquals("LCD1X5-B (Serial)", m_Element.GetModel("lcd1x5-b (serial)").getModelName());
        assertNull(m_Element.GetModel("SignatureGem9X9 Serial"));
        Path config = Paths.get("res", "Config.ini");
        byte[] shipped = Files.readAllBytes(config);
        try
        {
            // ISO-8859-1 maps every byte to one character and back, so the file round-trips
            // unchanged. The appended model's HasLCD value "one" does not parse, and GetModel
            // returns null rather than throwing.
            Files.write(config, (new String(shipped, "ISO-8859-1") + "Bad\\ Pad = \\ HasLCD=one\n").getBytes("ISO-8859-1"));
            assertNull(m_Element.GetModel("Bad Pad"));
        }
        finally
        {
            Files.write(config, shipped);
        }
    }
}
