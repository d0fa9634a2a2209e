/*
 * Hosts one version-specific cold production system editor and swaps it when the calculation
 * version changes. updateEditor asks VersionInvoker to call the SHOW_HIDE method tagged for the
 * current version, initV1, initV2 or initV3, using the library's version finder when a library
 * definition is being edited. Each of these goes through _initVersion, which tears down the
 * previous inner editor before building and adding the new one. LibraryVersionFinder notifications
 * re-run updateEditor, and clearReferences, detachChildren and setClosing are passed on to the
 * inner editor.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.notification.ModelObserver;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.Discriminator;
import com.quasara.peb.model.versionning.LibraryVersionFinder;
import com.quasara.peb.model.versionning.VersionInvoker;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

public class ColdProductionSystemEditor extends AttributeEditor<ColdProductionSystem> implements ModelObserver<LibraryVersionFinder> {


	private AttributeEditor currentEditor;
	/**
	 * Zero means no inner editor has been built yet, so the first call with version 1, 2 or 3
	 * always builds one.
	 */
	private int currentVersion = 0;

	public ColdProductionSystemEditor(final ColdProductionSystem system, final EditorContext... ed) {
		super(system, ed);
		setNameVisible(false);
		initialize();
	}

	public void initialize() {
		// The version finder GUI is added only for library definitions, before updateEditor, which
		// in that case gets the version through getLibraryVersionFinder.
		if(context.isLibraryDefinition()) {
			addLibraryVersionFinderGui();
		}
		updateEditor();
		labelizeAttribute();
		addFiller();
	}

	public void updateEditor() {
		if(context.isLibraryDefinition()) {
			VersionInvoker.getInstance(getLibraryVersionFinder()).invokeVersionedMethod(this, Discriminator.SHOW_HIDE);
		}else {
			VersionInvoker.getInstance().invokeVersionedMethod(this, Discriminator.SHOW_HIDE);
		}
	}	

	public void _initVersion(int version) {
		// A call for the version already shown does nothing, so repeated notifications do not
		// rebuild the inner editor.
		if(currentVersion == version) {
			return;
		}
		// The outgoing editor is marked closing and its references and children are released
		// before it is replaced.
		if(currentEditor != null) {
			currentEditor.setClosing();
			currentEditor._clearReferences();
			currentEditor._detachChildren();
		}
		if(version == 1) {
			currentEditor = new ColdProductionSystemEditorV1(entity, context);
		}else if(version == 2) {
			currentEditor = new ColdProductionSystemEditorV2(entity, context);
		}else if(version == 3) {
			currentEditor = new ColdProductionSystemEditorV3(entity, context);
		}
		addGui(currentEditor);
		currentVersion = version;
		currentEditor.visible(true);
	}

	@CalculationVersion(version=CalculationsVersion.V1, discriminator=Discriminator.SHOW_HIDE)
	public void initV1() {
		_initVersion(1);
	}

	@CalculationVersion(version=CalculationsVersion.V2, discriminator=Discriminator.SHOW_HIDE)
	public void initV2() {
		_initVersion(2);
	}

	@CalculationVersion(version=CalculationsVersion.V3, discriminator=Discriminator.SHOW_HIDE)
	public void initV3() {
		_initVersion(3);
	}


	@Override
	public void updateObject(LibraryVersionFinder subject) {
		updateEditor();
		addFiller();
	}

	public void addNotify() {
		NotificationsFacade.getInstance().addObserver(this, LibraryVersionFinder.class);
		super.addNotify();
	}

	@Override
	public void clearReferences() {
		if(currentEditor != null) {
			currentEditor.clearReferences();
		}
		super.clearReferences();
	}

	@Override
	public void detachChildren() {
		if(currentEditor != null) {
			currentEditor.detachChildren();
		}
		super.detachChildren();
	}

	/**
	 * Marks the inner editor closing first, then sets this editor's own closing flag and status
	 * directly instead of calling super.
	 */
	@Override
	public void setClosing() {
		if(currentEditor != null) {
			currentEditor.setClosing();
		}
		closing = true;
		status = "CLOSING";
	}

}
