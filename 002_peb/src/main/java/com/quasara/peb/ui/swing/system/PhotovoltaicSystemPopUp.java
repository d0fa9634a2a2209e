/*
 * Attaches a warning popup to the "connected to common counter" field of a photovoltaic system.
 * The condition is checked against each new value the field receives.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.overlay.PopupOption;
import com.quasara.peb.util.Messages;

public class PhotovoltaicSystemPopUp {

	public static void addPvConnectedPopPup(GuiAttribute pvConnectedGuiAttribute, final PhotovoltaicSystem photovoltaicSystem) {
		pvConnectedGuiAttribute.setPopupOption(new PopupOption(Messages.getString("warning.erase.pv.connection.message"),
				Messages.getString("warning.erase.pv.connection.title"), PopupOption.PopupIconType.WARNING) {
			@Override
			public boolean shouldShowPopup(Object newValue) {
				ProjectConnectionsService projectConnectionsService = new ProjectConnectionsService(photovoltaicSystem);
				// The popup shows only for false with more than one outgoing functional zone. For
				// example, false with two zones warns; true, null, or one zone does not.
				return newValue != null && !(Boolean) newValue
						&& projectConnectionsService.getAllConnectedElementsOut(FunctionalZone.class).size() > 1;
			}
		});
	}
}
