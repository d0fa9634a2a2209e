/*
 * A Swing attribute editor for a SharedSystemsNode that shows one boolean field per kind of shared
 * installation and creates or deletes the matching child node when a field is toggled. The inner
 * SharedSystems bean exposes is/set pairs that initialize binds to GuiAttribute fields by property
 * name. Getters report whether a child node is present, and setters route changes through
 * SharedSystemsService, or through the node itself for solar energy. When a deletion is refused,
 * the setter shows an error dialog and refreshes the field. showHide sets which fields are visible
 * and runs again whenever one of the three permit-request-date attributes registered in addNotify
 * changes.
 */
package com.quasara.peb.ui.swing.system.shared;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.shared.MixedProductionSystemNode;
import com.quasara.peb.model.core.shared.SharedCombinedResidentialNode;
import com.quasara.peb.model.core.shared.SharedHeatingNonResidentialNode;
import com.quasara.peb.model.core.shared.SharedHeatingResidentialNode;
import com.quasara.peb.model.core.shared.SharedHumidificationNonResidentialNode;
import com.quasara.peb.model.core.shared.SharedInstallationCoolingNonResidentialNode;
import com.quasara.peb.model.core.shared.SharedInstallationECSResidentialNode;
import com.quasara.peb.model.core.shared.SharedPhotoVoltaicSystemNode;
import com.quasara.peb.model.core.shared.SharedSystemsNode;
import com.quasara.peb.model.core.shared.SharedSystemsService;
import com.quasara.peb.model.core.shared.SharedVentilatorResidentialNode;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.Messages;

import javax.swing.JOptionPane;

public class SharedSystemsNodeAttributeEditor extends AttributeEditor<SharedSystemsNode>  implements AttributeChangeListener{
	/**
	 * Bean that every GuiAttribute below is bound to; it is created in initialize, wraps the
	 * edited entity, and its setters call back into the outer GuiAttribute fields.
	 */
	private SharedSystems sharedSystems;
	/**
	 * Each GuiAttribute field holds one bound boolean property, kept so that showHide can toggle
	 * its visibility and the bean's setters can refresh it after a refused deletion.
	 */
	private GuiAttribute sharedHeatResi;
	private GuiAttribute sharedHeatNonResi;
	private GuiAttribute sharedHumNonResi;
	private GuiAttribute sharedCoolNonResi;
	private GuiAttribute sharedECSResi;
	private GuiAttribute sharedSolarEnergySystems;
	private GuiAttribute sharedCombinedResi;
	private GuiAttribute sharedVentilatorResi;
	private GuiAttribute sharedPhotoVoltaicSystems;
	private GuiAttribute mixedProductionSystems;

	/**
	 * The attribute fields are only assigned in initialize, so the explicit initialize call here
	 * must stay after super and before any use of the fields.
	 */
	public SharedSystemsNodeAttributeEditor(SharedSystemsNode sharedSystemsNode, EditorContext... editorContext) {
		super(sharedSystemsNode, editorContext);
		setNameVisible(false);
		initialize();
	}

	@Override
	protected void initialize() {
		// The bean has to exist before the addGuiAttribute calls, because each call binds to a
		// property of this object.
		sharedSystems = new SharedSystems(entity);

		// Each property name must match an is/set pair in SharedSystems, for example
		// "mixedProductionSystemNode" maps to isMixedProductionSystemNode and
		// setMixedProductionSystemNode; renaming one side alone breaks the binding.
		mixedProductionSystems = addGuiAttribute(sharedSystems, "mixedProductionSystemNode", noUndo);
		sharedHeatResi = addGuiAttribute(sharedSystems, "sharedHeatingResidentialNode", noUndo);
		sharedVentilatorResi =  addGuiAttribute(sharedSystems, "sharedVentilatorResidentialNode", noUndo);
		sharedECSResi = addGuiAttribute(sharedSystems, "sharedInstallationECSResidentialNode", noUndo);
		sharedCombinedResi = addGuiAttribute(sharedSystems, "sharedCombinedResidentialNode", noUndo);
		// The solar energy property is the only one whose getter and setter skip the generic
		// SharedSystemsService lookup and use dedicated methods on the node.
		sharedSolarEnergySystems = addGuiAttribute(sharedSystems, "sharedSolarEnergySystemsNode", noUndo);
		sharedPhotoVoltaicSystems = addGuiAttribute(sharedSystems, "sharedPhotoVoltaicSystemsNode", noUndo);
		sharedHeatNonResi = addGuiAttribute(sharedSystems, "sharedHeatingNonResidentialNode", noUndo);
		sharedCoolNonResi = addGuiAttribute(sharedSystems, "sharedInstallationCoolingNonResidentialNode", noUndo);
		sharedHumNonResi = addGuiAttribute(sharedSystems, "sharedHumidificationNonResidentialNode", noUndo);

		// showHide dereferences three of the attribute fields, so it must run after all of them
		// are assigned.
		showHide();
		addFiller();
		labelizeAttribute();
	}

