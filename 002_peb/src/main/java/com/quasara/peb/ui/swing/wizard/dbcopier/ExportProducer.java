/*
 * Ends the database copy wizard. finish logs the collected wizard data and returns a Result whose
 * start runs the inherited work and then restores the library context that was current when this
 * producer was built. cancel restores that context at once and accepts. Both paths leave the
 * services in the library context the wizard opened with, whatever the pages switched to in
 * between.
 */
package com.quasara.peb.ui.swing.wizard.dbcopier;

import com.quasara.peb.model.services.DatabaseServices;

import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.netbeans.spi.wizard.ResultProgressHandle;
import org.netbeans.spi.wizard.WizardException;
import org.netbeans.spi.wizard.WizardPage;

/**
 * The Class ExportProducer.
 */
public class ExportProducer implements WizardPage.WizardResultProducer {

    private static final Logger log = LogManager.getLogger(ExportProducer.class);

    /**
     * The library shown when the wizard opened. The pages list one library and the result saves into
     * the other, each switching the library context; the wizard's end switches back to this one.
     */
    private final boolean projectLibraryContext = DatabaseServices.getInstance().isProjectLibraryContext();

    /**
     * Instantiates a new export producer.
     */
    public ExportProducer() {
	// no action required
    }

    /**
     * Finish.
     * 
     * @param wizardData
     *            the wizard data
     * @return the object
     * @throws WizardException
     *             the wizard exception
     * @see org.netbeans.spi.wizard.WizardPage.WizardResultProducer#finish(java.util.Map)
     */
    @SuppressWarnings("rawtypes")
    public Object finish(Map wizardData) throws WizardException {
	// Nothing is copied here. The returned Result does the work in start.
	log.info("finish called");
	// The check avoids formatting the whole map unless debug logging is on.
	if (log.isDebugEnabled()) {
	    log.debug(wizardData);
	}

	// An anonymous subclass is used so that the restore runs after the result's work. A switch
	// made here in finish would happen before start had run anything.
	return new Result() {
	    @Override
	    public void start(Map settings, ResultProgressHandle progress) {
		try {
		    // The restore sits in finally so it still runs when the inherited start throws. A
		    // failed run therefore does not leave the other library active.
		    super.start(settings, progress);
		} finally {
		    DatabaseServices.getInstance().switchLibraryContext(projectLibraryContext);
		}
	    }
	};
    }

    /**
     * Cancel.
     * 
     * @param settings
     *            the settings
     * @return true, if successful
     * @see org.netbeans.spi.wizard.WizardPage.WizardResultProducer#cancel(java.util.Map)
     */
    @SuppressWarnings("rawtypes")
    public boolean cancel(Map settings) {
	log.info("cancel called");
	if (log.isDebugEnabled()) {
	    log.debug(settings);
	}
	// Cancel is always allowed, since nothing is written before finish.
	DatabaseServices.getInstance().switchLibraryContext(projectLibraryContext);
	return true;
    }

}
