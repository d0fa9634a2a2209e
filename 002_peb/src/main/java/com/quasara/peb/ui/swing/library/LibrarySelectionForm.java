/*
 * Opens modal dialogs that let the user pick one element from a library, and returns the pick.
 * Each LibrarySelectionForm wraps a LibraryController built for a class and an optional
 * EntityFilter. The static methods place one or two such forms in tabs, one for the project
 * library and one for the global library. DatabaseServices' library context is switched before
 * each controller is created and again when the user changes tab. After the modal dialog closes,
 * the result is read from GuiContext's selected library element, which is set to null before
 * showing so that a value from an earlier dialog isn't returned. Overloads that take an
 * EditorContext set GuiContext's pre-filter context for the call and reset it to null afterwards.
 */
package com.quasara.peb.ui.swing.library;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.data.table.filter.EntityFilter;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.util.Messages;

import java.awt.Insets;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class LibrarySelectionForm extends BasicForm {

	private LibraryController libController;

	public LibrarySelectionForm(JDialog frame, Class clazz) {
		this(frame, clazz, null);
	}
	public LibrarySelectionForm(JDialog frame, Class clazz, EntityFilter entityFilter) {
		super("LibrarySelectionForm");
		libController = new LibraryController(clazz, entityFilter);
		// The controller's UI fills the form with no insets, stretching in both directions.
		addGui((JPanel) libController.getUI(), new Insets(0, 0, 0, 0), CENTER, BOTH, 1.0);
	}

	/**
	 * Global-only variant: the context is switched to global, one tab is built, and displayResult
	 * is called directly because no tab-change listener exists here.
	 */
	public static <T> T showSelectionFormOnlyGlobal(Class<T> clazz) {
		JDialog frame = new JDialog(GuiContext.instance().getMainFrame());
		frame.setTitle(Messages.getString("DbToolbar.Import") + " : " + Messages.getString(clazz.getSimpleName()));  //$NON-NLS-1$  //$NON-NLS-2$
		DatabaseServices.getInstance().switchLibraryContext(false);
		LibrarySelectionForm formGlobalcontext = new LibrarySelectionForm(frame, clazz);

		GTabbedPane twoContextsTab = new GTabbedPane();

		twoContextsTab.addTab(PebAction.ActionToggleLibraryPerspective.getText(), formGlobalcontext);

		formGlobalcontext.libController.displayResult();
		GuiContext.instance().setLibrarySelectedElement(null);
		frame.setContentPane(twoContextsTab);
		frame.setSize(850, 500);
		frame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		UITools.centerFrame(frame);
		frame.setModal(true);
		// setVisible(true) on a modal dialog blocks until it closes, so the next line reads the
		// selection made in the dialog.
		frame.setVisible(true);

		return ((T) GuiContext.instance().getLibrarySelectedElement());
	}

	public static <T> T showSelectionForm(Class<T> clazz, EditorContext context, EntityFilter<T> entityFilter) {
		// The pre-filter context is set just for the duration of the dialog and reset to null once
		// it returns.
		GuiContext.instance().setLibraryPreFilterContext(context);
		T t =  showSelectionForm(clazz, entityFilter);
		GuiContext.instance().setLibraryPreFilterContext(null);
		return t;
	}

	public static <T> T showSelectionForm(Class<T> clazz, EditorContext context) {
		return showSelectionForm(clazz, context, false);
	}

	public static <T> T showSelectionForm(Class<T> clazz, EditorContext context, boolean isProjectLibraryOnly) {
		GuiContext.instance().setLibraryPreFilterContext(context);
		T t =  showSelectionForm(clazz, isProjectLibraryOnly);
		GuiContext.instance().setLibraryPreFilterContext(null);
		return t;
	}

	public static <T> T showSelectionForm(Class<T> clazz) {
		return (T) showSelectionForm(clazz, (EntityFilter)null);
	}

	public static <T> T showSelectionForm(Class<T> clazz, boolean isProjectLibraryOnly) {
		return (T) showSelectionForm(clazz, (EntityFilter)null, isProjectLibraryOnly);
	}

	public static <T> T showSelectionForm(Class<T> clazz, EntityFilter<T> entityFilter) {
		return showSelectionForm(clazz,entityFilter,false);
	}

	public static <T> T showSelectionForm(Class<T> clazz, EntityFilter<T> entityFilter, boolean isProjectLibraryOnly) {
		JDialog frame = new JDialog(GuiContext.instance().getMainFrame());
		frame.setTitle(Messages.getString("DbToolbar.Import") + " : " + Messages.getString(clazz.getSimpleName()));  //$NON-NLS-1$  //$NON-NLS-2$

		// Each controller is created while its matching library context is active, global first
		// and project second; the context is left on project, matching tab 0, which is shown
		// first.
		DatabaseServices.getInstance().switchLibraryContext(false);
		LibrarySelectionForm formGlobalcontext = new LibrarySelectionForm(frame, clazz, entityFilter);
		DatabaseServices.getInstance().switchLibraryContext(true);
		LibrarySelectionForm formProjectContext = new LibrarySelectionForm(frame, clazz, entityFilter);
		DatabaseServices.getInstance().switchLibraryContext(true);

		GTabbedPane twoContextsTab = new GTabbedPane();

		twoContextsTab.addTab(PebAction.ActionToggleProjectLibraryPerspective.getText(), formProjectContext);

		if(!isProjectLibraryOnly) {
			twoContextsTab.addTab(PebAction.ActionToggleLibraryPerspective.getText(), formGlobalcontext);
		}

		// Tab 0 is always the project library; any other index can only be the global tab, which
		// exists only when isProjectLibraryOnly is false.
		twoContextsTab.addChangeListener(e -> {
			int index = twoContextsTab.getSelectedIndex();
			if(index == 0) {
				DatabaseServices.getInstance().switchLibraryContext(true);
				formProjectContext.libController.displayResult();
			} else if(!isProjectLibraryOnly) {
				DatabaseServices.getInstance().switchLibraryContext(false);
				formGlobalcontext.libController.displayResult();
			}
		});

		GuiContext.instance().setLibrarySelectedElement(null);
		frame.setContentPane(twoContextsTab);
		frame.setSize(850, 500);
		frame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		UITools.centerFrame(frame);
		frame.setModal(true);
		frame.setVisible(true);

		return ((T) GuiContext.instance().getLibrarySelectedElement());
	}
	
	public static<T> T showSelectionFormOnlyGlobal(Class<T> clazz, EditorContext context) {
		GuiContext.instance().setLibraryPreFilterContext(context);
		T t = showSelectionFormOnlyGlobal(clazz);
		GuiContext.instance().setLibraryPreFilterContext(null);
		return t;
	}
	
	/**
	 * Same as showSelectionFormOnlyGlobal with a context, but typed to return a Material.
	 */
	public static<T extends Material> Material showSelectionFormMaterialOnlyGlobal(Class<T> clazz, EditorContext context) {
		GuiContext.instance().setLibraryPreFilterContext(context);
		T t = showSelectionFormOnlyGlobal(clazz);
		GuiContext.instance().setLibraryPreFilterContext(null);
		return t;
	}

	public static<T extends Material> Material showSelectionFormMaterial(Class<T> clazz, EditorContext context) {
		GuiContext.instance().setLibraryPreFilterContext(context);
		T t = showSelectionForm(clazz);
		GuiContext.instance().setLibraryPreFilterContext(null);
		return t;
	}

	public static<T extends Participant> Participant showSelectionFormParticipant(Class<T> clazz, EditorContext context) {
		GuiContext.instance().setLibraryPreFilterContext(context);
		T t = showSelectionForm(clazz);
		GuiContext.instance().setLibraryPreFilterContext(null);
		return t;
	}
}