	/**
	 * Hides the three conditional fields first and then re-shows them, so repeated calls from
	 * attributeChanged always reflect the current project rather than an earlier state.
	 */
	public void showHide() {
		mixedProductionSystems.visible(false);
		sharedVentilatorResi.visible(false);
		sharedPhotoVoltaicSystems.visible(false);

		// With no project loaded, all three conditional fields stay hidden.
		Project project = EnergyStructureModel.getInstance().getProject();
		if (project != null) {
			// The mixed production field appears for PEN2017 or PER2017; for example, a
			// PER2016-only project leaves it hidden but shows the ventilator field.
			if (VersionDependantValues.getInstance().isPEN2017() || VersionDependantValues.getInstance().isPER2017()) {
				mixedProductionSystems.visible(true);
			}
			if (VersionDependantValues.getInstance().isPER2016())
				sharedVentilatorResi.visible(true);
			// The photovoltaic field needs both a project that is not RW and the global
			// administration flag; either condition alone keeps it hidden.
			if (!project.isRW() && GlobalValues.isAdministration) {
				sharedPhotoVoltaicSystems.visible(true);
			}
		}
	}

	// Bean whose boolean properties are bound by name to the GUI attributes above
	public class SharedSystems {
		/**
		 * The node whose children all getters and setters inspect and modify.
		 */
		SharedSystemsNode sharedSystemsNode;

		private SharedSystems(SharedSystemsNode sharedSystemsNode) {
			this.sharedSystemsNode = sharedSystemsNode;
		}

		/**
		 * Each getter reports presence by looking up a child of one installation class; a null
		 * result means no such child exists, which the bound field shows as false.
		 */
		public boolean isSharedHeatingResidentialNode() {
			return sharedSystemsNode.getSharedInstallationNode(SharedHeatingResidentialNode.class) != null;
		}

		public boolean isSharedHeatingNonResidentialNode() {
			return sharedSystemsNode.getSharedInstallationNode(SharedHeatingNonResidentialNode.class) != null;
		}

		public boolean isSharedHumidificationNonResidentialNode() {
			return sharedSystemsNode.getSharedInstallationNode(SharedHumidificationNonResidentialNode.class) != null;
		}

		public boolean isMixedProductionSystemNode() {
			return sharedSystemsNode.getSharedInstallationNode(MixedProductionSystemNode.class) != null;
		}

		public boolean isSharedInstallationCoolingNonResidentialNode() {
			return sharedSystemsNode.getSharedInstallationNode(SharedInstallationCoolingNonResidentialNode.class) != null;
		}

		public boolean isSharedInstallationECSResidentialNode() {
			return sharedSystemsNode.getSharedInstallationNode(SharedInstallationECSResidentialNode.class) != null;
		}

		/**
		 * Solar presence is read through the node's own accessor, matching the dedicated add and
		 * remove methods used by its setter.
		 */
		public boolean isSharedSolarEnergySystemsNode() {
			return sharedSystemsNode.getSharedSolarEnergySystemsNode() != null;
		}

		public boolean isSharedPhotoVoltaicSystemsNode() {
			return sharedSystemsNode.getSharedInstallationNode(SharedPhotoVoltaicSystemNode.class) != null;
		}

		public boolean isSharedCombinedResidentialNode() {
			return sharedSystemsNode.getSharedInstallationNode(SharedCombinedResidentialNode.class) != null;
		}

		public boolean isSharedVentilatorResidentialNode() {
			return sharedSystemsNode.getSharedInstallationNode(SharedVentilatorResidentialNode.class) != null;
		}

