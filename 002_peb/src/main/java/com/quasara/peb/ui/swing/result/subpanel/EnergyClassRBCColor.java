/*
 * Gives each energy class from A to G one fixed display colour, running from green for A through
 * yellow to red for G.
 */
package com.quasara.peb.ui.swing.result.subpanel;

import java.awt.Color;

public enum EnergyClassRBCColor {
	CLASS_A(new Color(74, 183, 90)),
	CLASS_B(new Color(133, 199, 91)),
	CLASS_C (new Color(210, 223, 71)),
	CLASS_D (new Color(241, 234, 57)),
	CLASS_E (new Color(254, 203, 36)),
	CLASS_F (new Color(248, 161, 48)),
	CLASS_G (new Color(240, 19, 24)),;
	
	private final Color color;

	private EnergyClassRBCColor(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}
}
