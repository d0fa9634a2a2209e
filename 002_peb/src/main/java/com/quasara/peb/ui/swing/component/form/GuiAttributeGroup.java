/*
 * Builds a Swing editing form for any model object by reflection and the attribute model. Each
 * attribute of an AbstractElement, and each field marked with DisplayableAttribute on the object's
 * class or its direct superclass, becomes an editor in a stacked top panel. List fields and
 * non-reference object fields become tabs in a tabbed pane below it. Editors are registered by
 * attribute name in componentGui so later passes can flag needed or unset attributes, and maxWidth
 * collects the widest label before labelizeAttribute runs. Set/Unset buttons in object-field tabs
 * call back into actionPerformed, which creates or clears the field value through its getter and
 * setter and nests another editor.
 */
package com.quasara.peb.ui.swing.component.form;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.DisplayableAttribute;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.validation.framework.ReflectionUtils;
import com.quasara.peb.ui.swing.common.EditorFactory;
import com.quasara.peb.ui.swing.component.layout.LabeledAttribute;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.util.AttribTools;
import com.quasara.peb.util.Messages;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Boîte pouvant contenir des GuiAttribute.
 */
public class GuiAttributeGroup extends BasicForm implements GuiComponent, ActionListener {

	private static final Logger log = LogManager.getLogger(GuiAttributeGroup.class);

	/** l'attribut dont on trace les changements */
	private Object component;

	/**
	 * La liste des composants graphique concernés par les attributs de la
	 * liste.
	 */
	private Hashtable<String, GuiComponent> componentGui;

	/**
	 * La largeur du plus long label de la liste.
	 */
	private int maxWidth;
	
	/**
	 * Pannels
	 */
	private BasicForm pnl;
	/**
	 * Passed to every child editor and nested group, and also chooses tighter field insets in the
	 * constructor.
	 */
	private boolean noUndo = false;

	/** Les commandes pour ajouter/supprimer un élément */
	private static final String ADD_ELEMENT_CMD = "addElement:";
	/**
	 * Each button command is one of these prefixes followed by the field name, so "addElement:foo"
	 * targets field "foo".
	 */
	private static final String REMOVE_ELEMENT_CMD = "removeElement:";

	/**
	 * Liste des Champ complexes fixable sur composant sur l'interface
	 */
	private Hashtable<String, JPanel> listSettableComplexField;

	/**
	 * Hidden at startup and shown only once at least one tab has been added.
	 */
	private JTabbedPane tabPane;

	/**
	 * Passed to the attribute factory and EditorFactory; nested groups built in this class get no
	 * context and create their own.
	 */
	private EditorContext context;

	/**
	 * Constructeur.
	 */
	public GuiAttributeGroup(Object c, EditorContext... context) {
		// Delegates with noUndo false and the class name as label.
		this(c, c.getClass().getName(), false, context);
	}

	public GuiAttributeGroup(Object c, boolean noUndo, EditorContext... context) {
		this(c, c.getClass().getName(), noUndo, context);
	}

	/**
	 * Constructeur.
	 * 
	 * @param c L'attribut dont on trace les changements.
	 */
	public GuiAttributeGroup(Object c, String label, EditorContext... context) {
		this(c, label, false, context);
	}

	public GuiAttributeGroup(Object c, String label, boolean noUndo, EditorContext... context) {
		super("GuiAttributeGroup");
		componentGui = new Hashtable<String, GuiComponent>();
		maxWidth = 0;
		pnl = new BasicForm("GuiAttributeGroup.Panel");
		listSettableComplexField = new Hashtable<String, JPanel>();
		component = c;
		// Only the first context of the varargs is used; with none, a fresh context is built
		// around the edited object.
		this.context = context.length > 0 ? context[0] : new EditorContext(c);
		this.noUndo = noUndo;
		// With noUndo, fields get only a 1-pixel bottom gap; otherwise they get 1 pixel on every
		// side.
		if (noUndo)
			fieldInsets = new Insets(0, 0, 1, 0);
		else
			fieldInsets = new Insets(1, 1, 1, 1);
		log.debug("Atrribute Group for " + c.getClass().getSimpleName());
		initialize();
	}

	/**
	 * @return le mod que l'on trace.
	 */
	public Object getComponent() {
		return component;
	}

