package com.quasara.peb.ui.swing.popup;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quasara.peb.PebApps;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.project.PebProjectHolder;
import com.quasara.peb.model.project.PebProjectHolderManager;
import com.quasara.peb.model.services.DbPropertiesService;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.util.PropertiesHandler;
import com.quasara.peb.util.version.ApplicationVersion;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Path;

import javax.swing.JFormattedTextField;

import org.hsqldb.server.Server;
import org.jdesktop.swingx.JXDatePicker;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J05: the project part of the New-project dialog (PopUpProjectAttributeEditor) with the program started. */
class NewProjectDialogTest {

	@TempDir
	static Path dir;

	@BeforeAll
	static void startProgram() throws Exception {
		int port = DbPropertiesService.getInstance().getPort();
		if (!listening(port)) {
			Server server = new Server();
			server.setSilent(true);
			server.setLogWriter(null);
			server.setNoSystemExit(true);
			server.setAddress("127.0.0.1");
			server.setPort(port);
			server.setDatabaseName(0, PropertiesHandler.getDatabaseProperties().getProperty("db.server.dbname")
					+ ApplicationVersion.getDBVersion().getStringVersion());
			server.setDatabasePath(0, "mem:peblib");
			server.start();
		}
		if (GuiContext.instance().getMainFrame() == null) {
			PebApps.main(new String[0]);
		}
	}

	/** A Brussels permit date typed into the empty date field (not picked from the calendar) sets the regulation period. */
	@Test
	void typedPermitDateSetsThePeriod() throws Exception {
		PebProjectHolderManager manager = PebProjectHolderManager.getInstance();
		PebProjectHolder holder = manager.create(dir.resolve("typed.peb").toFile());
		Project project = EnergyStructureModel.getInstance().getProject();
		project.getPlot().setAttribute(ElementAttributes.REGION, ElementAttributes.BRUXELLES, new Source[0]);
		PopUpProjectAttributeEditor editor = new PopUpProjectAttributeEditor(project);

		JFormattedTextField field = null;
		for (Component c : editor.prjInfoSingleDateRBC.getComponents()) {
			if (c instanceof JXDatePicker picker) {
				field = picker.getEditor();
			}
		}
		field.setText("15/03/2022");
		for (FocusListener l : field.getFocusListeners()) {
			l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
		}

		assertEquals(ElementAttributes.RBC_REGULATION_PERIODE_11,
				project.getProjectInformation().getAttributeValue(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RBC));
		manager.close(holder);
	}

	private static boolean listening(int port) {
		try (Socket socket = new Socket("127.0.0.1", port)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
