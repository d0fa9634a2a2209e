/*
 * A base Swing panel for editor forms that stacks components in a single column of GridBagLayout
 * rows, with each addition placed in the next free row. It builds model-bound GuiAttribute fields
 * through factories and builders. Each attribute it adds gets the form's unit-label width, a
 * change listener that runs the optional onChangeCommand, and an entry in GuiAttributeIndex.
 * Recursive walks over the component tree handle validation, enabling, refreshing, repainting and
 * collecting attributes. The hidden flag set by visible() decides whether validation and repaint
 * reach a subtree. Teardown runs through setClosing, _detachChildren and _clearReferences, which
 * reach nested forms before the form itself.
 */
package com.quasara.peb.ui.swing.component.panel;

import com.quasara.peb.model.action.Command;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.ui.swing.clipboard.TextTransferable;
import com.quasara.peb.ui.swing.common.Guis;
import com.quasara.peb.ui.swing.common.IGuiChoiceAttribute;
import com.quasara.peb.ui.swing.common.UIHighLightingService;
import com.quasara.peb.ui.swing.common.UIService;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiListAttribute;
import com.quasara.peb.ui.swing.component.form.Hideable;
import com.quasara.peb.ui.swing.component.form.ObjectValidator;
import com.quasara.peb.ui.swing.component.form.builder.GuiChoiceElementAttributeBuilder;
import com.quasara.peb.ui.swing.component.form.builder.GuiChoiceFieldBuilder;
import com.quasara.peb.ui.swing.component.form.builder.GuiDateElementAttributeBuilder;
import com.quasara.peb.ui.swing.component.form.builder.GuiDateFieldBuilder;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.label.InformationLabel;
import com.quasara.peb.ui.swing.component.layout.LabelizingTools;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.component.util.GuiAttributeFactory;
import com.quasara.peb.ui.swing.component.util.GuiAttributeIndex;
import com.quasara.peb.ui.swing.elementattribute.adapter.ITableAdapter;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.validation.ValidationException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXTaskPane;

public class BasicForm extends JPanel implements ObjectValidator, Hideable {

    private static final Logger log = LogManager.getLogger(BasicForm.class);

    /**
     * A single glue instance shared by addFiller() and removeFiller(), so removing and re-adding
     * it moves the same component rather than stacking several glues.
     */
    private Component filler = Box.createVerticalGlue();
    protected static final UIService UI_SERVICE = UIService.getInstance();

    /**
     * Shared mutable Insets instances; changing one changes the spacing of every form that uses it
     * afterwards.
     */
    public static Insets nullInsets = new Insets(0, 0, 0, 0);
    public static Insets labelInsets = new Insets(0, 2, 0, 4);
    protected static Insets fieldInsets = new Insets(0, 0, 0, 4);
    /**
     * Widest preferred label width seen so far, in pixels; it only grows, through Math.max in
     * addGuiToContainer and getLabelPreferredSize, and is the width labelizeAttribute(JPanel)
     * aligns labels to.
     */
    protected int maxWidth = 0;

    /**
     * These constants repeat the GridBagConstraints anchor and fill values, so subclasses can
     * write CENTER or HORIZONTAL unqualified; REMAINDER and NONE are both 0, as in
     * GridBagConstraints.
     */
    public static int BOTH = 1;
    public static int CENTER = 10;
    public static int EAST = 13;
    public static int FIRST_LINE_END = 24;
    public static int FIRST_LINE_START = 23;
    public static int HORIZONTAL = 2;
    public static int LAST_LINE_END = 26;
    public static int LAST_LINE_START = 25;
    public static int LINE_END = 22;
    public static int LINE_START = 21;
    public static int NONE = 0;
    public static int NORTH = 11;
    public static int NORTHEAST = 12;
    public static int NORTHWEST = 18;
    public static int PAGE_END = 20;
    public static int PAGE_START = 19;
    public static int RELATIVE = -1;
    public static int REMAINDER = 0;
    public static int SOUTH = 15;
    public static int SOUTHEAST = 14;
    public static int SOUTHWEST = 16;
    public static int VERTICAL = 3;
    public static int WEST = 17;

    protected Insets cmdInsets = new Insets(4, 4, 4, 4);

    protected Insets panelInsets = new Insets(4, 4, 4, 4);

    /**
     * Run by generalKeyType after any value change in an attribute added through
     * addGuiToContainer; when null, changes trigger nothing.
     */
    protected Command onChangeCommand;

    public static Insets attributePanelInsets = new Insets(1, 2, 1, 2);

    /**
     * One validity flag per ErrorType, indexed by ordinal; the Boolean slots start null and are
     * all set to true by commonInit, which must run before getIsValid unboxes them.
     */
    protected Boolean[] isValid = new Boolean[ErrorType.values().length];
    private boolean isHidden;

