/*
 * Evaluates formula classes by reflectively calling their static getTree method and turning the
 * returned ASTNode into a typed Result. evaluate picks one of four shapes from the configuration's
 * result class: a single value, twelve monthly values, monthly values plus a total, or one value
 * per element of a list. Each shape goes through invokeFormula and then evalToDouble, which
 * rejects null, NaN and infinite numbers. Failures inside getTree are unwrapped from
 * InvocationTargetException, logged, and reported to DataManager as needed attributes or blocking
 * validation errors before being rethrown as CalculationException. Concept-innovation impacts come
 * from the static ConceptInnovationServices list, which each evaluation clears before invoking.
 * invokeFormulaMethod is a separate entry point that caches results and exceptions per class and
 * argument set.
 */
package com.quasara.peb.logic.calculation.result.adapter.formula_invoker;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaExceptionCache;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.AttributeHelper;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.exceptions.UserChoiceNeededException;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ResultMap;
import com.quasara.peb.model.result.ValueListAndTotalResult;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.DataManager;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.util.ArrayTools;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaInvoker {

    private final static Logger log = LogManager.getLogger(FormulaInvoker.class);

    /**
     * Single shared instance returned by getInstance; the constructor is private, so no other
     * instance can be created.
     */
    private final static FormulaInvoker instance = new FormulaInvoker();

    /**
     * When true, invokeFormula adds the cause of every InvocationTargetException to
     * runtimeExceptionList; setRecordRuntimeExceptionList turns this on or off.
     */
    private static boolean recordRuntimeExceptionList = false;

    /**
     * Synchronized so that concurrent evaluations can append safely; setRuntimeExceptionList can
     * replace it with any list, including an unsynchronized one.
     */
    private static List<RuntimeException> runtimeExceptionList = Collections.synchronizedList(new ArrayList<>());

    private FormulaInvoker(){


    }

    /**
     * Never returns normally. The return type exists so callers can write "throw
     * formatAndRethrowException(...)" and the compiler treats that path as ended. A
     * UserChoiceNeededException found in e is rethrown first, then a ValidationException; any
     * other failure is wrapped in a RuntimeException whose message lists the class and arguments.
     */
    private static RuntimeException formatAndRethrowException(Class<?> clazz, Exception e, Object... args) {
        UserChoiceNeededException userChoiceNeededException = UserChoiceNeededException.getUserChoiceNeededException(e);
        if (userChoiceNeededException != null) {
            AbstractElement element = userChoiceNeededException.getElement();
            IElementAttributes key = userChoiceNeededException.getKey();
            // With UNSET_ATTRIBUTE_CHECK set, the exception is still rethrown, but the attribute
            // is not registered as needed.
            if (!userChoiceNeededException.hasOption(ServiceOptions.UNSET_ATTRIBUTE_CHECK))
                DataManager.getInstance().addNeededAttribute(element, key);
            throw userChoiceNeededException;
        }
        ValidationException validationException = ValidationException.getValidationException(e);
        if (validationException != null) {
            throw validationException;
        }
        throw new RuntimeException("failed to call appropriate method on class '" + clazz + "' with this args '" + Arrays.toString(args) + "'", e);
    }

    /**
     * return an ASTNode resulting from a calculation invoked by reflection; a failed calculation is rethrown as a RuntimeException.
     */
    public static ASTNode invokeFormula(Class<?> formulaClass, Object... objectHolders) {
        try {
            // Parameter types come from the runtime classes of the arguments, so getMethod will
            // not match a getTree declared with a primitive, interface or supertype parameter. A
            // null argument fails with NullPointerException at getClass.
            return invokeFormula(formulaClass, Arrays.stream(objectHolders).map(Object::getClass).toArray(Class[]::new), objectHolders);
        } catch (CalculationException e) {
            // Turns the checked CalculationException into an unchecked one so that this overload
            // can be called without a throws clause.
            throw new RuntimeException(e);
        }
    }

    /**
     * Evaluates the formula and sets {@link FormulaInvokerConfiguration#objectToSetToResult} on the resulting {@link Result}.
     *
     * @throws CalculationException if the configuration is incomplete or the evaluation fails
     */
    public Result evaluate(FormulaInvokerConfiguration formulaInvokerConfiguration)
            throws CalculationException {

        if (formulaInvokerConfiguration == null) {
            log.error("formulaInvokerConfiguration is null");
            throw new CalculationException("Preconditions : formulaInvokerConfiguration is null");
        }

        //extract data from formulainvokerConfiguration
        List<Object> objectList = formulaInvokerConfiguration.getObjectList();
        List<Class> classList = formulaInvokerConfiguration.getClassList();
        Class<?> resultClass = formulaInvokerConfiguration.getResultClass();
        Class<?> formulaClass = formulaInvokerConfiguration.getFormulaClass();

        Result result = null;

        // All four parts are required; objectToSetToResult may stay null and is then set as null
        // on the result.
        if (objectList == null || classList == null || resultClass == null || formulaClass == null) {
            log.error("Preconditions : formulaInvokerConfiguration is incomplete");
            throw new CalculationException(
                    "Preconditions : formulaInvokerConfiguration is incomplete");
        }

        //evaluate the method and store in result.
        if (resultClass == ResultMap.class) {
            // Returns directly because evaluateAsResultMap sets the object and logs the result
            // itself.
            return evaluateAsResultMap(formulaInvokerConfiguration, objectList, formulaClass, classList);
        } else if (resultClass == ValueResult.class) {
            result = evaluateAsValueResult(formulaClass, classList, objectList);
        } else if (resultClass == ValueListResult.class) {
            result = evaluateAsValueListResult(formulaInvokerConfiguration, formulaClass);
        } else if (resultClass == ValueListAndTotalResult.class) {
            result = evaluateAsValueListAndTotalResult(formulaInvokerConfiguration, formulaClass, classList, objectList);
        } else {
            throw new CalculationException("resultClass should be of type : ValueResult or ValueListResult or ResultMap!");
        }

        // Attaches the caller-chosen object, for example the element the value belongs to, to the
        // value and list results.
        result.setObject(formulaInvokerConfiguration.getObjectToSetToResult());
        log.debug("[{}] evaluated to [{}]", formulaClass.toString(), result.toString());
        return result;
    }

    /**
     * Calls getTree once with the configuration's arguments exactly as given to get the total,
     * then twelve more times with a month argument to get the monthly list. Only the list and the
     * summation are copied into the returned result.
     */
    private Result evaluateAsValueListAndTotalResult(FormulaInvokerConfiguration formulaInvokerConfiguration, Class<?> formulaClass, List<Class> classList, List<Object> objectList)
            throws CalculationException {
        ASTNode astNode;
        ConceptInnovationServices.clearConceptInnovationList();
        // This call must come before evaluateAsValueListResult, which inserts the month argument
        // into these same configuration lists.
        astNode = invokeFormula(formulaClass, classList.toArray(new Class[0]),
                objectList.toArray(new Object[0]));
        Double summation = evalToDouble(astNode, formulaClass);

        ValueListResult valueListResult = evaluateAsValueListResult(formulaInvokerConfiguration, formulaClass);

        ValueListAndTotalResult result = new ValueListAndTotalResult();
        result.setList(valueListResult.getList());
        result.setSummation(summation);
        return result;
    }

    /**
     * Calls getTree once for each month from 1 to 12 and collects the twelve numbers in month
     * order, so index 0 holds month 1. The month is inserted into the configuration's own lists,
     * so they must be mutable (a list from Arrays.asList or List.of throws on add). Evaluating the
     * same configuration a second time would insert a second month argument.
     */
    private ValueListResult evaluateAsValueListResult(FormulaInvokerConfiguration formulaInvokerConfiguration, Class formulaClass)
            throws CalculationException {
        ASTNode astNode;
        ConceptInnovationServices.clearConceptInnovationList();
        ValueListResult result = new ValueListResult();
        List<Double> list = new ArrayList<>();
        List<Object> objectListWithMonth = formulaInvokerConfiguration.getObjectList();
        List<Class> classListWithMonth = formulaInvokerConfiguration.getClassList();

        // Example: with monthInThirdPosition false, arguments [zone, building] become [zone, 1,
        // building] and the types get int.class at index 1. With it true, index 2 is used, which
        // needs at least two existing entries or add throws IndexOutOfBoundsException.
        if (formulaInvokerConfiguration.isMonthInThirdPosition()) {
            // int.class matches a getTree parameter declared as primitive int; the boxed Integer
            // placed in the object list is unboxed by Method.invoke.
            classListWithMonth.add(2, int.class);
            objectListWithMonth.add(2, 1);
        } else {
            classListWithMonth.add(1, int.class);
            objectListWithMonth.add(1, 1);
        }
        // Only the placeholder month value changes between the twelve calls; all other arguments
        // stay the same.
        for (int i = 0; i < 12; i++) {
            if (formulaInvokerConfiguration.isMonthInThirdPosition()) {
                objectListWithMonth.set(2, i + 1);
            } else {
                objectListWithMonth.set(1, i + 1);
            }
            astNode = invokeFormula(formulaClass, classListWithMonth.toArray(
                    new Class[0]), objectListWithMonth.toArray(new Object[0]));
            list.add(evalToDouble(astNode, formulaClass));
        }
        // The list was cleared once before the loop, so the impacts recorded during all twelve
        // calls are added together.
        if (ConceptInnovationServices.getConceptInnovationList() != null &&
                ConceptInnovationServices.getConceptInnovationList().size() > 0) {
            result.addImpact((ConceptInnovationServices.getConceptInnovationList()));
        }

        result.setList(list);
        return result;
    }

    /**
     * Clears the impact list, calls getTree once, attaches any impacts recorded during that call,
     * then stores the checked numeric value.
     */
    private Result evaluateAsValueResult(Class formulaClass, List<Class> classList, List<Object> objectList)
            throws CalculationException {
        ASTNode astNode;
        ConceptInnovationServices.clearConceptInnovationList();
        astNode = invokeFormula(formulaClass, classList.toArray(new Class[0]),
                objectList.toArray(new Object[0]));
        ValueResult result = new ValueResult();
        if (ConceptInnovationServices.getConceptInnovationList() != null &&
                ConceptInnovationServices.getConceptInnovationList().size() > 0) {
            result.addImpact(ConceptInnovationServices.getConceptInnovationList());
        }
        result.setValue(evalToDouble(astNode, formulaClass));
        return result;
    }

    /**
     * objectList[0] must be a List of AbstractElement, and the cast is unchecked, so another type
     * fails during iteration. objectList[1] is passed to every call and any later entries are
     * ignored. classList is reused unchanged for each element, so it must describe
     * getTree(element, second argument) for every element in the list.
     */
    private Result evaluateAsResultMap(FormulaInvokerConfiguration formulaInvokerConfiguration,
                                       List<Object> objectList, Class formulaClass, List<Class> classList) throws CalculationException {
        ASTNode astNode;
        ResultMap result = new ResultMap();
        List<AbstractElement> elements = (List<AbstractElement>) objectList.get(0);
        // One buffer is reused for all elements and cleared at the start of each pass, so each
        // call gets exactly two arguments.
        List<Object> _objectList = new ArrayList<>();
        //execute the formula for each element in the list together with the second object of the list
        for (AbstractElement element : elements) {
            _objectList.clear();
            _objectList.add(element);
            _objectList.add(objectList.get(1));
            try {
                astNode = invokeFormula(formulaClass, classList.toArray(new Class[0]),
                        _objectList.toArray(new Object[0]));
                result.add(element, evalToDouble(astNode, formulaClass));
            } catch (CalculationException ce) {
                //record a null result for the failing element, then rethrow.
                result.add(element, null);
                // The elements after the failing one are not evaluated, and the partly filled map
                // is not returned because the exception propagates.
                throw ce;
            }
        }
        // This has to be done here because evaluate returns the ResultMap before its own setObject
        // step.
        result.setObject(formulaInvokerConfiguration.getObjectToSetToResult());
        log.debug("[{}] evaluated to [{}]", formulaClass, result);
        return result;
    }

    /**
     * Converts an evaluated tree into a Double and turns every unusable outcome into
     * CalculationException: a null tree, a null value, NaN, or an infinite value. For example, a
     * tree computing 1.0 / 0.0 evaluates to Infinity and is rejected. A NullPointerException
     * thrown inside eval is converted too, while other runtime exceptions pass through unchanged.
     */
    private Double evalToDouble(ASTNode astNode, Class<?> formulaClass) throws CalculationException {
        if (astNode == null) {
            throw new CalculationException(
                    "The result of the formula (astNode) was null for formula: " + formulaClass);
        }
        Double number;
        try {
            number = astNode.eval();
            if (number == null) {
                log.error(
                        "Postconditions are not fulfilled : number is null in evaluation of formula : {} ",
                        formulaClass);
                throw new CalculationException(
                        "Postconditions are not fulfilled : number is null in evaluation of formula: "
                                + formulaClass);
            } else if (number.isNaN()) {
                log.error("Postconditions are not fulfilled : number is NaN in evaluation of formula : {} ",
                        formulaClass);
                throw new CalculationException(
                        "Postconditions are not fulfilled : number is NaN in evaluation of formula: "
                                + formulaClass);
            } else if (number.isInfinite()) {
                log.error(
                        "Postconditions are not fulfilled : number is Infinite in evaluation of formula : {} ",
                        formulaClass);
                throw new CalculationException(
                        "Postconditions are not fulfilled : number is Infinite in evaluation of formula: "
                                + formulaClass);
            }
        } catch (NullPointerException e) {
            log.error("astNode.eval() threw NullPointerException in evaluation of formula: {}",
                    formulaClass);
            throw new CalculationException(
                    "astNode.eval() threw NullPointerException in evaluation of formula: "
                            + formulaClass);
        }
        return number;
    }

    /**
     * Cached route to a getTree method that the caller has already looked up. A failure previously
     * stored for this class and argument set is rethrown without invoking the method again.
     * Otherwise a cached Double is returned wrapped in a new ASTNumber, so the caller gets a
     * constant node instead of the original tree. On a cache miss the method is invoked and its
     * tree is cached.
     */
    public static ASTNode invokeFormulaMethod(Class<?> clazz, Method method, Object[] args) {
        Exception storedException = FormulaExceptionCache.getException(clazz, args);
        if (storedException != null) {
            // A cached UserChoiceNeededException goes through formatAndRethrowException again, so
            // its attribute is registered with DataManager on every repeat.
            throw formatAndRethrowException(clazz, storedException, args);
        }
        try {
            Double val;
            if ((val = FormulaResultHolder.getResult(clazz, args)) != null) {
                return new ASTNumber(val);
            }
            // The null receiver means method must be static; invoking an instance method this way
            // fails and that failure is cached like any other.
            Object tree = method.invoke(null, args);
            FormulaResultHolder.setResult(clazz, (ASTNode) tree, args);
            FormulaResultHolder.storeFormulaResultsIfNeeded(clazz, method, (ASTNode) tree, args);
            return (ASTNode) tree;
        } catch (Exception e) {
            // Every exception is cached, including a ClassCastException caused by a non-ASTNode
            // return value, so later calls with the same arguments fail straight away.
            FormulaExceptionCache.storeFormulaException(clazz, e, args);
            throw formatAndRethrowException(clazz, e, args);
        }
    }

    /**
     * return an ASTNode resulting from a calculation invoked by reflection;
     * a failed calculation is thrown as a {@link CalculationException}.
     *
     * @return an {@link ASTNode} type
     */
    public static ASTNode invokeFormula(Class<?> formulaClass, Class<?>[] clazzHolders, Object[] objectHolders) throws CalculationException {

        ASTNode astNode;
        // Null checks apply only to the arrays themselves, not to their elements.
        if (formulaClass == null || clazzHolders == null
                || objectHolders == null) {
            throw new CalculationException("Preconditions : all arguments should be non-null");
        }

        // Logs each argument only when debug logging is on, which saves the loop otherwise.
        if (log.isDebugEnabled()) {
            for (Object obj : objectHolders) {
                log.debug("objectholder [{}] =  [{}]",
                        obj.getClass(), obj);
            }
        }

        /* This is the calculation method. clazzHolders specify the parameter
         * types of the calculation. */
        Method method;
        try {
            // getMethod finds only public methods whose parameter types match clazzHolders
            // exactly. Unlike invokeFormulaMethod, this path never consults the
            // FormulaResultHolder result or exception caches.
            method = formulaClass.getMethod("getTree", clazzHolders);
            astNode = (ASTNode) method.invoke(null, objectHolders);
            // The tree is passed to FormulaResultHolder before the null check below.
            FormulaResultHolder.storeFormulaResultsIfNeeded(formulaClass, method, astNode, objectHolders);
            if (astNode == null) {
                throw new CalculationException("Postconditions are not fulfilled. Result of calculation is null for formula: " + formulaClass);
            }
        } catch (InvocationTargetException ite) {
            log.debug("invokeFormula threw an InvocationTargetException.", ite);
            if (recordRuntimeExceptionList) {
                runtimeExceptionList.add((RuntimeException) ite.getCause());
            }
            // A UserChoiceNeededException is only logged here; it stays reachable as the cause of
            // the CalculationException thrown at the end of this block.
            if (ite.getTargetException() instanceof UserChoiceNeededException) {
                UserChoiceNeededException userChoiceNeededException = (UserChoiceNeededException) ite.getCause();
                if (userChoiceNeededException != null) {
                    log.debug("InvocationTargetException is an UserChoiceNeededException, element : [{}] , key : [{}]",
                            userChoiceNeededException.getElement(), userChoiceNeededException.getKey());
                }
            } else if (ite.getTargetException() instanceof ValidationException) {
                ValidationException validationException = (ValidationException) ite.getTargetException();
                log.debug("Validation Exception :" + ite.getCause());
                // An error that names an element and an attribute with registered attribute info
                // becomes a blocking validation error in DataManager. In administration mode,
                // division-by-zero errors are instead attached to an element argument.
                for (ValidationError validationError : validationException.getValidationErrors()) {
                    Object object = validationError.getObject();
                    if (object instanceof AbstractElement &&
                            validationError.getAttr() != null &&
                            validationError.getAttr() instanceof IElementAttributes) {
                        IElementAttributes attr = (IElementAttributes) validationError.getAttr();
                        if (AttributeHelper.getAttributesInfo(attr) != null) DataManager.getInstance().addBlockingValidationError((AbstractElement) object, attr);
                    } else if (GlobalValues.isAdministration && (validationError.getErrorCode().equals("division_by_zero")
                            || validationError.getErrorCode().equals("null_value_can_cause_div_by_zero_arg"))) {
                        // Every AbstractElement argument overwrites the previous one, so the last
                        // one wins; for arguments [wall, zone] the error ends up on zone.
                        for (Object objectHolder : objectHolders) {
                            if (objectHolder instanceof AbstractElement) {
                                validationError.setObject(objectHolder);
                            }
                        }
                    }
                }
            } else {
                // Any other failure inside getTree is logged at error level with its stack trace.
                log.error("Unexpected exception received (to be analyzed) : " + ite.getCause(), ite);
            }
            // Each of the three cases above ends with the InvocationTargetException wrapped in a
            // CalculationException, which keeps the original failure as its chain.
            throw new CalculationException(ite);
        } catch (NoSuchMethodException e) {
            // Usually means clazzHolders does not match the declared getTree parameters, for
            // example Integer passed where int is declared.
            log.error("invokeFormula threw a NoSuchMethodException: getTree({}) not found in class : [{}] ", ArrayTools.toString(clazzHolders), formulaClass);
            throw new CalculationException(e);
        } catch (IllegalAccessException e) {
            throw new CalculationException(e);
        }
        return astNode;
    }

    public static void setRecordRuntimeExceptionList(boolean recordRuntimeExceptionList) {
        FormulaInvoker.recordRuntimeExceptionList = recordRuntimeExceptionList;
    }

    public static List<RuntimeException> getRuntimeExceptionList() {
        // Returns the live list, not a copy; entries added later are visible through it.
        return runtimeExceptionList;
    }

    public static void setRuntimeExceptionList(List<RuntimeException> runtimeExceptionList) {
        FormulaInvoker.runtimeExceptionList = runtimeExceptionList;
    }

    /**
     * Sets the given context flag to true for the whole of one evaluation, so formulas can read it
     * while they run. The finally block restores the earlier value even when evaluation throws.
     * That earlier value may be null, and it is written back as it is.
     */
    public Result evaluateWithContext(FormulaInvokerConfiguration formulaInvokerConfiguration, CalculationContext.Key context) throws CalculationException {
        Boolean initialValue = CalculationContext.getInstance().getAsBoolean(context);
        CalculationContext.getInstance().addBoolean(context, true);
        try {
            return evaluate(formulaInvokerConfiguration);
        } finally {
            CalculationContext.getInstance().addBoolean(context, initialValue);
        }
    }

    public static FormulaInvoker getInstance() {
        return instance;
    }
}
