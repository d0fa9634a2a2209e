/*
 * Base for EPBD spreadsheet rows, holding an identifier, French and Dutch product ids and a
 * validity period; importers assign the public fields directly and the getters serve IEPBDRecord.
 */
package com.quasara.peb.epbd;

import java.util.Date;

public abstract class AbstractEPBDRecord implements IEPBDRecord{
	public Long identifier;
	public String productId_fr;
	public String productId_nl;
	public Date validityDateStart;
	public Date validityDateEnd;

	public Long getIdentifier() {
		return identifier;
	}

	public String getProductId_fr() {
		return productId_fr;
	}

	public String getProductId_nl() {
		return productId_nl;
	}

	public Date getValidityDateStart() {
		return validityDateStart;
	}

	public Date getValidityDateEnd() {
		return validityDateEnd;
	}
}
