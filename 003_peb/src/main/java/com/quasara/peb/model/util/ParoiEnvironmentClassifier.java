/*
 * Works out which environment attribute values a Paroi may be given, as a list of
 * IElementAttributes. Three static tables, filled once in the static initializer and only read
 * afterwards, map each ParoiType.TypeOf to a starting list. getEnvType picks the table from the
 * volumes the paroi belongs to. getPossibleEnvironments copies that list and then removes values
 * step by step: by the isRB/isVL/isRW flags and regulation version, by the paroi's service, by
 * whether ParoiClassifier sees a ceiling, and by ground/cave grouping.
 * hasOnlyOnePossibleEnvironment is a thin check on the size of that result.
 */
package com.quasara.peb.model.util;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.UnProtectedVolume;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.GlobalValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Holds only static state and static methods, so no instance is needed and the tables are shared
 * by every caller.
 */
public class ParoiEnvironmentClassifier {
    private static final Logger log = LogManager.getLogger(ParoiEnvironmentClassifier.class);
    /**
     * Starting lists for the NORMAL case and for the switch default. Each TypeOf read through the
     * switch needs an entry: a missing key makes get return null, and addAll(null) throws
     * NullPointerException.
     */
    private static final Map<ParoiType.TypeOf, List<ElementAttributes>> mapNormal = new EnumMap<>(ParoiType.TypeOf.class);
    /**
     * Starting lists used when the paroi lies in exactly two volumes and is not in the
     * unprotected-only case. For most types they match mapNormal, but ROOF and TROMBEWALL map to
     * empty lists here.
     */
    private static final Map<ParoiType.TypeOf, List<ElementAttributes>> map2Volumes = new EnumMap<>(ParoiType.TypeOf.class);
    /**
     * Starting lists for the EANC case. For each type they are subsets of mapNormal: the
     * non-heated, other-unit, same-unit and industrial adjacent spaces are left out.
     */
    private static final Map<ParoiType.TypeOf, List<ElementAttributes>> mapEANC = new EnumMap<>(ParoiType.TypeOf.class);

