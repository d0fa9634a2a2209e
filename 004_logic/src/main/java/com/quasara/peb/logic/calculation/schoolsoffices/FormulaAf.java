/*
 * Sums the usage surfaces of spaces that need a surface, at three levels: functional zone,
 * energetic sector and functional part. The zone level is built from the sector level, summing
 * each sector's tree across all of the zone's ventilation zones. Every overload first checks
 * FormulaResultHolder under this class and the given element, and stores its tree there after
 * building it. Any level with no children or no qualifying spaces yields a summation over an empty
 * list.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.services.SpaceServices;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

// useful surface: sum of the usage surfaces of the spaces that need a surface

public class FormulaAf
{

    private static final Logger log = LogManager.getLogger(FormulaAf.class);

    /**
     * One cache key shared by all three overloads; entries are told apart by the element passed
     * alongside it.
     */
    private static Class<FormulaAf> FORMULA_CLASS = FormulaAf.class;

    public static ASTNode getTree(FunctionalZone functionalZone)
    {
        Double val = null;

        // On a cache hit the stored double is wrapped in a leaf number, so the caller gets the
        // value but not the original summation tree.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null)
            return new ASTNumber(val);


        final List<ASTNode> list = new ArrayList<>();

        for (VentilationZone vz : functionalZone.getVentilationZones())
        {
            for (EnergeticSector es : vz.getEnergeticSectors())
            {
                // Delegating to the sector overload also caches each sector's total under its own
                // key for later callers.
                list.add(getTree(es));
            }
        }
        ASTNode valn = new ASTSummation(list);

        // Only the zone level is traced; sector and part totals are not.
        if (FormulaTracer.isDebugEnabled())
            FormulaTracer.trace(FORMULA_CLASS, "Af", valn, functionalZone);

        FormulaResultHolder.setResult(FORMULA_CLASS, valn, functionalZone);

        return valn;
    }

    public static ASTNode getTree(EnergeticSector energeticSector)
    {
        Double val = null;

        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector)) != null)
            return new ASTNumber(val);

        final List<ASTNode> list = new ArrayList<>();

        for (Space s : energeticSector.getSpaces())
        {
            // Spaces failing the check add nothing: usable spaces of 20 and 30 plus an excluded
            // space of 15 give 50.
            if (!SpaceServices.isSurfaceNeeded(s))
                continue;

            list.add(new ASTNumber(s.getAttribute(ElementAttributes.USAGE_SURFACE)));
        }

        ASTNode valn = new ASTSummation(list);

        FormulaResultHolder.setResult(FORMULA_CLASS, valn, energeticSector);

        return valn;
    }
    
    public static ASTNode getTree(FunctionalPart functionalPart)
    {
        Double val = null;

        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart)) != null)
            return new ASTNumber(val);

        final List<ASTNode> list = new ArrayList<>();

        for (Space s : functionalPart.getSpaces())
        {
            if (! SpaceServices.isSurfaceNeeded(s)) continue;
            // Same filter and attribute as the sector overload, applied to the functional part's
            // spaces.
            list.add(new ASTNumber(s.getAttribute(ElementAttributes.USAGE_SURFACE)));
        }

        ASTNode valn = new ASTSummation(list);

        FormulaResultHolder.setResult(FORMULA_CLASS, valn, functionalPart);

        return valn;
    }
}
