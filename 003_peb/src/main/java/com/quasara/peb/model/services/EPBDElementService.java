/*
 * Decides whether an EPBD reference element is still valid today by comparing its EPBD validity
 * end date with midnight of the current day in the system time zone. The two checks share that
 * boundary and differ only on a missing end date: the warning check fails it and the blocking
 * check lets it pass.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.libraries.elements.IEPBDElement;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

/**
 * Validity of EPBD reference elements: an element may be used while its EPBD validity end date is
 * not before the first day of the current validity period (today).
 */
public final class EPBDElementService {

	private EPBDElementService() {
	}

	/**
	 * @return the start of the current day, the first day elements must still be valid on
	 */
	public static Date getFirstDayOfValidityPeriod() {
		// An end date equal to this midnight passes both checks, because they only reject a date
		// strictly before it.
		return Date.from(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant());
	}

	/**
	 * Check for warnings: an element without validity end date is reported as well.
	 */
	public static boolean isValide_nonBlocking(IEPBDElement element) {
		Date end = element.getValidityEndDateEPBD();
		return end != null && !end.before(getFirstDayOfValidityPeriod());
	}

	/**
	 * Check that stops a calculation: only an element whose validity ended before the validity
	 * period fails; a missing end date does not block.
	 */
	public static boolean isValide_blocking(IEPBDElement element) {
		Date end = element.getValidityEndDateEPBD();
		return end == null || !end.before(getFirstDayOfValidityPeriod());
	}
}
