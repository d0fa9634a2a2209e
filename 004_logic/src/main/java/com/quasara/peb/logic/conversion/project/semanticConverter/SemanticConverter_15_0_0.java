/*
 * Converts sub-municipality references to their municipality: executeOnce hands each Participant
 * and each Address to the DeelgemeenteToGemeenteConversion singleton, and afterExecute runs the
 * project database conversion limited to the Participant class. Both singletons are fetched when
 * the converter is created and are exposed through getters.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.model.administrative.services.ParticipantService;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.ref.administrative.DeelgemeenteToGemeenteConversion;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SemanticConverter_15_0_0 extends SemanticConverter
{
	
	private static final Logger log = LogManager.getLogger(SemanticConverter_15_0_0.class);
	
	private ParticipantService participantService = ParticipantService.getInstance();
	private DeelgemeenteToGemeenteConversion deelgemeenteConverter = DeelgemeenteToGemeenteConversion.getInstance();
	
	@Override
	public Object executeOnce(IContextHolder element, Object... params)
	{
		if (element instanceof Participant)
		{
			Participant participant = (Participant) element;
			deelgemeenteConverter.convert(participant);
		}
		
		if(element instanceof Address)
		{
			Address address = (Address) element;
			deelgemeenteConverter.convert(address);
		}
		return null;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void afterExecute()
	{
		log.info("executing project db conversion");
		// Only Participant is listed, so the database conversion leaves other stored classes
		// alone.
		executeProjectDBConversion(List.of(Participant.class));
	}
	
	/**
	 * Exposes the service fetched at construction; executeOnce itself does not use it.
	 */
	public ParticipantService getParticipantService()
	{
		return participantService;
	}
	
	public DeelgemeenteToGemeenteConversion getDeelgemeenteConverter()
	{
		return deelgemeenteConverter;
	}
	
}