    /**
     * Zero means no override; a positive value is pushed onto each GuiAttribute added after it is
     * set, not onto ones already present.
     */
    private int customUnitLabelWidth = 0;

    protected boolean closing = false;

    /**
     * Holds "OPEN" until setClosing switches it to "CLOSING", together with the closing flag.
     */
    public String status = "OPEN";

    /**
     * Read by isFreeable() and toString(); shieldFromFreeing and unShieldFromFreeing toggle it.
     */
    public boolean isFreeable = true;

    protected final ImgRes imageService;

    public void setClosing() {
        // Propagates only to direct children that are a BasicForm or a GTabbedPane; the two checks
        // are separate ifs, so a child matching both would be told twice. Deeper forms are reached
        // through each child's own setClosing.
        for (int i = 0; i < getComponentCount(); i++) {
            if (getComponent(i) instanceof BasicForm basicForm) {
                basicForm.setClosing();
            } if (getComponent(i) instanceof GTabbedPane tabbedPane) {
                tabbedPane.setClosing();
            }
        }
        // The status and flag are set only after all children have been marked.
        status = "CLOSING";
        closing = true;
    }

    public boolean hasBeenValidated() {
        // An invisible form counts as validated regardless of its flags; otherwise the DEFAULT and
        // ADMINISTRATIVE flags decide.
        if (!isVisible()) {
            return true;
        }
        return getIsValid();
    }

    /**
     * Constructeur de formulaire.
     *
     */
    public BasicForm(String name) {
        // Only this constructor logs. Every constructor runs commonInit before Guis.register, so
        // the validity flags are set before the form is registered.
        log.debug("constructing view : [{}]", name);
        this.isHidden = false;
        imageService = ImgRes.getInstance();
        setLayout(new GridBagLayout());
        setName(name);
        commonInit();
        Guis.register(this);
    }

    public BasicForm(String name, String titleBorderText) {
        this.isHidden = false;
        imageService = ImgRes.getInstance();
        setLayout(new GridBagLayout());
        // A titled border set here is replaced in debug mode by commonInit only when the form is
        // itself a GuiAttribute.
        setBorder(BorderFactory.createTitledBorder(titleBorderText));
        setName(name);
        commonInit();
        Guis.register(this);
    }

    public BasicForm(LayoutManager mngr) {
        this.isHidden = false;
        imageService = ImgRes.getInstance();
        setLayout(mngr);
        commonInit();
        Guis.register(this);
    }

    public BasicForm(String name, LayoutManager mngr) {
        this.isHidden = false;
        imageService = ImgRes.getInstance();
        setLayout(mngr);
        setName(name);
        commonInit();
        Guis.register(this);
    }

