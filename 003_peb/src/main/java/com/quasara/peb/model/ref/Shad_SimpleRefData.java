/*
 * Keeps shading reference values in two rows keyed by heating flag, read by position: index 0 is
 * alpha H, 1 is alpha V, 2 is alpha SR and 3 is alpha SL. Heating gives 25 for alpha H and
 * non-heating gives 15; all other positions are 0.
 */
package com.quasara.peb.model.ref;

public enum Shad_SimpleRefData {
	
	
	V1(true, 25d,0d,0d,0d),
	V2(false,15d,0d,0d,0d)
	
	;
	
	private double[] values;
	private boolean heatingType;
	
	
	Shad_SimpleRefData(Boolean heatingType, double...values){
		this.heatingType = heatingType;
		this.values = values;
		
	}
	
	/**
	 * With one row for true and one for false, every lookup finds a match, so the exception below
	 * is not reached with the current rows.
	 */
	public static Double getAlphaH(boolean isTypeHeating) {
		for (Shad_SimpleRefData ref : Shad_SimpleRefData.values()) {
			if(ref.heatingType == isTypeHeating) {
				return ref.values[0];
			}
			
		}
		throw new IllegalArgumentException("No data found");
		
	}

	public static Double getAlphaV(boolean isTypeHeating) {
		for (Shad_SimpleRefData ref : Shad_SimpleRefData.values()) {
			if(ref.heatingType == isTypeHeating) {
				return ref.values[1];
			}
			
		}
		throw new IllegalArgumentException("No data found");
		
	}
	
	public static Double getAlphaSR(boolean isTypeHeating) {
		for (Shad_SimpleRefData ref : Shad_SimpleRefData.values()) {
			if(ref.heatingType == isTypeHeating) {
				return ref.values[2];
			}
			
		}
		throw new IllegalArgumentException("No data found");
		
	}
	
	
	public static Double getAlphaSL(boolean isTypeHeating) {
		for (Shad_SimpleRefData ref : Shad_SimpleRefData.values()) {
			if(ref.heatingType == isTypeHeating) {
				return ref.values[3];
			}
			
		}
		throw new IllegalArgumentException("No data found");
		
	}
	
}
