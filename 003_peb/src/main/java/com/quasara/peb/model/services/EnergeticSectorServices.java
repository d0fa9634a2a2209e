/*
 * Answers yes/no and numeric questions about one energetic sector: which functional-part usages it
 * holds, its solar window area, whether its need is constant, and which cooling and heat-pump
 * arrangements apply. The constructor fixes the sector and its functional zone, and the service
 * options it receives are passed on to attribute reads and helper services. The external cooling
 * checks build in layers: applicability by regulation and residential status, then closed or open
 * system from sector attributes, then the variants fed by a heat pump. The geo-cooling checks
 * combine those layers with heat pumps collected from the zone's hot-water installations and the
 * sector heating installation, reached through the service the sector itself returns.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.attr.AttributeHelper;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.IConsumer;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_INST_EFFICIENCY;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.systems.GeoCoolingService;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.GlobalValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Business functions operating on an EnergeticSector instance.
 */
public class EnergeticSectorServices extends AbstractService{

    /**
     * Used only by setDefaultValueForAttribute, which logs its failures here instead of throwing
     * them.
     */
    private static final Logger log = LogManager.getLogger(EnergeticSectorServices.class);

    private final EnergeticSector energeticSector;
    /**
     * Read once at construction, so getConsumers, isNewOrRebuiltProtectedVolumeVl and
     * needsToCalculateHeatRendInst keep using this zone even if the sector later points to another
     * one.
     */
    private final FunctionalZone functionalZone;

    /**
     * The sector must be non-null, because the constructor asks it for its functional zone
     * straight away.
     */
    public EnergeticSectorServices(EnergeticSector es, ServiceOptions... serviceOptions) {
        this.energeticSector                = es;
        this.functionalZone                 = energeticSector.getFunctionalZone();
        this.addServiceOptions(serviceOptions);
    }


    /**
     * Whether all functional parts of the sector have the usage type 'Technical spaces' or 'School'.
     */
    public boolean containsOnlyTechnicalSpacesOrSchools() {
        return containsOnlyFunctionsFromList(Arrays.asList(ElementAttributesExtend.FP_FUNCTION_TECHNICAL_SPACES,
                        ElementAttributesExtend.FP_FUNCTION_SCHOOL));
    }

    /**
     * Whether all functional parts of the sector have the usage type 'Technical spaces'.
     */
    public boolean containsOnlyTechnicalSpaces() {
        return containsOnlyFunctionsFromList(Collections.singletonList(ElementAttributesExtend.FP_FUNCTION_TECHNICAL_SPACES));
    }

    /**
     * Whether all functional parts of the sector have the usage type 'Technical spaces' or 'Sauna'.
     */
    public boolean containsOnlyTechnicalSpacesOrSaunas() {
        return containsOnlyFunctionsFromList(Arrays.asList(ElementAttributesExtend.FP_FUNCTION_TECHNICAL_SPACES,
                ElementAttributesExtend.FP_FUNCTION_SPORT_SAUNA));
    }

