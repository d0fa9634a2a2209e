package com.quasara.peb.model.services;

import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.administrative.services.AnnexesServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.AttachmentHolder;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.CombilusHeatExchanger;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.OutsidePEBEntity;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems.tech.ET_SubSystem;
import com.quasara.peb.model.exigences.ExigenceElement;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.systems.ColdSupplier;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Gather services about attachments on Files
 *
 *
 */
public class AttachmentServices {

	private static final Logger log = LogManager.getLogger(AttachmentServices.class);

	/**
	 * Singleton instance
	 */
	private static AttachmentServices instance = new AttachmentServices();

	private Map<ElementAttributes, Object> attachementNeededMap;

	/**
	 * In some case, we have to add some attachment. On the form, this attachment is presented by an attribute, with a specific value. If this
	 * value is present, then the corresponding attachment is necessary. Therefore, we define a map : when an element has the value X
	 * for the attribute Y, then attachment is necessary.
	 */
	private AttachmentServices() {
		// EnumMap iterates in enum declaration order, and the first matching rule returns true.
		attachementNeededMap = new EnumMap<>(ElementAttributes.class);
		attachementNeededMap.put(ElementAttributes.GENERATOR_TYPE, ElementAttributes.GENERATOR_SPECIAL);
		attachementNeededMap.put(ElementAttributes.HEATING_STORAGE_RENDEMENT_DIRECT, Boolean.TRUE);
		attachementNeededMap.put(ElementAttributes.METHOD_CALCUL_QUALITE_EXECUTION, ElementAttributes.QUALITE_EXECUTION_DIRECT_INTRODUCTION);
		attachementNeededMap.put(ElementAttributes.VENTILATOR_MAX_POWER, 0.0);
		attachementNeededMap.put(ElementAttributes.V_LEAK_SUPPLYDUCT_ZONEZ_K, 0.0);
		attachementNeededMap.put(ElementAttributes.V_LEAK_EXTRDUCT_ZONEZ_K, 0.0);
		attachementNeededMap.put(ElementAttributes.SEGMENT_R_DIRECT, Boolean.TRUE);
	}

	/**
	 * Specify if the current object needs an {@link Attachment}. An existing attachment that is not needed is deleted.
	 */
	public boolean isAttachementNeeded(AbstractElement element) {
		return isAttachementNeeded(element, true);
	}

	/**
	 * Specify if the current object needs an {@link Attachment}. If not needed and deleteAttachment is set, an existing attachment is deleted.
	 */
	private boolean isAttachementNeeded(AbstractElement element, boolean deleteAttachment) {
		// Default case
		if (element instanceof AttachmentHolder attachmentHolder) {
			// An AttachmentHolder decides on its own. None of the later rules or the map are
			// consulted for it.
			if (attachmentHolder.isAttachmentNeeded()) { return true; }
			if (deleteAttachment) {
				deleteAttachment(element);
			}
			return false;
		}

		// ProjectInformation.derogationIbge : the file is requested only for the IBGE derogation holder
		// of an RL_RBC or RS_RBC project, when the derogation question is checked to "Oui".
		if (element instanceof ProjectInformation.ProjectInformationDerogationHolder) {
			// Attachment on derogation question ? Check if derogation is "Oui"
			final ProjectInformation info = element.getOneContextHolder(ProjectInformation.class);
			if (info == null) { return false; }
			// Check Urba regulation type of project
			if (!(info.isRL_RBC() || info.isRS_RBC()) || element != info.getDerogationIbgeHolder()) { return false; }
			// Check derogation value
			final Boolean ibge = info.getAttributeValue(ElementAttributes.PROJECTINFO_RBC_DEROGATION_IBGE_PRESENT, Boolean.class);
			return null != ibge && ibge.booleanValue();
		}

		// Returns false without reaching the deletion at the end, so an existing attachment is
		// kept.
		if((element instanceof VentilationSystem ventilationSystem) && ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class) == ElementAttributes.VENTILATION_NONE) {
			return false;
		}
		if (element instanceof Ventilator ventilator) {
			return !ventilator.isVL() && !ventilator.isEPBD() && !VersionDependantValues
					.getInstance()
					.isPER2016();
			
		}
		
