/*
 * Wraps one hot water installation for the certificate report and turns its production systems,
 * pipe networks and water elements into certificate wrappers, created fresh on each call. Pipe
 * selection and the unconnected water element list follow the same rule: connections count only
 * when the circulation pipe attribute is set, so each water element either reaches a listed
 * network or appears in the unconnected list. The class also exposes the installation's summed net
 * hot water needs and a sort key based on whether the installation is local or shared.
 */
package com.quasara.peb.logic.administrative.document.model.certificate;

import com.quasara.peb.logic.administrative.document.model.AbstractReport;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.result.Calculation;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Reporting tool for InstallationECS on certificate
 *
 */
public class CertificateInstallationECS extends AbstractReport {

    private static final Logger log = LogManager.getLogger(CertificateInstallationECS.class);

    // Attributes
    //**************************************************************

    /** General **/
    private InstallationECS installationECS;

    /**
     * Certificate InstallationECS report
     *
     * @param installationECS
     */
    public CertificateInstallationECS(InstallationECS installationECS) {
        this.installationECS = installationECS;
    }

    /**
     * Builds a new list on each call, containing only this wrapper.
     */
    public List<CertificateInstallationECS> getThisAsList() {
        List<CertificateInstallationECS> certificateInstallationECSes = new ArrayList<>();
        certificateInstallationECSes.add(this);
        return certificateInstallationECSes;
    }

    /**
     * Return installationECS name
     * @return InstallationECS name
     */
    public String getName() {
       return installationECS.getName();
    }

    public String getComments() {
        return installationECS.getComments();
    }

    public boolean isLocal() {
        return installationECS.getAttributeValue(ElementAttributes.ECS_TYPE) == ElementAttributes.ECS_TYPE_LOCAL;
    }

    public boolean isShared() {
        return installationECS.getAttributeValue(ElementAttributes.ECS_TYPE) == ElementAttributes.ECS_TYPE_COLLECTIF;
    }

    public List<CertificateHeatProductionSystem> getCertificateHeatProductionSystems() {
        List<CertificateHeatProductionSystem> certificateHeatProductionSystems = new ArrayList<>();
        for (HeatProductionSystem heatProductionSystem : installationECS.getHeatProductionSystems()) {
            certificateHeatProductionSystems.add(new CertificateHeatProductionSystem(heatProductionSystem));
        }
        return certificateHeatProductionSystems;
    }

    public List<CertificatePipeNetwork> getPipeNetworks() {
        List<CertificatePipeNetwork> pipeNetworks = new ArrayList<>();

        // Without the circulation pipe attribute no network is listed, even when networks are
        // attached to the installation.
        if (installationECS.getAttributeBooleanValue(ElementAttributes.CONDUITE_CIRCULATION_PRESENTE)) {

            // Only select pipes connected to the water elements used
            List<WaterElement> waterElements = installationECS.getWaterElements();
            for (PipeNetwork pipeNetwork : installationECS.getPipeNetworks()) {
                for (WaterElement waterElement : waterElements) {
                    if (pipeNetwork.isConnectedWaterElement(waterElement)) {
                        pipeNetworks.add(new CertificatePipeNetwork(pipeNetwork));
                        // Stops at the first matching element, so a network connected to several
                        // water elements is added only once.
                        break;
                    }
                }
            }
        }
        return pipeNetworks;
    }

    public List<CertificateWaterElement> getWaterElements() {
        List<CertificateWaterElement> certificateWaterElements = new ArrayList<>();
        // All water elements
        List<WaterElement> waterElements = installationECS.getWaterElements();
        for (WaterElement waterElement : waterElements) {
            certificateWaterElements.add(new CertificateWaterElement(waterElement));
        }
        return certificateWaterElements;
    }

    public List<CertificateWaterElement> getWaterElementsNotConnectedToPipeNetwork() {
        List<CertificateWaterElement> certificateWaterElements = new ArrayList<>();
        List<WaterElement> waterElements = installationECS.getWaterElements();
        for (WaterElement waterElement : waterElements) {
            boolean isConnected = false;
            // Uses the same condition as getPipeNetworks: when the circulation attribute is off,
            // every water element counts as unconnected.
            if (installationECS.getAttributeBooleanValue(ElementAttributes.CONDUITE_CIRCULATION_PRESENTE)) {
                for (PipeNetwork pipeNetwork : installationECS.getPipeNetworks()) {
                    if (pipeNetwork.isConnectedWaterElement(waterElement)) {
                        // There is no break here; the flag simply stays true once any network
                        // matches.
                        isConnected = true;
                    }
                }
            }
            if (!isConnected) {
                certificateWaterElements.add(new CertificateWaterElement(waterElement));
            }
        }
        return certificateWaterElements;
    }

    public Double getBNE() {
        // Sums this installation's hot water net needs results through the base class helper.
        return getResultSummation(Calculation.WATER_NET_NEEDS_ECS, installationECS);
    }

    /**
     * Local installations sort as 1, shared ones as 2 and any other ECS type as 0; the local test
     * runs last, so it would win if both tests were true.
     */
    public int getSortOrder() {
        int sortOrder = 0;
        if (isShared()) {
            sortOrder = 2;
        }
        if (isLocal()) {
            sortOrder = 1;
        }
        return sortOrder;
    }
}
