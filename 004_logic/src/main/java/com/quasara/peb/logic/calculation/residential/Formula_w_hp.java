/*
 * Produces a 0-or-1 heat pump weight for a production system within its container installation.
 * The call is handed to FormulaVersionHelper; getTreeV1 and getTreeV2 are tagged as versions V1
 * and V2. Both variants return 0 for a null system, and both may build and evaluate a FormulaFPS
 * tree, which must exceed 4 for the weight to become 1.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

public class Formula_w_hp {

	private static Class FORMULA_CLASS = Formula_w_hp.class;


	public static ASTNode getTree(ISystemContainer<HeatProductionSystem> parentInstallation,HeatProductionSystem energeticSystem) {

	      return FormulaVersionHelper.invoke(FORMULA_CLASS, parentInstallation,energeticSystem);
	}

	@CalculationVersion(version= CalculationsVersion.V1 )
	public static ASTNode getTreeV1(ISystemContainer<HeatProductionSystem> parentInstallation, HeatProductionSystem energeticSystem) {
	      ASTNode ast = new ASTNumber(0d);

	      if (energeticSystem!=null &&
	            energeticSystem.isElectricalHeatPump(ServiceOptions.SOURCE_CALCULATION))
	      {
	         // The test is strict: an FPS of exactly 4.0 leaves the weight at 0, while 4.1 gives
	         // 1.
	         if (FormulaFPS.getTree(parentInstallation, energeticSystem).eval()>4d)
	         {
	        	 ast = new ASTNumber(1d);

	         }
	      }
	      return ast;
	}

    @CalculationVersion(version= CalculationsVersion.V2 )
    public static ASTNode getTreeV2(ISystemContainer<HeatProductionSystem> parentInstallation, HeatProductionSystem energeticSystem) {
          ASTNode ast = new ASTNumber(0d);

          if (energeticSystem!=null)
          {
        	  // The branches are exclusive. When the 2018 VL flag is set, any heat pump counts and
        	  // the later checks are never reached, even for a system that is not a heat pump.
        	  if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2018()) {
        		  if (energeticSystem.isHeatPump(ServiceOptions.SOURCE_CALCULATION)) {
        			  ast = new ASTNumber(1d);
        		  }
        	  }
        	  else if (energeticSystem.isElectricalHeatPump(ServiceOptions.SOURCE_CALCULATION) && VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2026())
        	  {
        		  ast = new ASTNumber(1d);
        	  } else
        	  {

              // Because of short-circuit order, FPS is computed only for electrical heat pumps
              // whose efficiency is not the default one.
              if (energeticSystem.isElectricalHeatPump(ServiceOptions.SOURCE_CALCULATION) && !energeticSystem.getAttribute(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class))
              {
                 if (FormulaFPS.getTree(parentInstallation, energeticSystem).eval()>4d)
                 {
                    ast = new ASTNumber(1d);
                 }
              }

        	  }
          }
          return ast;
    }

}
