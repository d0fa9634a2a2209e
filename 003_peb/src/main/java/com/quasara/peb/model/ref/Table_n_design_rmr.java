/*
 * Maps each functional-zone utilisation type to four values: a design floor area per occupant, an
 * air category, an optional air category for non-smoking spaces, and an inclusion flag. The static
 * methods answer per-space queries from that table. Each lookup reads the space's
 * FUNCTIONAL_ZONE_UTILIZATION_TYPE attribute and scans values() in declaration order for the row
 * whose key is identical to it. getSurfacePerPerson turns the area per occupant into an occupant
 * count, and getSurfaceSolPerPerson first adjusts some areas by the regulation period that
 * VersionDependantValues reports. getAirCat applies ventilation-zone and residential rules before
 * it falls back on the table, and getAirCatLabel turns the resulting number into a localised label
 * and tip.
 */
package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.ExternalVentilationZoneSpaceVentilation;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.Set;

/**
 * Each constant is one table row, and every row uses a distinct utilisation type, so a lookup's
 * first match is its only match.
 */
public enum Table_n_design_rmr {

    /**
     * Four-argument rows set the air category explicitly; this one gives 1.5 m² per occupant, air
     * category 2 and no non-smoking category.
     */
    V1(
            ElementAttributes.FZ_TYPE_HORECA_RESTAURANTS_CAFETARIA_BUFFETRAPIDE_CANTINE_BARS_COCKTAILSBARS,
            1.5,
            2,
            true
    ),
    V2(
            ElementAttributes.FZ_TYPE_HORECA_CUISINES_KITCHENETTES,
            10.0,
            3,
            true
    ),
    V3(
            ElementAttributes.FZ_TYPE_HOTEL_CHAMBRES_HOTEL_MOTEL_VACANCES_AUTRE,
            10.0,
            2,
            true
    ),
    /**
     * Three-argument rows keep the field defaults: air category 2 and no non-smoking category (0).
     */
    V4(
            ElementAttributes.FZ_TYPE_HOTEL_DORTOIRS,
            5.0,
            true
    ),
    /**
     * Five-argument rows also set a non-smoking category, which getAirCat returns only when the
     * space explicitly disallows smoking; here both are 1, so the result is 1 either way.
     */
    V5(
            ElementAttributes.FZ_TYPE_HOTEL_LOBBY_HALLENTREE,
            2.0,
            1,
            1,
            true
    ),
    V6(
            ElementAttributes.FZ_TYPE_HOTEL_SALLEREUNION_ESPACERENCONTRE_SALLPOLYVALENTE,
            2.0,
            1,
            1,
            true
    ),
    V7(
            ElementAttributes.FZ_TYPE_HOTEL_SALLE_REUNION,
            2.0,
            1,
            1,
            true
    ),
    V8(
            ElementAttributes.FZ_TYPE_HOTEL_ESPACERENCONTRE_SALLPOLYVALENTE,
            2.0,
            1,
            1,
            true
    ),
    V9(
            ElementAttributes.FZ_TYPE_BUREAU_BUREAU,
            15.0,
            1,
            1,
            true
    ),
    V10(
            ElementAttributes.FZ_TYPE_BUREAU_LOCAUXRECEPTION_RECEPTION_SALLESREUNION,
            3.5,
            1,
            1,
            true
    ),
    V11(
            ElementAttributes.FZ_TYPE_BUREAU_SALLES_REUNION,
            3.5,
            1,
            1,
            true
    ),
    V12(
            ElementAttributes.FZ_TYPE_BUREAU_LOCAUXRECEPTION_RECEPTION,
            3.5,
            1,
            1,
            true
    ),
    V13(
            ElementAttributes.FZ_TYPE_BUREAU_ENTREE_PRINCIPALE,
            10.0,
            1,
            1,
            true
    ),
    V14(
            ElementAttributes.FZ_TYPE_PUBLICHALLDEPARTS_SALLEATTENTE,
            1.0,
            1,
            1,
            true
    ),
    V15(
            ElementAttributes.FZ_TYPE_PUBLIC_BIBLIOTHEQUE,
            10.0,
            1,
            1,
            true
    ),
    V16(
            ElementAttributes.FZ_TYPE_PUBLIC_BIBLIOTHEQUE_MEDIATHEQUE_RW,
            10.0,
            1,
            1,
            true
    ),
    V17(
            ElementAttributes.FZ_TYPE_RASSEMBLEMENT_EGLISES_BATIMENTGOUVERNEMENT_SALLE_AUDIENCE_MUSEES,
            2.5,
            1,
            1,
            true
    ),
    V18(
            ElementAttributes.FZ_TYPE_COMMERCE_LOCALVENTE_MAGASIN,
            7.0,
            1,
            1,
            true
    ),
    V19(
            ElementAttributes.FZ_TYPE_COMMERCE_CENTRE_COMMERCIAL,
            2.5,
            1,
            1,
            true
    ),
    V20(
            ElementAttributes.FZ_TYPE_COMMERCE_SALONCOIFFURE_INSTITUTBEAUTE,
            4.0,
            2,
            true
    ),
    /**
     * Outside VL spaces this row yields category 2; in VL spaces getAirCat returns 1 for this type
     * before reading the row.
     */
    V21(
            ElementAttributes.FZ_TYPE_COMMERCE_MAGASINMEUBLES_TAPIS_TEXTILES,
            20.0,
            2,
            2,
            true
    ),
    V22(
            ElementAttributes.FZ_TYPE_COMMERCE_SUPERMARCHE_GRANDMAGASIN_MAGASINANIMAUX,
            10.0,
            2,
            true
    ),
    V23(
            ElementAttributes.FZ_TYPE_COMMERCE_LAVERIE,
            5.0,
            true
    ),
    V24(
            ElementAttributes.FZ_TYPE_SPORT_HALLSPORT_STADESALLEJEU_SALLE_GYMNASTIQUE,
            3.5,
            2,
            true
    ),
    V25(
            ElementAttributes.FZ_TYPE_SPORT_VESTIAIRES,
            2.0,
            true
    ),
    V26(
            ElementAttributes.FZ_TYPE_SPORT_ESPACESPECTATEURS_TRIBUN,
            1.0,
            1,
            1,
            true
    ),
    V27(
            ElementAttributes.FZ_TYPE_SPORT_DISCOTHEQUE,
            1.0,
            2,
            true
    ),
    V28(
            ElementAttributes.FZ_TYPE_SPORT_CLUBSPORT_SALLEFITNESS_CLUBBOWLING,
            10.0,
            2,
            true
    ),
    /**
     * Holds 3.5, the same area that getSurfaceSolPerPerson returns for V28 from the 2019
     * regulation on.
     */
    V29(
            ElementAttributes.FZ_TYPE_SPORT_CLUBSPORT_SALLEFITNESS_CLUBBOWLING_RB,
            3.5,
            2,
            true
    ),
    V30(
            ElementAttributes.FZ_TYPE_SPORT_SWIMMING_SAUNA_WELLNESS,
            2.0,
            2,
            true
    ),
    V31(
            ElementAttributes.FZ_TYPE_SPORT_CINEMA_CONCERT,
            1.0,
            1,
            true
    ),
    V32(
            ElementAttributes.FZ_TYPE_SPORT_CINEMA_CONCERT_RW,
            1.0,
            1,
            true
    ),
    V33(
            ElementAttributes.FZ_TYPE_LOCAUX_STUDIOPHOTO_CHAMBRENOIRE,
            10.0,
            2,
            true
    ),
    V34(
            ElementAttributes.FZ_TYPE_LOCAUX_PHARMACIE_LOCAL_PREPARATION,
            10.0,
            3,
            true
    ),
    V35(
            ElementAttributes.FZ_TYPE_LOCAUX_BANQUEGUICHET_BANQUECOFFREPUBLIC,
            20.0,
            1,
            1,
            true
    ),
    V36(
            ElementAttributes.FZ_TYPE_LOCAUX_PHOTOCOPIE_IMPRIMANTE,
            10.0,
            3,
            true
    ),
    V37(
            ElementAttributes.FZ_TYPE_LOCAUX_INFORMATIQUE,
            25.0,
            1,
            1,
            true
    ),
    V38(
            ElementAttributes.FZ_TYPE_ENSEIGNEMENT_SALLE_COURS,
            4.0,
            1,
            1,
            true
    ),
    V39(
            ElementAttributes.FZ_TYPE_ENSEIGNEMENT_ATELIERS_LABOS,
            4.0,
            1,
            1,
            true
    ),
    V40(
            ElementAttributes.FZ_TYPE_ENSEIGNEMENT_ATELIERS_LABOS_RW,
            4.0,
            1,
            1,
            true
    ),
    V41(
            ElementAttributes.FZ_TYPE_ENSEIGNEMENT_AUDITORIUM,
            2.0,
            1,
            1,
            true
    ),
    V42(
            ElementAttributes.FZ_TYPE_ENSEIGNEMENT_STAFFROOM,
            4.0,
            1,
            1,
            true
    ),
    V43(
            ElementAttributes.FZ_TYPE_ENSEIGNEMENT_STAFFROOM_RW,
            4.0,
            1,
            1,
            true
    ),
    V44(
            ElementAttributes.FZ_TYPE_ENSEIGNEMENT_CHILDCARE_PLAYROOM,
            4.0,
            1,
            1,
            true
    ),
    V45(
            ElementAttributes.FZ_TYPE_ENSEIGNEMENT_CHILDCARE_PLAYROOM_RW,
            4.0,
            1,
            1,
            true
    ),
    V46(
            ElementAttributes.FZ_TYPE_ENSEIGNEMENT_CHILDCARE_PLAYROOM_RB,
            5.0,
            1,
            1,
            true
    ),
    V47(
            ElementAttributes.FZ_TYPE_ENSEIGNEMENT_SALLE_POLYVALENTE,
            1.0,
            1,
            1,
            true
    ),
    V48(
            ElementAttributes.FZ_TYPE_SANTE_SALLE_COMMUNE,
            10.0,
            2,
            true
    ),
    V49(
            ElementAttributes.FZ_TYPE_SANTE_SALLE_TRAITEMENT_EXAMEN,
            5.0,
            2,
            true
    ),
    V50(
            ElementAttributes.FZ_TYPE_SANTE_SALLE_OPERATION_REVEIL_KINE_PHYSIO,
            5.0,
            2,
            true
    ),
    V51(
            ElementAttributes.FZ_TYPE_PRISON_CELLULE_SALLECOMMUNE,
            4.0,
            2,
            true
    ),
    V52(
            ElementAttributes.FZ_TYPE_PRISON_POSTE_SURVEILLANCE,
            7.0,
            1,
            1,
            true
    ),
    V53(
            ElementAttributes.FZ_TYPE_PRISON_INSCRIPTION_ENREGISTREMENT_SALLEGARDE,
            2.0,
            1,
            1,
            true
    ),
    /**
     * An air category of 5 equals UNKNOW_AIR_CAT, so getAirCatLabel shows the unknown label for
     * it; in VL spaces getAirCat returns 2 for this type instead.
     */
    V54(
            ElementAttributes.FZ_TYPE_AUTRE_AUTRE_ESPACE,
            15.0,
            5,
            true
    ),
    /**
     * The false flag makes isIn report this type as excluded whenever a utilisation type is
     * required.
     */
    V55(
            ElementAttributes.FZ_TYPE_NON_HUMAIN_WC,
            15.0,
            3,
            false

    ),
    /**
     * An infinite area per occupant makes getSurfacePerPerson return 0 occupants, because surface
     * / infinity is 0 and ceil keeps it 0.
     */
    V56(
            ElementAttributes.FZ_TYPE_NON_HUMAIN_SHOWER,
            Double.POSITIVE_INFINITY,
            3,
            false
    ),
    V57(
            ElementAttributes.FZ_TYPE_NON_HUMAIN_AUTRES,
            1.3,
            5,
            true
    ),
    V58(
            ElementAttributes.FZ_TYPE_AUTRE_RESIDUEL,
            Double.POSITIVE_INFINITY, // densité d'occupants nulle.
            5,
            true
    ),
    V59(
            ElementAttributes.FZ_TYPE_MAGASIN_STOCKAGE,
            100.0,
            1,
            true
    ),
    V60(
            ElementAttributes.FZ_TYPE_NON_HUMAIN_STAIRWELL,
            Double.POSITIVE_INFINITY, // densité d'occupants nulle.
            2,
            false
    ),
    V61(
            ElementAttributes.FZ_TYPE_NON_HUMAIN_LOADING_UNLOADING_SPACE,
            Double.POSITIVE_INFINITY, // densité d'occupants nulle.
            2,
            false
    ),
    V62(
            ElementAttributes.FZ_TYPE_NON_HUMAIN_DOUCHE_BAIN,
            Double.POSITIVE_INFINITY, // densité d'occupants nulle.
            3,
            false
    ),
    /**
     * The int literal 10 widens to the double parameter, giving 10.0 m² per occupant.
     */
    V63(
            ElementAttributes.FZ_TYPE_AUTRE_UNKOWN,
            10,
            5,
            false
    ),
    V64(
            ElementAttributes.FZ_TYPE_SPORT_SPORTS_HALL_AND_PLAYGROUND,
            3.5,
            2,
            true
    ),
    V65(
            ElementAttributes.FZ_TYPE_SPORT_GYMNASTICS_HALL,
            10,
            2,
            true
    ),
    V66(
            ElementAttributes.FZ_TYPE_TENNIS_PADEL_AND_PETANQUE_HALL,
            10,
            2,
            true
    ),
    ;
    /**
     * Row key; lookups compare it with == against the space's utilisation type, which holds
     * because ElementAttributes is an enum (its constants serve as switch labels below).
     */
    private ElementAttributes catOccup;

