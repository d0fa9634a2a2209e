/*
 * Describes one formula invocation: the formula class, the reflected method, its argument values
 * and a list of calculation contexts, and derives display text from them. Annex version and
 * formula ids come from a FormulaVersion annotation, read from the method first and then from the
 * class. getDisplayName joins both with the class name into a message key, and builds an HTML
 * label from the class name when no message is defined for that key. The parameter-inspection
 * methods filter the parameters array for AbstractElement or Integer values on each call, so they
 * always reflect the current array.
 */
package com.quasara.peb.model.result;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.versionning.FormulaVersion;
import com.quasara.peb.util.Messages;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;

public class FormulaHolder {
    Class<?> formulaClass;
    Method method;
    Object[] parameters;
    List<?> calculationContexts;

    public FormulaHolder(Class<?> formulaClass, Method method, List<?> calculationContexts, Object... parameters) {
        this.formulaClass = formulaClass;
        this.method = method;
        this.parameters = parameters;
        this.calculationContexts = calculationContexts;
    }

    /**
     * Starts with an empty, mutable contexts list, which equals and hashCode include.
     */
    public FormulaHolder(Class<?> formulaClass, Method method, Object... parameters) {
        this(formulaClass, method, new ArrayList<>(), parameters);
    }

    /**
     * The method-level annotation wins over the class-level one. When method is null, only the
     * class is checked, and the result is null when neither carries FormulaVersion.
     */
    public FormulaVersion.AnnexVersion getAnnexDescription() {
        if (method != null) {
            FormulaVersion formulaVersion = method.getAnnotation(FormulaVersion.class);
            if (formulaVersion != null) {
                formulaVersion.annexVersion();
                return formulaVersion.annexVersion();
            }
        }
        FormulaVersion formulaVersion = formulaClass.getAnnotation(FormulaVersion.class);

        if (formulaVersion != null) {
            return formulaVersion.annexVersion();
        }
        return null;
    }

    /**
     * Uses the same lookup order as getAnnexDescription. The primitive int array is boxed and
     * wrapped, so the returned list is fixed-size, and it is null when no annotation is found.
     */
    public List<Integer> getFormulaIds() {
        if (method != null) {
            FormulaVersion formulaVersion = method.getAnnotation(FormulaVersion.class);
            if (formulaVersion != null) {
                return Arrays.asList(ArrayUtils.toObject(formulaVersion.formulaIds()));
            }
        }
        FormulaVersion formulaVersion = formulaClass.getAnnotation(FormulaVersion.class);
        if (formulaVersion != null) {
            return Arrays.asList(ArrayUtils.toObject(formulaVersion.formulaIds()));
        }
        return null;
    }

    public String getDisplayName() {
        String simpleFormulaClassName = formulaClass.getSimpleName();
        String formula = simpleFormulaClassName.replaceAll("Formula", "");
        // Every occurrence of Formula is stripped from the simple name. For annex X, ids [1, 2]
        // and class FormulaU_a, the key is Formula.X[1, 2]U_a; a missing annotation puts the text
        // null into the key.
        String formulaKey = "Formula." + getAnnexDescription() + getFormulaIds() + formula;
        // Only an undefined key falls back to the HTML label, and the message lookup below is
        // still used if that conversion yields null.
        if (!Messages.isStringDefined(formulaKey)) {
            final String convertedName = convertFormulaToDisplayName(simpleFormulaClassName);
            if (convertedName != null) {
                return convertedName;
            }
        }
        return Messages.getString(formulaKey);
    }

    /**
     * The first underscore-separated piece becomes the base and the rest become a comma-separated
     * subscript. Example: FormulaU_a_b with a single Integer parameter 3 gives <html>U<sub>a,b(m =
     * 3)</sub></html>.
     */
    private String convertFormulaToDisplayName(String simpleFormulaClassName) {
        String formulaName = simpleFormulaClassName.replaceAll("Formula", "");
        List<String> s = new ArrayList<>(Arrays.asList(formulaName.split("_")));
        if (!s.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("<html>");
            // A leading underscore yields an empty first piece. Dropping it makes the next piece
            // the base, so _Q gives <html>Q</html>.
            if ("".equals(s.get(0).trim())) {
                s.remove(0);
            }
            // This is decided after the removal, so the sub tags open and close only when at least
            // two pieces remain.
            boolean substringPresent = s.size() > 1;
            for (int i = 0; i < s.size(); i++) {
                // Index 1 follows the opening sub tag directly, so commas go only before index 2
                // and later.
                if (i > 1) {
                    stringBuilder.append(",");
                }
                stringBuilder.append(s.get(i));
                if (i == 0 && substringPresent) {
                    stringBuilder.append("<sub>");
                }
            }
            // The month suffix appears only when exactly one Integer is among the parameters; with
            // none or several it is omitted. Without a subscript it lands right after the base, as
            // in Q(m = 3).
            List<Integer> list = Arrays.stream(parameters).filter(object -> object instanceof Integer).map(o -> (Integer) o).collect(Collectors.toList());
            if (list.size() == 1) {
                Integer month = list.get(0);
                stringBuilder.append("(m = ").append(month).append(")");
            }
            if (substringPresent) {
                stringBuilder.append("</sub>");
            }
            stringBuilder.append("</html>");
            return stringBuilder.toString();
        }
        // Reached when split returns no pieces, as for a name that is reduced to underscores only.
        return null;
    }