		@SuppressWarnings("unused")
		public void setSharedSolarEnergySystemsNode(boolean sharedSolarEnergySystemsNode) {
			// True adds the solar child directly; false attempts removal, and a false return from
			// removeSharedSolarEnergySystemsNode means the node refused, so the user is told and
			// the field is re-read.
			if(sharedSolarEnergySystemsNode)
				sharedSystemsNode.addSharedSolarEnergySystemsNode();
			else {
				if (!sharedSystemsNode.removeSharedSolarEnergySystemsNode()) {
					// The dialog has no parent component; the message argument is the localized
					// simple class name of the parent SharedSystemsNode, not of the child being
					// removed.
					JOptionPane.showMessageDialog(null, Messages.getError("sharedSystem.cannot_remove_non_empty_sharedSystem", Messages.getString(sharedSystemsNode.getClass().getSimpleName())));
					// Re-reading the field makes it show the getter's current answer, which still
					// finds the child after a refused removal.
					sharedSolarEnergySystems.refreshAttributes();
				}
			}
				// This is the only setter that notifies the project, and it does so after both
				// adding and removing, including a refused removal.
				NotificationsFacade.getInstance().notify(EnergyStructureModel.getInstance().getProject());
		}

		@SuppressWarnings("unused")
		public void setSharedPhotoVoltaicSystemsNode(boolean sharedPhotoVoltaicSystemsNode) {
			if(sharedPhotoVoltaicSystemsNode)
				SharedSystemsService.createSharedInstallationNode(sharedSystemsNode, SharedPhotoVoltaicSystemNode.class);
			else {
				if (SharedSystemsService.canDeleteSharedInstallationNode(sharedSystemsNode, SharedPhotoVoltaicSystemNode.class))
					SharedSystemsService.deleteSharedInstallationNode(sharedSystemsNode, SharedPhotoVoltaicSystemNode.class);
				else {
					JOptionPane.showMessageDialog(null, Messages.getError("sharedSystem.cannot_remove_non_empty_sharedSystem", Messages.getString(sharedSystemsNode.getClass().getSimpleName())));
					sharedPhotoVoltaicSystems.refreshAttributes();
				}
			}
		}


		/**
		 * No direct caller appears in this code; setters are reached through the name-based
		 * binding set up in initialize.
		 */
		@SuppressWarnings("unused")
		public void setSharedHeatingResidentialNode(boolean sharedHeatingResidentialNode) {
			if(sharedHeatingResidentialNode)
				SharedSystemsService.createSharedInstallationNode(sharedSystemsNode, SharedHeatingResidentialNode.class);
			else {
				if (SharedSystemsService.canDeleteSharedInstallationNode(sharedSystemsNode, SharedHeatingResidentialNode.class))
					SharedSystemsService.deleteSharedInstallationNode(sharedSystemsNode, SharedHeatingResidentialNode.class);
				else {
					JOptionPane.showMessageDialog(null, Messages.getError("sharedSystem.cannot_remove_non_empty_sharedSystem", Messages.getString(sharedSystemsNode.getClass().getSimpleName())));
					sharedHeatResi.refreshAttributes();
				}
			}
		}

		@SuppressWarnings("unused")
		public void setSharedHeatingNonResidentialNode(boolean sharedNonHeatingResidentialNode) {
			if(sharedNonHeatingResidentialNode)
				SharedSystemsService.createSharedInstallationNode(sharedSystemsNode, SharedHeatingNonResidentialNode.class);
			else {
				if (SharedSystemsService.canDeleteSharedInstallationNode(sharedSystemsNode, SharedHeatingNonResidentialNode.class))
					SharedSystemsService.deleteSharedInstallationNode(sharedSystemsNode, SharedHeatingNonResidentialNode.class);
				else {
					JOptionPane.showMessageDialog(null, Messages.getError("sharedSystem.cannot_remove_non_empty_sharedSystem", Messages.getString(sharedSystemsNode.getClass().getSimpleName())));
					sharedHeatNonResi.refreshAttributes();
				}
			}
		}

		@SuppressWarnings("unused")
		public void setSharedHumidificationNonResidentialNode(boolean sharedHumidificationNonResidentialNode) {
			if(sharedHumidificationNonResidentialNode)
				SharedSystemsService.createSharedInstallationNode(sharedSystemsNode, SharedHumidificationNonResidentialNode.class);
			else {
				if (SharedSystemsService.canDeleteSharedInstallationNode(sharedSystemsNode, SharedHumidificationNonResidentialNode.class))
					SharedSystemsService.deleteSharedInstallationNode(sharedSystemsNode, SharedHumidificationNonResidentialNode.class);
				else {
					JOptionPane.showMessageDialog(null, Messages.getError("sharedSystem.cannot_remove_non_empty_sharedSystem", Messages.getString(sharedSystemsNode.getClass().getSimpleName())));
					sharedHumNonResi.refreshAttributes();
				}
			}
		}

