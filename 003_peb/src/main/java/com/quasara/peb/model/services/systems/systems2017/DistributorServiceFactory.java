/*
 * Static creators for DistributorService: one without options, one with SOURCE_CALCULATION for
 * calculation use.
 */
package com.quasara.peb.model.services.systems.systems2017;

import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.services.ServiceOptions;

public class DistributorServiceFactory {

    public static DistributorService create(Distributor distributor) {
        return new DistributorService(distributor);
    }

    public static DistributorService createForCalculation(Distributor distributor) {
        return new DistributorService(distributor, ServiceOptions.SOURCE_CALCULATION);
    }
}
