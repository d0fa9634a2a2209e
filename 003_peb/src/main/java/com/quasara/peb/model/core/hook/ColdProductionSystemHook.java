/*
 * Keeps the dependent attributes of a cold production system consistent and redirects some reads.
 * afterSet reacts to production type by attaching or dropping a replicator, and to generator types
 * by clearing the choices that depend on them and forcing preferential for cogenerators. It also
 * reacts to absorption heating type, compression type and the temperature regime, then notifies
 * child handlers. getAttribute reports electricity as fuel for compression and open geo-cooling
 * machines. When the fuel question is hidden, it takes fuel values from a heat production system
 * of the linked heating installation.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.shared.MixedProductionSystemNode;
import com.quasara.peb.model.core.shared.SharedSystemsService;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;
import com.quasara.peb.model.services.systems.SystemServices;

import java.util.List;

/**
 * hook de la class ColdProductionSystem
 *
 */
public class ColdProductionSystemHook extends Hook<ColdProductionSystem> {

    @Override
    public void afterSet(ColdProductionSystem system, IElementAttributes key, Object value, Source source) {
        // The key is matched first as a base attribute and then, in a second switch, as an
        // extended attribute, before notification.
        switch (key.getElementAttributes()) {

            case PRODUCTION_TYPE:
                switch ((ElementAttributes) value) {
                    case PRODUCTION_MIXED:
                        // For mixed production, a shared-systems service is built over the system
                        // and its replica container and is given the null replicator from
                        // MixedProductionSystemNode.
                        SharedSystemsService sharedSystemsService = new SharedSystemsService<>(
                                system, system.getReplicaElementContainer());
                        sharedSystemsService.setReplicator(MixedProductionSystemNode.getNullReplicator());

                        break;
                    case PRODUCTION_NON_MIXED:
                        // For non-mixed production, the replicator is removed only when the system
                        // is not shared, so a shared system keeps its link; VRF systems also lose
                        // their compression type.
                        if (!system.isShared()) {
                            system.setReplicator(null);

                        }
                        if(system.isVRFSystem()) {
                            system.clearAttributeValue(ElementAttributes.COMPRESSION_TYPE);
                        }
                        break;
                    default:
                        break;
                }

                break;
            case GENERATOR_TYPE:

                // Values loaded from the library are kept; any other source clears both
                // attributes.
                if (source != Source.LIBRARY) {
                    // réinitialisation du type de fluide et du type
                    // de compresseur lors d'un changement d'utilisateur
                    system.clearAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE);
                    system.clearAttributeValue(ElementAttributes.COMPRESSOR_TYPE);

                }
                // Cogenerators are forced to preferential after this change, whatever the source;
                // the cold generator type case does the same.
                if (system.isCogenerator()) {
                    system.setAttributeValue(ElementAttributes.GENERATOR_PREFERENCE_TYPE,
                            ElementAttributes.GENERATOR_PREFERENTIAL);
                }

                break;
            case COLD_GENERATOR_TYPE:
                if (source != Source.LIBRARY) {
                    // Supprimer le type de compresseur non compatible si nécessaire
                    system.clearAttributeValue(ElementAttributes.COMPRESSOR_TYPE);
                }
                if (system.isCogenerator()) {
                    system.setAttributeValue(ElementAttributes.GENERATOR_PREFERENCE_TYPE,
                            ElementAttributes.GENERATOR_PREFERENTIAL);
                }
                break;
            case HEATING_TYPE_FOR_ABSORPTION:

                // equals is called on the value, so this key must not be set to null here.
                if (value.equals(ElementAttributes.HEATING_TYPE_DIRECT)) {
                    // si heating type for absorption == direct, alors on break tous les liens
                    // droite dans l'installation chauffage
                    system.getInstallationHeating().getProjectConnectionsService().clearAllConnectionsIn();
                }

                break;
            case COMPRESSION_TYPE:
                // Both types are read back from the element. Example: if the compression type
                // allows compressor types A and B and C is selected, C is cleared; with no
                // compressor selected, nothing is cleared.
                ElementAttributes selectedCompressorType = system.getAttributeValue(ElementAttributes.COMPRESSOR_TYPE,
                        ElementAttributes.class);
                ElementAttributes selectedCompressionType = system
                        .getAttributeValue(ElementAttributes.COMPRESSION_TYPE, ElementAttributes.class);
                // A chosen compressor type is cleared only when a compression type is set and the
                // compressor type is not among those allowed for it.
                if (selectedCompressionType != null) {
                    List<ElementAttributes> possibleCompressorTypeValues = system.getService()
                            .getPossibleCompressorTypeValuesByCompressionType(selectedCompressionType);
                    if (selectedCompressorType != null && !possibleCompressorTypeValues.contains(selectedCompressorType)) {
                        system.clearAttributeValue(ElementAttributes.COMPRESSOR_TYPE);
                    }
                }
                // Whether or not the compressor was cleared, the temperature regime is recomputed
                // and the local cooling connection of the mixed production system is refreshed.
                SystemServices.updateRegimeTemperature(system);
                ServicesFacade.getInstance().getSystemServices()
                        .updateLocalCoolingConnection(system.getMixedProductionSystem());
                break;
            default:
                break;
        }

