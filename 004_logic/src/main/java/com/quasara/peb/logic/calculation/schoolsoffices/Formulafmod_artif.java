/*
 * Produces the artificial-lighting modulation factor of a SpaceLighting as a constant node. The
 * entry point hands the lighting to FormulaVersionHelper alongside the @CalculationVersion-tagged
 * variants below. V1, which V2 reuses, derives the factor from the modulation type and the largest
 * controlled area, and caches it in FormulaResultHolder keyed by this class and the lighting. V3
 * instead picks a fixed value from the daylight-opening flag and the artificial regulation
 * setting, and it neither reads nor writes that cache.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.SpaceLighting;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class managing Formulafmod_artif calculation.
 */
public class Formulafmod_artif {

    /** The formula class. */
    private static Class FORMULA_CLASS = Formulafmod_artif.class;

    /** The log. */
    protected static Logger log = LogManager.getLogger(Formulafmod_artif.class);

    /**
     * Gets the tree.
     *
     * @param spaceLighting
     *            the space lighting.
     * @return The tree.
     */
    public static ASTNode getTree(final SpaceLighting spaceLighting) {

        // The class literal passed here matches FORMULA_CLASS, so the helper works with the same
        // class that owns the versioned methods.
        return FormulaVersionHelper.invoke(Formulafmod_artif.class, spaceLighting);
    }

    /**
     * Gets the tree.
     *
     * @param spaceLighting
     *            the space lighting
     * @return The tree.
     */
    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(final SpaceLighting spaceLighting) {

        Double val;
        // On a cache hit a fresh ASTNumber wraps the stored value, and the attribute reads below
        // are skipped.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, spaceLighting)) != null) {
            return new ASTNumber(val);
        }

        double fmod_artif;
        if (spaceLighting
                .getAttribute(ElementAttributes.MODULATION_ART_TYPE, ElementAttributes.class) == ElementAttributes.MODULATION_TYPE_NO_REDUCTION) {
            // With the no-reduction modulation type the factor is 1, whatever the controlled area.
            fmod_artif = 1D;
        } else if (spaceLighting.getAttribute(ElementAttributes.MODULATION_LARGEST_CONTROLLED_AREA_IS_KNOWN, Boolean.class)) {
            // The area is rounded up before use, so 18.2 becomes 19. Then 0.8 + 0.2·11/22 = 0.9.
            // Any Am ≤ 8 clamps to 0.8, and any Am ≥ 30 clamps to 1.
            final double Am = Math.ceil(spaceLighting
                    .getAttribute(ElementAttributes.MODULATION_LARGEST_CONTROLLED_AREA));
            // Am=ceil(Ames)
            // fmod_artif=max(0.8;min(1;0.8+0.2*(Am-8)/22))
            fmod_artif = Math.max(0.8D, Math.min(1D, 0.8D + 0.2D * (Am - 8D) / 22D));
        } else {
            // When the largest controlled area is not known, no reduction is applied.
            fmod_artif = 1D;
        }
        final ASTNode res = new ASTNumber(fmod_artif);
        // Caching happens after every branch, so even a factor of 1 is stored and reused for this
        // lighting.
        FormulaResultHolder.setResult(FORMULA_CLASS, res, spaceLighting);
        return res;

    }

    /**
     * Gets the tree.
     *
     * @param spaceLighting
     *            the space lighting
     * @return The tree.
     */
    @CalculationVersion(version = CalculationsVersion.V2)
    public static ASTNode getTreeV2(final SpaceLighting spaceLighting) {

        // V2 reuses V1 entirely, including its cache reads and writes.
        return getTreeV1(spaceLighting);
    }

    /**
     * Gets the tree.
     *
     * @param spaceLighting
     *            the space lighting
     * @return The tree.
     */
    @CalculationVersion(version = CalculationsVersion.V3)
    public static ASTNode getTreeV3(final SpaceLighting spaceLighting) {

        // The artificial regulation setting is consulted only when the daylight-opening flag is
        // true. Otherwise the factor falls through to 1.
        if (spaceLighting.getAttribute(ElementAttributesExtend.DAYLIGHT_OPENING, Boolean.class)) {
            final ElementAttributesExtend artificialRegulation = spaceLighting
                    .getAttribute(ElementAttributesExtend.DAYLIGHT_SETTING_ARTIFICIAL, ElementAttributesExtend.class);
            // A null setting makes the switch throw NullPointerException. Any value other than the
            // three cases falls out of the switch and returns 1.
            switch (artificialRegulation) {
            case NO_SYSTEM:
                return new ASTNumber(1.0D);
            case MANUAL_SYSTEM:
                // Manual regulation gives the same factor as having no system.
                return new ASTNumber(1.0D);
            case AUTO_SYSTEM:
                // Automatic regulation gives 0.8, equal to V1's lower bound.
                return new ASTNumber(0.8D);
            }
        }
        // no opening
        return new ASTNumber(1D);
    }

}
