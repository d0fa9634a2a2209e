/*
 * Edits one ET meter: its presence, installation conformity, follow-up of heating and energy use,
 * a nested SystemEditor and the associated space. Once attached, it listens for any ET_Meter
 * attribute change, and each change only refreshes all attributes through showHide.
 */
package com.quasara.peb.ui.swing.system;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems.tech.ET_Meter;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

public class ET_MeterEditor extends AttributeEditor<ET_Meter> implements AttributeChangeListener {

    public ET_MeterEditor(ET_Meter meter, EditorContext... context) {
        super(meter, context);
        // The name is hidden before initialize builds the form.
        setNameVisible(false);
        initialize();
    }

    @Override
    protected void initialize() {
        addGuiAttribute(ElementAttributesExtend.IS_PRESENT);
        GuiAttribute is_installed_conform = addGuiAttribute(ElementAttributesExtend.IS_INSTALLED_AND_CONFORM);
        if (VersionDependantValues.getInstance().isETMC2022Regulation()) {
            // The key is the prefix plus the meter type's string form, so a null type gives
            // "IS_INSTALLED_AND_CONFORM.null". It is computed once here, and attributeChanged does
            // not rebuild it.
            is_installed_conform.setLabelKey("IS_INSTALLED_AND_CONFORM."+entity.getAttributeValue(ElementAttributesExtend.METER_TYPE));
        }
        addGuiAttribute(ElementAttributesExtend.IS_FOLLOW_UP_OF_HEATING_AND_ENERGY_USAGE);
        // The meter is cast to AbstractSystem for the nested editor, which throws
        // ClassCastException if ET_Meter is not one.
        addGui(new SystemEditor((AbstractSystem) entity, context));
        addGuiAttribute(ElementAttributesExtend.ASSOCIATED_SPACE);
        showHide();
    }

    private void showHide() {
        refreshAttributes();
    }

    @Override
    public void attributeChanged(Object source, Object attribute) {
        showHide();
    }

    @Override
    public void addNotify() {
        AttributeChangeHandler.instance().registerAttributeChangeListener(this,ET_Meter.class);
        super.addNotify();
    }
}