		// Participation : Attachment needed if the HE level requirement applies, a participation is present and the qualitative requirement is respected
		if (element instanceof FunctionalZone.ParticipationHolder) {
			FunctionalZone fz = element.getOneContextHolder(FunctionalZone.class);
			// If any condition fails, evaluation falls through to the later rules rather than
			// returning false.
			if (fz != null &&
					fz.getExigence(Exigence.HE_LEVEL).isApplicable() &&
					QualitativeRequirementServices.getInstance().isParticipationPresent(fz) &&
					QualitativeRequirementServices.getInstance().isQualitativeRequirementRespectedForParticipation(fz))
				return true;
		}
		//TODO voir si on peut pas utiliser la regArchiMap
		if (element instanceof ExigenceElement exigenceElement) {
			// RBC
			if (!VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()) {
				// Before RBC 2015 both reception flags must be true. From 2015 on an
				// ExigenceElement never needs one. Either return skips the deletion at the end.
				Boolean receptionNeeded = exigenceElement.getAttributeBooleanValue(ElementAttributes.EX_TECH_HEATING_RECEPTION_NEEDED);
				Boolean reception = exigenceElement.getAttributeBooleanValue(ElementAttributes.EX_TECH_HEATING_RECEPTION_PRESENT);
				return receptionNeeded && reception;
			} else {
				return false;
			}
		}
		
		if(element instanceof ET_SubSystem subsystem) {
			// An empty list falls through to the remaining rules. A non-empty one returns true
			// without deleting anything.
			List<IElementAttributes> justificationAttributes = subsystem.getJustificationAttributes();
			// One justification attribute is enough
			if(!justificationAttributes.isEmpty()) {
				// Do not delete automatically, as we can have many attributes
				return true;
			}
		}
		
		if ((element instanceof SolarEnergySystem) &&
				element.isNonResidential() && !VersionDependantValues.getInstance().isPEN2017()) return true;
		
		if ((element instanceof CombilusHeatExchanger )){    
			IElementAttributes method_R_HX=element.getAttributeValue(ElementAttributes.R_HX_METHODE, ElementAttributes.class);
			return method_R_HX != null && method_R_HX == ElementAttributes.R_HX_INTRODUCTION_VALUE;			
		}
		
		if (element instanceof EnergeticSector energeticSector) {
			// Up to V1, a sector that fails the open-windows test falls through to the later
			// rules. After V1 only an RB sector in long non-residential view is decided here, by
			// the VNIGHT answer, where null counts as no.
			if (VersionDependantValues.getInstance().getCurrentVersion().beforeOrEqual(CalculationsVersion.V1)) {  
				if(    energeticSector.isResidential() && !energeticSector.isVL()
					&& null!=energeticSector.getAttributeValue(ElementAttributes.OPEN_WINDOWS_CALCULATION)
					&& energeticSector.getAttributeValue(ElementAttributes.OPEN_WINDOWS_CALCULATION) == ElementAttributes.OPEN_WINDOWS_GLOBAL ) return true;
			} else if (energeticSector.isRB() && energeticSector.getStructureViewMode() == StructureViewMode.LONG_NON_RESIDENTIAL) {
				Boolean vNightQuestion = element.getAttributeValue(ElementAttributes.VNIGHT, Boolean.class);
				return vNightQuestion != null && vNightQuestion.booleanValue();
			}
		}   
		
		//The Pipe Network Document is needed if and only if:
		// the Pipe Network is visible
		// PLUS the ET_SubSystem MEET_INSULATION_PROVISIONS bears value "Oui"
		// PLUS the Pipe Network "Heat bearing fluid" (HEAT_BEARING_FLUID) bears value "Water"
		// PLUS the theta design default value is not applied (filled by user)
		if ((element instanceof PipeNetwork pipeNetwork)) {
			
			// The network is expected to sit inside an ET_SubSystem context.
			ET_SubSystem installationTechnic = pipeNetwork.getOneContextHolder(ET_SubSystem.class) ;
			if (pipeNetwork.isVisible()
				&& installationTechnic.getAttributeValue(ElementAttributesExtend.MEET_INSULATION_PROVISIONS, Boolean.class)!=null
				&& installationTechnic.getAttributeValue(ElementAttributesExtend.MEET_INSULATION_PROVISIONS, Boolean.class)
				&& pipeNetwork.getAttributeValue(ElementAttributes.HEAT_BEARING_FLUID, ElementAttributes.class)!=null
				&& pipeNetwork.getAttributeValue(ElementAttributes.HEAT_BEARING_FLUID, ElementAttributes.class)==ElementAttributes.HEAT_BEARING_FLUID_WATER) {
					// A null flag counts as "not default", so the attachment is needed until the
					// user confirms the default.
					Boolean defValue =  pipeNetwork.getAttributeValue(ElementAttributes.THETA_DESIGN_DEFAULT_VALUE, Boolean.class);
					return defValue==null || !defValue;
				
			} 
	    }     
		
