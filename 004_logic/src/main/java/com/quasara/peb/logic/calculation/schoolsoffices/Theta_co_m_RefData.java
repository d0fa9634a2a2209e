/*
 * Holds three rows of twelve monthly values and picks one for a cold production system by its
 * sub-generator type. The first five listed types use TYPE_1A_1B_3. The next five water-side types
 * check the condensor type: a tower takes the constant 30.0 row, and anything else takes
 * TYPE_2_4_GEOCOOLING.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;

public enum Theta_co_m_RefData
{
	TYPE_1A_1B_3(4.1,5.1,8.3,11.3,15.5, 18.2, 19.7, 20.5, 16.4, 12.5, 7.3, 4.4),
	TYPE_2_4_TOUR(30.0, 30.0, 30.0, 30.0, 30.0, 30.0, 30.0, 30.0, 30.0, 30.0, 30.0, 30.0),
	TYPE_2_4_GEOCOOLING(9.2, 9.9, 10.3, 10.9, 11.7, 12.3, 12.5, 12.7, 12.0, 11.2, 10.4, 9.9);


	private Double[] values;

	Theta_co_m_RefData(Double... values)
	{
		this.values = values;
	}

	public static Double getValue(ColdProductionSystem coolingSystem, int month)
	{
		ElementAttributes subGeneratorType = coolingSystem.getSubGeneratorType();
		switch(subGeneratorType)
		{
			case COMPRESSION_TYPE_CONDITIONER_AIR_AIR:

			case COMPRESSION_TYPE_MULTISPLIT_AIR:

			case COMPRESSION_TYPE_VRF:

			case COMPRESSION_TYPE_HEAT_PUMP_AIR_WATER:

			case ABSORPOTION_TYPE_AIR:
				// Months run 1 to 12 and are shifted to a zero-based index, so month 7 gives 19.7
				// here; month 0 or 13 throws ArrayIndexOutOfBoundsException.
				return TYPE_1A_1B_3.values[month - 1];

			case COMPRESSION_TYPE_CONDITIONER_WATER_AIR:

			case COMPRESSION_TYPE_MULTISPLIT_WATER:

			case COMPRESSION_TYPE_HEAT_PUMP_WATER_WATER:

			case ABSORPOTION_TYPE_WATER:

			case COMPRESSION_TYPE_VRF_WATER_AIR:
			{
				ElementAttributes condensorType = coolingSystem.getAttribute(ElementAttributes.CONDENSOR_TYPE, ElementAttributes.class);

				if(condensorType == ElementAttributes.CONDENSOR_TYPE_TOWER)
				{
					return TYPE_2_4_TOUR.values[month - 1];
				}
				else
				{
					return TYPE_2_4_GEOCOOLING.values[month - 1];
				}
			}

			default:
				// Other sub-generator types yield null, which callers must handle before unboxing.
				return null;
		}

	}
}
