/*
 * Builds the Swing form for editing a linear constructive node segment. When
 * ConstructiveNodeServices.isConstructiveNodeAfterMC2021() is false, it shows the L attribute and
 * a table of at most four functional parts; rows are added only through a modal selection dialog.
 * It always shows the external-paroi flag and a check list of parois taken from the segment's
 * functional parts, and that list is hidden while the flag is true. After the editor is added to a
 * container, every attribute change on the segment re-runs the visibility update and rebuilds the
 * paroi list.
 */
package com.quasara.peb.ui.swing.elementattribute.editor.constructivenode;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.LinearConstructiveNodeSegment;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.ConstructiveNodeServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.data.table.TableCommand;
import com.quasara.peb.ui.swing.component.form.CheckedValues;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiCheckListAttribute;
import com.quasara.peb.ui.swing.component.form.GuiListAttribute;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.adapter.GuiCheckListAttributeTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.table.adapter.AbstractElementTableAdapter;
import com.quasara.peb.util.Messages;

import edu.emory.mathcs.backport.java.util.Arrays;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Listens to the segment's attribute changes so the paroi list tracks edits made elsewhere, not
 * only through this form.
 */
public class LinearConstructiveNodeSegmentAttributeEditor extends AttributeEditor<LinearConstructiveNodeSegment>
	implements AttributeChangeListener {

	/**
	 * Built only in the pre-MC2021 branch of initialize, so it stays null otherwise.
	 */
	private GuiListAttribute<LinearConstructiveNodeSegment, FunctionalPart> associatedFunctionalParts;
	private GuiAttribute externalParoiPresent;
	private GuiCheckListAttribute<LinearConstructiveNodeSegment, Paroi> associatedParois;
	/**
	 * Stays false when the pre-MC2021 branch is skipped; it only picks message keys for the table
	 * and the dialog.
	 */
	private boolean isPEN2017;

	public LinearConstructiveNodeSegmentAttributeEditor(LinearConstructiveNodeSegment segment,
		EditorContext... contexts) {
		super(segment, contexts);
		setNameVisible(true);
		// Runs after super has stored the segment and contexts, which initialize reads as entity
		// and context.
		initialize();
	}

	@Override
	protected void initialize() {
		// hors MC2021
		if (!ConstructiveNodeServices.isConstructiveNodeAfterMC2021()) {
			isPEN2017 = VersionDependantValues.getInstance().isPEN2017();
			addGuiAttribute(entity, ElementAttributes.L);

			List<TableCommand> cmds = new ArrayList<TableCommand>();
			// Inline addition is turned off below, so this command is the only way to add rows: it
			// opens the selection dialog.
			cmds.add(new TableCommand(PebAction.ActionAddTableRow) {

				@Override
				public void execute() {
					showEnergeticSectorSelectionForm();
				}
			});

			AbstractElementTableAdapter<FunctionalPart> abstractElementTableAdapter = 
							new AbstractElementTableAdapter<FunctionalPart>(true) {

				@Override
				public Object getColumnValue(AbstractElement entity, int index) {
					// Column 0 shows the part's visible envelope path, the same label the dialog
					// uses; other columns come from the default adapter.
					if (index == 0) {
						return AbstractElementUtil.getVisibleEnvelopePath((FunctionalPart) entity);
					} else {
						return super.getColumnValue(entity, index);
					}
				}
			};

			associatedFunctionalParts = guiListAttributeBuilder(entity, FunctionalPart.class)
				.adapter(abstractElementTableAdapter)
				.maxElement(4)
				.additionAllowed(false)
				.editorDisplayed(false)
				.simpleClickEdit(false)
				.embeddedCommands(cmds)
				.contexts(context)
				.rowSelectionAllowed(false)
				.build();

			if (!isPEN2017) {
				associatedFunctionalParts.setBorder(BorderFactory.createTitledBorder(
					Messages.getString("EnergeticSectors")));
			}
			else {
				associatedFunctionalParts.setBorder(BorderFactory.createTitledBorder(
					Messages.getString("EnergeticSectorOrFunctionalPart")));
			}

			addGui(associatedFunctionalParts, panelInsets);
		}

		// Toggling the flag in this form re-runs the visibility update at once, without waiting
		// for the change notification.
		externalParoiPresent = addGuiAttribute(entity, ElementAttributes.CN_EXTERNAL_PAROI_PRESENT);
		externalParoiPresent.addListener(new ValueChangeListener() {
			@Override
			public void somethingChange(GuiAttribute gui) {
				updateAttribVisibility();
			}
		});
                
		// Starts with the parois available at build time; updateAttribVisibility replaces the list
		// later.
		associatedParois = new GuiCheckListAttribute<LinearConstructiveNodeSegment, Paroi>(entity, Paroi.class,
			getAvailableParois(),
			new GuiCheckListAttributeTableAdapter<LinearConstructiveNodeSegment, Paroi>() {
				@Override
				public void preFilter(List<CheckedValues<Paroi>> entities) { /* Empty disable check control */ }
			}, context);
		addGui(associatedParois, panelInsets);
		// Called once after both components exist, so the initial visibility matches the stored
		// flag.
		updateAttribVisibility();

		labelizeAttribute();
		addFiller();
		commonValidation();
	}

	private void updateAttribVisibility() {
		// The flag must hold a non-null Boolean here, because the negation unboxes it.
		associatedParois.visible(!entity.getAttributeValue(ElementAttributes.CN_EXTERNAL_PAROI_PRESENT, Boolean.class));
		// Refreshed even while hidden, so the list is current when the flag is cleared again.
		associatedParois.updateList(getAvailableParois());
	}

	/**
	 * Collects every functional part under the segment's ProtectedVolume except those in a serre
	 * zone; with three parts, one of them a serre, it returns two.
	 */
	private FunctionalPart[] getAvailableFunctionalParts() {
		List<FunctionalPart> functionalParts = new ArrayList<FunctionalPart>();
		ProtectedVolume protectedVolume = entity.getOneContextHolder(ProtectedVolume.class);
		for (FunctionalPart functionalPart : AbstractElementUtil.getAllElement(protectedVolume, FunctionalPart.class)) {
			// les serres sont exclues
			if (!functionalPart.getFunctionalZone().isSerre()) {
				functionalParts.add(functionalPart);
			}
		}
		return functionalParts.toArray(new FunctionalPart[functionalParts.size()]);
	}

	/**
	 * Concatenates each functional part's parois in order; a paroi returned for two parts is added
	 * twice, since no duplicates are removed.
	 */
	private Paroi[] getAvailableParois() {
		List<Paroi> allParois = new ArrayList<Paroi>();
		for (FunctionalPart functionalPart : entity.getFunctionalParts()) {
			allParois.addAll(ConstructiveNodeServices.getListParois(functionalPart)
			);
		}
		return allParois.toArray(new Paroi[allParois.size()]);
	}

	@Override
	public void attributeChanged(Object object, Object attribute) {
		// Si la valeur d'un attribut a changé, ça impact la visibilité de l'autre
		updateAttribVisibility();
	}

	/**
	 * Registration happens here rather than in the constructor, so events start only once the
	 * editor is placed in a container.
	 */
	@Override
	public void addNotify() {
		// inscription à la réception des évènements
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, entity);

		super.addNotify();
	}

	private void showEnergeticSectorSelectionForm() {
		JDialog frame = new JDialog(GuiContext.instance().getMainFrame());
		// Modal, so setVisible below blocks until the OK button disposes the dialog.
		frame.setModal(true);
		EnergeticSectorSelectionForm selectionForm = new EnergeticSectorSelectionForm("EnergeticSectorSelectionForm", frame);
		if (!isPEN2017) { 
			frame.setTitle(Messages.getString("EnergeticSectorSelectionForm.Title"));
		} else {
			frame.setTitle(Messages.getString("EnergeticSectorOrFunctionalPartSelectionForm.Title"));
		}

		frame.setContentPane(selectionForm);
		frame.setSize(400, 300);
		// Zero is WindowConstants.DO_NOTHING_ON_CLOSE, so the window's close button does nothing
		// and OK is the only way out.
		final int DEFAULT_CLOSE_OPERATION_NONE = 0;
		// Centering comes after setSize so that the 400 by 300 size is used for placement.
		UITools.centerFrame(frame);
		frame.setDefaultCloseOperation(DEFAULT_CLOSE_OPERATION_NONE);
		frame.setVisible(true);
	}

	/**
	 * Uses the outer editor's entity, context, isPEN2017 and table directly.
	 */
	private class EnergeticSectorSelectionForm extends BasicForm {

		private final JDialog frame;

		public EnergeticSectorSelectionForm(String name, JDialog frame) {
			super(name);
			this.frame = frame;
			initialize();
		}

		private void initialize() {
			// Offers only parts not already linked to the segment; removeAll compares by equals.
			List<FunctionalPart> allFunctionalPartsInBuilding = Arrays.asList(getAvailableFunctionalParts());
			List<FunctionalPart> functionalParts = new ArrayList<FunctionalPart>(allFunctionalPartsInBuilding);
			functionalParts.removeAll(entity.getFunctionalParts());

			GuiCheckListAttribute<LinearConstructiveNodeSegment, FunctionalPart> functionalPartCheckList
				= new GuiCheckListAttribute<LinearConstructiveNodeSegment, FunctionalPart>(entity, null,
				FunctionalPart.class, functionalParts.toArray(new FunctionalPart[0]), null, 180, context) {

				@Override
				public String getItemLabel(FunctionalPart functionalPart) {
					return AbstractElementUtil.getVisibleEnvelopePath(functionalPart);
				}
			};
			if (!isPEN2017) {
				functionalPartCheckList.setLabel(Messages.getString("EnergeticSectors"));
			} else {
				functionalPartCheckList.setLabel(Messages.getString("EnergeticSectorOrFunctionalPart"));
			}
			addGui(functionalPartCheckList);

			JPanel cmdPanel = new JPanel(new GridBagLayout());
			JButton okButton = new JButton(Messages.getString("ok"));

			// Makes Enter press OK.
			frame.getRootPane().setDefaultButton(okButton);
			okButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Refreshes the outer table so that it reflects the segment after the dialog,
					// then dispose ends the modal wait in showEnergeticSectorSelectionForm.
					associatedFunctionalParts.getTable().updateList();
					frame.dispose();
				}
			});
			cmdPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, cmdInsets, 0, 0));
			addGui(cmdPanel);
			addFiller();
		}
	}
}
