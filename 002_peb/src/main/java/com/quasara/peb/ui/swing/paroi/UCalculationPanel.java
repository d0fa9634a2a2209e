/*
 * Shows the calculated U value of a library paroi in a read-only field, with a refresh button, a
 * hidden error area and, for Wall and HorizontalParoi entities, an environment selector. refreshU
 * drives the panel: it asks the shared LibraryUParoiCalculator to compute and store U for the
 * entity and its chosen environment, then shows the value built by getValue, or "?" and the error
 * messages. While the panel is displayed it listens for attribute changes on many element classes
 * and refreshes on the Swing thread. Listening starts in addNotify, which also does a first
 * refresh, and stops in removeNotify.
 */
package com.quasara.peb.ui.swing.paroi;

import com.quasara.peb.logic.calculation.calculator.LibraryUParoiCalculator;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.exceptions.UserChoiceNeededException;
import com.quasara.peb.model.libraries.elements.AbstractLayeredElement;
import com.quasara.peb.model.libraries.elements.AbstractUserParoi;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.DoorLayer;
import com.quasara.peb.model.libraries.elements.Fixation;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.GlassBrick;
import com.quasara.peb.model.libraries.elements.HorizontalParoi;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Link;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialFraction;
import com.quasara.peb.model.libraries.elements.OpaquePanel;
import com.quasara.peb.model.libraries.elements.Railing;
import com.quasara.peb.model.libraries.elements.Roof;
import com.quasara.peb.model.libraries.elements.Shutter;
import com.quasara.peb.model.libraries.elements.TrombeWall;
import com.quasara.peb.model.libraries.elements.Wall;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.libraries.elements.WindowLayer;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.ui.PebColor;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.label.GLabel;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.main.ValidationMessageView;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;
import com.quasara.peb.util.swing.SwingUtil;
import com.quasara.peb.util.validation.ValidationException;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * T fixes the kind of user paroi edited; the same entity is used for every refresh and every
 * calculator call.
 */
