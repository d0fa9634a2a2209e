/*
 * Supplies factors keyed by connection type, with null for unlisted types. getFgtr takes the fmt
 * that getFmt returns; in the valve-and-producer case it gives 1 - fmt, so the two factors sum to
 * 1 for each of the three listed types.
 */
package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.ElementAttributes;

public class RwaterRefData {


	public static Double getFWater_conf(
			ElementAttributes typeRaccordement) {

		Double fwater_conf=null;

		switch(typeRaccordement) {
		case VANNE_ET_PRODUCTEUR : fwater_conf=1d; break;
		case UNIQUEMENT_VANNE_MELANGEUSE : fwater_conf=0.85; break;
		case UNIQUEMENT_PRODUCTEUR_CHALEUR : fwater_conf=0.75; break;
		default : break;
		}

		return fwater_conf;


	}

	public static Double getFmt(
			ElementAttributes typeRaccordement,Double tshx_O) {

		Double fmt=null;

		switch(typeRaccordement) {
		// Example: tshx_O = 40 gives 20/20 = 1.0, and tshx_O = 20 gives 0.5. The division is in
		// double arithmetic, so tshx_O = 60 yields Infinity rather than an exception.
		case VANNE_ET_PRODUCTEUR : fmt=20d/(60d-tshx_O); break;
		case UNIQUEMENT_VANNE_MELANGEUSE : fmt=1.0; break;
		case UNIQUEMENT_PRODUCTEUR_CHALEUR : fmt=0.0; break;
		default : break;
		}

		return fmt;


	}

	public static Double getFgtr(
			ElementAttributes typeRaccordement,Double fmt) {

		Double fgtr=null;

		switch(typeRaccordement) {
		case VANNE_ET_PRODUCTEUR : fgtr=(1d-fmt); break;
		case UNIQUEMENT_VANNE_MELANGEUSE : fgtr=0.0; break;
		case UNIQUEMENT_PRODUCTEUR_CHALEUR : fgtr=1.0; break;
		default : break;
		}

		return fgtr;


	}

	public static Double getFwater_temp() {


		return 0.85d;

	}


}
