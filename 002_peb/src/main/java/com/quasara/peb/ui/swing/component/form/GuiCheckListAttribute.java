package com.quasara.peb.ui.swing.component.form;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.NamedObject;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.services.AttributeAndFieldActions;
import com.quasara.peb.ui.swing.common.AttributeFocusHandler;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.elementattribute.adapter.GuiCheckListAttributeTableAdapter;
import com.quasara.peb.util.AttribTools;
import com.quasara.peb.util.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import static java.awt.GridBagConstraints.BOTH;
import static java.awt.GridBagConstraints.CENTER;
import static java.awt.GridBagConstraints.NONE;
import static java.awt.GridBagConstraints.WEST;

/**
 * GuiAttribute class to edit a collection by checking values from a list of possible values. Extends GuiAttribute
 * and implements the AttributeChangeListener and ICheckListComponent interfaces.
 * 
 * 
 * @param <TParent> The type of the object that owns the attribute.
 * @param <T>       The type of the value in the attribute collection.
 */
public class GuiCheckListAttribute<TParent, T> extends GuiAttribute<TParent> implements AttributeChangeListener, ICheckListComponent<T> {

    private static final Logger log = LogManager.getLogger(GuiCheckListAttribute.class);
    private final Class<T> myClass;

    protected Method addMeth = null;
    protected Method delMeth = null;
    protected Method equalsMeth = null;
    private final String capitClsName;
    private GuiTableView<CheckedValues<T>> table;
    private T[] possibleValue;
    private ArrayList<CheckedValues<T>> checkedValues;
    private Method getter;
    private Method postProcessOnEquality;
    private Class<T> collectionClass;
    private GuiCheckListAttributeTableAdapter<TParent, T> tableAdapter;
    private int preferredScrollpaneSize = 100;
    private String removeFieldMethodName = null;
    private String addFieldMethodName = null;
    private String equalsMethodName = null;
    private String postProcessOnEqualityMethodName = null;

    /**
     * Constructor.
     * 
     * @param obj           the object whose collection is queried
     * @param fieldName     the name of the field
     * @param cls           the class of the value type in the collection
     * @param contexts      the edition context
     */
    public GuiCheckListAttribute(TParent obj, String fieldName, Class<T> cls, T[] possibleValue, EditorContext... contexts) {
        this(obj, fieldName, cls, possibleValue, null, 100, contexts);
    }

    /**
     * Constructor. The field name used is the simple name of the T class.
     * 
     * @param object    the object whose collection is queried
     * @param cls       the class of the value type in the collection
     * @param contexts  the edition context
     */
    public GuiCheckListAttribute(TParent object, Class<T> cls, T[] possibleValue, EditorContext... contexts) {
        this(object, cls.getSimpleName(), cls, possibleValue, null, 100, contexts);
    }

    /**
     * Constructor. The field name used is the simple name of the T class.
     * 
     * @param object        the object whose collection is queried
     * @param cls           the class of the value type in the collection
     * @param tableAdapter  the model of the table that contains the collection
     * @param contexts      the edition context
     */
    public GuiCheckListAttribute(TParent object, Class<T> cls, T[] possibleValue, GuiCheckListAttributeTableAdapter<TParent, T> tableAdapter,
            EditorContext... contexts) {
        this(object, cls.getSimpleName(), cls, possibleValue, tableAdapter, 100, contexts);
    }

