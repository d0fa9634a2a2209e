/*
 * Decides, for one functional zone, which requirement sections apply to it, with one getter per
 * section. Each getter builds a new list on every call and stores it in the matching field. Most
 * getters return an empty list, or a one-element list wrapping the same zone, so a caller that
 * iterates the list sees that section once or not at all. The test differs by section: an
 * applicable E_LEVEL exigence, a resumed result other than NOT_APPLICABLE, or the etech result
 * from ExigenceResumeHelper. The K list instead holds the results produced by Subdivision_Exigence
 * for the zone.
 */
package com.quasara.peb.logic.administrative.document.model.RBC_Proposition_PEB;

import com.quasara.peb.logic.administrative.document.model.common.FZExigenceResult;
import com.quasara.peb.logic.administrative.document.model.common.Subdivision_Exigence;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.InstallationsLighting;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResumeHelper;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Attribut donnees et calculees par Zones techniques
 */
public class RBC_FZ_ExigencesUPEBCarac {

	/**
	 * The zone every getter tests, and the zone each returned entry wraps.
	 */
	private FunctionalZone functionalZone;
	
	/**
	 * Each getter replaces these list fields on every call, so a field holds only what its getter
	 * built on its last call.
	 */
	private List<RBC_ExigencesUPEBCarac> elevelExigences = new ArrayList<RBC_ExigencesUPEBCarac>();
	private List<RBC_ExigencesUPEBCarac> elevelExigences0 = new ArrayList<RBC_ExigencesUPEBCarac>();
	private List<RBC_ExigencesUPEBCarac> elevelExigences1 = new ArrayList<RBC_ExigencesUPEBCarac>();
	
	private List<FZExigenceResult> kexigences = new ArrayList<FZExigenceResult>();
	
	private List<RBC_ExigencesUPEBCarac> ruExigences = new ArrayList<RBC_ExigencesUPEBCarac>();
	private List<RBC_ExigencesUPEBCarac> ruExigences1 = new ArrayList<RBC_ExigencesUPEBCarac>();
	private List<RBC_ExigencesUPEBCarac> ruExigences2 = new ArrayList<RBC_ExigencesUPEBCarac>();
	
	private List<RBC_ExigencesUPEBCarac> ventilationExigences = new ArrayList<RBC_ExigencesUPEBCarac>();
	
	private List<RBC_ExigencesUPEBCarac> surchauffeExigences = new ArrayList<RBC_ExigencesUPEBCarac>();
	
	private List<RBC_ExigencesUPEBCarac> comptagesExigences = new ArrayList<RBC_ExigencesUPEBCarac>();

	public RBC_FZ_ExigencesUPEBCarac(FunctionalZone functionalZone) {
		this.functionalZone = functionalZone;
	}

	public FunctionalZone getFunctionalZone() {
		return functionalZone;
	}
	
	/**
	 * Holds one entry when isEApplicable is true, otherwise it is empty.
	 */
	public List<RBC_ExigencesUPEBCarac> getElevelExigences() {
		elevelExigences = new ArrayList<RBC_ExigencesUPEBCarac>();
		if(isEApplicable()){
			elevelExigences.add(new RBC_ExigencesUPEBCarac(functionalZone));
		}
		return elevelExigences;
	}
	
	/**
	 * Also requires a non-residential zone, so a residential zone with an applicable E_LEVEL
	 * exigence yields an empty list.
	 */
	public List<RBC_ExigencesUPEBCarac> getElevelExigences0() {
		elevelExigences0 = new ArrayList<RBC_ExigencesUPEBCarac>();
		if(isEApplicable() && functionalZone.isNonResidential()){
			elevelExigences0.add(new RBC_ExigencesUPEBCarac(functionalZone));
		}
		return elevelExigences0;
	}
	
	public List<RBC_ExigencesUPEBCarac> getElevelExigences1(){
		elevelExigences1 = new ArrayList<RBC_ExigencesUPEBCarac>();
		if(isEApplicable()){
			elevelExigences1.add(new RBC_ExigencesUPEBCarac(functionalZone));
		}
		return elevelExigences1;
	}
	
