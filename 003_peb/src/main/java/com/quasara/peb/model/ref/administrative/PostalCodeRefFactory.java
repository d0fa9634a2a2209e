/*
 * Chooses which postal-code reference table a project or form uses, based on the project's region
 * and a SelectionFormType. getRestrictedCodePostalRef first asks the form type whether the
 * NIS-coded Flemish tables apply and, if so, which of the three to use. Otherwise it falls back to
 * getCodePostalRef, which maps the region to the Brussels or Wallonia table. getAllPostalCodeRefs
 * instead returns three tables at once, picking the Flemish one from a global regulation setting.
 */
package com.quasara.peb.model.ref.administrative;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class PostalCodeRefFactory {

    private static PostalCodeRefFactory instance = new PostalCodeRefFactory();

    private PostalCodeRefFactory() {

    }

    /**
     * @param project
     * @return instance of postal code reference data specific to the given project
     */
    public IPostalCodeRef getCodePostalRef(Project project) {
        ElementAttributes region = project.getRegion();
        // This local variable shadows the static field instance; only the local is returned.
        AbstractPostalCodeRefData instance;
        // A null region makes this enum switch throw a NullPointerException before any case runs.
        switch (region) {
            case BRUXELLES:
                instance = PostalCode_Bruxelles_RefData.getInstance();
                break;
            case VLAANDEREN:
                // VLAANDEREN always throws here, so a Flemish table can only be obtained through
                // getRestrictedCodePostalRef with a form type whose withNISCode is true.
                throw new IllegalArgumentException("There should be no request to get RF postal code data without NIS codes");
            case WALLONIE:
                instance = PostalCode_Wallonie_RefData.getInstance();
                break;
            default:
                throw new IllegalArgumentException("Unknown Region : " + region);
        }
        return instance;
    }

    /**
     * @param project
     * @param selectionFormType
     * @return instance of postal code reference data and restrict the set of data for RF based on the given selection form type
     */
    public IPostalCodeRef getRestrictedCodePostalRef(Project project, SelectionFormType selectionFormType) {
        // A null selectionFormType throws a NullPointerException here. For PROJECT_SPECIFIC the
        // result depends on project.isVL(), and a non-Flemish project falls through to the region
        // lookup.
        if (selectionFormType.withNISCode(project)) {
            // The 2025 check comes first because every type that returns true here also returns
            // true from withNisCodeVlAfter2019. For example, PROJECT_SPECIFIC_2025 gets the 2025
            // table, PROJECT_SPECIFIC_2019 gets the 2019 table, and ENERGY_PERFORMANCE_DOSSIER
            // gets the base table.
            if (selectionFormType.withNisCodeVlAfter2025()) {
                return PostalCode_Vlaanderen_Project_2025_RefData.getInstance();
            }
            if (selectionFormType.withNisCodeVlAfter2019()) {
                return PostalCode_Vlaanderen_Project_2019_RefData.getInstance();
            }
            return PostalCode_Vlaanderen_Project_RefData.getInstance();
        } else {
            // PARTICIPANT always ends up here and is resolved by region, so a project whose region
            // is VLAANDEREN gets the exception from getCodePostalRef.
            return this.getCodePostalRef(project);
        }
    }

    /**
     * @return return all given postal code reference data  for the different regions
     */
    public List<IPostalCodeRef> getAllPostalCodeRefs() {
        // The list is built in the order Brussels, Wallonia, Flanders.
        List<IPostalCodeRef> pcfs = new ArrayList<>();
        pcfs.add(PostalCode_Bruxelles_RefData.getInstance());
        pcfs.add(PostalCode_Wallonie_RefData.getInstance());
        // By default use the Vlaanderen project NIS code table
        if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2025()) {
            pcfs.add(PostalCode_Vlaanderen_Project_2025_RefData.getInstance());
        } else {
            pcfs.add(PostalCode_Vlaanderen_Project_2019_RefData.getInstance());
        }
        return pcfs;
    }

    public enum SelectionFormType {
        PROJECT_SPECIFIC, ENERGY_PERFORMANCE_DOSSIER, PARTICIPANT,
        PROJECT_SPECIFIC_2019, ENERGY_PERFORMANCE_DOSSIER_2019,
        PROJECT_SPECIFIC_2025, ENERGY_PERFORMANCE_DOSSIER_2025;

        /**
         * Only PROJECT_SPECIFIC reads the element, through isVL(); every other constant ignores
         * it, so it may be null for them.
         */
        public boolean withNISCode(AbstractElement abstractElement) {
            boolean vl;
            switch (this) {
                case PROJECT_SPECIFIC_2019:
                case PROJECT_SPECIFIC_2025:
                case ENERGY_PERFORMANCE_DOSSIER_2019:
                case ENERGY_PERFORMANCE_DOSSIER_2025:
                case ENERGY_PERFORMANCE_DOSSIER:
                    vl = true;
                    break;
                case PROJECT_SPECIFIC:
                    vl = abstractElement.isVL();
                    break;
                case PARTICIPANT:
                    vl = false;
                    break;
                default:
                    vl = false;
            }
            return vl;
        }

        /**
         * True for exactly the four _2019 and _2025 constants.
         */
        public boolean withNisCodeVlAfter2019() {
            boolean z;
            switch (this) {
                case ENERGY_PERFORMANCE_DOSSIER_2019:
                case ENERGY_PERFORMANCE_DOSSIER_2025:
                case PROJECT_SPECIFIC_2019:
                case PROJECT_SPECIFIC_2025:
                    z = true;
                    break;
                case PROJECT_SPECIFIC:
                case ENERGY_PERFORMANCE_DOSSIER:
                case PARTICIPANT:
                default:
                    z = false;
            }
            return z;
        }

        /**
         * True only for the two _2025 constants, which are a subset of those for which
         * withNisCodeVlAfter2019 is true.
         */
        public boolean withNisCodeVlAfter2025() {
            boolean z;
            switch (this) {
                case ENERGY_PERFORMANCE_DOSSIER_2025:
                case PROJECT_SPECIFIC_2025:
                    z = true;
                    break;
                case PROJECT_SPECIFIC:
                case ENERGY_PERFORMANCE_DOSSIER:
                case PROJECT_SPECIFIC_2019:
                case ENERGY_PERFORMANCE_DOSSIER_2019:
                case PARTICIPANT:
                default:
                    z = false;
            }
            return z;
        }
    }

    public static PostalCodeRefFactory getInstance() {
        return instance;
    }
}
