/*
 * Edits an address through the iCar web service. Postal code and town are picked together from a
 * selection form, the street is autocompleted from names known for the postal code, and the house
 * number is chosen from numbers known for that street. Once town, postal code, street and a
 * well-formed number are set, a lookup fills the read-only iCar reference and a status label shows
 * whether one was found. Address change notifications drive the flow: a new locality clears
 * street, number and reference, a new street clears number and reference and reloads numbers, and
 * each change repeats the lookup. Every refresh recomputes which fields are enabled and calls the
 * optional onReferenceChanged callback.
 */
package com.quasara.peb.ui.swing.project.editor;

import com.quasara.peb.logic.external.service.icar.ICarException;
import com.quasara.peb.logic.external.service.icar.ICarWebserviceController;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.ref.administrative.CityPostalCode;
import com.quasara.peb.model.ref.administrative.PostalCodeRefFactory;
import com.quasara.peb.model.services.AdministrationServices;
import com.quasara.peb.ui.swing.administrative.PostalCodeSelectionForm;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.SwingGuiChoiceAttribute;
import com.quasara.peb.ui.swing.component.form.SwingGuiTextAutoComplete;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;
import com.quasara.peb.util.swing.SwingUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.util.Strings;

public class SearchIcarAttributeEditor extends AttributeEditor<Address> implements AttributeChangeListener {
	private ICarWebserviceController iCarWebserviceController;
	private GuiAttribute street;
	private SwingGuiChoiceAttribute number;
	/**
	 * Status label for the last reference lookup: a green bullet when found, a red bullet with a
	 * message when not found or on error.
	 */
	private JLabel jLabel;
	/**
	 * Holds at most one number, the address's own when non-blank and well formed; it seeds the
	 * dropdown before suggestions arrive.
	 */
	private List<String> defaultNumberList;
	/**
	 * Called at the end of every refreshEnable and may be null; the dialog passes its Save-button
	 * refresh here.
	 */
	private final Runnable onReferenceChanged;

	public SearchIcarAttributeEditor(final Address address, Runnable onReferenceChanged,
			final EditorContext... contexts) {
		super(address, contexts);
		this.setNameVisible(false);
		this.onReferenceChanged = onReferenceChanged;

		this.iCarWebserviceController = new ICarWebserviceController();
		this.initialize();
	}

	@Override
	protected void initialize() {
		this.jLabel = new JLabel();
		// The lookup runs before street and number exist; the null checks in refreshEnable cover a
		// refresh that happens this early.
		this.setReferenceIcarAsync();

		// Postal code and town both open the same selection form via setPostalCodeAndCity, which
		// sets the two values together.
		final GuiAttribute cp = GuiAttributeFactory.createGuiTextEditorAttribute(this.entity, "postalCode",
				this::setPostalCodeAndCity, PEBIcon.DROPSELECTION.getId());
		this.addGuiAttribute(cp);

		final GuiAttribute town = GuiAttributeFactory.createGuiTextEditorAttribute(this.entity, "town",
				this::setPostalCodeAndCity, PEBIcon.DROPSELECTION.getId());
		this.addGuiAttribute(town);

		// Street suggestions come from searchSuggestionStreet for each typed text.
		this.street = new SwingGuiTextAutoComplete(this.entity, "street", this.noUndo) {
			@Override
			public List<String> getItems(String text) {
				return SearchIcarAttributeEditor.this.searchSuggestionStreet(text);
			}
		};

		this.addGui(this.street);

		// Initialize number dropdown and add temp number based on the current address
		this.defaultNumberList = new ArrayList<>();
		// Example: "12A" becomes the initial choice, while "0" or "A1" fail the format check and
		// the list starts empty.
		if (Strings.isNotBlank(this.entity.getNumber()) && this.isNumberFormatValidForIcarWebservice()) {
			this.defaultNumberList.add(this.entity.getNumber());
		}

		this.number = new SwingGuiChoiceAttribute(this.entity, "number", null, this.noUndo, this.defaultNumberList,
				false, null, null, null, null);

		this.number.addAutoComplete();
		this.addGui((JComponent) this.number);
		// Fetches the real numbers for the current street; the seeded number is reselected only if
		// the service lists it.
		this.loadSuggestionNumberAsync();

		GuiAttribute icarReferenceGuiAttribute = this.addGuiAttribute(this.entity,
				ElementAttributes.ICAR_REFERENCE_PEB_RW,
				this, this.noUndo);

		// The reference is filled only by the lookup, never typed.
		icarReferenceGuiAttribute.setEnabled(false);

		final JPanel cmdPanel = new JPanel(new GridBagLayout());
		cmdPanel.add(this.jLabel,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
						this.cmdInsets, 0, 0));

