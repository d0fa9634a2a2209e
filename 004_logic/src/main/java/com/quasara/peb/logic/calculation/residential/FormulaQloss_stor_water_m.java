/*
 * Builds a storage tank's monthly standing loss S × tm, weighted by the solar systems connected to
 * it. The result is zero when the static-loss attribute is not visible or when every connected
 * solar system is monovalent. It is 0.4 × S × tm when any connected system is bivalent, and S × tm
 * otherwise. Version flags decide which solar connections are looked up.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.HashSet;
import java.util.Set;

/**
 * Computes the monthly heat loss of a storage tank in kWh/m. Taking into consideration the situation where the tank is
 * solar assisted
 * 
 */
public class FormulaQloss_stor_water_m {

    public static ASTNode getTree(AbstractElement storage, int m) {
        AttributeDependency<AbstractElement> attributeDependency = AttributeDependency.attributeDependencyFactory(storage,
                new EditorContext[0]);
        // Zero stays the result for tanks whose static-loss data does not apply or that are fed
        // only by monovalent solar.
        ASTNode result = new ASTNumber(0.0);

        // Visibility is judged with an empty editor context, so it depends only on the storage
        // element's own attributes.
        if (attributeDependency.isVisible(ElementAttributesExtend.STATIC_LOSS_KNOWN) && !isStorageReheatedBySolarMonovalent(storage)) {

            ASTNode term1 = FormulaS.getTree(storage);

            // Mixed connections, such as one monovalent and one bivalent system, pass the
            // monovalent check and take the 0.4 weighting here. Example: S 2 and tm 30 give 24
            // instead of 60.
            if (isStorageReheatedBySolarBivalent(storage)) {
                result = new ASTMultiplication(new ASTNumber(0.4), term1, Formulatm.getTree(m));
            }
            else {
                result = new ASTMul(term1, Formulatm.getTree(m));
            }
        }

        return result;
    }

    private static boolean isStorageReheatedBySolarBivalent(AbstractElement storage) {
        // Each call to getConnectedSolarEnergysystem rebuilds the set, so the lookup runs twice
        // per check.
        return !getConnectedSolarEnergysystem(storage).isEmpty()
                    && getConnectedSolarEnergysystem(storage).stream()
                                .anyMatch(x -> x.getAttribute(ElementAttributesExtend.SOLAR_PANEL_STORAGE_TYPE,
                                            IElementAttributes.class) == ElementAttributesExtend.SOLAR_PANEL_STORAGE_BIVALENT);
    }

    private static boolean isStorageReheatedBySolarMonovalent(AbstractElement storage) {
        // The emptiness test is needed because allMatch on an empty stream is true; without it, a
        // tank with no solar link would get zero loss.
        return !getConnectedSolarEnergysystem(storage).isEmpty()
                    && getConnectedSolarEnergysystem(storage).stream()
                                .allMatch(x -> x.getAttribute(ElementAttributesExtend.SOLAR_PANEL_STORAGE_TYPE,
                                            IElementAttributes.class) == ElementAttributesExtend.SOLAR_PANEL_STORAGE_MONO);
    }

    /**
     * Under the 2018 text without systems2017, only HeatProductionSystem storages are queried.
     * Under systems2017, any element is queried. In every other case the empty set is returned and
     * no solar weighting applies.
     */
    private static Set<SolarEnergySystem> getConnectedSolarEnergysystem(AbstractElement storage) {
        Set<SolarEnergySystem> connectedSolarEnergysystems = new HashSet<>();
        if (VersionDependantValues.getInstance().isTextPERPEN2018() && !VersionDependantValues.getInstance().isSystems2017()) {
            if (storage instanceof HeatProductionSystem) {
                connectedSolarEnergysystems = AbstractElementUtil.getConnectedSolarEnergySystems((HeatProductionSystem) storage);
            }
        }
        else if (VersionDependantValues.getInstance().isSystems2017()) {
            connectedSolarEnergysystems = AbstractElementUtil.getConnectedSolarEnergySystems_systems2017(storage);
        }

        return connectedSolarEnergysystems;
    }

}