public class UCalculationPanel<T extends AbstractUserParoi> extends BasicForm
		implements AttributeChangeListener {

	private static final Logger log = LogManager.getLogger(UCalculationPanel.class);

	/**
	 * Read-only; its text comes only from getValue, or is "?" when the last refresh returned
	 * errors.
	 */
	final JTextField uField;
	/**
	 * Stays hidden until a refresh returns errors, then holds their messages joined with no
	 * separator.
	 */
	final JTextArea errorField;
	LibraryUParoiCalculator uParoiCalculator = LibraryUParoiCalculator.instance();
	T entity;
	private AttributeEditor gui;
	/**
	 * Result of the last calculateAndUpdateU call; it is null until the first refresh, which
	 * addNotify runs before removeNotify can read it.
	 */
	List<Exception> errors;
	/**
	 * Created only for Wall and HorizontalParoi entities; showHide checks the same types before
	 * using it.
	 */
	private GuiAttribute paroiEnvironment;

	public UCalculationPanel(T entity, AttributeEditor gui) {
		super(new GridBagLayout());
		this.entity = entity;
		this.gui = gui;
		// The editor's common validation runs before the first U value is read into the field.
		gui.commonValidation();
		uField = new JTextField();
		uField.setText(getValue(entity));
		uField.setEditable(false);
		
		errorField = new JTextArea();
		errorField.setBackground(this.getBackground());
		errorField.setForeground(PebColor.RED_TEXT.getColor());
		errorField.setEditable(false);
		errorField.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 11));
		errorField.setVisible(false);

		GLabel uLabel = new GLabel(Messages.getString("LibraryElement.UCalculated") + " :");
		JButton uButton = new JButton(imageService.getSvgIconDefaultSize(PEBIcon.ARROW_REFRESH.getId()));
		uButton.setMargin(new Insets(2, 6, 2, 6));

		// The refresh button recalculates on demand, through the same path as an attribute change.
		uButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				refreshU(entity);
			}
		});

		BasicForm pnl = new BasicForm("UCalculationPanel.UPanel");
		// UP
		pnl.addGui(uLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				labelInsets, 0, 0));
		pnl.addGui(uField, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, fieldInsets, 0, 0));
		pnl.addGui(uButton, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(2, 5, 2, 5), 0, 0));
		// flow direction info
		if (entity instanceof HorizontalParoi) {
			JLabel flowDirection = new InfoLabel(
					"library.horizontalParoi.flowDirection.info");

			// DOWN
			pnl.addGui(flowDirection, new GridBagConstraints(1, 1, 2, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, labelInsets, 0, 0));
		}
		this.addGui(pnl);
		this.addGui(errorField, new Insets(0, 8, 2, 2));
		// Only walls and horizontal parois get the environment attribute that refreshU passes to
		// the calculator.
		if (entity instanceof Wall || entity instanceof HorizontalParoi) {
			paroiEnvironment = addGuiAttribute(entity, ElementAttributes.PAROI_ENVIRONMENT_LIBRARY, true);
		}
		// Sets the environment selector's first visibility from the current U_DIRECT value.
		showHide(entity);
	}

	/**
	 * A directly entered U does not use the environment, so the selector is hidden while U_DIRECT
	 * is true and shown otherwise; other entity types have no selector and are left alone.
	 */
	private void showHide(T entity) {
		if (entity.getAttributeBooleanValue(ElementAttributes.U_DIRECT)) {
			if (entity instanceof Wall || entity instanceof HorizontalParoi) {
				paroiEnvironment.visible(false);
			}
		} else {
			if (entity instanceof Wall || entity instanceof HorizontalParoi) {
				paroiEnvironment.visible(true);
			}
		}
	}

	/**
	 * Picks which rounded U to show and adds a label naming its source. For example, a class with
	 * an internal U whose exterior value is empty but whose interior value is "0.24" yields "0.24"
	 * followed by the interior label.
	 */
	private String getValue(AbstractUserParoi paroi) {
		//U direct
		if (uParoiCalculator.isUdirect(paroi)) {
			// When U is direct, a calculation error blanks the field instead of showing a value.
			return paroi.isCalculationError() ? "" : paroi.getUValueDirectRounded() + " ("+Messages.getString("U.direct")+")";
		}
		//si la classe a un U interieur
		if (LibraryUParoiCalculator.hasInternalU(paroi.getClass())) {
			//exterieur
			if (paroi.getUValueRounded()!=null && !paroi.getUValueRounded().equals("")) {
				return paroi.getUValueRounded() + " ("+Messages.getString("U.env.ext")+")";
			}
			//interieur
			else if (paroi.getUValueIntRounded()!=null && !paroi.getUValueIntRounded().equals("")) {
				return paroi.getUValueIntRounded() + " ("+Messages.getString("U.env.int")+")";
			} else {
				// Neither the exterior nor the interior value is available, so the field stays
				// empty.
				return "";
			}	
		} else {
			//par défaut Uext
			return paroi.getUValueRounded() + " ("+Messages.getString("U.env.ext")+")";
		}
	}

	/**
	 * Clears the field, recalculates and stores U through the calculator, then shows either the
	 * new value or "?" with the collected error messages. Afterwards it refreshes the layer editor
	 * and the owning editor.
	 */
	public void refreshU(T entity) {
		uField.setText("");
		// The environment selected on the entity is passed along, so it affects the exterior and
		// interior result.
		errors = uParoiCalculator.calculateAndUpdateU(entity,
				(IElementAttributes) entity.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT_LIBRARY,
						ElementAttributes.class));
		uField.setText(getValue(entity));
		// Validation errors and user-choice requests are turned into readable messages; any other
		// exception shows its own message.
		if (!errors.isEmpty()) {
			StringBuilder msg = new StringBuilder();
			for (Exception e : errors) {
				if (e instanceof ValidationException validationException) {
					msg.append(Messages.getErrorString(validationException));
				} else if (e instanceof UserChoiceNeededException userChoiceNeededException) {
					msg.append(ValidationMessageView.getMessage(userChoiceNeededException));
				} else
					msg.append(e.getMessage());
			}
			uField.setText("?");
			uField.setForeground(PebColor.RED_TEXT.getColor());
			errorField.setText(msg.toString());
			errorField.setVisible(true);
		} else {
			uField.setForeground(PebColor.BLACK_TEXT.getColor());
			errorField.setVisible(false);
		}
		// Relayout is needed because the error area may have just appeared or disappeared.
		this.revalidate();

		// Layered elements also refresh their layer editor, which presumably shows values touched
		// by the calculation.
		if (entity instanceof AbstractLayeredElement && gui != null && gui instanceof LayeredEditor layredGui) {
			layredGui.getLayersEditor().updateEditor();
		}

		// The editor is repainted and its tab is marked if errors remain.
		if (gui != null) {
			gui.repaintObject();
			UITools.highLightErrorOnTab(gui);
		}
	}

	@Override
	protected void generalKeyType(GuiAttribute gui) {
	}

	@Override
	public void attributeChanged(Object object, final Object attribute) {
		// Returns early unless the attribute is null, an ElementAttributes, or a String that does
		// not start with "referenceName" or "description". For example, "description.fr" is
		// ignored, while any ElementAttributes triggers a refresh.
		String tmp = null;
		if (!(attribute == null || attribute instanceof ElementAttributes
				|| attribute instanceof String && !(tmp = (String) attribute).startsWith("referenceName")
						&& !tmp.startsWith("description"))) {
			return;
		}

		log.debug("Layer's attributes Changed");
		// refresh de l'affichage du résultat
		SwingUtil.invokeInDispatchThreadIfNeeded(new Runnable() {

			@Override
			public void run() {
				// Runs on the Swing thread because it updates components; a change to U_DIRECT
				// also toggles the environment selector.
				refreshU(entity);
				if (attribute instanceof ElementAttributes) {
					if (attribute == ElementAttributes.U_DIRECT) {
						showHide(entity);
					}
				}
			}
		});

	}

	@Override
	public void addNotify() {
		// Listens to every element class that can hold a change affecting U; Material is
		// registered twice.
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Wall.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Window.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, HorizontalParoi.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Layer.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Material.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Fixation.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, WindowLayer.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Frame.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Shutter.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, OpaquePanel.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, TrombeWall.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, GlassBrick.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Material.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, MaterialFraction.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Glass.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Railing.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Roof.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, CurtainWall.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Door.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, Link.class);
		AttributeChangeHandler.instance().registerAttributeChangeListener(this, DoorLayer.class);
		super.addNotify();
		// The first refresh happens here, after registration, so the value shown is current once
		// the panel is on screen.
		refreshU(entity);
	}

	@Override
	public void removeNotify() {
		// Before it leaves the screen, the panel recomputes the exterior and interior U with the
		// error list from the last refresh, then stops listening.
		uParoiCalculator.calculateExterieur(entity, errors);
		uParoiCalculator.calculateInterieur(entity, errors);
		AttributeChangeHandler.instance().removeAttributeChangeHandler(this);
		super.removeNotify();
	}

}