    static {
        // Paroi pleine
        mapNormal.put(ParoiType.TypeOf.WALL, Arrays.asList(
                ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR,
                ElementAttributes.PAROI_ENV_ADJACENT_UNCULTIVATED_OVERGROUND,
                ElementAttributes.PAROI_ENV_ADJACENT_UNCULTIVATED_UNDERGROUND,
                ElementAttributes.PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE,
                ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE,
                ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB,
                ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_SAME_UNITE_PEB,
                ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_INDUSTRIAL,
                ElementAttributes.PAROI_ENV_SOL,
                ElementAttributes.PAROI_ENV_CAVE,
                ElementAttributes.PAROI_ENV_VIDE_SANITAIRE)
        );
        // Same eleven values as mapNormal for WALL, so a wall between two volumes starts with the
        // full wall set.
        map2Volumes.put(ParoiType.TypeOf.WALL, Arrays.asList(
                ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR,
                ElementAttributes.PAROI_ENV_ADJACENT_UNCULTIVATED_OVERGROUND,
                ElementAttributes.PAROI_ENV_ADJACENT_UNCULTIVATED_UNDERGROUND,
                ElementAttributes.PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE,
                ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE,
                ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB,
                ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_SAME_UNITE_PEB,
                ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_INDUSTRIAL,
                ElementAttributes.PAROI_ENV_SOL,
                ElementAttributes.PAROI_ENV_CAVE,
                ElementAttributes.PAROI_ENV_VIDE_SANITAIRE)
        );
        // Seven values for an EANC wall: the exterior, the two uncultivated values, the other
        // heated space, ground, cave and crawl space.
        mapEANC.put(ParoiType.TypeOf.WALL, Arrays.asList(
                ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR,
                ElementAttributes.PAROI_ENV_ADJACENT_UNCULTIVATED_OVERGROUND,
                ElementAttributes.PAROI_ENV_ADJACENT_UNCULTIVATED_UNDERGROUND,
                ElementAttributes.PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE,
                ElementAttributes.PAROI_ENV_SOL,
                ElementAttributes.PAROI_ENV_CAVE,
                ElementAttributes.PAROI_ENV_VIDE_SANITAIRE)
        );
        // Fenêtre
        mapNormal.put(ParoiType.TypeOf.WINDOW, Arrays.asList(
                ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR,
                ElementAttributes.PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE,
                ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE,
                ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB,
                ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_SAME_UNITE_PEB)
        );
        map2Volumes.put(ParoiType.TypeOf.WINDOW, Arrays.asList(
                ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR,
                ElementAttributes.PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE,
                ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE,
                ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB,
                ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_SAME_UNITE_PEB)
        );
        // An EANC window keeps only two choices, so the result still has two entries after the
        // later filters, which never touch these values for a window.
        mapEANC.put(ParoiType.TypeOf.WINDOW, Arrays.asList(
                ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR,
                ElementAttributes.PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE)
        );
        // Plancher + Plafond
        mapNormal.put(ParoiType.TypeOf.FLOOR_CEILING, Arrays.asList(
                ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR,
                ElementAttributes.PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE,
                ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE,
                ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB,
                ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_SAME_UNITE_PEB,
                ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_INDUSTRIAL,
                ElementAttributes.PAROI_ENV_SOL,
                ElementAttributes.PAROI_ENV_CAVE,
                ElementAttributes.PAROI_ENV_VIDE_SANITAIRE)
        );
        map2Volumes.put(ParoiType.TypeOf.FLOOR_CEILING, Arrays.asList(
                ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR,
                ElementAttributes.PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE,
                ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE,
                ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB,
                ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_SAME_UNITE_PEB,
                ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_INDUSTRIAL,
                ElementAttributes.PAROI_ENV_SOL,
                ElementAttributes.PAROI_ENV_CAVE,
                ElementAttributes.PAROI_ENV_VIDE_SANITAIRE)
        );
        // An EANC floor/ceiling starts with five values. For a ceiling the ceiling filter then
        // strips every one except AUTRE_ESPACE_ADJACENT_CHAUFFE, which leaves a single choice.
        mapEANC.put(ParoiType.TypeOf.FLOOR_CEILING, Arrays.asList(
                ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR,
                ElementAttributes.PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE,
                ElementAttributes.PAROI_ENV_SOL,
                ElementAttributes.PAROI_ENV_CAVE,
                ElementAttributes.PAROI_ENV_VIDE_SANITAIRE)
        );
        // Toit
        mapNormal.put(ParoiType.TypeOf.ROOF, List.of(
                ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR)
        );
        // Empty list: a roof between two volumes gets no possible environment at all, and
        // hasOnlyOnePossibleEnvironment returns false for it.
        map2Volumes.put(ParoiType.TypeOf.ROOF, new ArrayList<>());
        mapEANC.put(ParoiType.TypeOf.ROOF, List.of(
                ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR)
        );
        // Porte
        mapNormal.put(ParoiType.TypeOf.DOOR, Arrays.asList(
                ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR,
                ElementAttributes.PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE,
                ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE,
                ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB,
                ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_SAME_UNITE_PEB,
                ElementAttributes.PAROI_ENV_CAVE,
                ElementAttributes.PAROI_ENV_VIDE_SANITAIRE)
        );
        map2Volumes.put(ParoiType.TypeOf.DOOR, Arrays.asList(
                ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR,
                ElementAttributes.PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE,
                ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE,
                ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB,
                ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_SAME_UNITE_PEB,
                ElementAttributes.PAROI_ENV_CAVE,
                ElementAttributes.PAROI_ENV_VIDE_SANITAIRE)
        );
        mapEANC.put(ParoiType.TypeOf.DOOR, Arrays.asList(
                ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR,
                ElementAttributes.PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE,
                ElementAttributes.PAROI_ENV_CAVE,
                ElementAttributes.PAROI_ENV_VIDE_SANITAIRE)
        );
        // Mur rideau
        mapNormal.put(ParoiType.TypeOf.CURTAIN_WALL, Arrays.asList(
                ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR,
                ElementAttributes.PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE,
                ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE,
                ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB,
                ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_SAME_UNITE_PEB)
        );
        map2Volumes.put(ParoiType.TypeOf.CURTAIN_WALL, Arrays.asList(
                ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR,
                ElementAttributes.PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE,
                ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE,
                ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB,
                ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_SAME_UNITE_PEB)
        );
        mapEANC.put(ParoiType.TypeOf.CURTAIN_WALL, Arrays.asList(
                ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR,
                ElementAttributes.PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE)
        );
        // Brique de verre
        mapNormal.put(ParoiType.TypeOf.GLASS_BRICK, Arrays.asList(
                ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR,
                ElementAttributes.PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE,
                ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE,
                ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB,
                ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_SAME_UNITE_PEB)
        );
        map2Volumes.put(ParoiType.TypeOf.GLASS_BRICK, Arrays.asList(
                ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR,
                ElementAttributes.PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE,
                ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE,
                ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB,
                ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_SAME_UNITE_PEB)
        );
        mapEANC.put(ParoiType.TypeOf.GLASS_BRICK, Arrays.asList(
                ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR,
                ElementAttributes.PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE)
        );
        // Trombe
        mapNormal.put(ParoiType.TypeOf.TROMBEWALL, List.of(
                ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR)
        );
        // Empty for the same reason as ROOF in this table: a trombe wall between two volumes
        // yields an empty result.
        map2Volumes.put(ParoiType.TypeOf.TROMBEWALL, new ArrayList<>());
        mapEANC.put(ParoiType.TypeOf.TROMBEWALL, List.of(
                ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR)
        );
        // Double facade
        mapNormal.put(ParoiType.TypeOf.DOUBLE_FACADE, List.of(
                ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR)
        );
        // DOUBLE_FACADE has the single exterior value in all three tables. No later filter removes
        // it for this type, so outside debug mode and the cave case the result is exactly one
        // entry.
        map2Volumes.put(ParoiType.TypeOf.DOUBLE_FACADE, List.of(
                ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR)
        );
        // Same single exterior value as the other two tables for this type.
        mapEANC.put(ParoiType.TypeOf.DOUBLE_FACADE, List.of(
                ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR)
        );
        // Lanterneau
        mapNormal.put(ParoiType.TypeOf.LANTERNEAU, List.of(
                ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR)
        );
        // LANTERNEAU behaves like DOUBLE_FACADE: one exterior entry in every table, so the outcome
        // does not depend on the volume layout.
        map2Volumes.put(ParoiType.TypeOf.LANTERNEAU, List.of(
                ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR)
        );
        // Same single exterior value as the other two tables for this type.
        mapEANC.put(ParoiType.TypeOf.LANTERNEAU, List.of(
                ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR)
        );
    }

