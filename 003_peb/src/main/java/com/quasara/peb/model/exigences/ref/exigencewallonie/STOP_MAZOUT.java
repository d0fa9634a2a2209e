/*
 * Decides, for a functional zone's building, a rule about heating systems that burn FUEL_MAZOUT or
 * FUEL_COAL, and records the outcome. engineExecute copies the exigence and computes the result
 * with getStopMazoutExigenceResult. finalizeExigence then wraps that result in an ExigenceResult,
 * attaches a fresh fine, stores it in the shared result structure under the zone and puts the copy
 * into the zone. The result is decided in a fixed order: version gate, derogation flag, big
 * renovation, fuel use, construction precision, then new generator. The two public static checks
 * take a plain list of mixed production systems.
 */
package com.quasara.peb.model.exigences.ref.exigencewallonie;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.exceptions.UserChoiceNeededException;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.fines.STOP_MAZOUT_fine;
import com.quasara.peb.model.exigences.ref.AbstractExigence;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.List;

public class STOP_MAZOUT extends AbstractExigence {

    public STOP_MAZOUT() {
        this.type = Exigence.STOP_MAZOUT;
    }

    public STOP_MAZOUT(AbstractExigence toClone) {
        super(toClone);
    }

    @Override
    protected IExigence createExigence() {
        // Builds the copy that engineExecute hands to finalizeExigence, so the copy, not this
        // instance, is what replaceExigence puts into the zone.
        return new STOP_MAZOUT(this);
    }

    @Override
    public boolean isApplicable() {
        // Depends only on the regulation version read from the singleton, not on the zone or
        // building; when false the result is NOT_APPLICABLE before any attribute is read.
        return VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2026();
    }

    @Override
    protected AbstractFine getNewFine() {
        return new STOP_MAZOUT_fine(getFunctionalZone());
    }

    @Override
    public void engineExecute() {
        IExigence exigence = createExigence();
        finalizeExigence(getFunctionalZone(), exigence, getStopMazoutExigenceResult());
    }

    public ExigenceResult.RESULT getStopMazoutExigenceResult() {
        if (isApplicable()) {
            try {
                FunctionalZone functionalZone = getFunctionalZone();
                Building building = functionalZone.getBuilding();

                // Boolean.TRUE.equals makes an unset (null) derogation count as no derogation, so
                // only an explicit true exempts the building.
                if (Boolean.TRUE.equals(building.getAttribute(ElementAttributesExtend.DEROGATION_EXIGENCE_STOP_MAZOUT, Boolean.class))) {
                    return ExigenceResult.RESULT.NOT_APPLICABLE;
                }
                if (isBigRenovation()) {
                    return ExigenceResult.RESULT.NOT_APPLICABLE;
                }

                // A null precision matches none of the three values tested below and falls through
                // to the new-generator test.
                ElementAttributesExtend constructionTypePrecision = building.getAttributeValue(
                    ElementAttributesExtend.CONSTRUCTION_TYPE_BUILDING_PRECISION_RECAST_RW,
                    ElementAttributesExtend.class);

                List<MixedProductionSystem> mixedProductionSystems = AbstractElementUtil.getAllVisibleElement(building, MixedProductionSystem.class);

                // With no visible systems, or none burning either fuel, the result is OK whatever
                // the construction precision.
                if (!isMazoutOrCoalUsed(mixedProductionSystems)) {
                    return ExigenceResult.RESULT.OK;
                }

                // Example: precision BUILDING_PRECISION_RECAST_REBUILT_RW with one system burning
                // FUEL_COAL gives NOK even when no generator is flagged new.
                if (List.of(ElementAttributesExtend.BUILDING_PRECISION_RECAST_NEW_RW,
                            ElementAttributesExtend.BUILDING_PRECISION_RECAST_REBUILT_RW,
                            ElementAttributesExtend.BUILDING_PRECISION_RECAST_75_PERCENT_NEW_RW)
                    .contains(constructionTypePrecision)) {
                    return ExigenceResult.RESULT.NOK;
                }

                // For any other precision only a new generator fails the rule; the scan covers
                // every visible system, not only those found burning the fuels.
                boolean isNewDeviceInstallation = isAnyNewDeviceInstallation(mixedProductionSystems);
                return isNewDeviceInstallation ? ExigenceResult.RESULT.NOK : ExigenceResult.RESULT.OK;
            }
            catch (UserChoiceNeededException e) {
                return ExigenceResult.RESULT.CANNOT_CALCULATE;
            }
        }
        else {
            return ExigenceResult.RESULT.NOT_APPLICABLE;
        }
    }

    private boolean isBigRenovation() {
        // A null or different construction type compares unequal, so only
        // BUILDING_RENOVATION_BIG_RW returns true.
        return getFunctionalZone().getBuilding().getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW,
                ElementAttributes.class) == ElementAttributes.BUILDING_RENOVATION_BIG_RW;
    }

    public static boolean isMazoutOrCoalUsed(List<MixedProductionSystem> mixedProductionSystems) {
        return mixedProductionSystems.stream().anyMatch(STOP_MAZOUT::isMazoutOrCoalUsed);
    }

    public static boolean isMazoutOrCoalUsed(MixedProductionSystem mixedProductionSystem) {
        AttributeDependency<MixedProductionSystem> attributeDependency = AttributeDependency.attributeDependencyFactory(
            mixedProductionSystem);

        if (attributeDependency == null) {
            return false;
        }

        // All three conditions must hold, and the null check comes first because
        // List.of(...).contains(null) throws NullPointerException. Example: a visible fuel type of
        // FUEL_MAZOUT returns true, while a hidden one returns false whatever its value.
        return attributeDependency.isVisible(ElementAttributes.GENERATOR_FUEL_TYPE) &&
               mixedProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class) != null &&
               List.of(ElementAttributes.FUEL_MAZOUT, ElementAttributes.FUEL_COAL).contains(mixedProductionSystem.getAttributeValue(
                   ElementAttributes.GENERATOR_FUEL_TYPE,
                   ElementAttributes.class));
    }

    public static boolean isAnyNewDeviceInstallation(List<MixedProductionSystem> mixedProductionSystems) {
        for (MixedProductionSystem mixedProductionSystem : mixedProductionSystems) {
            AttributeDependency<MixedProductionSystem> attributeDependency = AttributeDependency.attributeDependencyFactory(
                    mixedProductionSystem);

            // Returns at the first system whose flag is visible and explicitly true; a hidden flag
            // is ignored even if set, and an empty list gives false.
            if (attributeDependency.isVisible(ElementAttributesExtend.NEW_COAL_OR_MAZOUT_GENERATOR)) {
                Boolean isNew = mixedProductionSystem.getAttribute(ElementAttributesExtend.NEW_COAL_OR_MAZOUT_GENERATOR, Boolean.class);
                if (Boolean.TRUE.equals(isNew)) {
                    return true;
                }
            }
        }

        return false;
    }

    private void finalizeExigence(FunctionalZone functionalZone, IExigence exigence, ExigenceResult.RESULT result) {
        ExigenceResult exigenceResult = new ExigenceResult(exigence, result);
        AbstractFine fine = getNewFine();
        if (fine != null) {
            fine.setResult(exigenceResult);
            exigence.setFine(fine);
        }
        // SYSTEM reads this entry through getExigenceResult for STOP_MAZOUT, so its combined
        // result can use this value only after this method has run.
        getExigenceResultStructure().addEntry(functionalZone, exigenceResult);
        functionalZone.replaceExigence(exigence);
    }

}
