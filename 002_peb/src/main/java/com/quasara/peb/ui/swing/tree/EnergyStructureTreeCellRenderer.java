/*
 * Renders each row of the energy structure tree. For an EnergyTreeNode it builds the visible text
 * and the tooltip from the model element behind it and appends that element's error count, taken
 * from the dashboard's master map. It also chooses an icon and uses bold for the primary building.
 * Plain DefaultMutableTreeNode rows show their user object. The background depends on the
 * optimization state and nightly build flag. One shared instance is handed out by getInstance, so
 * the row stored by setHighlightedRow applies to every tree that uses this renderer.
 */
package com.quasara.peb.ui.swing.tree;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZoneThermalCapacity;
import com.quasara.peb.model.core.ICustomTreeLabel;
import com.quasara.peb.model.core.OutsidePEBNode;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiHandlerForVolume;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.core.ParoisHandler;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.SpacesHandler;
import com.quasara.peb.model.core.ThermalCapacity;
import com.quasara.peb.model.core.UnProtectedVolume;
import com.quasara.peb.model.core.shared.MixedProductionSystemNode;
import com.quasara.peb.model.core.shared.SharedCombinedResidentialNode;
import com.quasara.peb.model.core.shared.SharedHeatingNonResidentialNode;
import com.quasara.peb.model.core.shared.SharedHeatingResidentialNode;
import com.quasara.peb.model.core.shared.SharedHumidificationNonResidentialNode;
import com.quasara.peb.model.core.shared.SharedInstallationCoolingNonResidentialNode;
import com.quasara.peb.model.core.shared.SharedInstallationECSResidentialNode;
import com.quasara.peb.model.core.shared.SharedPhotoVoltaicSystemNode;
import com.quasara.peb.model.core.shared.SharedSolarEnergySystemsNode;
import com.quasara.peb.model.core.shared.SharedSystemsNode;
import com.quasara.peb.model.core.shared.SharedVentilatorResidentialNode;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.tech.ET_SubSystem;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicCooling;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicECS;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicHeating;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicLighting;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicVentilation;
import com.quasara.peb.model.core.systems.tech.InstallationsTechnic;
import com.quasara.peb.model.core.systems2017.PhotovoltaicSystemInfo;
import com.quasara.peb.model.core.systems2017.Producer;
import com.quasara.peb.model.core.systems2017.ProjectProducers;
import com.quasara.peb.model.core.systems2017.SolarEnergySystemInfo;
import com.quasara.peb.model.exigences.ExigenceElement;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.optimization.Swapper;
import com.quasara.peb.model.services.datamanager.ErrorStructure;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.IconsMap;
import com.quasara.peb.ui.swing.dashboard.DashboardModel;
import com.quasara.peb.ui.swing.tree.node.BaseTreeNode;
import com.quasara.peb.ui.swing.tree.node.ETNSystem;
import com.quasara.peb.ui.swing.tree.node.EnergyTreeNode;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Rendu custom pour les icones de l'arbre de la structure energ√©tique
 */
public class EnergyStructureTreeCellRenderer extends DefaultTreeCellRenderer {
	/**
	 * Background used for unselected cells while the optimizer is in its optimization state; the
	 * next colour is used for nightly builds.
	 */
	public static final Color NIGHTLY_BUILD_TREE_BACKGROUND_COLOR = new Color(255, 170, 170);
	public static final Color OPTIMIZATION_STATE_TREE_BACKGROUND_COLOR = new Color(255, 250, 205);
	
	/**
	 * The same component paints every cell, so each render sets one of these two borders
	 * explicitly; otherwise a highlight frame would leak into later rows.
	 */
	private Border highlightFrame = new LineBorder(PebColor.GRAY.getColor());
	private Border noFrame = BorderFactory.createEmptyBorder();


	/**
	 * Private so the only way to get a renderer is getInstance.
	 */
	private EnergyStructureTreeCellRenderer() {
	}

	private static EnergyStructureTreeCellRenderer instance;

	/**
	 * Created lazily on the first call and reused afterwards.
	 */
	public static EnergyStructureTreeCellRenderer getInstance() {
		if (instance == null) {
			instance = new EnergyStructureTreeCellRenderer();
		}
		return instance;
	}


	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object nodeValue, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

		// DefaultTreeCellRenderer returns itself, so label is this renderer. The font is reset to
		// plain because a previous render of the primary building may have left it bold.
		Component label = super.getTreeCellRendererComponent(tree, nodeValue, sel, expanded, leaf, row, hasFocus);
		label.setFont(label.getFont().deriveFont(Font.PLAIN));

		// When true, the visible text takes the form "type 'name'"; when false, it shows only the
		// name or only the type.
		boolean showTitle = GuiContext.instance().isEnergyStructureShowTypeTile();

