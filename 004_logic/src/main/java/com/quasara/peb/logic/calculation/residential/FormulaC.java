package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.DivisionByZeroChecker;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.VolumeK;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This formula can be called on:
 * <ul>
 * <li>A Collection of EnergeticSector</li>
 * <li>An EnergeticSector object</li>
 * <li>A Set or a Collection of FunctionalZone</li>
 * <li>A FunctionalZone object</li>
 * <li>A VolumeK object</li>
 * <li>A ProtectedVolume object</li>
 * </ul>
 */
public class FormulaC {

    /**
     * Cache key shared by every cached overload; entries differ by the object passed.
     */
    private static Class FORMULA_CLASS = FormulaC.class;
    protected static Logger log = LogManager.getLogger(FormulaC.class);

    /**
     * This formula can be called on a Collection of EnergeticSector objects
     * 
     * @param energeticSectors
     * @return ASTNode <ul> <li>numerator: -> <b>TreePart</b> of
     *         {@link FormulaVolume#getTree(EnergeticSector) FormulaVolume} on the
     *         parameter energetic sector, for each energeticSector in the Collection.</li>
     *         <li>denominator: -> <b>TreePart</b> of
     *         {@link FormulaAt#getTree(EnergeticSector) FormulaAt}, for each energeticSector
     *         in the Collection.</li> </ul>
     */
    public static ASTNode getTree(Collection<EnergeticSector> energeticSectors) {

        // C is total volume over total area, not an average of per-sector ratios. Example: sectors
        // V 300 / A 100 and V 100 / A 300 give 400 / 400 = 1, while averaging the ratios would
        // give about 1.67. An empty collection leaves the area at 0 for the check below.
        ASTNode v = new ASTNumber(0.0d);
        ASTNode at = new ASTNumber(0.0d);

        for (EnergeticSector energeticSector : energeticSectors) {
            // get volume tree
            v = new ASTSum(v, FormulaVolume.getTree(energeticSector));
            // get Total Area tree
            at = new ASTSum(at, FormulaAt.getTree(energeticSector));
        }

        // check that ASTNode at on the denominator is not equal to (or close to) 0
        DivisionByZeroChecker.checkDivByZero(energeticSectors.toArray(new EnergeticSector[energeticSectors.size()]),
                "C", at, "ParoiTotalArea");

        // This overload is not cached; only the single-sector overload stores its result.
        ASTNode node = new ASTDiv(v, at);

        // trace the formula
        if (FormulaTracer.isDebugEnabled())
            FormulaTracer.trace(FORMULA_CLASS, "C", node);

        return node;

    }


