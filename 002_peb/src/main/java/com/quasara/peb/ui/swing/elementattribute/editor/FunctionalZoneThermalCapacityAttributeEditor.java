/*
 * Edits the thermal capacity settings of a functional zone, including construction type, Cm,
 * whether all energetic sectors share one construction type and, from MC2019 on, the simplified or
 * detailed calculation type. showHide decides which optional parts are visible and rebuilds the
 * per-sector table when needed. It runs once at initialization and again whenever the
 * same-construction-type flag or the calculation type changes. A per-sector table is shown only
 * for zones with more than one sector: with detailed calculation it is a Cm table, otherwise a
 * construction type table that appears when the flag is false.
 */
package com.quasara.peb.ui.swing.elementattribute.editor;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZoneThermalCapacity;
import com.quasara.peb.model.core.ThermalCapacity;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.label.InformationLabel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.adapter.EnergeticSectorThermalCapacityCmTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.EnergeticSectorThermalCapacityTableAdapter;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;

public class FunctionalZoneThermalCapacityAttributeEditor
		extends AttributeEditor<FunctionalZoneThermalCapacity> implements AttributeChangeListener {

	// components
	private final BasicForm energeticSectorsPanel = new BasicForm("list of energetic sector");

	// Attributes
	private GuiAttribute hasSameConstrTypeAttr;
	private IGuiChoiceAttribute calulationType;

	private GuiAttribute thermalCapacity;
	private GuiAttribute thermalCapacityCm;

	protected InformationLabel infoLabel;

	/**
	 * Validation runs after the form and its initial visibility are set up.
	 */
	public FunctionalZoneThermalCapacityAttributeEditor(FunctionalZoneThermalCapacity functionalZoneThermalCapacity, EditorContext... contexts) {
		super(functionalZoneThermalCapacity, contexts);
		initialize();
		commonValidation();
	}

	@Override
	protected void initialize() {

		setNameVisible(false);

		// Calculation type choice, only shown from MC2019 on
		calulationType = guiChoiceAttributeBuilder(entity, ElementAttributes.CALCULATION_TYPE).choiceLabelKey(object -> object instanceof ElementAttributes ? ((ElementAttributes) object).getName()+".THERMAL_CAPACITY":null).build();
		// Limits the choice to the two calculation types.
		calulationType.setPossibleValues(new IElementAttributes[]{ElementAttributes.SIMPLIFIED_CALCUL,ElementAttributes.DETAILED_CALCUL});
		addGui(calulationType);

		infoLabel = new InformationLabel("message.on.detail.cm");
		addGui(infoLabel);

		addGuiAttribute(ElementAttributes.THERMAL_CAPACITY_CONSTRUCTION_TYPE);

		addGuiAttribute(ElementAttributesExtend.FUNCTIONALZONE_Cm);

		addGuiAttribute(ElementAttributes.HAS_ALL_ENERGETIC_SECTOR_SAME_CONSTRUCTION_TYPE);

		addGui(energeticSectorsPanel);
		// Called after every optional component has been added, because it toggles their
		// visibility.
		showHide();

		labelizeAttribute(this);
		addFiller();
	}

	@SuppressWarnings("unchecked")
	private void createTable() {
		// Clearing first keeps repeated calls from stacking several tables.
		energeticSectorsPanel.removeAll();

		energeticSectorsPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("EnergeticSectors")));

		List<EnergeticSector> energeticSectors = entity.getFunctionalZone().getEnergeticSectors();

		GuiTableView table;
		// With detailed calculation the rows are each sector's thermal capacity, shown by the Cm
		// adapter. Otherwise the rows are the sectors themselves.
		if (VersionDependantValues.getInstance().isEqualOrAfterMC2019()
				&& entity.getAttributeValue(ElementAttributes.CALCULATION_TYPE) == ElementAttributes.DETAILED_CALCUL) {
			List<ThermalCapacity> thermalCapacities = new ArrayList<>();
			for (EnergeticSector energeticSector : entity.getFunctionalZone().getEnergeticSectors()) {
				// Requires each sector to have a functional part reference; a null reference
				// throws here.
				thermalCapacities.add(energeticSector.getFunctionalPartReference().getThermalCapacity());
			}
			table = createGuiTableView(new EnergeticSectorThermalCapacityCmTableAdapter(), thermalCapacities, false);
		} else {
			table = createGuiTableView(new EnergeticSectorThermalCapacityTableAdapter(), energeticSectors, false);
		}

		// The header is added as its own row above the table.
		energeticSectorsPanel.addGui(table.getTableHeader());
		energeticSectorsPanel.addGui(table, nullInsets, CENTER, BOTH, 1);

		table.showlist();
	}

	private void showHide() {
		// Hide the optional gui elements first
		calulationType.visible(false);
		energeticSectorsPanel.visible(false);
		infoLabel.setVisible(false);

		// Before MC2019, or from MC2019 on with simplified calculation, the per-sector table depends on the construction type
		if (!VersionDependantValues.getInstance().isEqualOrAfterMC2019()
				|| (VersionDependantValues.getInstance().isEqualOrAfterMC2019() && entity.getAttributeValue(ElementAttributes.CALCULATION_TYPE) == ElementAttributes.SIMPLIFIED_CALCUL)) {

			// A single sector never gets a table; the zone-level fields already cover it.
			if (entity.getEnergeticSectorsThermalCapacity().size() > 1) {
				Boolean hasSameConstrType = entity
						.getAttributeValue(
								ElementAttributes.HAS_ALL_ENERGETIC_SECTOR_SAME_CONSTRUCTION_TYPE,
								Boolean.class);
				// A null flag is treated like true, so the table stays hidden until the user
				// answers false.
				if (hasSameConstrType != null && !hasSameConstrType) {
					createTable();
					energeticSectorsPanel.visible(true);
				}
			}
		}
		// From MC2019 on, detailed calculation always shows the Cm table when there are several sectors
		if (VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
			calulationType.visible(true);
			if (entity.getAttributeValue(ElementAttributes.CALCULATION_TYPE) == ElementAttributes.DETAILED_CALCUL) {
				infoLabel.setVisible(true);
				if (entity.getEnergeticSectorsThermalCapacity().size() > 1) {
					createTable();
					energeticSectorsPanel.visible(true);
				}
			}
		}
		// Refreshes after the visibility changes so the shown fields reflect the current entity
		// values.
		refreshAttributes();

	}

	@Override
	public void attributeChanged(Object object, Object attribute) {
		showHide();
	}

	@Override
	public void addNotify() {
		// Only these two attributes affect which parts are visible, so they are the only ones
		// listened to.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this,
				ElementAttributes.HAS_ALL_ENERGETIC_SECTOR_SAME_CONSTRUCTION_TYPE);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this,
				ElementAttributes.CALCULATION_TYPE);
		super.addNotify();
	}

}
