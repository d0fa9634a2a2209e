/*
 * Checks the simplified RBC PEB declaration. It runs the common checks, then the project and,
 * where present, building address, the start-of-work date and duration, and the declarant roles,
 * where the architect role is added for PU projects. It also checks the IBGE derogation
 * attachment, building and zone surfaces, the descriptive note, per-zone renovation and
 * ventilation answers, the building and zone RBC checks, annexes, and the images of the first
 * subdivision's zones. Each path is resolved from Container.getTop(), the
 * RBC_Declaration_PEB_Simple facade built from the DocumentElements.
 */
package com.quasara.peb.logic.administrative.document.validation;

import com.quasara.peb.logic.administrative.document.model.RBC_Declaration_PEB_Simple.RBC_Declaration_PEB_Simple;
import com.quasara.peb.logic.administrative.document.model.common.FZExigenceResult;
import com.quasara.peb.logic.administrative.document.model.common.Subdivision_BuidingInfo;
import com.quasara.peb.logic.administrative.document.service.RBC_Document_Service;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.services.AbstractElementInfoCheckService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.administrative.AnnexesValidator;
import com.quasara.peb.model.validation.administrative.DocumentRolesValidator;
import com.quasara.peb.model.validation.administrative.ParticipantValidator;
import com.quasara.peb.model.validation.framework.AbstractContainer;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.framework.IValidator;
import com.quasara.peb.model.validation.project.AddressValidator;

public class RBC_Declaration_PEB_SimpleValidator extends AbstractDocumentValidator {


