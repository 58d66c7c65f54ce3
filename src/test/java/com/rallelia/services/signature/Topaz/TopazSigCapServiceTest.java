/*
 * Checks two rules of TopazSigCapService on a service that ServiceFixture opens from SampleTag.
 */
package com.rallelia.services.signature.Topaz;

import static com.rallelia.services.signature.Topaz.ServiceFixture.assertRefused;
import static org.junit.Assert.assertFalse;

import jpos.JposConst;
import jpos.JposException;

import org.junit.After;
import org.junit.Test;

/**
 * Rules of TopazSigCapService, through the service as the factory creates it from SampleTag.
 */
public class TopazSigCapServiceTest
{
    private ServiceFixture m_Fixture = new ServiceFixture();

    @After
    public void close() throws JposException
    {
        m_Fixture.close();
    }

    @Test
    public void realTimeDataCannotBeEnabled() throws Exception
    {
        TopazSigCapService service = m_Fixture.open("SampleTag");
        // true is refused with ILLEGAL, while false is accepted and reads back false; no claim is
        // needed for either.
        assertRefused(JposConst.JPOS_E_ILLEGAL, () -> service.setRealTimeDataEnabled(true));
        service.setRealTimeDataEnabled(false);
        assertFalse(service.getRealTimeDataEnabled());
    }

    @Test(expected = StringIndexOutOfBoundsException.class)
    public void drawingNeedsFourNumbersBeforeTheFile() throws Exception
    {
        TopazSigCapService service = m_Fixture.open("SampleTag");
        service.claim(1000);
        // Only three numbers come before the file name. The parse then fails with
        // StringIndexOutOfBoundsException, which reaches the caller instead of a JposException.
        service.directIO(0, new int[0], "1,2,184,res/OK1x5.jpg");
    }
}