	/**
	 * Initialisation de l'attribut.
	 */
	private void initialize() {
		setName("GuiAttributeGroup " + component.getClass().getSimpleName());
		setLayout(new GridBagLayout());

		pnl.setLayout(new GridBagLayout());
		// The top panel has vertical weight 0 and the tab pane weight 1, so any extra height goes
		// to the tabs.
		add(pnl, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		tabPane = new JTabbedPane();
		add(tabPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		tabPane.setVisible(false);

		if (component != null) {
			if (component instanceof AbstractElement) {
				AbstractElement ae = (AbstractElement) component;

				for (IElementAttributes ea : ae.getAttributes()) {
					// The third argument marks attributes that the element also reports as unset,
					// so they are shown as unset right away.
					addAttribute(ea, pnl, ae.getUnsetAttributes().contains(ea));
				}
			}

			// getDeclaredFields returns no inherited fields, so only the superclass and the class
			// itself are scanned; deeper ancestors are skipped.
			Class supercls = component.getClass().getSuperclass();
			getAnnotedField(supercls);
			Class cls = component.getClass();
			getAnnotedField(cls);

			if (component instanceof AbstractElement) {
			    AbstractElement element = (AbstractElement) component;

				// A needed attribute that already has a GuiAttribute is only flagged; one with no
				// editor yet is added as a new row.
				for (IElementAttributes ea : element.getNeededAttributes()) {
					GuiComponent gc = componentGui.get(ea.getName());

					if (gc instanceof GuiAttribute) {
						GuiAttribute guiAttribute = (GuiAttribute) gc;
						guiAttribute.showNeeded();
					} else {
						addAttribute(ea, pnl, false);
					}
				}
				// Same pass for unset attributes, which get the stronger unset-and-needed marking
				// or are added with unset true.
				for (IElementAttributes ea : element.getUnsetAttributes()) {
					GuiComponent gc = componentGui.get(ea.getName());
					if (gc instanceof GuiAttribute) {
						GuiAttribute guiAttribute = (GuiAttribute) gc;
						guiAttribute.showUnsetAndNeeded();
					} else {
						addAttribute(ea, pnl, true);
					}
				}
			}
			// Recomputed after all fields are added, so the pane stays hidden when no tab was
			// created.
			tabPane.setVisible(tabPane.getTabCount() > 0);
			labelizeAttribute(pnl);

		} else {
			log.error(Messages.getString("cannot_display_null_attribute_group"));
		}
	}

	private void getAnnotedField(Class cls) {
		// Includes private fields, so annotated private fields are picked up too.
		Field[] fls = cls.getDeclaredFields();
		for (Field f : fls) {
			DisplayableAttribute da = f.getAnnotation(DisplayableAttribute.class);
			if (da != null) {
				addField(f.getName(), pnl, f);
			}
		}
	}

	private void addField(String name, JPanel pnl, Field f) {
		log.debug("Field '" + name + "'\t type=" + f.getType().getSimpleName() + " from "
				+ component.getClass().getSimpleName());
		// A null result means the factory has no specific editor, and the generic handling below
		// is used.
		GuiComponent guiComp = GuiAttributeFactory.createGuiAttributeForField(component, f, context);
		if (guiComp == null) {
			try {
				log.debug("use generic display for attribute " + f.getName());
				Class componentClass = component.getClass();
				Method m = AttribTools.getGetter(componentClass, f.getName());
				Object objSetGet = null;
				// Without a getter the current value is treated as null, so the tab starts empty
				// with only Set enabled.
				if (m != null)
					objSetGet = m.invoke(component);
				DisplayableAttribute dra = f.getAnnotation(DisplayableAttribute.class);
				// Reference fields get a GuiRefAttribute row; other object fields get their own
				// tab with Set/Unset buttons.
				if (!dra.isReference()) {
					JPanel pnlNewCo = new JPanel(new GridBagLayout());
					JButton addElement = new JButton(Messages.getString("GuiAttributeGroup.SetObject"));
					addElement.setActionCommand(ADD_ELEMENT_CMD + f.getName());
					addElement.addActionListener(this);
					pnlNewCo.add(
							addElement,
							new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER,
									GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
					JButton removeElement = new JButton(Messages.getString("GuiAttributeGroup.UnsetObject"));
					removeElement.setActionCommand(REMOVE_ELEMENT_CMD + f.getName());
					removeElement.addActionListener(this);
					pnlNewCo.add(
							removeElement,
							new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER,
									GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

					// Exactly one of the two buttons is enabled: Unset when a value exists, Set
					// when it is null.
					if (objSetGet != null) {
						log.debug("Identifiying best GuiComponent for object  {}", objSetGet.getClass().getSimpleName());
						// EditorFactory is asked only for AbstractElement values; otherwise a
						// nested group is built recursively with the same noUndo.
						if (objSetGet instanceof AbstractElement)
							guiComp = EditorFactory.getEditor(objSetGet, context);
						if (guiComp == null )
							guiComp = new GuiAttributeGroup(objSetGet, noUndo);
						pnlNewCo.add((BasicForm) guiComp, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
								GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, fieldInsets, 0, 0));
						addElement.setEnabled(false);
					} else {
						removeElement.setEnabled(false);
					}
					// The tab title comes from the message key of the field type's simple name
					// plus "s", so type Foo looks up "Foos".
					tabPane.addTab(Messages.getString(f.getType().getSimpleName() + "s"), pnlNewCo);
					tabPane.setVisible(true);
					// Registered under the field name so actionPerformed can find the panel; the
					// early return keeps this field out of componentGui.
					listSettableComplexField.put(f.getName(), pnlNewCo);
					return;
				} else {
					guiComp = new GuiRefAttribute(component, f.getName(),noUndo);
				}
			} catch (Exception e) {
				log.error(e);
			}
		}
		if (guiComp != null && guiComp.isComplexAttribute()) {
			log.debug("Complex Attribute to display");
			if (guiComp instanceof GuiListAttribute) {
				GuiListAttribute guiListAttribute = (GuiListAttribute) guiComp;
				log.debug("List Attribute to display");
				Class clsTemp = AttribTools.getGenericClass(f);
				// Titled from the list's generic element class, so a List<Foo> field looks up
				// "Foos".
				tabPane.addTab(Messages.getString(clsTemp.getSimpleName() + "s"), guiListAttribute);
				tabPane.setVisible(true);
				return;
			}
		} else {
			addGui((BasicForm) guiComp, pnl, fieldInsets, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
		}
		// The first editor registered for a name wins, so a field that shares a name with an
		// element attribute keeps the attribute's editor.
		if (getChild(f.getName()) == null)
			addChild(f.getName(), guiComp);

		// maxWidth only grows, so it ends as the widest label among labelled children.
		if (guiComp instanceof LabeledAttribute) {
			LabeledAttribute labeledAttribute = (LabeledAttribute) guiComp;
			if (labeledAttribute.isLabelled())
				maxWidth = Math.max(maxWidth, labeledAttribute.getPreferedLabelWidth());
		}
	}

	private void addAttribute(IElementAttributes attr, JPanel pnl, boolean unset) {
		GuiAttribute guiComp = null;
		// A null class means the attribute's type has no editor; it is logged and skipped.
		Class<? extends GuiAttribute> cls = GuiAttributeFactory.getGuiAttributeForType(attr);
		if (cls != null) {
			try {
				// The editor class must have an (Object, IElementAttributes, boolean) constructor;
				// if instantiation fails, guiComp stays null and nothing is added.
				guiComp = (GuiAttribute) ReflectionUtils
						.instantiateClassUsingParameterizedConstructor(cls, new Class[] { Object.class, IElementAttributes.class, boolean.class }, new Object[] {
								component, attr, noUndo });
			} catch (Exception e) {
				log.error(e);
			}
			if (getChild(attr.getName()) == null)
				addChild(attr.getName(), guiComp);

			if (guiComp != null) {
				if (unset) {
					guiComp.showUnsetAndNeeded();
				}
				// gridy is the panel's current child count, so each row is appended below the
				// others; with two children already present, the new row goes to row 2.
				pnl.add(guiComp, new GridBagConstraints(0, pnl.getComponentCount(), 1, 1, 1.0, 0.0,
						GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, fieldInsets, 0, 0));
				if (guiComp.isLabelled())
					maxWidth = Math.max(maxWidth, guiComp.getPreferedLabelWidth());
			}

		} else {
			log.error("Element Attribute '{}' skipped because type {} is not handled.", attr.getName(), attr.getJavaType());
		}

	}

	/**
	 * Retourne la plus grande largeur de label des GuiAttribute contenus.
	 * 
	 * @return la plus grande largeur
	 */
	@Override
	public int getMaxWidth() {
		return maxWidth;
	}

	/**
	 * Positionnement de la plus grande largeur de label.
	 * 
	 * @param width La plus grande largeur de label
	 */
	public void setMaxWidth(int width) {
		// Lets a caller impose a width, so labels line up with other forms before the panel is
		// labelled again.
		maxWidth = width;

		labelizeAttribute(pnl);
	}

	/**
	 * Rajoute un fils à la liste.
	 * 
	 * @param e Le fils.
	 */
	public void addChild(String attrName, GuiComponent e) {
		// A null editor is ignored, and an existing name is replaced.
		if (e != null)
			componentGui.put(attrName, e);
	}

	public Object getChild(String s) {
		// Hashtable rejects null keys, so a null name returns null without a lookup.
		if (s != null)
			return componentGui.get(s);
		return null;

	}

	/**
	 * Retire un fils de la liste.
	 * 
	 * @param e Le fils.
	 */
	public void removeChild(GuiComponent e) {
		if (e != null) {
			// Matches by identity and removes only the first key found, even if the same editor is
			// stored under several names.
			Enumeration enu = componentGui.keys();
			while (enu.hasMoreElements()) {
				Object key = enu.nextElement();
				if (e == componentGui.get(key)) {
					componentGui.remove(key);
					return;
				}
			}
		}
	}

	public void removeChild(String e) {
		if (e != null)
			componentGui.remove(e);
	}

	/**
	 * Retourne le nombre de fils contenus.
	 * 
	 * @return le nombre de fils contenus.
	 */
	public int getChildCount() {
		return componentGui.size();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Handles only commands with the Set/Unset prefixes; any other command does nothing.
		String s = e.getActionCommand();
		if (s != null && s.startsWith(ADD_ELEMENT_CMD)) {
			JButton cmd = (JButton) e.getSource();
			// Keeps the text after the first ':', which is the field name used in
			// listSettableComplexField.
			s = s.substring(s.indexOf(":") + 1);
			log.debug("search for panel for {}", s);
			JPanel panel = listSettableComplexField.get(s);
			if (panel == null)
				log.error("cannot find the panel for {}", s);
			Class componentClass = component.getClass();
			try {
				Method getter = AttribTools.getGetter(componentClass, s);
				// The setter is looked up with the getter's return type, and newInstance needs a
				// public no-arg constructor; any failure is logged and the buttons keep their
				// state.
				Class clso = getter.getReturnType();
				Method setter = componentClass.getMethod(AttribTools.getSetterName(componentClass, s), clso);
				Object o = clso.newInstance();
				setter.invoke(component, o);
				GuiComponent comp = null;
				log.debug("Identifiying best GuiComponent for object  " + o.getClass().getSimpleName());
				if (o instanceof AbstractElement)
					comp = EditorFactory.getEditor(o, context);
				if (comp == null)
					comp = new GuiAttributeGroup(o, noUndo);
				// Placed in row 1 across both columns, under the buttons, matching the layout that
				// addField uses for an existing value.
				panel.add((JComponent) comp, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, fieldInsets, 0, 0));
				// Enables the other button (Unset) and then disables the clicked one, so only one
				// action is available.
				for (Component child : panel.getComponents()) {
					if (child instanceof JButton && child != cmd) {
						child.setEnabled(true);
					}
				}
				cmd.setEnabled(false);
			} catch (Exception ex) {
				log.error(ex);
			}
			// Needed so the layout makes room for the nested editor that was just added.
			this.revalidate();
		} else if (s != null && s.startsWith(REMOVE_ELEMENT_CMD)) {
			JButton cmd = (JButton) e.getSource();
			s = s.substring(s.indexOf(":") + 1);
			JPanel panel = listSettableComplexField.get(s);
			Class componentClass = component.getClass();
			try {
				Method getter = AttribTools.getGetter(componentClass, s);
				Class clso = getter.getReturnType();
				Method setter = componentClass.getMethod(AttribTools.getSetterName(componentClass, s), clso);
				// Clears the field on the model before the UI is updated.
				setter.invoke(component, (Object) null);
				// Removes the nested editor and keeps the buttons, re-enabling Set.
				for (Component child : panel.getComponents()) {
					if (child instanceof GuiComponent)
						panel.remove(child);
					else if (child instanceof JButton && child != cmd) {
						child.setEnabled(true);
					}
				}
				cmd.setEnabled(false);
			} catch (Exception ex) {
				log.error(ex);
			}
			this.revalidate();
			// Repaint as well, so the area of the removed editor is redrawn.
			this.repaint();
		}
	}

	@Override
	public boolean isComplexAttribute() {
		// Always true, so a parent form treats a nested group as complex rather than as a plain
		// row.
		return true;
	}

}
