/*
 * Fills a GridBag-laid panel with labels that describe a layer's materials, choosing a simple,
 * combined-material or masonry layout from the layer's LAYER_TYPE attribute. The public entry
 * point hands off to one private builder per type. Each builder adds its labels in column 0 from
 * row vpos down, colours and bolds them from MaterialServices validity, and then sets a tooltip on
 * the panel itself. Names come from LayerServices.getMaterialName: labels use the stand-alone form
 * and most tooltip lines the other form. The brick and joint icons are loaded once and shared by
 * every call.
 */
package com.quasara.peb.ui.swing.elementattribute.table.adapter;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialFraction;
import com.quasara.peb.model.services.LayerServices;
import com.quasara.peb.model.services.MaterialServices;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SwingLayerHelper {

	/**
	 * Loaded once when the class initialises and reused as the icon of the joint row in
	 * setMasonryLayer.
	 */
	private static final ImageIcon imJoint = ImgRes.getIcon(PEBIcon.JOINT);

	/**
	 * Loaded once and reused as the icon of the brick row in setMasonryLayer.
	 */
	private static final ImageIcon imBrique = ImgRes.getIcon(PEBIcon.BRIQUE);

	/**
	 * Add one à several labels to describe the different materials of the layer and
	 * eventually to the different materials that have a fraction in case of
	 * combining materials layer
	 */
	public static void addMaterialsDescription(Layer selectedLayer, JPanel panel, Color background, Color foreground, boolean fullSize, int vpos, boolean isEnabled, Font font) {

		// insets en haut à gauche pour mettre une petite marge
		Insets insets = new Insets(1, 2, 1, 1);

		// The layer is expected to carry a LAYER_TYPE. Any type other than the three cases below
		// adds no label and leaves the panel's tooltip unchanged.
		ElementAttributes layerType = selectedLayer.getAttributeValue(ElementAttributes.LAYER_TYPE, ElementAttributes.class);

		switch (layerType) {
		case LAYER_TYPE_SIMPLE:
			setSimpleLayer(selectedLayer, panel, background, foreground, vpos, isEnabled, font, insets);
			break;
		case LAYER_TYPE_COMBINED_MATERIALS:
			setCombinedLayer(selectedLayer, panel, background, foreground, fullSize, vpos, isEnabled, font, insets);
			break;
		case LAYER_TYPE_MASONRY:
			setMasonryLayer(selectedLayer, panel, background, foreground, vpos, isEnabled, font, insets);
			break;
		default:
			break;
		}
	}

	/**
	 * Adds one row naming the main material, or a no-material message when there is none. An
	 * invalid material is drawn red and bold, and the tooltip repeats the plain name.
	 */
	private static void setSimpleLayer(Layer selectedLayer, JPanel panel, Color background, Color foreground, int vpos, boolean isEnabled, Font font, Insets insets) {
		StringBuffer materialDescription;
		StringBuffer toolTip;
		String materialName;
		JLabel lbl;
		boolean isValid;
		// Validity is taken before the null check, so the styling of a missing material depends on
		// what MaterialServices.isValid returns for null.
		isValid = MaterialServices.isValid(selectedLayer.getMainMaterial());
		// si l'element n'a pas de materiau, message approprié pour informer l'utilisateur
		if (selectedLayer.getMainMaterial() != null) {
			materialDescription = new StringBuffer();
			materialName = getMaterialName(selectedLayer.getMainMaterial());
			materialDescription.append(materialName);
			toolTip = new StringBuffer();
			toolTip.append(materialName);
		} else {
			materialDescription = new StringBuffer();
			toolTip = new StringBuffer();
			// The html wrapper lets the leading &nbsp; render as a space inside the label.
			materialDescription.append("<html>&nbsp;").append(Messages.getString("LayerListCellRenderer.no_material")).append("</html>");
			toolTip.append(Messages.getString("LayerListCellRenderer.no_material"));
		}
		lbl = new JLabel(materialDescription.toString());
		lbl.setEnabled(isEnabled);
		lbl.setForeground(isValid ? foreground : PebColor.RED_TEXT.getColor());
		lbl.setBackground(background);
		lbl.setFont((isValid) ? font : font.deriveFont(Font.BOLD));
		// Column 0 at row vpos, with weightx 1 and HORIZONTAL fill, so the label stretches across
		// the panel and is anchored to the west edge.
		panel.add(lbl, new GridBagConstraints(0, vpos++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
		// The tooltip is set on the panel, not on the label, so it applies while the pointer is
		// anywhere over the panel.
		panel.setToolTipText(toolTip.toString());
	}

	/**
	 * Lists a combined layer's materials. With no materials it adds one message row. When the
	 * panel is not full size and there are more than two materials, it adds one summary row
	 * holding the count, with every fraction listed in the tooltip. Otherwise it adds one row per
	 * material fraction.
	 */
	private static void setCombinedLayer(Layer selectedLayer, JPanel panel, Color background, Color foreground, boolean fullSize, int vpos, boolean isEnabled, Font font, Insets insets) {
		StringBuffer materialDescription = new StringBuffer();
		StringBuffer toolTip = new StringBuffer();
		JLabel lbl;
		if (selectedLayer.getMaterials().isEmpty()) {
			materialDescription.append("<html>&nbsp;").append(Messages.getString("LayerListCellRenderer.no_material")).append("</html>");
			toolTip.append(Messages.getString("LayerListCellRenderer.no_material"));
			lbl = new JLabel(materialDescription.toString());
			lbl.setEnabled(isEnabled);
			lbl.setForeground(foreground);
			lbl.setBackground(background);
			panel.add(lbl, new GridBagConstraints(0, vpos++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
		} else {
			materialDescription = new StringBuffer();
			List<Material> materials = selectedLayer.getMaterials();
			// Example: three materials with fullSize false collapse into one summary row, while
			// two materials, or fullSize true, give one row each.
			if (!fullSize && (materials.size() > 2)) {
				toolTip.append("<html>");
				boolean isFirst = true;
				// Turns false if any material fails validation. Here that only bolds the summary
				// label; its colour stays the given foreground.
				boolean isValid = true;
				for (MaterialFraction materialFraction : selectedLayer.getMaterialFractions()) {
					Material mat = materialFraction.getMaterial();
					if (!MaterialServices.isValid(mat)) {
						isValid = false;
					}
					String materialName = getMaterialName(mat);
					// The separator goes before every line except the first, so no break is left
					// in front of </html>.
					if (!isFirst) {
						toolTip.append("<br>");
					}
					// The fraction is scaled to a percentage before it reaches the PercOf message;
					// for example, 0.25 becomes 25.
					toolTip.append(Messages.getString("LayerListCellRenderer.PercOf", materialFraction.getFraction().doubleValue() * 100)).append(" ").append(materialName);
					isFirst = false;
				}
				toolTip.append("</html>");
				materialDescription.append(" ").append(selectedLayer.getMaterials().size()).append(" ").append(Messages.getString("LayerListCellRenderer.Material_s"));
				lbl = new JLabel(materialDescription.toString());
				lbl.setEnabled(isEnabled);
				lbl.setForeground(foreground);
				lbl.setBackground(background);
				lbl.setFont((isValid) ? font : font.deriveFont(Font.BOLD));
				panel.add(lbl, new GridBagConstraints(0, vpos++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
			} else {
				toolTip.append("<html>");
				for (MaterialFraction materialFraction : selectedLayer.getMaterialFractions()) {
					// A fresh buffer for each fraction, so each label holds only its own material
					// name.
					materialDescription = new StringBuffer();
					boolean isValid = MaterialServices.isValid(materialFraction.getMaterial());
					String materialName = getMaterialName(materialFraction.getMaterial());
					materialDescription.append(materialName);
					// In this branch every tooltip line ends in <br>, the last included. The label
					// uses the stand-alone name and the tooltip the other form.
					toolTip.append(Messages.getString("LayerListCellRenderer.PercOf", materialFraction.getFraction().doubleValue() * 100)).append(" ").append(getMaterialName(materialFraction.getMaterial(), false)).append("<br>");
					lbl = new JLabel(materialDescription.toString());
					lbl.setEnabled(isEnabled);
					lbl.setForeground(isValid ? foreground : PebColor.RED_TEXT.getColor());
					lbl.setBackground(background);
					lbl.setFont((isValid) ? font : font.deriveFont(Font.BOLD));
					panel.add(lbl, new GridBagConstraints(0, vpos++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
				}
				toolTip.append("</html>");
			}
		}
		// Reached from all three branches. The empty-list branch leaves a plain tooltip with no
		// html tags.
		panel.setToolTipText(toolTip.toString());
	}

	/**
	 * Builds two rows for a masonry layer. The first shows the main material with the brick icon.
	 * The second shows the joint material, or a no-joint message, with the joint icon. The tooltip
	 * lists both under the Material_Brique and Material_Joint headings.
	 */
	private static void setMasonryLayer(Layer selectedLayer, JPanel panel, Color background, Color foreground, int vpos, boolean isEnabled, Font font, Insets insets) {
		String materialName;
		StringBuffer materialDescription = new StringBuffer();// pour ajouter ensuite tous les materiaux
		StringBuffer toolTip = new StringBuffer();// pour ajouter tous les pourcentages
		boolean isValid;
		JLabel lbl;
		isValid = MaterialServices.isValid(selectedLayer.getMainMaterial());
		boolean isRedDisable = false;
		materialDescription = new StringBuffer();
		toolTip.append("<html>");
		if (selectedLayer.getMainMaterial() == null) {
			// With no main material the row shows a red html message, and the tooltip gets no
			// brick line.
			materialDescription.append("<html>&nbsp;<font color=\"red\">").append(Messages.getString("LayersEditor.NoValidMaterial")).append("</font></html>");
		} else {
			materialName = getMaterialName(selectedLayer.getMainMaterial(), true);
			materialDescription.append(materialName);
			toolTip.append(Messages.getString("Material_Brique")).append(": \t").append(getMaterialName(selectedLayer.getMainMaterial(), false));
		}
		lbl = new JLabel(materialDescription.toString());
		lbl.setEnabled(isEnabled);
		lbl.setIcon(imBrique);
		lbl.setForeground(isValid ? foreground : PebColor.RED_TEXT.getColor());
		lbl.setBackground(background);
		lbl.setFont((isValid) ? font : font.deriveFont(Font.BOLD));
		panel.add(lbl, new GridBagConstraints(0, vpos++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));

		// The second row reuses isValid, recomputed for the joint, and starts from a fresh buffer.
		isValid = MaterialServices.isValid(selectedLayer.getJoint());
		materialDescription = new StringBuffer();
		isRedDisable = false;
		//si un joint d'au moins 3 mm est defini, on recupere le nom du materiau joint sinon on indique qu il n y a pas de joint
		if ((selectedLayer.getJoint() != null) && !selectedLayer.getAttributeValue(ElementAttributes.LAYER_JOINT_WIDTH_LOWER_THAN_3_MM, Boolean.class)) {
			materialName = getMaterialName(selectedLayer.getJoint());
			materialDescription.append(materialName);
			toolTip.append("<br>").append(Messages.getString("Material_Joint")).append(": \t\t").append(getMaterialName(selectedLayer.getJoint(), false));
		} else {
			// Reached when there is no joint or its width is flagged below 3 mm. isRedDisable then
			// keeps the row in normal colour and weight whatever the joint's validity.
			materialDescription.append(Messages.getString("LayersEditor.NoJoint"));
			isRedDisable = true;
		}

		lbl = new JLabel(materialDescription.toString());
		lbl.setEnabled(isEnabled);
		lbl.setIcon(imJoint);
		// The row turns red and bold only when a joint is actually shown and is invalid.
		lbl.setForeground((isValid || isRedDisable) ? foreground : PebColor.RED_TEXT.getColor());
		lbl.setBackground(background);
		lbl.setFont((isValid || isRedDisable) ? font : font.deriveFont(Font.BOLD));
		panel.add(lbl, new GridBagConstraints(0, vpos++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
		toolTip.append("</html>");
		String toolTipText = toolTip.toString();
		// A tooltip containing a font tag gets one more outer html pair; any other tooltip is set
		// as built.
		if (toolTipText.contains("<font")){
			panel.setToolTipText("<html>"+toolTipText+"</html>");
		}else{
			panel.setToolTipText(toolTipText);
		}
	}

	/**
	 * Shorthand for the stand-alone form of the name, used for label text.
	 */
	private static String getMaterialName(Material material) {
		return getMaterialName(material, true);
	}

	/**
	 * Delegates to LayerServices with the third argument fixed to true; it is public so other code
	 * can get the same naming.
	 */
	public static String getMaterialName(Material material, boolean standAlone) {
		return LayerServices.getMaterialName(material, standAlone, true);
	}

}