		@SuppressWarnings("unused")
		public void setMixedProductionSystemNode(boolean mixedProductionSystemNode) {
			if(mixedProductionSystemNode)
				SharedSystemsService.createSharedInstallationNode(sharedSystemsNode, MixedProductionSystemNode.class);
			else {
				if (SharedSystemsService.canDeleteSharedInstallationNode(sharedSystemsNode, MixedProductionSystemNode.class))
					SharedSystemsService.deleteSharedInstallationNode(sharedSystemsNode, MixedProductionSystemNode.class);
				else {
					JOptionPane.showMessageDialog(null, Messages.getError("sharedSystem.cannot_remove_non_empty_sharedSystem", Messages.getString(sharedSystemsNode.getClass().getSimpleName())));
					mixedProductionSystems.refreshAttributes();
				}
			}
		}

		@SuppressWarnings("unused")
		public void setSharedInstallationCoolingNonResidentialNode(boolean sharedInstallationCoolingNonResidentialNode) {
			if(sharedInstallationCoolingNonResidentialNode)
				SharedSystemsService.createSharedInstallationNode(sharedSystemsNode, SharedInstallationCoolingNonResidentialNode.class);
			else {
				if (SharedSystemsService.canDeleteSharedInstallationNode(sharedSystemsNode, SharedInstallationCoolingNonResidentialNode.class))
					SharedSystemsService.deleteSharedInstallationNode(sharedSystemsNode, SharedInstallationCoolingNonResidentialNode.class);
				else {
					JOptionPane.showMessageDialog(null, Messages.getError("sharedSystem.cannot_remove_non_empty_sharedSystem", Messages.getString(sharedSystemsNode.getClass().getSimpleName())));
					sharedCoolNonResi.refreshAttributes();
				}
			}
		}

		@SuppressWarnings("unused")
		public void setSharedInstallationECSResidentialNode(boolean sharedInstallationECSResidentialNode) {
			if(sharedInstallationECSResidentialNode)
				SharedSystemsService.createSharedInstallationNode(sharedSystemsNode, SharedInstallationECSResidentialNode.class);
			else {
				if (SharedSystemsService.canDeleteSharedInstallationNode(sharedSystemsNode, SharedInstallationECSResidentialNode.class))
					SharedSystemsService.deleteSharedInstallationNode(sharedSystemsNode, SharedInstallationECSResidentialNode.class);
				else {
					JOptionPane.showMessageDialog(null, Messages.getError("sharedSystem.cannot_remove_non_empty_sharedSystem", Messages.getString(sharedSystemsNode.getClass().getSimpleName())));
					sharedECSResi.refreshAttributes();
				}
			}
		}

		@SuppressWarnings("unused")
		public void setSharedCombinedResidentialNode(boolean sharedCombinedResidentialNode) {
			if(sharedCombinedResidentialNode)
				SharedSystemsService.createSharedInstallationNode(sharedSystemsNode, SharedCombinedResidentialNode.class);
			else {
				if (SharedSystemsService.canDeleteSharedInstallationNode(sharedSystemsNode, SharedCombinedResidentialNode.class))
					SharedSystemsService.deleteSharedInstallationNode(sharedSystemsNode, SharedCombinedResidentialNode.class);
				else {
					JOptionPane.showMessageDialog(null, Messages.getError("sharedSystem.cannot_remove_non_empty_sharedSystem", Messages.getString(sharedSystemsNode.getClass().getSimpleName())));
					sharedCombinedResi.refreshAttributes();
				}
			}
		}

		@SuppressWarnings("unused")
		public void setSharedVentilatorResidentialNode(boolean sharedVentilatorResidentialNode) {
			if(sharedVentilatorResidentialNode)
				SharedSystemsService.createSharedInstallationNode(sharedSystemsNode, SharedVentilatorResidentialNode.class);
			else {
				if (SharedSystemsService.canDeleteSharedInstallationNode(sharedSystemsNode, SharedVentilatorResidentialNode.class))
					SharedSystemsService.deleteSharedInstallationNode(sharedSystemsNode, SharedVentilatorResidentialNode.class);
				else {
					JOptionPane.showMessageDialog(null, Messages.getError("sharedSystem.cannot_remove_non_empty_sharedSystem", Messages.getString(sharedSystemsNode.getClass().getSimpleName())));
					sharedVentilatorResi.refreshAttributes();
				}
			}
		}
	}

	@Override
	public void attributeChanged(Object entity, Object attribute) {
		this.showHide();
	}

	@Override
	public void addNotify() {
		// Listens to the RW, VL and RBC permit request dates so visibility is recomputed when they
		// change; registration happens when Swing adds this component to a displayable hierarchy,
		// before the superclass completes addNotify.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RW);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_VL);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RBC);
		super.addNotify();
	}
}