    /**
     * True only when the computed list has exactly one entry. An empty result (cave case, ROOF or
     * TROMBEWALL between two volumes, or an ambiguous group) gives false. So does debug mode,
     * which returns eleven values.
     */
    public static boolean hasOnlyOnePossibleEnvironment(Paroi paroi, EditorContext... contexts) {
        List<IElementAttributes> possibleEnvs = getPossibleEnvironments(paroi, contexts);
        return possibleEnvs.size() == 1;
    }

    /**
     * Returns a fresh ArrayList each call, so callers may change it. The table lists themselves
     * are only copied through addAll and never changed here. Calling removeAll on a list from
     * Arrays.asList or List.of would throw UnsupportedOperationException.
     */
    public static List<IElementAttributes> getPossibleEnvironments(Paroi paroi, EditorContext... contexts) {
        List<IElementAttributes> envList = new ArrayList<>();

        // In debug mode every one of the eleven values is returned, whatever the paroi type. All
        // filtering below, including the ParoiTypeGroup check, is skipped.
        if (GlobalValues.isDebug) {
            envList.addAll(Arrays.asList(
                    ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR,
                    ElementAttributes.PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE,
                    ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE,
                    ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB,
                    ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_SAME_UNITE_PEB,
                    ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_INDUSTRIAL,
                    ElementAttributes.PAROI_ENV_SOL,
                    ElementAttributes.PAROI_ENV_CAVE,
                    ElementAttributes.PAROI_ENV_VIDE_SANITAIRE,
                    ElementAttributes.PAROI_ENV_ADJACENT_UNCULTIVATED_OVERGROUND,
                    ElementAttributes.PAROI_ENV_ADJACENT_UNCULTIVATED_UNDERGROUND)
            );
            return envList;
        }

        EnvType env = getEnvType(paroi);
        // All four EnvType constants have a case, so default is reached only if a constant is
        // added later. It then falls back to mapNormal.
        switch(env) {
            case NORMAL:
                envList.addAll(mapNormal.get(paroi.getTypeOf()));
                break;
            case BETWEEN_2_VOLUMES:
                envList.addAll(map2Volumes.get(paroi.getTypeOf()));
                break;
            case EANC:
                envList.addAll(mapEANC.get(paroi.getTypeOf()));
                break;
            // Returns the empty list right away. No table is read and none of the filters or the
            // group check run.
            case CAVE_VIDE_SANITAIRE:
                return envList;
            default:
                envList.addAll(mapNormal.get(paroi.getTypeOf()));
        }

        // Both regulation checks remove the same value. removeAll with a value that is not present
        // does nothing, so if both conditions hold the second call changes nothing.
        if (paroi.isRB()) {
            if (VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
                envList.removeAll(List.of(
                        ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_INDUSTRIAL)
                );
            }

            if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()) {
                envList.removeAll(List.of(
                    ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_INDUSTRIAL)
                );
            }
        }

