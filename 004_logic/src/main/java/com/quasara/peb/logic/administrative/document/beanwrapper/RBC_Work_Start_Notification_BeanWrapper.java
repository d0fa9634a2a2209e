/*
 * Supplies data for a work-start notification: a one-element list of models built from the stored
 * document, and a bean wrapper over the project-level role acting as calculation author. The
 * author wrapper resolves the role indirectly, following an attribute on the AUTHOR_CALCU role to
 * pick another role.
 */
package com.quasara.peb.logic.administrative.document.beanwrapper;

import com.quasara.peb.logic.administrative.document.model.RBC_Work_Start_Notification.RBC_Work_Start_Notification;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.services.RolesService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.validation.framework.ExtendedBeanWrapperImpl;

import java.util.ArrayList;
import java.util.List;

public class RBC_Work_Start_Notification_BeanWrapper {
	
	private DocumentElements   documentElements; // we need the document 
	private Object   		   object;  
	
	public RBC_Work_Start_Notification_BeanWrapper (Object object)
	{
		this.object=object;
		// The raw object is kept whatever its type, but the document field is set only for a
		// DocumentElements argument; otherwise the model receives null.
		if(object instanceof DocumentElements)
			this.documentElements=(DocumentElements) object;
	}
	
	public List<RBC_Work_Start_Notification> getRbc_work_start_notificationList(){
		
		List<RBC_Work_Start_Notification> rbc_work_start_notificationList = new ArrayList<RBC_Work_Start_Notification>();
		rbc_work_start_notificationList.add(new RBC_Work_Start_Notification(this.documentElements));
		return rbc_work_start_notificationList;
	}
	
	
	public ExtendedBeanWrapperImpl getRBC_AUTHOR_CALCU_BeanWrapper() {
		Roles 	  RBC_AUTHOR_CALCU = RolesService.getInstance().getRolesByKeyFromProjectLevel("AUTHOR_CALCU");
		IElementAttributes  ROLES_RBC_AUTHOR_CALCU=(IElementAttributes) RBC_AUTHOR_CALCU.getAttributeValue(ElementAttributes.ROLES_RBC_AUTHOR_CALCU, ElementAttributes.class);
		
		// The attribute chooses which role is wrapped: ROLES_RBC_AUTHOR_CALCU_IS_CONSEILLER
		// selects CONSEILLER_PEB, ROLES_RBC_AUTHOR_CALCU_IS_ARCHITECTE selects ARCHITECTE_RB, and
		// any other value, including null, wraps the AUTHOR_CALCU role itself.
		if (ROLES_RBC_AUTHOR_CALCU==ElementAttributes.ROLES_RBC_AUTHOR_CALCU_IS_CONSEILLER) {
			Roles conseiller = RolesService.getInstance().getRolesByKeyFromProjectLevel("CONSEILLER_PEB");
			
			return new ExtendedBeanWrapperImpl(conseiller);
		}else if (ROLES_RBC_AUTHOR_CALCU==ElementAttributes.ROLES_RBC_AUTHOR_CALCU_IS_ARCHITECTE) {
			Roles ARCHITECTE_RB = RolesService.getInstance().getRolesByKeyFromProjectLevel("ARCHITECTE_RB");
			
			return new ExtendedBeanWrapperImpl(ARCHITECTE_RB);
		}else {
			return new ExtendedBeanWrapperImpl(RBC_AUTHOR_CALCU);
		}
		
		
		
	}
}
