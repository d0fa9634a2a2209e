/*
 * Builds the project attribute editor on a Brussels project created through the program's manager.
 * It types a date into the text editor of the JXDatePicker inside the editor's
 * prjInfoSingleDateRBC panel. It then fires the field's focus-lost listeners by hand and checks
 * the regulation period the editor derives from the typed text.
 */
package com.quasara.peb.ui.swing.popup;

import com.quasara.peb.ProgramStart;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.project.PebProjectHolder;
import com.quasara.peb.model.project.PebProjectHolderManager;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.nio.file.Path;

import javax.swing.JFormattedTextField;

import org.jdesktop.swingx.JXDatePicker;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The project part of the New-project dialog (PopUpProjectAttributeEditor) with the program started. */
class NewProjectDialogTest {

	@TempDir
	static Path dir;

	@BeforeAll
	static void startProgram() throws Exception {
		ProgramStart.startProgram();
	}

	/** A Brussels permit date typed into the empty date field (not picked from the calendar) sets the regulation period. */
	@Test
	void typedPermitDateSetsThePeriod() throws Exception {
		PebProjectHolderManager manager = PebProjectHolderManager.getInstance();
		PebProjectHolder holder = manager.create(dir.resolve("typed.peb").toFile());
		Project project = EnergyStructureModel.getInstance().getProject();
		// An empty Source array sets the region with no sources attached.
		project.getPlot().setAttribute(ElementAttributes.REGION, ElementAttributes.BRUXELLES, new Source[0]);
		PopUpProjectAttributeEditor editor = new PopUpProjectAttributeEditor(project);

		JFormattedTextField field = null;
		// The panel is read directly, as the test shares the editor's package. The last
		// JXDatePicker among its direct children supplies the text field.
		for (Component c : editor.prjInfoSingleDateRBC.getComponents()) {
			if (c instanceof JXDatePicker picker) {
				field = picker.getEditor();
			}
		}
		// setText alone does not commit a JFormattedTextField's value. The focus-lost listeners
		// are called directly, so the commit and the editor's own handling run without the field
		// ever getting real focus.
		field.setText("15/03/2022");
		for (FocusListener l : field.getFocusListeners()) {
			l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
		}

		// The value stored under the request-date key is compared with a period constant, not with
		// a date.
		assertEquals(ElementAttributes.RBC_REGULATION_PERIODE_11,
				project.getProjectInformation().getAttributeValue(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RBC));
		manager.close(holder);
	}

}