    /**
     * Constructor. If the field name is null, the simple name of the T class is used.
     * 
     * @param object                    the object whose collection is queried
     * @param fieldName                 the name of the field
     * @param addfieldMethodName        the name of the method to add a value in the collection field
     * @param removeFieldMethodName     the name of the method to remove a value in the collection field
     * @param equalsMethodName          the method used to compare two values in the collection field
     * @param elementClass              the class of the value type in the collection
     * @param tableAdapter              the model of the table that contains the collection
     * @param preferredScrollpaneSize   the preferred size for the table
     * @param contexts                  the edition context
     */
    public GuiCheckListAttribute(TParent object, String fieldName, String addfieldMethodName, String removeFieldMethodName, String equalsMethodName,
            Class<T> elementClass, T[] possibleValue, GuiCheckListAttributeTableAdapter<TParent, T> tableAdapter, int preferredScrollpaneSize,
            EditorContext... contexts) {
        // Only the first context decides the library-definition flag; null or empty contexts give
        // false.
        super(object, fieldName == null ? elementClass.getSimpleName() : fieldName,
                (contexts != null && contexts.length > 0 && contexts[0].isLibraryDefinition()));
        this.removeFieldMethodName = removeFieldMethodName;
        this.addFieldMethodName = addfieldMethodName;
        this.possibleValue = possibleValue;
        myClass = elementClass;
        // Everything looked up by name in initMethods is derived from this, so it comes from the
        // field name, or from the class simple name when the field name is null.
        capitClsName = AttribTools.getCapitalizedWord(attributeName);
        this.tableAdapter = tableAdapter;
        this.preferredScrollpaneSize = preferredScrollpaneSize;
        this.equalsMethodName = equalsMethodName;
        initClass();
    }

    /**
     * Constructor. If the field name is null, the simple name of the T class is used.
     * 
     * @param object                            the object whose collection is queried
     * @param fieldName                         the name of the field
     * @param addfieldMethodName                the name of the collection adder method
     * @param removeFieldMethodName             the name of the remove method
     * @param equalsMethodName                  the name of the equals method in elementClass
     * @param elementClass                      the class of the value type in the collection
     * @param tableAdapter                      the model of the table that contains the collection
     * @param preferredScrollpaneSize           the preferred size for the table
     * @param postProcessOnEqualityMethodName   the name of the method that does the postprocessing when @equalsMethodName returns true
     * @param contexts                          the edition context
     */
    public GuiCheckListAttribute(TParent object, String fieldName, String addfieldMethodName, String removeFieldMethodName, String equalsMethodName,
            Class<T> elementClass, T[] possibleValue, GuiCheckListAttributeTableAdapter<TParent, T> tableAdapter, int preferredScrollpaneSize,
            String postProcessOnEqualityMethodName, EditorContext... contexts) {
        super(object, fieldName == null ? elementClass.getSimpleName() : fieldName,
                (contexts != null && contexts.length > 0 && contexts[0].isLibraryDefinition()));
        this.removeFieldMethodName = removeFieldMethodName;
        this.addFieldMethodName = addfieldMethodName;
        this.possibleValue = possibleValue;
        myClass = elementClass;
        capitClsName = AttribTools.getCapitalizedWord(attributeName);
        this.tableAdapter = tableAdapter;
        this.preferredScrollpaneSize = preferredScrollpaneSize;
        this.equalsMethodName = equalsMethodName;
        this.postProcessOnEqualityMethodName = postProcessOnEqualityMethodName;
        initClass();
    }

    /**
     * Constructor. If the field name is null, the simple name of the T class is used, and the method used to compare the elements is
     * the "equals" method of the
     * object
     * 
     * @param object                    the object whose collection is queried
     * @param fieldName                 the name of the field
     * @param elementClass              the class of the value type in the collection
     * @param tableAdapter              the model of the table that contains the collection
     * @param preferredScrollpaneSize   the preferred size for the table
     * @param contexts                  the edition context
     */
    public GuiCheckListAttribute(TParent object, String fieldName, Class<T> elementClass, T[] possibleValue,
            GuiCheckListAttributeTableAdapter<TParent, T> tableAdapter, int preferredScrollpaneSize, EditorContext... contexts) {
        super(object, fieldName == null ? elementClass.getSimpleName() : fieldName,
                (contexts != null && contexts.length > 0 && contexts[0].isLibraryDefinition()));
        this.possibleValue = possibleValue;
        myClass = elementClass;
        capitClsName = AttribTools.getCapitalizedWord(attributeName);
        this.tableAdapter = tableAdapter;
        this.preferredScrollpaneSize = preferredScrollpaneSize;
        initClass();
    }

