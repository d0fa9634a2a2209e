/*
 * Builds the images and icon pairs for a certificate preview. The label image comes from a
 * class-label file with the rounded specific energy value drawn on it. A scale image gets a
 * triangle marker and an "E" value for the E level, plus a "MAX" mark at the reference value. Icon
 * pairs of a title and a smiley cover the envelope, heating, hot water, ventilation and
 * renewables. All methods are static; they share the folder constants and the `records` lookup
 * table that the static initializer fills when the class loads. `getCustomEspecImage` picks a file
 * and a vertical offset, and `getWrittenImage` reads the file and draws the text.
 */
package com.quasara.peb.ui.swing.administrative.document;

import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.ref.energyClass.EnergyClassResidentialRW;
import com.quasara.peb.model.services.IndicatorService;
import com.quasara.peb.util.ImgRes;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class IndicatorImageHelper {
	/**
	 * Shared logger; the image readers log read failures here before returning a blank
	 * placeholder.
	 */
	private static final Logger log = LogManager.getLogger(IndicatorImageHelper.class);
	
	private static String PATH_FR = "previewCertificate/fr/";
	private static String PATH_NL = "previewCertificate/nl/";
	private static String PATH_DE = "previewCertificate/fr/"; 

	public static final String IMG_ESPEC_1 = "1_Label A++.jpg";
	public static final String IMG_ESPEC_2 = "2_Label A+.jpg";
	public static final String IMG_ESPEC_3 = "3_Label A.jpg";
	public static final String IMG_ESPEC_4 = "4_Label B.jpg";
	public static final String IMG_ESPEC_5 = "5_Label C.jpg";
	public static final String IMG_ESPEC_6 = "6_Label D.jpg";
	public static final String IMG_ESPEC_7 = "7_Label E.jpg";
	public static final String IMG_ESPEC_8 = "8_Label F.jpg";
	public static final String IMG_ESPEC_9 = "9_Label G.jpg";

	public static final String IMG_ECS = "title_ECS.png";
	public static final String IMG_ENVELOPPE = "title_enveloppe.png";
	public static final String IMG_HEATING = "title_heating.png";
	public static final String IMG_RENOUVELABLE = "title_renouvelable.png";

	public static final String IMG_VENTILATION = "title_ventilation.png";
	public static final String IMG_VENTIL_OK = "smileys_vent_system.png";
	public static final String IMG_VENTIL_RISK = "smileys_vent_incomplete.png";
	public static final String IMG_VENTIL_KO = "smileys_vent_no_system.png";

	public static final String IMG_EPEIL_VL = "Epeil_Scale.png";

	/**
	 * Method which allows to generate a dedicated image according to ESpec
	 * Value return by result engine
	 */
	public static BufferedImage getCustomEspecImage(FunctionalZone functionalZone) {
		BufferedImage img = null;

		Double Espec = functionalZone.getExigence(Exigence.E_ESPEC).getCurrentValue();

		if (Espec != null) {
			// Rounds half up before turning the value into text, so 123.5 is drawn as "124".
			int value = (int) Math.round(Espec.doubleValue());

			String rounded = String.valueOf(value);
			// The zone's class enum is cast to the residential class type; the switch below can
			// only map values of that type.
			EnergyClassResidentialRW energeticClass = (EnergyClassResidentialRW) functionalZone.getEnergeticClass()
					.getEnum();

			if (energeticClass != null) {
				// The Y position to go down in the different class image
				int LeftX = 445 + 112;

				switch (energeticClass) {
				case CLASS_A_PP:
					img = getWrittenImage(IMG_ESPEC_1, rounded, LeftX - 395 - 112);
					break;
				case CLASS_A_P:
					img = getWrittenImage(IMG_ESPEC_2, rounded, LeftX - 335 - 112);
					break;
				case CLASS_A:
					img = getWrittenImage(IMG_ESPEC_3, rounded, LeftX - 277 - 112);
					break;
				case CLASS_B:
					img = getWrittenImage(IMG_ESPEC_4, rounded, LeftX - 219 - 112);
					break;
				case CLASS_C:
					img = getWrittenImage(IMG_ESPEC_5, rounded, LeftX - 161 - 112);
					break;
				case CLASS_D:
					img = getWrittenImage(IMG_ESPEC_6, rounded, LeftX - 103 - 112);
					break;
				case CLASS_E:
					img = getWrittenImage(IMG_ESPEC_7, rounded, LeftX - 44 - 112);
					break;
				case CLASS_F:
					img = getWrittenImage(IMG_ESPEC_8, rounded, LeftX + 14 - 112);
					break;
				case CLASS_G:
					img = getWrittenImage(IMG_ESPEC_9, rounded, LeftX + 72 - 112);
					break;
				}
				// Returns from inside the branch, so the fallback below runs only when the value
				// or the class is null.
				return img;
			}
		}

		// class by default: add G class
		String rounded = "?";

		// The fallback is the G label with "?" at y 557+72-112 = 517, the same spot used for
		// CLASS_G.
		int LeftX = 445 + 112;

		return getWrittenImage(IMG_ESPEC_9, rounded, LeftX + 72 - 112);
	}

	/**
	 * Method which allows to generate a dedicated image according to E_Peil_VL
	 * Value return by result engine
	 */
	public static BufferedImage getWrittenImageVL(FunctionalZone functionalZone) {
		// Reads the scale image from the nl folder; an IOException yields a blank 100x100 ARGB
		// image with no marker or label.
		BufferedImage img;
		try {
			img = ImageIO.read(ImgRes.class.getResourceAsStream("/imgs/" + PATH_NL + IMG_EPEIL_VL));
		} catch (IOException ex) {
			log.error(ex);
			return new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
		}

		IExigence exigenceE = functionalZone.getExigence(Exigence.E_LEVEL);

		Double levelE = exigenceE.getCurrentValue();
		Double referenceValueForE = exigenceE.getReferenceValue();

		// With a null level no marker is drawn, but the MAX mark below can still be drawn.
		if (levelE != null) {
			// The points define the position where to draw the small triangle
			int xSummitTriangle = getXCoordinate(levelE);
			int ySummitTriangle = 43; // y position of the summit triangle

			int heightTriangle = 15;
			int halfBaseTriangle = 15;

			Graphics2D g2d = img.createGraphics();
			g2d.setColor(Color.black);
			g2d.setFont(new Font("Helvetica", Font.BOLD, 15));
			int Evalue = (int) Math.round(levelE.doubleValue());
			String rounded = "E" + Evalue;
			// The text starts at the left end of the base and sits 2 px above it, at y 43-15-2 =
			// 26.
			g2d.drawString(rounded, xSummitTriangle - halfBaseTriangle, ySummitTriangle - heightTriangle - 2);

			// Creation of triangle
			GeneralPath triangle = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 3);
			triangle.moveTo(xSummitTriangle, ySummitTriangle); // summit
			triangle.lineTo(xSummitTriangle + halfBaseTriangle, ySummitTriangle - heightTriangle); // right
																									// base
			triangle.lineTo(xSummitTriangle - halfBaseTriangle, ySummitTriangle - heightTriangle); // left
																									// base
			triangle.closePath();

			g2d.fill(triangle);
			// Each drawing block disposes its own Graphics2D, so the two blocks do not share font
			// or colour state.
			g2d.dispose();
		}

		if (referenceValueForE != null) {

			Graphics2D g2d = img.createGraphics();
			g2d.setColor(Color.black);
			g2d.setFont(new Font("Helvetica", Font.BOLD, 10));
			// The MAX text is centred roughly on the reference position by shifting it 7 px left,
			// at y 75 below the marker.
			g2d.drawString("MAX", getXCoordinate(referenceValueForE) - 7, 75);
			g2d.dispose();
		}

		return img;
	}

	/**
	 * 
	 * @param level
	 *            double value, clamped between 0 and 140
	 * @return The x coordinate according to the init image
	 */
	private static int getXCoordinate(Double level) {

		// Maps the clamped level linearly onto 67..637. For example, 70 gives 67 + 570*70/140 =
		// 352; 200 clamps to 140 and gives 637; a negative level gives 67.
		double x = Math.max(0, Math.min(level, 140));
		return (int) Math.round(67 + (570 * x / 140));
	}

	/**
	 * Method which allows to generate an image
	 * 
	 * @param fileName:
	 *            Name of your image file
	 * @param value:
	 *            Value to write on the image
	 * @param y:
	 *            The position to write vertically
	 */
	private static BufferedImage getWrittenImage(String fileName, String value, int y) {

		BufferedImage img;

		// The text's left edge is fixed at 557 for every label file; callers choose only the
		// height.
		int x = 445 + 112;

		// Read the image
		try {
			// Reads from the fr folder; on an IOException a blank 100x100 ARGB image is returned
			// instead of the label.
			img = ImageIO.read(ImgRes.class.getResourceAsStream("/imgs/" + PATH_FR + fileName));
		} catch (IOException ex) {
			log.error(ex);
			return new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
		}

		Graphics2D g2d = img.createGraphics();
		g2d.setColor(Color.black);
		g2d.setFont(new Font("Helvetica", Font.BOLD, 20));
		g2d.drawString(value, x, y);
		g2d.dispose();

		return img;
	}

	/**
	 * Index 0 holds the title icon and index 1 the smiley that IndicatorService picks for the
	 * value; the heating and hot water methods below follow the same layout.
	 */
	public static ImageIcon[] getBneImages(Double bne) {
		ImageIcon[] tabImageIcon = new ImageIcon[2];

		tabImageIcon[0] = ImgRes.getIcon(PATH_FR + IMG_ENVELOPPE);
		tabImageIcon[1] = ImgRes
				.getIcon(PATH_FR + IndicatorService.getInstance().getBneLevel(bne).getSmileyImg());
		return tabImageIcon;

	}

	public static ImageIcon[] getHeatingImages(Double nGlobalHeat) {

		ImageIcon[] tabImageIcon = new ImageIcon[2];

		tabImageIcon[0] = ImgRes.getIcon(PATH_FR + IMG_HEATING);
		tabImageIcon[1] = ImgRes
				.getIcon(PATH_FR + IndicatorService.getInstance().getHeatingLevel(nGlobalHeat).getSmileyImg());
		return tabImageIcon;
	}

	public static ImageIcon[] getECSImages(Double nGlobalWater) {

		ImageIcon[] tabImageIcon = new ImageIcon[2];

		tabImageIcon[0] = ImgRes.getIcon(PATH_FR + IMG_ECS);
		tabImageIcon[1] = ImgRes.getIcon(PATH_FR
				+ IndicatorService.getInstance().getECSLevel(nGlobalWater).getSmileyImg());
		return tabImageIcon;
	}


	/**
	 * Index 0 is the ventilation title. Index 1 is the OK smiley when the zone's ventilation
	 * summary is OK, the incomplete smiley when at least one space result is OK, and otherwise the
	 * no-system smiley.
	 */
	public static ImageIcon[] getVentilationImages(FunctionalZone functionalZone) {

		// States: ok, incomplete, no system
		ImageIcon smiley = ImgRes.getIcon(PATH_FR + IMG_VENTIL_KO);
		if (functionalZone.getExigenceResultResume(Exigence.VENTILATION) == ExigenceResult.RESULT.OK) {
			smiley = ImgRes.getIcon(PATH_FR + IMG_VENTIL_OK);
		} else {

			List<ExigenceResult.RESULT> ex_spaces = new ArrayList<>();

			for (final VentilationZone vz : functionalZone.getVentilationZones()) {
				for (EnergeticSector es : vz.getEnergeticSectors()) {
					for (Space space : es.getSpaces()) {
						// Without a result structure, no space can contribute a result, so the
						// zone stays on the no-system smiley.
						if (EnergyStructureModel.getInstance().getProject().getExigenceResultStructure() == null) {
							log.debug("cannot get calculation result; calculation need to be lauch first");
							continue;
						}
						// calculation result of the space
						ExigenceResult result = EnergyStructureModel.getInstance().getProject()
								.getExigenceResultStructure().getExigenceResult(space);
						if (result == null) {
							log.info("no exigence for that element");
						} else {
							ex_spaces.add(result.getResult());
						}
					}
				}
			}

			// Space results are checked only when the zone summary is not OK, so any OK space
			// means the system is only partly in place.
			if (ex_spaces.contains(ExigenceResult.RESULT.OK)) {
				smiley = ImgRes.getIcon(PATH_FR + IMG_VENTIL_RISK);
			}
		}

		ImageIcon[] tabImageIcon = new ImageIcon[2];
		tabImageIcon[0] = ImgRes.getIcon(PATH_FR + IMG_VENTILATION);
		tabImageIcon[1] = smiley;

		return tabImageIcon;
	}

	public static ImageIcon[] getIndicatorRenouvelableImages(FunctionalZone functionalZone) {

		ImageIcon[] tabImageIcon = new ImageIcon[2];
		tabImageIcon[0] = ImgRes.getIcon(PATH_FR + IMG_RENOUVELABLE);
		// The four flags are passed by position: solar thermal, photovoltaic, cogeneration, then
		// the heat pump label check.
		tabImageIcon[1] = getImage(IndicatorService.getInstance().hasSolarTherm(functionalZone),
				IndicatorService.getInstance().hasSolarPhotovoltaic(functionalZone),
				IndicatorService.getInstance().hasCogeneration(functionalZone),
				IndicatorService.getInstance().hasRenewableHeatPumpLabel(functionalZone));
		return tabImageIcon;
	}

	/**
	 * Scans every record and keeps the file name of the last one whose four flags all equal the
	 * arguments. For example, (true, false, false, true) gives "2_SOL THERM+PAC.png".
	 */
	public static ImageIcon getImage(boolean sol_therm, boolean photo_volt, boolean cogen, boolean pac) {
		String filename = "0_AUCUN.jpg";
		for(Record record : records) {
			if(record.sol_therm == sol_therm && record.photo_volt == photo_volt && record.cogen == cogen && record.pac == pac) {
				filename = record.fileName;
			}
		}
		return ImgRes.getIcon(PATH_FR + filename);
	}

	/**
	 * The table must be initialized before the static block below adds to it; both run in source
	 * order when the class loads, so the field has to stay above that block.
	 */
	private static List<Record> records = new ArrayList<>();
	private static class Record {
		boolean sol_therm;
		boolean photo_volt;
		boolean cogen;
		boolean pac;
		String fileName;
		
		private Record(boolean sol_therm, boolean photo_volt, boolean cogen, boolean pac, String fileName) {
			this.sol_therm = sol_therm;
			this.photo_volt = photo_volt;
			this.cogen = cogen;
			this.pac = pac;
			this.fileName = fileName;
		}
	}
	
	static {
		// The sixteen records cover each combination of the four flags exactly once, so any
		// argument set in getImage matches exactly one record.
		records.add(new Record(false, false, false, false, "0_AUCUN.png"));
		
		records.add(new Record(true, false, false, false, "1_SOL THERM.png"));
		records.add(new Record(false, true, false, false, "1_SOL PV.png"));
		records.add(new Record(false, false, true, false, "1_COGEN.png"));
		records.add(new Record(false, false, false, true, "1_PAC.png"));
		
		records.add(new Record(true, true, false, false, "2_SOL THERM+SOL PV.png"));
		records.add(new Record(true, false, true, false, "2_SOL THERM+COGEN.png"));
		records.add(new Record(true, false, false, true, "2_SOL THERM+PAC.png"));
		
		records.add(new Record(false, true, true, false, "2_SOL PV+COGEN.png"));
		records.add(new Record(false, true, false, true, "2_SOL PV+PAC.png"));
		
		records.add(new Record(false, false, true, true, "2_COGEN+PAC.png"));
		
		records.add(new Record(true, true, true, false, "3_SOL THERM+SOL PV+COGEN.png"));
		records.add(new Record(true, true, false, true, "3_SOL THERM+SOL PV+PAC.png"));
		records.add(new Record(true, false, true, true, "3_SOL THERM+COGEN+PAC.png"));
		
		records.add(new Record(false, true, true, true, "3_SOL PV+COGEN+PAC.png"));

		records.add(new Record(true, true, true, true, "4_SOL THERM+SOL PV+COGEN+PAC.png"));
		
	}

}
