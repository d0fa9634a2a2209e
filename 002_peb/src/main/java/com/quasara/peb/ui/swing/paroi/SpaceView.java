package com.quasara.peb.ui.swing.paroi;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResultStructure;
import com.quasara.peb.model.exigences.VentilationExigenceResult;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.openingsVentilation.TransferOpening;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.UITools;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * Draws one space as a white box with its name above it and one arrow per ventilation flow the
 * space declares (supply, transfer, extract), each arrow labelled with its calculated value.
 */
public class SpaceView extends JPanel {

	Space entity;
	EditorContext editorContext;

	public SpaceView(Space space, EditorContext ctxt) {
		entity = space;
		editorContext = ctxt;
	}

	@Override
	protected void paintComponent(Graphics g) {

		super.paintComponent(g);

		paintSpaceImage(g);
	}

	/**
	 * Layout is fixed in pixels from the origin (80, 50). The box spans x 130 to 330 and y 50 to
	 * 230. Left arrows start at x 90 and reach their tip at x 200. Right arrows start at x 260 and
	 * reach their tip at x 370.
	 */
	private void paintSpaceImage(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		int x = 80;
		int y = 50;

		g2.setColor(Color.white);
		g2.fillRect(x + 50, y, 200, 180);

		g2.setColor(Color.black);
		int thickness = 4;
		g2.setStroke(new BasicStroke(thickness));
		g2.setColor(Color.black);
		g2.drawRect(x + 50, y, 200, 180);

		// Titre du local
		FontMetrics fm = g2.getFontMetrics();
		// Centres the name on x 230, the middle of the box (130 + 200 / 2), 30 px above its top
		// edge.
		g2.drawString(entity.getName(), x + 150 - fm.stringWidth(entity.getName()) / 2, y - 30);

		// An unset flag (null) counts as false. The null test must come first, because casting and
		// unboxing null would throw NullPointerException.
		SpaceVentilation sv = entity.getSpaceVentilation();
		// Flèches
		if (sv.getAttributeValue(ElementAttributes.SPACE_HAS_ALIMENTATION, Boolean.class) != null
				&& sv.getAttributeValue(ElementAttributes.SPACE_HAS_ALIMENTATION, Boolean.class))
			drawArrow(g2, x + 10, y + 30, 100, new Color(35, 120, 224),
					Calculation.HYGIENIC_VENTILATION_SUPPLY_SPACE);
		if (sv.getAttributeValue(ElementAttributes.SPACE_HAS_TRANSFERT, Boolean.class) != null
				&& sv.getAttributeValue(ElementAttributes.SPACE_HAS_TRANSFERT, Boolean.class)) {
			// Newline-separated names of the distinct destination spaces. Openings without a
			// destination are skipped, and a space reached by several openings is listed once.
			String s = "";
			List<Space> listSpace = new ArrayList<Space>();
			for (TransferOpening transferOpening : entity.getSpaceVentilation().getOpeningVentilation(TransferOpening.class)) {
				if (transferOpening.getDestination() != null && ! listSpace.contains(transferOpening.getDestination())) {
					listSpace.add(transferOpening.getDestination());
					s += transferOpening.getDestination().getName() + "\n";
				}
			}
			// A wet space gets the transfer arrow on the left, with names right-aligned to end at
			// x 85. A dry space gets it on the right, with names starting at x 380. If both hold,
			// both are drawn.
			if (entity.getService().isPERWetSpace()) {
				drawArrow(g2, x + 10, y + 110, 100, new Color(240, 121, 0),
						Calculation.HYGIENIC_VENTILATION_TRANSFER_SPACE);
				drawMultilineString(g2, s, x + 5, y + 105, true);
			}
			if (entity.getService().isPERDrySpace()) {
				drawArrow(g2, x + 180, y + 110, 100, new Color(240, 121, 0),
						Calculation.HYGIENIC_VENTILATION_TRANSFER_SPACE);
				drawMultilineString(g2, s, x + 300, y + 105, false);
			}
		}
		if (sv.getAttributeValue(ElementAttributes.SPACE_HAS_EVACUATION, Boolean.class) != null
				&& sv.getAttributeValue(ElementAttributes.SPACE_HAS_EVACUATION, Boolean.class))
			drawArrow(g2, x + 180, y + 30, 100, new Color(200, 0, 0),
					Calculation.HYGIENIC_VENTILATION_EXTRACT_SPACE);
	}

