/*
 * Picks the control factor of a combilus as a constant node from two inputs. The first is whether
 * its hot-water heat exchanger or storage containers are all local storage or all plain
 * exchangers. The second is its flow-regulation type. Whether the version values make the combilus
 * available for PEN decides which set of regulation types and values applies. In the PEN set the
 * regulation type must also agree with the containers, or a ValidationException is raised. The
 * factor is traced when debugging but not cached.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.Combined.ICombilus;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

public class Formulafctrl_combik {
    public static final Class FORMULA_CLASS = Formulafctrl_combik.class;

    public static ASTNode getTree(ICombilus iCombilus) {
        ASTNode result = new ASTNumber(1.05); // default when no case below applies
        Boolean hasAllLocalStorage = true;
        Boolean noneHasAllLocalStorage = true;

        // Both flags start true and are and-ed per container, so with no containers both stay
        // true, and mixed containers leave both false.
        for (AbstractElement abstractElementForStorage : iCombilus.getEcsHeatExchangerOrStorageContainers()) {
            hasAllLocalStorage = hasAllLocalStorage
                    && (((ElementAttributes) abstractElementForStorage
                    .getAttribute(ElementAttributes.COMBILUS_TYPE_EXCHANGER, ElementAttributes.class)) == ElementAttributes.STORAGE_AFTER_COMBILUS);

            noneHasAllLocalStorage = noneHasAllLocalStorage
                    && (((ElementAttributes) abstractElementForStorage
                    .getAttribute(ElementAttributes.COMBILUS_TYPE_EXCHANGER, ElementAttributes.class)) == ElementAttributes.COMBILUS_HEAT_EXCHANGER);
        }

        // Must not be null, because switching on a null enum throws NullPointerException.
        ElementAttributesExtend regulationDebit = (ElementAttributesExtend) iCombilus.getAttribute(ElementAttributesExtend.REGULATION_DEBIT_TYPE, ElementAttributesExtend.class);

        // Older rule set: only the none, centralised and localised types are mapped, and any other
        // value keeps the 1.05 default.
        if (!VersionDependantValues.getInstance().isCombilusAvalaibleForPEN()) {
            // This branch is checked first, so an empty container list takes it; mixed containers
            // match neither branch and keep 1.05.
            if (noneHasAllLocalStorage) {
                switch (regulationDebit) {
                    case REGULATION_DEBIT_TYPE_NONE:
                        result = new ASTNumber(1.0);
                        break;
                    case REGULATION_DEBIT_TYPE_CENTRALISED:
                        result = new ASTNumber(0.9);
                        break;
                    case REGULATION_DEBIT_TYPE_LOCALISED:
                        result = new ASTNumber(0.8);
                        break;
                }
            } else if (hasAllLocalStorage) {
                // With every container being storage after the combilus, any regulation lowers the
                // factor to 0.9, and no regulation gives 1.05.
                switch (regulationDebit) {
                    case REGULATION_DEBIT_TYPE_NONE:
                        result = new ASTNumber(1.05);
                        break;
                    case REGULATION_DEBIT_TYPE_CENTRALISED:
                    case REGULATION_DEBIT_TYPE_LOCALISED:
                        result = new ASTNumber(0.9);
                        break;
                }
            }
        } else {

            //check :
            switch (regulationDebit) {
                // PEN rule set: a without-local-storage type requires every container to be a
                // plain exchanger; an empty list passes.
                case REGULATION_DEBIT_TYPE_WITHOUT_LOCAL_STRORAGE_NONE:
                case REGULATION_DEBIT_TYPE_WITHOUT_LOCAL_STRORAGE_CENTRALISED:
                case REGULATION_DEBIT_TYPE_WITHOUT_LOCAL_STRORAGE_DECENTRALISED:
                case REGULATION_DEBIT_TYPE_WITHOUT_LOCAL_STRORAGE_LOCALISED:
                    if (!noneHasAllLocalStorage)
                        throw new ValidationException(new ValidationError(iCombilus, ElementAttributesExtend.REGULATION_DEBIT_TYPE, "shoul.not.have.all.local.storage"));
                    break;
                // A with-local-storage type requires every container to be storage after the
                // combilus.
                case REGULATION_DEBIT_TYPE_WITH_LOCAL_STRORAGE_NONE:
                case REGULATION_DEBIT_TYPE_WITH_LOCAL_STRORAGE_CENTRALISED_DECENTRALISED_LOCALISED:
                    if (!hasAllLocalStorage)
                        throw new ValidationException(new ValidationError(iCombilus, ElementAttributesExtend.REGULATION_DEBIT_TYPE, "shoul.have.all.local.storage"));
                    break;
            }


            // Reached only once validation has passed; for example, a decentralised type without
            // local storage gives 0.8, and a localised one gives 0.75.
            switch (regulationDebit) {

                //Storage
                case REGULATION_DEBIT_TYPE_WITHOUT_LOCAL_STRORAGE_NONE:
                    result = new ASTNumber(1.0);
                    break;
                case REGULATION_DEBIT_TYPE_WITHOUT_LOCAL_STRORAGE_CENTRALISED:
                    result = new ASTNumber(0.9);
                    break;
                case REGULATION_DEBIT_TYPE_WITHOUT_LOCAL_STRORAGE_DECENTRALISED:
                    result = new ASTNumber(0.8);
                    break;
                case REGULATION_DEBIT_TYPE_WITHOUT_LOCAL_STRORAGE_LOCALISED:
                    result = new ASTNumber(0.75);
                    break;
                case REGULATION_DEBIT_TYPE_WITH_LOCAL_STRORAGE_NONE:
                    result = new ASTNumber(1.05);
                    break;
                case REGULATION_DEBIT_TYPE_WITH_LOCAL_STRORAGE_CENTRALISED_DECENTRALISED_LOCALISED:
                    result = new ASTNumber(0.9);
                    break;
                //--- OTHER -----
                case REGULATION_DEBIT_TYPE_OTHER:
                    // OTHER has no container check and gives the same 1.05 as the default.
                    result = new ASTNumber(1.05);
                    break;

            }

        }


        // Only the chosen node is traced, and a validation exception ends the call before this
        // point.
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "f_ctrl_combik", result);
        }
        return result;
    }


}
