/*
 * Runs the cooling-distribution checks for a cooling distributor, but only when it is primary: a
 * service built for that distributor produces the error list, which is then appended to the shared
 * error collector.
 */
package com.quasara.peb.model.validation.systems2017;

import com.quasara.peb.model.core.systems2017.CoolingDistributor;
import com.quasara.peb.model.services.systems.systems2017.DistributorService;
import com.quasara.peb.model.services.systems.systems2017.DistributorServiceFactory;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.validation.ValidationError;

import java.util.List;

public class CoolingDistributorValidator extends AbstractValidator<CoolingDistributor> {
    @Override
    public void validate(CoolingDistributor coolingDistributor, IErrors errors) {
        // Non-primary distributors add no errors here.
        if(coolingDistributor.isPrimary()) {
            DistributorService distributorService = DistributorServiceFactory.create(coolingDistributor);
            List<ValidationError> validationErrors = distributorService.getColdDistributorValidationErrors();
            // The errors are added to those already collected rather than replacing them.
            errors.addValidationErrors(validationErrors);
        }
    }
}