		// Node types that are labelled by their type description rather than their display name.
		// contains compares exact classes, so a subclass of a listed type falls through to the
		// later branches.
		List<Class<? extends AbstractElement>> displayTypeClasses = Arrays.asList(ParoisHandler.class, SpacesHandler.class,
				ParoiHandlerForVolume.class, ThermalCapacity.class, FunctionalZoneThermalCapacity.class, ExigenceElement.class, UnProtectedVolume.class,
				SharedSystemsNode.class, SharedHeatingResidentialNode.class, SharedHeatingNonResidentialNode.class,SharedHumidificationNonResidentialNode.class,SharedInstallationCoolingNonResidentialNode.class,SharedInstallationECSResidentialNode.class,
				SharedSolarEnergySystemsNode.class, SharedPhotoVoltaicSystemNode.class,
				SharedCombinedResidentialNode.class, SharedVentilatorResidentialNode.class, InstallationsTechnic.class,
				InstallationTechnicHeating.class, InstallationTechnicECS.class, InstallationTechnicCooling.class,
				InstallationTechnicVentilation.class, InstallationTechnicLighting.class, OutsidePEBNode.class, MixedProductionSystemNode.class,
				ProjectProducers.class, SolarEnergySystemInfo.class, PhotovoltaicSystemInfo.class);

		StringBuffer text = new StringBuffer();
		StringBuffer tooltipText = new StringBuffer();

		// Other node values keep the text the superclass set and are not restyled here.
		if (nodeValue != null && nodeValue instanceof BaseTreeNode) {
			int countUnsetAttr = 0;
			if (nodeValue instanceof EnergyTreeNode) {
				EnergyTreeNode etn = (EnergyTreeNode) nodeValue;
				AbstractElement value = etn.getEnergyObject();

				//recup√®re le nombre d'erreurs de l'element associe a l'arbre dans la map du Dashboard
				ErrorStructure structElement = DashboardModel.getInstance().getMasterMap().get(value);
				// Elements absent from the dashboard map keep a count of 0, and no "(n)" suffix is
				// added.
				if (structElement != null){
					countUnsetAttr = structElement.getErrorCountIncludingSubElements();
				}

				// The tooltip always starts with the type description and an opening quote; the
				// visible text does so only when showTitle is set.
				String objectTypeDesc = getObjectTypeDesc(value);
				tooltipText.append(objectTypeDesc).append(" '");
				if (showTitle) {
					text.append(objectTypeDesc).append(" '");
				}
				// Default icon for the element and its region; the wall and read-only project
				// branches below replace it.
				setIcon(IconsMap.getIcon(value, value.getRegion()));

				// Style particulier pour le batiment principal
				if (value instanceof Building) {
					Building building = (Building) value;
					if (building.isPrimary()){
						label.setFont(label.getFont().deriveFont(Font.BOLD));
					}
				}
				
				// Example with type description "T", name "N" and 2 errors: with showTitle the
				// text is "T 'N' (2)", without it "T (2)"; the tooltip is "T 'N' (2)" in both
				// cases.
				if (displayTypeClasses.contains(value.getClass())){
					if (showTitle){
						text.append(value.getName()).append("'");
					}else {
						text.append(objectTypeDesc);
					}
					tooltipText.append(value.getName()).append("'");
					if (countUnsetAttr > 0){
						text.append(" (").append(countUnsetAttr).append(")");
						tooltipText.append(" (").append(countUnsetAttr).append(")");
					}
				}
				else if (value instanceof Paroi && ((Paroi) value).getType() != null){
					Paroi paroi = (Paroi)value;
					text.append(paroi.getDisplayName());
					tooltipText.append(value.getName()).append("'");
					if (countUnsetAttr > 0){
						text.append(" (").append(countUnsetAttr).append(")");
					}
					// Grouped walls get the grouped roof-window icon or the grouped icon of their
					// type class. Single roof windows get the roof-window icon. Any other wall
					// keeps its type icon.
					ImageIcon im = IconsMap.getIcon(paroi.getType());
					if (paroi instanceof ParoiTypeGroup){
						if (ParoiClassifier.isRoofWindow(paroi)){
							im = ImgRes.getIcon(PEBIcon.ROOF_WINDOW_G);
						}
						else {
							im = IconsMap.getGroupedIcon(paroi.getType().getClass());
						}
					}else if (ParoiClassifier.isRoofWindow(paroi)){
						im = ImgRes.getIcon(PEBIcon.ROOF_WINDOW);
					}
					// The selection is checked by node identity against the selection model. The
					// foreground is then forced to white for selected walls and black otherwise,
					// overriding the colour the superclass chose.
					boolean isSelected = false;
					TreePath[] treePaths =  tree.getSelectionModel().getSelectionPaths();
					if (treePaths != null) {
						for (TreePath treePath : treePaths){
							if (treePath.getLastPathComponent() == nodeValue) {
								isSelected = true;
								break;
							}
						}
					}

					setForeground(isSelected ? Color.WHITE : Color.BLACK);
					
					setIcon(im);
				}
				else if (nodeValue instanceof ETNSystem){
					ETNSystem etnSystem = (ETNSystem)nodeValue;
					AbstractSystem as = etnSystem.getSystem();
					// Shared replicable or solar systems, ECS, humidification, any ET_SubSystem
					// subclass and, under the 2017 systems rules, producers are labelled by the
					// tree element's display name. Any other system is labelled by the system
					// itself, or by its localised class name when showTitle is off.
					if ((as instanceof AbstractReplicableElement && as.isShared())
							|| (as instanceof SolarEnergySystem && as.isShared())
							|| as instanceof InstallationECS
							|| as instanceof HumidificationSystem
							|| ET_SubSystem.class.isAssignableFrom(as.getClass())
							|| (as instanceof Producer && VersionDependantValues.getInstance().isSystems2017())
					) {
						text.append(value.getDisplayName());
						tooltipText.append(value.getDisplayName());
						if (showTitle){
							text.append("'");
						}
						tooltipText.append("'");
					}else {
						if (showTitle){
							text.append(as.getDisplayName()).append("'");
						}
						else {
							text.append(Messages.getString(as.getClass().getSimpleName()));
						}
						tooltipText.append(as.getDisplayName()).append("'");
					}
					if (countUnsetAttr > 0){
						text.append(" (").append(countUnsetAttr).append(")");
						tooltipText.append(" (").append(countUnsetAttr).append(")");
					}
				}else if (value instanceof ICustomTreeLabel){
					// Elements that supply their own label use it for both the text and the
					// tooltip.
					ICustomTreeLabel customTreeLabel = (ICustomTreeLabel)value;
					text.append(customTreeLabel.getLabel());
					tooltipText.append(customTreeLabel.getLabel());
					if (showTitle){
						text.append("'");
					}
					tooltipText.append("'");
					if (countUnsetAttr > 0){
						text.append(" (").append(countUnsetAttr).append(")");
						tooltipText.append(" (").append(countUnsetAttr).append(")");
					}
				}
				else {
					text.append(value.getDisplayName());
					tooltipText.append(value.getDisplayName());
					if (showTitle){
						text.append("'");
					}
					tooltipText.append("'");
					if (countUnsetAttr > 0){
						text.append(" (").append(countUnsetAttr).append(")");
						tooltipText.append(" (").append(countUnsetAttr).append(")");
					}
				}
				// Read-only projects swap their icon for a lock and add " [demo]" to the visible
				// text after any error count.
				if (value instanceof Project){
					//add the readonly state to the name
					Project project = (Project)value;
					Boolean readonly = project.getAttributeValue(ElementAttributes.PROJECT_IS_READ_ONLY, Boolean.class);
					if (readonly != null && readonly){
						setIcon(ImgRes.getIcon(PEBIcon.LOCK));
						text.append(" [demo]");
					}
				}
			}else if (nodeValue instanceof DefaultMutableTreeNode){
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)nodeValue;
				// The user object is appended through its string form; a null user object appends
				// "null".
				text.append(node.getUserObject());
				tooltipText.append(node.getUserObject());
			}
			setText(text.toString());
			setToolTipText(tooltipText.toString());
			// Background priority: the optimization state wins, then the nightly build colour,
			// then the look-and-feel's Tree.background.
			if (Swapper.getInstance().getState() == Swapper.OptimizationState.OPTIMIZATION_STATE) {
				setBackgroundNonSelectionColor(OPTIMIZATION_STATE_TREE_BACKGROUND_COLOR);
			}
			else {
				if (GlobalValues.isNightlyBuild) {
					setBackgroundNonSelectionColor(NIGHTLY_BUILD_TREE_BACKGROUND_COLOR);
				}
				else {
					setBackgroundNonSelectionColor(UIManager.getColor("Tree.background"));
				}
			}
			
