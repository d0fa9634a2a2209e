/*
 * Builds a form that edits an entity's reference name and description in each of the languages fr,
 * nl and de, showing one language at a time. The constructor runs init, which binds one text field
 * per language to the name properties and one multi-line field per language to the description
 * properties, and stacks them in two panels under a language selector. Picking a language calls
 * languageChanged, which shows only that language's pair and asks the shared GUI context to
 * refresh the library form. The starting language comes from the application property user.lang.
 */
package com.quasara.peb.ui.swing.library;

import com.quasara.peb.model.libraries.ITranslatedEntity;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.IconsMap;
import com.quasara.peb.ui.swing.common.LanguageChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.util.PropertiesHandler;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * LibraryElementHeaderView class contains all GUI elements to display and edit
 * Library Element info (Name/Description) in each supported language
 * 
 * GuiAttribute class manages bindings between java object and the GUI
 */

public class LibraryElementHeaderView<T extends ITranslatedEntity> extends BasicForm implements LanguageChangeListener {
	/**
	 * Order matters: it sets the row order of the fields and the choices offered by the selector,
	 * and langs[0] is the fallback starting language.
	 */
	static String[] langs = { "fr", "nl", "de" };

	/**
	 * Both maps are keyed by the codes in langs and filled by init; languageChanged looks up every
	 * code, so it relies on init having run.
	 */
	private Map<String, GuiAttribute> names = new HashMap<String, GuiAttribute>();
	private Map<String, GuiAttribute> descs = new HashMap<String, GuiAttribute>();

	private T entity;

	private boolean noUndo;

	private LangSelectorView selectorView;
	private Insets insets;
	private boolean isEditable;

	public LibraryElementHeaderView(T entity, boolean noUndo) {
		this(entity, noUndo, null);
	}

	public LibraryElementHeaderView(T entity, boolean noUndo, Insets insets) {
		this(entity, noUndo, insets, true);
	}

	public LibraryElementHeaderView(T entity, boolean noUndo, Insets insets, boolean isEditable) {
		super("LibraryElementHeader-" + entity);
		this.noUndo = noUndo;
		this.entity = entity;
		// A null insets argument falls back to 2 px top and bottom and 4 px left, applied to every
		// field row.
		this.insets = insets != null ? insets : new Insets(2, 4, 2, 0);
		this.isEditable = isEditable;
		init();
	}

	void init() {
		short pos = 0;

		JPanel pnlLangs = new BasicForm("langs");

		// First all names
		for (String lang : LibraryElementHeaderView.langs) {
			// The property name is built from the code, so fr binds referenceName_fr; the
			// attribute's unit and validation parts are hidden.
			GuiAttribute gui = GuiAttributeFactory.createTextAttribute(this.entity, "referenceName_" + lang, this.noUndo);
			gui.setUnitVisible(false);
			gui.setValidationVisible(false);
			gui.setEditable(this.isEditable);
			this.names.put(lang, gui);

			pnlLangs.add(
					gui,
					new GridBagConstraints(0, pos, 1, 1, 1.0d, 0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, this.insets, 0, 0));
			pos++;
		}

		// Then descriptions
		pos = 0;
		JPanel pnlDescs = new BasicForm("Descs");
		for (String lang : LibraryElementHeaderView.langs) {
			GuiAttribute field = GuiAttributeFactory.createGuiMultiLineTextAttribute(this.entity, "description_" + lang, this.noUndo);
			field.setEditable(this.isEditable);
			this.descs.put(lang, field);

			pnlDescs.add(field, new GridBagConstraints(0, pos, 1, 1, 1.0d, 0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, this.insets,
					0, 0));
			pos++;
		}

		// The selector gets this view as its listener, so choosing a language calls
		// languageChanged.
		this.selectorView = new LangSelectorView(LibraryElementHeaderView.langs, this);
		// Selector goes on row 0, names on row 1 and descriptions on row 2, all in column 0; the
		// icon, when present, sits in column 1 beside the names.
		addGui(this.selectorView, new GridBagConstraints(0, 0, 1, 1, 1.0d, 0d, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0,
				0, 4), 0, 0));
		addGui(pnlLangs, new GridBagConstraints(0, 1, 1, 1, 1.0d, 0d, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0,
				0), 0, 0));
		addGui(pnlDescs, new GridBagConstraints(0, 2, 1, 1, 1.0d, 0d, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0,
				0), 0, 0));

		// Add the icon (if any)
		ImageIcon icon = IconsMap.getLargeIcon(this.entity);
		if (icon != null) {
			addGui(new JLabel(icon), new GridBagConstraints(1, 1, 1, 1, 0d, 0d, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0,
					0, 20), 0, 0));
		}

		String userLang = PropertiesHandler.getApplicationProperties().getProperty("user.lang");
		// Check the default langage
		if (!Arrays.asList(langs).contains(userLang)) {
			// A missing property (null) and an unsupported code both fall back to langs[0].
			userLang = langs[0];
		}
		languageChanged(userLang);
		// languageChanged is called directly just above, so field visibility is set without
		// relying on the selector to fire it.
		this.selectorView.setSelectedLang(userLang);
	}

	@Override
	public void languageChanged(String lang) {
		for (String lg : langs) {
			// Exactly one name and description pair stays visible when lang is in langs; any other
			// value hides all six fields.
			boolean visible = lg.equals(lang);
			this.names.get(lg).visible(visible);
			this.descs.get(lg).visible(visible);
		}
		// Force panel refresh
		GuiContext.instance().refreshLibraryForm();

	}
}
