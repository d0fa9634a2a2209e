package com.quasara.peb.model.services;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.document.DocumentFormat;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AdminParoiInfo;
import com.quasara.peb.model.core.AdminSystemInfo;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.ref.PermisRequestDateUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.services.rest.RestServices;
import com.quasara.peb.services.rest.StatusDF;
import com.quasara.peb.util.exception.PebProjectHolderException;
import com.quasara.peb.util.version.ApplicationVersion;

import java.util.List;

public class RwDocumentService {

	private static RwDocumentService instance = new RwDocumentService();

	public static RwDocumentService getInstance() {
		return instance;
	}
	/**
	 * True only for a final declaration on a new building that has a residential unit. From 2015
	 * on, that is enough. Before 2015, nothing is sent until May 2015, and after that the server's
	 * DF status decides. This throws when a DF is already present, whether accepted or plain.
	 */
	public boolean isCertificatesPackageShouldBeSend(DocumentElements document) throws PebProjectHolderException {
		// If NewBuilding
		if (document.isRwDeclarationFinale() && document.getAbstractElement() instanceof Building && document.getAbstractElement().isNewBuilding()){
			// Not sent, no matter the regulation type, if there is no residential unit
			if (!document.getHasResidentialUnit()) {
				return false;
			}
			// If regulation is 2015 or later
			if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()){
				return true;
			}
			else {
				// If today date is before 2015 May
				if (PermisRequestDateUtil.isTodayBeforeMay2015()) {
					return false;
				}
				else {
					// Get building related to the document
					Building building = document.getBuilding();
					// Get PEB DF status
					StatusDF statusDF;
					// Remote lookup keyed by project ID and the building's PEB identifier.
					statusDF = RestServices.getStatusDF(ApplicationVersion.getVersion(), EnergyStructureModel.getInstance().getProject().getProjectID(), building.getPebIdentifer().toString());
					// Any status not listed falls through to the final return false.
					switch(statusDF)
					{
					case DF_PRESENT_AND_ACCEPTED     :
						// DF still on server
						throw new PebProjectHolderException("DF already present on server");
					case DF_NO_PRESENT    :
						// No DF on server, should be send
						return true;
					case DF_PRESENT_AND_REFUSED_THE_FIRST_DF_WAS_SEND_AFTER_MAY_2015    :
						// DF removed from server, first df was send after May 2015, should be send
						return true;
					case DF_PRESENT_AND_REFUSED_THE_FIRST_DF_WAS_SEND_BEFORE_MAY_2015    :
						// DF removed from server, first df was send before May 2015, should not be send
						return false;
					case DF_PRESENT     :
						throw new PebProjectHolderException("DF already present on server");
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Only the exception thrown for a DF already on the server reaches the catch. The answer is
	 * then whether the stored document is a ZIP. The username and password are used only in that
	 * branch.
	 */
	public boolean isCertificatesPackageShouldOrHasBeenSent(DocumentElements document, String username, String password){
		try{
			return this.isCertificatesPackageShouldBeSend(document);
		}catch(PebProjectHolderException e){
			// DF already on server: check the format of the sent document
			String dossierId = EnergyStructureModel.getInstance().getProject().getProjectInformation().getAttributeValue(ElementAttributes.PROJECTINFO_REFERENCE_PEB_RW, String.class);
			String fileExt = RestServices.getDocumentExtension(ApplicationVersion.getVersion(), username, password, dossierId, document.getAbstractElement().getPebIdentifer().toString(), document.getProduceby(), document.getType());
			// fileExt must equal the name of a DocumentFormat constant.
			return (DocumentFormat.valueOf(fileExt)==DocumentFormat.ZIP) ? true : false;
		}
		
	}
	
	public boolean isCertificateProvisoireShouldBeSend(DocumentElements document) {
		// Applies only to a provisional declaration on a functional zone, under 2015 or later
		// regulation, in a residential zone of a new building. Both ALL_UNIT flags must be set, or
		// false is returned.
		if(document.isRwDeclarationProvisoire() && document.getAbstractElement() instanceof FunctionalZone){
			FunctionalZone fz = (FunctionalZone)document.getAbstractElement();
			//From 2015 on, decide from the systems/paroi info whether the UAC is sent.
			if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()	
					&& fz.getBuilding().isNewBuilding()  && fz.isResidential()){
				FunctionalZoneServices fzs = fz.getService();
				Boolean allUnitSystemIsFinished = null;
				IElementAttributes allUnitParoySystemIsFinished = null;
				//If one of the info is not filled ,the UAC will not be send
				if((allUnitSystemIsFinished = fz.getAttributeValue(ElementAttributesExtend.ALL_UNIT_SYSTEM_COMPLETED, Boolean.class))!=null &&
				((allUnitParoySystemIsFinished = fz.getAttributeValue(ElementAttributesExtend.ALL_UNIT_PAROI_STATE, IElementAttributes.class))!=null)){
					//systems are only checked when not all of them are completed
					if(!allUnitSystemIsFinished){
						List<AdminSystemInfo>adminSystemInfos = fzs.getAdminSystemInfos();
						for(AdminSystemInfo adminSystemInfo:adminSystemInfos){
							AbstractSystem system = adminSystemInfo.getSystem();
							// Only heating, ECS and ventilation systems must be DONE; other system
							// types are ignored.
							if((system instanceof InstallationHeating || system instanceof InstallationECS || system instanceof VentilationSystem) ){
								//if one single type of system that has the status other than DONE, the UAC will not be sent.
								if(adminSystemInfo.getAttributeValue(ElementAttributesExtend.SYSTEM_STATE, ElementAttributesExtend.class)!=ElementAttributesExtend.SYSTEM_STATE_DONE){
									return false;
								}
							}
						}
					}
					
					FunctionalZoneServices functionalZoneService = fz.getService();
					// Each paroi needs a state that is neither unset nor NOT_START. IN_PROGRESS
					// passes only when all three impact flags are set and only the environment
					// impact is true. A visible PAROI_ENVIRONMENT must then also be filled. Any
					// other state passes.
					if (!functionalZoneService.isAllUnitParoiStateDone()) {
						List<AdminParoiInfo> listInfos = fzs.getAdminParoiInfos();
						for (AdminParoiInfo adminParoiInfo : listInfos) {
							//check whether every paroi check is done.
							if(adminParoiInfo.getAttributeValue(ElementAttributesExtend.PAROI_STATE, ElementAttributesExtend.class) ==null){
								return false;
							}
							if(adminParoiInfo.getAttributeValue(ElementAttributesExtend.PAROI_STATE, ElementAttributesExtend.class) ==ElementAttributesExtend.PAROI_STATE_NOT_START){
								return false;
							}
							if(adminParoiInfo.getAttributeValue(ElementAttributesExtend.PAROI_STATE, ElementAttributesExtend.class) ==ElementAttributesExtend.PAROI_STATE_IN_PROGRESS){
								Boolean impactSurface = adminParoiInfo.getAttributeValue(ElementAttributesExtend.IMPACT_ON_SURFACE, Boolean.class);
								Boolean impactEnvironnement = adminParoiInfo.getAttributeValue(ElementAttributesExtend.IMPACT_ON_ENVIRONNEMENT, Boolean.class);
								Boolean impactCompostion = adminParoiInfo.getAttributeValue(ElementAttributesExtend.IMPACT_ON_COMPOSITION, Boolean.class);
								if(impactCompostion== null || impactEnvironnement==null || impactSurface==null){
									return false;
								}
								if(!impactSurface && impactEnvironnement && !impactCompostion){
									if(AttributeDependency.attributeDependencyFactory(adminParoiInfo).isVisible(ElementAttributes.PAROI_ENVIRONMENT) 
											&& adminParoiInfo.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class)==null ){
										return false ;
									}
								} else {
									return false ;
								}
							}
						}
					}
					// Reached when all checked systems and parois pass, including when both
					// completion flags were true.
					return true;
				}else
					return false ;
				
			}
		}
		return false ;
	}
}
