/*
 * Stores a fixed table of reference values for each kind of building function and looks them up
 * for a given FunctionalPart. Each enum constant pairs one ElementAttributesExtend function value
 * with a long positional list of occupancy, heating, hot-water, per-month, lighting-switch,
 * daylight, solar and cooling figures. Every static lookup reads the part's FP_FUNCTION attribute,
 * scans values() in declaration order and compares each row's key by reference. It returns the
 * requested field from the first row that matches. If no row matches, boxed lookups return null
 * and primitive double lookups return 0.0. The lighting lookup also reads a Space and a Controller
 * to choose one of eleven switch factors.
 */
package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Controller;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.services.SpaceServices;

/**
 * One constant per function value, each built by passing its arguments in constructor order. A row
 * must supply exactly as many values as the constructor takes, so a dropped value fails to
 * compile. Two adjacent values of compatible type can be swapped without any error, though, and
 * then land in the wrong fields. Keys should stay distinct: every lookup stops at the first row
 * whose key matches, so a later row with the same key would never be read.
 */
public enum FunctionalPartRefData {

	/**
	 * Occupied from 0.0 to 24.0, so isPermanent gives true; heating 19.0 and 19.0, n_day 365,
	 * n_serv 1. This row fills all twelve monthly cooling values (25.0 from January to April, 26.6
	 * in July and August) and sets crec 1.08.
	 */
	V1(ElementAttributesExtend.FP_FUNCTION_GUEST, 0.0, 24.0, 7.0, 1.0, 19.0, 19.0, 0.0, 0.0, 1.0, 100.0, 2.0, 0.21, 1604.59, 365, 1,
			761.85, 1069.73, 0.15, 0.15, 0.09, 0.03, 0.01, 0.0, 0.0, 0.0, 0.0, 0.01, 0.1, 0.14, 198.0, 224.0, 273.0, 312.0, 372.0, 360.0,
			372.0, 347.0, 288.0, 273.0, 216.0, 174.0, 273.0, 202.0, 198.0, 144.0, 99.0, 96.0, 99.0, 124.0, 168.0, 198.0, 240.0, 298.0, 1.0,
			0.9, 1.0, 0.8, 0.85, 1.0, 1.0, 0.7, 0.8, 1.0, 1.0, 0.15, 0.9, 0.41, 3.5,200.0, 25.0, 25.0, 25.0, 25.0, 25.0, 25.0, 25.2, 26.1, 26.6, 26.6, 25.8, 25.0, 25.0, 25.0, 1.08),
	/**
	 * Occupied from 8.0 to 18.0, so isPermanent gives 10.0 != 24.0, false. Cooling setpoint is
	 * 25.0 with average 27.1. The twelve monthly cooling values follow, running from 25.0 in
	 * January to 26.6 in July.
	 */
	V2(ElementAttributesExtend.FP_FUNCTION_OFFICE, 8.0, 18.0, 5.0, 0.3, 21.0, 16.8, 14.0, 62.0, 0.3, 100.0, 3.0, 0.3, 5606.00, 260, 1,
			544.18, 5.0, 0.38, 0.37, 0.23, 0.08, 0.03, 0.0, 0.0, 0.0, 0.0, 0.02, 0.25, 0.36, 159.0, 180.0, 199.0, 192.0, 199.0, 192.0,
			199.0, 199.0, 192.0, 199.0, 173.0, 139.0, 40.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 19.0, 60.0, 1.0, 0.9, 1.0, 0.8,
			0.85, 1.0, 1.0, 0.7, 0.8, 1.0, 1.0, 0.2, 0.9, 0.27, 2.4, 500.0,
			25.0, 27.1, 25.0 , 25.0 , 25.0 , 25.0, 25.2 , 26.1 , 26.6 , 26.6 , 25.8 , 25.0 , 25.0 , 25.0, 1.08),
	/**
	 * Matches the row above except for qi_app 1.0, freal 0.5, n_day 220, July and August tday of
	 * 0.0, fdayl 0.3, g 0.44 and crec 1.03. So getTday_fct_f_m for month 7 gives 0.0 here but
	 * 199.0 for V2.
	 */
	V3(ElementAttributesExtend.FP_FUNCTION_SCHOOL, 8.0, 18.0, 5.0, 0.3, 21.0, 16.8, 14.0, 62.0, 0.3, 100.0, 1.0, 0.5, 5606.0, 220, 1,
			544.18, 5.0, 0.38, 0.37, 0.23, 0.08, 0.03, 0.0, 0.0, 0.0, 0.0, 0.02, 0.25, 0.36, 159.0, 180.0, 199.0, 192.0, 199.0, 192.0,
			0.0, 0.0, 192.0, 199.0, 173.0, 139.0, 40.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 19.0, 60.0, 1.0, 0.9, 1.0, 0.8, 0.85,
			1.0, 1.0, 0.7, 0.8, 1.0, 1.0, 0.3, 0.9, 0.44, 2.4, 500.0,25.0, 27.1 , 25.0 , 25.0 , 25.0 , 25.0, 25.2 , 26.1 , 26.6 , 26.6 , 25.8 , 25.0 , 25.0 , 25.0, 1.03),
	/**
	 * n_serv is 2 and Qwater_net_other is 1444.13. The twelve monthly cooling fields are null, so
	 * the per-month cooling lookup returns null for every month on this function.
	 */
	V4(ElementAttributesExtend.FP_FUNCTION_HEALTH_WITH_STAY, 0.0, 24.0, 7.0, 1.0, 23.0, 23.0, 0.0, 0.0, 1.0, 100.0, 4.0, 0.80, 962.75, 365, 2,
			761.85, 1444.13, 0.38, 0.37, 0.23, 0.08, 0.03, 0.0, 0.0, 0.0, 0.0, 0.02, 0.25, 0.36, 248.0, 280.0, 341.0, 390.0, 465.0, 450.0,
			465.0, 434.0, 360.0, 341.0, 270.0, 217.0, 341.0, 252.0, 248.0, 180.0, 124.0, 120.0, 124.0, 155.0, 210.0, 248.0, 300.0, 372.0,
			1.0, 0.9, 1.0, 0.8, 0.85, 1.0, 1.0, 0.7, 0.8, 1.0, 1.0, 0.15, 0.9,0.41, 3.75, 300.0, 23.0, 23.0,
			null, null,null,null,null,null,null,null,null,null, null, null,1.08),
	/**
	 * Heating setpoint 23.0 with average 19.5, cooling 23.0 and 25.1. Like the other rows from V4
	 * onward, it leaves the twelve monthly cooling values null.
	 */
	V5(ElementAttributesExtend.FP_FUNCTION_HEALTH_NO_STAY, 8.0, 18.0, 5.0, 0.3, 23.0, 19.5, 14.0, 62.0, 0.3, 100.0, 3.0, 0.5, 5606.0, 260, 1,
			544.18, 54.58, 0.38, 0.37, 0.23, 0.08, 0.03, 0.0, 0.0, 0.0, 0.0, 0.02, 0.25, 0.36, 177.0, 199.0, 221.0, 214.0, 221.0, 214.0,
			221.0, 221.0, 214.0, 221.0, 192.0, 155.0, 44.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 21.0, 66.0, 1.0, 0.95, 1.0, 0.85,
			0.9, 1.0, 1.0, 0.8, 0.85, 1.0, 1.0, 0.15, 0.9, 0.41, 3.75, 300.0, 23.0, 25.1, null, null,null,null,null,null,null,null,null,null, null, null,1.08),
	/**
	 * n_serv is 0, and both the meal water value and fdayl are 0.0. Its lighting factors (1.0,
	 * 0.7, 1.0, 0.6, ...) are lower than V1's (1.0, 0.9, 1.0, 0.8, ...).
	 */
	V6(ElementAttributesExtend.FP_FUNCTION_HEALTH_OPERATION, 0.0, 24.0, 7.0, 1.0, 19.0, 19.0, 0.0, 0.0, 1.0, 100.0, 4.0, 0.20, 7870.0, 365, 0,
			0.0, 5.0, 0.38, 0.37, 0.23, 0.08, 0.03, 0.0, 0.0, 0.0, 0.0, 0.02, 0.25, 0.36, 248.0, 280.0, 341.0, 390.0, 465.0, 450.0, 465.0,
			434.0, 360.0, 341.0, 270.0, 217.0, 496.0, 392.0, 403.0, 330.0, 279.0, 270.0, 279.0, 310.0, 360.0, 403.0, 450.0, 527.0, 1.0,
			0.7, 1.0, 0.6, 0.65, 1.0, 1.0, 0.5, 0.6, 1.0, 1.0, 0.0, 0.9, 0.44, 3.5, 1000.0, 23.0, 23.0,
			null, null,null,null,null,null,null,null,null,null, null, null,1.08),