    /**
     * This formula works for a single EnergeticSector object
     * 
     * @param energeticSector
     * @return ASTNode <ul> <li>numerator: -> <b>TreePart</b> of
     *         {@link FormulaVolume#getTree(EnergeticSector) FormulaVolume} on the
     *         parameter <b>energetic sector</b>.</li> <li>denominator: -> <b>TreePart</b>
     *         of {@link FormulaAt#getTree(EnergeticSector) FormulaAt} on the parameter
     *         <b>energetic sector</b>.</li> </ul>
     */
    public static ASTNode getTree(EnergeticSector energeticSector) {

        // A cache hit returns a plain number node holding the stored value, not the tree.
        Double val;
        // look for an already computed result
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector)) != null) {
            // We found a result --> return it augmented in an AST Node
            return new ASTNumber(val);
        }

        // no value found --> compute result

        // get an AST tree from a Set containing our energeticSector object
        Set<EnergeticSector> energeticSectors = new HashSet<>();
        // A HashSet of sectors selects the Collection<EnergeticSector> overload, because it cannot
        // match Set<FunctionalZone>.
        energeticSectors.add(energeticSector);
        // The trace runs twice on a miss: without a sector inside the collection overload, then
        // with it here.
        ASTNode node = getTree(energeticSectors);

        // trace the formula
        if (FormulaTracer.isDebugEnabled())
            FormulaTracer.trace(FORMULA_CLASS, "C", node, energeticSector);

        // Set the result in cache
        FormulaResultHolder.setResult(FORMULA_CLASS, node, energeticSector);

        // return result
        return node;

    }


    /**
     * This formula can be called on a Set of FunctionalZone objects
     * 
     * @param functionalZones
     * @return ASTNode <ul> <li>numerator: -> <b>TreePart</b> of
     *         {@link FormulaVolume#getTree(EnergeticSector) FormulaVolume} on
     *         each {@link EnergeticSector} of each functional zone in the parameter Set.</li>
     *         <li>denominator: -> <b>TreePart</b> of
     *         {@link FormulaAt#getTree(EnergeticSector) FormulaAt} on each {@link EnergeticSector}
     *         of each functional zone in the parameter Set.</li> </ul>
     */
    public static ASTNode getTree(Set<FunctionalZone> functionalZones) {
        // This sums the sector-level formulas of each zone, unlike getTreeByFunctionalZones, which
        // uses the zone-level ones. No denominator check is made before the division.
        ASTNode v = new ASTNumber(0.0d);
        ASTNode at = new ASTNumber(0.0d);

        // Go through the Set and process the sum of each functional zone's
        // formulae
        for (FunctionalZone functionalZone : functionalZones) {
            for (EnergeticSector energeticSector : functionalZone.getEnergeticSectors()) {
                // get volume tree
                v = new ASTSum(v, FormulaVolume.getTree(energeticSector));
                // get Total Area tree
                at = new ASTSum(at, FormulaAt.getTree(energeticSector));
            }
        }

        ASTNode node = new ASTDiv(v, at);

        // trace the formula
        if (FormulaTracer.isDebugEnabled())
            FormulaTracer.trace(FORMULA_CLASS, "C", node);

        return node;
    }

    /**
     * This formula can be called on a single FunctionalZone object
     * 
     * @param functionalZone
     * @return ASTNode <ul> <li>numerator: -> <b>TreePart</b> of
     *         {@link FormulaVolume#getTree(FunctionalZone) FormulaVolume} on the parameter
     *         {@link FunctionalZone}.</li> <li>denominator: ->
     *         <b>TreePart</b> of {@link FormulaAt#getTree(FunctionalZone)
     *         FormulaAt} on the parameter {@link FunctionalZone}.</li> </ul>
     */
    public static ASTNode getTree(FunctionalZone functionalZone) {

        // This uses the zone-level volume and area formulas directly, with no denominator check
        // before the division.
        Double val;
        // look for an already computed result
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
            // We found a result --> return it augmented in an AST Node
            return new ASTNumber(val);
        }

        // no value found --> compute result
        ASTNode v = FormulaVolume.getTree(functionalZone);
        ASTNode at = FormulaAt.getTree(functionalZone);

        ASTNode result = new ASTDiv(v, at);

        // trace the formula
        if (FormulaTracer.isDebugEnabled())
            FormulaTracer.trace(FORMULA_CLASS, "C(FZ)", result, functionalZone);

        // Set the result in cache
        FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone);

        // return result
        return result;
    }

    // No cache here
    public static ASTNode getTreeByFunctionalZones(Collection<FunctionalZone> functionalZones) {
        // This cannot be an overload of getTree taking Collection<FunctionalZone>, since it would
        // erase to the same signature as getTree(Collection<EnergeticSector>).
        ASTNode v = new ASTNumber(0.0d);
        ASTNode at = new ASTNumber(0.0d);

        for (FunctionalZone functionalZone : functionalZones) {
            v = new ASTSum(v, FormulaVolume.getTree(functionalZone));
            at = new ASTSum(at, FormulaAt.getTree(functionalZone));
        }

        // check that ASTNode at on the denominator is not equal to (or close to) 0
        DivisionByZeroChecker.checkDivByZero(functionalZones.toArray(new FunctionalZone[functionalZones.size()]), "C", at, "ParoiTotalArea");

        ASTNode node = new ASTDiv(v, at);

        // trace the formula
        if (FormulaTracer.isDebugEnabled())
            FormulaTracer.trace(FORMULA_CLASS, "C", node);

        return node;
    }


    /**
     * This formula can be called on a single VolumeK object
     * 
     * @param volumeK
     * @return ASTNode <ul> <li>numerator: -> <b>TreePart</b> of
     *         {@link FormulaVolume#getTree(FunctionalZone) FormulaVolume} on each
     *         {@link FunctionalZone} of the parameter {@link VolumeK}.</li>
     *         <li>denominator: -> <b>TreePart</b> of
     *         {@link FormulaAt#getTree(FunctionalZone) FormulaAt} on each
     *         {@link FunctionalZone} of the parameter {@link  VolumeK}.</li> </ul>
     */
    public static ASTNode getTree(VolumeK volumeK) {

        // The result is cached per VolumeK; getTreeByFunctionalZones itself never caches.
        Double val;
        // look for an already computed result
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, volumeK)) != null) {
            // We found a result --> return it augmented in an AST Node
            return new ASTNumber(val);
        }

        // no value found --> compute result
        ASTNode node = getTreeByFunctionalZones(volumeK.getFunctionalZones());

        // trace the formula
        if (FormulaTracer.isDebugEnabled())
            FormulaTracer.trace(FORMULA_CLASS, "C", node, volumeK);

        // Set the result in cache
        FormulaResultHolder.setResult(FORMULA_CLASS, node, volumeK);

        // return result
        return node;
    }



    /**
     * This formula can be called on a single ProtectedVolume object
     * 
     * @param protectedVolume
     * @return ASTNode <ul> <li>numerator: -> <b>TreePart</b> of
     *         {@link FormulaVolume#getTree(FunctionalZone) FormulaVolume} on each
     *         {@link FunctionalZone} of the parameter {@link  ProtectedVolume}.</li>
     *         <li>denominator: -> <b>TreePart</b> of
     *         {@link FormulaAt#getTree(FunctionalZone) FormulaAt} on each
     *         {@link FunctionalZone} of the parameter {@link
     *         ProtectedVolume}.</li></ul>
     */
    public static ASTNode getTree(ProtectedVolume protectedVolume) {

        // The result is cached per ProtectedVolume; getTreeByFunctionalZones itself never caches.
        Double val;
        // look for an already computed result
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, protectedVolume)) != null) {
            // We found a result --> return it augmented in an AST Node
            return new ASTNumber(val);
        }

        // no value found --> compute result
        ASTNode node = getTreeByFunctionalZones(protectedVolume.getFunctionalZones());

        // trace the formula
        if (FormulaTracer.isDebugEnabled())
            FormulaTracer.trace(FORMULA_CLASS, "C", node, protectedVolume);

        // Set the result in cache
        FormulaResultHolder.setResult(FORMULA_CLASS, node, protectedVolume);

        // return result
        return node;
    }

}