    /**
     * Give the number of persons given the space attributes.
     * @param space The space.
     * @return The number of persons for the given space.
     */
    public static Double getSurfacePerPerson(Space space) {
        // Worked example: an office (V9, 15.0 m²) of 100 m² gives ceil(6.67) = 7 persons, while 30
        // m² gives exactly 2; a null type or surface skips the table and returns null.
        final ElementAttributes zoneUtilisation = space.getAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE, ElementAttributes.class);
        final Double surface = space.getAttributeValue(ElementAttributes.USAGE_SURFACE, Double.class);
        if (zoneUtilisation != null && surface != null) {
            for (Table_n_design_rmr elem : Table_n_design_rmr.values()) {
                if (elem.catOccup == zoneUtilisation) {
                    // Uses the version-adjusted area, so a 35 m² fitness club (V28) gives ceil(35
                    // / 10.0) = 4 before the 2019 regulation and ceil(35 / 3.5) = 10 from it on.
                    return Math.ceil(surface / elem.getSurfaceSolPerPerson());
                }
            }
            // A utilisation type with no entry in this table counts 15 m² per person.
            return Math.ceil(surface / 15.0);
        }
        return null; // No surface or utilisation type given case
    }

    /**
     * Returns the version-adjusted area per occupant for the space's type, or null when the type
     * is absent or has no row. Unlike getSurfacePerPerson it has no 15 m² fallback, and it reads
     * the attribute with getAttribute rather than getAttributeValue.
     */
    public static Double getDefaultSurfaceSolPerPerson(Space space) {
        ElementAttributes zoneUtilisation = space.getAttribute(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE, ElementAttributes.class);

        for (Table_n_design_rmr elem : Table_n_design_rmr.values()) {
            if (elem.catOccup == zoneUtilisation) {
                return elem.getSurfaceSolPerPerson();
            }
        }

        return null;
    }

    /**
     * Returns the table value, overridden for some types by regulation period. The 2019 check runs
     * first. The July 2019 switch has no default, so any type it does not list falls through to
     * the stored value.
     */
    private Double getSurfaceSolPerPerson() {
        if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2019()
                && catOccup == ElementAttributes.FZ_TYPE_SPORT_CLUBSPORT_SALLEFITNESS_CLUBBOWLING) {
            // Fitness clubs drop from 10.0 to 3.5 m² per occupant.
            return 3.5;
        }

        if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfterJuly2019()) {
            // Example: a shopping centre (V19) moves from 2.5 to 5.0 m² per occupant, which halves
            // its occupant count for the same surface.
            switch (catOccup) {
                case FZ_TYPE_HOTEL_SALLE_REUNION:
                    return 3.5;
                case FZ_TYPE_HOTEL_ESPACERENCONTRE_SALLPOLYVALENTE:
                    return 2.0;

                case FZ_TYPE_PUBLICHALLDEPARTS_SALLEATTENTE:
                    return 2.0;
                case FZ_TYPE_COMMERCE_CENTRE_COMMERCIAL:
                    return 5.0;
                case FZ_TYPE_ENSEIGNEMENT_SALLE_POLYVALENTE:
                    return 2.0;
            }
        }
        return surfaceSolPerPerson;
    }

    /**
     * Returns a category from 1 to 5 by the first rule that applies: VL external ventilation zones
     * by air quality class, then residential spaces by their service, then the table row for the
     * utilisation type, and otherwise UNKNOW_AIR_CAT.
     */
    public static int getAirCat(Space space) {
        if (space.isVL() && space instanceof ExternalVentilationZoneSpaceVentilation) {
            ExternalVentilationZoneSpaceVentilation externalVentilationZoneSpaceVentilation = (ExternalVentilationZoneSpaceVentilation) space;
            if (externalVentilationZoneSpaceVentilation.getAirQualityClass()
                    == ExternalVentilationZoneSpaceVentilation.AirQualityClass.HIGH_QUALITY) {
                return 1;
            }
            if (externalVentilationZoneSpaceVentilation.getAirQualityClass()
                    == ExternalVentilationZoneSpaceVentilation.AirQualityClass.LOW_QUALITY) {
                return 3;
            }
            // Any other air quality class, null included, fails both comparisons and aborts here
            // rather than falling back on the table.
            throw new IllegalStateException("Unexpected air quality class: " + externalVentilationZoneSpaceVentilation.getAirQualityClass());
        }

        // Residential spaces flagged to be treated as non-residential skip this block and are
        // classed from the table like any other space.
        if (space.isResidential() && !space.shouldBeTreatedAsNonResidentialSpace()) {
            SpaceServices service = space.getService();
            // This runs before the service tests, so a space it accepts gets 4 whatever its
            // service is.
            if (SpaceServices.isEspaceNonResidentiel(space)) {
                return 4;
            }
            if (service.isPERDrySpace()) {
                return 1;
            }
            if (service.isEspacesCirculation()) {
                return 2;
            }
            if (service.isPERWetSpace()) {
                return 3;
            }
            // A service that is neither dry, circulation nor wet also gets 4.
            return 4;
        }
        final ElementAttributes zoneUtilisation = space.getAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE, ElementAttributes.class);
        if (zoneUtilisation != null) {
            for (Table_n_design_rmr entry : Table_n_design_rmr.values()) {
                if (entry.catOccup == zoneUtilisation) {
                    // For the listed VL types these overrides take precedence over both table
                    // columns and the smoking attribute.
                    if (space.isVL()) {
                        if (entry.catOccup == ElementAttributes.FZ_TYPE_COMMERCE_MAGASINMEUBLES_TAPIS_TEXTILES) {
                            return 1;
                        }
                        Set<ElementAttributes> vlTypesWithAirCategoryTwo = Set.of(
                                ElementAttributes.FZ_TYPE_SPORT_CINEMA_CONCERT,
                                ElementAttributes.FZ_TYPE_LOCAUX_PHARMACIE_LOCAL_PREPARATION,
                                ElementAttributes.FZ_TYPE_AUTRE_UNKOWN,
                                ElementAttributes.FZ_TYPE_AUTRE_AUTRE_ESPACE,
                                ElementAttributes.FZ_TYPE_NON_HUMAIN_AUTRES
                        );
                        if (vlTypesWithAirCategoryTwo.contains(entry.catOccup)) {
                            return 2;
                        }
                    }
                    Boolean isSmoking;
                    // The assignment inside the condition reads the smoking attribute only for
                    // rows that have a non-smoking category. A missing (null) attribute or smoking
                    // allowed keeps the general category.
                    if (entry.classeAirNotSmoking > 0
                            && (isSmoking = space.getAttributeValue(ElementAttributes.SPACE_SMOKING_ALLOWED, Boolean.class)) != null
                            && !isSmoking) {
                        return entry.classeAirNotSmoking;
                    } else {
                        return entry.classeAir;
                    }
                }
            }
        }

        // Reached when the utilisation type is null or matches no row.
        return UNKNOW_AIR_CAT;
    }

    /**
     * Returns the row's non-smoking category without reading the smoking attribute or applying the
     * VL rules. 0 means the row has none or no row matched, a null type included.
     */
    public static int getAirCatNotSmoking(Space space) {
        final ElementAttributes zoneUtilisation = space.getAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE, ElementAttributes.class);
        for (Table_n_design_rmr entry : Table_n_design_rmr.values()) {
            if (entry.catOccup == zoneUtilisation) {
                return entry.classeAirNotSmoking;
            }
        }
        return 0;
    }

    /**
     * Returns {general category, non-smoking category} from the table alone, without the
     * ventilation-zone, residential or VL rules of getAirCat, and {0, 0} when no row matches.
     * Example: a hair salon (V20) gives {2, 0}.
     */
    public static int[] getAirCategories(Space space) {
        final ElementAttributes zoneUtilisation = space.getAttribute(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE, ElementAttributes.class);
        for (Table_n_design_rmr entry : Table_n_design_rmr.values()) {
            if (entry.catOccup == zoneUtilisation) {
                return new int[]{entry.classeAir, entry.classeAirNotSmoking};
            }
        }
        return new int[]{0,0};
    }

    private double surfaceSolPerPerson;
    /**
     * Default kept by three-argument rows.
     */
    private int classeAir = 2;
    /**
     * 0 means no separate non-smoking category; getAirCat uses this value only when it is above 0.
     */
    private int classeAirNotSmoking = 0;
    /**
     * Also the table value of V54, V57, V58 and V63, so both those rows and unmatched types get
     * the unknown label.
     */
    public static final int UNKNOW_AIR_CAT = 5;
    /**
     * Read only by isIn.
     */
    private boolean in;

    /**
     * Leaves classeAir at 2 and classeAirNotSmoking at 0.
     */
    private Table_n_design_rmr(ElementAttributes categorieOccupation, double surfaceSolParPerson, boolean in) {
        this.catOccup = categorieOccupation;
        this.surfaceSolPerPerson = surfaceSolParPerson;
        this.in = in;
    }

    private Table_n_design_rmr(ElementAttributes categorieOccupation, double surfaceSolParPerson, int classAir, boolean in) {
        this.catOccup = categorieOccupation;
        this.surfaceSolPerPerson = surfaceSolParPerson;
        this.classeAir = classAir;
        this.in = in;
    }

    private Table_n_design_rmr(
            ElementAttributes categorieOccupation,
            double surfaceSolParPerson,
            int classAir,
            int notSmokingAirClass,
            boolean in
    ) {
        this.catOccup = categorieOccupation;
        this.surfaceSolPerPerson = surfaceSolParPerson;
        this.classeAir = classAir;
        this.classeAirNotSmoking = notSmokingAirClass;
        this.in = in;
    }

    /**
     * Returns {label, tip} from Messages for categories 1 to 4. Any other value, including
     * UNKNOW_AIR_CAT and 0, gets the unknown label.
     */
    public static String[] getAirCatLabel(final int airCategory) {
        switch (airCategory) {
            case 1:
                return new String[]{Messages.getString("AirCat.REP1"), Messages.getStringTip("AirCat.REP1")};
            case 2:
                return new String[]{Messages.getString("AirCat.REP2"), Messages.getStringTip("AirCat.REP2")};
            case 3:
                return new String[]{Messages.getString("AirCat.REP3"), Messages.getStringTip("AirCat.REP3")};
            case 4:
                return new String[]{Messages.getString("AirCat.REP4"), Messages.getStringTip("AirCat.REP4")};
            default:
                return new String[]{Messages.getString("AirCat.INCONU"), Messages.getStringTip("AirCat.INCONU")};
        }
    }


    /**
     * A space that needs no utilisation type counts as in. Otherwise the row's flag decides, and a
     * missing or unmatched type counts as out.
     */
    public static boolean isIn(Space space) {
        if (SpaceServices.isUtilisationTypeNeeded(space)) {
            final ElementAttributes zoneUtilisation = space.getAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE, ElementAttributes.class);
            for (Table_n_design_rmr entry : Table_n_design_rmr.values()) {
                if (entry.catOccup == zoneUtilisation) {
                    return entry.in;
                }
            }
            return false;
        }
        return true;
    }

}