		if ((element instanceof OutsidePEBEntity )) {
			IElementAttributes oPebReason = element.getAttributeValue(ElementAttributesExtend.OPEB_REASON, IElementAttributes.class);
			return oPebReason == ElementAttributesExtend.OPEB_CONSTRUCTIONS_PROVISOIRES_DEUX_ANS_OU_MOINS ||
				   oPebReason == ElementAttributesExtend.OPEB_BATIMENTS_RESIDENTIELS_UTILISES_MOINS_DE_QUATRE_MOIS_PAR_AN;
			
		}
		
		// A ColdSupplier always needs an attachment, whatever its attributes.
		if ((element instanceof ColdSupplier )) {
			return true;
		}
		
		// Default case
		for (Map.Entry<ElementAttributes, Object> entry : attachementNeededMap.entrySet()) {
			// A map rule only applies to elements that carry that attribute. Others skip it, even
			// if a value could be read.
			if (element.getAttributes().contains(entry.getKey())) {
				Object attributeValue = element.getAttributeValue(entry.getKey(), entry.getKey().getJavaType());
				// For Double-typed attributes the mapped value (0.0) is never compared. Any
				// non-null value, including 0.0 itself, makes the attachment needed.
				if (entry.getKey().getJavaType() == Double.class) {
					if (attributeValue != null) return true;
				} else {
					if (entry.getValue().equals(attributeValue)) return true;
				}
			}
		}
		