    /**
     * The validity flags are reset first so getIsValid never unboxes a null slot.
     */
    private void commonInit() {
        setIsValid(true);
        // ajouter les elements de debug
        if (GlobalValues.isDebugGui) {
            // In debug mode each form shows its name: attributes as a titled border, other forms
            // as a name label added as the first row (through addGui for GridBagLayout, plain add
            // otherwise).
            if (this instanceof GuiAttribute) {
                setBorder(BorderFactory.createTitledBorder(getName()));
            } else {
                if (getLayout() instanceof GridBagLayout) {
                    addGui(new JLabel(getName()));
                } else {
                    add(new JLabel(getName()));
                }
            }
            // Double-clicking a debug form copies a listing of its fields to the clipboard: one
            // line per attribute as label;SimpleClassName.attributeName, and for each choice value
            // one line as displayText;attributeName.valueName.
            MouseAdapter mouseAdapter = new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {

                    if (e.getClickCount() == 2) {
                        List<GuiAttribute> lst = new ArrayList<>();
                        addAllGuiAttributes(lst);
                        StringBuilder sb = new StringBuilder();
                        for (GuiAttribute att : lst) {
                            sb.append(att.getLabel()).append(";").append(att.getObject().getClass().getSimpleName()).append(".").append(att.getAttributeName()).append("\n");
                            if (att instanceof IGuiChoiceAttribute) {
                                IGuiChoiceAttribute gca = (IGuiChoiceAttribute) att;
                                Object[] possibleValues = gca.getPossibleValues();
                                if (possibleValues != null) {
                                    for (Object o : possibleValues) {
                                        // ElementAttributes values are listed by their enum
                                        // name(), any other value by toString().
                                        sb.append(gca.choiceValueText().apply(o)).append(";").append(att.getAttributeName()).append(".").append((o instanceof ElementAttributes) ? ((ElementAttributes) o).name() : o.toString()).append("\n");
                                    }
                                }
                            }
                        }
                        TextTransferable.setClipboardContents(sb.toString());
                    }
                }
            };
            addMouseListener(mouseAdapter);
        }
    }

    /**
     * Adds a component to this form.
     *
     * @param c the component to add
     */
    public void addGui(JComponent c) {
        addGui(c, this);
    }

    /**
     * The cast assumes every IGuiChoiceAttribute passed here is also a GuiAttribute; any other
     * implementation would throw ClassCastException.
     */
    public void addGui(IGuiChoiceAttribute c) {
        addGui((GuiAttribute) c);
    }

    public void addGui(JComponent c, JPanel pnl) {
        addGui(c, pnl, attributePanelInsets);
    }

    public void addGui(IGuiChoiceAttribute c, JPanel pnl) {
        addGui((GuiAttribute) c, pnl);
    }

    public void addGui(JComponent c, JPanel pnl, Insets insets, int position, int fill) {
        addGui(c, pnl, insets, position, fill, 0);
    }

    public void addGui(JComponent c, Insets insets, int position, int fill) {
        addGui(c, this, insets, position, fill, 0);
    }

    public void addGui(JComponent c, Insets insets) {
        // Uses weighty 0, so the row takes its preferred height and gives no extra vertical space
        // to the component.
        addGui(c, this, insets, CENTER, HORIZONTAL, 0);
    }

    public void addGui(JComponent c, Insets insets, int position, int fill, double weigtxY) {
        addGui(c, this, insets, position, fill, weigtxY);
    }

    public void addGui(JComponent c, JPanel pnl, Insets insets, int position, int fill, double weigtxY) {
        // The row is the panel's current component count, which puts each addition directly below
        // the previous one; for example a panel holding 3 components places the new one at gridy
        // 3, with gridx 0, weightx 1.0 and one cell.
        addGui(c, pnl, new GridBagConstraints(0, pnl.getComponentCount(), 1, 1, 1.0, weigtxY, position, fill, insets, 0, 0));
    }

    public GridBagConstraints getGridBagConstraintsForLastComponent() {
        // gridwidth and gridheight of 0 equal GridBagConstraints.REMAINDER, and with both weights
        // at 1.0 and BOTH fill the component fills all space left below the existing rows.
        return new GridBagConstraints(0, getComponentCount(), 0, 0, 1.0, 1.0, CENTER, BOTH, nullInsets, 0, 0);
    }

    public void addGui(JComponent c, Object constraints) {
        addGui(c, this, constraints);
    }

    public void addGui(JComponent c, JPanel pnl, Object constraint) {
        // Any constraint object is accepted as given; a null one falls back to the default row
        // constraints in addGuiToContainer.
        addGuiToContainer(c, pnl, constraint);
        if (c instanceof GuiAttribute) {
            GuiAttribute guiAttr = (GuiAttribute) c;
            // Attributes bound to element attributes of an AbstractElement are reloaded from the
            // editor once they are in the panel.
            if (guiAttr.isElementAttributes() && guiAttr.getObject() instanceof AbstractElement) {
                guiAttr.repaintObjectFromEditor();
            }
        }
    }

    /**
     * Moves a component to the first row of the layout. Warning ! it works only with GridBagLayout
     *
     * @param comp the component to move
     */
    public void moveComponentToTop(Component comp) {
        int index = 0;
        if (getLayout() instanceof GridBagLayout) {
            GridBagLayout layout = (GridBagLayout) getLayout();
            // GridBagLayout.getConstraints returns a copy, so the changed gridy only takes effect
            // when the component is added again below.
            GridBagConstraints movedComponentConstraints = layout.getConstraints(comp);
            movedComponentConstraints.gridy = index;
            // The component is removed before the shift so its own row is not incremented; the
            // loop then moves every remaining component down one row, for example rows 0, 1 and 2
            // with the last one moved become 1 and 2, and the moved one goes to 0.
            remove(comp);
            for (int i = index; i < getComponents().length; i++) {
                Component component = getComponent(i);
                GridBagConstraints constraints = layout.getConstraints(component);
                constraints.gridy = constraints.gridy + 1;
                layout.setConstraints(component, constraints);
            }
            // Inserting at index 0 also makes it first in component order, which the recursive
            // walks follow. Under any layout other than GridBagLayout the method does nothing.
            add(comp, movedComponentConstraints, index);
        }
    }

    private void addGuiToContainer(JComponent c, JPanel pnl, Object constraint) {
        if (constraint == null) {
            // Default row: next free gridy of the target panel, full weightx, no vertical weight,
            // centred with horizontal fill.
            constraint = new GridBagConstraints(0, pnl.getComponentCount(), 1, 1, 1.0, 0, CENTER, HORIZONTAL, attributePanelInsets, 0, 0);
        }
        pnl.add(c, constraint);
        // The label width is measured after the component is added and can only widen maxWidth.
        maxWidth = Math.max(maxWidth, LabelizingTools.getPreferedLabelWidth(c));

        if (c instanceof GuiAttribute) {
            GuiAttribute guiComp = (GuiAttribute) c;
            if (customUnitLabelWidth > 0) {
                // A custom unit-label width is only applied when positive, leaving each
                // attribute's own width otherwise.
                guiComp.setUnitLabelWidth(customUnitLabelWidth);
            }
            guiComp.addListener(new ValueChangeListener() {
                @Override
                public void somethingChange(GuiAttribute gui) {
                    // Every value change of this attribute goes to generalKeyType, so subclasses
                    // overriding it see all field edits.
                    BasicForm.this.generalKeyType(gui);
                }
            });
            // Registration uses this form as owner even when the attribute sits in another panel,
            // and _clearReferences removes these entries through
            // GuiAttributeIndex.removeChildrenOf.
            GuiAttributeIndex.getInstance().registerGuiAttribute(guiComp, this);
        }
    }

    public void addGui(JComponent c, JPanel pnl, Insets insets) {
        addGui(c, pnl, insets, CENTER, HORIZONTAL, 0);
    }

    /**
     * Ajoute une glue au formulaire
     *
     */
    public Component addFiller(JPanel pnl) {
        // A BasicForm target uses its own single shared glue; any other panel gets a new vertical
        // box each call.
        if(pnl instanceof BasicForm) return  ((BasicForm)pnl).addFiller();
        JComponent _filler = Box.createVerticalBox();
        if (GlobalValues.isDebugGui) {
            _filler.setBorder(BorderFactory.createLineBorder(Color.yellow));
        }
        // weighty 1.0 with weightx 0 lets this last row absorb all spare height, which keeps the
        // rows above packed at the top.
        pnl.add(_filler, new GridBagConstraints(0, pnl.getComponentCount(), 1, 1, 0.0, 1.0, CENTER, VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
        return _filler;
    }

    public Component addFiller() {
        // Removing first keeps one glue and puts it back at the end; for example with 5 components
        // left after removal it goes to gridy 5.
        removeFiller();
        if (GlobalValues.isDebugGui) {
            ((Box.Filler) filler).setBorder(BorderFactory.createLineBorder(Color.yellow));
        }

        if (getLayout() instanceof GridBagLayout) {
            add(this.filler, new GridBagConstraints(0, this.getComponentCount(), 1, 1, 0.0, 1.0, CENTER, VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
        } else if (getLayout() instanceof BorderLayout) {
            add(this.filler, BorderLayout.SOUTH);
        } else {
            // Under any other layout the glue is not added, but the filler is still returned.
            log.warn("Cannot add filler for " + this.getClass().getSimpleName() + " with layout " + this.getLayout().getClass().getSimpleName());
        }
        return filler;

    }

    /**
     * Supprime la glue du formulaire
     *
     */
    public void removeFiller() {
        remove(filler);
    }

    /**
     * Ajoute un champ au formulaire.
     *
     * @param o      object
     * @param attr   le champ à ajouter
     * @param noUndo noUndo
     */
    public GuiAttribute addGuiAttribute(Object o, IElementAttributes attr, boolean noUndo) {
        return addGuiAttribute(o, attr, this, noUndo);
    }

    /**
     * Ajoute un champ au formulaire.
     *
     * @param o      object
     * @param attr   le champ à ajouter
     * @param pnl    pnl
     * @param noUndo noUndo
     */
    public GuiAttribute addGuiAttribute(Object o, IElementAttributes attr, JPanel pnl, boolean noUndo) {
        try {
            // Factory failures are logged and the method returns null, so callers must handle a
            // null attribute.
            GuiAttribute guiComp = GuiAttributeFactory.createGuiAttribute(o, attr, noUndo);
            if (o instanceof AbstractElement) {
                // The reload happens before the attribute is added, and addGuiToContainer is
                // called directly rather than addGui, so it is not reloaded a second time.
                guiComp.repaintObjectFromEditor();
            }
            addGuiToContainer(guiComp, pnl, null);
            return guiComp;
        } catch (Exception e) {
            log.error("Exception caught!", e);
        }
        return null;
    }

    /**
     * Ajoute un champ au formulaire.
     *
     * @param ae   ae
     * @param calc calc
     */
    public GuiAttribute addGuiAttribute(AbstractElement ae, Calculation calc) {
        return addGuiAttribute(ae, calc, this);
    }

    /**
     * Ajoute un champ au formulaire.
     *
     * @param ae   ae
     * @param calc calc
     * @param pnl  pnl
     */
    public GuiAttribute addGuiAttribute(AbstractElement ae, Calculation calc, JPanel pnl) {
        GuiAttribute<Double> guiComp = GuiAttributeFactory.createGuiCalculationAttribute(ae, calc);
        // Calculation attributes are neither wrapped in try nor reloaded from the editor.
        addGuiToContainer(guiComp, pnl, null);
        return guiComp;
    }

    /**
     * Ajoute un champ au formulaire.
     *
     * @param o         object
     * @param fieldName fieldName
     * @param pnl       pnl
     * @param noUndo    noUndo
     */
    public GuiAttribute addGuiAttribute(Object o, String fieldName, JPanel pnl, boolean noUndo) {
        try {
            GuiAttribute guiComp = GuiAttributeFactory.createGuiAttribute(o, fieldName, noUndo);
            // Fields created by name go through addGui, which reloads the attribute only when it
            // is bound to element attributes of an AbstractElement.
            addGui(guiComp, pnl);
            return guiComp;
        } catch (Exception e) {
            log.error("Exception caught!", e);
        }
        return null;
    }

    /**
     * Ajoute un champ au formulaire.
     *
     * @param o    object
     * @param attr attr
     * @param pnl  pnl
     */
    public GuiAttribute addGuiAttribute(Object o, IElementAttributes attr, JPanel pnl) {
        return addGuiAttribute(o, attr, pnl, false);
    }

    /**
     * Ajoute un champ au formulaire.
     *
     * @param o    object
     * @param attr attr
     */
    public GuiAttribute addGuiAttribute(Object o, IElementAttributes attr) {
        return addGuiAttribute(o, attr, this, false);
    }

    /**
     * Ajoute un champ au formulaire.
     *
     * @param o     object
     * @param field field
     * @param pnl   pnl
     */
    public GuiAttribute addGuiAttribute(Object o, String field, JPanel pnl) {
        return addGuiAttribute(o, field, pnl, false);
    }

    /**
     * Ajoute un champ au formulaire.
     *
     * @param o     object
     * @param field field
     */
    public GuiAttribute addGuiAttribute(Object o, String field) {
        return addGuiAttribute(o, field, this, false);
    }

    public GuiAttribute addGuiAttribute(Object o, String field, boolean noUndo) {
        return addGuiAttribute(o, field, this, noUndo);
    }

    protected void generalKeyType(GuiAttribute<?> gui) {
        // With no command set, value changes have no effect at form level.
        if (onChangeCommand != null) {
            onChangeCommand.execute();
        }
    }

    /**
     * Ajoute un panel au formulaire, positionné sur une place ou il prends toute la place et est labelisé gauche droite
     * A utiliser lors de l'ajout d'une table par exemple
     *
     * @param panel .
     */
    public void addPanel(JPanel panel, boolean standAloneLabelizing) {
        // Added with zero insets, BOTH fill and weighty 0, so the panel spans the row width but
        // takes no spare height; its label width also counts towards maxWidth.
        addGui(panel, this, new Insets(0, 0, 0, 0), CENTER, BOTH);
        if (standAloneLabelizing) {
            // Standalone labelizing aligns the panel's labels to the panel's own widest label,
            // independently of this form's maxWidth.
            int width = LabelizingTools.getLabelPreferredWidth(panel);
            LabelizingTools.labelizeAttribute(panel, width);
        }
    }

    public void addPanel(JPanel panel) {
        addPanel(panel, true);
    }

    public void labelizeAttribute() {
        // The width is updated before labels are applied, so all labels align to the widest one
        // present.
        getLabelPreferredSize(this);
        labelizeAttribute(this);
    }

    public void labelizeAttribute(int width) {
        // Aligns to the given width, ignoring maxWidth.
        LabelizingTools.labelizeAttribute(this, width);
    }

    public int getLabelPreferredSize() {
        return LabelizingTools.getLabelPreferredWidth(this);
    }

    /**
     * Labelise l'ensemble des attributs du formulaire.
     *
     * @param pnl pnl
     */
    protected void labelizeAttribute(JPanel pnl) {
        LabelizingTools.labelizeAttribute(pnl, maxWidth);
    }

    /**
     * Met à jour la taille maxi des labels.
     *
     * @param pnl pnl
     */
    protected void getLabelPreferredSize(JPanel pnl) {
        maxWidth = Math.max(maxWidth, LabelizingTools.getPreferedLabelWidth(pnl));
    }

    /**
     * Met à jour l'ensemble des composants attributs du formulaire.
     *
     */
    protected void updateAttributes(Object o) {
        updateAttributes(o, this);
    }

    private void updateAttributes(Object o, Container pnl) {
        // Only direct GuiAttribute children are rebound; their insides are not visited, while
        // every other container is searched recursively.
        for (int i = 0; i < pnl.getComponentCount(); i++) {
            Component c = pnl.getComponent(i);
            if (c instanceof GuiAttribute) {
                GuiAttribute guiAttribute = (GuiAttribute) c;
                guiAttribute.setObject(o);
            } else if (c instanceof Container) {
                Container container = (Container) c;
                updateAttributes(o, container);
            }
        }
    }

    @Override
    public boolean validateData(IErrors errors, boolean init) {
        // A form hidden through visible(false) reports valid without touching its children or
        // flags.
        if (this.isHidden) {
            return true;
        }
        if (log.isDebugEnabled()) {
            log.debug("************* Validate Data for BasicForm {} {}", this.getName(), this.getClass().getSimpleName());
        }
        // The result comes from this form's own DEFAULT and ADMINISTRATIVE flags, not from the
        // values returned by the child validators.
        validateComponent(errors, this);
        return getIsValid();
    }

    protected void validateComponent(IErrors error, Container container) {
        for (Component c : container.getComponents()) {
            // The hidden check comes first, so a hidden validator is never run and its attributes
            // only have their error marks cleared.
            if (c instanceof Hideable && ((Hideable) c).isHidden()) {
                clearHasValidationErrors(c);
            } else if (c instanceof ObjectValidator) {
                ObjectValidator objectValidator = (ObjectValidator) c;
                // Validators are called with init false and are not descended into; each one
                // handles its own subtree.
                objectValidator.validateData(error, false);
            } else if (c instanceof Container) {
                validateComponent(error, (Container) c);
            }
        }
    }

    private void clearHasValidationErrors(Component component) {
        // Recursion stops at a GuiAttribute; any other container is searched for attributes at
        // every depth.
        if (component instanceof GuiAttribute) {
            GuiAttribute guiAttribute = (GuiAttribute) component;
            guiAttribute.clearHasValidationErrors();
        } else if (component instanceof Container) {
            Container container = (Container) component;
            for (Component c : container.getComponents()) {
                clearHasValidationErrors(c);
            }
        }

    }

    /**
     * Enables or disables a component and all of its content.
     *
     */
    public void enabledDisabledContent(Component composant, boolean enabled) {
        // Children are handled before the component itself, depth first across the whole subtree.
        if (composant instanceof Container) {
            for (Component c : ((Container) composant).getComponents()) {
                enabledDisabledContent(c, enabled);
            }
        }
        composant.setEnabled(enabled);
    }

    public boolean enabledParoiContent(boolean paroiContentVisible) {
        // With one argument, the default visibility is the opposite of paroiContentVisible.
        return enabledParoiContent(paroiContentVisible, !paroiContentVisible);
    }

    public boolean enabledParoiContent(boolean paroiContentVisible, boolean defaultVisibility) {
        if (log.isDebugEnabled()) {
            log.debug((defaultVisibility ? "Enabling" : "Disabling") + " Paroi Content for '" + getName() + "' [" + getClass().getSimpleName() + "] : paroiContentVisible =" + paroiContentVisible);
        }
        return UITools.enabledParoiContent(this, paroiContentVisible, defaultVisibility);
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    /**
     * Ajoute une commande onChange.
     *
     */
    public void setOnChangeCommand(Command onChangeCommand) {
        this.onChangeCommand = onChangeCommand;
    }


    /**
     * Highlight the form field corresponding to the text string argument.
     *
     */
    public void highLightFieldAbout(String text) {
        UIHighLightingService.getInstance().highLightFieldAbout(text, this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Direct GuiAttribute children are set directly and not descended into.
        super.setEnabled(enabled);
        for (Component co : getComponents()) {
            if (co instanceof GuiAttribute) {
                co.setEnabled(enabled);
            } else if (co instanceof Container) {
                co.setEnabled(enabled);
                // A nested BasicForm handles its own subtree through this override. Inside a plain
                // container only nested BasicForms are reached, and that search is skipped when
                // this form is itself a GuiAttribute.
                if (!(co instanceof BasicForm) && !(this instanceof GuiAttribute)) {
                    setEnabledInSubComponent((Container) co, enabled);
                }
            }
        }

    }

    private void setEnabledInSubComponent(Container co, boolean enabled) {
        for (Component component : co.getComponents()) {
            // Plain components inside a sub-container keep their state; only forms found at any
            // depth are switched.
            if (component instanceof BasicForm) {
                component.setEnabled(enabled);
            } else if (component instanceof Container) {
                setEnabledInSubComponent((Container) component, enabled);
            }
        }
    }

    /**
     * Refresh all GuiAttributes of the form.
     */
    public void refreshAttributes() {
        refreshAttributes(this);
    }

    /**
     * Refresh all GuiAttributes in a container.
     */
    public void refreshAttributes(Container container) {
        for (Component c : container.getComponents()) {
            if (c instanceof GuiAttribute) {
                ((GuiAttribute) c).refreshAttributes(container);
            } else if (c instanceof BasicForm) {
                ((BasicForm) c).refreshAttributes();
            } else if (c instanceof Container) {
                refreshAttributes((Container) c);
            }
        }
    }

    /**
     * Highlights the form field bound to the given attribute of the element.
     *
     */
    public boolean highLightGuiAttribute(IElement element, String attributeName) {
        return UIHighLightingService.getInstance().highLightGuiAttribute(element, attributeName, this);
    }

    public void addSpacer() {
        addSpacer(20);
    }


    /**
     * Add a vertical spacing into the GridBagLayout
     *
     */
    public void addSpacer(int height) {
        // weighty 0 keeps this row at the strut's fixed height; the default from addSpacer() is 20
        // pixels.
        add(Box.createVerticalStrut(height), new GridBagConstraints(0, this.getComponentCount(), 1, 1, 0.0, 0.0, CENTER, VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
    }

    public void visible(boolean visible) {
        // Keeps isHidden in step with visibility; validateData, validateComponent and
        // repaintObject go by isHidden, not isVisible.
        this.isHidden = !visible;
        super.setVisible(visible);
    }

    @Override
    @Deprecated
    public void setVisible(boolean aFlag) {
        // Changes visibility only and leaves isHidden untouched, so validation and repaint still
        // treat the form as shown.
        super.setVisible(aFlag);
    }

    @Override
    public boolean isHidden() {
        return isHidden;

    }

    public void repaintObject() {
        repaintObject(this);
    }

    public void repaintObject(Container panel) {
        for (Component component : panel.getComponents()) {
            // Hidden Hideables are skipped with their whole subtree.
            if (component instanceof Hideable && ((Hideable) component).isHidden()) {
                if (log.isDebugEnabled()) {
                    log.debug("Skipping hidden component " + component.getName() + "(" + component.getClass().getSimpleName() + ")");
                }
            } else if (component instanceof BasicForm) {
                ((BasicForm) component).repaintObject();
            } else if (component instanceof JXTaskPane || component instanceof JTabbedPane || component instanceof JScrollPane || component instanceof JViewport) {
                // Only these container types are searched for nested forms; other containers, and
                // the GuiAttributes within them, are not visited by this walk.
                repaintObject((Container) component);
            }

        }
    }


    public int getCustomUnitLabelWidth() {
        return customUnitLabelWidth;
    }

    public void setCustomUnitLabelWidth(int customUnitLabelWidth) {
        this.customUnitLabelWidth = customUnitLabelWidth;
    }

    public void addAllGuiAttributes(List<GuiAttribute> list){
        if(list == null){
            list = new ArrayList<>();
        }
        for (Component component : this.getComponents()) {
            if(component instanceof GuiAttribute) {
                GuiAttribute attr = (GuiAttribute)component;
                // A complex attribute contributes its inner attributes instead of itself.
                if(attr.isComplexAttribute())attr.addAllGuiAttributes(list); else list.add(attr);
            } else if(component instanceof BasicForm) {
                ((BasicForm)component).addAllGuiAttributes(list);
            } else if (component instanceof JXTaskPane || component instanceof JTabbedPane || component instanceof JScrollPane || component instanceof JViewport) {
                // Searching inside these wrapper containers is left to UITools; other containers
                // are not searched.
                UITools.addAllGuiAttributes((Container) component, list);
            }
        }
    }

    public void setEmptyBorder(){
        setBorder(BorderFactory.createEmptyBorder(0,10,0,10));
    }

    public boolean getIsValid() {
        // Only DEFAULT and ADMINISTRATIVE count; for example DEFAULT true and ADMINISTRATIVE false
        // gives false, whatever the other error types hold.
        return isValid[ErrorType.DEFAULT.ordinal()] && isValid[ErrorType.ADMINISTRATIVE.ordinal()];
    }

    public boolean getIsValid(com.quasara.peb.model.validation.framework.ErrorType errorType) {
        return isValid[errorType.ordinal()];
    }

    public void setIsValid(com.quasara.peb.model.validation.framework.ErrorType errorType, boolean valid) {
        isValid[errorType.ordinal()] = valid;
    }

    public void setIsValid(boolean val) {
        // Sets every ErrorType slot, including ones getIsValid ignores.
        for (int i = 0; i < ErrorType.values().length; i++) {
            this.isValid[i]=val;
        }
    }


	protected GuiAttribute<?> createGuiAttribute(Object entity, String fieldName, boolean noUndo) {
		try {
			return GuiAttributeFactory.createGuiAttribute(entity, fieldName, noUndo);
		} catch (NoSuchMethodException noSuchMethodException) {
			// The checked NoSuchMethodException becomes an unchecked ValidationException carrying
			// the same message.
			throw new ValidationException(noSuchMethodException.getMessage());
		}
	}

	public GuiAttribute<Boolean> createGuiBooleanAttribute(Object obj, String param, boolean noUndo) {
		return GuiAttributeFactory.createGuiBooleanRadioButtonAttribute(obj, param, noUndo);
	}

	public <T> GuiTableView<T> createGuiTableView(ITableAdapter<T> adapter, Collection<T> entities, boolean insideScrollPane) {
		// Tables built here get a preferred scroll-pane size of 100.
		return GuiTableListFactory.guiTableViewBuilder(adapter, entities)
				.insideScrollPane(insideScrollPane)
				.preferredScrollpaneSize(100)
				.build();
	}

	public GuiChoiceFieldBuilder guiChoiceAttributeBuilder(Object entity, String fieldName) {
		return GuiChoiceFieldBuilder.fieldBuilder().object(entity).fieldName(fieldName);
	}

	public GuiChoiceElementAttributeBuilder guiChoiceAttributeBuilder(Object entity, IElementAttributes attribute) {
		return GuiChoiceElementAttributeBuilder.elementAttributeBuilder().object(entity).attribute(attribute);
	}

	public GuiDateFieldBuilder guiDateAttributeBuilder(Object entity, String fieldName) {
		return GuiDateFieldBuilder.fieldBuilder().object(entity).fieldName(fieldName);
	}

	public GuiDateElementAttributeBuilder guiDateAttributeBuilder(Object entity, IElementAttributes attribute) {
		return GuiDateElementAttributeBuilder.elementAttributeBuilder().object(entity).attribute(attribute);
	}

	public <T> GuiTableListFactory.GuiTableViewBuilder<T> guiTableViewBuilder(ITableAdapter<T> tableAdapter, Collection<T> entities) {
		return GuiTableListFactory.guiTableViewBuilder(tableAdapter, entities);
	}

	protected <TParent, T> GuiListAttribute.GuiListAttributeBuilder<TParent, T> guiListAttributeBuilder(TParent object, Class<T> elementClass) {
		// Builder defaults are 10 visible rows and a preferred scroll-pane size of 300; callers
		// can change them before build().
		return GuiListAttribute.<TParent, T>builder()
				.object(object)
				.maxShownRows(10)
				.preferredScrollpaneSize(300)
				.elementClass(elementClass);
	}

	public <TParent, T extends AbstractElement> GuiListAttribute<TParent, T> createGuiListAttribute(TParent element, Class<T> elementClass, EditorContext... context) {
		return this.<TParent, T>guiListAttributeBuilder(element, elementClass)
				.contexts(context)
				.maxShownRows(10)
				.preferredScrollpaneSize(300)
				.build();
	}

	public void _detachChildren() {
		// Sub-component forms run this first, then this form removes its own components, so nested
		// forms are handled while they are still in the tree.
		UITools.executeConsumerOnSubComponents(this, BasicForm::_detachChildren);

		detachChildren();
	}

	public void _clearReferences() {
		// Sub-component forms clean up before this form. The order here is listeners, then
		// change-handler registration, then the index entries for the attributes this form owns.
		UITools.executeConsumerOnSubComponents(this, BasicForm::_clearReferences);
		clearListeners();
		clearReferences();
		GuiAttributeIndex.removeChildrenOf(this);
	}

	public void clearReferences() {
		if (this instanceof AttributeChangeListener) {
			// Only forms that implement AttributeChangeListener are unregistered from the shared
			// handler.
			AttributeChangeHandler.instance().removeAttributeChangeHandler((AttributeChangeListener) this);
		}
	}

	public void clearListeners() {
	}

	public void detachChildren() {
		removeAll();
	}

	protected boolean isEmptyForm(Container container) {
		for (Component component : container.getComponents()) {
			// The first visible attribute or label makes the container non-empty; an invisible one
			// counts as empty and is not searched further. A container with no components returns
			// true.
			if ((component instanceof GuiAttribute || component instanceof InformationLabel || component instanceof InfoLabel)) {
				if (component.isVisible()) {
					return false;
				}
			} else if (component instanceof Container) {
				if (!isEmptyForm((Container) component)) {
					return false;
				}
			}
		}
		return true;
	}

	public void shieldFromFreeing(){isFreeable = false;}

	public void unShieldFromFreeing(){isFreeable = true;}

	public boolean isFreeable() {
		return isFreeable;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// The prefix [F] or [nF] shows the freeable flag ahead of the standard panel description.
		if(isFreeable()){
			sb.append("[F]");
		} else {
			sb.append("[nF]");
		}
		sb.append( super.toString());
		return sb.toString();
	}
}