	public void validate( AbstractContainer target, IErrors errors )
	{
		commonValidation();
		Project project = EnergyStructureModel.getInstance().getProject();
		project.getProjectInformation();
		RBC_Declaration_PEB_Simple facade = ( ( Container ) container ).getTop();

		validate("top.project.projectInformation.address", new IValidator[]{new AddressValidator()});

		// A separate building address is only validated when the document service says the
		// building has its own address.
		if (RBC_Document_Service.getInstance().isBuildingHasSpecificAddress(facade.getBuilding())) {
			validate("top.building.buildingAddress", new IValidator[]{new AddressValidator()});
		}

		validate("top", new IValidator[]{ new DocAttrValidator( ElementAttributes.DOC_ELEM_RBC_NOTIF_START_WORK_START_DATE ) } );
		validate("top", new IValidator[]{ new DocAttrValidator( ElementAttributes.DOC_ELEM_RBC_NOTIF_START_WORK_DURATION) } );


		// The architect role is only required for a PU project
		if ( RBC_Document_Service.getInstance().isProjectPU() )
		{
			// Participants are validated only when the required roles check passes.
			if(validate("top", new IValidator[]{ new DocumentRolesValidator("DECLARANT_PEB", "ARCHITECTE_CHARGE_WORK") }))
			{
				validate("top.rolesList[].participantList[]", new IValidator[]{ new ParticipantValidator() });
			}
		}
		else
		{
			if(validate("top", new IValidator[]{ new DocumentRolesValidator("DECLARANT_PEB") }))
			{
				validate("top.rolesList[].participantList[]", new IValidator[]{ new ParticipantValidator() });
			}
		}

		// The derogation attachment is required when RL/RS is present and the IBGE derogation flag
		// reported by AbstractElementInfoCheckService is set.
		if (facade.getRbc_Document_Service().getIsRLRSPresent()  && AbstractElementInfoCheckService.getInstance().isDEROGATION_IBGE_PRESENT()  ) {
			validate( "top.project.projectInformation.derogationIbgeHolder.attachment", new IValidator[]{} );
		}
		validate("top.subdivision_buidingInfos[].building", new IValidator[]{	new DocBuildingSurfaceValidator() } );
		validate("top.subdivision_buidingInfos[].functionalZones[]", new IValidator[]{	new DocFZSurfaceValidator() } );
		validate("top", new IValidator[]{ new DocAttrValidator( ElementAttributes.DOC_ELEM_RBC_DEC_SIMP_NOTE_DESCRIPTIVE) } );
		

		validate("top.functionalZones[].DOC_ELEM_FZ_ADMIN_RS_EXIGENCE_RU_OK", new IValidator[]{ } );
		validate("top.functionalZones[].DOC_ELEM_FZ_ADMIN_DEROGATION_FOR_EXIG_RU", new IValidator[]{  } );

		validateExigence( "top.functionalZones[]", new Exigence[]{ Exigence.U_R_VALUE } );

		// i tracks fz's position in getFunctionalZones so that the indexed paths point at the same
		// zone; for example, the third zone is addressed as "top.functionalZones[2]".
		int i = 0;
		for (FunctionalZone fz : facade.getFunctionalZones()) {

			// null means the question was not asked or not answered; the condition below treats
			// both the same as false.
			Boolean exVentil = null;
			Boolean affChange = null;
			if (AbstractElementUtil.isNewFrameQuestionNeeded(fz))
			{
				validate("top.functionalZones[" + i + "].SPACES_WITH_NEW_FRAME_RB"	, new IValidator[]{ } );
				exVentil = fz.getAttributeValue( ElementAttributes.SPACES_WITH_NEW_FRAME_RB, Boolean.class );
			}
			if (AbstractElementUtil.isAffectationChangeQuestionNeeded(fz))
			{
				validate("top.functionalZones[" + i + "].AFFECTATION_CHANGE_RB"	, new IValidator[]{ } );
				affChange = fz.getAttributeValue( ElementAttributes.AFFECTATION_CHANGE_RB, Boolean.class );
			}

			// Ventilation requirements apply to new frames or a change of affectation
			if ( (exVentil != null && exVentil) || (affChange != null && affChange) )
			{
				validate("top.functionalZones[" + i + "].DOC_ELEM_FZ_ADMIN_DEROGATION_FOR_EXIG_VENTILATION",new IValidator[]{});
				validate("top.functionalZones[" + i + "].DOC_RBC_VENTILATION_EXIGENCE_MATERIEL",new IValidator[]{});
				// Residential zones must answer the intensive ventilation question; other zones
				// must answer the regulation question instead.
				if (fz.isResidential()) {
					validate("top.functionalZones[" + i + "].DOC_RBC_VENTILATION_EXIGENCE_VENT_INTENSIVE",new IValidator[]{});
				} else {
					validate("top.functionalZones[" + i + "].DOC_RBC_VENTILATION_EXIGENCE_REGULATION",new IValidator[]{});
				} 
				validateExigence( "top.functionalZones[" + i + "]", new Exigence[]{ Exigence.VENTILATION } );
			}
			i++;
		}

		validate("top.subdivision_buidingInfos[].building", new IValidator[]{ new DocRBCBuildingValidator() } );
		validate("top.subdivision_buidingInfos[].functionalZones[]", new IValidator[]{ new DocRBCFunctionalZoneValidator() } );

		validate( "top.documentElements.annexes[]", new IValidator[]{ new AnnexesValidator() } );

		// Only the first subdivision's exigence list is scanned, and each zone in it that is not
		// RS needs imageData; RL zones are not exempted here, unlike in the full declaration.
		for (FZExigenceResult fzExigenceResult : facade.getSubdivision_buidingInfos().get(0).getExigenceList()) {
			if (!fzExigenceResult.getFunctionalZone().isRS_RBC())
				rejectIfEmpty(fzExigenceResult.getFunctionalZone(), "imageData");
		}

	}

	/**
	 * Factory that gives the base validator a container wrapping a fresh simplified-declaration
	 * facade.
	 */
	protected AbstractContainer getContainer(DocumentElements elements) {
		return new Container(elements);
	}

	/**
	 * Root object for the path expressions: "top" in every path refers to getTop().
	 */
	public class Container extends AbstractContainer {

		RBC_Declaration_PEB_Simple rbc_declaration_peb;

		public Container(DocumentElements documentElements) {
			rbc_declaration_peb = new RBC_Declaration_PEB_Simple(documentElements);
		}

		public RBC_Declaration_PEB_Simple getTop() {
			return rbc_declaration_peb;
		}
	}
}
