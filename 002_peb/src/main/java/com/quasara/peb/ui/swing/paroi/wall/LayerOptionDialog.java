/*
 * Opens a modal dialog with one tab for each option type the layer's option handler allows. For
 * each allowed type, showOptionsDialog builds an attribute editor and wraps it in an OptionForm
 * whose validity is the editor's isObjectValidated. It then adds the form to a LayerOptionForm,
 * which becomes the dialog's content. A missing mechanical fixation or joint is created on the
 * layer before its editor is built, so opening the dialog can change the layer. The dialog keeps a
 * minimum size and handles closing itself: it disposes the window and has the table editor
 * revalidate the layer. When the water-flow correction tab exists, it is preselected.
 */
package com.quasara.peb.ui.swing.paroi.wall;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.libraries.elements.Fixation;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.LayerOptionHandler;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MechanicalFixation;
import com.quasara.peb.model.libraries.elements.Roof;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.paroi.CorrectionInSituPurFloorOrOtherApplicationEditor;
import com.quasara.peb.ui.swing.paroi.FixationAttributeEditor;
import com.quasara.peb.ui.swing.paroi.InSituVariabilityAttributeEditor;
import com.quasara.peb.ui.swing.paroi.MechanicalFixationAttributeEditor;
import com.quasara.peb.ui.swing.paroi.material.PerforationAttributeEditor;
import com.quasara.peb.util.Messages;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JScrollPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LayerOptionDialog {
	
	private static final Logger log = LogManager.getLogger(LayerOptionDialog.class);
	/**
	 * The resize listener in showOptionsDialog enforces these minimums.
	 */
	private static final int OPTION_DIAG_MIN_WIDTH = 495;
	private static final int OPTION_DIAG_MIN_HEIGHT = 520;
	private final LayersTableEditor layersTableEditor;
	private final Layer originalLayer;
	private final EditorContext context;
	private final LayerDefinitionController controller;
	/**
	 * Stays null until showOptionsDialog gets past the allowed-option check, which is why
	 * disposeOptionDialog tests for null.
	 */
	private JDialog optDiag;

	public LayerOptionDialog(final LayersTableEditor layersTableEditor, final Layer originalLayer,
			final EditorContext context, final LayerDefinitionController controller) {
		this.layersTableEditor = layersTableEditor;
		this.originalLayer = originalLayer;
		this.context = context;
		this.controller = controller;
	}

	public void showOptionsDialog(final boolean optional) {

		final LayerOptionHandler optionHandler = originalLayer.getOptionHandler();

		// No dialog is created when the layer allows none of the option types.
		if (!optionHandler.hasAllowedOption()) {
			return;
		}

		final LayerOptionForm layerOptionForm = new LayerOptionForm(this.controller, this.originalLayer, this.context);

		// A value of -1 means no water-correction tab was added, so no tab is preselected.
		int water_correction_index = -1;
		// tab index, only used to select the water correction tab
		int index = -1;
		if (optionHandler.getOptions(LayerOptionHandler.LayerOptionType.MechanicalFixations).isAllowed()) {
			
			// A new mechanical fixation is attached to the layer and given a context pointing back
			// to the layer before its editor is built.
			if (originalLayer.getMechanicalFixation() == null) {
				final MechanicalFixation newMechanicalFixation = new MechanicalFixation();
				originalLayer.setMechanicalFixation( newMechanicalFixation );
				newMechanicalFixation.addContext( new EditorContext(originalLayer));
			}
			
			final MechanicalFixation layerMechanicalFixation = this.originalLayer.getMechanicalFixation();
			final MechanicalFixationAttributeEditor mechanicalFixationAttributeEditor = new MechanicalFixationAttributeEditor(
					layerMechanicalFixation, new EditorContext(layerMechanicalFixation, this.context));
			final JScrollPane scrollPane = new JScrollPane(mechanicalFixationAttributeEditor);
			scrollPane.setBorder(BorderFactory.createEmptyBorder());
			scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			final OptionForm mechanicalFixationOptionForm = new OptionForm(Messages.getString("MECHANICAL_FIXATIONS"),
					LayerOptionHandler.LayerOptionType.MechanicalFixations.getKey(), scrollPane,
					mechanicalFixationAttributeEditor) {

				@Override
				public boolean isFormValid() {
					return mechanicalFixationAttributeEditor.isObjectValidated();
				}
			};
			index += 1;
			layerOptionForm.addOptionForm(mechanicalFixationOptionForm);
		}

		if (optionHandler.getOptions(LayerOptionHandler.LayerOptionType.Fixations).isAllowed()) {
			// Only the first fixation of the layer is used
			final Fixation fixation = originalLayer.getFixations().iterator().next();
			final FixationAttributeEditor fixationEditor = new FixationAttributeEditor(fixation,
					new EditorContext(fixation, this.context));
			// Layers whose wall type is a Roof get a different tab title.
			String title = this.originalLayer.getParoiType() instanceof Roof ? Messages.getString("FixationsNoyee")
					: Messages.getString("Fixations");
			final JScrollPane scrollPane = new JScrollPane(fixationEditor);
			scrollPane.setBorder(BorderFactory.createEmptyBorder());
			scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			final OptionForm fixationOptionForm = new OptionForm(title,
					LayerOptionHandler.LayerOptionType.Fixations.getKey(), scrollPane, fixationEditor) {

				@Override
				public boolean isFormValid() {
					return fixationEditor.isObjectValidated();
				}
			};
			index += 1;
			layerOptionForm.addOptionForm(fixationOptionForm);

			// Variabilité de la mise en place in situ
			final Material mainMaterial = originalLayer.getMainMaterial();
			
			// The in-situ variability tab is only offered inside the fixation branch, and only for
			// a simple layer whose EPBD main material allows these attributes for the current
			// library-definition flag.
			if (this.originalLayer.getAttributeValue(ElementAttributes.LAYER_TYPE, ElementAttributes.class) == ElementAttributes.LAYER_TYPE_SIMPLE
					&& mainMaterial.isEPBD()
					&& mainMaterial.getService().inSituAttributesVisible(new boolean[] { this.context.isLibraryDefinition() })) {

				final InSituVariabilityAttributeEditor inSituVariabilityAttributeEditor = new InSituVariabilityAttributeEditor(
						mainMaterial, new EditorContext(mainMaterial, this.context));
				title = Messages.getString("correction.variability.in.situ.placement.title");
				final OptionForm inSituOF = new OptionForm(title, inSituVariabilityAttributeEditor) {

					@Override
					public boolean isFormValid() {
						return inSituVariabilityAttributeEditor.isObjectValidated();
					}
				};
				index += 1;
				layerOptionForm.addOptionForm(inSituOF);
			}

			
			// Correction PUR appliqué in situ
			final AttributeDependency<Layer> layerAttributeDependency = AttributeDependency
					.attributeDependencyFactory(originalLayer, this.context);

			// The PUR correction tab appears when the dependency rules make PUR_APPLIED_ON_TOP
			// visible; the editor edits the layer, but its context is built on the main material.
			if (layerAttributeDependency.isVisible(ElementAttributesExtend.PUR_APPLIED_ON_TOP)) {
				final CorrectionInSituPurFloorOrOtherApplicationEditor correctionInSituPurFloorOrOtherApplicationEditor = new CorrectionInSituPurFloorOrOtherApplicationEditor(originalLayer, new EditorContext(mainMaterial, this.context));
				title = Messages.getString("correction.pur.in.situ.placement.title");
				final OptionForm inSituPur = new OptionForm(title, correctionInSituPurFloorOrOtherApplicationEditor) {					
					@Override
					public boolean isFormValid() {
						return correctionInSituPurFloorOrOtherApplicationEditor.isObjectValidated();
					}
				};
				index += 1;
				
				layerOptionForm.addOptionForm(inSituPur);
			}
		}

		if (optionHandler.getOptions(LayerOptionHandler.LayerOptionType.PerforationOrJoint).isAllowed()) {
			// A missing joint is replaced with a new material flagged MATERIAL_IS_JOINT, and the
			// shared editor context is refreshed before the editors use it.
			if (originalLayer.getJoint() == null) {
				LayerOptionDialog.log.warn("Original Layer has an Empty joint -> creating it");
				final Material joint = new Material();
				joint.setAttributeValue(ElementAttributes.MATERIAL_IS_JOINT, true);
				originalLayer.setJoint(joint);
				EditorContextHandler.refreshContext();
			}
			final JointMaterialAttributeEditor jointMaterialAttributeEditor = new JointMaterialAttributeEditor(
					this.originalLayer, this.context);
			// One permission adds two tabs, joint and perforation; the variable is reused for the
			// second form.
			OptionForm jointOptionForm = new OptionForm(Messages.getString("Joint"),
					LayerOptionHandler.LayerOptionType.PerforationOrJoint.getKey(),
					new JScrollPane(jointMaterialAttributeEditor), jointMaterialAttributeEditor) {

				@Override
				public boolean isFormValid() {
					return jointMaterialAttributeEditor.isObjectValidated();
				}
			};
			index += 1;
			layerOptionForm.addOptionForm(jointOptionForm);
			final PerforationAttributeEditor perforationAttributeEditor = new PerforationAttributeEditor(
					this.originalLayer, this.context);
			jointOptionForm = new OptionForm(Messages.getString("LayerAttributeEditor.PerforatedMasonry"),
					perforationAttributeEditor) {

				@Override
				public boolean isFormValid() {
					return perforationAttributeEditor.isObjectValidated();
				}
			};
			layerOptionForm.addOptionForm(jointOptionForm);
		}

		if (optionHandler.getOptions(LayerOptionHandler.LayerOptionType.CustomOpeningAirLowVentilated).isAllowed()) {
			final AirVentilationAttributeEditor airVentilationAttributeEditor = new AirVentilationAttributeEditor(
					this.originalLayer, this.context);
			final OptionForm airOptionForm = new OptionForm(Messages.getString("LayerAttributeEditor.AirLayerOpening"),
					airVentilationAttributeEditor) {

				@Override
				public boolean isFormValid() {
					return airVentilationAttributeEditor.isObjectValidated();
				}
			};
			index += 1;
			layerOptionForm.addOptionForm(airOptionForm);
		}

		if (optionHandler.getOptions(LayerOptionHandler.LayerOptionType.InclinedLayer).isAllowed()) {
			final InclinedLayerAttributeEditor inclinedLayerAttributeEditor = new InclinedLayerAttributeEditor(
					this.originalLayer, this.context);
			final OptionForm inclinedOptionForm = new OptionForm(Messages.getString("LayerAttributeEditor.InclinedLayer"),
					inclinedLayerAttributeEditor) {

				@Override
				public boolean isFormValid() {
					return inclinedLayerAttributeEditor.isObjectValidated();
				}
			};
			index += 1;
			layerOptionForm.addOptionForm(inclinedOptionForm);
		}

		if (optionHandler.getOptions(LayerOptionHandler.LayerOptionType.CorrectionEcoulementXPS).isAllowed()) {
			// The optional flag is passed only to this editor.
			final LayerCorrectionEauAttributeEditor correctionEauAttributeEditor = new LayerCorrectionEauAttributeEditor(optional,
					this.originalLayer, this.context);
			final OptionForm correctionOptionForm = new OptionForm(Messages.getString("LayerAttributeEditor.CorrectionEcoulement"),
					correctionEauAttributeEditor) {

				@Override
				public boolean isFormValid() {
					return correctionEauAttributeEditor.isObjectValidated();
				}
			};
			index += 1;
			// Records this tab's position so it can be selected just before the dialog is shown.
			water_correction_index = index;
			layerOptionForm.addOptionForm(correctionOptionForm);
		}

		// The dialog is modal and owned by the main frame, so setVisible at the end blocks until
		// it closes.
		this.optDiag = new JDialog(GuiContext.instance().getMainFrame(),
				Messages.getString("LayerAdditionForm.OptionsTitle"), true);
		this.optDiag.addComponentListener(new ComponentAdapter() {

			@Override
			public void componentResized(final ComponentEvent e) {
				final Dimension size = e.getComponent().getSize();
				// Each dimension is corrected on its own: shrinking below the minimum width or
				// height snaps only that side back.
				if (size.width < LayerOptionDialog.OPTION_DIAG_MIN_WIDTH) {
					LayerOptionDialog.this.optDiag.setSize(LayerOptionDialog.OPTION_DIAG_MIN_WIDTH,
							LayerOptionDialog.this.optDiag.getHeight());
				}
				if (size.getHeight() < LayerOptionDialog.OPTION_DIAG_MIN_HEIGHT) {
					LayerOptionDialog.this.optDiag.setSize(LayerOptionDialog.this.optDiag.getWidth(),
							LayerOptionDialog.OPTION_DIAG_MIN_HEIGHT);
				}
			}
		});
		this.optDiag.setContentPane(layerOptionForm);
		// Closing does nothing by default, so the window listener below fully controls what
		// happens on close.
		this.optDiag.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		this.optDiag.addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(final WindowEvent e) {
				disposeOptionDialog();
				// Without a table editor, the dialog closes without revalidating the layer or
				// refreshing attributes.
				if (LayerOptionDialog.this.layersTableEditor != null) {
					LayerOptionDialog.this.layersTableEditor.validate(originalLayer);
					LayerOptionDialog.this.layersTableEditor.refreshAttributes();
				}
			}
		});
		// Options are reloaded before tab errors are highlighted and buttons are updated, so both
		// reflect the loaded values.
		layerOptionForm.reloadOptions();
		UITools.highLightErrorOnTab(layerOptionForm);
		layerOptionForm.checkButtons();
		
		if (water_correction_index != -1)
			layerOptionForm.setSelectedIndex(water_correction_index);
		
		// The starting size of 770 by 630 is above both minimums, so the resize listener leaves it
		// unchanged.
		this.optDiag.setSize(770, 630);
		UITools.centerFrame(this.optDiag);

		this.optDiag.setVisible(true);
	}

	public void disposeOptionDialog() {
		// Does nothing if showOptionsDialog never created the dialog.
		if (optDiag != null) {
			optDiag.dispose();
		}
	}

}