        switch (key.getElementAttributesExtend()) {
            case REGIME_TEMPERATURE_AT_WORKING_NOMINAL_POINT:

                // The regime yields a pair: index 0 is stored as the condensor temperature and
                // index 1 as the evaporator temperature; a null array or one of another length
                // leaves both unchanged.
                Double[] temperatures = system.getService().getTemperaturesfromRegime();

                if (temperatures != null && temperatures.length == 2) {
                    system.setAttribute(ElementAttributes.TEMPERATURE_AT_WORKING_NOMINAL_POINT_AT_EVAPORATOR,
                            temperatures[1]);
                    system.setAttribute(ElementAttributes.TEMPERATURE_AT_WORKING_NOMINAL_POINT_AT_CONDENSOR,
                            temperatures[0]);

                }
                break;
            default:
                break;
        }

        notifyChildHandler(system, key, value, source);
    }

    @Override
    public <V> V getAttribute(ColdProductionSystem element, IElementAttributes key, Class<V> type,
                              Source source) {

        ElementAttributes heatingAttributeToBeUsed = key.getElementAttributes();

        // Only the fuel type and the three other-fuel keys go on to the redirection below; every
        // other key is answered directly by the parent.
        switch (heatingAttributeToBeUsed) {
            case GENERATOR_FUEL_TYPE:
                // On renvoie fuelTypeElectricity, quelque soit la surchauffe dans ces deux cas
                if (element.getAttributeValue(ElementAttributes.COLD_GENERATOR_TYPE)
                        == ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_COMPRESSION
                        || element.getAttributeValue(ElementAttributes.COLD_GENERATOR_TYPE)
                        == ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_OPEN_GEO_COOLING) {
                    return (V) ElementAttributes.FUEL_ELECTRICITY;
                }
            // A fuel type request for a machine that is neither compression nor open geo-cooling
            // falls through to here and joins the three other-fuel keys.
            case FUEL_OTHER_RAPPORT_PCI_PCS:
            case FUEL_OTHER_COEF_EMISSION_CO2:
            case FUEL_OTHER_FP:

                break;
            default:
                return super.getAttribute(element, key, type, source);

        }

        /*
         * Redirection pour passer en mode, en une installation chauffage valide : Si
         * l'utilisateur n'a même pas à renseigner le type de fluide d'un générateur
         * installation chauffage, c'est que ce dernier à une surchauffe de l'ECS.
         */
        if (!ServicesFacade.getInstance().getSystemServices().isFuelTypeQuestionVisible(element)) {
            InstallationHeating installationHeating = element.getInstallationHeating();

            // Test si le bouléen de la question a été renseigné
            // Si c'est le cas et qu'on a pas plusieurs générateur, forcément le système
            // produisant est celui là !
            Boolean hasMultipleGenerators = installationHeating
                    .getAttributeValue(ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR, Boolean.class);
            // A heat production system is taken when the installation explicitly has a single
            // generator, or when it is preferential, judged for calculation results if the source
            // is CALCUL_RESULT. The first match wins, so with the flag false the first listed
            // system answers; with the flag null, only the preferential test counts. If none
            // matches, the parent lookup applies.
            for (HeatProductionSystem heatProductionSystem : installationHeating.getHeatProductionSystems()) {
                if (hasMultipleGenerators != null && !hasMultipleGenerators ||
                        PreferentialSystemServices.isPreferential(installationHeating, heatProductionSystem,
                                source == Source.CALCUL_RESULT)) {
                    return (V) heatProductionSystem.getAttributeValue(heatingAttributeToBeUsed, ElementAttributes.class);
                }
            }
        }
        return super.getAttribute(element, key, type, source);
    }

}