			// highlightRow starts at -1, which matches no row, so no frame is drawn until a row is
			// set.
			if (row == highlightRow) {
				setBorder(highlightFrame);
			}
			else {
				setBorder(noFrame);
			}
		}

		return this;
	}
	
	
	/**
	 * Determine un labelle de type plus conivivial pour l'affichage
	 */
	private String getObjectTypeDesc(AbstractElement value){
		// Looks up the localised name keyed by the element's simple class name. For a primary
		// building it appends a space and the "Building.Primary" message.
		String objectTypeDesc = Messages.getString(value.getClass().getSimpleName());
		if (value instanceof Building){
			Building building = (Building) value;
			if (building.isPrimary()){
				objectTypeDesc = objectTypeDesc.concat(" ").concat(Messages.getString("Building.Primary"));
			}
		}
		return objectTypeDesc;
	}
	
	
	/**
	 * Row index to frame with highlightFrame; -1 means no row.
	 */
	private int highlightRow = -1;
	
	public int getHighlightedRow() {
		return highlightRow;
	}
	
	/**
	 * Only stored here; the new frame appears the next time that row is rendered, in any tree that
	 * shares this instance.
	 */
	public void setHighlightedRow(int rowForLocation) {
		this.highlightRow = rowForLocation;
	}
	
	
}
