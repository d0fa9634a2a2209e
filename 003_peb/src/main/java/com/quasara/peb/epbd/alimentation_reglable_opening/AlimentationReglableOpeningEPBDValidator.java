/*
 * Rejects opening records that have no auto-regulation type, which keeps a null type away from
 * classOARStringToAttribute in the reference records. It runs only after the common date check has
 * passed.
 */
package com.quasara.peb.epbd.alimentation_reglable_opening;

import com.quasara.peb.epbd.AbstractEPBDValidator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AlimentationReglableOpeningEPBDValidator extends AbstractEPBDValidator<AlimentationReglableOpening_Record> {
	private static final Logger log = LogManager.getLogger(AlimentationReglableOpeningEPBDValidator.class);

	@Override
	public Boolean validate(AlimentationReglableOpening_Record record) {
		if(record.autoregulationType == null){
			log.debug("missing regulation type for "+record.productId_fr);
			return false;
		}
		return true;
	}
}
