/*
 * Edits a lighting controller: its commutation type, whether the biggest controlled area is known,
 * and that area. When VersionDependantValues.isTextPERPEN2018 holds, it also offers a button that
 * opens a dialog for linking lights. updateDisplay holds the visibility rules for the two area
 * fields; it runs at the end of initialization, after every key typed in a field, and after each
 * change of the enabled state. Light selection draws its candidates from the first space of the
 * controller and writes the chosen lights back through a transaction.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Controller;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.libraries.systems.Light;
import com.quasara.peb.model.services.AttributeAndFieldActions;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.builder.GuiDoubleElementAttributeBuilder;
import com.quasara.peb.ui.swing.component.pane.ListInputPane;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;

/**
 * Handles the main attribute editor of a {@link Controller}.
 * 
 */
public class ControllerAttributeEditor extends AttributeEditor<Controller> {
	private GuiAttribute<?> biggestAreaControlled;
	private GuiAttribute<?> biggestAreaControlledIsKnown;

	public ControllerAttributeEditor(Controller controller, EditorContext... contexts) {
		super(controller, contexts);
		this.initialize();
	}

	@Override
	protected void initialize() {
		this.addGuiAttribute(this.entity, ElementAttributes.CONTROLLER_COMMUTATION_TYPE, this.noUndo);
		this.biggestAreaControlledIsKnown = this.addGuiAttribute(this.entity,
				ElementAttributes.CONTROLLER_SENSOR_BIGGEST_AREA_CONTROLED_IS_KNOWN, this.noUndo);
		// Built with the double builder instead of addGuiAttribute so the fraction limits can be
		// set, and therefore added explicitly.
		this.biggestAreaControlled = GuiDoubleElementAttributeBuilder.elementAttributeBuilder(this.entity,
				ElementAttributes.CONTROLLER_SENSOR_BIGGEST_AREA_CONTROLED, this.noUndo).minFraction(-1)
						.maxFraction(4).build();
		this.addGui(this.biggestAreaControlled);

		if (VersionDependantValues.getInstance().isTextPERPEN2018()) {
			JButton linkSegment = new JButton(Messages.getString("connect.to.Light"));
			linkSegment.setIcon(ImgRes.getIcon(PEBIcon.ADD));
			linkSegment.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					ControllerAttributeEditor.this.showLightSelector();
				}
			});
			this.addGui(linkSegment);
		}

		this.updateDisplay();

		this.labelizeAttribute();
		this.addFiller();
	}

	/**
	 * Updates the visibility of the biggest controlled area fields according to
	 * the version and the commutation type.
	 */
	private void updateDisplay() {
		// Both fields start hidden and stay hidden under PEN2017, with no commutation type, or
		// with a type outside the five listed below.
		this.biggestAreaControlledIsKnown.visible(false);
		this.biggestAreaControlled.visible(false);
		if (!VersionDependantValues.getInstance().isPEN2017()
				&& this.entity.isValuePresent(ElementAttributes.CONTROLLER_COMMUTATION_TYPE)) {
			switch (this.entity.getAttributeValue(ElementAttributes.CONTROLLER_COMMUTATION_TYPE,
					ElementAttributes.class)) {
			case CONTROLLER_COMMUTATION_TYPE_MANUAL:
			case CONTROLLER_COMMUTATION_TYPE_AUTO_ON_AUTO_OFF:
			case CONTROLLER_COMMUTATION_TYPE_AUTO_ON_AUTO_OFF_WITH_DIMMING:
			case CONTROLLER_COMMUTATION_TYPE_MANUAL_ON_AUTO_OFF:
			case CONTROLLER_COMMUTATION_TYPE_MANUAL_ON_AUTO_OFF_WITH_DIMMING:
				this.biggestAreaControlledIsKnown.visible(true);
				// Example: manual commutation with the known flag true shows both fields, while a
				// false or unset flag shows only the flag. The isValuePresent check keeps a
				// missing flag from being unboxed.
				if (this.entity.isValuePresent(ElementAttributes.CONTROLLER_SENSOR_BIGGEST_AREA_CONTROLED_IS_KNOWN)
						&& this.entity.getAttributeValue(ElementAttributes.CONTROLLER_SENSOR_BIGGEST_AREA_CONTROLED_IS_KNOWN,
							Boolean.class))
					this.biggestAreaControlled.visible(true);
				else
					this.biggestAreaControlled.visible(false);
				break;
			default:
				break;
			}
		}

	}

	private void showLightSelector() {
		// Candidates come from the lighting of the first space that getSpaces yields; the
		// controller's current lights are passed as the preselection.
		Space space = this.entity.getSpaces().iterator().next();
		Set<Light> possibleLights = space.getSpaceLighting().getLights();
		ListInputPane<Light> inputPane = new ListInputPane<>(GuiContext.instance().getMainFrame(),
				Messages.getString("LightSelection"), Messages.getString("AddLightsToController"), possibleLights,
				Messages.getString("SelectedLights"), Messages.getString("PossibleLights"), null, this.entity.getLights());
		inputPane.setVisible(true);
		// The selection is read as soon as setVisible returns; null leaves the controller's lights
		// untouched, otherwise the "Lights" field is set inside a transaction.
		List<Light> selLights = inputPane.getSelectedObjects();
		if (selLights != null) {

			AttributeAndFieldActions.setFieldWithTransaction(this.entity, "Lights", selLights, this.entity);
		}
	}

	@Override
	protected void generalKeyType(GuiAttribute gui) {
		// Visibility is recomputed after the base handling of each typed key, so the area fields
		// follow edits of the commutation type or the known flag.
		super.generalKeyType(gui);
		this.updateDisplay();
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Once the base class has changed the enabled state, the visibility rules are applied
		// again.
		super.setEnabled(enabled);
		this.updateDisplay();
	}

}