		this.addGui(cmdPanel, this, this.cmdInsets, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
		this.labelizeAttribute();

		this.addFiller();
		this.refreshAttributes();
	}

	/**
	 * @return true if the address number has a format accepted by the iCar web service
	 */
	private boolean isNumberFormatValidForIcarWebservice() {
		// Accepts a lone "*" or a value starting with a digit 1-9 followed by non-space
		// characters: "*", "7" and "12bis" pass, "0", "07", "A1" and "12 B" fail. The number must
		// not be null, as matches is called on it directly.
		return this.entity.getNumber().matches("^([*]|[1-9]\\S*)$");
	}

	private void setReferenceIcarAsync() {
		// Runs getIcarReference behind a wait screen, stores its result as the reference attribute
		// even when it is null, and reports the outcome in jLabel.
		UITools.doActionWithWaitScreen("address.icar.search.title", "please.wait.msg", () -> {
			try {
				String icarReference = this.getIcarReference();
				this.entity.setAttributeValue(ElementAttributes.ICAR_REFERENCE_PEB_RW, icarReference);
				if (icarReference != null) {
					this.jLabel.setText(Messages.getString("icar.reference.found"));
					this.jLabel.setIcon(ImgRes.getIcon(PEBIcon.BULLET_GREEN));
				} else {
					this.jLabel.setIcon(ImgRes.getIcon(PEBIcon.BULLET_RED));
					this.jLabel.setText(Messages.getString("icar.reference.not.found"));
				}

				this.refreshAttributes();
			} catch (Exception e) {
				log.error("Error fetching iCar reference", e);
				this.jLabel.setIcon(ImgRes.getIcon(PEBIcon.BULLET_RED));
				this.jLabel.setText(e.getMessage());
			}
		}, null, null);
	}

	private void loadSuggestionNumberAsync() {
		// Loads the numbers known for the current street behind a wait screen and makes them the
		// dropdown's choices.
		UITools.doActionWithWaitScreen("address.icar.search.title", "please.wait.msg", () -> {
			try {
				List<String> strings = new ArrayList<>(this.searchSuggestionNumber());
				this.number.setPossibleValues(!strings.isEmpty() ? strings : new ArrayList<>());
				// Reselects the seeded number only when the service lists it, e.g. seed 12 with
				// suggestions 10, 12, 14 selects 12, while seed 12A with 10, 12 leaves the value
				// as it is.
				this.defaultNumberList.stream().findFirst().filter(strings::contains)
						.ifPresent(firstNumber -> this.number.setValue(firstNumber));
				this.refreshAttributes();
			} catch (Exception exception) {
				log.error("Error fetching street numbers", exception);
			}
		}, null, null);
	}

