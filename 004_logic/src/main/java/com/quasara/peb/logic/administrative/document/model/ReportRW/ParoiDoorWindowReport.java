package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.logic.administrative.document.model.Utils;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.exigences.ParoiClassifier;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.elements.AbstractLayer;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.OpaquePanel;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.util.ReportHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * ReportRW Vitrages opaques
 */
public class ParoiDoorWindowReport
{
	/**
	 * At most one of window and door is set. When the wall is neither, window holds an empty
	 * Window, so window is null only for doors.
	 */
	Window window;
	Door door;
	ParoiType paroiType;

	/**
	 * constructeur
	 * 
	 * @param paroi paroi
	 */
	public ParoiDoorWindowReport(Paroi paroi)
	{
		this.paroiType = paroi.getType();

		if (paroi.getType() instanceof Window)
		{
			this.window = (Window) paroi.getType();
		}
		else if (paroi.getType() instanceof Door)
		{
			this.door = (Door) paroi.getType();
		}
		else
		{
			// ni fenetre ni porte : fenetre vide
			this.window = new Window();
		}
	}

	public ParoiType getParoiType()
	{
		return paroiType;
	}

	public ParoiDoorWindowReport getReport()
	{
		return this;
	}

	/**
	 * @return true si la classification de la paroi de la fenetre est de type URL, sinon false
	 */
	public boolean isUrlDisplay()
	{
		if (window == null)
			return false;
		ParoiClassifier paroiClassifier = new ParoiClassifier(window.getParoi());
		if (paroiClassifier.getParoiClassification().isUrl())
			return true;
		
		return false;
	}

	/**
	 * @return true si les attributs E sont necessaires pour la paroi de la fenetre (toujours true sans fenetre).
	 */
	public boolean isDisplayG()
	{
		// For a door no E-attribute check is made, and the answer is always true.
		if (window != null)
			return com.quasara.peb.model.util.ParoiClassifier.isEAttributesNeeded(window.getParoi());
		return true;
	}

	/**
	 * @return une liste de rapport remplie par l'objet qu'il contient.
	 */
	public List<ParoiDoorWindowReport> getReports()
	{
		// This wraps this report in a one-element list for consumers that expect a collection.
		List<ParoiDoorWindowReport> fake = new ArrayList<ParoiDoorWindowReport>();
		fake.add(this);
		return fake;
	}

	/**
	 * @return la premiÃ¨re couche de menuiserie.
	 */
	public List<AbstractLayer> getFirstFrameLayer()
	{
		// Returns null rather than an empty list when no such layer exists.
		AbstractLayer frameLayer = getFrameLayer("0");
		if (frameLayer == null)
			return null;
		return List.of(frameLayer);
	}

	/**
	 * @return la seconde couche de menuiserie.
	 */
	public List<AbstractLayer> getSecondFrameLayer()
	{
		AbstractLayer frameLayer = getFrameLayer("1");
		if (frameLayer == null)
			return null;
		return List.of(frameLayer);
	}

	/**
	 * Retourne une instance ReportHelper utilisÃ©e pour afficher les donnÃ©es du report "Vitrage" de 2 couches
	 * 
	 * @param number (0 ou 1)
	 * @return ReportHelper
	 */
	public ReportHelper getGlassReportHelper(String number)
	{
		return getFrameLayer(number).getGlass().getReportHelper();
	}

	/**
	 * Retourne une instance ReportHelper utilisÃ©e pour afficher les donnÃ©es du report "Menuiserie" de 2 couches
	 * 
	 * @param number (0 ou 1)
	 * @return ReportHelper
	 */
	public ReportHelper getFrameReportHelper(String number)
	{
		return getFrameLayer(number).getFrame().getReportHelper();
	}

	public ReportHelper getRailingReportHelper(String number)
	{
		return getFrameLayer(number).getRailing().getReportHelper();
	}

	/**
	 * Retourne une instance ReportHelper utilisÃ©e pour afficher les donnÃ©es d'un panneau opaque
	 * 
	 * @param number 0 ou 1 (selon si c'est le premier ou le deuxieme panneau)
	 * @return le ReportHelper associÃ©
	 */
	public ReportHelper getOpaquePanelReportHelper(String number)
	{
		return getFrameLayer(number).getOpaquePanel().getReportHelper();
	}

	/**
	 * Retourne la presence ou non d'une menuiserie sur la couche number (0 ou 1)
	 * 
	 * @param number (0 ou 1)
	 * @return true si une menuiserie est presente sur la couche (selectionnee)
	 */
	public boolean isFramePresent(String number)
	{
		return getFrameLayer(number).getFrame() != null;
	}

