/*
 * Shows a project's remote dossier reference as a read-only field whose wand button fetches it
 * through RestServices, keyed by the project ID. When the service answers with the not-found key,
 * the first document to send is validated. Validation errors are shown in a dialog with one
 * collapsible pane per validated object, and a clean result opens a modal form for creating a new
 * dossier. A found reference is written back to the entity in a transaction, and the editor
 * listens for changes of that same attribute to redraw itself.
 */
package com.quasara.peb.ui.swing.project.editor;

import com.quasara.peb.logic.administrative.document.validation.RW_Document_AbstractValidator;
import com.quasara.peb.logic.administrative.document.validation.RW_NewDossierCreationValidator;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.services.AbstractElementInfoCheckService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.NamedObject;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.services.AttributeAndFieldActions;
import com.quasara.peb.model.services.RW_2015_Services;
import com.quasara.peb.model.validation.framework.ExtendedBeanWrapperImpl;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.framework.IFieldError;
import com.quasara.peb.services.rest.RestServices;
import com.quasara.peb.ui.swing.administrative.document.AbstractDocumentAuthenticationForm;
import com.quasara.peb.ui.swing.administrative.document.DocumentRestCreateNewDossierForm;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.pane.GXTaskPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;
import com.quasara.peb.util.StringTools;
import com.quasara.peb.util.swing.SwingUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.springframework.beans.PropertyAccessorUtils;
import org.springframework.util.StringUtils;

public class RwProjectReferenceEditor extends AttributeEditor<ProjectInformation> implements AttributeChangeListener {
	public RwProjectReferenceEditor(ProjectInformation entity, EditorContext... contexts) {
		super(entity, contexts);
		setNameVisible(false);
		initialize();
	}

