/*
 * Base contract for model elements: attribute access, context lookup and naming, plus flags
 * derived from them. The region is read from the project plot held by the shared
 * EnergyStructureModel, so the region flags are false until a project with a plot exists. The
 * residential and PERPEN checks accept an EditorContext whose residential or non-residential
 * definition overrides the element's own answer. Library elements report whether they come from
 * the project or the global library.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.hook.IHook;
import com.quasara.peb.model.core.shared.SharedSystemsNode;
import com.quasara.peb.model.core.systems2017.ProjectTechnicalEquipmentsNode;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.model.services.ServiceOptions;

import java.util.ArrayList;
import java.util.List;

public interface IElement extends ElementAttributeContainer, IContextHolder, NamedObject {

    public default boolean isEPBD() {
        return false;
    }

    public default boolean isRW() {
        // Returns true only for Wallonia; a null region gives false.
        if (getRegion() != null) {
            IElementAttributes region = getRegion();
            if (region == ElementAttributes.WALLONIE) {
                return true;
            }
        }
        return false;
    }

    public default boolean isRB() {
        return getRegion() == ElementAttributes.BRUXELLES;
    }

    public default boolean isVL() {
        return getRegion() == ElementAttributes.VLAANDEREN;
    }

    public default ElementAttributes getRegion() {
        // Without a project the region is null, so every region check answers false.
        if (EnergyStructureModel.getInstance().getProject() == null) { //A little safe in case the Model isn't fully setted
            return null;
        }
        Plot plot = EnergyStructureModel.getInstance().getProject().getPlot();
        if (plot != null) {
            return plot.getAttributeValue(ElementAttributes.REGION, ElementAttributes.class);
        } else {
            // A project without a plot logs a warning and yields no region.
            log.warn("no context for %s (%s)".formatted(this, getClass().getSimpleName()));
            return null;
        }
    }

    public default ServiceOptions[] getServiceOptions(EditorContext... contexts) {
        // Only the first context is read; further arguments are ignored.
        EditorContext context = (contexts.length > 0) ? contexts[0] : null;
        if (isLibraryDefinition(context)) {
            List<ServiceOptions> serviceOptions = new ArrayList<>();
            if (DatabaseServices.getInstance().isProjectLibraryContext()) {
                serviceOptions.add(ServiceOptions.SOURCE_PROJECT_LIBRARY);
            } else {
                serviceOptions.add(ServiceOptions.SOURCE_GLOBAL_LIBRARY);
            }
            return serviceOptions.toArray(new ServiceOptions[0]);
        }
        // Elements that are not library definitions get an empty array, never null.
        return new ServiceOptions[0];
    }

    public <T extends AbstractElement> IHook<T> getHook();

    public boolean isResidential();

    public boolean isNonResidential();

    public default boolean isPERPEN() {
        return false;
    }

    public boolean isResidentialStrict();

    public FunctionalZone getFunctionalZone();

    public default boolean isNonResidential(EditorContext context) {
        // A context that declares a definition decides the answer; a null context or one with
        // neither flag falls back to the element.
        if (context != null) {
            if (context.isNonResidentialDefinition()) {
                return true;
            } else if (context.isResidentialDefinition()) {
                return false;
            }
        }
        return isNonResidential();
    }

    public default boolean isResidential(EditorContext context) {
        if (context != null) {
            if (context.isResidentialDefinition()) {
                return true;
            } else if (context.isNonResidentialDefinition()) {
                return false;
            }
        }
        return isResidential();
    }

    public default boolean isPERPEN(EditorContext context) {
        // Any context that declares a residential or non-residential definition makes the element
        // non-PERPEN.
        if (context != null) {
            if (context.isNonResidentialDefinition()) {
                return false;
            }

            if (context.isResidentialDefinition()) {
                return false;
            }
        }
        return isPERPEN();
    }

    public boolean isLibraryDefinition(EditorContext context);

    public default boolean isElementGroup() {
        return false;
    }

    public default boolean isGroupedElement() {
        return false;
    }

    public default boolean isSharedTechnicalSystemsElement() {
        return false;
    }

    public default boolean isDefinedLocally() {
        // An element counts as local when a Building is among its context holders.
        return getOneContextHolder(Building.class) != null;
    }

    public default boolean isShared() {
        // Shared when placed under either the shared systems node or the project technical
        // equipments node.
        return getOneContextHolder(SharedSystemsNode.class) != null
                || getOneContextHolder(ProjectTechnicalEquipmentsNode.class) != null;
    }
}
