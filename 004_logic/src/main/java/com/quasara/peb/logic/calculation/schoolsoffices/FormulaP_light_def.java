/*
 * Gives the specific lighting power for a functional part as a number tree. A value typed in
 * directly on the lighting installation is used only when four conditions all hold: the
 * installation is RW, the RW regulation version check passes, the project is at licence stage, and
 * the installed-power type is direct introduction. In every other case the reference default for
 * the functional part from LightingRefData is returned.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.systems.InstallationsLighting;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.ref.LightingRefData;
import com.quasara.peb.model.versionning.VersionDependantValues;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaP_light_def {
	
private static Class FORMULA_CLASS = FormulaP_light_def.class;

	
	protected static Logger log = LogManager.getLogger(FormulaP_light_def.class);
	

	public static ASTNode getTree(InstallationsLighting installation,
			FunctionalPart functionalPart) {
		
		// A non-null node means every direct-entry condition held, so the default lookup is
		// skipped.
		ASTNode res = getRwIntroducedValue(installation);
		if(res != null){
			
			return res;
		}
		
		// The fallback depends only on the functional part, not on the installation.
		return new ASTNumber(LightingRefData.getDefaultValue(functionalPart));
	}
	
	/**
	 * Retourne la puissance spécifique introduite directement (RW, stade permis), sinon null.
	 * @param installationsLighting
	 * @return
	 */
	private static ASTNode getRwIntroducedValue(InstallationsLighting installationsLighting){
		if(installationsLighting.isRW() && VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()){
			
			// The progress stage is read from the project held by the model singleton, not from
			// the installation, so one stage applies to every lighting installation.
			IElementAttributes progressStage = EnergyStructureModel.getInstance().getProject().getAttribute(ElementAttributesExtend.PROJECT_PROGRESS_STAGE, IElementAttributes.class);
			ElementAttributesExtend installedPowerType = installationsLighting.getAttribute(ElementAttributesExtend.ENERGETIC_SECTOR_LIGHT_INSTALLED_POWER_AFTER2015, ElementAttributesExtend.class);
			// The attributes are compared by identity with the enum-like constants.
			if(progressStage == ElementAttributesExtend.PROJECT_PROGRESS_LICENCE_STAGE && installedPowerType == ElementAttributesExtend.INSTALLED_POWER_INTRO_DIRECTE){
				// The attribute is read as Double and wrapped directly as a number node.
				return new ASTNumber((Number)installationsLighting.getAttribute(ElementAttributesExtend.SPECIFIC_POWER_LIGHTING, Double.class));
			}
			
			
			
		}
		
		// Null tells the caller to fall back to the reference default.
		return null;
	}

}
