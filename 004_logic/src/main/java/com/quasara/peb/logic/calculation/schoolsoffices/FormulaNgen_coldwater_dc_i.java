package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.libraries.systems.ColdSupplier;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 
 * <p>
 * Formula which computes performance coefficient indirect dry cooler for water.
 * </p>
 * 
 */
public class FormulaNgen_coldwater_dc_i {

	/**
	 * Formula class
	 */
	private static Class FORMULA_CLASS = FormulaNgen_coldwater_dc_i.class;

	/**
	 * Logger
	 */
	protected static Logger log = LogManager.getLogger(FormulaNgen_coldwater_dc_i.class);

	/**
	 * method responsible for launch correct version of Formula and return resulted ASTTree
	 * 
	 * @param coldSupplier
	 *            cold supplier for which formula is calculated
	 * @return resulted formula as an AST Tree
	 * @category FormulaMethod
	 */
	public static ASTNode getTree(ColdSupplier coldSupplier) {
		
		// access class/method for this object
		return FormulaVersionHelper.invoke(FORMULA_CLASS, coldSupplier);
	}
		
	
	/**
	 * Picked by FormulaVersionHelper for V4. Returns a constant chosen by supplier type, sub type
	 * and whether the leaving fluid temperature is known and at least 12. Any type or sub type
	 * combination not listed below reaches the RuntimeException at the end.
	 */
	@CalculationVersion(version = CalculationsVersion.V4)
	public static ASTNode getTreeV4(ColdSupplier coldSupplier) {
				
		// check production system
		MixedProductionSystem mixedProductionSystem = coldSupplier.getMixedProductionSystem();

		// cold supplier type
		ElementAttributesExtend type = coldSupplier.getAttribute(ElementAttributesExtend.COLD_SUPPLIER_TYPE,
				ElementAttributesExtend.class);
		
		// leaving water temperature
		boolean knownAbove12 = false;
			
			// temperature known
			Boolean temperatureKnown = mixedProductionSystem.getAttribute(ElementAttributesExtend.COLD_PRODUCTION_LEAVING_FLUID_TEMPERATURE_KNOWN,
					Boolean.class);

			// An unknown temperature leaves knownAbove12 false, so it takes the t < 12 values. The
			// Boolean is unboxed here, so the attribute has to be set.
			if (temperatureKnown) {

				// get temperature
				Double temperature = mixedProductionSystem.getAttribute(ElementAttributesExtend.COLD_PRODUCTION_LEAVING_FLUID_TEMPERATURE, Double.class);
				// The bound is inclusive: a temperature of exactly 12.0 selects the t >= 12
				// column.
				if (temperature >= 12) {
					knownAbove12 = true;
				}
			}

		/**
		 * 
		 * <p>
		 * if cold production type is Residual cold
		 * </p>
		 * Description:
		 * 
		 * <table>
		 * <tr>
		 * <td>LeavingTemperature</td>
		 * <td><html>t &lt; 12</html></td>
		 * </tr>
		 * <tr>
		 * <td><b>value</b></td>
		 * <td>+1</td>
		 * </tr>
		 * <tr>
		 * <td>LeavingTemperature</td>
		 * <td><html>t &gt;= 12</html></td>
		 * </tr>
		 * <tr>
		 * <td><b>value</b></td>
		 * <td>+1</td>
		 * </tr>
		 * 
		 * </table>
		 */

		if (type == ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_TYPE_RESIDUAL_COLD) {
			return knownAbove12 ? new ASTNumber(1) : new ASTNumber(1);
		}

		// get cold production sub type
		ElementAttributesExtend subType = coldSupplier.getAttribute(ElementAttributesExtend.COLD_SUPPLIER_SUBTYPE, ElementAttributesExtend.class);

		/**
		 * <b>Description</b> if cold production type is Electric compression cool machine, the value depends on the
		 * sub type (t &lt; 12 / t &gt;= 12):<br>
		 * bottom, ground water, surface water: 6 / 8<br>
		 * outside air dry cooler: 3 / 4<br>
		 * wet cooling tower, outdoor air evaporative condenser: 4 / 5
		 */

		if (type == ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_TYPE_ELEC_COMPRESSION_COOL_MACHINE) {
			// Example: with a bottom sub type, a known temperature of 14 gives 8, while 10 or an
			// unknown temperature gives 6. A sub type outside this list falls through to the
			// exception, whose message names only the type.
			if (subType == ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_SUB_TYPE_BOTTOM) {
				return knownAbove12 ? new ASTNumber(8) : new ASTNumber(6);
			} else if (subType == ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_SUB_TYPE_GROUND_WATER) {
				return knownAbove12 ? new ASTNumber(8) : new ASTNumber(6);
			} else if (subType == ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_SUB_TYPE_SURFACE_WATER) {
				return knownAbove12 ? new ASTNumber(8) : new ASTNumber(6);
			} else if (subType == ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_SUB_TYPE_OUTSIDE_AIR_DRY_COOLER) {
				return knownAbove12 ? new ASTNumber(4) : new ASTNumber(3);
			} else if (subType == ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_SUB_TYPE_WET_COOLING_TOWER) {
				return knownAbove12 ? new ASTNumber(5) : new ASTNumber(4);
			} else if (subType == ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_SUB_TYPE_OUTDOOR_AIR_EVAPORATIVE_CONDENSER) {
				return knownAbove12 ? new ASTNumber(5) : new ASTNumber(4);
			}

			/**
			 * 
			 * <p>
			 * if cold production type is Absorption cooling, the value depends on the sub type
			 * (t &lt; 12 / t &gt;= 12):<br>
			 * natural gas: 0.7 / 0.8<br>
			 * absorption overhead heat, residual heat: 0.6 / 0.7
			 * </p>
			 */

		} else if (type == ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_TYPE_ABSORPTION_COOLING) {
			// The absorption values are below 1, unlike the compression values. Natural gas is one
			// step above the other two sub types in both columns.
			if (subType == ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_SUB_TYPE_NATURAL_GAS) {
				return knownAbove12 ? new ASTNumber(0.8) : new ASTNumber(0.7);
			} else if (subType == ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_SUB_TYPE_ABSORPTION_OVERHEAD_HEAT) {
				return knownAbove12 ? new ASTNumber(0.7) : new ASTNumber(0.6);
			} else if (subType == ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_SUB_TYPE_RESIDUAL_HEAT) {
				return knownAbove12 ? new ASTNumber(0.7) : new ASTNumber(0.6);
			}

			/**
			 * 
			 * <p>
			 * if cold production type is Without cold machine (bottom, ground water, surface water)
			 * </p>
			 * Description:
			 * 
			 * <table>
			 * <tr>
			 * <td><html>t &lt; 12</html></td>
			 * <td>12 <br>
			 * </td>
			 * </tr>
			 * <tr>
			 * <td><html>t &gt;= 12</html></td>
			 * <td>20 <br>
			 * </td>
			 * </tr>
			 * </table>
			 */

		} else if (type == ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_TYPE_WITHOUT_COOL_MACHINE) {
			// Without a cold machine, only bottom, ground water and surface water are accepted.
			// Any other sub type ends in the exception.
			if (subType == ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_SUB_TYPE_BOTTOM) {
				return knownAbove12 ? new ASTNumber(20) : new ASTNumber(12);
			} else if (subType == ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_SUB_TYPE_GROUND_WATER) {
				return knownAbove12 ? new ASTNumber(20) : new ASTNumber(12);
			} else if (subType == ElementAttributesExtend.COLD_PRODUCTION_SUPPLIER_SUB_TYPE_SURFACE_WATER) {
				return knownAbove12 ? new ASTNumber(20) : new ASTNumber(12);
			}
		}

		/**
		 * <b>Description</b> Generator type unknown, exception
		 * 
		 */

		throw new RuntimeException("Type unknown :" + type);
	}
}
