/*
 * After any attribute set on technical installations, requests a redisplay of the element and
 * notifies child handlers. Changing the applicability flag also re-evaluates the requirements of
 * the element's functional zone and sends a notification for the whole project.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.systems.tech.InstallationsTechnic;
import com.quasara.peb.model.exigences.ExigenceEngine;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.notification.RequestDisplayHandler;

public class InstallationsTechnicHook extends Hook<InstallationsTechnic> {

	@Override
	public void afterSet(InstallationsTechnic element, IElementAttributes key, Object newValue, Source source) {

		if (key == ElementAttributes.E_TECH_IS_APPLICABLE) {
			// The zone's requirements are refreshed before the project-wide notification is sent.
			ExigenceEngine.getInstance().updateExigence(element.getFunctionalZone());
			NotificationsFacade.getInstance().notify(EnergyStructureModel.getInstance().getProject());
		}

		RequestDisplayHandler.getInstance().requestDisplay(element);

		notifyChildHandler(element, key, newValue, source);
	}
}
