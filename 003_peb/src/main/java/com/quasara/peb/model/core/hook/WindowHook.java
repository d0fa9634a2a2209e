/*
 * Keeps a Window's attributes consistent when they are read or changed. getAttribute can
 * substitute values for the operational Ug and Utp keys and otherwise defers to
 * TranslucidElementHook. afterSet first routes post-isolation attributes to ParoiTypeHook. Then,
 * depending on the key, it adjusts the number of window layers, moves glazing values between the
 * window and its first glass, recomputes Rs from a reference table, or marks glass as single
 * glazing. Every change finally reaches notifyChildHandler. updateRsValue and
 * updateWindowSimpleVitrageValues are helpers shared by several of these branches.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.dependencies.ParoiTypeAttributeDependency;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.libraries.elements.WindowLayer;
import com.quasara.peb.model.ref.RsThermiqueReferenceRecords;
import com.quasara.peb.model.services.AttributeAndFieldActions;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.model.versionning.VersionDependantValues;

public class WindowHook extends TranslucidElementHook<Window> {

    @Override
    public <V> V getAttribute(Window element, IElementAttributes key, Class<V> type, Source source) {
        switch (key.getElementAttributesExtend()) {
            case Ug_OPERATIONAL:
                // When the inherited check fails, break leads to the parent lookup, so
                // Ug_OPERATIONAL then behaves like any other key; Utp_OPERATIONAL below works the
                // same way.
                if (shouldReturnSomethingSpecificForUOperational(element)) {
                    return (V) getSpecificValueForUOperational(element, ElementAttributes.Ug);
                }
                break;
            case Utp_OPERATIONAL:
                if (shouldReturnSomethingSpecificForUOperational(element)) {
                    return (V) getSpecificValueForUOperational(element, ElementAttributes.Utp);
                }
                break;
            default:
        }
        return super.getAttribute(element, key, type, source);
    }

    @Override
    public void afterSet(Window element, IElementAttributes key, Object value, Source source) {
        // This runs before the switch and independently of it, so one key can trigger both the
        // wall-type handling and a case below.
        if (ParoiTypeAttributeDependency.getPostIsolationAttributes().contains(key)) {
            ParoiTypeHook.PostIsolatedAttributeChanged_afterSet(element, key, value, source);
        }
        switch (key.getElementAttributes()) {
            case PAROI_IS_SAME_FENETRE_VITRAGE_PROFILE_VENTILATION:
                element.getParoi().getService().clearAndRecalculateAgForDRTWindowsInGroup();
                break;
            case U_DIRECT:
            case WINDOW_TYPE:
                // Both keys re-evaluate the layer structure from the current WINDOW_TYPE, so a
                // U_DIRECT change also re-applies the layer rules.
                IElementAttributes type = (IElementAttributes) element.getAttributeValue(ElementAttributes.WINDOW_TYPE, ElementAttributes.class);
                // For the two-layer types, a window with exactly one layer gains an empty layer
                // holding a new Glass, ending with two; any other count is left as it is. The
                // shared glazing flag is then set to false.
                if (type.equals(ElementAttributes.WINDOW_VANTAUX_DEDOUBLES) || type.equals(ElementAttributes.WINDOW_DOUBLES_FENETRES)) {
                    if (element.getWindowLayers().size() == 1) { // size should be one
                        // Adding empty layer
                        WindowLayer wl = new WindowLayer();
                        wl.setGlass(new Glass());
                        element.addWindowLayer(wl);
                    }
                    element.setAttributeValue(ElementAttributes.PAROI_IS_SAME_FENETRE_VITRAGE_PROFILE_VENTILATION, false);
                } else {
                    if (element.getWindowLayers().size() == 2) { // size should be two
                        WindowLayer wl = element.getWindowLayers().get(1);
                        element.remove(wl);
                    }
                    element.setAttributeValue(ElementAttributes.PAROI_IS_SAME_FENETRE_VITRAGE_PROFILE_VENTILATION, true);
                    element.getParoi().getService().clearAndRecalculateAgForDRTWindowsInGroup();
                }

                if (key == ElementAttributes.U_DIRECT) {
                    // TRANSFER ATTRIBUTES BETWEEN GLASS AND WINDOW

                    Glass glass = element.getWindowLayers().getFirst().getGlass();
                    // When true, Ag, Ug, Ug_OPERATIONAL, Utp, Utp_OPERATIONAL and GG_I are copied
                    // from glass to window, then only Ag and GG_I are nulled on the glass, so the
                    // Ug and Utp values remain on both. The copies must come before the nulling,
                    // or null would be copied.
                    if (Boolean.TRUE.equals(value)) { // flag True => Ug,g-ag in window
                        AttributeAndFieldActions.setAttributeWithTransaction(element, ElementAttributes.Ag, glass.getAttributeValue(ElementAttributes.Ag, Double.class), Source.ATTRIBUTE_DEPENDANCY);
                        AttributeAndFieldActions.setAttributeWithTransaction(element, ElementAttributes.Ug, glass.getAttributeValue(ElementAttributes.                                                                                                Ug, Double.class), Source.ATTRIBUTE_DEPENDANCY);

                        AttributeAndFieldActions.setAttributeWithTransaction(element, ElementAttributesExtend.Ug_OPERATIONAL,
                                glass.getAttributeValue(ElementAttributesExtend.Ug_OPERATIONAL, Double.class),
                                Source.ATTRIBUTE_DEPENDANCY);

                        AttributeAndFieldActions.setAttributeWithTransaction(element, ElementAttributes.Utp, glass.getAttributeValue(ElementAttributes.Utp, Double.class), Source.ATTRIBUTE_DEPENDANCY);
                        AttributeAndFieldActions.setAttributeWithTransaction(element, ElementAttributesExtend.Utp_OPERATIONAL,
                                glass.getAttributeValue(ElementAttributesExtend.Utp_OPERATIONAL, Double.class),
                                Source.ATTRIBUTE_DEPENDANCY);
                        AttributeAndFieldActions.setAttributeWithTransaction(element, ElementAttributes.GG_I, glass.getAttributeValue(ElementAttributes.GG_I, Double.class), Source.ATTRIBUTE_DEPENDANCY);

                        AttributeAndFieldActions.setAttributeWithTransaction(glass, ElementAttributes.Ag, null, Source.ATTRIBUTE_DEPENDANCY);

                        AttributeAndFieldActions.setAttributeWithTransaction(glass, ElementAttributes.GG_I, null, Source.ATTRIBUTE_DEPENDANCY);
                    } else { // flag False => Ug,g-ag in glass

                        AttributeAndFieldActions.setAttributeWithTransaction(glass, ElementAttributes.Ag, element.getAttributeValue(ElementAttributes.Ag, Double.class), Source.ATTRIBUTE_DEPENDANCY);
                        AttributeAndFieldActions.setAttributeWithTransaction(glass, ElementAttributes.Ug, element.getAttributeValue(ElementAttributes.                                       Ug, Double.class), Source.ATTRIBUTE_DEPENDANCY);
                        AttributeAndFieldActions.setAttributeWithTransaction(glass, ElementAttributesExtend.Ug_OPERATIONAL,
                                element.getAttributeValue(ElementAttributesExtend.Ug_OPERATIONAL, Double.class),
                                Source.ATTRIBUTE_DEPENDANCY);
                        AttributeAndFieldActions.setAttributeWithTransaction(glass, ElementAttributes.Utp, element.getAttributeValue(ElementAttributes.Utp, Double.class), Source.ATTRIBUTE_DEPENDANCY);
                        AttributeAndFieldActions.setAttributeWithTransaction(glass, ElementAttributesExtend.Utp_OPERATIONAL,
                                element.getAttributeValue(ElementAttributesExtend.Utp_OPERATIONAL, Double.class),
                                Source.ATTRIBUTE_DEPENDANCY);
                        AttributeAndFieldActions.setAttributeWithTransaction(glass, ElementAttributes.GG_I, element.getAttributeValue(ElementAttributes.GG_I, Double.class), Source.ATTRIBUTE_DEPENDANCY);
                        AttributeAndFieldActions.setAttributeWithTransaction(element, ElementAttributes.Ag, null, Source.ATTRIBUTE_DEPENDANCY);
                        AttributeAndFieldActions.setAttributeWithTransaction(element, ElementAttributes.GG_I, null, Source.ATTRIBUTE_DEPENDANCY);
                    }
                }

                // This runs for both WINDOW_TYPE and U_DIRECT after the layer count is settled, so
                // the glass of a newly added layer is included.
                updateWindowSimpleVitrageValues(element);
                // Refreshes the editor once, after all the layer and value changes above are done.
                EditorContextHandler.refreshContext();

                break;
            case RsDirectValue:
                // A directly entered Rs is written straight into the attribute holder, and the
                // cast requires the value to be a Double or null.
                element.getAttributesHolder().setAttribute(ElementAttributes.Rs, (Double) value, Source.ATTRIBUTE_DEPENDANCY);
                break;
            case RS_THICKNESS:
            case RS_EMISSIVITY:
                // A change to either input recomputes Rs from both current inputs via the
                // reference table.
                updateRsValue(element);
                break;
            case RS_DIRECT:
                // Turning direct entry off brings Rs back to the tabulated value. Turning it on
                // changes nothing here.
                if (!(boolean) value) {
                    updateRsValue(element);
                }
                break;
            case HAS_TRANSLUCIDE_ELEMENT_OTHER_THAN_GLASS:
                updateWindowSimpleVitrageValues(element);
                break;
            default:
        }

        // Called for every key, including keys no case above matches.
        notifyChildHandler(element, key, value, source);
    }

    /**
     * Looks up Rs from the current RS_THICKNESS and RS_EMISSIVITY and stores whatever the table
     * returns, null included, through the attribute holder with source ATTRIBUTE_DEPENDANCY.
     */
    private void updateRsValue(Window window) {
        Double nValue = RsThermiqueReferenceRecords.instance()
                .getRs(window.getAttributeValue(ElementAttributes.RS_THICKNESS, Double.class), (IElementAttributes) window.getAttributeValue(ElementAttributes.RS_EMISSIVITY, ElementAttributes.class));
        window.getAttributesHolder().setAttribute(ElementAttributes.Rs, nValue, Source.ATTRIBUTE_DEPENDANCY);
    }

    /**
     * This method only ever sets single glazing. If the window has no translucent element other
     * than glass, or has no glass, nothing changes, and nothing is undone when that condition
     * later becomes false.
     */
    private void updateWindowSimpleVitrageValues(Window window) {
        boolean hasTranslucideElementOtherThanGlass = window.hasTranslucideElementOtherThanGlass();

        if (hasTranslucideElementOtherThanGlass) {
            if (window.hasGlass()) {
                for (WindowLayer layer : window.getWindowLayers()) {
                    // The choice is made for each layer: in DRT 2017 mode or a library-definition
                    // context, GLASS_TYPE_GLAZING is set to GLASS_SINGLE_GLAZING; otherwise
                    // WINDOW_SIMPLE_VITRAGE is set to true.
                    if (VersionDependantValues.getInstance().isDRT2017() || window.getFavoriteContext().isLibraryDefinition()) {
                        layer.getGlass().setAttribute(ElementAttributes.GLASS_TYPE_GLAZING, ElementAttributes.GLASS_SINGLE_GLAZING);
                    } else {
                        layer.getGlass().setAttributeValue(ElementAttributes.WINDOW_SIMPLE_VITRAGE, true);
                    }
                }
            }
        }
    }
}