	@Override
	public void attributeChanged(Object object, Object attribute) {
		// Notifications can arrive on other threads, so the method re-posts itself to the event
		// dispatch thread before touching the entity or widgets.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(() -> this.attributeChanged(object, attribute));
		} else {
			// A locality change invalidates everything below it: street, number and reference are
			// cleared.
			if (object.equals(this.entity) && attribute.equals("locality")) {
				this.entity.setStreet("");
				this.entity.setNumber(null);
				this.entity.clearAttributeValue(ElementAttributes.ICAR_REFERENCE_PEB_RW);
			}
			// A street change keeps the locality but drops number and reference, and the number
			// choices are reloaded for the new street.
			if (object.equals(this.entity) && attribute.equals("street")) {
				this.entity.clearAttributeValue(ElementAttributes.ICAR_REFERENCE_PEB_RW);
				this.entity.setNumber(null);
				this.loadSuggestionNumberAsync();
			}
			// Every other notification, whatever Address object or attribute it names, still
			// repeats the lookup and the refresh.
			this.setReferenceIcarAsync();
			this.refreshAttributes();
		}
	}

	@Override
	public void refreshAttributes() {
		super.refreshAttributes();
		this.refreshEnable();
	}

	/**
	 * Disables street and number first, then enables the street only when town and postal code are
	 * both non-empty, and the number only when suggestions also exist; with a locality set but no
	 * suggestions, the number stays disabled.
	 */
	public void refreshEnable() {
		if (this.street != null) {
			this.street.setEnabled(false);
		}
		if (this.number != null) {
			this.number.setEnabled(false);
		}
		if (StringUtils.isNotEmpty(this.entity.getTown()) && StringUtils.isNotEmpty(this.entity.getPostalCode())) {
			if (this.street != null) {
				this.street.setEnabled(true);
			}
			if (this.number != null && this.number.getPossibleValues() != null) {
				this.number.setEnabled(this.number.getPossibleValues().length > 0);
			}
		}

		if (this.onReferenceChanged != null) {
			this.onReferenceChanged.run();
		}
	}

	@Override
	public void addNotify() {
		// Listens to changes of any Address attribute, not only this editor's entity;
		// attributeChanged filters by entity only for the clearing steps.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Address.class);
		super.addNotify();
	}

	private void setPostalCodeAndCity() {
		// A choice sets both values and announces a "locality" change, the event that
		// attributeChanged handles by clearing street, number and reference; cancelling the form
		// still refreshes and revalidates.
		SwingUtil.runOnAwtThread(() -> {
			CityPostalCode val = PostalCodeSelectionForm
					.showPostalCodeEditor(PostalCodeRefFactory.SelectionFormType.PROJECT_SPECIFIC);
			if (val != null) {
				AdministrationServices.setPostalCodeAndCity(this.entity, val);
				AttributeChangeHandler.instance().notifyAttributeChangeListener(this.entity, "locality");
			}
			this.refreshAttributes();
			this.commonValidation();
		});
	}

	public List<String> searchSuggestionStreet(String search) {
		// Needs at least two characters: "R" gives an empty list, "Ru" queries street names for
		// the entity's postal code; an IOException is logged and yields an empty list.
		if (search.length() > 1) {
			try {
				return this.iCarWebserviceController.getStreetName(this.entity.getPostalCode(), search);
			} catch (IOException exception) {
				log.error("Failed to fetch street suggestions", exception);
				return new ArrayList<>();
			}
		}
		return new ArrayList<>();
	}

	public Set<String> searchSuggestionNumber() {
		// Returns an empty set unless town, postal code and street are all non-empty; service
		// failures are logged and also give an empty set.
		if (StringUtils.isNotEmpty(this.entity.getTown()) && StringUtils.isNotEmpty(this.entity.getPostalCode())
				&& StringUtils.isNotEmpty(this.entity.getStreet())) {
			try {
				return this.iCarWebserviceController.getAllStreetNumber(this.entity.getPostalCode(),
						this.entity.getStreet());
			} catch (IOException | ICarException exception) {
				log.error("Failed to fetch street numbers", exception);
				return new HashSet<>();
			}
		}
		return new HashSet<>();
	}

	public String getIcarReference() throws ICarException {
		// Returns null without calling the service unless town, postal code, street and number are
		// non-empty and the number passes the format check; an IOException is rethrown as
		// ICarException, which setReferenceIcarAsync reports.
		if (StringUtils.isNotEmpty(this.entity.getTown()) && StringUtils.isNotEmpty(this.entity.getPostalCode())
				&& StringUtils.isNotEmpty(this.entity.getStreet())
				&& StringUtils.isNotEmpty(this.entity.getNumber()) && this.isNumberFormatValidForIcarWebservice()) {
			try {
				return this.iCarWebserviceController.findIcar(this.entity.getTown(), this.entity.getPostalCode(),
						this.entity.getStreet(), this.entity.getNumber());
			} catch (IOException exception) {
				throw new ICarException(exception.getMessage(), exception);
			}
		}
		return null;
	}
}