	/**
	 * Retourne la presence ou non d'un garde corps sur la couche number (0 ou 1)
	 * 
	 * @param number (0 ou 1)
	 * @return true si un garde corps est presente sur la couche (selectionnee)
	 */
	public boolean isRailingPresent(String number)
	{
		return getFrameLayer(number).getRailing() != null;
	}

	/**
	 * Retourne la presence ou non d'un panel opaque sur la couche number (0 ou 1)
	 * 
	 * @param number (0 ou 1)
	 * @return true si une un panneau opaque est presente sur la couche (selectionnee)
	 */
	public boolean isOpaquePanelPresent(String number)
	{
		return getFrameLayer(number).getOpaquePanel() != null;
	}

	/**
	 * Retourne si la porte ou le portail est indique comme opaque
	 * 
	 * @return true si l'attribut DOOR_OR_PORTAL_OPAQUE est vrai
	 */
	public boolean isDoorDefaultValue()
	{
		// A missing attribute counts as false; the two checks below follow the same rule.
		Boolean find = paroiType.getAttributeValue(ElementAttributes.DOOR_OR_PORTAL_OPAQUE, Boolean.class);
		return find != null && find;
	}

	/**
	 * Retourne si la valeur par defaut du Ugl des briques de verre est utilisee ou non
	 * 
	 * @return true si la valeur par defaut du Ugl est utilisee
	 */
	public boolean isGlassBrickDefaultValue()
	{
		Boolean find = paroiType.getAttributeValue(ElementAttributes.PAROI_GLASS_BRICKS_UGL_DEFAULT, Boolean.class);
		return find != null && find;
	}

	/**
	 * Retourne si le Ugl a ete donne directement ou non
	 * 
	 * @return true si le Ugl est introduit directement
	 */
	public boolean isGlassBrickUDirectIntroduction()
	{
		Boolean find = paroiType.getAttributeValue(ElementAttributes.PAROI_GLASS_BRICKS_UGL_DIRECT, Boolean.class);
		return find != null && find;
	}

	/**
	 * Retourne la valeur du Ugl introduite directement, sinon la valeur U calculee pour la paroi
	 * 
	 * @return la valeur du U des briques de verre formatee
	 */
	public String getGlassBrickU()
	{
		Double value = null;
		// A direct Ugl comes from the wall type. Otherwise U is read from the calculation results
		// of the project held by EnergyStructureModel, keyed by this wall.
		if (isGlassBrickUDirectIntroduction())
		{
			value = paroiType.getAttributeValue(ElementAttributes.PAROI_GLASS_BRICKS_UGL, Double.class);
		}
		else
		{
			value = EnergyStructureModel.getInstance().getProject().getCalculationResultStructure().getResultDouble(Calculation.UVALUE, paroiType.getParoi());
		}

		// Two decimals.
		return Utils.formatDouble(value, 2, "?");
	}

	/**
	 * Retourne la valeur du Up si elle est introduite directement, sinon la valeur U du panneau opaque
	 * 
	 * @return display opaque panel U
	 */
	public String getOpaquePanelU(String number)
	{
		OpaquePanel pan = getFrameLayer(number).getOpaquePanel();

		if (pan != null)
		{
			// Up_DIRECT chooses between the entered Up and the panel's own U.
			Boolean direct = pan.getAttributeValue(ElementAttributes.Up_DIRECT, Boolean.class);

			if (direct)
				return Utils.formatDouble(pan.getAttributeValue(ElementAttributes.Up, Double.class), 2, "?");

			return Utils.formatDouble(pan.getAttributeValue(ElementAttributes.U, Double.class), 2, "?");
		}
		else
			return "?";
	}

	/**
	 * @param number (0 ou 1 selon si c'est le premier/deuxieme vitrage dans la menuiserie.)
	 * @return La couche de la fenetre ou de la porte correspondante, null sinon.
	 */
	private AbstractLayer getFrameLayer(String number)
	{
		// number is "0" or "1". Non-numeric text throws NumberFormatException, and for a window an
		// index beyond the layer list throws IndexOutOfBoundsException.
		int num = Integer.parseInt(number);

		if (window != null)
		{
			return (AbstractLayer) window.getWindowLayers().get(num);
		}
		else if (door != null)
		{
			// A door without the requested layer yields null instead of failing on the index.
			if (door.getDoorLayers().size() > num)
				return (AbstractLayer) door.getDoorLayers().get(num);
		}

		return null;
	}
}
