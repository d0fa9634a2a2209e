package com.quasara.peb.model.validation.administrative;

import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.services.ParticipantService;
import com.quasara.peb.model.administrative.services.RolesService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.RolesContainer;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

public class DocumentRolesValidator extends AbstractValidator<RolesContainer> {

    protected List<String> keys = new ArrayList<String>();

    /**
     * This validator checks that every role of the RolesContainer whose key is one of the sent keys
     * has at least one participant.
     * 
     * @param keys
     */
    public DocumentRolesValidator(String ... keys) {
        // A null argument leaves the list empty, so no role is mandatory. Duplicate keys are kept.
        if (keys != null)
            for (String key : keys)
            {this.keys.add(key);}

    }

    @Override
    public boolean supports(Class clazz) {
        return RolesContainer.class.isAssignableFrom(clazz);
    }

    @Override
    public void validate(RolesContainer rolesContainer, IErrors errors) {

		// VL common areas with fine distribution skip every role check, including the declarant
		// check below.
		if (rolesContainer instanceof FunctionalZone && ((FunctionalZone) rolesContainer).isVL()
				&& ((FunctionalZone) rolesContainer).isCommonAreaWithFineDistribution()) {
			return;
		}
		List<String> mandatoryKeys = new ArrayList<String>(this.keys);
		// remove architect from mandatory roles when values of shared architect field is true
		if (rolesContainer instanceof AbstractElement) {
			AbstractElement app = (AbstractElement) rolesContainer;
			if (app.isVL() && app.getAttributeValue(ElementAttributes.DOC_RW_ARCHI_RESP_SAME_PERSON, Boolean.class)
					.booleanValue()) {
				// This removes ARCHITECTE from a copy of the list, so only this call is affected.
				mandatoryKeys.remove("ARCHITECTE");
			}
		}

        //To check mandatory roles
        Boolean declarantPresent = false;
		for (Roles roles : rolesContainer.getRolesList()) {
			// A role passes if it belongs to a common area with fine distribution, is not
			// mandatory, or has participants. Only roles that pass are searched for a VL PEB
			// declarant.
			if ((roles.getFunctionalZone() != null && roles.getFunctionalZone().isCommonAreaWithFineDistribution())
					|| !mandatoryKeys.contains(roles.getKey()) || !isRolesHasError(roles)) {
				if (roles.isVL() && rolesContainer instanceof AbstractElement) {
					for(Participant p : ParticipantService.getInstance().getGuiUsedParticipantList(roles, (AbstractElement) rolesContainer)) {
						if (!declarantPresent  && ParticipantService.isVLDeclarantPEB(p)) declarantPresent=true;
					}

				}
			}
            else {
                // The error is tagged DEFAULT and RW_INITIAL_STAGE so that hasError counts it both
                // in the normal mode and at the RW initial stage.
                errors.extendedRejectValue("rolesList", "missing", Messages.getAttribLabel(RolesService.getInstance().getKeyForGUI(roles)) +
                        " " + Messages.getError("validation.error.common.miss"), rolesContainer, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
			}
        }

		// This rule follows the project's region, not the container's. One declarant in any of the
		// container's roles is enough.
		if (EnergyStructureModel.getInstance().getProject().isVL() && !declarantPresent ) {
			errors.extendedRejectValue("rolesList", "missing", Messages.getAttribLabel("DECLARANT_PEB_VL") +
					" " + Messages.getError("validation.error.common.miss"), rolesContainer);
		}
	  }

    
    /**
     * When the roles is not valid, return true, otherwise return false.
     * @param roles
     * @return true whether roles is not valid.
     */
    protected boolean isRolesHasError(Roles roles) {
        // A role is in error when its participant list is empty or RolesService finds no
        // participants for it.
        return roles.getParticipantList().isEmpty()
                || !RolesService.getInstance().doesRoleHaveParticipants(roles);
    }

}
