/*
 * Checks that the factory answers with JPOS_E_NOSERVICE, not some other exception, for an entry
 * with no serviceClass property and for one whose serviceClass names an unrelated class.
 */
package com.rallelia.services.signature.Topaz;

import static com.rallelia.services.signature.Topaz.ServiceFixture.assertRefused;

import jpos.JposConst;
import jpos.config.JposEntry;
import jpos.config.simple.SimpleEntry;

import org.junit.Test;

public class TopazSigCapJposServiceInstanceFactoryTest
{
    @Test
    public void entryWithoutATopazServiceClassHasNoService() throws Exception
    {
        JposEntry withoutServiceClass = new SimpleEntry();
        JposEntry otherServiceClass = new SimpleEntry();
        otherServiceClass.addProperty("serviceClass", "java.lang.Object");
        for (JposEntry entry : new JposEntry[] { withoutServiceClass, otherServiceClass })
        {
            assertRefused(JposConst.JPOS_E_NOSERVICE,
                () -> new TopazSigCapJposServiceInstanceFactory().createInstance("SampleTag", entry));
        }
    }
}
