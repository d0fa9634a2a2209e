/*
 * Gives a functional zone's area as an expression tree. getTree hands this class to
 * FormulaVersionHelper, which invokes one of the methods annotated with a CalculationVersion. V3
 * sums the gross surfaces of the zone's functional parts for the 2017 long non-residential view,
 * and otherwise defers to V1's single stored area.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.services.StructureViewMode;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import java.util.ArrayList;
import java.util.List;

public class FormulaFunctionalZoneArea {
    private static Class FORMULA_CLASS = FormulaFunctionalZoneArea.class;

    public static ASTNode getTree(FunctionalZone functionalZone) {
        return FormulaVersionHelper.invoke(FormulaFunctionalZoneArea.class, functionalZone);
    }

    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(FunctionalZone functionalZone) {
        // V1 reads the attribute whose key the zone itself supplies through getFunctionalZoneArea,
        // yielding one constant.
        return new ASTNumber((Number) functionalZone
                .getAttribute(functionalZone.getFunctionalZoneArea(), Double.class));
    }

    @CalculationVersion(version = CalculationsVersion.V3)
	public static ASTNode getTreeV3(FunctionalZone functionalZone) {

		ASTNode result;

		// Only this view mode builds the area from functional parts; every other mode gives the
		// same result as V1.
		if (functionalZone.getStructureViewMode() == StructureViewMode.LONG_NON_RESIDENTIAL_2017) {
			List<ASTNode> list = new ArrayList<>();

			for (FunctionalPart functionalPart : functionalZone.getFunctionalParts()) {
				// Each part contributes its gross surface as one term, in the order the zone
				// returns its parts.
				list.add(new ASTNumber(functionalPart.getAttribute(ElementAttributesExtend.FP_SURFACE_GROSS)));
			}

			result = new ASTSummation(list);
        } else {
            result = getTreeV1(functionalZone);
        }

		return result;
	}
}
