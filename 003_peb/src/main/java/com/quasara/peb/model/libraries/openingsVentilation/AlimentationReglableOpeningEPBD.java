package com.quasara.peb.model.libraries.openingsVentilation;

import com.quasara.peb.model.core.Region;
import com.quasara.peb.model.libraries.elements.IEPBDElement;
import com.quasara.peb.model.validation.framework.Size;

import java.util.Date;

/**
 * Model de openings d'alimentation
 */
public class AlimentationReglableOpeningEPBD extends AlimentationReglableOpening implements IEPBDElement {

	/**
	 * Date de la version source EPBD => seul champs suplementaire par rapport a la classe parente
	 */
	private Date epbdVersionSource;

	/**
	 * The annotation sits on the override, so the 64-character VL limit is declared again here.
	 */
	@Override
	@Size(region = Region.VL, fieldName = "name", max = 64)
	public String getName() {
		return super.getName();
	}

	/**
	 * @return the epbdVersionSource
	 */
	@Override
	public Date getEpbdVersionSource() {
		// Date of the EPBD source version. This is the only state this class adds to its parent.
		return this.epbdVersionSource;
	}

	/**
	 * @param epbdVersionSource the epbdVersionSource to set
	 */
	@Override
	public void setEpbdVersionSource(final Date epbdVersionSource) {
		this.epbdVersionSource = epbdVersionSource;
	}

}
