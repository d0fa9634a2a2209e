package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.systems.InstallationsLighting;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.versionning.VersionDependantValues;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Decides whether the lighting installed power follows the actual-capacity path. The answer
 * depends on the region, the regulation version and the project stage.
 */
public class Formula_LightInstalledPower {
	
	private static Class FORMULA_CLASS = Formula_LightInstalledPower.class;

	protected static Logger log = LogManager.getLogger(Formula_LightInstalledPower.class);
	
	
	/**
	 * <pre>
	 * 
	 * En Région wallonne, à partir de la réglementation 2015, le résultat dépend du stade du projet
	 * et du type de puissance installée choisi :
	 * 
	 * a) stade de la demande de permis : INTRO DIRECTE et DEFAULT VALUES donnent 'false', ACTUALLY CAPACITY donne 'true'.
	 * 
	 * b) autres stades : INTRO DIRECTE n'est pas permis, DEFAULT VALUES donne 'false', ACTUALLY CAPACITY donne 'true'.
	 * 
	 * Dans les autres cas, l'état du bouton de puissance installée est retourné.
	 * 
	 * </pre>
	 * 
	 * @param installationsLighting
	 * @return
	 */
	public static boolean getTree(InstallationsLighting installationsLighting) {
		// Outside the Walloon Region, or under regulations before 2015, only the plain
		// installed-power flag read at the end decides.
		if (installationsLighting.isRW() && VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015() ) {
			IElementAttributes progressStage = EnergyStructureModel.getInstance().getProject().getAttribute(ElementAttributesExtend.PROJECT_PROGRESS_STAGE, IElementAttributes.class);
			ElementAttributesExtend installedPowerType = installationsLighting.getAttribute(ElementAttributesExtend.ENERGETIC_SECTOR_LIGHT_INSTALLED_POWER_AFTER2015,ElementAttributesExtend.class);
			
			// Reference comparison against the enum constant; any other stage, including null,
			// takes the branch below.
			if (progressStage == ElementAttributesExtend.PROJECT_PROGRESS_LICENCE_STAGE){
				
				// A null power type makes this switch throw NullPointerException. A constant not
				// listed here leaves the switch and falls back to the flag at the end.
				switch (installedPowerType) {
					case INSTALLED_POWER_INTRO_DIRECTE:
						return false;
		
					case INSTALLED_POWER_DEFAULT_VALUES:
						return false;
		
					case INSTALLED_POWER_ACTUALLY_CAPACITY:
						return true;
					
				}
				
			}
			else {
				
				switch (installedPowerType) {
					case INSTALLED_POWER_INTRO_DIRECTE:
						// Direct introduction is accepted only at licence stage; at any other
						// stage it is rejected with an exception.
						throw new IllegalArgumentException("Shoud never go there!");
		
					case INSTALLED_POWER_DEFAULT_VALUES:
						return false;
		
					case INSTALLED_POWER_ACTUALLY_CAPACITY:
						return true;
					
				}
				
			}
			
		}
		

		
		return installationsLighting.getAttribute(ElementAttributes.ENERGETIC_SECTOR_LIGHT_INSTALLED_POWER, Boolean.class);
	}
}
