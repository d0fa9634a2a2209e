/*
 * Holds reference coefficients per fuel for cogeneration. A fuel attribute selects a row of ten
 * numbers, from which the static methods derive electrical power from thermal power, and
 * electrical and thermal efficiencies from electrical power. Rows are matched by reference
 * identity, and a fuel with no row ends in an IllegalArgumentException.
 */
package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;

public enum CogeneratorRefData {
	
	/**
	 * Column order: power-law a and b; constant electrical and thermal efficiencies below 5;
	 * electrical a and b and thermal a and b for 5 to 5000; constant electrical and thermal
	 * efficiencies above 5000.
	 */
	V1(ElementAttributes.FUEL_NATURAL_GAS, 0.3323, 1.123, 0.251, 0.573, 0.228, 0.061,0.623,-0.053,0.384,0.396),
	V2(ElementAttributes.FUEL_BIOMASS, 0.3305, 1.147, 0.248, 0.542, 0.222, 0.069,0.601,-0.065,0.400,0.345),
	V3(ElementAttributes.FUEL_MAZOUT, 0.3947, 1.131, 0.279, 0.536, 0.253, 0.063,0.587,-0.057,0.433,0.361),
	V4(ElementAttributes.FUEL_VEGETABLE_OIL, 0.3306, 1.152, 0.268, 0.573, 0.240, 0.070,0.637,-0.066,0.436,0.363),
	V5(ElementAttributes.FUEL_BIO_LIQUID, 0.3306, 1.152, 0.268, 0.573, 0.240, 0.070,0.637,-0.066,0.436,0.363),
	V6(ElementAttributes.FUEL_OTHER, 0.3947, 1.131, 0.279, 0.536, 0.253, 0.063,0.587,-0.057,0.433,0.361);

	private IElementAttributes fuelType;
	private double[] values;
	
	private CogeneratorRefData(IElementAttributes fuelType, double... values){
		this.fuelType = fuelType ;
		this.values = values  ;
	}	
	
	/**
	 * Applies the power law a * pth^b with columns 0 and 1. For natural gas and pth=100, 0.3323 *
	 * 100^1.123 is about 58.5.
	 */
	public static double getPcogen_elec (IElementAttributes fuelType , double pCogen_th){
		
		 for (CogeneratorRefData refData : CogeneratorRefData.values()) {
			 if (refData.fuelType == fuelType){
				 double a = refData.values[0] ;
				 double b = refData.values[1] ;
				 return a * Math.pow(pCogen_th, b);
			 }
		}
		 throw new IllegalArgumentException("Pcogen,elec : Unsupported Fuel Type : " + fuelType);
	}	
		
	public static double getEpsilonCogen_elec (IElementAttributes fuelType , double pCogen_elec){
		
		 for (CogeneratorRefData refData : CogeneratorRefData.values()) {
			 if (refData.fuelType == fuelType){
				 // Both ends of the 5 to 5000 band use the power law. A NaN power matches no band,
				 // so the loop finishes and the exception is thrown.
				 if(pCogen_elec<5)
				 {
					 
					 return refData.values[2] ;
				 }
				 else if(pCogen_elec>=5 && pCogen_elec<=5000 ) {
					 
					 double a_elec = refData.values[4] ;
					 double b_elec = refData.values[5] ;
					 return a_elec * Math.pow(pCogen_elec, b_elec);
				 }
				 else if(pCogen_elec>5000) {
					 
					 return refData.values[8];
				 }
			 }
		}
		 throw new IllegalArgumentException("EpsilonCogen,elec : Unsupported Fuel Type : " + fuelType);
	}
	
	
	/**
	 * Uses the same banding as the electrical efficiency, but with columns 3, 6 and 7, and 9.
	 */
	public static double getEpsilonCogen_th (IElementAttributes fuelType , double pCogen_elec){
		
		 for (CogeneratorRefData refData : CogeneratorRefData.values()) {
			 if (refData.fuelType == fuelType){
				 if(pCogen_elec<5)
				 {
					 
					 return refData.values[3] ;
				 }
				 else if(pCogen_elec>=5 && pCogen_elec<=5000 ) {
					 
					 double a_th = refData.values[6] ;
					 double b_th = refData.values[7] ;
					 return a_th * Math.pow(pCogen_elec, b_th);
				 }
				 else if(pCogen_elec>5000) {
					 
					 return refData.values[9];
				 }
			 }
		}
		 throw new IllegalArgumentException("EpsilonCogen,th : Unsupported Fuel Type : " + fuelType);
	}
	
	
}
