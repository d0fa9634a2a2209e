/*
 * Looks up a value by month and orientation by scanning the constants for the first one with both
 * fields equal; for example, (F, S) returns 12345. Pairs with no constant, such as any pair with
 * month A, throw IllegalArgumentException.
 */
package com.quasara.peb.model.ref;

public enum SampleArray {
	
	V1(Month.M,Orientation.N,1d),
	V2(Month.M,Orientation.S,2d),
	V3(Month.M,Orientation.O,13d),
	V4(Month.M,Orientation.E,14d),
	V5(Month.F,Orientation.N,16d),
	V6(Month.F,Orientation.S,12345d),
	V7(Month.F,Orientation.O,143.43d) 
	
	;
	
	
	public enum Month {
		J,F,M,A
	}
	public enum Orientation {
		N,S,O,E
	}
	
private double v;
private Month m;
private Orientation o;
	
	private SampleArray(Month m,Orientation o,double v) {
		
		this.v=v;
		this.m=m;
		this.o=o;
		
	}

	public static double getValue(Month m, Orientation o) {

		for(SampleArray d: values()) {
			if(d.m==m && d.o == o) {
				return d.v;
			}
		}

		throw new IllegalArgumentException();

	}


}
