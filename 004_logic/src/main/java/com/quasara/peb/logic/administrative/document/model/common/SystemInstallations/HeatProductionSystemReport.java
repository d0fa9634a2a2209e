/*
 * Builds the report block for one heat production system under a heating or humidification
 * installation. The constructor stores the generator and its parent, keeps the intermediate flag
 * in this class's own field and also hands it to the inherited setter, then builds the rows.
 * getHeatProductionSystemInfos adds to the inherited production rows an optional power row and one
 * efficiency row, and the efficiency calculation depends on the systems model version.
 */
package com.quasara.peb.logic.administrative.document.model.common.SystemInstallations;

import com.quasara.peb.logic.administrative.document.model.common.TableRowReport;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

public class HeatProductionSystemReport extends AbstractProductionSystemReport {

    /**
     * Read by getHeatProductionSystemInfos for every row it adds in this class.
     */
    private final boolean isIntermediateReportAfter2015;

    public HeatProductionSystemReport(HeatProductionSystem heatProductionSystem, AbstractSystem parentSystem) {
        this(heatProductionSystem, parentSystem, false);
    }

    public HeatProductionSystemReport(HeatProductionSystem heatProductionSystem, AbstractSystem parentSystem, boolean isIntermediateReportAfter2015) {
        this.productionSystem = (AbstractSystem) heatProductionSystem;
        this.parentSystem = parentSystem;
        this.isIntermediateReportAfter2015 = isIntermediateReportAfter2015;
        setIntermediateReportAfter2015(isIntermediateReportAfter2015);
        this.titleProductionSystem = Messages.getString("SystemReport.HeatProductionSystem.Title") + " <" + heatProductionSystem.getName() + ">";
        this.productionSystemInfoList = getHeatProductionSystemInfos();
    }

    public List<TableRowReport> getHeatProductionSystemInfos() {
        List<TableRowReport> heatProductionTableInfo = new ArrayList<>();
        HeatProductionSystem heatProductionSystem = (HeatProductionSystem) this.productionSystem;

        heatProductionTableInfo = getProductionSystemInfos();
        boolean moreThanOneGen = false;
        if (this.parentSystem != null) {
            // The several-generators attribute is checked only for InstallationHeating or
            // HumidificationSystem parents; any other parent leaves the value false.
            if (this.parentSystem instanceof InstallationHeating || this.parentSystem instanceof HumidificationSystem) {
                moreThanOneGen = this.parentSystem.getAttributeValue(ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR, Boolean.class);
            }
        }
        //pour les RB cogenerateur et quand il y a plusieurs generateur, on veut connaitre la puissance de generation.
        if (this.productionSystem.isRB() || this.productionSystem.isCogenerator() || moreThanOneGen) {
            heatProductionTableInfo.add(new TableRowReport(heatProductionSystem, ElementAttributes.GENERATOR_POWER, isIntermediateReportAfter2015));
        }

        // Under the 2017 systems model the efficiency row is also built with the parent system and
        // uses HEAT_REND_PROD_NEW_SYSTEM; otherwise it uses HEAT_REND_PROD with the generator
        // alone.
        if (VersionDependantValues.getInstance().isSystems2017()) {
            heatProductionTableInfo.add(new TableRowReport(heatProductionSystem, parentSystem,
                    Calculation.HEAT_REND_PROD_NEW_SYSTEM, isIntermediateReportAfter2015));
        } else {
            heatProductionTableInfo.add(new TableRowReport(heatProductionSystem, Calculation.HEAT_REND_PROD, isIntermediateReportAfter2015));
        }
        return heatProductionTableInfo;
    }
}