	@Override
	protected void initialize() {
		// The field cannot be typed into (see setEditable below); its value changes only through
		// the wand action, which calls restReferenceNumberPopup.
		GuiAttribute ref = GuiAttributeFactory.createGuiTextEditorAttribute(this.entity,
				ElementAttributes.PROJECTINFO_REFERENCE_PEB_RW, this.noUndo, this::restReferenceNumberPopup,
				PEBIcon.WAND.getId(), "projectID.remote.reference", "projectID.remote.reference");

		addGuiAttribute(ref);
		ref.setEditable(false);
		// Collects buildings that are new or whose RW construction type is the big-renovation
		// value; the comparison is by identity with that constant.
		ArrayList<Building> buildingsBNRI = new ArrayList<>();
		if (entity.getBuildings() != null) {
			for (Building building : entity.getBuildings()) {
				if (building.isNewBuilding()
						|| building.getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_RW) == ElementAttributes.BUILDING_RENOVATION_BIG_RW) {
					buildingsBNRI.add(building);
				}
			}
		}
		// With no such building, including when getBuildings() returns null, the reference field
		// is hidden, so the wand action cannot be reached.
		if (buildingsBNRI.size() < 1) {
			ref.visible(false);
		}
	}

	private void restReferenceNumberPopup() {
		// The REST call, the validation and any dialog all run inside the single lambda handed to
		// SwingUtil.runOnAwtThread.
		SwingUtil.runOnAwtThread(() -> {
			String ref = RestServices.getDossierReference(entity.getProject().getProjectID());
			// The service signals a missing dossier by returning this message key instead of a
			// reference; any other value, null included, takes the else branch and is stored as
			// the reference.
			if ("dossier.reference.notfound".equals(ref)) {
				// When isRWProjectHasBNorRI reports false, the method returns with no message and
				// the field keeps its value.
				if (!AbstractElementInfoCheckService.getInstance().isRWProjectHasBNorRI()) {
					return;
				}
				DocumentElements firstDocument = RW_2015_Services.getInstance().getFirstDocumentToSend();
				RW_Document_AbstractValidator validator = new RW_NewDossierCreationValidator();
				// Validation fills the validator's errors map, which is read right after; a null
				// or empty map means a new dossier may be created.
				validator.validate(firstDocument);
				Map<Object, List<IErrors>> errorsMap = validator.getErrorsMap();
				if (errorsMap != null && errorsMap.isEmpty() == false) {
					showErrorsPane(errorsMap);
				} else {
					String projectReference = entity.getProject().getProjectID();
					String postalCode = entity.getAddress().getPostalCode();
					JDialog frame = new JDialog(GuiContext.instance().getMainFrame());
					AbstractDocumentAuthenticationForm drcnd = new DocumentRestCreateNewDossierForm(
							"RestCreateNewDossierForm", frame, Messages.getString("RestService.newDossier"),
							projectReference,
							postalCode);
					// The dialog is modal, so setVisible blocks until it is disposed or hidden;
					// DO_NOTHING_ON_CLOSE makes the title-bar close button inert, so closing
					// happens only from code.
					frame.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
					frame.setModal(true);
					frame.setContentPane(drcnd);
					frame.setSize(475, 300);
					UITools.centerFrame(frame);
					frame.setVisible(true);
				}
			} else {
				// The found reference is stored through a transaction on the project information,
				// then refreshAttributes redraws the read-only field with it.
				AttributeAndFieldActions.setAttributeWithTransaction(entity,
						ElementAttributes.PROJECTINFO_REFERENCE_PEB_RW, ref, null);
				refreshAttributes();
			}
		});
	}

	/**
	 * Builds one collapsible pane per validated object and one red-bulleted line per field error,
	 * then shows them all in a single plain message dialog owned by this editor.
	 */
	private void showErrorsPane(Map<Object, List<IErrors>> errorsMap) {
		BasicForm panel = new BasicForm("");
		for (Map.Entry<Object, List<IErrors>> entry : errorsMap.entrySet()) {
			GXTaskPane pane = new GXTaskPane(entry.getKey().toString());
			BasicForm obj_pane = new BasicForm(entry.getKey().toString());
			int errorCount = 0;
			for (IErrors error : entry.getValue()) {
				// The pane title shows getErrorCount summed over all IErrors of this object, e.g.
				// lists reporting 2 and 3 give "(5)".
				errorCount += error.getErrorCount();
				for (Object e : error.getAllErrors()) {
					// Every entry from getAllErrors is cast to IFieldError, so a non-field error
					// here would throw ClassCastException.
					IFieldError fieldError = (IFieldError) e;
					String field = fieldError.getField();
					StringBuilder subObjectProperty = new StringBuilder();
					// For a nested or indexed path such as walls[0].name, each bean along the path
					// is listed first, by its display string or by its class's .defname message
					// when that string is empty, each followed by " - ".
					if (PropertyAccessorUtils.isNestedOrIndexedProperty(field)) {
						ExtendedBeanWrapperImpl wrapper = new ExtendedBeanWrapperImpl(entry.getKey());
						for (Object obj : wrapper.getNestedBeans(field)) {
							String str = obj.toString();
							if (!StringUtils.hasLength(str))
								str = Messages.getString(obj.getClass().getSimpleName() + ".defname");
							subObjectProperty.append(StringTools.getMinimalDisplayString(str)).append(" - ");
						}
						// Keeps only the part after the last nested separator, e.g. walls[0].name
						// becomes name, so the label lookup uses the plain attribute name.
						field = field.substring(PropertyAccessorUtils.getLastNestedPropertySeparatorIndex(field) + 1);
					}
					JLabel jLabel = new JLabel(
							"<html>" + subObjectProperty.toString() + Messages.getAttribLabel(field) + ": "
									+ fieldError.getDefaultMessage() + "</html>");
					jLabel.setIcon(ImgRes.getIcon(PEBIcon.BULLET_RED));
					obj_pane.addGui(jLabel);
				}
			}
			pane.setCollapsed(false);
			// Title is the message for the object's simple class name, then " - " and its name for
			// a NamedObject, then the error count, e.g. "Wall - North (2)".
			StringBuilder title = new StringBuilder(
					Messages.getString(entry.getKey().getClass().getSimpleName()));
			if (entry.getKey() instanceof NamedObject) {
				title.append(" - ").append(((NamedObject) entry.getKey()).getName());
			}
			title.append(" (").append(errorCount).append(")");
			pane.setTitle(title.toString());
			pane.add(obj_pane);
			panel.addGui(pane);
		}
		panel.setBorder(BorderFactory.createTitledBorder(Messages.getString("referenceDossier.Border.title")));
		panel.addFiller();
		JOptionPane.showMessageDialog(this, panel, Messages.getString("validation.error.referenceDossier.title"),
				JOptionPane.PLAIN_MESSAGE);
	}

	@Override
	public void addNotify() {
		// Registration is limited to this one attribute, so only changes of the dossier reference
		// reach attributeChanged.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this,
				ElementAttributes.PROJECTINFO_REFERENCE_PEB_RW);
		super.addNotify();
	}

	@Override
	public void attributeChanged(Object object, Object attribute) {
		// Any change of the watched reference simply redraws the editor from the entity.
		refreshAttributes();
	}

}
