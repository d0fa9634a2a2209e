// Stand-in for the outside Swing wizard framework: only the members this program calls.
package org.netbeans.spi.wizard;

import java.awt.Component;
import java.awt.Container;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.AbstractButton;
import javax.swing.CellRendererPane;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * One step of a wizard. The page reads and writes the settings map shared by all pages of its
 * wizard, reports a problem through {@link #validateContents} (the wizard then blocks Next and
 * Finish and shows the text) and may veto leaving it through {@link #allowNext}/{@link #allowFinish}.
 * A listening page re-validates whenever one of its buttons, combo boxes or text fields changes; a
 * toggle button (check box, radio button) counts when its selection changes, also when the page's
 * code sets it.
 */
public class WizardPage extends JPanel {

	/** Turns the collected settings into the wizard's result, or releases them on cancel. */
	public interface WizardResultProducer {

		/**
		 * Called on Finish. May return a {@link DeferredWizardResult} (run in the background), a
		 * {@link Summary} (shown) or any other value (returned by the wizard).
		 */
		@SuppressWarnings("rawtypes")
		Object finish(Map wizardData) throws WizardException;

		/** Called on Cancel; false keeps the wizard open. */
		@SuppressWarnings("rawtypes")
		boolean cancel(Map settings);
	}

	final String description;
	private final boolean autoListen;
	private final Set<Component> listened = Collections.newSetFromMap(new WeakHashMap<>());
	Map<String, Object> wizardData;
	Wizard wizard;

	/** A listening page whose step text is given by its class's static getDescription(). */
	public WizardPage() {
		this(null, true);
	}

	/**
	 * @param autoListen true to re-validate on every change of the page's components
	 */
	public WizardPage(boolean autoListen) {
		this(null, autoListen);
	}

	/** A listening page with the given step text. */
	public WizardPage(String description) {
		this(description, true);
	}

	private WizardPage(String description, boolean autoListen) {
		this.description = description;
		this.autoListen = autoListen;
	}

	/** Wizard of pages built from the classes (no-argument constructors and static getDescription()). */
	@SuppressWarnings("rawtypes")
	public static Wizard createWizard(Class[] pageClasses, WizardResultProducer producer) {
		WizardPage[] pages = new WizardPage[pageClasses.length];
		String[] descriptions = new String[pageClasses.length];
		for (int i = 0; i < pages.length; i++) {
			try {
				pages[i] = (WizardPage) pageClasses[i].getDeclaredConstructor().newInstance();
				descriptions[i] = (String) pageClasses[i].getMethod("getDescription").invoke(null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException("Cannot create wizard page " + pageClasses[i].getName(), e);
			}
		}
		return new Wizard(pages, descriptions, producer);
	}

	/** Wizard of the given pages, in order, each described by the text given to its constructor. */
	public static Wizard createWizard(WizardPage[] pages, WizardResultProducer producer) {
		String[] descriptions = new String[pages.length];
		for (int i = 0; i < pages.length; i++) {
			descriptions[i] = pages[i].description;
		}
		return new Wizard(pages, descriptions, producer);
	}

	/** Called each time the page is shown, once it is in the wizard window; re-checks the page. */
	protected void renderingPage() {
		refresh();
	}

	/**
	 * @param component the component that changed, or null when the whole page is checked
	 * @param event the event of the change, or null
	 * @return the problem to show, or null when the page is complete
	 */
	protected String validateContents(Component component, Object event) {
		return null;
	}

	/**
	 * The library's WizardPage returns PROCEED here by default, whatever the page holds. This stub
	 * instead keeps the user on the page while validateContents(null, null) reports a problem, and
	 * allowFinish follows the same rule through this method.
	 */
	@SuppressWarnings("rawtypes")
	public WizardPanelNavResult allowNext(String stepName, Map settings, Wizard wizard) {
		return validateContents(null, null) == null ? WizardPanelNavResult.PROCEED : WizardPanelNavResult.REMAIN_ON_PAGE;
	}

	@SuppressWarnings("rawtypes")
	public WizardPanelNavResult allowFinish(String stepName, Map settings, Wizard wizard) {
		return allowNext(stepName, settings, wizard);
	}

	protected void putWizardData(String key, Object value) {
		wizardData.put(key, value);
	}

	protected Object getWizardData(String key) {
		return wizardData.get(key);
	}

	protected Map<String, Object> getWizardDataMap() {
		return wizardData;
	}

	/** Listens to components added since the last call (when listening) and re-validates. */
	void refresh() {
		listen();
		check(null, null);
	}

	/** Listens to components added since the last call, when listening. */
	void listen() {
		if (autoListen) {
			listen(this);
		}
	}

	private void check(Component component, Object event) {
		if (wizard != null) {
			wizard.pageChecked(this, component, event);
		}
	}

	/**
	 * Changes here only trigger a re-check, and no component's value is written to the settings
	 * map. The library's listening page also stores the value of each named component in that map
	 * under the component's name.
	 */
	private void listen(Container container) {
		for (Component c : container.getComponents()) {
			if (c instanceof CellRendererPane || !listened.add(c)) {
				continue;
			}
			if (c instanceof JToggleButton toggle) {
				toggle.addItemListener(e -> check(toggle, e));
			} else if (c instanceof AbstractButton button) {
				button.addActionListener(e -> check(button, e));
			} else if (c instanceof JComboBox<?> combo) {
				combo.addActionListener(e -> check(combo, e));
			} else if (c instanceof JTextComponent text) {
				text.getDocument().addDocumentListener(new DocumentListener() {
					@Override
					public void insertUpdate(DocumentEvent e) {
						check(text, e);
					}

					@Override
					public void removeUpdate(DocumentEvent e) {
						check(text, e);
					}

					@Override
					public void changedUpdate(DocumentEvent e) {
						check(text, e);
					}
				});
			} else if (c instanceof Container inner) {
				listen(inner);
			}
		}
	}
}
