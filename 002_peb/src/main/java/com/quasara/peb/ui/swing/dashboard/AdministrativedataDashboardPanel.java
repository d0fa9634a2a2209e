/*
 * Dashboard panel for administrative data. It hands ErrorType.ADMINISTRATIVE to DataDashboardPanel
 * and overrides link creation, so clicking an error row opens the element through
 * JumpToUtil.displayAdminTab.
 */
package com.quasara.peb.ui.swing.dashboard;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.ui.swing.component.label.JLinkLabel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AdministrativedataDashboardPanel extends DataDashboardPanel  {
	/** The logger for this class */
	private static final Logger log = LogManager.getLogger(AdministrativedataDashboardPanel.class);

	/**
	 * Constructor
	 */
	public AdministrativedataDashboardPanel(final DashboardModel model, final DashboardController controller, final Project project) {
		super(model, controller, project, ErrorType.ADMINISTRATIVE);
		log.debug("Display Dashboard Data Panel");
	}

	@Override
	protected JLinkLabel getLinkLabel(final AbstractElement displayableElement, final String errorMsg) {
		return new JLinkLabel(errorMsg, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(displayableElement != null) {
					JumpToUtil.displayAdminTab(displayableElement);
				}
			}
		});
	}
}
