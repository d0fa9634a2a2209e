package com.quasara.peb.model.versionning;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.util.IProjectInformation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class is used by reflection to get some project information which may be needed by the libraries module
 * <p>
 * Don't be afraid if nothing call this portion of code ... just make sure its public methods are only called by reflections and, don't make shallow changes, as they return value has a major impact !!
 */
public class ProjectInformation implements IProjectInformation {

    /**
     * used by reflection ... don't use it in core code
     */
    public String getVersion() {
        // Returns the constant name of the current calculations version, e.g. "V3".
        return VersionDependantValues.getInstance().getCurrentVersion().name();
    }

    /**
     * used by reflection ... don't use it in core code
     */
    public String getRegion() {
        Project project = EnergyStructureModel.getInstance().getProject();
        if (project == null) {
            return "";
        }
        // Returns a region code: "RW", "RB" or "VL". No project, or any other region, gives an
        // empty string.
        switch (project.getRegion()) {
            case WALLONIE:
                return "RW";
            case BRUXELLES:
                return "RB";
            case VLAANDEREN:
                return "VL";
            default:
                return "";
        }
    }

    /**
     * used by reflection ... don't use it in core code
     */
    @Override
    public String getHVRHVN() {
        // Without a request date the answer is always "NOT_HVRHVN", whatever isHVRHVN() would
        // return.
        if (VersionDependantValues.getInstance().getRequestDate() != null) {
            if (VersionDependantValues.getInstance().isHVRHVN()) {
                return "HVRHVN";
            }
        }
        return "NOT_HVRHVN";
    }

    /**
     * used by reflection ... don't use it in core code
     */
    @Override
    public List<String> getPeriods() {
        List<String> toReturn = new ArrayList<>();
        ElementAttributes requestDate = VersionDependantValues.getInstance().getRequestDate();
        // No request date, no project or an unknown region all give an empty list.
        if (requestDate != null) {
            Project project = EnergyStructureModel.getInstance().getProject();
            List<ElementAttributes> periods = new ArrayList<>();
            if (project != null) {
                switch (project.getRegion()) {
                    case WALLONIE:
                        periods = ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RW.getOptions(ElementAttributes.class);
                        break;
                    case BRUXELLES:
                        periods = ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RBC.getOptions(ElementAttributes.class);
                        break;
                    case VLAANDEREN:
                        periods = ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_VL.getOptions(ElementAttributes.class);
                        break;
                    default:
                        break;
                }
            }
            for (ElementAttributes period : periods) {
                // Keeps each option that compares at or before the request date. Only the text
                // after the last underscore is added, e.g. an option printed as "A_B_C" adds "C".
                if (requestDate.compareTo(period) >= 0) {
                    String periode = period.toString();
                    toReturn.add(periode.substring(periode.lastIndexOf("_") + 1));
                }
            }
            // Reversed so the entries come in the opposite order to the region's option list.
            Collections.reverse(toReturn);
        }
        return toReturn;
    }
}