        // The same industrial removal applies when isVL is set, with no version condition.
        if (paroi.isVL()) {
            envList.removeAll(List.of(
                    ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_INDUSTRIAL)
            );
        }

        // The same applies when isRW is set. A paroi with several of these flags simply has the
        // value removed once.
        if (paroi.isRW()) {
            envList.removeAll(List.of(
                    ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_INDUSTRIAL)
            );
        }

        // The two uncultivated values appear only in WALL lists. For other types this removal has
        // no effect.
        if (!paroi.getService().isAdjacentUncultivatedEnvironmentPossible()) {
            envList.removeAll(Arrays.asList(
                    ElementAttributes.PAROI_ENV_ADJACENT_UNCULTIVATED_OVERGROUND,
                    ElementAttributes.PAROI_ENV_ADJACENT_UNCULTIVATED_UNDERGROUND)
            );
        }

        // Only floor/ceiling parois are tested, and contexts is passed through to ParoiClassifier.
        // Example: a NORMAL ceiling starts with 9 values and loses 5, leaving the other heated
        // space, non-heated space, other unit and same unit.
        if (paroi.getTypeOf() == ParoiType.TypeOf.FLOOR_CEILING && ParoiClassifier.isCeiling(paroi, contexts)) {
            envList.removeAll(Arrays.asList(
                    ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR,
                    ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_INDUSTRIAL,
                    ElementAttributes.PAROI_ENV_SOL,
                    ElementAttributes.PAROI_ENV_CAVE,
                    ElementAttributes.PAROI_ENV_VIDE_SANITAIRE)
            );
        }

