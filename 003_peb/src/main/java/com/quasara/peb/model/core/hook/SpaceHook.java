/*
 * Forces derived values for some space attributes and keeps the space's ventilation openings and
 * flags consistent after edits. getAttribute overrides three keys: a false minimal-direct-flow
 * flag when isVL or isRB holds, the non-residential usage type under the 2017 systems rules, and
 * the renovation type when only one is possible; everything else goes to the base Hook. afterSet
 * reacts to four keys by removing openings that no longer fit, recomputing the three SPACE_HAS_*
 * flags on the space ventilation, or clearing dependent attributes, and then calls
 * notifyChildHandler for every key. The helpers below all work on the SpaceVentilation returned by
 * getSpaceVentilation.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.ExternalVentilationZoneSpaceVentilation;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.libraries.openingsVentilation.AbstractOpeningVentilation;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationTransferOpening;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;

public class SpaceHook extends Hook<Space> {

    @Override
    public <V> V getAttribute(Space element, IElementAttributes key, Class<V> type, Source source) {
        switch (key.getElementAttributes()) {
            case DEBIT_DE_CONCEPTION_MINIMAL_DIRECT:
                // Such spaces read false whatever value is stored, so the stored choice is ignored
                // for them.
                if (element.isVL() || element.isRB()) {
                    return (V) Boolean.FALSE;
                }
                break;

            case VOLUME__USAGE_TYPE:
                // Si non résidentiel, alors type d'usage fixe
                if (VersionDependantValues.getInstance().isSystems2017() && !element.isResidential()) {
                    return (V) ElementAttributes.VOLUME__USAGE_TYPE_NON_RESIDENTIAL;
                }
                break;

            case SPACE_RENOVATION_TYPE:
                // Si une unique valeur possible, la forcer
                FunctionalZone functionalZone = element.getFunctionalZone();
                // The value is forced only if the renovation-type question applies to the zone and
                // the service reports a single candidate, which is then the first element of the
                // list.
                if (AbstractElementUtil.isSpaceRenovationTypeQuestionNeeded(functionalZone) && SpaceServices.hasOnlyOnePossibleSpaceRenovationType(functionalZone)) {
                    return (V) SpaceServices.getSpaceRenovationTypes(functionalZone).get(0);
                }
                break;

            default:
                break;
        }
        return super.getAttribute(element, key, type, source);
    }

    @Override
    public void afterSet(Space space, IElementAttributes key, Object value, Source source) {
        switch (key.getElementAttributes()) {
            case DEBIT_DE_CONCEPTION_MINIMAL_DIRECT:
                // Quand l'utilisateur a changé le mode de calcul,
                // supprimer les ouvertures qui ne le supporte pas
                if (source != Source.XML_IMPORT) {
                    removeOpeningIfNotCompatibleWith(space);
                }
                break;

            case VOLUME__USAGE_TYPE:
                // Quand l'utilisateur a changé le type d'usage,
                // supprimer les ouvertures qui ne le supporte pas
                // et recalculer les valeurs par défaut des ouvertures
                if (source != Source.XML_IMPORT) {
                    removeOpeningIfNotCompatibleWith(space);
                    // Called after the removal; it rewrites only the SPACE_HAS_* flags that the
                    // user has not set.
                    setHasOpeningsDefaultValues(space);
                }
                break;

            case SPACE_RENOVATION_TYPE: {
                // Si le démarche est résidentiel, supprimer le "type d'usage"
                if (space.isResidential()) {
                    space.deleteAttributeValue(ElementAttributes.VOLUME__USAGE_TYPE);
                }

                // Supprimer les ouvertures non compatibles avec le "type de la rénovation"
                SpaceVentilation sv = space.getSpaceVentilation();
                // Loops over a copy because sv.remove changes the live list. Compatibility is
                // judged here on the opening alone through isOpeningCompatible, unlike
                // removeOpeningIfNotCompatibleWith, which also passes the space. Each entry is
                // cast to Opening, so any other subtype in the list would throw
                // ClassCastException.
                for (AbstractOpeningVentilation openingVentilation : new ArrayList<>(sv.getOpenings())) {
                    Opening opening = (Opening) openingVentilation;
                    if (!AbstractElementUtil.isOpeningCompatible(opening)) {
                        sv.remove(opening);
                    }
                }
                break;
            }

            case FUNCTIONAL_ZONE_UTILIZATION_CLASS:
                // Le type d'utilisation dépend de la classe : le supprimer
                space.deleteAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE);

                // Hors classe non-humain, supprimer la "zone d'alimentation extérieure"
                // dans les "ouvertures de transfert"
                if (value != ElementAttributes.FZ_CLASS_NON_HUMAIN) {
                    resetExternalZoneDestinations(space);
                }
                break;

            default:
                break;
        }

        notifyChildHandler(space, key, value, source);
    }

    /**
     * Removes each opening that isCompatibleWith rejects for this space, iterating over a copy of
     * the list so removal does not disturb the loop.
     */
    private void removeOpeningIfNotCompatibleWith(Space space) {
        SpaceVentilation sv = space.getSpaceVentilation();
        for (AbstractOpeningVentilation openingVentilation : new ArrayList<>(sv.getOpenings())) {
            Opening opening = (Opening) openingVentilation;
            if (!AbstractElementUtil.isCompatibleWith(opening, space)) {
                sv.remove(opening);
            }
        }
    }

    /**
     * For each of the three flags, only a value not set by the user is touched: the current
     * VOLUME__USAGE_TYPE chooses true, false or clearing, and an unlisted usage type leaves the
     * flag as it is. Writes use Source.ATTRIBUTE_DEPENDANCY rather than a user source. The usage
     * type must be non-null here, since a switch on a null enum throws NullPointerException.
     */
    private void setHasOpeningsDefaultValues(Space space) {

        // set default values for the opening attributes not set by the user,
        // according to the "volume_usage_type" attribute
        SpaceVentilation sv = space.getSpaceVentilation();

        if (!sv.isSetByUser(ElementAttributes.SPACE_HAS_ALIMENTATION)) {
            switch (space.getAttributeValue(ElementAttributes.VOLUME__USAGE_TYPE, ElementAttributes.class)) {
                case VOLUME__USAGE_TYPE__LOCAL_SEJOUR:
                case VOLUME__USAGE_TYPE__CHAMBRE:
                    // Example: a CHAMBRE gets alimentation true, transfer true and evacuation
                    // false, while a WC gets false, true and true.
                    sv.setAttributeValue(ElementAttributes.SPACE_HAS_ALIMENTATION, true, Source.ATTRIBUTE_DEPENDANCY);
                    break;
                case VOLUME__USAGE_TYPE__SALLE_DE_BAINS:
                case VOLUME__USAGE_TYPE__CUISINE:
                case VOLUME__USAGE_TYPE__CUISINE_OUVERTE:
                case VOLUME__USAGE_TYPE__WC:
                    sv.setAttributeValue(ElementAttributes.SPACE_HAS_ALIMENTATION, false, Source.ATTRIBUTE_DEPENDANCY);
                    break;
                case VOLUME__USAGE_TYPE__ESPACE_PASSAGE:
                case VOLUME__USAGE_TYPE_NON_RESIDENTIAL:
                    // suppression de la valeur
                    sv.clearAttributeValue(ElementAttributes.SPACE_HAS_ALIMENTATION);
                    break;
                default:
                    break;
            }
        }

        if (!sv.isSetByUser(ElementAttributes.SPACE_HAS_TRANSFERT)) {
            switch (space.getAttributeValue(ElementAttributes.VOLUME__USAGE_TYPE, ElementAttributes.class)) {
                case VOLUME__USAGE_TYPE__LOCAL_SEJOUR:
                case VOLUME__USAGE_TYPE__CHAMBRE:
                case VOLUME__USAGE_TYPE__SALLE_DE_BAINS:
                case VOLUME__USAGE_TYPE__CUISINE:
                    sv.setAttributeValue(ElementAttributes.SPACE_HAS_TRANSFERT, true, Source.ATTRIBUTE_DEPENDANCY);
                    break;
                case VOLUME__USAGE_TYPE__CUISINE_OUVERTE:
                    // For an open kitchen, transfer is true only when both isRB and isRW return
                    // false; if isRB returns true, the flag becomes false.
                    sv.setAttributeValue(ElementAttributes.SPACE_HAS_TRANSFERT, !sv.isRB() && !sv.isRW(), Source.ATTRIBUTE_DEPENDANCY);
                    break;
                case VOLUME__USAGE_TYPE__WC:
                    sv.setAttributeValue(ElementAttributes.SPACE_HAS_TRANSFERT, true, Source.ATTRIBUTE_DEPENDANCY);
                    break;
                case VOLUME__USAGE_TYPE_NON_RESIDENTIAL:
                case VOLUME__USAGE_TYPE__ESPACE_PASSAGE:
                    // Non-residential and passage spaces clear the flag instead of setting it to
                    // false, so it ends up with no value.
                    sv.clearAttributeValue(ElementAttributes.SPACE_HAS_TRANSFERT);
                    break;
                default:
                    break;
            }
        }

        if (!sv.isSetByUser(ElementAttributes.SPACE_HAS_EVACUATION)) {

            switch (space.getAttributeValue(ElementAttributes.VOLUME__USAGE_TYPE, ElementAttributes.class)) {
                case VOLUME__USAGE_TYPE__LOCAL_SEJOUR:
                case VOLUME__USAGE_TYPE__CHAMBRE:
                    sv.setAttributeValue(ElementAttributes.SPACE_HAS_EVACUATION, false, Source.ATTRIBUTE_DEPENDANCY);
                    break;
                case VOLUME__USAGE_TYPE__SALLE_DE_BAINS:
                case VOLUME__USAGE_TYPE__CUISINE:
                case VOLUME__USAGE_TYPE__CUISINE_OUVERTE:
                case VOLUME__USAGE_TYPE__WC:
                    sv.setAttributeValue(ElementAttributes.SPACE_HAS_EVACUATION, true, Source.ATTRIBUTE_DEPENDANCY);
                    break;
                case VOLUME__USAGE_TYPE__ESPACE_PASSAGE:
                case VOLUME__USAGE_TYPE_NON_RESIDENTIAL:
                    // suppression de la valeur
                    sv.clearAttributeValue(ElementAttributes.SPACE_HAS_EVACUATION);
                    break;
                default:
                    break;
            }
        }
    }

    private void resetExternalZoneDestinations(Space space) {
        SpaceVentilation sv = space.getSpaceVentilation();
        // A space without ventilation has no openings to reset.
        if (sv == null) {
            return;
        }

        // Only AlimentationTransferOpening entries whose destination is an
        // ExternalVentilationZoneSpaceVentilation are reset to null; other openings and
        // destinations are left unchanged.
        for (Opening opening : sv.getAlimentationOpenings()) {
            if (opening instanceof AlimentationTransferOpening) {
                AlimentationTransferOpening transferOpening = (AlimentationTransferOpening) opening;
                if (transferOpening.getDestination() instanceof ExternalVentilationZoneSpaceVentilation) {
                    transferOpening.setDestination(null);
                }
            }
        }
    }
}