    /**
     * Lists the parameters other than the displayed entity and the month, joined by comma and
     * space, with AbstractElements shown by getName. Example: parameters (wall, 3, "x") with
     * entity wall give x; if nothing remains, the result is -.
     */
    public String getParametersForDisplay(AbstractElement abstractElement) {
        StringBuilder stringBuilder = new StringBuilder();
        List<Object> params = new ArrayList<>(Arrays.asList(this.parameters));
        // List.remove drops only the first equal occurrence. When the given element is absent and
        // the signature holds exactly one AbstractElement, that one is removed instead, matching
        // the choice made by getDisplayEntity.
        if (!params.remove(abstractElement) && hasOnlyOneAbstractElementAsParameter()) {
            params.remove(getAbstractElementIfOnlyOneExists());
        }

        // Integers are counted on the original array. The single Integer is then removed by value,
        // since remove(Object) is the overload chosen for an Integer argument.
        List<Integer> list = Arrays.stream(this.parameters).filter(object -> object instanceof Integer).map(o -> (Integer) o).collect(Collectors.toList());
        if (list.size() == 1) {
            params.remove(list.get(0));
        }

        if (params.size() > 0) {
            Object object = params.get(0);
            appendObject(stringBuilder, object);

            int parametersLength = params.size();
            for (int i = 1; i < parametersLength; i++) {
                stringBuilder.append(", ");
                Object parameter = params.get(i);
                appendObject(stringBuilder, parameter);
            }
        } else {
            stringBuilder.append("-");
        }
        return stringBuilder.toString();
    }

    private void appendObject(StringBuilder stringBuilder, Object object) {
        if (object instanceof AbstractElement) {
            stringBuilder.append(((AbstractElement) object).getName());
        } else {
            stringBuilder.append(object);
        }
    }

    public boolean isEntityAvailableInFormulaSignature(AbstractElement entity) {
        return getAbstractElementsFromSignature().contains(entity);
    }

    public boolean hasOnlyOneAbstractElementAsParameter() {
        return getAbstractElementsFromSignature().size() == 1;
    }

    public AbstractElement getAbstractElementIfOnlyOneExists() {
        List<AbstractElement> abstractElementList = getAbstractElementsFromSignature();
        return abstractElementList.size() == 1 ? abstractElementList.get(0) : null;
    }

    /**
     * Keeps parameter order and is never null; it is empty when no parameter is an
     * AbstractElement.
     */
    public List<AbstractElement> getAbstractElementsFromSignature() {
        return Arrays.stream(getParameters())
                .filter(object -> object instanceof AbstractElement)
                .map(object -> (AbstractElement) object)
                .collect(Collectors.toList());
    }

    /**
     * Returns the given entity if it appears among the parameters, else the only AbstractElement
     * when there is exactly one, else null.
     */
    public AbstractElement getDisplayEntity(AbstractElement entity) {
        if (isEntityAvailableInFormulaSignature(entity)) {
            return entity;
        }
        if (hasOnlyOneAbstractElementAsParameter()) {
            return getAbstractElementIfOnlyOneExists();
        }
        return null;
    }

    public AbstractElement getFirstAbstractElementFromSignature() {
        AbstractElement elementForResult = null;
        List<AbstractElement> allAbstractElementsFromSignature = getAbstractElementsFromSignature();
        if (!allAbstractElementsFromSignature.isEmpty()) {
            elementForResult = allAbstractElementsFromSignature.get(0);
        }
        return elementForResult;
    }

    public Class<?> getFormulaClass() {
        return this.formulaClass;
    }

    public Method getMethod() {
        return this.method;
    }

    public Object[] getParameters() {
        return this.parameters;
    }

    public List<?> getCalculationContexts() {
        return this.calculationContexts;
    }

    public void setFormulaClass(Class<?> formulaClass) {
        this.formulaClass = formulaClass;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public void setParameters(Object[] parameters) {
        this.parameters = parameters;
    }

    public void setCalculationContexts(List<?> calculationContexts) {
        this.calculationContexts = calculationContexts;
    }

    /**
     * Compares formulaClass, parameters element by element through deepEquals, and
     * calculationContexts. Method is not compared, so holders that differ only in method are
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof FormulaHolder)) return false;
        FormulaHolder other = (FormulaHolder) o;
        // canEqual lets a subclass that overrides it refuse equality with a plain FormulaHolder,
        // which keeps equals symmetric.
        if (!other.canEqual((Object) this)) return false;
        Object this$formulaClass = this.getFormulaClass();
        Object other$formulaClass = other.getFormulaClass();
        if (this$formulaClass == null ? other$formulaClass != null : !this$formulaClass.equals(other$formulaClass))
            return false;
        if (!java.util.Arrays.deepEquals(this.getParameters(), other.getParameters())) return false;
        Object this$calculationContexts = this.getCalculationContexts();
        Object other$calculationContexts = other.getCalculationContexts();
        if (this$calculationContexts == null ? other$calculationContexts != null : !this$calculationContexts.equals(other$calculationContexts))
            return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof FormulaHolder;
    }

    /**
     * Built from the same three fields as equals, with a null field contributing 43.
     * FormulaResultStructure keys its maps by holders, so these fields must not change through the
     * setters while a holder is used as a key.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        Object $formulaClass = this.getFormulaClass();
        result = result * PRIME + ($formulaClass == null ? 43 : $formulaClass.hashCode());
        result = result * PRIME + java.util.Arrays.deepHashCode(this.getParameters());
        Object $calculationContexts = this.getCalculationContexts();
        result = result * PRIME + ($calculationContexts == null ? 43 : $calculationContexts.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "FormulaHolder(formulaClass=" + this.getFormulaClass() + ", method=" + this.getMethod() + ", parameters=" + java.util.Arrays.deepToString(this.getParameters()) + ", calculationContexts=" + this.getCalculationContexts() + ")";
    }
}