	/**
	 * Dessine une flèche orientée à droite, de la longueur spécifiée et de la couleur donnée, et y écrit la valeur
	 * calculée.
	 * 
	 * @param length
	 *          la longueur du corps de la flèche
	 * @param calculation
	 *          le calcul dont la valeur est affichée
	 * @return le GeneralPath de la flèche
	 */
	private GeneralPath drawArrow(Graphics2D g2, int xPos, int yPos, int length, Color color, Calculation calculation) {
		// Polygon geometry: the body is 30 px high (yPos to yPos+30). The head spans yPos-10 to
		// yPos+40 and its tip is 10 px past length, at yPos+15. The value is right-aligned on the
		// end of the body, with its baseline at yPos+20.
		String result = getStringValue(calculation, entity);
		ExigenceResult.RESULT State = getCalculationValue(calculation, entity);
		int[] x1Points = { xPos, xPos + length, xPos + length, xPos + length + 10, xPos + length, xPos + length, xPos, };
		int[] y1Points = { yPos, yPos, yPos - 10, yPos + 15, yPos + 40, yPos + 30, yPos + 30, };

		GeneralPath arrow = new GeneralPath(Path2D.WIND_EVEN_ODD, x1Points.length);
		arrow.moveTo(x1Points[0], y1Points[0]);

		for (int index = 1; index < x1Points.length; index++) {
			arrow.lineTo(x1Points[index], y1Points[index]);
		}
		arrow.closePath();

		// The arrow is filled black when no requirement result exists for its flow. The white text
		// is drawn after the fill so it sits on top.
		g2.setColor(getResultColor(color, State));
		g2.fill(arrow);
		g2.setColor(Color.white);
		FontMetrics fm = g2.getFontMetrics();
		g2.drawString(result, xPos + length - fm.stringWidth(result), yPos + 20);
		return arrow;
	}

	/**
	 * @param calculation le type de calcul effectué, détermine le nombre de décimales
	 * @return la valeur formatée suivie de l'unité
	 */
	private String getStringValue(Calculation calculation, Space space) {
		CalculationResultStructure resultStructure = EnergyStructureModel.getInstance().getProject().getCalculationResultStructure();
		// Stays null when the project has no calculation results yet; formatDouble then receives
		// "?" as its fallback text.
		Double value = null;
		if (resultStructure != null) {
			value = resultStructure.getResultDouble(calculation, space);
		}

		// Before MC2021 the value has 2 decimals, or 3 for VL spaces. From MC2021 on, the
		// calculation's own minimum fraction digits apply. Min and max are equal, so the decimal
		// count is fixed.
		int nbDigit = 2;
		
		// VERSIONNING
		if (!VersionDependantValues.getInstance().isEqualOrAfterMC2021()) {
			if (entity.isVL()) {
				nbDigit = 3;
			}
		} else {
			nbDigit = calculation.getMinimumFractionDigits();
		}

		return UITools.formatDouble(value, nbDigit, nbDigit, "?") + " "
				+ Calculation.HYGIENIC_VENTILATION_SUPPLY_SPACE.getUnit();
	}

	/**
	 * Écrit le texte ligne par ligne en noir, à partir de la position donnée.
	 */
	void drawMultilineString(Graphics g, String text, int x, int y, boolean toLeft) {
		g.setColor(Color.BLACK);
		// y advances by one line height before each line is drawn, so the first baseline is y +
		// height. When toLeft is set, each line ends at x instead of starting there.
		for (String line : text.split("\n")) {
			int width = 0;
			// if the text is to be displayed on the left of the arrow
			// be sure the end of the text follows the arrow
			if (toLeft)
				width = g.getFontMetrics().stringWidth(line);
			g.drawString(line, x - width, y += g.getFontMetrics().getHeight());
		}
	}

	/**
	 * @param calculation le type de calcul effectué, détermine le résultat d'exigence retourné
	 * @return le résultat d'exigence de ventilation, ou null
	 */
	private ExigenceResult.RESULT getCalculationValue(Calculation calculation, Space space) {
		ExigenceResultStructure resultStructure = EnergyStructureModel.getInstance().getProject()
				.getExigenceResultStructure();
		ExigenceResult exigenceResult = resultStructure.getExigenceResult(space);

		ExigenceResult.RESULT result = null;

		// A missing result, or one that is not a VentilationExigenceResult, yields null, which
		// turns the arrow black.
		if (exigenceResult instanceof VentilationExigenceResult) {
			VentilationExigenceResult ventilationExigenceResult = (VentilationExigenceResult) exigenceResult;
			switch (calculation) {
			case HYGIENIC_VENTILATION_SUPPLY_SPACE:
				result = ventilationExigenceResult.getResultSupply();
				break;

			case HYGIENIC_VENTILATION_TRANSFER_SPACE:
				result = ventilationExigenceResult.getResultTransfer();
				break;

			case HYGIENIC_VENTILATION_EXTRACT_SPACE:
				result = ventilationExigenceResult.getResultExtract();

			default:
				break;
			}

		}

		return result;

	}

	/**
	 * @return noir si aucun résultat, sinon la couleur donnée
	 */
	private Color getResultColor(Color color, ExigenceResult.RESULT exigenceResult) {
		if (exigenceResult == null)
			return Color.black;

		return color;
	}

}
