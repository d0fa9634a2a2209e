package com.quasara.peb.ui.swing.help;

import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.services.RolesService;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.ui.swing.common.AttributeFocusHandler;
import com.quasara.peb.ui.swing.common.AttributeFocusListener;
import com.quasara.peb.ui.swing.common.Controller;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.util.Messages;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Controller for HelpView 
 * HelpController is registered on the AttributeFocusHandler
 * to be notified of changes on the edited attribute 
 *
 */
public class HelpController implements Controller, AttributeFocusListener {

	/**
	 * The first view is the one getUI returns. Views added by createHelpView receive the same
	 * updates.
	 */
	private List<HelpView> views = new ArrayList<HelpView>();

	/**
	 * Constructeur
	 */
	public HelpController() {
		// Registration happens in the constructor, so every instance receives focus notifications
		// for as long as the handler keeps it.
		views.add(new HelpView());
		// ajout en écoute du changement de focus (champ sélectionné) pour
		// remonter les informations d'aide
		AttributeFocusHandler.getInstance().registerAttributeFocusChange(this);
	}

	/**
	 * 
	 * @see com.quasara.peb.ui.swing.common.Controller#getUI()
	 */
	@Override
	public Component getUI() {
		return views.get(0);
	}

	/**
	 * Implemente notifyFocusChange
	 * 
	 * @param guiAttribute the attribute that received the focus
	 */
	@Override
	public void notifyFocusChange(GuiAttribute guiAttribute) {
		StringBuffer labelBuf = new StringBuffer();
		// The long label from Messages takes priority over the label of the GUI attribute.
		String lbl = Messages.getAttribLongLabel(guiAttribute.getAttributeName());
		if (lbl == null)
			labelBuf.append(guiAttribute.getLabel());
		else
			labelBuf.append(lbl);
		String unit = guiAttribute.getUnitLabel();
		// The unit is appended only when it is not null, empty or a single space, giving "label
		// (unit)".
		if (unit != null && !unit.equals("") && !unit.equals(" ")) //$NON-NLS-1$ //$NON-NLS-2$
			labelBuf.append(" (").append(unit).append(")"); //$NON-NLS-1$ //$NON-NLS-2$
		String str = labelBuf.toString();
		String[] images = guiAttribute.getImage();
		for (HelpView view : views) {
			// For Roles the label, description and attribute name come from the GUI key, not from
			// the attribute. Reference and images are not updated in this branch, so the previous
			// reference stays.
			if (guiAttribute.getObject() instanceof Roles) {
				Roles roles = (Roles) guiAttribute.getObject();
				String key = RolesService.getInstance().getKeyForGUI(roles);
				String lbl_long = Messages.getAttribLongLabel(key);
				if (lbl_long != null)
					str = lbl_long;
				view.display(str, Messages.getAttribDesc(key));
				view.setAttributeName(key);
			} else {
				view.display(str, guiAttribute.getDescription(), images);

				view.setReference(guiAttribute.getRef());
				view.setImages(guiAttribute.getImage());
				view.setAttributeName(guiAttribute.getAttributeName());
			}
		}

	}

	/**
	 * Implemente notifyFocusChange
	 * 
	 * @param value valeur
	 * @param descrition description
	 */
	@Override
	public void notifyFocusChange(String value, String descrition) {
		for (HelpView view : views) {
			view.display(value, descrition);
			// An empty name, not null, is shown in the attribute label.
			view.setAttributeName("");
		}
	}

	/**
	 * 
	 * @see com.quasara.peb.ui.swing.common.AttributeFocusListener#notifyFocusInTheEditableField(java.lang.Object,
	 *      com.quasara.peb.ui.swing.component.form.GuiAttribute).
	 * 
	 *      Methode inutile pour le help, mais necessaire pour l'interface
	 *      AttributeFocusListener
	 * 
	 */
	@Override
	public void notifyFocusInTheEditableField(Object object, GuiAttribute attribute) {
		// rien a faire
	}

	/**
	 * 
	 * @see com.quasara.peb.ui.swing.common.AttributeFocusListener#notifyChoiceFocusChange(java.lang.Object)
	 * 
	 *      Cette methode est notifiee quand une liste de choix (path liste,
	 *      rendu, etc..) et non la valeur d'un champ, recoit le focus
	 * 
	 */
	@Override
	public void notifyChoiceFocusChange(Object attribute) {
		if (attribute == null)
			return;

		// For any type other than IElementAttributes or String, the key stays null and is still
		// passed to Messages and setAttributeName.
		String key = null;
		if (attribute instanceof IElementAttributes) {
			key = ((IElementAttributes) attribute).getName();
		} else if (attribute instanceof String) {
			key = (String) attribute;
		}

		for (HelpView view : views) {

			// When the key is not defined, the previous help text stays and only the attribute
			// name changes.
			if (Messages.isAttribDefined(key)) {
				String str = Messages.getAttribLabel(key);
				String lbl_long = Messages.getAttribLongLabel(key);
				if (lbl_long != null)
					str = lbl_long;
				view.display(str, Messages.getAttribDesc(key), Messages.getAttribImages(key));
				view.setReference(Messages.getAttribRef(key));
				view.setImages(Messages.getAttribImages(key));

			}
			view.setAttributeName(key);
		}
	}

	public void clear() {
		for (HelpView view : views) {
			view.clear();
		}
	}

	public HelpView createHelpView() {
		HelpView view = new HelpView();
		views.add(view);
		return view;
	}
}
