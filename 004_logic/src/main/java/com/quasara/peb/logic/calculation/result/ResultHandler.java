/*
 * Static helpers that combine calculation results: sums, minimums and maximums of ValueResult
 * values, element-wise sums of ValueListResult lists or ASTNode lists, totals and a unit
 * conversion. The merge and extreme methods start from a fresh ValueResult or ValueListResult and
 * fold each input into it. The folding goes through sumList, getLagerestDoubleValue,
 * getSmallestDoubleValue or sumDoubleLists, so the null and size rules of those methods decide
 * which inputs a merge accepts.
 */
package com.quasara.peb.logic.calculation.result;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.result.ValueResult;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ResultHandler
{
  protected static Logger log = LogManager.getLogger(ResultHandler.class);

  /**
   * Sums only the values; unlike the List and Set overloads it does not pass impact concept
   * innovations on. A null value in the running result or in any input makes sumList throw a
   * CalculationException.
   */
  public static ValueResult mergeValueResults(ValueResult... valueResults) throws CalculationException
  {
    ValueResult result = new ValueResult();

    for (ValueResult valueResult : valueResults)
    {
      result.setValue(sumList(result.getValue(), valueResult.getValue()));
    }

    return result;
  }

  public static ValueResult mergeValueResults(List<ValueResult> valueResults) throws CalculationException
  {
    ValueResult result = new ValueResult();

    for (ValueResult valueResult : valueResults)
    {
      result.setValue(sumList(result.getValue(), valueResult.getValue()));
      // Each input's impact concept innovations go to addImpact, in iteration order.
      result.addImpact(valueResult.getImpactConceptInnovations() );
    }

    return result;
  }

  /**
   * Same folding as the List overload; a Set's iteration order is unspecified, which changes only
   * the order of the addImpact calls and of the floating-point additions.
   */
  public static ValueResult mergeValueResults(Set<ValueResult> valueResults) throws CalculationException
  {
    ValueResult result = new ValueResult();

    for (ValueResult valueResult : valueResults)
    {
      result.setValue(sumList(result.getValue(), valueResult.getValue()));
      result.addImpact(valueResult.getImpactConceptInnovations() );
    }

    return result;
  }

  /**
   * Each input list is added element-wise to the running list, so lists of unequal length raise a
   * CalculationException; impacts are not carried over.
   */
  public static ValueListResult mergeValueListResults(ValueListResult... valueListResults) throws CalculationException
  {
    ValueListResult result = new ValueListResult();

    for (ValueListResult valueListResult : valueListResults)
    {
      List<Double> list = sumDoubleLists(result.getList(), valueListResult.getList());
      result.setList(list);
    }

    return result;
  }

  /**
   * Folds the set pairwise through getLagerestDoubleValue, starting from the fresh result's value.
   */
  public static ValueResult getLagerestDoubleValue(Set<ValueResult> valueResults) throws CalculationException
  {
    ValueResult result = new ValueResult();

    for (ValueResult valueResult : valueResults)
    {
      result.setValue(getLagerestDoubleValue(result.getValue(), valueResult.getValue()));
    }

    return result;
  }

  public static ValueResult getSmallestDoubleValue(Set<ValueResult> valueResults) throws CalculationException
  {
    ValueResult result = new ValueResult();

    for (ValueResult valueResult : valueResults)
    {
      result.setValue(getSmallestDoubleValue(result.getValue(), valueResult.getValue()));
    }

    return result;
  }

  /**
   * Set form of the list merge; unlike the List overload it copies no impact concept innovations.
   */
  public static ValueListResult mergeValueListResults(Set<ValueListResult> valueListResults) throws CalculationException
  {
    ValueListResult result = new ValueListResult();

    for (ValueListResult valueListResult : valueListResults)
    {
      List<Double> list = sumDoubleLists(result.getList(), valueListResult.getList());
      result.setList(list);
    }

    return result;
  }

  public static ValueListResult mergeValueListResults(List<ValueListResult> valueListResults) throws CalculationException
  {
    ValueListResult result = new ValueListResult();

    for (ValueListResult valueListResult : valueListResults)
    {
      List<Double> list = sumDoubleLists(result.getList(), valueListResult.getList());
      // set the ImpactConceptInnovations to the last ValueListResults, which are not null or empty
      // TODO if more than one ValueListResults have ImpactConceptInnovations, the both sets must be merged
      if (valueListResult.getImpactConceptInnovations() != null && !valueListResult.getImpactConceptInnovations().isEmpty())
      {
        result.setImpactConceptInnovations(valueListResult.getImpactConceptInnovations());
      }
      result.setList(list);
    }

    return result;
  }

  /**
   * Builds a symbolic sum: each output node is an ASTSummation of the two nodes at the same index,
   * and nothing is evaluated here. If one list is null, the other list is returned as the same
   * instance, and two null lists give null. Lists of unequal size throw a CalculationException.
   */
  public static List<ASTNode> sumASTNodeLists(List<ASTNode> list1, List<ASTNode> list2) throws CalculationException
  {
    if (list1 == null)
      return list2;
    if (list2 == null)
      return list1;

    if (list1.size() == list2.size())
    {
      List<ASTNode> list = new ArrayList<>();

      Iterator<?> it1 = list1.iterator();
      Iterator<?> it2 = list2.iterator();

      while (it1.hasNext() && it2.hasNext())
      {
        ASTNode astNode1 = (ASTNode) it1.next();
        ASTNode astNode2 = (ASTNode) it2.next();
        ASTNode sumNode = new ASTSummation(astNode1, astNode2);
        list.add(sumNode);
      }
      return list;
    }
    else
    {
      throw new CalculationException("Can't sum the lists cause they don't have the same size !");
    }
  }

  /**
   * Element-wise numeric sum into a new list, e.g. [1.0, 2.5] and [3.0, 0.5] give [4.0, 3.0]; null
   * lists and unequal sizes follow the same rules as sumASTNodeLists.
   */
  public static List<Double> sumDoubleLists(List<Double> list1, List<Double> list2) throws CalculationException
  {
    if (list1 == null)
      return list2;
    if (list2 == null)
      return list1;

    if (list1.size() == list2.size())
    {
      List<Double> list = new ArrayList<>();

      Iterator<?> it1 = list1.iterator();
      Iterator<?> it2 = list2.iterator();

      while (it1.hasNext() && it2.hasNext())
      {
        Double num1 = (Double) it1.next();
        Double num2 = (Double) it2.next();
        Double sum = (num1 + num2);
        list.add(sum);
      }
      return list;
    }
    else
    {
      throw new CalculationException("Can't sum the lists cause they don't have the same size !");
    }
  }

  /**
   * Adds the arguments, e.g. sumList(1.5, 2.0) returns 3.5, and no arguments give 0.0; a null
   * argument aborts with a CalculationException rather than being skipped.
   */
  public static Double sumList(Double... numbers) throws CalculationException
  {
    double resultNumber = 0.0;

    for (Double number : numbers)
    {
      if (number != null)
      {
        resultNumber += number;
      }
      else
        throw new CalculationException("number is null in sumList() !");
    }
    return resultNumber;
  }

  public static Double sumList(List<Double> numbers) throws CalculationException
  {
    double resultNumber = 0.0;

    for (Double number : numbers)
    {
      if (number != null)
      {
        resultNumber += number;
      }
      else
        throw new CalculationException("number is null in sumList() !");
    }
    return resultNumber;
  }

  /**
   * Needs at least one argument, since numbers[0] is read. The start value is the first argument,
   * or 0.0 when it is null, and null arguments are skipped, so (null, -3.0) returns 0.0 while
   * (-5.0, -3.0) returns -3.0.
   */
  public static Double getLagerestDoubleValue(Double... numbers) throws CalculationException
  {
    double resultNumber;

    if (numbers[0] != null)
      resultNumber = numbers[0];
    else
      resultNumber = 0.0;

    for (Double number : numbers)
    {
      if (number != null && number > resultNumber)
      {
        resultNumber = number;
      }
    }
    return resultNumber;
  }

  /**
   * Mirror of getLagerestDoubleValue using <, e.g. (null, 4.0) returns 0.0 and (2.0, null, 1.0)
   * returns 1.0.
   */
  public static Double getSmallestDoubleValue(Double... numbers) throws CalculationException
  {
    double resultNumber;

    if (numbers[0] != null)
      resultNumber = numbers[0];
    else
      resultNumber = 0.0;

    for (Double number : numbers)
    {
      if (number != null && number < resultNumber)
      {
        resultNumber = number;
      }
    }
    return resultNumber;
  }

  /**
   * Folds every element of every list into one maximum and returns it as a ValueResult; a null
   * element is skipped.
   */
  public static Result getLargestDoubleListValue(Set<ValueListResult> valueListResults) throws CalculationException
  {
    ValueResult result = new ValueResult();

    for (ValueListResult valueListResult : valueListResults)
    {
      for (Double value : valueListResult.getList())
      {
        result.setValue(getLagerestDoubleValue(result.getValue(), value));
      }
    }

    return result;
  }

  /**
   * Starts from the first list element, and getFirst throws on an empty list. Any smaller non-null
   * value then replaces it, but a null first element stops every comparison, so the result value
   * stays null.
   */
  public static ValueResult getSmallestDoubleValue(ValueListResult valueListResult) throws CalculationException
  {
    Double resultDouble = valueListResult.getList().getFirst();
    for (Double value : valueListResult.getList())
    {
      if (resultDouble != null && value != null && resultDouble > value)
      {
        resultDouble = value;
      }
    }
    ValueResult result = new ValueResult();
    result.setValue(resultDouble);
    return result;
  }

  /**
   * Unlike the smallest variant, this starts from the fresh result's value and skips null entries
   * through getLagerestDoubleValue.
   */
  public static ValueResult getLargestDoubleValue(ValueListResult valueListResult) throws CalculationException
  {
    ValueResult result = new ValueResult();

    for (Double value : valueListResult.getList())
    {
      result.setValue(getLagerestDoubleValue(result.getValue(), value));
    }

    return result;
  }
  
  /**
   * Adds each list's getSummationWithoutException; an empty list of results gives a ValueResult of
   * 0.0.
   */
  public static ValueResult getTotal(List<ValueListResult> listResults)
  {
    Double total = 0.0;
    for(ValueListResult listResult : listResults){
      total += listResult.getSummationWithoutException();
    }
    return new ValueResult(total);
  }
  
  /**
   * Divides megajoules by 3.6, since 1 kWh is 3.6 MJ, e.g. 36 MJ gives 10 kWh. DECIMAL64 rounds to
   * 16 significant digits, half-even, so quotients that never terminate, such as 1 / 3.6, do not
   * throw.
   */
  public static ValueResult convertMJTokWh(ValueResult result)
  {
    return new ValueResult(BigDecimal.valueOf(result.getValue()).divide(new BigDecimal("3.6"), MathContext.DECIMAL64 ).doubleValue());
  }

}
