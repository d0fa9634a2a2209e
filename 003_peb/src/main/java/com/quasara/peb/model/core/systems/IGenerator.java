/*
 * Contract for a generator: an ISystem that supplies a GeneratorEcoDesignService and a
 * GeneratorService built with the given options, and reports whether it serves both heating and
 * Ecs.
 */
package com.quasara.peb.model.core.systems;

import com.quasara.peb.model.libraries.systems.ISystem;
import com.quasara.peb.model.services.GeneratorEcoDesignService;
import com.quasara.peb.model.services.GeneratorService;
import com.quasara.peb.model.services.IEcoDesignSystem;
import com.quasara.peb.model.services.ServiceOptions;

public interface IGenerator extends ISystem, IEcoDesignSystem {

    @Override
    GeneratorEcoDesignService getEcoDesignService(ServiceOptions... serviceOptions);

    Boolean isUsedForHeatingAndEcs(ServiceOptions... serviceOptions);

    GeneratorService getService(ServiceOptions... serviceOptions);
}