		// Everything failed : Remove attachment
		if (deleteAttachment) {
			// Only reached when every rule failed. The earlier return false paths leave an
			// existing attachment in place.
			deleteAttachment(element);
		}
		return false;
	}

	/**
	 * Delete current attachment of the element, if any
	 */
	private void deleteAttachment(AbstractElement element) {
		if (element.getAttachment() != null) {
			log.warn("Deleting attachement of {}",element);
			CoreServices.setAttachment(element, null);
		}
	}

	/**
	 * Specify if the current object needs an {@link Attachment} and it is missing.
	 */
	public boolean isAttachementMissing(AbstractElement element) {
		// Passes false so that checking for a missing attachment never deletes one as a side
		// effect.
		if (isAttachementNeeded(element, false)) return element.getAttachment() == null;
		return false;
	}
	/**
	 * Gets current file visible (hold by the object or a context object) attachments
	 * @return list of attachment visible by file for an annex identifier
	 */
	@Deprecated
	public List<Attachment> getVisibleAttachmentsForElement(AbstractElement element, int annex, EditorContext context ) {
		List<Attachment> result = new ArrayList<Attachment>();
		// Library definitions never list attachments.
		if(context!=null && context.isLibraryDefinition()) return result;
		//Annex visible from project or building administration
		FunctionalZone fz = null;
		// A FunctionalZone from the editor context takes precedence over the element's own zone.
		if(context!=null) fz=context.getContextParent(FunctionalZone.class);
		if(fz==null) fz=element.getFunctionalZone();
		Building b = null;
		Project p = null;
		// Without a zone, fz and b stay null. Project-level attachments match, and so does any
		// attachment whose object is null.
		if(fz==null) p=EnergyStructureModel.getInstance().getProject();
		else {
			b=fz.getProtectedVolume().getBuilding();
			p=b.getProject();
		}
		//Get attachments
		for(Attachment attachment : p.getAdministration().getAttachments()) {
			// The annex number is compared as decimal text. For example, annex 3 matches type id
			// "3".
			if(attachment.getType().getId().equals(""+annex)  ) {
				Object attachmentObject = attachment.getAttachmentObject();
				if(attachmentObject==fz || attachmentObject==b || attachmentObject==p) {
					result.add(attachment);
				}
			}
		}
		return result;
	}

	/**
	 * Gets the attachments of the project that can be linked to the element
	 * @return list of attachments available for the element
	 */
	public List<Attachment> getAvailableAttachmentsForElement(AbstractElement element, EditorContext context) {
		List<Attachment> result = new ArrayList<Attachment>();
		if (context != null && context.isLibraryDefinition())
			return result;
		// Annex visible from project or building administration
		Project p = EnergyStructureModel.getInstance().getProject();
		// When a fixed type key exists, every project attachment of that type is offered,
		// whichever object holds it.
		String attachmentTypeKey = getAttachmentTypeKey(element);
		if (attachmentTypeKey != null) {
			for (Attachment attachment : p.getAdministration().getAttachments()) {
				if (attachment.getType() != null && attachmentTypeKey.equals(attachment.getType().getKey())) {
					result.add(attachment);
				}
			}
		} else {
			// Get attachments
			for (Attachment attachment : p.getAdministration().getAttachments()) {
				// Attachments without a type are skipped. The air-tightness justification is
				// excluded here because only VL functional zones are offered it, through the fixed
				// key.
				if (attachment.getType() != null &&
						!"JUSTIFICATION_AIR_TIGHTNESS".equals(attachment.getType().getKey()) &&
						AnnexesServices.getInstance().isJustcativeAnnexes(attachment.getAnnexesKey()) &&
						isObjectHoldAttachment(element, context, attachment)) {
					result.add(attachment);
				}
			}
		}
		return result;
	}

	/**
	 * Gets the ATTACHMENT_TYPE key of the attachment for the current element.<br>
	 * If it returns null, every "Justificatif" attachment will be compatible with the current element.
	 * @param element
	 * @return The ATTACHMENT_TYPE key. null if it can be anything.
	 */
	private String getAttachmentTypeKey(AbstractElement element) {
		// Checked first, so an ExigenceElement always gets the heating reception type.
		if (element instanceof ExigenceElement) {
			return "ATTESTATION_RECEPTION_CHAUFFAGE";
		}
		// A derogation holder with any other name returns null, because the functional-zone branch
		// is an else-if and is not tried.
		if (element instanceof ProjectInformation.ProjectInformationDerogationHolder pdh) {
			if ("IBGE".equals(pdh.getName())) {
				return "DEROGATION_RENOVATION_IBGE";
			}
		} else if (element instanceof FunctionalZone && element.isVL()) {
			return "JUSTIFICATION_AIR_TIGHTNESS";
		}
		return null;
	}

	private boolean isObjectHoldAttachment(AbstractElement element, EditorContext context, Attachment attachment) {
		FunctionalZone fz = null;
		if (context != null)
			fz = context.getContextParent(FunctionalZone.class);
		if (fz == null)
			fz = element.getFunctionalZone();
		Building b = null;
		Project p = null;
		if (fz == null)
			p = EnergyStructureModel.getInstance().getProject();
		else {
			b = fz.getProtectedVolume().getBuilding();
			p = b.getProject();
		}
		Object attachmentObject = attachment.getAttachmentObject();
		return attachmentObject == fz || attachmentObject == b || attachmentObject == p;
	}

	/**
	 * Removes from the project administration the attachments whose annex keys must be cleaned for RBC regulation from 2015 on
	 */
	public void cleanAttachmentFromAdninistrationRBCAfterOrEquals2015() {
		final Project project = EnergyStructureModel.getInstance().getProject();
		// Edits the project's attachment list in place. Null entries are kept.
		project.getAdministration().getAttachments().removeIf(attachment ->
				attachment != null
						&& AnnexesServices.getInstance().isAnnexeKeysForAttachmentToCleanRBCAfterOrEquals2015(attachment.getAnnexesKey()));
	}

	/**
	 * Retrieve the singleton instance.
	 */
	public static AttachmentServices getInstance() {
		return instance;
	}

}