        // Runs only for a paroi with a type group that is a WALL or FLOOR_CEILING. It splits the
        // values into a ground/cave set and an above-ground set and keeps just one of them.
        if (paroi.getParoiTypeGroup() != null && (paroi.getTypeOf() == ParoiType.TypeOf.WALL || paroi.getTypeOf() == ParoiType.TypeOf.FLOOR_CEILING)) {
            // The ground/cave branch keeps only the uncultivated underground value, ground, cave
            // and crawl space. Example: a NORMAL wall goes from 11 values down to these 4, or to 3
            // if the service removed the uncultivated values. A ceiling already cut to 4
            // above-ground values ends up empty here.
            if (ParoiClassifier.isEnvGroundCaveVs(paroi)) {
                envList.removeAll(Arrays.asList(
                        ElementAttributes.PAROI_ENV_ENVIRONNEMENT_EXTERIEUR,
                        ElementAttributes.PAROI_ENV_ADJACENT_UNCULTIVATED_OVERGROUND,
                        ElementAttributes.PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE,
                        ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE,
                        ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB,
                        ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_INDUSTRIAL,
                        ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_SAME_UNITE_PEB)
                );
            } else {
                // Otherwise the four ground/cave values are removed. For a NORMAL wall that leaves
                // 7 values, or 6 without the uncultivated ones.
                envList.removeAll(Arrays.asList(
                        ElementAttributes.PAROI_ENV_ADJACENT_UNCULTIVATED_UNDERGROUND,
                        ElementAttributes.PAROI_ENV_SOL,
                        ElementAttributes.PAROI_ENV_CAVE,
                        ElementAttributes.PAROI_ENV_VIDE_SANITAIRE)
                );
            }
        }

        // A group paroi is accepted only when no more than one choice remains. With two or more
        // values it gets an empty list instead, so the caller sees no choice rather than an
        // ambiguous one. Zero or one value is returned unchanged.
        if (paroi instanceof ParoiTypeGroup) {
            if (envList.size() > 1) {
                return new ArrayList<>();
            }
        }
        return envList;
    }

    /**
     * Classifies the paroi by its volume context. The unprotected-only case is tested first, so a
     * paroi in two volumes where only unprotected volumes are found becomes EANC or
     * CAVE_VIDE_SANITAIRE, not BETWEEN_2_VOLUMES.
     */
    private static EnvType getEnvType(Paroi paroi) {
        // True when an unprotected-volume holder is found and no protected-volume holder is, as
        // reported by getOneContextHolder on the paroi itself.
        if (paroi.getOneContextHolder(UnProtectedVolume.class) != null && paroi.getOneContextHolder(ProtectedVolume.class) == null) {
            boolean eancFound = false;
            boolean caveFound = false;

            // An unprotected volume with a specific type counts as cave / crawl space, otherwise as EANC
            for (Volume volume : paroi.getVolumes()) {
                // Volumes with no unprotected holder are skipped and affect neither flag.
                if (volume.getOneContextHolder(UnProtectedVolume.class) != null) {
                    IElementAttributes volType = volume.getAttributeValue(ElementAttributes.VOLUME_TYPE, ElementAttributes.class);
                    // A null volume type counts the same as VOLUME_TYPE_OTHER: both mark the EANC
                    // case.
                    if (volType != null && volType != ElementAttributes.VOLUME_TYPE_OTHER) {
                        caveFound = true;
                    } else {
                        eancFound = true;
                    }
                }
            }

            // Cave/crawl space is chosen only when every counted volume has a specific type. A mix
            // of typed and untyped volumes goes to EANC. So does the case where the loop finds no
            // unprotected volume, since both flags then stay false.
            if (caveFound && !eancFound) {
                return EnvType.CAVE_VIDE_SANITAIRE;
            }
            return EnvType.EANC;
        } else if (paroi.getVolumes().size() == 2) {
            // Reached when the paroi is not in the unprotected-only case and has exactly two
            // volumes, for example one protected and one unprotected.
            return EnvType.BETWEEN_2_VOLUMES;
        }
        // Zero, one, or three or more volumes outside the unprotected-only case all count as
        // NORMAL.
        return EnvType.NORMAL;
    }

    /**
     * The four layouts getEnvType can report. Each one selects a table, or the early empty return,
     * in getPossibleEnvironments.
     */
    private enum EnvType {
            NORMAL,
            EANC,
            CAVE_VIDE_SANITAIRE,
            BETWEEN_2_VOLUMES
        }
}
