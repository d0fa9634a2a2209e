package com.quasara.peb.model.ref;

/**
 * Monthly horizontal total solar irradiation reference values.
 *
 */
public class Is_tot_m_horRefData {

	/**
	 * @param index month 1..12
	 * @return The value for the month, null for any other index
	 */
	public static Double getIs_tot_m_hor(int index) {
		// Same layout as the diffuse table. Each month's total exceeds its diffuse part, e.g.
		// month 1: 71.4 against 51.3. Returns null outside 1..12.
		Double Is_tot_m_hor = null;
		switch (index) {
		case 1:
			Is_tot_m_hor = 71.4; break;
		case 2:
			Is_tot_m_hor = 127.0; break;
		case 3:
			Is_tot_m_hor = 245.5; break;
		case 4:
			Is_tot_m_hor = 371.5; break;
		case 5:
			Is_tot_m_hor = 510.0; break;
		case 6:
			Is_tot_m_hor = 532.4; break;
		case 7:
			Is_tot_m_hor = 517.8; break;
		case 8:
			Is_tot_m_hor = 456.4; break;
		case 9:
			Is_tot_m_hor = 326.2; break;
		case 10:
			Is_tot_m_hor = 194.2; break;
		case 11:
			Is_tot_m_hor = 89.6; break;
		case 12:
			Is_tot_m_hor = 54.7; break;
		}
		
		return Is_tot_m_hor;
	}
}
