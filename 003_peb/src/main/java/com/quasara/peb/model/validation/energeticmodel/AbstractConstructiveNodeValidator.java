/*
 * Validates constructive nodes and checks that a functional zone using detailed calculation
 * actually has constructive nodes. validate only acts when the node sits under a ProtectedVolume.
 * It adds errors to the given IErrors instead of throwing, and only when the relevant editors are
 * visible. validateConstructiveNodesPresence picks the V2 or pre-V2 check from a global flag and
 * reports a missing node by throwing ValidationException, which stops at the first failure. The
 * private constructor makes getInstance the only way to obtain the shared validator.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractConstructiveNode;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.services.ConstructiveNodeServices;
import com.quasara.peb.model.services.ConstructiveNodeV2Services;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.List;

public class AbstractConstructiveNodeValidator extends
		AbstractValidator<AbstractConstructiveNode> {

	
	/**
	 * Created eagerly when the class loads and shared by every caller of getInstance.
	 */
	private static AbstractConstructiveNodeValidator instance = new AbstractConstructiveNodeValidator();

	private AbstractConstructiveNodeValidator() {
	}
	
	@Override
	public void validate(AbstractConstructiveNode abstractConstructiveNode, IErrors errors) {
		
		// A node with no ProtectedVolume holder gets no errors at all.
		ProtectedVolume protectedVolume = abstractConstructiveNode.getOneContextHolder(ProtectedVolume.class);
		if (protectedVolume != null) {
			ConstructiveNodeServices service = new ConstructiveNodeServices(protectedVolume);
			// V2 nodes depend on their FunctionalZone's editor visibility; older nodes depend on
			// the ProtectedVolume's.
			if (abstractConstructiveNode.isV2()) {
				FunctionalZone fz = abstractConstructiveNode.getOneContextHolder(FunctionalZone.class);
				if (fz != null && fz.areConstructiveNodeEditorsVisible()) {
					// on valide la fiche
					ExtendedValidationUtils.validateElement(abstractConstructiveNode, errors);

					// On ajoute les erreurs " éléments vides".
					List<ValidationError> emptyFPValidationErrors = service.getValidationErrorsEmptyFP(abstractConstructiveNode);

					// The limit is 30 inclusive, so a 30-character name passes and a 31-character
					// one adds a tooLong error.
					if (abstractConstructiveNode.getName().length() > 30) {
						// The error is appended to the list from the service, so it is reported in
						// the same batch as the empty-element errors.
						emptyFPValidationErrors.add(
								new ValidationError(abstractConstructiveNode, "name",
										Messages.getError("validation.error.ConstructiveNode.name.tooLong", abstractConstructiveNode)));
					}

					errors.addValidationErrors(emptyFPValidationErrors);
				}
			} else {
				// Unlike the V2 branch, this branch has no name-length check.
				if (protectedVolume.areConstructiveNodeEditorsVisible()) {
					// on valide la fiche : on redupplique les controles sur la fiche
					ExtendedValidationUtils.validateElement(abstractConstructiveNode, errors);
		
					// On ajoute les erreurs " éléments vides".
					List<ValidationError> emptyFPValidationErrors = service.getValidationErrorsEmptyFP(abstractConstructiveNode);
					errors.addValidationErrors(emptyFPValidationErrors);
				}
			}
		}
		
	}
	
	public void validateConstructiveNodesPresence(FunctionalZone fz, ServiceOptions ... options) {
		// The route depends on the global V2 flag, not on anything stored in fz.
		if (ConstructiveNodeV2Services.isConstructiveNodeV2()) {
			validateConstructiveNodesPresenceAfterV2(fz, options);
		} else {
			validateConstructiveNodesPresenceBeforeV2(fz, options);
		}
	}
	
	private void validateConstructiveNodesPresenceBeforeV2(FunctionalZone fz, ServiceOptions ... options) {
		if (!ConstructiveNodeV2Services.isConstructiveNodeV2()) {
			ProtectedVolume protectedVolume = fz.getProtectedVolume();
			// Nothing is checked unless constructive nodes are marked applicable on the protected
			// volume.
			if (protectedVolume.getAttributeBooleanValue(ElementAttributes.CN_IS_APPLICABLE, options)) {
				//calcul de la valeur par défaut éventuelle
				ElementAttributes protectedVolumeCalculationType = protectedVolume.getAttribute(ElementAttributes.CN_CALCULATION_TYPE,
						ElementAttributes.class);
				// The zone's effective calculation type comes from the volume-level type together
				// with the zone, so a zone may differ from the volume default.
				ElementAttributes fzCalcType = protectedVolume.getService().resolveEffectiveCalculationType(protectedVolumeCalculationType,
						fz);
				// Only the detailed type requires a connected node; any other type passes. The
				// error is attached to the volume's CN_CALCULATION_TYPE attribute.
				if (fzCalcType == ElementAttributes.CN_CALCULATION_DETAILED) {
					// on vérifie que ce UP est connecté à au moins 1 élément de calcul détaillé
					if (!protectedVolume.getService().hasConstructiveNodeConnectedToFunctionalZone(fz)) {
						// on va signaler l'erreur au niveau de la métadonnée CN_CALCULATION_TYPE
						throw new ValidationException(new ValidationError(protectedVolume, ElementAttributes.CN_CALCULATION_TYPE,
								"validation.error.noNodesConnectedToUnit", fz));
					}
				}
			}
		}
	}

	private void validateConstructiveNodesPresenceAfterV2(FunctionalZone fz, ServiceOptions ... options) {
		// In V2, the calculation type is read through the zone itself rather than through the
		// protected volume.
		ElementAttributes calcType = ConstructiveNodeServices.getCalculationType(fz, options); 
		// Both conditions must hold to fail: a detailed zone with an empty node list throws, while
		// a non-detailed zone with no nodes passes.
		if (calcType == ElementAttributes.CN_CALCULATION_DETAILED && fz.getConstructiveNodesV2().getConstructiveNodes().isEmpty()) {
			// on remonte l'erreur
			throw new ValidationException(new ValidationError(fz.getConstructiveNodesV2(), ElementAttributes.CN_CALCULATION_TYPE,
					"validation.error.noNodesDefined", fz.getConstructiveNodesV2()));
		}
	}
	
	public static AbstractConstructiveNodeValidator getInstance() {
		return instance;
	}

}
