/*
 * Checks formula denominators: each overload evaluates a node, or takes a value, and throws a
 * ValidationException when it equals 0.0. The error carries the element, a description of the
 * attribute and a message key. The overloads differ in how the attribute is described (its label
 * from Messages, its raw text, or "?" when null) and in whether the error points at a wall and
 * layer, a single element or several elements.
 */
package com.quasara.peb.logic.calculation;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.libraries.elements.AbstractLayeredElement;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

public class DivisionByZeroChecker {
    public static void checkDivByZero(Paroi p, Layer l, ASTNumber a, String attribut) throws ValidationException {
        // Both node overloads turn the attribute name into its label and then delegate to the
        // Double variant; a null name becomes "?".
        checkDivByZero(p, l, a.eval(), (attribut != null ? Messages.getAttribLabel(attribut) : "?"));
    }

    public static void checkDivByZero(Paroi p, Layer l, ASTNode a, String attribut) throws ValidationException {
        checkDivByZero(p, l, a.eval(), (attribut != null ? Messages.getAttribLabel(attribut) : "?"));
    }

    /**
     * Unlike the overloads above, passes the attribute text as it is instead of looking up its
     * label.
     */
    public static void checkDivByZero_nores(Paroi p, Layer l, ASTNode a, String attribut) throws ValidationException {
        checkDivByZero(p, l, a.eval(), (attribut != null ? attribut : "?"));
    }

    public static void checkDivByZero(Paroi p, Layer l, ASTNode a, IElementAttributes attr) throws ValidationException {
        checkDivByZero(p, l, a.eval(), (attr != null ? Messages.getAttribLabel(attr.getName()) : "?"));
    }

    public static void checkDivByZero(Paroi p, Layer l, Double a, String attribut) throws ValidationException {
        // Compares the unboxed value with 0.0, so only an exact zero, including negative zero,
        // fails, while a tiny non-zero value passes; unboxing a null value would throw.
        if (a == 0.0) {
            throw new ValidationException(new ValidationError(p, attribut, "null_value_can_cause_div_by_zero", new Object[]{attribut, l, p}));
        }
    }

    public static void checkDivByZero(Paroi p, Layer l, Double a, IElementAttributes attr) throws ValidationException {
        checkDivByZero(p, l, a, (attr != null ? Messages.getAttribLabel(attr.getName()) : "?"));
    }

    public static void checkDivByZero(AbstractElement ae, String formula, ASTNode a, IElementAttributes attribute) throws ValidationException {
        // Passes the attribute's raw name, not its label, as the parameter description.
        checkDivByZero(ae, formula, a, attribute.getName());
    }

    public static void checkDivByZero(AbstractElement ae, String formula, ASTNode a, String nullParamDesc) throws ValidationException {
        if (a.eval() == 0.0) {
            throw new ValidationException(new ValidationError(ae, nullParamDesc, "null_value_can_cause_div_by_zero_arg", new Object[]{formula, ae.getName(), nullParamDesc}));
        }
    }

    public static void checkDivByZero(AbstractElement[] ae, String formula, ASTNode a, String attr) throws ValidationException {
        // Adds one error per element, each with the same formula and attribute label, and throws
        // them all in a single exception; an empty array gives an exception with no errors.
        if (a.eval() == 0.0) {
            List<ValidationError> validationErrors = new ArrayList<>();
            for (AbstractElement abstractElement : ae) {
                validationErrors.add(new ValidationError(abstractElement, attr, "null_value_can_cause_div_by_zero_arg", new Object[]{formula, abstractElement.getName(), Messages.getString(attr)}));
            }
            throw new ValidationException(validationErrors);
        }
    }

    public static void checkDivByZero(Paroi paroi, AbstractLayeredElement layeredElement, Layer layer, ASTNumber node, IElementAttributes attributes) {
        if (node.eval() == 0.0) {
            // The message arguments are the attribute label, the layer, the layered element and
            // the wall, while the attribute object itself is given to the error.
            throw new ValidationException(new ValidationError(paroi, attributes, "null_value_can_cause_div_by_zero_element", new Object[]{attributes != null ? Messages.getAttribLabel(attributes.getName()) : "?", layer, layeredElement, paroi}));
        }
    }

    public static void checkDivByZero(List abstractElements, String formula, ASTNode node, String attr) {
        // Copies the raw list into an AbstractElement array, so toArray throws ArrayStoreException
        // if any entry is of another type.
        AbstractElement[] vs = new AbstractElement[abstractElements.size()];
        abstractElements.toArray(vs);
        checkDivByZero(vs, formula, node, attr);
    }
}
