/*
 * Flags that callers pass to services to describe the context of a request, such as calculation,
 * XML import or export, or a library source. Only the two library-source constants are built with
 * the library marker set, and the static helpers report whether any option in an array or
 * collection carries that marker.
 */
package com.quasara.peb.model.services;

import java.util.Arrays;
import java.util.Collection;

public enum ServiceOptions {
    DEFAULT,
    SOURCE_CALCULATION,
    UNSET_ATTRIBUTE_CHECK,
    XML_EXPORT,
    XML_IMPORT,
    SOURCE_GLOBAL_LIBRARY(true),
    SOURCE_PROJECT_LIBRARY(true),
    /**
     * Service option to use only for the Poorly Ventilated Air Layer Calculation.
     */
    POORLY_VENTILATED_AIR_LAYER_CALCULATION;

    /**
     * Defaults to false for every constant built with the no-argument constructor.
     */
    private boolean isLibraryContext = false;

    ServiceOptions(boolean isLibraryContext) {
        this.isLibraryContext = isLibraryContext;
    }

    ServiceOptions() {}

    public static boolean isLibraryContext(ServiceOptions[] serviceOptions) {
        // An empty array or collection gives false, since anyMatch finds no element.
        return Arrays.stream(serviceOptions).anyMatch(ServiceOptions::isLibraryContext);
    }

    public static boolean isLibraryContext(Collection<ServiceOptions> serviceOptions) {
        return serviceOptions.stream().anyMatch(ServiceOptions::isLibraryContext);
    }

    /**
     * @return true if one of the options is SOURCE_GLOBAL_LIBRARY
     */
    public static boolean isGlobalLibraryContext(ServiceOptions ... serviceOptions) {
        // Unlike isLibraryContext, this matches SOURCE_GLOBAL_LIBRARY alone, not the project
        // library.
        return Arrays.stream(serviceOptions).anyMatch(serviceOption -> serviceOption == SOURCE_GLOBAL_LIBRARY);
    }

    private boolean isLibraryContext() {
        return isLibraryContext;
    }

}
