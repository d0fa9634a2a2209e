package com.quasara.peb.model.ref;

/**
 * Monthly horizontal diffuse solar irradiation reference values.
 *
 */
public class Is_dif_m_horRefData {

	/**
	 * @param index month 1..12
	 * @return The value for the month, null for any other index
	 */
	public static Double getIs_dif_m_hor(int index) {
		// The value is boxed so that months outside 1..12 (such as 0 or 13) return null. Unboxing
		// that null into a double throws NullPointerException.
		Double Is_dif_m_hor = null;
		switch (index) {
			case 1:
				Is_dif_m_hor = 51.3; break;
			case 2:
				Is_dif_m_hor = 82.7; break;
			case 3:
				Is_dif_m_hor = 155.1; break;
			case 4:
				Is_dif_m_hor = 219.2; break;
			case 5:
				Is_dif_m_hor = 293.5; break;
			case 6:
				Is_dif_m_hor = 298.1; break;
			case 7:
				Is_dif_m_hor = 305.8; break;
			case 8:
				Is_dif_m_hor = 266.7; break;
			case 9:
				Is_dif_m_hor = 183.6; break;
			case 10:
				Is_dif_m_hor = 118.3; break;
			case 11:
				Is_dif_m_hor = 60.5; break;
			case 12:
				Is_dif_m_hor = 40.2; break;
		}
		
		return Is_dif_m_hor;
	}
}