	/**
	 * All eleven lighting switch factors are 1.0, so getFocc_light_fcf_f_m gives 1.0 here whatever
	 * the controller type or room size.
	 */
	V7(ElementAttributesExtend.FP_FUNCTION_IMPORTANT_OCCUPATION, 9.0, 24.0, 6.0, 0.54, 21.0, 18.2, 9.0, 33.0, 0.54, 100.0, 2.0, 0.3,
			6727.00, 312, 2, 653.02, 5.0, 0.15, 0.15, 0.09, 0.03, 0.01, 0.0, 0.0, 0.0, 0.0, 0.01, 0.1, 0.14, 212.0, 215.0, 238.0, 282.0,
			318.0, 308.0, 318.0, 318.0, 282.0, 265.0, 205.0, 185.0, 185.0, 144.0, 159.0, 103.0, 79.0, 77.0, 79.0, 79.0, 103.0, 132.0, 180.0, 212.0,
			1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 0.2, 0.9, 0.44, 3.5, 200.0,25.0, 26.4,
			null, null,null,null,null,null,null,null,null,null, null, null,1.03),
	/**
	 * Identical to V7 except qi_app, which is 1.0 instead of 2.0.
	 */
	V8(ElementAttributesExtend.FP_FUNCTION_LOW_OCCUPATION, 9.0, 24.0, 6.0, 0.54, 21.0, 18.2, 9.0, 33.0, 0.54, 100.0, 1.0, 0.3, 6727.00, 312, 2,
			653.02, 5.0, 0.15, 0.15, 0.09, 0.03, 0.01, 0.0, 0.0, 0.0, 0.0, 0.01, 0.1, 0.14, 212.0, 215.0, 238.0, 282.0, 318.0, 308.0, 318.0,
			318.0, 282.0, 265.0, 205.0, 185.0, 185.0, 144.0, 159.0, 103.0, 79.0, 77.0, 79.0, 79.0, 103.0, 132.0, 180.0, 212.0, 1.0, 1.0, 1.0,
			1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 0.2, 0.9, 0.44, 3.5, 200.0, 25.0, 26.4,
			null, null,null,null,null,null,null,null,null,null, null, null, 1.03),
	/**
	 * fvent is 0.1 while fpers is 0.3. The lighting factors vary by switch type, for example
	 * manual with less than 30 gives 0.5 and the default branch gives 1.0.
	 */
	V9(ElementAttributesExtend.FP_FUNCTION_CAFETERIA, 8.0, 18.0, 5.0, 0.3, 21.0, 16.8, 14.0, 62.0, 0.1, 100.0, 2.0, 0.15, 5606.0, 260, 1,
			544.18, 5.0, 0.15, 0.15, 0.09, 0.03, 0.01, 0.0, 0.0, 0.0, 0.0, 0.01, 0.1, 0.14, 177.0, 199.0, 221.0, 214.0, 221.0, 214.0, 221.0,
			221.0, 214.0, 221.0, 192.0, 155.0, 44.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 21.0, 66.0, 1.0, 0.5, 0.5, 0.4, 0.45, 0.4,
			0.45, 0.3, 0.4, 0.3, 0.4, 0.2, 1.0, 0.44, 3.5, 200.0, 25.0, 27.1,
			null, null,null,null,null,null,null,null,null,null, null, null,1.03),
	/**
	 * n_serv and the meal water value are null. getN_serv_fct_f and getQwater_sinki_net_fct_f_meal
	 * therefore return null for a matched kitchen part, the same result as an unmatched function.
	 */
	V10(ElementAttributesExtend.FP_FUNCTION_KITCHEN, 10.0, 20.0, 6.0, 0.36, 19.0, 16.4, 14.0, 38.0, 0.36, 100.0, 5.0, 0.8, 6727.0, 312, null,
			null, 5.0, 0.15, 0.15, 0.09, 0.03, 0.01, 0.0, 0.0, 0.0, 0.0, 0.01, 0.1, 0.14, 185.0, 191.0, 212.0, 256.0, 265.0, 256.0, 265.0,
			265.0, 256.0, 238.0, 180.0, 159.0, 79.0, 48.0, 53.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 26.0, 77.0, 106.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0,
			1.0, 1.0, 1.0, 1.0, 1.0, 0.2, 1.0, 0.41, 2.4, 500.0, 25.0, 26.9,
			null, null,null,null,null,null,null,null,null,null, null, null,1.03),
	/**
	 * Occupied from 8.0 to 20.0. fdayl is 0.1, g is 0.47 and Phi is 3.6; the cooling setpoint is
	 * 24.0 with average 25.7.
	 */
	V11(ElementAttributesExtend.FP_FUNCTION_TRADE, 8.0, 20.0, 6.0, 0.43, 21.0, 17.6, 12.0, 36.0, 0.43, 100.0, 3.0, 0.3, 6727.0, 312, 1,
			653.02, 5.0, 0.15, 0.15, 0.09, 0.03, 0.01, 0.0, 0.0, 0.0, 0.0, 0.01, 0.1, 0.14, 212.0, 239.0, 265.0, 308.0, 318.0, 308.0, 318.0,
			318.0, 308.0, 291.0, 231.0, 185.0, 106.0, 48.0, 53.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 26.0, 77.0, 132.0, 1.0, 1.0, 1.0, 1.0, 1.0,
			1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 0.1, 1.0, 0.47, 3.6, 500.0, 24.0, 25.7,
			null, null,null,null,null,null,null,null,null,null, null, null,1.08),
	/**
	 * qi_pers is 300.0, unlike the 100.0 of the earlier rows, and the heating setpoint and average
	 * are both 13.0.
	 */
	V12(ElementAttributesExtend.FP_FUNCTION_SPORT_GYMNASIUM, 8.0, 22.0, 6.0, 0.5, 13.0, 13.0, 10.0, 34.0, 0.5, 300.0, 1.0, 0.3, 6727.0, 312, 2,
			653.02, 5.0, 0.15, 0.15, 0.09, 0.03, 0.01, 0.0, 0.0, 0.0, 0.0, 0.01, 0.1, 0.14, 212.0, 239.0, 265.0, 308.0, 344.0, 333.0, 344.0,
			344.0, 308.0, 291.0, 231.0, 185.0, 159.0, 96.0, 106.0, 51.0, 26.0, 26.0, 26.0, 26.0, 51.0, 79.0, 128.0, 185.0, 1.0, 0.8, 0.8, 0.7,
			0.75, 0.7, 0.75, 0.6, 0.7, 0.6, 0.7, 0.2, 1.0, 0.44, 3.5, 300.0, 25.0, 26.5,
			null, null,null,null,null,null,null,null,null,null, null, null, 1.03),
	/**
	 * Same as V12 except heating 21.0 and 18.0 and Phi 3.0.
	 */
	V13(ElementAttributesExtend.FP_FUNCTION_SPORT_FITNESS, 8.0, 22.0, 6.0, 0.5, 21.0, 18.0, 10.0, 34.0, 0.5, 300.0, 1.0, 0.3, 6727.0, 312, 2,
			653.02, 5.0, 0.15, 0.15, 0.09, 0.03, 0.01, 0.0, 0.0, 0.0, 0.0, 0.01, 0.1, 0.14, 212.0, 239.0, 265.0, 308.0, 344.0, 333.0, 344.0,
			344.0, 308.0, 291.0, 231.0, 185.0, 159.0, 96.0, 106.0, 51.0, 26.0, 26.0, 26.0, 26.0, 51.0, 79.0, 128.0, 185.0, 1.0, 0.8, 0.8, 0.7,
			0.75, 0.7, 0.75, 0.6, 0.7, 0.6, 0.7, 0.2, 1.0, 0.44, 3.0, 300.0, 25.0, 26.5,
			null, null,null,null,null,null,null,null,null,null, null, null, 1.03),
	/**
	 * After L (300.0) it passes fourteen nulls, so the cooling setpoint, the cooling average and
	 * all twelve monthly cooling values are null. Heating uses 27.0 with average 22.5.
	 */
	V14(ElementAttributesExtend.FP_FUNCTION_SPORT_SAUNA, 8.0, 22.0, 6.0, 0.5, 27.0, 22.5, 10.0, 34.0, 0.5, 300.0, 1.0, 0.3, 6727.0, 312, 2,
			653.02, 5.0, 0.15, 0.15, 0.09, 0.03, 0.01, 0.0, 0.0, 0.0, 0.0, 0.01, 0.1, 0.14, 212.0, 239.0, 265.0, 308.0, 344.0, 333.0, 344.0,
			344.0, 308.0, 291.0, 231.0, 185.0, 159.0, 96.0, 106.0, 51.0, 26.0, 26.0, 26.0, 26.0, 51.0, 79.0, 128.0, 185.0, 1.0, 0.8, 0.8, 0.7,
			0.75, 0.7, 0.75, 0.6, 0.7, 0.6, 0.7, 0.2, 1.0, 0.44, 3.0, 300.0,
			null, null,null,null,null,null,null,null,null,null, null, null, null, null, 1.03),
	/**
	 * All twelve Xh values are 0.0, so getXh_fct_f_m returns 0.0 for any month 1 to 12. Like V14,
	 * it has no cooling setpoint or average.
	 */
	V15(ElementAttributesExtend.FP_FUNCTION_TECHNICAL_SPACES, 0.0, 24.0, 7.0, 1.0, 21.0, 21.0, 0.0, 0.0, 1.0, 100.0, 5.0, 0.05, 7870.0, 365, 0,
			0.0, 5.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 248.0, 280.0, 341.0, 390.0, 465.0, 450.0, 465.0, 434.0,
			360.0, 341.0, 270.0, 217.0, 496.0, 392.0, 403.0, 330.0, 279.0, 270.0, 279.0, 310.0, 360.0, 403.0, 450.0, 527.0, 1.0, 0.25,
			0.25, 0.15, 0.15, 0.15, 0.15, 0.05, 0.15, 0.05, 0.15, 0.1, 1.0, 0.41, 2.5, 200.0,
			null, null,null,null,null,null,null,null,null,null, null, null, null, null, 1.03),
	/**
	 * Hours, day count, fpers, heating average, unoccupied bounds, fvent, n_day and all tday and
	 * tnight values are null. Only the first lighting factor (1.0) is set, so only the default
	 * branch of the lighting lookup gives a non-null value. The cooling setpoint is 25.0 and the
	 * cooling average is null.
	 */
	V16(ElementAttributesExtend.FP_FUNCTION_COMMON, null, null, null, null, 21.0, null, null, null, null, 100.0, 1.0, 0.15, 21.56, null, 0,
			0.0, 5.0, 0.15, 0.15, 0.09, 0.03, 0.01, 0.0, 0.0, 0.0, 0.0, 0.01, 0.1, 0.14,
			null, null, null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null, null, null,
			1.0, null, null, null, null, null, null, null, null, null, null,
			0.1, 1.0, 0.44, 2.5, 300.0, 25.0, null,
			null, null,null,null,null,null,null,null,null,null, null, null, 1.03),
	/**
	 * Same occupancy and heating as V2, with the V5 monthly profiles and every lighting factor at
	 * 1.0.
	 */
	V17(ElementAttributesExtend.FP_FUNCTION_OTHER, 8.0, 18.0, 5.0, 0.3, 21.0, 16.8, 14.0, 62.0, 0.3, 100.0, 3.0, 0.3, 5606.00, 260, 1,
			544.18, 5.0, 0.38, 0.37, 0.23, 0.08, 0.03, 0.0, 0.0, 0.0, 0.0, 0.02, 0.25, 0.36, 177.0, 199.0, 221.0, 214.0, 221.0, 214.0, 221.0,
			221.0, 214.0, 221.0, 192.0, 155.0, 44.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 21.0, 66.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0,
			1.0, 1.0, 1.0, 1.0, 1.0, 0.1, 0.9, 0.44, 2.5, 200.0, 25.0, 27.1,
			null, null,null,null,null,null,null,null,null,null, null, null, 1.03),
	/**
	 * Same as V7 except n_serv 1, Qwater_sinki 544.18, fdayl 0.0 and Phi 3.0.
	 */
	V18(ElementAttributesExtend.FP_FUNCTION_UNKNOWN, 9.0, 24.0, 6.0, 0.54, 21.0, 18.2, 9.0, 33.0, 0.54, 100.0, 2.0, 0.3, 6727.00, 312, 1,
			544.18, 5.0, 0.15, 0.15, 0.09, 0.03, 0.01, 0.0, 0.0, 0.0, 0.0, 0.01, 0.1, 0.14, 212.0, 215.0, 238.0, 282.0, 318.0, 308.0, 318.0,
			318.0, 282.0, 265.0, 205.0, 185.0, 185.0, 144.0, 159.0, 103.0, 79.0, 77.0, 79.0, 79.0, 103.0, 132.0, 180.0, 212.0, 1.0, 1.0, 1.0,
			1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 0.0, 0.9, 0.44, 3.0, 200.0, 25.0, 26.4,
			null, null,null,null,null,null,null,null,null,null, null, null, 1.03);