	/**
	 * Only the first E_LEVEL result is examined, and a null result counts as not applicable.
	 */
	private boolean isEApplicable(){
		ExigenceResult exigenceResult = functionalZone.getFirstExigenceResults(Exigence.E_LEVEL);
		if(exigenceResult != null && exigenceResult.getExigence().isApplicable()){
			return true;
		}
		return false;
	}
	
	
	/**
	 * The three Ru getters apply the same U_R_VALUE test, so for a given zone they all return
	 * either one entry or none.
	 */
	public List<RBC_ExigencesUPEBCarac> getRuExigences() {
		ruExigences = new ArrayList<RBC_ExigencesUPEBCarac>();
		if(functionalZone.getExigenceResultResume(Exigence.U_R_VALUE) != ExigenceResult.RESULT.NOT_APPLICABLE){
			ruExigences.add(new RBC_ExigencesUPEBCarac(functionalZone));
		}
		return ruExigences;
	}
	
	public List<RBC_ExigencesUPEBCarac> getRuExigences1() {
		ruExigences1 = new ArrayList<RBC_ExigencesUPEBCarac>();
		if(functionalZone.getExigenceResultResume(Exigence.U_R_VALUE) != ExigenceResult.RESULT.NOT_APPLICABLE){
			ruExigences1.add(new RBC_ExigencesUPEBCarac(functionalZone));
		}
		return ruExigences1;
	}
	
	public List<RBC_ExigencesUPEBCarac> getRuExigences2() {
		ruExigences2 = new ArrayList<RBC_ExigencesUPEBCarac>();
		if(functionalZone.getExigenceResultResume(Exigence.U_R_VALUE) != ExigenceResult.RESULT.NOT_APPLICABLE){
			ruExigences2.add(new RBC_ExigencesUPEBCarac(functionalZone));
		}
		return ruExigences2;
	}
	
	/**
	 * The entry count is whatever Subdivision_Exigence returns for the zone, which may be more
	 * than one; when K_LEVEL resumes to NOT_APPLICABLE the list stays empty.
	 */
	public List<FZExigenceResult> getKexigences() {
		kexigences = new ArrayList<FZExigenceResult>();
		if(functionalZone.getExigenceResultResume(Exigence.K_LEVEL) != ExigenceResult.RESULT.NOT_APPLICABLE){
			Subdivision_Exigence subdivisionExigence = new Subdivision_Exigence(functionalZone);
			kexigences.addAll(subdivisionExigence.getExigenceResults());
		}
		return kexigences;
	}

	
	public List<RBC_ExigencesUPEBCarac> getVentilationExigences() {
		ventilationExigences = new ArrayList<RBC_ExigencesUPEBCarac>();
		if(functionalZone.getExigenceResultResume(Exigence.VENTILATION) != ExigenceResult.RESULT.NOT_APPLICABLE){
			ventilationExigences.add(new RBC_ExigencesUPEBCarac(functionalZone));
		}
		return ventilationExigences;
	}
	
	
	public List<RBC_ExigencesUPEBCarac> getSurchauffeExigences() {
		surchauffeExigences = new ArrayList<RBC_ExigencesUPEBCarac>();
		if(functionalZone.getExigenceResultResume(Exigence.OVERHEATING) != ExigenceResult.RESULT.NOT_APPLICABLE){
			surchauffeExigences.add(new RBC_ExigencesUPEBCarac(functionalZone));
		}
		return surchauffeExigences;
	}
	
	/**
	 * A null etech result is treated like NOT_APPLICABLE and gives an empty list.
	 */
	public List<RBC_ExigencesUPEBCarac> getComptagesExigences() {
		comptagesExigences = new ArrayList<RBC_ExigencesUPEBCarac>();
		ExigenceResult.RESULT etechResult = ExigenceResumeHelper.getEtechResult(functionalZone);
		if(etechResult != null && etechResult != ExigenceResult.RESULT.NOT_APPLICABLE){
			comptagesExigences.add(new RBC_ExigencesUPEBCarac(functionalZone));
			return comptagesExigences;
		}
		return comptagesExigences;
	}
	
	
	/**
	 * Returns true as soon as any lighting installation in the zone has this attribute set to
	 * true, and false when the zone has none. The value is unboxed to a primitive, so a null
	 * attribute value would raise NullPointerException.
	 */
	public boolean isLightingPresent() {
    	for(InstallationsLighting inst : AbstractElementUtil.getAllElement(functionalZone, InstallationsLighting.class)){
    		if((boolean) inst.getAttributeValue(ElementAttributes.ENERGETIC_SECTOR_LIGHT_INSTALLED_POWER, Boolean.class)){
    			return true;
    		}
    	}
    	return false;
    }

}
