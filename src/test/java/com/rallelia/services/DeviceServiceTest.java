/*
 * Checks the order in which DeviceService tests its preconditions, using a service the fixture
 * opens from the SampleTag entry and closes after each test. Each call is made in a state that
 * fails one precondition, so the test shows which check comes first.
 */
package com.rallelia.services;

import static com.rallelia.services.signature.Topaz.ServiceFixture.assertRefused;

import com.rallelia.services.signature.Topaz.ServiceFixture;

import jpos.JposConst;
import jpos.JposException;

import org.junit.After;
import org.junit.Test;

/**
 * Rules of DeviceService, through the service as the factory creates it from SampleTag.
 */
public class DeviceServiceTest
{
    private ServiceFixture m_Fixture = new ServiceFixture();

    @After
    public void close() throws JposException
    {
        m_Fixture.close();
    }

    @Test
    public void checkHealthChecksClaimThenEnablementThenLevel() throws Exception
    {
        DeviceService service = m_Fixture.open("SampleTag");
        // The checks run in a fixed order. With no claim, the error is NOTCLAIMED. Once claimed
        // but disabled, it is DISABLED. Once enabled, the unknown level 99 gives ILLEGAL. Only
        // JPOS_CH_INTERNAL passes.
        assertRefused(JposConst.JPOS_E_NOTCLAIMED, () -> service.checkHealth(99));
        service.claim(1000);
        assertRefused(JposConst.JPOS_E_DISABLED, () -> service.checkHealth(99));
        service.setDeviceEnabled(true);
        assertRefused(JposConst.JPOS_E_ILLEGAL, () -> service.checkHealth(99));
        service.checkHealth(JposConst.JPOS_CH_INTERNAL);
    }

    @Test
    public void releaseAndEnablementNeedAClaim() throws Exception
    {
        DeviceService service = m_Fixture.open("SampleTag");
        assertRefused(JposConst.JPOS_E_NOTCLAIMED, () -> service.release());
        // Both true and false are refused while unclaimed. Even setting false on a device that is
        // already disabled fails on the claim check.
        for (boolean enabled : new boolean[] { true, false })
        {
            assertRefused(JposConst.JPOS_E_NOTCLAIMED, () -> service.setDeviceEnabled(enabled));
        }
    }
}