    /**
     * Order matters: initMethods resolves the getter and comparison methods that initialize()
     * needs to build the checked rows, and initialize() creates the table that setUIForObject()
     * then redraws.
     */
    private void initClass() {
        initMethods();
        initialize();
        setUIForObject();
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, myClass);
    }

    public static <TParent, T> GuiCheckListAttributeBuilder<TParent, T> builder() {
        return new GuiCheckListAttributeBuilder<>();
    }

    @Override
    public String getItemLabel(T cv) {
        // Named objects show their name; anything else shows toString().
        return cv instanceof NamedObject ? ((NamedObject) cv).getName() : cv.toString();
    }

    private void initMethods() {
        Class<?> tClass = object.getClass();
        try {
            // The getter and the adder share one try block, so if the getter is missing the adder
            // is not looked up either and both stay null.
            getter = tClass.getMethod(AttribTools.getListGetterName(capitClsName));
            collectionClass = (Class<T>) getter.getReturnType();
            addMeth = tClass.getMethod(AttribTools.getListAdderName(capitClsName), myClass);

        } catch (NoSuchMethodException e) {
            log.error("Adder methods has not been found (" + object + "," + attributeName
                    + ").\nYou have probably used a wrong GuiListAttribute constructor.", e);
        }
        // Remover lookup order: the explicit name, then the AttribTools remover name, then
        // "remove" plus the capitalized name. For example, capitClsName "Item" ends at
        // removeItem(Item).
        delMeth = getMethodByNameAndClass(tClass, removeFieldMethodName);
        postProcessOnEquality = getMethodByNameAndClass(myClass, postProcessOnEqualityMethodName);

        if (delMeth == null) {
            try {
                delMeth = tClass.getMethod(AttribTools.getListRemoverName(capitClsName), myClass);
            } catch (NoSuchMethodException e) {
                try {
                    delMeth = tClass.getMethod("remove" + capitClsName, myClass);
                } catch (NoSuchMethodException e2) {
                    log.error("Remover methods has not been found (" + object + "," + attributeName + ") : " + e2.getMessage()
                            + ".\nYou have probably used a wrong GuiListAttribute constructor. (with a String)");
                }
            }
        }

        if (equalsMethodName != null) {
            try {
                // The comparison is an instance method of T taking one T argument, not a static
                // two-argument method.
                equalsMeth = myClass.getMethod(equalsMethodName, myClass);
            } catch (NoSuchMethodException e3) {
                log.error("Equals method was specified in builder but is not found (" + object + ") : " + e3.getMessage()
                        + ".\nCheck method equalsMethodName on builder and check method on object");
            }
        }
    }

    /**
     * Looks up a public method of the given class taking a single element class argument.
     * 
     * @param tClass     the class to search
     * @param methodName the name of the method, may be null
     * @return Method or null
     */
    private Method getMethodByNameAndClass(Class<?> tClass, String methodName) {
        // Only public methods, including inherited ones, are found, and only those whose single
        // parameter type is exactly myClass.
        if (methodName != null) {
            try {
                return tClass.getMethod(methodName, myClass);
            } catch (NoSuchMethodException exception) {
                log.warn(exception);
                return null;
            }
        } else {
            return null;
        }
    }

    private void initialize() {
        // This component adds its own label above the table instead of using the shared labelling,
        // which matches isLabelled() returning false.
        setLabelizationEnabled(false);
        attributeLabel = new JLabel(Messages.getString(attributeName));
        setLayout(new GridBagLayout());
        add(attributeLabel, new GridBagConstraints(0, 0, 1, 1, 0., 0., WEST, NONE, labelInsets, 0, 0));
        if (tableAdapter == null) {
            tableAdapter = new GuiCheckListAttributeTableAdapter<>();
        }
        tableAdapter.setGuiCheckListAttribute(this);
        initCheckedValues();
        // Built after initCheckedValues, since the table is filled from checkedValues.
        table = guiTableViewBuilder(tableAdapter, checkedValues).insideScrollPane(true).preferredScrollpaneSize(preferredScrollpaneSize)
                .checkListTable(true).build();
        uiComponent = table;
        // The table takes all extra space (weight 1 in both directions), while the label and the
        // navigation panel keep their natural size.
        add(uiComponent, new GridBagConstraints(0, 1, 1, 1, 1., 1., CENTER, BOTH, nullInsets, 0, 0));
        uiComponent.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent e) {
                // The table was added straight to this panel, so its parent is this attribute.
                AttributeFocusHandler.getInstance().notifyFocusChange((GuiAttribute<?>) uiComponent.getParent());

            }
        });
        add(pnlNavCmd, new GridBagConstraints(2, 0, 1, 1, 0., 0., CENTER, BOTH, nullInsets, 0, 0));
        table.showlist();

    }

    protected List<T> getListValues() {
        try {
            if (Set.class.isAssignableFrom(collectionClass)) {
                // A Set is copied into a list whose order follows the set's iteration order; a
                // List is returned as the same reference the getter gave.
                return new ArrayList<>((Set<T>) getter.invoke(object));
            } else if (List.class.isAssignableFrom(collectionClass)) {
                return (List<T>) getter.invoke(object);
            }
        } catch (Exception e) {
            log.error("Exception caught!", e);
        }
        // Reached when the getter's type is neither a Set nor a List, or when the lookup or
        // invocation failed.
        log.error("Component is supposed to be a List or a Set");
        return null;
    }

    /**
     * Builds one row per possible value, in the same order, checked when any item of the current
     * collection matches it. Duplicate possible values give duplicate rows, and an empty
     * possibleValue gives an empty table. The list is replaced rather than cleared, so the table
     * needs updateList to see it.
     */
    public void initCheckedValues() {
        List<T> content = getListValues();
        checkedValues = new ArrayList<>();
        for (T t : possibleValue) {
            CheckedValues<T> val = new CheckedValues<>(t);
            boolean found = false;
            for (T t1 : content) {
                try {
                    if (equalsMeth != null) {
                        // A custom comparison is called with the possible value as receiver and
                        // the content item as argument. Its result is unboxed, so it must return
                        // boolean or Boolean.
                        boolean comparison = (boolean) equalsMeth.invoke(t, t1);
                        if (comparison) {
                            found = true;
                        }
                    }

                    else {
                        // Without a custom comparison, the content item is the receiver of equals,
                        // the reverse of the custom case.
                        if (t1.equals(t)) {
                            found = true;
                        }
                    }
                    if (found) {
                        // Post-processing runs on the first match only, again with the possible
                        // value as receiver, and the break then stops the search for this row.
                        if (postProcessOnEquality != null) {
                            postProcessOnEquality.invoke(t, t1);
                        }
                        break;
                    }
                } catch (IllegalAccessException | InvocationTargetException e) {
                    log.warn(e);
                }
            }
            val.setSelected(found);
            checkedValues.add(val);
        }
    }

    protected List<CheckedValues<T>> getCheckedValues() {
        return checkedValues;
    }

    @Override
    protected void setUIForObject() {
        table.showlist();
        updateLabelProperties();
    }

    @Override
    public void showUnsetAndNeeded() {
    }

    /**
     * Returns the owning object, not the collection; edits go through updateTableValues, so
     * setValue does nothing.
     */
    @Override
    public TParent getValue() {
        return (TParent) object;
    }

    @Override
    public void setValue(TParent u) {
    }

    @Override
    public void showValue(TParent tParent) {
        table.showlist();
    }

    @Override
    protected void showValueIsReferenceValue() {
        uiComponent.setForeground(referenceValueColor);
    }

    @Override
    protected void showValueIsUserValue() {
        uiComponent.setForeground(userValueColor);
    }

    @Override
    public void setUnset() {
    }

    @Override
    public void showUnset() {
    }

    @Override
    public boolean isComplexAttribute() {
        return true;
    }

    @Override
    public void attributeChanged(Object object, Object attribute) {
        // Identity check, not equals. Only the display is refreshed here; the checked rows are
        // rebuilt in visible() and updateTableValues().
        if (this.object == object) {
            log.debug("Updating list");
            table.showlist();
        }
    }

    @Override
    public void visible(boolean visible) {
        // Checked against the state before super.visible changes it, so the rows are rebuilt only
        // when going from hidden to shown.
        if (isHidden() && visible) {
            initCheckedValues();
            table.updateList(checkedValues);
        }
        super.visible(visible);
    }

    @Override
    public void addNotify() {
        // Listens for changes on the whole element class as well as on this owning object;
        // removeNotify drops every registration of this listener.
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, myClass);
        AttributeChangeHandler.instance().registerAttributeChangeListener(this, object);
        super.addNotify();
    }

    @Override
    public void removeNotify() {
        AttributeChangeHandler.instance().removeAttributeChangeHandler(this);
        super.removeNotify();
    }

    public void updateDisplayOfCheckedValues() {
        table.updateList(checkedValues);
    }

    public void setLabel(String s) {
        ((JLabel) attributeLabel).setText(s);
    }

    @Override
    public boolean isLabelled() {
        return false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        if (!enabled) {
            // The panel background marks the table as disabled; the table background restores the
            // normal look.
            table.setTableBackGround(UIManager.getColor("Panel.background"));
        } else {
            table.setTableBackGround(UIManager.getColor("Table.background"));
        }
    }

    /**
     * Replaces the offered values and rebuilds the rows against the current collection.
     */
    public void updateList(T[] list) {
        possibleValue = list;
        initCheckedValues();
        table.updateList(checkedValues);
    }

    @Override
    public void updateTableValues(CheckedValues<T> val) {
        Object object = getObject();
        if (val.isSelected()) {
            // With noUndo the adder or remover is called directly by reflection, outside any
            // transaction; otherwise the change goes through a transaction so it can be undone.
            if (noUndo) {
                AttributeAndFieldActions.invokeMethod(object, addMeth, new Object[] { val.getObject() });
            } else {
                AttributeAndFieldActions.addValueToCollectionWithTransaction(object, attributeName, val.getObject(), object);
            }
        } else {
            if (noUndo) {
                AttributeAndFieldActions.invokeMethod(object, delMeth, new Object[] { val.getObject() });
            } else if ((removeFieldMethodName != null) && (addFieldMethodName != null)) {
                AttributeAndFieldActions.removeValueFromCollectionByAccessorWithTransaction(object, attributeName, addFieldMethodName,
                        removeFieldMethodName, val.getObject(), object);
            } else {
                AttributeAndFieldActions.removeValueToCollectionWithTransaction(object, attributeName, val.getObject(), object);
            }
        }
        repaintAndNotifyValueChangeListener();
        AttributeChangeHandler.instance().notifyAttributeChangeListener(object, null);

        // The rows are rebuilt from the model rather than from val, so the display shows what the
        // collection actually holds after the add or remove, not just what was clicked.
        initCheckedValues();
        updateDisplayOfCheckedValues();

    }

    public GuiTableView<CheckedValues<T>> getTable() {
        return table;
    }

    public static class GuiCheckListAttributeBuilder<TParent, T> {
        private TParent object;
        private String fieldName;
        private String removeFieldMethodName;
        private String addFieldMethodName;
        private Class<T> elementClass;
        private T[] possibleValue;
        private GuiCheckListAttributeTableAdapter<TParent, T> tableAdapter;
        /**
         * Same default size as the short constructors use.
         */
        private int preferredScrollpaneSize = 100;
        private EditorContext[] contexts;
        private String equalsMethodName = null;
        private String postProcessOnEqualityMethodName = null;

        GuiCheckListAttributeBuilder() {
        }

        public GuiCheckListAttribute.GuiCheckListAttributeBuilder<TParent, T> object(final TParent object) {
            this.object = object;
            return this;
        }

        public GuiCheckListAttribute.GuiCheckListAttributeBuilder<TParent, T> fieldName(final String fieldName) {
            this.fieldName = fieldName;
            return this;
        }

        public GuiCheckListAttribute.GuiCheckListAttributeBuilder<TParent, T> accessorFieldMethodName(final String addFieldMethodName,
                final String removeFieldMethodName) {
            this.addFieldMethodName = addFieldMethodName;
            this.removeFieldMethodName = removeFieldMethodName;
            return this;
        }

        public GuiCheckListAttribute.GuiCheckListAttributeBuilder<TParent, T> elementClass(final Class<T> elementClass) {
            this.elementClass = elementClass;
            return this;
        }

        public GuiCheckListAttribute.GuiCheckListAttributeBuilder<TParent, T> possibleValue(final T[] possibleValue) {
            this.possibleValue = possibleValue;
            return this;
        }

        public GuiCheckListAttribute.GuiCheckListAttributeBuilder<TParent, T> tableAdapter(GuiCheckListAttributeTableAdapter<TParent, T> tableAdapter) {
            this.tableAdapter = tableAdapter;
            return this;
        }

        public GuiCheckListAttribute.GuiCheckListAttributeBuilder<TParent, T> preferredScrollpaneSize(final int preferredScrollpaneSize) {
            this.preferredScrollpaneSize = preferredScrollpaneSize;
            return this;
        }

        public GuiCheckListAttribute.GuiCheckListAttributeBuilder<TParent, T> contexts(final EditorContext... contexts) {
            this.contexts = contexts;
            return this;
        }

        public GuiCheckListAttribute.GuiCheckListAttributeBuilder<TParent, T> equalsMethodName(final String equalsMethodName) {
            this.equalsMethodName = equalsMethodName;
            return this;
        }

        public GuiCheckListAttribute.GuiCheckListAttributeBuilder<TParent, T> postProcessOnEqualityMethodName(
                final String postProcessOnEqualityMethodName) {
            this.postProcessOnEqualityMethodName = postProcessOnEqualityMethodName;
            return this;
        }

        /**
         * Always uses the full constructor. A null fieldName falls back to the class simple name,
         * and unset contexts give a non-library definition.
         */
        public GuiCheckListAttribute<TParent, T> build() {
            return new GuiCheckListAttribute<TParent, T>(this.object, this.fieldName, this.addFieldMethodName, this.removeFieldMethodName,
                    this.equalsMethodName, this.elementClass, this.possibleValue, this.tableAdapter, this.preferredScrollpaneSize,
                    this.postProcessOnEqualityMethodName, this.contexts);
        }

        @Override
        public String toString() {
            return "GuiCheckListAttribute.GuiCheckListAttributeBuilder(object=" + this.object + ", fieldName=" + this.fieldName
                    + ", removeFieldMethodName=" + this.removeFieldMethodName + ", addFieldMethodName=" + this.addFieldMethodName
                    + ", elementClass=" + this.elementClass + ", possibleValue=" + Arrays.deepToString(this.possibleValue) + ", tableAdapter="
                    + this.tableAdapter + ", preferredScrollpaneSize=" + this.preferredScrollpaneSize + ", contexts="
                    + Arrays.deepToString(this.contexts) + ", equalsMethodName=" + this.equalsMethodName
                    + ", postProcessOnEqualityMethodName=" + this.postProcessOnEqualityMethodName + ")";
        }
    }
}
