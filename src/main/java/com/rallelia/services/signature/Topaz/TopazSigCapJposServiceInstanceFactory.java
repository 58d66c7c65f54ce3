package com.rallelia.services.signature.Topaz;

import java.lang.reflect.Constructor;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;

/**
 * A JposServiceInstanceFactory for the TopazSigCapService.
 */
public final class TopazSigCapJposServiceInstanceFactory implements JposServiceInstanceFactory {
    /**
     * Empty constructor for TopazSigCapJposServiceInstanceFactory
     */
    public TopazSigCapJposServiceInstanceFactory() {
    }

    /**
     * Creates the service instance named by the 'serviceClass' property of the entry.
     *
     * @param logicalName String
     * @param jposEntry   JposEntry
     * @return JposServiceInstance
     * @throws JposException if the property is missing or the instance cannot be created
     */
    public JposServiceInstance createInstance(String logicalName, JposEntry jposEntry) throws JposException {
        String serviceClassName;
        Class serviceClass;
        Class constructorClasses[];
        Object constructorValues[];
        Constructor serviceConstructor;
        JposServiceInstance jposServiceInstance = null;
        // Check to make sure ServiceClass property is present.
        if (!jposEntry.hasPropertyWithName("serviceClass")) {
            // The property is checked up front so a missing entry fails with its own message
            // instead of the generic one below.
            throw new JposException(JposConst.JPOS_E_NOSERVICE, "The JposEntry does not contain the 'serviceClass' property");
        }
        try {
            // Retrieve the service class name.
            serviceClassName = (String)jposEntry.getPropertyValue("serviceClass");
            // Create a service instance.
            serviceClass = Class.forName(serviceClassName);
            // An empty parameter list selects the public no-argument constructor, so the named
            // class must declare one.
            constructorClasses = new Class[0];
            constructorValues = new Object[0];
            serviceConstructor = serviceClass.getConstructor(constructorClasses);
            // Obtain a TopazSigCapService service instance.
            jposServiceInstance = (JposServiceInstance)serviceConstructor.newInstance(constructorValues);
            // Cast the jposServiceInstance.
            ((TopazSigCapService)jposServiceInstance).setJposEntry(jposEntry);
        }
        catch (Exception e) {
            // Every failure is reported as JPOS_E_NOSERVICE: unknown class, no public no-arg
            // constructor, or a class that is not a TopazSigCapService, which fails the cast
            // above.
            throw new JposException(JposConst.JPOS_E_NOSERVICE,
                "Could not create the service instance!", e);
        }
        return jposServiceInstance;
    }
}