	/**
	 * Lookup key compared with == against the part's FP_FUNCTION attribute, so a match needs the
	 * very same instance, not an equal one.
	 */
	private final IElementAttributes functionalPartType;
	/**
	 * Boxed so a row can leave it null (V16). isPermanent subtracts it from h_occ_end_d after
	 * unboxing.
	 */
	private final Double h_occ_start_d;
	private final Double h_occ_end_d;
	private final Double nb_d_occ;
	/**
	 * Nullable; V16 passes null, and the getter returns that null unchanged.
	 */
	private final Double fpers_fct_f;
	private final Double theta_i_heat_fct_f_setpoint;
	private final Double theta_i_heat_fct_f_avg;
	private final Double t_unocc_min_fct_f;
	private final Double t_unocc_max_fct_f;
	/**
	 * Separate from fpers_fct_f; the two differ only in V9 (0.1 against 0.3).
	 */
	private final Double fvent_heat_fcf_f;
	/**
	 * Primitive, so every row must give a number. The getter boxes it and can return null only
	 * when no row matches.
	 */
	private final double qi_pers_fct_f;
	private final double qi_app_fct_f;
	private final double freal_fct_f;
	/**
	 * Primitive despite the capital name; the value ranges from 21.56 (V16) to 7870.0 (V6, V15).
	 */
	private final double Qwater_bathi_net_fct_f_a;
	/**
	 * Integer rather than int so V16 can hold null; the other rows use 220, 260, 312 or 365.
	 */
	private final Integer n_day_fct_f;
	/**
	 * Nullable: V10 passes null, and V6 and V15 pass 0.
	 */
	private final Integer n_serv_fct_f;
	/**
	 * Set from the lowercase constructor parameter qwater_sinki_net_fct_f_meal.
	 */
	private final Double Qwater_sinki_net_fct_f_meal;
	private final double Qwater_net_other_fct_f_a;
	/**
	 * First of twelve primitive monthly values, January to December; getXh_fct_f_m picks one by
	 * month number 1 to 12.
	 */
	private final double Xh_fct_f_m_jan;
	private final double Xh_fct_f_m_feb;
	private final double Xh_fct_f_m_mar;
	private final double Xh_fct_f_m_apr;
	private final double Xh_fct_f_m_may;
	private final double Xh_fct_f_m_jun;
	private final double Xh_fct_f_m_jul;
	private final double Xh_fct_f_m_aug;
	private final double Xh_fct_f_m_sep;
	private final double Xh_fct_f_m_oct;
	private final double Xh_fct_f_m_nov;
	private final double Xh_fct_f_m_dec;
	/**
	 * First of twelve nullable monthly values, all null only in V16; read by getTday_fct_f_m.
	 */
	private final Double tday_fct_f_m_jan;
	private final Double tday_fct_f_m_feb;
	private final Double tday_fct_f_m_mar;
	private final Double tday_fct_f_m_apr;
	private final Double tday_fct_f_m_may;
	private final Double tday_fct_f_m_jun;
	private final Double tday_fct_f_m_jul;
	private final Double tday_fct_f_m_aug;
	private final Double tday_fct_f_m_sep;
	private final Double tday_fct_f_m_oct;
	private final Double tday_fct_f_m_nov;
	private final Double tday_fct_f_m_dec;
	/**
	 * First of twelve nullable monthly values read by getTnight_fct_f_m, with the same null
	 * pattern as tday.
	 */
	private final Double tnight_fct_f_m_jan;
	private final Double tnight_fct_f_m_feb;
	private final Double tnight_fct_f_m_mar;
	private final Double tnight_fct_f_m_apr;
	private final Double tnight_fct_f_m_may;
	private final Double tnight_fct_f_m_jun;
	private final Double tnight_fct_f_m_jul;
	private final Double tnight_fct_f_m_aug;
	private final Double tnight_fct_f_m_sep;
	private final Double tnight_fct_f_m_oct;
	private final Double tnight_fct_f_m_nov;
	private final Double tnight_fct_f_m_dec;
	/**
	 * Fallback factor, returned by the lighting lookup for any commutation type not named in its
	 * switch.
	 */
	private final Double focc_light_fcf_f_other_system;
	/**
	 * Manual switch factor used when the area is below 30 or the space counts as a class or
	 * meeting room.
	 */
	private final Double focc_light_fcf_f_manual_smaller_30;
	/**
	 * Manual switch factor used for areas of 30 or more outside class or meeting rooms.
	 */
	private final Double focc_light_fcf_f_manual_bigger_30;
	/**
	 * First of eight factors, in auto/manuel × smaller/bigger × no_light/reduc_light order, each
	 * chosen by one commutation case and the area test.
	 */
	private final Double focc_light_fcf_f_comutation_auto_smaller_30_no_light;
	private final Double focc_light_fcf_f_comutation_auto_smaller_30_reduc_light;
	private final Double focc_light_fcf_f_comutation_auto_bigger_30_no_light;
	private final Double focc_light_fcf_f_comutation_auto_bigger_30_reduc_light;
	private final Double focc_light_fcf_f_comutation_manuel_smaller_30_no_light;
	private final Double focc_light_fcf_f_comutation_manuel_smaller_30_reduc_light;
	private final Double focc_light_fcf_f_comutation_manuel_bigger_30_no_light;
	private final Double focc_light_fcf_f_comutation_manuel_bigger_30_reduc_light;
	/**
	 * The five primitive values from here to L_fctf_ref have 0.0 getter fallbacks instead of null.
	 */
	private final double fdayl_area_rmr;
	private final double F_c_fctf_ref;
	private final double g_fctf_ref;
	private final double Phi_fctf_ref;
	private final double L_fctf_ref;
	/**
	 * Null in V14 and V15, so getTheta_i_cool_fct_f_setpoint returns null for those functions even
	 * when matched.
	 */
	private final Double theta_i_cool_fct_f_setpoint;
	/**
	 * Null in V14, V15 and V16.
	 */
	private final Double theta_i_cool_fct_f_avg;
	/**
	 * First of twelve monthly cooling values, non-null only in V1, V2 and V3.
	 */
	private final Double theta_i_cool_fct_f_m_jan;
	private final Double theta_i_cool_fct_f_m_feb;
	private final Double theta_i_cool_fct_f_m_mar;
	private final Double theta_i_cool_fct_f_m_apr;
	private final Double theta_i_cool_fct_f_m_may;
	private final Double theta_i_cool_fct_f_m_jun;
	private final Double theta_i_cool_fct_f_m_jul;
	private final Double theta_i_cool_fct_f_m_aug;
	private final Double theta_i_cool_fct_f_m_sep;
	private final Double theta_i_cool_fct_f_m_oct;
	private final Double theta_i_cool_fct_f_m_nov;
	private final Double theta_i_cool_fct_f_m_dec;
	/**
	 * Every row holds either 1.08 or 1.03.
	 */
	private final Double crec;

