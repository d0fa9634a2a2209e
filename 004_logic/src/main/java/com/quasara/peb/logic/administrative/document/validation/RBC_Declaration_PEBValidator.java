/*
 * Checks an RBC PEB declaration document against the rules of its regulation period. validate
 * first requires the permit request date, then picks the before-2015 or 2015-and-later rule set
 * from VersionDependantValues. Both rule sets run commonValidation and validateAlways, which
 * covers addresses, building and zone names, roles, participants, zone images and annexes, before
 * their own date, surface, exigence, counter and heating-reception checks. Each path such as
 * "top.subdivision_buidingInfos[].building" is resolved from Container.getTop(), the
 * RBC_Declaration_PEB facade built from the DocumentElements. The facade field is set by validate
 * and read by the period-specific methods, so those methods depend on validate having run first.
 */
package com.quasara.peb.logic.administrative.document.validation;

import com.quasara.peb.logic.administrative.document.model.RBC_Declaration_PEB.RBC_Declaration_PEB;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems2017.receptionheatingsystem.ReceptionHeatingSystemService;
import com.quasara.peb.model.exigences.ExigenceElement;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.ref.PermisRequestDateUtil;
import com.quasara.peb.model.services.AttachmentServices;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.administrative.AnnexesValidator;
import com.quasara.peb.model.validation.administrative.DocumentRolesValidator;
import com.quasara.peb.model.validation.administrative.ParticipantValidator;
import com.quasara.peb.model.validation.administrative.ReceptionHeatingSystemValidator;
import com.quasara.peb.model.validation.energeticmodel.OutsidePEBEntityValidator;
import com.quasara.peb.model.validation.framework.AbstractContainer;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.framework.IValidator;
import com.quasara.peb.model.validation.project.AddressValidator;
import com.quasara.peb.model.validation.project.RbcBuildingsNameValidator;
import com.quasara.peb.model.validation.project.RbcFZNameValidator;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RBC_Declaration_PEBValidator extends AbstractDocumentValidator {

	/**
	 * Holds the declaration facade for the current run; it is assigned at the start of validate
	 * and read by validateBefore2015 and validateAfterOrEqual2015.
	 */
	private RBC_Declaration_PEB facade;


	public void validate( AbstractContainer target, IErrors errors )
	{

		// Reads the facade from the inherited container rather than from the target argument; the
		// cast holds because getContainer always builds this class's Container.
		facade = ( ( Container ) container ).getTop();
		// The permit request date is required whatever the regulation period, because it is
		// checked before the branch below.
		rejectIfEmpty( facade.getProject().getProjectInformation() , ElementAttributes.PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RBC, ErrorType.DEFAULT );

		// Exactly one rule set runs per call; the flag comes from the global
		// VersionDependantValues singleton, not from the document.
		if ( VersionDependantValues.getInstance().isRegulationRBCBefore2015() )
		{
			validateBefore2015();
		}
		else
		{
			validateAfterOrEqual2015();
		}
	}



	/**
	 * Before-2015 rules: the shared checks first, then required end-of-work and reception dates,
	 * the optional IBGE derogation attachment, building construction type, building and zone
	 * surfaces, exigences and the heating reception chain.
	 */
	private void validateBefore2015() {
		commonValidation();
		validateAlways();

		Project project = EnergyStructureModel.getInstance().getProject();
		ProjectInformation projectInfo = project.getProjectInformation();

		validate( "top", new IValidator[]{ new DocAttrValidator( ElementAttributes.DOC_ELEM_RBC_DEC_PEB_END_WORK_DATE ) } );
		validate( "top", new IValidator[]{ new DocAttrValidator( ElementAttributes.DOC_ELEM_RBC_DEC_PEB_RECEPTION_DATE ) } );

		// The derogation attachment is only demanded when the document service reports RL/RS
		// present, the building is RS or RL, and the IBGE flag is explicitly true; a null flag
		// counts as false.
		if (facade.getRbc_Document_Service().getIsRLRSPresent()  && (  facade.getBuilding().isRS_RBC() ||  facade.getBuilding().isRL_RBC() ) ) {
			 Boolean isIBGEPresent = projectInfo.getAttributeValue( ElementAttributes.PROJECTINFO_RBC_DEROGATION_IBGE_PRESENT, Boolean.class );
			if ( isIBGEPresent != null && isIBGEPresent )
			{
				validate( "top.project.projectInformation.derogationIbgeHolder.attachment", new IValidator[]{} );
			}
		}

		validate("top.subdivision_buidingInfos[].building.CONSTRUCTION_TYPE_RB", new IValidator[]{ } );
		validate("top.subdivision_buidingInfos[].building", new IValidator[]{ new DocBuildingSurfaceValidator() } );
		validate("top.subdivision_buidingInfos[].functionalZones[]", new IValidator[]{	new DocFZSurfaceValidator() } );
		// Applies the same exigence checks to every functional zone of every subdivision, in two
		// groups: the performance levels here and the solar, electricity and gas counters below.
		validateExigence("top.subdivision_buidingInfos[].functionalZones[]", new Exigence[]
		{ Exigence.E_LEVEL,
		Exigence.K_LEVEL,
		Exigence.U_R_VALUE,
		Exigence.VENTILATION,
		Exigence.OVERHEATING
		} );

		validateExigence("top.subdivision_buidingInfos[].functionalZones[]", new Exigence[]
		{
				Exigence.COUNTER_SOLAR, Exigence.COUNTER_ELECTRICAL_CONSO, Exigence.COUNTER_GAZ_CONSO
		} );

		// Heating reception answers form a chain: "needed" is always required for zones where
		// TECHNICAL_SYSTEMS applies, "present" only when needed is true, and "conforme" only when
		// present is true.
		for(FunctionalZone fz : facade.getFunctionalZones())
		{
			if(fz.isExigenceApplicable(Exigence.TECHNICAL_SYSTEMS))
			{
				ExigenceElement exigenceElement = fz.getExigenceElement();
				rejectIfEmpty( exigenceElement, ElementAttributes.EX_TECH_HEATING_RECEPTION_NEEDED);
				if(exigenceElement.getAttributeBooleanValue( ElementAttributes.EX_TECH_HEATING_RECEPTION_NEEDED ))
				{
					rejectIfEmpty( exigenceElement, ElementAttributes.EX_TECH_HEATING_RECEPTION_PRESENT);
					if(exigenceElement.getAttributeBooleanValue(ElementAttributes.EX_TECH_HEATING_RECEPTION_PRESENT))
					{
						rejectIfEmpty( exigenceElement, ElementAttributes.EX_TECH_HEATING_RECEPTION_CONFORME);
					}
				}
			}
		}
	}


	/**
	 * 2015-and-later rules: outside-PEB entities, hybrid recommendation, date order against the
	 * permit request, filtered zone checks, exigences, counters, flow locations, zone attachments
	 * and reception heating systems.
	 */
	private void validateAfterOrEqual2015() {
		commonValidation();

    validateAlways();
		Project project = EnergyStructureModel.getInstance().getProject();

    validate("top.project.HAS_OUTSIDDE_PEB_ENTITIES", new IValidator[]{});
    // The outside-PEB entity list is only validated when the project flag is true; the flag itself
    // is required by the line above.
    if(project.getAttributeBooleanValue(ElementAttributesExtend.HAS_OUTSIDDE_PEB_ENTITIES))
      validate("top.project.plot.outsidePEBNode.outsidePEBEntitys[]", new IValidator[]{new OutsidePEBEntityValidator()});


		// The hybrid recommendation is only required when the project can be hybrid.
		if ( AbstractElementUtil.canBeHybridProject( project ) )
		{
			validate("top.project.projectInformation.HYBRID_RECOMMENDATION", new IValidator[]{} );
		}

		// Formatting both dates as yyyy-MM-dd makes a string comparison follow calendar order by
		// day, ignoring time of day.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

		// End of work and reception dates must lie after the permit request date
		if (  (PermisRequestDateUtil.getProjectPeriodStartDate(facade.getProject().getProjectInformation()) != null) &&
				(facade.getDocumentElements().getAttributeValue(ElementAttributes.DOC_ELEM_RBC_DEC_PEB_END_WORK_DATE, Date.class) != null) ) {
			String permisRequestDate = simpleDateFormat.format( PermisRequestDateUtil.getProjectPeriodStartDate(facade.getProject().getProjectInformation()).getTime());
			// A result of zero or less rejects the date, so an end-of-work date on the same day as
			// the permit request is reported just like an earlier one.
			if (simpleDateFormat.format( facade.getDocumentElements().getAttributeValue(ElementAttributes.DOC_ELEM_RBC_DEC_PEB_END_WORK_DATE, Date.class) ).compareTo( permisRequestDate ) <= 0) {
				// The error is attached to the facade's "project" field, with the attribute label
				// followed by the shared "before permit" message.
				rejectValue( facade, "project", Messages.getAttribLabel( "DOC_ELEM_RBC_DEC_PEB_END_WORK_DATE" ) + " " + Messages.getError( "validation.error.is.before.PU" ));
			}
		}
		// Same rule as above, applied to the reception date.
		if (  (PermisRequestDateUtil.getProjectPeriodStartDate(facade.getProject().getProjectInformation()) != null) &&
				(facade.getDocumentElements().getAttributeValue(ElementAttributes.DOC_ELEM_RBC_DEC_PEB_RECEPTION_DATE, Date.class) != null) ) {
			String permisRequestDate = simpleDateFormat.format( PermisRequestDateUtil.getProjectPeriodStartDate(facade.getProject().getProjectInformation()).getTime());
			if (simpleDateFormat.format( facade.getDocumentElements().getAttributeValue(ElementAttributes.DOC_ELEM_RBC_DEC_PEB_RECEPTION_DATE, Date.class) ).compareTo(permisRequestDate ) <= 0) {
				rejectValue( facade, "project", Messages.getAttribLabel( "DOC_ELEM_RBC_DEC_PEB_RECEPTION_DATE" ) + " " + Messages.getError( "validation.error.is.before.PU" ));
			}
		}

		// These checks only see the filtered buildings and zones, unlike the before-2015 path,
		// which walks every zone.
		validate("top.subdivision_buidingInfosFiltered[].functionalZonesFiltered[].FZ_CONSTRUCTION_TYPE_RB", new IValidator[]{ } );
		validate("top.subdivision_buidingInfosFiltered[].functionalZonesFiltered[]", new IValidator[]{ new DocFZSurfaceValidator() } );
		validate("top.subdivision_buidingInfosFiltered[].functionalZonesFiltered[]", new IValidator[]{ new DocRBCFunctionalZoneValidator() } );

		Date endWorkDate = facade.getDocumentElements().getAttributeValue(ElementAttributes.DOC_ELEM_RBC_DEC_PEB_END_WORK_DATE, Date.class);
		Date receptionDate = facade.getDocumentElements().getAttributeValue(ElementAttributes.DOC_ELEM_RBC_DEC_PEB_RECEPTION_DATE, Date.class);
		// When neither the end-of-work date nor the reception date is given, the
		// DATE_FOR_VALIDATION attribute is checked instead.
		if ( receptionDate == null && endWorkDate == null ) {
			validate("top", new IValidator[]{ new DocAttrValidator( ElementAttributesExtend.DOC_ELEM_RBC_DEC_PEB_DATE_FOR_VALIDATION ) } );
		}


		validateExigence("top.subdivision_buidingInfosFiltered[].functionalZonesFiltered[]",
				new Exigence[]{	Exigence.U_R_VALUE, Exigence.BNC, Exigence.CEP,
					Exigence.BNR, Exigence.EA, Exigence.TECHNICAL_SYSTEMS, Exigence.VENTILATION, Exigence.OVERHEATING
		} );
		// From 2019 only the solar counter exigence is checked; before that the electricity, gas,
		// heating water and hot water counters are checked too.
		if ( VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2019() ) {
			validateExigence("top.subdivision_buidingInfosFiltered[].functionalZonesFiltered[]",
					new Exigence[]{	Exigence.COUNTER_SOLAR} );
		} else {
			validateExigence("top.subdivision_buidingInfosFiltered[].functionalZonesFiltered[]",
					new Exigence[]{	Exigence.COUNTER_SOLAR, Exigence.COUNTER_ELECTRICAL_CONSO, Exigence.COUNTER_GAZ_CONSO, Exigence.COUNTER_HEATING_WATER_CONSO, Exigence.COUNTER_ECS_CONSO} );
		}
		validate("top.filteredFlowLocations[]", new IValidator[]{ new DocRBCFlowLocationValidator() } );

		// Each zone that AttachmentServices marks as needing an attachment must have one; the loop
		// covers all zones, not only the filtered ones.
		for (FunctionalZone fz : facade.getFunctionalZones())
		{
			if (AttachmentServices.getInstance().isAttachementNeeded(fz))
				rejectIfEmpty(fz, "attachment");
		}

		// Reception heating systems are only validated when the service finds them applicable to
		// the project.
		if(ReceptionHeatingSystemService.getInstance().receptionHeatingSystemsApplicable(project))
		{
			validate("top.project.ReceptionHeatingSystems[]", new IValidator[]{new ReceptionHeatingSystemValidator()});
		}
	}

	/**
	 * Checks shared by both regulation periods; it reads its own local facade from the container
	 * instead of the field, so it does not depend on the field being set.
	 */
	private void validateAlways() {
		RBC_Declaration_PEB facade = ( ( Container ) container ).getTop();

		validate("top.project",  new IValidator[]{new RbcBuildingsNameValidator()} );
		validate("top.buildings[]",  new IValidator[]{new RbcFZNameValidator()} );

		// Building addresses are only checked when the project address passes, whereas zone
		// addresses are always checked.
		if(validate("top.project.projectInformation.address", new IValidator[]{new AddressValidator()})) 	{
			validate("top.project.buildings[].buildingAddress", new IValidator[]{new AddressValidator()});
		}
		validate("top.project.buildings[].functionalZones[].address", new IValidator[]{new AddressValidator()});

		// Every role listed by the facade becomes mandatory for the roles check.
		List<String> mandatoryRolesKeys = new ArrayList<String>();
		for (Roles role: facade.getRolesList())
		{
			mandatoryRolesKeys.add(role.getKey());
		}

		// Participants are only validated once all mandatory roles are filled.
		if(validate("top", new IValidator[]{ new DocumentRolesValidator( mandatoryRolesKeys.toArray( new String[mandatoryRolesKeys.size()] )  ) }))
		{
			validate("top.rolesList[].participantList[]", new IValidator[]{ new ParticipantValidator() });
		}

		// The same roles check guards the company-number checks of the declarantPEBList and
		// demandeurPUList entries.
		if(validate("top",  new IValidator[]{ new DocumentRolesValidator( mandatoryRolesKeys.toArray( new String[mandatoryRolesKeys.size()] )  ) }))
		{
			validate("top.rolesList[].declarantPEBList[].companyNumber", new IValidator[]{  } );
			validate("top.rolesList[].demandeurPUList[].companyNumber", new IValidator[]{  } );
		}

		// For every document key other than "DECLARATION_PEB_URS", each zone that is neither RS
		// nor RL must carry imageData.
		if(!facade.getDocumentElements().getKey().equals("DECLARATION_PEB_URS"))
		{
			for (FunctionalZone fz : facade.getFunctionalZones()) {
				if ( ! fz.isRS_RBC() && ! fz.isRL_RBC() )
				{
					rejectIfEmpty( fz, "imageData" );
				}
			}
		}

		validate(  "top.documentElements.annexes[]", new IValidator[]{ new AnnexesValidator() } );
	}


	/**
	 * Factory that gives the base validator a container whose "top" is a fresh facade over the
	 * given elements.
	 */
	protected AbstractContainer getContainer(DocumentElements elements) {
		return new Container(elements);
	}


	/**
	 * Root object for the path expressions: "top" in every path refers to getTop().
	 */
	public class Container extends AbstractContainer {

		RBC_Declaration_PEB rbc_declaration_peb;

		public Container(DocumentElements documentElements) {
			rbc_declaration_peb = new RBC_Declaration_PEB(documentElements);
		}

		public RBC_Declaration_PEB getTop() {
			return rbc_declaration_peb;
		}
	}

}