    /**
     * Only the LONG_NON_RESIDENTIAL_2017 view mode is examined, and every other mode gives false.
     * In that mode an empty part list gives true, because the loop never runs. A part with no
     * function set makes the result false.
     */
    private boolean containsOnlyFunctionsFromList(List<ElementAttributesExtend> functionList) {
        if (energeticSector.getStructureViewMode() == StructureViewMode.LONG_NON_RESIDENTIAL_2017) {
            for (FunctionalPart functionalPart : energeticSector.getFunctionalParts()) {
                ElementAttributesExtend fp_function = functionalPart.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class, serviceOptions);
                // at least one of the functional aren't included in the function list, return false
                if (fp_function == null || !functionList.contains(fp_function)) {
                    return false;
                }
            }
            // all functional parts are included in the function list, return true
            return true;
        }
        return false;
    }

    /**
     * Adds up the AREA of every paroi that is a window whose type has solar gains, skipping parois
     * with no type and areas that are null. For example, qualifying windows of 1.5 and 2.0 give
     * 3.5, and no qualifying window gives 0.0.
     */
    public Double calculateTotalWindowArea() {
        double totalWindowArea = 0.0;
        for(Paroi paroi: energeticSector.getParois()) {
            if((paroi.getType() != null) && (paroi.getTypeOf() == ParoiType.TypeOf.WINDOW && paroi.getType().hasSolarGains())) {

                Double area = paroi.getAttributeValue(ElementAttributes.AREA, Double.class);
                if(area != null) {
                    totalWindowArea += area;
                }

            }
        }
        return totalWindowArea;
    }

    /**
     * With more than one functional part, the need counts as constant when the gross surface of
     * the constant-need parts is more than half of the total. For example, parts of 60 and 40 with
     * the 60 one constant give 60 > 50, so true. An exact half, 50 of 100, gives false. With a
     * single part, that part's own answer decides.
     */
    public static boolean isConstandNeed(EnergeticSector energeticSector) {

        double totalArea = 0;
        double constantNeedArea = 0;

        if (energeticSector.getFunctionalParts().size() > 1) {
            for (FunctionalPart functionalPart : energeticSector.getFunctionalParts()) {

                double fp_surface_gross = functionalPart.getAttributeValue(ElementAttributesExtend.FP_SURFACE_GROSS, double.class);

                totalArea += fp_surface_gross;

                if (FunctionalPartService.isConstantNeed(functionalPart)) {
                    constantNeedArea += fp_surface_gross;
                }
            }

            return constantNeedArea > totalArea/2;
        } else {
            return FunctionalPartService.isConstantNeed(energeticSector.getFunctionalParts().getFirst());
        }
    }

    /**
     * Returns true at the first consumer whose connected MixedProductionSystem producers include a
     * soil-water or underground water-water electric heat pump, as judged by GeoCoolingService.
     */
    public boolean isConnectedToPACSolWaterOrWaterWater() {
        List<IConsumer> consumers = getConsumers();
        for(IConsumer consumer: consumers){
            ProjectConnectionsService projectConnectionsService = consumer.getProjectConnectionsService();
            if(GeoCoolingService.hasElectricalHeatpumpSolWater(projectConnectionsService.getProducers(MixedProductionSystem.class),getServiceOptions()) ||
                    GeoCoolingService.hasElectricalHeatPumpUndergroundWaterWater(projectConnectionsService.getProducers(MixedProductionSystem.class),getServiceOptions())) {
                return true;
            }
        }
        return false;

    }

    /**
     * Visible IConsumer elements under the sector come first, then the zone's hot-water
     * installations. Nothing removes an installation that shows up in both.
     */
    public List<IConsumer> getConsumers() {
        List<IConsumer> consumers = new ArrayList<>();
        consumers.addAll(AbstractElementUtil.getAllVisibleElement(energeticSector, IConsumer.class));
        consumers.addAll(functionalZone.getInstallationECS());
        return consumers;
    }

    /**
     * Stops at the first paroi that ParoiClassifier places on the outside of the protected volume.
     * A sector with no parois gives false.
     */
    public Boolean containsOuterShellConstruction() {
        Boolean containsOuterShellConstruction=false;
        for(Paroi paroi : energeticSector.getParois()) {
            if (ParoiClassifier.isConstructionOnOutsideOfProtectedVolume(paroi)) {
                containsOuterShellConstruction = true;
                break;
            }
        }
        return containsOuterShellConstruction;
    }

    /**
     * In LONG_NON_RESIDENTIAL_2017 mode this returns the sector's own list. Otherwise it builds a
     * new list holding only the reference functional part, which stays empty when the sector's
     * part list is null.
     */
    public List<FunctionalPart> getFunctionalParts() {
        if(energeticSector.getStructureViewMode()==StructureViewMode.LONG_NON_RESIDENTIAL_2017) {
            return energeticSector.getFunctionalParts();
        }

        List<FunctionalPart> functionalPartList = new ArrayList<>();
        if(energeticSector.getFunctionalParts()!=null){
            functionalPartList.add(energeticSector.getFunctionalPartReference());
        }
        return functionalPartList ;
    }

    /**
    * Incoherent when a heat pump has active cooling while the energetic sector declares no active cooling installed.
    */
    public static boolean isActiveCoolingCoherentWithHeatPump(EnergeticSector energeticSector){
        // Only residential sectors under MC2019-or-later rules are checked, and every other sector
        // counts as coherent.
        if(energeticSector.isResidential() && VersionDependantValues.getInstance().isEqualOrAfterMC2019()){
            Boolean isActiveCoolingEnergeticSector = energeticSector.getAttributeValue(ElementAttributes.ENERGETIC_SECTOR_HAS_ACTIVE_COOLING_INSTALLED,Boolean.class);
            InstallationHeating installationHeating = energeticSector.getInstallationHeating();
            if(installationHeating!=null) {
                for (MixedProductionSystem mixedProductionSystem : installationHeating.getMixedProductionSystems()) {
                    // Only electric or gas absorption heat pumps that have a heating production
                    // system are looked at, and only when their eco-design service shows the
                    // active cooling question.
                    if((mixedProductionSystem.isElectricalHeatPump() || mixedProductionSystem.isGazAbsorptionHeatPump())&& mixedProductionSystem.getHeating()!=null) {
                        HeatProductionSystem heatProductionSystem = mixedProductionSystem.getHeating();
                        if(heatProductionSystem.getEcoDesignService().isActiveCoolingQuestionVisible()){
                            Boolean isActiveCoolingHeatPump = heatProductionSystem.getAttributeValue(ElementAttributesExtend.ACTIVE_COOLING,Boolean.class);
                            // Incoherent only when both answers are given, with the sector saying
                            // no and the heat pump saying yes. An unanswered question on either
                            // side never makes the result false.
                            if(isActiveCoolingEnergeticSector !=null && isActiveCoolingHeatPump!=null &&   !isActiveCoolingEnergeticSector && isActiveCoolingHeatPump){
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * The regulation checks are tried in order, VL 2022, then RB 2023, then RW 2026, and the first
     * one that holds decides. Under VL every residential sector qualifies, while under RB and RW
     * the result follows GlobalValues.isAdministration. A non-residential sector always gives
     * false.
     */
    public boolean isExternalCoolingApplicable() {
        boolean toReturn = false;
        if (energeticSector.isResidential()) {
            if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2022()) {
                toReturn = true;
            } else if (VersionDependantValues.getInstance().isRegulationRBEqualOrAfter2023()) {
                toReturn = GlobalValues.isAdministration;
            } else if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2026()) {
                toReturn = GlobalValues.isAdministration;
            }
        }
        return toReturn;
    }


    /**
     * A closed system needs four things: external cooling applicable, an external cooling system
     * present, no active cooling on it, and soil passive cooling set to true. Any of these
     * attributes being null gives false. Each null check comes before the matching unboxed read,
     * so a missing answer cannot throw.
     */
    public boolean isClosedExternalCoolingSystem(){
        if(isExternalCoolingApplicable()
                && energeticSector.getAttributeValue(ElementAttributesExtend.SYSTEM_OF_EXTERNAL_COOLING_PRESENT, Boolean.class,serviceOptions)!=null
                && energeticSector.getAttributeValue(ElementAttributesExtend.SYSTEM_OF_EXTERNAL_COOLING_PRESENT, Boolean.class,serviceOptions)
                && energeticSector.getAttributeValue(ElementAttributesExtend.SYSTEM_OF_EXTERNAL_COOLING_WITH_ACTIVE_COOLING, Boolean.class,serviceOptions)!=null
                && !energeticSector.getAttributeValue(ElementAttributesExtend.SYSTEM_OF_EXTERNAL_COOLING_WITH_ACTIVE_COOLING, Boolean.class,serviceOptions)
                && energeticSector.getAttributeValue(ElementAttributesExtend.SOIL_PASSIVE_COOLING, Boolean.class,serviceOptions)!=null
                && energeticSector.getAttributeValue(ElementAttributesExtend.SOIL_PASSIVE_COOLING, Boolean.class,serviceOptions)){
            return true;
        }
        return false;
    }

    /**
     * Mirrors the closed check but tests groundwater passive cooling. If both soil and groundwater
     * passive cooling are true, the open and closed checks both return true.
     */
    public boolean isOpenExternalCoolingSystem(){
        if(isExternalCoolingApplicable()
                && energeticSector.getAttributeValue(ElementAttributesExtend.SYSTEM_OF_EXTERNAL_COOLING_PRESENT, Boolean.class,serviceOptions)!=null
                && energeticSector.getAttributeValue(ElementAttributesExtend.SYSTEM_OF_EXTERNAL_COOLING_PRESENT, Boolean.class,serviceOptions)
                && energeticSector.getAttributeValue(ElementAttributesExtend.SYSTEM_OF_EXTERNAL_COOLING_WITH_ACTIVE_COOLING, Boolean.class,serviceOptions)!=null
                && !energeticSector.getAttributeValue(ElementAttributesExtend.SYSTEM_OF_EXTERNAL_COOLING_WITH_ACTIVE_COOLING, Boolean.class,serviceOptions)
                && energeticSector.getAttributeValue(ElementAttributesExtend.GROUNDWATER_PASSIVE_COOLING, Boolean.class,serviceOptions)!=null
                && energeticSector.getAttributeValue(ElementAttributesExtend.GROUNDWATER_PASSIVE_COOLING, Boolean.class,serviceOptions)){
            return true;
        }
        return false;
    }

    /**
     * Adds, on top of the closed-system check, that external heating by a soil heat pump is
     * explicitly true.
     */
    public boolean isClosedExternalCoolingSystemFedBySoilHeatpump(){
        if(isClosedExternalCoolingSystem() &&
                energeticSector.getAttributeValue(ElementAttributesExtend.EXTERNAL_HEATING_BY_SOIL_HEATPUMP, Boolean.class,serviceOptions)!=null &&
                energeticSector.getAttributeValue(ElementAttributesExtend.EXTERNAL_HEATING_BY_SOIL_HEATPUMP, Boolean.class,serviceOptions)){
            return true;
        }
        return false;
    }

    /**
     * Adds, on top of the open-system check, that external heating by a groundwater heat pump is
     * explicitly true.
     */
    public boolean isOpenExternalCoolingSystemFedByGroundWaterHeatpump(){
        if(isOpenExternalCoolingSystem() &&
                energeticSector.getAttributeValue(ElementAttributesExtend.EXTERNAL_HEATING_BY_GROUNDWATER_HEATPUMP, Boolean.class,serviceOptions)!=null &&
                energeticSector.getAttributeValue(ElementAttributesExtend.EXTERNAL_HEATING_BY_GROUNDWATER_HEATPUMP, Boolean.class,serviceOptions)){
            return true;
        }
        return false;
    }

    /**
     * Collects MixedProductionSystems that are heat pumps, or external heating connected to a heat
     * pump, from every hot-water installation of the zone and from the heating installation.
     * Because a set is used, a producer reached through several installations appears once.
     */
    public Set<MixedProductionSystem> getAllConnectedHeatPumpsViaECSOrHeating(){
        Set<MixedProductionSystem> heatpumsOrHeatedBy = new HashSet<>();
        InstallationHeating installationHeating = energeticSector.getInstallationHeating();
        for(InstallationECS installationECS : energeticSector.getFunctionalZone().getInstallationECS())
            heatpumsOrHeatedBy.addAll(installationECS.getProjectConnectionsService().getProducers(MixedProductionSystem.class).stream().filter(productionSystem -> productionSystem.isHeatPump(this.getServiceOptions()) || productionSystem.isExternalHeatingConnectedToHeatpump(this.getServiceOptions())).collect(Collectors.toSet()));
        // The heating installation is only considered when the sector has one.
        if(installationHeating != null)
            heatpumsOrHeatedBy.addAll(installationHeating.getProjectConnectionsService().getProducers(MixedProductionSystem.class).stream().filter(productionSystem -> productionSystem.isHeatPump(this.getServiceOptions()) || productionSystem.isExternalHeatingConnectedToHeatpump(this.getServiceOptions())).collect(Collectors.toSet()));
        return heatpumsOrHeatedBy;
    }

    /**
     * Since && binds tighter than ||, the residential requirement applies only to the first
     * branch: heat pump connection plus free chilling set to true. The closed or open external
     * cooling system checks are alternatives that stand on their own.
     */
    public boolean isGeoCoolingResidentielApplicable(){
        return energeticSector.isResidential() &&
                energeticSector.getService(getServiceOptions()).isConnectedToPACSolWaterOrWaterWater() &&
                        energeticSector.getAttributeValue(ElementAttributesExtend.HAS_PER_FREE_CHILLING,Boolean.class,serviceOptions)!=null &&
                        energeticSector.getAttributeValue(ElementAttributesExtend.HAS_PER_FREE_CHILLING,Boolean.class,serviceOptions)
                        || energeticSector.getService(getServiceOptions()).isClosedExternalCoolingSystem()
                        || energeticSector.getService(getServiceOptions()).isOpenExternalCoolingSystem();
    }

    /**
     * True when the sector is IER or the building's VL construction type is renovation with
     * allocation change, and in both cases the zone's service must show volume encoding on the
     * sector.
     */
    public boolean isNewOrRebuiltProtectedVolumeVl() {
        return ((energeticSector.isIER() || energeticSector.getBuilding().getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_VL, ElementAttributes.class) ==
                ElementAttributes.BUILDING_RENOVATION_WITH_ALLOCATION_CHANGE_VL) &&
                (functionalZone.getService().isVolumeEncodingVisibleOnEnergeticSector()));
    }

    /**
     * Only an empty value gets filled, so an existing value is left alone. A given default takes
     * precedence over the one from AttributeHelper. A missing attribute, or no default from either
     * source, is logged and leaves the sector unchanged, and the caller gets no signal of this.
     */
    public void setDefaultValueForAttribute(IElementAttributes attribute, Object defaultValue) {
        try {

            if (!energeticSector.hasAttribute(attribute)){
                throw new Exception("Class " + energeticSector.getClass() + "  has no attribute " + attribute.getName());
            }

            Object value = energeticSector.getAttributeValue(attribute);

            if(value == null) {

                Object selectedDefaultValue =
                        Optional.ofNullable(defaultValue).orElseGet(() -> AttributeHelper.getDefaultValue(attribute));

                if(selectedDefaultValue==null)
                {
                    throw new Exception("Attribute "+ attribute.getName() + " has no default value and no default value was provided!");
                }

                energeticSector.setAttributeValue(attribute,selectedDefaultValue);
            }

        } catch (Exception e) {
            log.error("Failed to set default value", e);
        }
    }

    /**
     * Applies only from VL 2025 rules. The zone's installation-efficiency exigence is cast to its
     * specific type and asked whether the subsystem applies to this sector.
     */
    public boolean needsToCalculateHeatRendInst(){
        if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2025()){
            E_ETECH_INST_EFFICIENCY fzExigence = (E_ETECH_INST_EFFICIENCY) functionalZone.getExigence(Exigence.E_ETECH_INST_EFFICIENCY);
            return fzExigence.isSubSystemApplicable(energeticSector);
        }
        return false;
    }

    /**
     * Only under systems 2017. A residential sector with free chilling qualifies regardless of
     * system type; otherwise the open external cooling check decides.
     */
    public boolean isEnergeticSectorUsedForGeoCoolingForCoolingWithOpenSystem() {
        if(VersionDependantValues.getInstance().isSystems2017()){
            if(energeticSector.isResidential() && energeticSector.getAttributeBooleanValue(ElementAttributesExtend.HAS_PER_FREE_CHILLING)){
                return true;
            }
            if(energeticSector.getService().isOpenExternalCoolingSystem()){
                return true;
            }
        }
        return false;
    }

    /**
     * Same as the open-system variant above, except that the closed external cooling check is the
     * fallback.
     */
    public boolean isEnergeticSectorUsedForGeoCoolingForCoolingWithClosedSystem() {
        if(VersionDependantValues.getInstance().isSystems2017()){
            if(energeticSector.isResidential() && energeticSector.getAttributeBooleanValue(ElementAttributesExtend.HAS_PER_FREE_CHILLING)){
                return true;
            }
            if(energeticSector.getService().isClosedExternalCoolingSystem()){
                return true;
            }
        }
        return false;
    }

    /**
     * The residential branch additionally needs a soil-water electric heat pump among the heat
     * pumps connected through hot water or heating. The fallback is a closed system fed by a soil
     * heat pump.
     */
    public boolean isEnergeticSectorUsedForGeoCoolingForHeatingWithClosedSystem() {
        if(VersionDependantValues.getInstance().isSystems2017()){
            Set<MixedProductionSystem> heatPumps = energeticSector.getService().getAllConnectedHeatPumpsViaECSOrHeating();
            if(energeticSector.isResidential() && GeoCoolingService.hasElectricalHeatpumpSolWater(heatPumps,getServiceOptions()) && energeticSector.getAttributeBooleanValue(ElementAttributesExtend.HAS_PER_FREE_CHILLING)){
                return true;
            }
            if(energeticSector.getService(getServiceOptions()).isClosedExternalCoolingSystemFedBySoilHeatpump()){
                return true;
            }
        }
        return false;
    }

    /**
     * The residential branch additionally needs an underground water-water electric heat pump
     * among the connected heat pumps. The fallback is an open system fed by a groundwater heat
     * pump.
     */
    public boolean isEnergeticSectorUsedForGeoCoolingForHeatingWithOpenSystem() {
        if(VersionDependantValues.getInstance().isSystems2017()){
            Set<MixedProductionSystem> heatPumps = energeticSector.getService().getAllConnectedHeatPumpsViaECSOrHeating();
            if(energeticSector.isResidential() && GeoCoolingService.hasElectricalHeatPumpUndergroundWaterWater(heatPumps,getServiceOptions()) && energeticSector.getAttributeBooleanValue(ElementAttributesExtend.HAS_PER_FREE_CHILLING)){
                return true;
            }
            if(energeticSector.getService(getServiceOptions()).isOpenExternalCoolingSystemFedByGroundWaterHeatpump()){
                return true;
            }
        }
        return false;
    }

}
