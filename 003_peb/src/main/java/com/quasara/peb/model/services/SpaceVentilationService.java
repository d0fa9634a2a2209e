/*
 * Builds certificate images for a functional zone. getCertificatePerformanceEvaluation reads
 * values from the project's calculation result structure into eleven bars, and derives some bars
 * from earlier ones. It scales bar widths against the largest absolute rounded value, then paints
 * the bars, their labels, the heated floor area, the E_ESPEC value and an energy-class picture
 * onto a background image loaded through getImage. getImage loads classpath resources and falls
 * back to a blank image on IOException.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.ref.energyClass.EnergyClassResidentialRW;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.util.RoundingService;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;

public class SpaceVentilationService {

	/**
	 * Image provisoire : un simple cadre sur fond uni.
	 */
	public static BufferedImage getCertificateEspecImage(FunctionalZone functionalZone){
		// Ignores the functional zone and returns a 400x400 RGB image with a 200x200 rectangle
		// outline at (10,10).
		BufferedImage originalImage = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
		
		Graphics2D g2d = originalImage.createGraphics();
		
		g2d.drawRect(10, 10, 200, 200);

		g2d.setColor(Color.black);
		
		g2d.dispose();
		
		return originalImage;
	}
	
	/**
	 * Lis une image depuis les ressources du classpath.
	 */
	public static BufferedImage getImage(String imgName) {
		try {
			// The resource name is resolved against this class, so the leading "/" used by callers
			// means the classpath root.
			return ImageIO.read( SpaceVentilationService.class.getResourceAsStream( imgName ) );
		} catch (IOException e) {
			e.printStackTrace();
			// Callers still get a drawable 100x100 transparent image after the stack trace is
			// printed.
			return new BufferedImage( 100 , 100, BufferedImage.TYPE_INT_ARGB );
		}
	}
	
	/**
	 * Graphe énergie
	 */
	public static BufferedImage getCertificatePerformanceEvaluation(FunctionalZone functionalZone) {
		// A value of null means no result; getIntValue turns it into 0, so such a bar gets zero
		// width, while additionalOffset shifts its row vertically in pixels.
		class Barre{
			public Color color;
			public Double value = null;
			public Barre( Color color, int additionalOffset ) {
				this.color=color;
				this.additionalOffset = additionalOffset;
			}
			public int additionalOffset;
			public int getIntValue() {
				return value != null ? (int) Math.round( value): 0;  
			}
		};
		// The array index fixes both the drawing row and the formula that fills it, and later
		// steps read bars 0 to 10 by index, so the order must not change.
		Barre [] barres = new Barre[11];
	
		int i=0;
		final int section_h = 25;
		final Color defaultColor = new Color( 230, 208, 104 ); 
		barres[i++] = new Barre( new Color( 227, 167, 22 ), 0);
		barres[i++] = new Barre( defaultColor, 0);
		barres[i++] = new Barre( defaultColor, 0);
		barres[i++] = new Barre( defaultColor, 0);
		barres[i++] = new Barre( defaultColor, 0);
		barres[i++] = new Barre( defaultColor, 0);
		// Bars 6 to 8 sit one section (25 px) lower; bar 9 uses 25-50 = -25 px and bar 10 uses
		// 2*25-50 = 0 px.
		barres[i++] = new Barre( new Color( 186, 125, 27 ), 1*section_h);
		barres[i++] = new Barre( defaultColor,              1*section_h);
		barres[i++] = new Barre( defaultColor,              1*section_h);
		barres[i++] = new Barre( defaultColor,              1*section_h-50);
		barres[i++] = new Barre( new Color( 164, 0, 46 ),   2*section_h -50);
		
		// Any bar the results below do not overwrite stays without a value and is labelled "?".
		// When there is no result structure, every bar stays so.
		
		CalculationResultStructure calc = EnergyStructureModel.getInstance().getProject().getCalculationResultStructure();
		if( calc != null) {
			Double heatNetNeeds = calc.getResultDouble(Calculation.HEAT_NET_NEEDS_FZ, functionalZone);
			barres[0].value = UnitConverterServices.convertMJTOkWh( heatNetNeeds );
			
			Double heatFinalTotalNeeds = calc.getResultDouble(Calculation.HEAT_FINAL_TOTAL_NEEDS_FZ, functionalZone);
			Double heatTotalNeedsWithOutFas = calc.getResultDouble(Calculation.HEAT_FINAL_TOTAL_NEEDS_FZ_WITHOUT_FAS, functionalZone);
			if( heatNetNeeds != null && heatTotalNeedsWithOutFas != null ) {
				// Subtracting boxed Doubles unboxes them, so both must be non-null to avoid a
				// NullPointerException.
				barres[1].value = UnitConverterServices.convertMJTOkWh( heatTotalNeedsWithOutFas - heatNetNeeds );
			}
			
			Double waterFinalNeeds       = calc.getResultDouble(Calculation.WATER_FINAL_NEEDS, functionalZone);
			Double waterFinalNeedsWithOutFas = calc.getResultDouble(Calculation.WATER_FINAL_NEEDS_WITHOUT_FAS, functionalZone);
			barres[2].value              = UnitConverterServices.convertMJTOkWh( waterFinalNeedsWithOutFas );
			
			Double aux_pilot = calc.getResultDouble(Calculation.AUX_PILOT, functionalZone);
			Double aux_pump  = calc.getResultDouble(Calculation.AUX_PUMP , functionalZone);
			Double aux_fans  = calc.getResultDouble(Calculation.AUX_FANS, functionalZone);
			Double aux_precooling  = calc.getResultDouble(Calculation.AUX_PRECOOLING, functionalZone);
			// Each further auxiliary value is added only when present, and it becomes the total if
			// the total is still null; for example, with no pilot value, pump 2 and fans 3 give 5.
			Double aux_total       = UnitConverterServices.convertMJTOkWh( aux_pilot );
			if( aux_pump != null )
				aux_total = aux_total == null ? aux_pump.doubleValue() : aux_total + aux_pump.doubleValue();
			if( aux_fans != null )
				aux_total = aux_total == null ? aux_fans.doubleValue() : aux_total + aux_fans.doubleValue();
			if( aux_precooling != null )
				aux_total = aux_total == null ? aux_precooling.doubleValue() : aux_total + aux_precooling.doubleValue();
			barres[3].value = aux_total;
			barres[4].value = calc.getResultDouble(Calculation.COOL_FINAL_NEEDS_FZ, functionalZone);
			if( heatFinalTotalNeeds != null && heatTotalNeedsWithOutFas != null && waterFinalNeedsWithOutFas != null && waterFinalNeeds != null ) {
				// Bar 5 is (water without FAS + heat without FAS) minus (heat final + water
				// final), computed only when all four exist.
				barres[5].value = UnitConverterServices.convertMJTOkWh( (waterFinalNeedsWithOutFas + heatTotalNeedsWithOutFas - heatFinalTotalNeeds - waterFinalNeeds   )  );
			}
			
			if( barres[0].value != null 
					&& barres[1].value != null 
					&& barres[2].value != null 
					&& barres[3].value != null 
					&& barres[4].value != null 
					&& barres[5].value != null 
			) {
				// For example, bars 0 to 5 of 100, 20, 30, 5, 0 and 10 give 100+20+30+5+0-10 =
				// 145.
				barres[6].value = barres[0].value 
						+ barres[1].value 
						+ barres[2].value 
						+ barres[3].value 
						+ barres[4].value 
						- barres[5].value; 
			}
					
			barres[7].value = calc.getResultDouble(Calculation.COGEN_PRIMARY_ENERGY, functionalZone);
			Double pvProdElect = calc.getResultDouble(Calculation.PV_FINAL_ENERGY, functionalZone);
			if( pvProdElect != null ) {
				// Either of the cogeneration and PV values alone fills bar 7 when the other is
				// null.
				barres[7].value = barres[7].value != null ? pvProdElect + barres[7].value : pvProdElect;
			}
			
			Double echar = UnitConverterServices.convertMJTOkWh( calc.getResultDouble(Calculation.E_CHAR, functionalZone));
			Double pvEconomieEP = UnitConverterServices.convertMJTOkWh( calc.getResultDouble(Calculation.PV_PRIMARY_NEEDS, functionalZone));
			// Negating these makes the subtraction below add their magnitudes.
			if( pvEconomieEP != null )
				pvEconomieEP *= -1.0;
			Double cogenEconomieEP = UnitConverterServices.convertMJTOkWh(calc.getResultDouble(Calculation.COGEN_PRIMARY_NEEDS, functionalZone));
			if( cogenEconomieEP != null )
				cogenEconomieEP *= -1.0;
			
			if( echar != null && barres[6].value != null && pvEconomieEP != null && cogenEconomieEP != null ) {
				// For example, echar 200, PV 10, cogeneration 5 and bar 6 at 145 give 200+10+5-145
				// = 70.
				barres[8].value = echar - pvEconomieEP - cogenEconomieEP - barres[6].value;
			}
			
			// For example, a bar 7 value of 8 gives -12.
			if( barres[7].value != null )
				barres[9].value = -1.5 * barres[7].value; // Kwh/m2 
			
			if( barres[6].value != null 
				&& barres[7].value != null 
				&& barres[8].value != null 
				&& barres[9].value != null
				) {
				// Continuing the example: 145 - 8 + 70 - 12 = 195.
				barres[10].value = barres[6].value - barres[7].value + barres[8].value + barres[9].value;
			}
			

		}
		
		// Valeur max.
		int vMaxAbs = Math.abs( barres[0].getIntValue() );
		for( int j=1; j<barres.length; j++ )
			if( Math.abs( barres[j].getIntValue() ) > vMaxAbs )
				vMaxAbs = Math.abs( barres[j].getIntValue() );
		
		BufferedImage originalImage = getImage( "/imgs/certificate/evaluation_performance.png" );
	
		Graphics2D g2d = originalImage.createGraphics();
		
		g2d.setFont( new Font("Myriad Pro", Font.BOLD, 46) );
		int x = 1245;
		int y0 = 100;
		int xValues = 1950;
		int y_offset = 165;
		int w_max = 590;
		int h = 45;
		// Row top is 100 + k*165 + additionalOffset; for bar 6 that is 100 + 990 + 25 = 1115.
		for( int k=0; k < barres.length; k++ ) {
			g2d.setColor( barres[k].color );
			// Integer scaling against the largest bar: 145 with a maximum of 195 gives 145*590/195
			// = 438 px, truncated.
			int w = vMaxAbs == 0 ? 0 : Math.abs( barres[k].getIntValue() ) * w_max / vMaxAbs;
			// Positive bars grow right from x = 1245, and the others grow left from 2 px before
			// it; a zero value has width 0 and paints nothing.
			if( barres[k].getIntValue() > 0 ) {
				g2d.fillRect(x, y0+k*y_offset+barres[k].additionalOffset, w, h);
			} else {
				// Décalage de 2 px pour les barres négatives.
				g2d.fillRect(x-w-2, y0+k*y_offset+barres[k].additionalOffset, w, h);
			}
			
			g2d.setColor( Color.black );

			
			// The label baseline sits 35 px below the bar top, or 20 px for the last bar.
			int testHeight = 35 + (k == 10 ? -15 : 0); 
			// Valeurs en KWH/m²
			g2d.drawString(RoundingService.formatDouble( barres[k].value, 0, "?" ), xValues, y0+k*y_offset + barres[k].additionalOffset + testHeight );
			
		}
		
		g2d.setColor( Color.black );
		// Surface.
		g2d.drawString(RoundingService.formatDouble(functionalZone.getAttributeValue(ElementAttributes.PLANCHER_AREA_HEATING_FLOOR, Double.class), 0,"?"), 1950, 1946);  
		
		// Consommation Espec
		g2d.setFont( new Font("Myriad Pro", Font.PLAIN, 38));
		// The zone's E_ESPEC requirement supplies the current value that is printed in the smaller
		// plain font.
		g2d.drawString(RoundingService.formatDouble(functionalZone.getExigence(Exigence.E_ESPEC).getCurrentValue(), 0, "?"), 2045, 2145);
		
		// A missing class falls back to CLASS_G, and the class letter picks the overlay file name.
		EnergyClassResidentialRW energeticClass = (EnergyClassResidentialRW) functionalZone.getEnergeticClass().getEnum();
		if( energeticClass == null )
			energeticClass = EnergyClassResidentialRW.CLASS_G;
		BufferedImage imgClasse = getImage( "/imgs/certificate/evaluation_performance_" + energeticClass.getClassLetter() + ".png");
		g2d.drawImage( imgClasse, 1250, 2070, null ); 
		
		// The Graphics2D is released once drawing is done; the returned image keeps everything
		// painted.
		g2d.dispose();

		return originalImage;
	}

	
}