	/**
	 * Parameters appear in the same order as the fields, and each enum row fills them by position.
	 * The primitive double parameters cannot receive null, so any row that puts null in one of
	 * those positions fails to compile.
	 */
	FunctionalPartRefData(IElementAttributes functionalPartType, Double h_occ_start_d, Double h_occ_end_d, Double nb_d_occ,
	                              Double fpers_fct_f, Double theta_i_heat_fct_f_setpoint, Double theta_i_heat_fct_f_avg, Double t_unocc_min_fct_f,
	                              Double t_unocc_max_fct_f, Double fvent_heat_fcf_f, double qi_pers_fct_f, double qi_app_fct_f, double freal_fct_f, double Qwater_bathi_net_fct_f_a, Integer n_day_fct_f,
	                              Integer n_serv_fct_f, Double qwater_sinki_net_fct_f_meal, double qwater_net_other_fct_f_a, double Xh_fct_f_m_jan,
	                              double Xh_fct_f_m_feb, double Xh_fct_f_m_mar, double Xh_fct_f_m_apr, double Xh_fct_f_m_may, double Xh_fct_f_m_jun,
	                              double Xh_fct_f_m_jul, double Xh_fct_f_m_aug, double Xh_fct_f_m_sep, double Xh_fct_f_m_oct, double Xh_fct_f_m_nov,
	                              double Xh_fct_f_m_dec, Double tday_fct_f_m_jan, Double tday_fct_f_m_feb, Double tday_fct_f_m_mar, Double tday_fct_f_m_apr,
	                              Double tday_fct_f_m_may, Double tday_fct_f_m_jun, Double tday_fct_f_m_jul, Double tday_fct_f_m_aug, Double tday_fct_f_m_sep,
	                              Double tday_fct_f_m_oct, Double tday_fct_f_m_nov, Double tday_fct_f_m_dec, Double tnight_fct_f_m_jan, Double tnight_fct_f_m_feb,
	                              Double tnight_fct_f_m_mar, Double tnight_fct_f_m_apr, Double tnight_fct_f_m_may, Double tnight_fct_f_m_jun, Double tnight_fct_f_m_jul,
	                              Double tnight_fct_f_m_aug, Double tnight_fct_f_m_sep, Double tnight_fct_f_m_oct, Double tnight_fct_f_m_nov, Double tnight_fct_f_m_dec,
	                              Double focc_light_fcf_f_other_system, Double focc_light_fcf_f_manual_smaller_30, Double focc_light_fcf_f_manual_bigger_30,
	                              Double focc_light_fcf_f_comutation_auto_smaller_30_no_light, Double focc_light_fcf_f_comutation_auto_smaller_30_reduc_light,
	                              Double focc_light_fcf_f_comutation_auto_bigger_30_no_light, Double focc_light_fcf_f_comutation_auto_bigger_30_reduc_light,
	                              Double focc_light_fcf_f_comutation_manuel_smaller_30_no_light, Double focc_light_fcf_f_comutation_manuel_smaller_30_reduc_light,
	                              Double focc_light_fcf_f_comutation_manuel_bigger_30_no_light, Double focc_light_fcf_f_comutation_manuel_bigger_30_reduc_light,
	                              double fdayl_area_rmr, double F_c_fctf_ref, double g_fctf_ref, double Phi_fctf_ref, double L_fctf_ref, Double theta_i_cool_fct_f_setpoint,
	                              Double theta_i_cool_fct_f_avg, Double theta_i_cool_fct_f_m_jan, Double theta_i_cool_fct_f_m_feb, Double theta_i_cool_fct_f_m_mar,
	                              Double theta_i_cool_fct_f_m_apr, Double theta_i_cool_fct_f_m_may, Double theta_i_cool_fct_f_m_jun, Double theta_i_cool_fct_f_m_jul,
	                              Double theta_i_cool_fct_f_m_aug, Double theta_i_cool_fct_f_m_sep, Double theta_i_cool_fct_f_m_oct, Double theta_i_cool_fct_f_m_nov,
	                              Double theta_i_cool_fct_f_m_dec, Double crec) {
		// Plain one-to-one stores in field order; no value is checked or derived.
		this.functionalPartType = functionalPartType;
		this.h_occ_start_d = h_occ_start_d;
		this.h_occ_end_d = h_occ_end_d;
		this.nb_d_occ = nb_d_occ;
		this.fpers_fct_f = fpers_fct_f;
		this.theta_i_heat_fct_f_setpoint = theta_i_heat_fct_f_setpoint;
		this.theta_i_heat_fct_f_avg = theta_i_heat_fct_f_avg;
		this.t_unocc_min_fct_f = t_unocc_min_fct_f;
		this.t_unocc_max_fct_f = t_unocc_max_fct_f;
		this.fvent_heat_fcf_f = fvent_heat_fcf_f;
		this.qi_pers_fct_f = qi_pers_fct_f;
		this.qi_app_fct_f = qi_app_fct_f;
		this.freal_fct_f = freal_fct_f;
		this.Qwater_bathi_net_fct_f_a = Qwater_bathi_net_fct_f_a;
		this.n_day_fct_f = n_day_fct_f;
		this.n_serv_fct_f = n_serv_fct_f;
		// Parameter name starts with a lowercase q, but the field starts with a capital Q.
		this.Qwater_sinki_net_fct_f_meal = qwater_sinki_net_fct_f_meal;
		this.Qwater_net_other_fct_f_a = qwater_net_other_fct_f_a;
		this.Xh_fct_f_m_jan = Xh_fct_f_m_jan;
		this.Xh_fct_f_m_feb = Xh_fct_f_m_feb;
		this.Xh_fct_f_m_mar = Xh_fct_f_m_mar;
		this.Xh_fct_f_m_apr = Xh_fct_f_m_apr;
		this.Xh_fct_f_m_may = Xh_fct_f_m_may;
		this.Xh_fct_f_m_jun = Xh_fct_f_m_jun;
		this.Xh_fct_f_m_jul = Xh_fct_f_m_jul;
		this.Xh_fct_f_m_aug = Xh_fct_f_m_aug;
		this.Xh_fct_f_m_sep = Xh_fct_f_m_sep;
		this.Xh_fct_f_m_oct = Xh_fct_f_m_oct;
		this.Xh_fct_f_m_nov = Xh_fct_f_m_nov;
		this.Xh_fct_f_m_dec = Xh_fct_f_m_dec;
		this.tday_fct_f_m_jan = tday_fct_f_m_jan;
		this.tday_fct_f_m_feb = tday_fct_f_m_feb;
		this.tday_fct_f_m_mar = tday_fct_f_m_mar;
		this.tday_fct_f_m_apr = tday_fct_f_m_apr;
		this.tday_fct_f_m_may = tday_fct_f_m_may;
		this.tday_fct_f_m_jun = tday_fct_f_m_jun;
		this.tday_fct_f_m_jul = tday_fct_f_m_jul;
		this.tday_fct_f_m_aug = tday_fct_f_m_aug;
		this.tday_fct_f_m_sep = tday_fct_f_m_sep;
		this.tday_fct_f_m_oct = tday_fct_f_m_oct;
		this.tday_fct_f_m_nov = tday_fct_f_m_nov;
		this.tday_fct_f_m_dec = tday_fct_f_m_dec;
		this.tnight_fct_f_m_jan = tnight_fct_f_m_jan;
		this.tnight_fct_f_m_feb = tnight_fct_f_m_feb;
		this.tnight_fct_f_m_mar = tnight_fct_f_m_mar;
		this.tnight_fct_f_m_apr = tnight_fct_f_m_apr;
		this.tnight_fct_f_m_may = tnight_fct_f_m_may;
		this.tnight_fct_f_m_jun = tnight_fct_f_m_jun;
		this.tnight_fct_f_m_jul = tnight_fct_f_m_jul;
		this.tnight_fct_f_m_aug = tnight_fct_f_m_aug;
		this.tnight_fct_f_m_sep = tnight_fct_f_m_sep;
		this.tnight_fct_f_m_oct = tnight_fct_f_m_oct;
		this.tnight_fct_f_m_nov = tnight_fct_f_m_nov;
		this.tnight_fct_f_m_dec = tnight_fct_f_m_dec;
		this.focc_light_fcf_f_other_system = focc_light_fcf_f_other_system;
		this.focc_light_fcf_f_manual_smaller_30 = focc_light_fcf_f_manual_smaller_30;
		this.focc_light_fcf_f_manual_bigger_30 = focc_light_fcf_f_manual_bigger_30;
		this.focc_light_fcf_f_comutation_auto_smaller_30_no_light = focc_light_fcf_f_comutation_auto_smaller_30_no_light;
		this.focc_light_fcf_f_comutation_auto_smaller_30_reduc_light = focc_light_fcf_f_comutation_auto_smaller_30_reduc_light;
		this.focc_light_fcf_f_comutation_auto_bigger_30_no_light = focc_light_fcf_f_comutation_auto_bigger_30_no_light;
		this.focc_light_fcf_f_comutation_auto_bigger_30_reduc_light = focc_light_fcf_f_comutation_auto_bigger_30_reduc_light;
		this.focc_light_fcf_f_comutation_manuel_smaller_30_no_light = focc_light_fcf_f_comutation_manuel_smaller_30_no_light;
		this.focc_light_fcf_f_comutation_manuel_smaller_30_reduc_light = focc_light_fcf_f_comutation_manuel_smaller_30_reduc_light;
		this.focc_light_fcf_f_comutation_manuel_bigger_30_no_light = focc_light_fcf_f_comutation_manuel_bigger_30_no_light;
		this.focc_light_fcf_f_comutation_manuel_bigger_30_reduc_light = focc_light_fcf_f_comutation_manuel_bigger_30_reduc_light;
		this.fdayl_area_rmr = fdayl_area_rmr;
		this.F_c_fctf_ref = F_c_fctf_ref;
		this.g_fctf_ref = g_fctf_ref;
		this.Phi_fctf_ref = Phi_fctf_ref;
		this.L_fctf_ref = L_fctf_ref;
		this.theta_i_cool_fct_f_setpoint = theta_i_cool_fct_f_setpoint;
		this.theta_i_cool_fct_f_avg = theta_i_cool_fct_f_avg;
		this.theta_i_cool_fct_f_m_jan = theta_i_cool_fct_f_m_jan;
		this.theta_i_cool_fct_f_m_feb = theta_i_cool_fct_f_m_feb;
		this.theta_i_cool_fct_f_m_mar = theta_i_cool_fct_f_m_mar;
		this.theta_i_cool_fct_f_m_apr = theta_i_cool_fct_f_m_apr;
		this.theta_i_cool_fct_f_m_may = theta_i_cool_fct_f_m_may;
		this.theta_i_cool_fct_f_m_jun = theta_i_cool_fct_f_m_jun;
		this.theta_i_cool_fct_f_m_jul = theta_i_cool_fct_f_m_jul;
		this.theta_i_cool_fct_f_m_aug = theta_i_cool_fct_f_m_aug;
		this.theta_i_cool_fct_f_m_sep = theta_i_cool_fct_f_m_sep;
		this.theta_i_cool_fct_f_m_oct = theta_i_cool_fct_f_m_oct;
		this.theta_i_cool_fct_f_m_nov = theta_i_cool_fct_f_m_nov;
		this.theta_i_cool_fct_f_m_dec = theta_i_cool_fct_f_m_dec;
		this.crec = crec;
	}

