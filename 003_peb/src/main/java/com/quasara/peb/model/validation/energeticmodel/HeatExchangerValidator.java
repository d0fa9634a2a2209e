/*
 * Validates a heat exchanger. Generic element and system checks always run, then one of two
 * branches depending on whether it is an EPBD element. A non-EPBD exchanger has its tested
 * efficiency N_TEST capped as a certificate check. An EPBD exchanger outside a library context is
 * checked for an efficiency the service reports as 0 and for an expired validity date.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.libraries.elements.IEPBDElement;
import com.quasara.peb.model.libraries.systems.HeatExchanger;
import com.quasara.peb.model.services.EPBDElementService;
import com.quasara.peb.model.services.LibraryUtils;
import com.quasara.peb.model.validation.ValidationFactory;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.DateUtil;
import com.quasara.peb.util.Messages;

public class HeatExchangerValidator extends AbstractValidator<HeatExchanger> {

	@Override
	public void validate(final HeatExchanger heatExchanger, final IErrors errors)
	{
		ExtendedValidationUtils.validateElement(heatExchanger, errors);
		ValidationFactory.getSystemValidator().validate(heatExchanger, errors);

		if (!heatExchanger.isEPBD()) {
			final Double ntest = heatExchanger.getAttributeValue(ElementAttributes.N_TEST, Double.class);
			final VentilationZone vz = heatExchanger.getOneContextHolder(VentilationZone.class);
			// The zone name only labels the message; without a ventilation zone an empty name is
			// shown.
			final String vzName = vz != null ? vz.getName() : "";
			if (ntest != null) {
				// Exactly one cap applies: 0.92 when isRB is false, 0.90 when it is true. A value
				// equal to the cap passes. Example: 0.91 passes outside RB, but under RB it is
				// rejected and shown as 91.
				if (!heatExchanger.isRB() && ntest > 0.92) {
					errors.extendedRejectValue(ElementAttributes.N_TEST,
							Messages.getError("validation.error.code.n.heatExchanger"),
							Messages.getError("validation.error.certification.n.heatExchanger",
									vzName,
									ntest * 100),
							heatExchanger,
							ErrorType.CERTIFICATE);
				}
				if (heatExchanger.isRB() && ntest > 0.90) {
					errors.extendedRejectValue(ElementAttributes.N_TEST,
							Messages.getError("validation.error.code.n.heatExchanger.RB"),
							Messages.getError("validation.error.certification.n.heatExchanger.RB",
									vzName,
									ntest * 100),
							heatExchanger,
							ErrorType.CERTIFICATE);
				}
			}
		} else if (!LibraryUtils.isInLibraryContext(heatExchanger)) {
			// A service value of exactly 0 is reported as cannot_be_calculated; a null value adds
			// nothing.
			final Double nTestEpbd = heatExchanger.getService().getHeatExchangerEPBN_N_TEST();
			if (nTestEpbd != null && nTestEpbd == 0) {
				errors.extendedRejectValue(ElementAttributes.N_TEST, "cannot_be_calculated",
						Messages.getError("validation.error.heatexchanger.epbd.vMax.tooBig", heatExchanger.getName()),
						heatExchanger);
			}
			// The error is recorded against validityEndDateEPBD. Its message holds the element's
			// end date and the day returned by getFirstDayOfValidityPeriod, both formatted by
			// DateUtil.
			if (!EPBDElementService.isValide_nonBlocking((IEPBDElement) heatExchanger)) {
				errors.extendedRejectValue("validityEndDateEPBD", "errors",
						Messages.getError("validation.error.epbd.validaty.end.date",
								DateUtil.getFormattedDate(heatExchanger.getValidityEndDateEPBD()),
								DateUtil.getFormattedDate(EPBDElementService.getFirstDayOfValidityPeriod())),
						heatExchanger);
			}
		}
	}
}
