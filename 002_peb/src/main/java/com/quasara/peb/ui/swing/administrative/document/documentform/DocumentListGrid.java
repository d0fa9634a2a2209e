package com.quasara.peb.ui.swing.administrative.document.documentform;

import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.document.DocumentElementsXmlModel;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.ui.swing.action.TableClickCommand;
import com.quasara.peb.ui.swing.administrative.document.DocumentAttributeEditor;
import com.quasara.peb.ui.swing.common.CommandExecutor;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.adapter.ITableAdapter;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Panel pour afficher la liste des documents d'un element abstract
 * 
 **/
public class DocumentListGrid extends BasicForm {
	/**
	 * Logger.
	 */
	private static final Logger log = LogManager.getLogger(DocumentListGrid.class);

	/**
	 * Liste des documents.
	 */
	protected List<DocumentElements> documentElements;

	/**
	 * Adapter associé à la liste des types de document.
	 */
	private ITableAdapter<DocumentElements> tableAdapter = null;

	/**
	 * Abstract element.
	 */
	private final AbstractElement abstractElement;

	/**
	 * Documents view panel.
	 * 
	 * @param documentElements
	 *            : List of {@link DocumentElements}
	 * @param abstractElement
	 *            : Abstract element
	 */
	public DocumentListGrid(final List<DocumentElements> documentElements,
			final AbstractElement abstractElement) {
		// The panel name passed to the parent stays "DocumentTypeListGrid", and the editor
		// sub-panel below reuses it as a prefix.
		super("DocumentTypeListGrid");
		this.documentElements = documentElements;
		this.abstractElement = abstractElement;
		initialize();

	}

	/**
	 * Initialisation du panel.
	 */
	private void initialize() {
		// Si la liste de documents n'est pas nulle
		if (documentElements != null) {
			//Initilisation de l'adapteur (if necessaire)
			if (tableAdapter == null) {
				// The adapter is built only once per grid and kept, so calling initialize again
				// reuses it.
				tableAdapter = GuiTableListFactory.<DocumentElements>getTableAdapter(
						DocumentElementsXmlModel.class, true);
			}
			// Instancier une GuiTableView
			final GuiTableView<DocumentElements> tableView = guiTableViewBuilder(tableAdapter, documentElements)
					.insideScrollPane(true)
					.preferredScrollpaneSize(100)
					.doubleClickCommand(getDoubleClickCommand())
					.build();
			// The table view must be added to the panel before showlist fills it.
			addGui(tableView, nullInsets, CENTER, BOTH, 1);
			tableView.showlist();
		}
		// The editor sub-panel and the filler are added even when the document list is null, so
		// the panel keeps its layout when it has no table.
		final BasicForm documentEditorPanel = new BasicForm("DocumentTypeListGrid.DocumentEditor");
		addGui(documentEditorPanel);
		addFiller();
	}

	/**
	 * Commande du double click sur la liste.
	 * 
	 * @return ClickCommand
	 */
	private ClickCommand getDoubleClickCommand() {
		return new TableClickCommand() {
			@Override
			public void execute(final Object selectedObject) {
				// A selected row that is null or empty does nothing. Any other object must be a
				// DocumentElements, or the cast throws.
				final CommandExecutor runnable = () -> {
					final DocumentElements documentTypeList = (DocumentElements) selectedObject;
					if (documentTypeList != null) {
						DocumentAttributeEditor.showDocumentAttributeEditor(documentTypeList, abstractElement);
					}
				};

				// The editor opens inside a wait screen, so the user sees progress while the
				// document attributes load.
				UITools.doActionWithWaitScreen("document.validation.get.title",
						"document.validation.get.msg", runnable, null, null, true);

			}
		};
	}

}
