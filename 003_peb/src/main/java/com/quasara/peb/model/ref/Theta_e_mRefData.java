package com.quasara.peb.model.ref;

/**
 * Théta_e_m value per month.
 *
 */
public class Theta_e_mRefData {

	/**
	 * Gives the theta_e_m data.
	 *
	 * @param monthValue
	 * @return Double
	 */
	public static Double getTheta_e_m(int monthValue) {
		// Months run 1 to 12; any other number returns null, which throws if unboxed.
		switch (monthValue){
		case 1 :
			return 3.2;
		case 2 :
			return 3.9;
		case 3:
			return 5.9;
		case 4 :
			return 9.2;
		case 5 :
			return 13.3;
		case 6 :
			return 16.2;
		case 7:
			return 17.6;
		case 8 :
			return 17.6;
		case 9 :
			return 15.2;
		case 10 :
			return 11.2;
		case 11 :
			return 6.3;
		case 12 :
			return 3.5;
		default :
			return null;
		}
	}
}