	/**
	 * Reports whether the part's function row spans a full 24-hour day. For V1 (0.0 to 24.0), 24.0
	 * - 0.0 == 24.0 gives true. For V7 (9.0 to 24.0), the difference is 15.0, which gives false.
	 */
	public static Boolean isPermanent(final FunctionalPart functionalPart) {
		for (FunctionalPartRefData elt : FunctionalPartRefData.values()) {
			if (elt.functionalPartType == functionalPart.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class)) {
				// Both hours are unboxed before subtracting, so the matched row must have non-null
				// hours. V16 holds nulls there, and for that function this line throws
				// NullPointerException. The exact == comparison works because every stored hour is
				// a whole number.
				return elt.h_occ_end_d - elt.h_occ_start_d == 24.0;
			}
		}

		// A function with no row gives a null Boolean, not false, so a caller that unboxes it must
		// check for null first.
		return null;
	}

	/**
	 * Start hour of occupancy for the part's function: 8.0 for V2, 0.0 for V1, and null for V16 or
	 * an unmatched function.
	 */
	public static Double getH_occ_start_d(final FunctionalPart functionalPart) {
		for (FunctionalPartRefData elt : FunctionalPartRefData.values()) {
			if (elt.functionalPartType == functionalPart.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class)) {
				return elt.h_occ_start_d;
			}
		}

		return null;
	}

	/**
	 * End hour paired with getH_occ_start_d. Each row with hours ends at 18.0, 20.0, 22.0 or 24.0.
	 */
	public static Double getH_occ_end_d(final FunctionalPart functionalPart) {
		for (FunctionalPartRefData elt : FunctionalPartRefData.values()) {
			if (elt.functionalPartType == functionalPart.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class)) {
				return elt.h_occ_end_d;
			}
		}

		return null;
	}

	/**
	 * For an office (V2) this returns 5.0. The attribute is read again on every loop step, and the
	 * first matching row wins.
	 */
	public static Double getNb_d_occ(final FunctionalPart functionalPart) {
		for (FunctionalPartRefData elt : FunctionalPartRefData.values()) {
			if (elt.functionalPartType == functionalPart.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class)) {
				return elt.nb_d_occ;
			}
		}

		return null;
	}

	/**
	 * Returns 1.0 for the all-day rows V1, V4, V6 and V15. It returns null both for V16 and when
	 * no row matches, and those two cases cannot be told apart.
	 */
	public static Double getFpers_fct_f(final FunctionalPart functionalPart) {
		for (FunctionalPartRefData elt : FunctionalPartRefData.values()) {
			if (elt.functionalPartType == functionalPart.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class)) {
				return elt.fpers_fct_f;
			}
		}

		return null;
	}

	/**
	 * Heating setpoint of the matched row, set in all eighteen rows, from 13.0 (V12) to 27.0
	 * (V14).
	 */
	public static Double getTheta_i_heat_fct_f_setpoint(final FunctionalPart functionalPart) {
		for (FunctionalPartRefData elt : FunctionalPartRefData.values()) {
			if (elt.functionalPartType == functionalPart.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class)) {
				return elt.theta_i_heat_fct_f_setpoint;
			}
		}

		return null;
	}

	/**
	 * Reads the function attribute once before the scan, unlike most getters here, but compares it
	 * the same way.
	 */
	public static Double getTheta_i_heat_fct_f_avg(final FunctionalPart functionalPart) {
		final IElementAttributes functionalPartType = functionalPart.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class);
		for (FunctionalPartRefData elt : FunctionalPartRefData.values()) {
			if (elt.functionalPartType == functionalPartType) {
				return elt.theta_i_heat_fct_f_avg;
			}
		}
		return null;
	}

	/**
	 * Lower unoccupied value; 0.0 in V1, V4, V6 and V15 and 14.0 in V2.
	 */
	public static Double getT_unocc_min_fct_f(final FunctionalPart functionalPart) {
		for (FunctionalPartRefData elt : FunctionalPartRefData.values()) {
			if (elt.functionalPartType == functionalPart.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class)) {
				return elt.t_unocc_min_fct_f;
			}
		}

		return null;
	}

	/**
	 * Like getTheta_i_heat_fct_f_avg, it reads the attribute once before the loop. It returns 62.0
	 * for V2 and 33.0 for V7.
	 */
	public static Double getT_unocc_max_fct_f(final FunctionalPart functionalPart) {
		final IElementAttributes functionalPartType = functionalPart.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class);
		for (FunctionalPartRefData elt : FunctionalPartRefData.values()) {
			if (elt.functionalPartType == functionalPartType) {
				return elt.t_unocc_max_fct_f;
			}
		}

		return null;
	}

	/**
	 * Boxed result; null for V16 or when no row matches.
	 */
	public static Double getFvent_heat_fcf_f(final FunctionalPart functionalPart) {
		for (FunctionalPartRefData elt : FunctionalPartRefData.values()) {
			if (elt.functionalPartType == functionalPart.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class)) {
				return elt.fvent_heat_fcf_f;
			}
		}
		return null;
	}

	/**
	 * The field is primitive, so a matched row always yields a number (100.0 or 300.0 in the
	 * table). null comes back only when no row matches.
	 */
	public static Double getQi_pers_fct_f(final FunctionalPart functionalPart) {
		for (FunctionalPartRefData elt : FunctionalPartRefData.values()) {
			if (elt.functionalPartType == functionalPart.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class)) {
				return elt.qi_pers_fct_f;
			}
		}
		return null;
	}

	/**
	 * Boxes the primitive field. V10 gives 5.0, the largest value in the table.
	 */
	public static Double getQi_app_fct_f(final FunctionalPart functionalPart) {
		for (FunctionalPartRefData elt : FunctionalPartRefData.values()) {
			if (elt.functionalPartType == functionalPart.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class)) {
				return elt.qi_app_fct_f;
			}
		}
		return null;
	}

	/**
	 * Boxes the primitive field; V4 and V10 give 0.8, and V15 gives 0.05.
	 */
	public static Double getFreal_fct_f(final FunctionalPart functionalPart) {
		for (FunctionalPartRefData elt : FunctionalPartRefData.values()) {
			if (elt.functionalPartType == functionalPart.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class)) {
				return elt.freal_fct_f;
			}
		}
		return null;
	}


	/**
	 * Boxes the primitive field, for example 1604.59 for V1 and 21.56 for V16.
	 */
	public static Double getQwater_bathi_net_fct_f_a(final FunctionalPart functionalPart) {
		for (FunctionalPartRefData elt : FunctionalPartRefData.values()) {
			if (elt.functionalPartType == functionalPart.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class)) {
				return elt.Qwater_bathi_net_fct_f_a;
			}
		}

		return null;
	}

	/**
	 * Integer lookup; null comes back both for V16 and for an unmatched function.
	 */
	public static Integer getN_day_fct_f(final FunctionalPart functionalPart) {
		for (FunctionalPartRefData elt : FunctionalPartRefData.values()) {
			if (elt.functionalPartType == functionalPart.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class)) {
				return elt.n_day_fct_f;
			}
		}

		return null;
	}

	/**
	 * Can return null for a matched row (V10) and 0 for V6 or V15, so a caller must handle null
	 * separately from zero.
	 */
	public static Integer getN_serv_fct_f(final FunctionalPart functionalPart) {
		for (FunctionalPartRefData elt : FunctionalPartRefData.values()) {
			if (elt.functionalPartType == functionalPart.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class)) {
				return elt.n_serv_fct_f;
			}
		}

		return null;
	}

	/**
	 * Null for V10 and for unmatched functions; 0.0 for V6 and V15.
	 */
	public static Double getQwater_sinki_net_fct_f_meal(final FunctionalPart functionalPart) {
		for (FunctionalPartRefData elt : FunctionalPartRefData.values()) {
			if (elt.functionalPartType == functionalPart.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class)) {
				return elt.Qwater_sinki_net_fct_f_meal;
			}
		}
		return null;
	}

	/**
	 * Boxes the primitive field; V1 gives 1069.73 and V4 gives 1444.13.
	 */
	public static Double getQwater_net_other_fct_f_a(final FunctionalPart functionalPart) {
		for (FunctionalPartRefData elt : FunctionalPartRefData.values()) {
			if (elt.functionalPartType == functionalPart.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class)) {
				return elt.Qwater_net_other_fct_f_a;
			}
		}
		return null;
	}

	/**
	 * Month must be 1 to 12, with January as 1. For V1, month 3 gives 0.09.
	 */
	public static Double getXh_fct_f_m(final FunctionalPart functionalPart, final int month) {
		for (FunctionalPartRefData elt : FunctionalPartRefData.values()) {
			if (elt.functionalPartType == functionalPart.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class)) {
				// No default branch, so any other month value falls out of the switch and the loop
				// goes on to the remaining rows; no other key matches, and the method ends with
				// null.
				switch (month) {
					case 1:
						return elt.Xh_fct_f_m_jan;
					case 2:
						return elt.Xh_fct_f_m_feb;
					case 3:
						return elt.Xh_fct_f_m_mar;
					case 4:
						return elt.Xh_fct_f_m_apr;
					case 5:
						return elt.Xh_fct_f_m_may;
					case 6:
						return elt.Xh_fct_f_m_jun;
					case 7:
						return elt.Xh_fct_f_m_jul;
					case 8:
						return elt.Xh_fct_f_m_aug;
					case 9:
						return elt.Xh_fct_f_m_sep;
					case 10:
						return elt.Xh_fct_f_m_oct;
					case 11:
						return elt.Xh_fct_f_m_nov;
					case 12:
						return elt.Xh_fct_f_m_dec;
				}
			}
		}

		// Reached when no row matches or the month is outside 1 to 12.
		return null;
	}

	/**
	 * Same month indexing as getXh_fct_f_m. V2 in month 1 gives 159.0, and V16 gives null for
	 * every month.
	 */
	public static Double getTday_fct_f_m(final FunctionalPart functionalPart, final int month) {
		for (FunctionalPartRefData elt : FunctionalPartRefData.values()) {
			if (elt.functionalPartType == functionalPart.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class)) {
				// A month outside 1 to 12 matches no case and leaves the switch, leading to the
				// final null.
				switch (month) {
					case 1:
						return elt.tday_fct_f_m_jan;
					case 2:
						return elt.tday_fct_f_m_feb;
					case 3:
						return elt.tday_fct_f_m_mar;
					case 4:
						return elt.tday_fct_f_m_apr;
					case 5:
						return elt.tday_fct_f_m_may;
					case 6:
						return elt.tday_fct_f_m_jun;
					case 7:
						return elt.tday_fct_f_m_jul;
					case 8:
						return elt.tday_fct_f_m_aug;
					case 9:
						return elt.tday_fct_f_m_sep;
					case 10:
						return elt.tday_fct_f_m_oct;
					case 11:
						return elt.tday_fct_f_m_nov;
					case 12:
						return elt.tday_fct_f_m_dec;
				}
			}
		}

		// Null means no matching row, a month out of range, or a row that stores null for that
		// month.
		return null;
	}

	/**
	 * V1 in month 1 gives 273.0, and V2 in month 1 gives 0.0. The month rules match
	 * getTday_fct_f_m.
	 */
	public static Double getTnight_fct_f_m(final FunctionalPart functionalPart, final int month) {
		for (FunctionalPartRefData elt : FunctionalPartRefData.values()) {
			if (elt.functionalPartType == functionalPart.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class)) {
				switch (month) {
					case 1:
						return elt.tnight_fct_f_m_jan;
					case 2:
						return elt.tnight_fct_f_m_feb;
					case 3:
						return elt.tnight_fct_f_m_mar;
					case 4:
						return elt.tnight_fct_f_m_apr;
					case 5:
						return elt.tnight_fct_f_m_may;
					case 6:
						return elt.tnight_fct_f_m_jun;
					case 7:
						return elt.tnight_fct_f_m_jul;
					case 8:
						return elt.tnight_fct_f_m_aug;
					case 9:
						return elt.tnight_fct_f_m_sep;
					case 10:
						return elt.tnight_fct_f_m_oct;
					case 11:
						return elt.tnight_fct_f_m_nov;
					case 12:
						return elt.tnight_fct_f_m_dec;
				}
			}
		}

		// The same three causes of null apply as for the day values.
		return null;
	}

	/**
	 * Chooses a lighting switch factor from the row of the part's function, the controller's
	 * commutation type and the space's usage area. For V1 with a manual controller, a 20 m² space
	 * takes the smaller branch and gets 0.9. A 40 m² space that is not a class or meeting room
	 * gets 1.0.
	 */
	public static Double getFocc_light_fcf_f_m(final FunctionalPart functionalPart, final Space space, final Controller controller) {
		// Stays null if no row matches the function.
		Double fswitch = null;
		// No early return: the loop visits every row and keeps the value from the last matching
		// row.
		for (FunctionalPartRefData functionalPartRefData : FunctionalPartRefData.values()) {
			if (functionalPartRefData.functionalPartType == functionalPart.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class)) {
				// The controller's commutation type must be present, because switching on a null
				// enum value throws NullPointerException. The controller and space are read only
				// once a row matches.
				ElementAttributes commutation_type = controller.getAttributeValue(ElementAttributes.CONTROLLER_COMMUTATION_TYPE, ElementAttributes.class);
				// Unboxed by the < 30 tests below, so the space must have a usage surface set.
				Double Af_rm_r = space.getAttributeValue(ElementAttributes.USAGE_SURFACE, Double.class);

				switch (commutation_type) {
					case CONTROLLER_COMMUTATION_TYPE_MANUAL:
						// The || short-circuits, so when the area is below 30 the
						// class-or-meeting-room check is never called. An area of exactly 30 takes
						// the else branch unless the room check is true.
						if (Af_rm_r < 30 || SpaceServices.isClassOrMeetingRoom(space, true)) {
							fswitch = functionalPartRefData.focc_light_fcf_f_manual_smaller_30;
						} else {
							fswitch = functionalPartRefData.focc_light_fcf_f_manual_bigger_30;
						}
						break;

					// Auto on and auto off without dimming uses the no_light factors, for example
					// 0.8 (smaller) or 1.0 (bigger) for V1.
					case CONTROLLER_COMMUTATION_TYPE_AUTO_ON_AUTO_OFF:
						if (Af_rm_r < 30 || SpaceServices.isClassOrMeetingRoom(space, true)) {
							fswitch = functionalPartRefData.focc_light_fcf_f_comutation_auto_smaller_30_no_light;
						} else {
							fswitch = functionalPartRefData.focc_light_fcf_f_comutation_auto_bigger_30_no_light;
						}
						break;

					// With dimming it uses the reduc_light factors, 0.85 or 1.0 for V1.
					case CONTROLLER_COMMUTATION_TYPE_AUTO_ON_AUTO_OFF_WITH_DIMMING:
						if (Af_rm_r < 30 || SpaceServices.isClassOrMeetingRoom(space, true)) {
							fswitch = functionalPartRefData.focc_light_fcf_f_comutation_auto_smaller_30_reduc_light;
						} else {
							fswitch = functionalPartRefData.focc_light_fcf_f_comutation_auto_bigger_30_reduc_light;
						}
						break;

					// Manual on with auto off uses the manuel no_light factors, 0.7 or 1.0 for V1.
					case CONTROLLER_COMMUTATION_TYPE_MANUAL_ON_AUTO_OFF:
						if (Af_rm_r < 30 || SpaceServices.isClassOrMeetingRoom(space, true)) {
							fswitch = functionalPartRefData.focc_light_fcf_f_comutation_manuel_smaller_30_no_light;
						} else {
							fswitch = functionalPartRefData.focc_light_fcf_f_comutation_manuel_bigger_30_no_light;
						}
						break;
					// Manual on with auto off and dimming uses the manuel reduc_light factors, 0.8
					// or 1.0 for V1.
					case CONTROLLER_COMMUTATION_TYPE_MANUAL_ON_AUTO_OFF_WITH_DIMMING:
						if (Af_rm_r < 30 || SpaceServices.isClassOrMeetingRoom(space, true)) {
							fswitch = functionalPartRefData.focc_light_fcf_f_comutation_manuel_smaller_30_reduc_light;
						} else {
							fswitch = functionalPartRefData.focc_light_fcf_f_comutation_manuel_bigger_30_reduc_light;
						}
						break;
					// Any other commutation type takes the other_system factor. That factor is 1.0
					// in most rows, 0.5 in V9 and 0.25 in V15.
					default:
						fswitch = functionalPartRefData.focc_light_fcf_f_other_system;
				}
			}
		}
		// Can be null if no row matched or if the chosen factor is null, as with any non-default
		// case for V16.
		return fswitch;
	}

	/**
	 * Primitive return: an unmatched function gives 0.0, the same as a real 0.0 stored in V6 and
	 * V18.
	 */
	public static double getFdayl_area_rmr(final FunctionalPart functionalPart) {
		for (FunctionalPartRefData elt : FunctionalPartRefData.values()) {
			if (elt.functionalPartType == functionalPart.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class)) {
				return elt.fdayl_area_rmr;
			}
		}

		return 0.0;
	}

	/**
	 * Matched rows give 0.9 or 1.0; an unmatched function gives 0.0.
	 */
	public static double getF_c_fctf_ref(final FunctionalPart functionalPart) {
		for (FunctionalPartRefData elt : FunctionalPartRefData.values()) {
			if (elt.functionalPartType == functionalPart.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class)) {
				return elt.F_c_fctf_ref;
			}
		}

		return 0.0;
	}


	/**
	 * Matched rows give a value between 0.27 and 0.47; no match gives 0.0.
	 */
	public static double getg_fctf_ref(final FunctionalPart functionalPart) {
		for (FunctionalPartRefData elt : FunctionalPartRefData.values()) {
			if (elt.functionalPartType == functionalPart.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class)) {
				return elt.g_fctf_ref;
			}
		}

		return 0.0;
	}

	/**
	 * Matched rows range from 2.4 to 3.75; no match gives 0.0.
	 */
	public static double getPhi_fctf_ref(final FunctionalPart functionalPart) {
		for (FunctionalPartRefData elt : FunctionalPartRefData.values()) {
			if (elt.functionalPartType == functionalPart.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class)) {
				return elt.Phi_fctf_ref;
			}
		}

		return 0.0;
	}

	/**
	 * Matched rows give 200.0, 300.0, 500.0 or 1000.0; no match gives 0.0.
	 */
	public static double getL_fctf_ref(final FunctionalPart functionalPart) {
		for (FunctionalPartRefData elt : FunctionalPartRefData.values()) {
			if (elt.functionalPartType == functionalPart.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class)) {
				return elt.L_fctf_ref;
			}
		}

		return 0.0;
	}

	/**
	 * Boxed result; null for V14, V15 or an unmatched function, and 25.0 for most other rows.
	 */
	public static Double getTheta_i_cool_fct_f_setpoint(final FunctionalPart functionalPart) {
		for (FunctionalPartRefData elt : FunctionalPartRefData.values()) {
			if (elt.functionalPartType == functionalPart.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class)) {
				return elt.theta_i_cool_fct_f_setpoint;
			}
		}

		return null;
	}

	/**
	 * Reads the attribute once before the scan. It returns null for V14, V15 and V16 as well as
	 * for an unmatched function.
	 */
	public static Double getTheta_i_cool_fct_f_avg(final FunctionalPart functionalPart) {
		IElementAttributes functionalPartType = functionalPart.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class);
		for (FunctionalPartRefData elt : FunctionalPartRefData.values()) {
			if (elt.functionalPartType == functionalPartType) {
				return elt.theta_i_cool_fct_f_avg;
			}
		}

		return null;
	}

	/**
	 * Monthly cooling value, January as 1. Only V1, V2 and V3 store numbers, for example July
	 * gives 26.6; every other row returns null for every month.
	 */
	public static Double getTheta_i_cool_fct_f_guest_office_school_without_actif_cooling(final FunctionalPart functionalPart, final int month) {
		for (FunctionalPartRefData elt : FunctionalPartRefData.values()) {
			if (elt.functionalPartType == functionalPart.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class)) {
				switch (month) {
					case 1:
						return elt.theta_i_cool_fct_f_m_jan;
					case 2:
						return elt.theta_i_cool_fct_f_m_feb;
					case 3:
						return elt.theta_i_cool_fct_f_m_mar;
					case 4:
						return elt.theta_i_cool_fct_f_m_apr;
					case 5:
						return elt.theta_i_cool_fct_f_m_may;
					case 6:
						return elt.theta_i_cool_fct_f_m_jun;
					case 7:
						return elt.theta_i_cool_fct_f_m_jul;
					case 8:
						return elt.theta_i_cool_fct_f_m_aug;
					case 9:
						return elt.theta_i_cool_fct_f_m_sep;
					case 10:
						return elt.theta_i_cool_fct_f_m_oct;
					case 11:
						return elt.theta_i_cool_fct_f_m_nov;
					case 12:
						return elt.theta_i_cool_fct_f_m_dec;
					// Out-of-range months break out of the switch, the scan continues without
					// another match, and the method returns null.
					default:
						break;
				}
			}
		}

		// Reached when no row matches, the month is out of range, or the matched row holds null.
		return null;
	}

	/**
	 * Returns 1.08 or 1.03 for any matched row, and null only when the function has no row.
	 */
	public static Double getCrec(final FunctionalPart functionalPart) {
		for (FunctionalPartRefData elt : FunctionalPartRefData.values()) {
			if (elt.functionalPartType == functionalPart.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class)) {
				return elt.crec;
			}
		}
		// Boxed null lets a caller tell an unknown function apart from a real value.
		return null;
	}
}
