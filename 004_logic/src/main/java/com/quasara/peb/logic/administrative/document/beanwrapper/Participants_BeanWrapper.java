/*
 * Builds a bean wrapper over a temporary Roles holding the participants shown for a document's
 * element, using the first roles entry of the current project as the source list.
 */
package com.quasara.peb.logic.administrative.document.beanwrapper;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.services.ParticipantService;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.validation.framework.ExtendedBeanWrapperImpl;

public class Participants_BeanWrapper 
{
	private Object object; 
	
	public  Participants_BeanWrapper(Object object)
	{
		 this.object=object;
	}
	
	public ExtendedBeanWrapperImpl getParticipantsInfo()
	{
		Roles					  rolesTmp   		= null;
		ExtendedBeanWrapperImpl   wrapperTmp 		= null;
		DocumentElements 		  documentElements  = (DocumentElements)object;
		// Assumes the project has at least one roles entry; get(0) on an empty list throws
		// IndexOutOfBoundsException.
		Roles 					  roles				= EnergyStructureModel.getInstance().getProject().getRolesList().get(0);
				
		rolesTmp=new Roles();
		
		rolesTmp.setParticipantList(ParticipantService.getInstance().getGuiUsedParticipantList(roles,documentElements.getAbstractElement()));
		// With no participants, one blank Participant is added, so the wrapper exposes one empty
		// entry rather than none.
		if (rolesTmp.getParticipantList().size() < 1)
		{
			Participant participant = new Participant();
			rolesTmp.getParticipantList().add(participant);
			wrapperTmp=new ExtendedBeanWrapperImpl(rolesTmp);
		}
		else
			wrapperTmp=new ExtendedBeanWrapperImpl(rolesTmp);
				
		return wrapperTmp;
	}
}
