/*
 * Drives the formula debug view and the element result view. The first test starts the whole
 * program and loads a copy of the example house from a temporary directory. It selects "Wall 1"
 * with the global formula-debug flag set and runs the results. Then, on the event dispatch thread,
 * it signals that the calculation ended, frees the GUI forms and reads the center table. The
 * second test gives a result view, built without arguments, one error.
 */
package com.quasara.peb.ui.swing.formula;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quasara.peb.ProgramStart;
import com.quasara.peb.logic.calculation.result.services.ResultServices;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.notification.CalculEventListener;
import com.quasara.peb.model.project.PebProjectHolder;
import com.quasara.peb.model.project.PebProjectHolderManager;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.Guis;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.result.AbstractElementResultView;
import com.quasara.peb.util.GlobalValues;

import java.awt.BorderLayout;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Help > Debug calculation on the Wallonia house. The dialog opens on the selected wall while
 * the debug calculation still runs; when it ends, the formula table shows that calculation's values,
 * and it keeps its table when the next selection frees the attribute editor's forms.
 */
class FormulaResultsViewTest {

	/**
	 * The temporary directory is shared by the class; the example is copied into it so the project
	 * opened and closed here is not the one in examples.
	 */
	@TempDir
	static Path dir;

	@Test
	void tableShowsTheValuesOfTheDebugCalculationThatEnded() throws Exception {
		ProgramStart.startProgram();
		Path copy = Files.copy(Paths.get("examples/Example_Wallonia_house.peb"), dir.resolve("house.peb"));
		PebProjectHolderManager manager = PebProjectHolderManager.getInstance();
		// The copy goes through open, then validate, then load, and the holder is kept so it can
		// be closed at the end.
		PebProjectHolder holder = manager.load(manager.validate(manager.open(copy.toFile())));
		Paroi wall = AbstractElementUtil.getAllElement(EnergyStructureModel.getInstance().getProject(), Paroi.class).stream()
				.filter(p -> "Wall 1".equals(p.getName())).findFirst().orElseThrow();
		FormulaResultsController controller = GuiContext.instance().getAllResultsController();
		FormulaResultsView view = (FormulaResultsView) controller.getUI();
		GlobalValues.isAllFormulaDebug = true;
		// The wall is shown in the view on the event dispatch thread before the results are
		// computed.
		SwingUtilities.invokeAndWait(() -> view.updateTable(wall));
		ResultServices.getInstance().updateResults();
		Set<String> results = new TreeSet<>();
		SwingUtilities.invokeAndWait(() -> {
			controller.notifyEvent(CalculEventListener.CALCUL_ENDED);
			// The table is taken before Guis.free so the test can check that freeing the forms
			// leaves it inside the view.
			JTable table = ((GuiTableView<?>) ((BorderLayout) view.getLayout()).getLayoutComponent(BorderLayout.CENTER)).getTable();
			Guis.free();
			assertTrue(SwingUtilities.isDescendingFrom(table, view));
			for (int row = 0; row < table.getRowCount(); row++) {
				// Each row becomes the text of column 1, column 0 and column 5, for example "Wall
				// 1 <html>Ui</html> 0.2".
				results.add(table.getValueAt(row, 1) + " " + table.getValueAt(row, 0) + " " + table.getValueAt(row, 5));
			}
		});
		// The controller is disabled and the project closed before the assertion.
		controller.disable();
		manager.close(holder);
		assertEquals(Set.of("Wall 1 <html>Ui</html> 0.2", "Wall 1 <html>b</html> 1.0"), results);
	}

	@Test
	void resultViewListsTheErrorsOfTheCalculationThatEnded() {
		AbstractElementResultView view = new AbstractElementResultView(null, null, null);
		view.notifyResultEnded(List.of(new IllegalStateException("no climate data")));
		// After one reported error the view holds two components.
		assertEquals(2, view.getComponentCount());
	}
}
