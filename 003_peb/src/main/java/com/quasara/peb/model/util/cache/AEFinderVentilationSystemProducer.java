/*
 * Returns the ventilation system producers registered at project level, as one AEFinder
 * implementation. supports answers true only for Project and only while VersionDependantValues
 * reports the 2017 systems mode; rejects matches against an empty array and so answers false.
 * getList reads the project's producers node filtered by VentilationSystemProducer and returns
 * null for any other element, so callers that pass other elements must check the result.
 */
package com.quasara.peb.model.util.cache;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The Class AEFinderVentilationSystemProducer.
 */
public class AEFinderVentilationSystemProducer extends
		AEFinder {

	/**
	 * Only Project is listed, which matches the single branch of getList that returns producers.
	 */
	protected Class[] supportedClasses = {
		    Project.class};
			

	protected Class[] rejectedClasses = {}; 

	/** The log. */
	protected static Logger log = LogManager
			.getLogger(AEFinderVentilationSystemProducer.class);

	/**
	 * Instantiates a new AE finder ventilation system producer.
	 * 
	 * 
	 */
	public AEFinderVentilationSystemProducer() {
		super();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.quasara.peb.model.util.cache.AEFinder#supports(java.lang.Class)
	 */
	@Override
	public boolean supports(Class clazz) {
		// Outside the 2017 systems mode no class is supported, whatever the arrays hold.
		if (VersionDependantValues.getInstance().isSystems2017())
		{
			return Arrays.asList(supportedClasses).contains(clazz);
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.quasara.peb.model.util.cache.AEFinder#rejects(java.lang.Class)
	 */
	@Override
	public boolean rejects(Class clazz) {
		return Arrays.asList(rejectedClasses).contains(clazz);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.quasara.peb.model.util.cache.AEFinder#getList(com.quasara.peb.model.composite.IContextHolder)
	 */
	@Override
	public List<VentilationSystemProducer> getList(IContextHolder element) {
		
		if (element instanceof Project)
		{
			return ((Project) element).getProjectTechnicalEquipmentsNode().getProjectProducers().getProducers(VentilationSystemProducer.class);
		}
		else {
			return null;
		}
	}

}
