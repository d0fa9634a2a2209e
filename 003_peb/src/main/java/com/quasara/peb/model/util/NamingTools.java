/*
 * Singleton that builds default element names from a localized prefix plus a counter, with
 * counters kept in one Hashtable keyed by name. reload walks a model tree; for each element whose
 * name has the same letters as its class's default name, it raises that class's counter past the
 * number at the end of the name, so later defaults continue after existing ones. The class also
 * keeps counters per reference element and checks whether a name already exists in a tree for a
 * given class.
 */
package com.quasara.peb.model.util;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.util.Messages;

import java.util.Hashtable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class NamingTools
{

  private static final Logger log = LogManager.getLogger( NamingTools.class );
  /**
   * Keys are a class simple name or a name joined with a reference UUID; the value is the next
   * number to use.
   */
  private Hashtable<String, Integer> currentNameIndex = new Hashtable<String, Integer>();

  private static NamingTools instance = new NamingTools();

  private NamingTools()
  {
  }

  public String getNextName( Object o )
  {
    if( o != null )
      return getNextName( o.getClass() );
    return null;
  }

  public String getNextName( Class<?> cls )
  {
    String name = cls.getSimpleName();
    return getNextName( name );
  }

  /**
   * The raw name is the key, and the displayed prefix comes from the "<name>.defname" resource.
   * The first call for a name returns the prefix plus 1 and stores 2.
   */
  public String getNextName( String name )
  {
    if( name != null )
    {
      Integer val;
      if( ( val = currentNameIndex.get( name ) ) == null )
      {
        val = 1;
      }

      currentNameIndex.put( name, val + 1 );
      return Messages.getString( name + ".defname" ) + val;
    }
    return null;
  }

  /**
   * The key is the name joined with refObj's UUID, so refObj must be non-null whenever name is.
   * The first call finds no entry, starts at 1, pre-increments, then stores and returns 2; the
   * next call returns 3.
   */
  public Integer registerNameWithReferenceObject( String name, AbstractElement refObj )
  {
    if( name != null )
    {
      Integer val;
      if( ( val = currentNameIndex.get( name + refObj.getUUIDUniqueIdentifer() ) ) == null )
      {
        val = 1;
      }
      val = ++val;
      currentNameIndex.put( name + refObj.getUUIDUniqueIdentifer(), val );
      return val;
    }
    return null;
  }

  /**
   * Names are compared by letters only, so a name matches the default whatever its spaces, digits
   * or punctuation. If the default letters equal those of "Zone 4", the counter becomes max(5,
   * existing). Names that are not default leave the counters untouched.
   */
  public void registerNewName( Class<?> cls, String name )
  {
    if( name != null && cls != null )
    {
      log.debug( "register name =[{}] for class [{}]", name, cls.getSimpleName() );
      String newName = getString( name );
      Integer val = -1;
      if( newName != null && !newName.isEmpty() )
      {
        if( newName.compareTo( getString( Messages.getString( cls.getSimpleName() + ".defname" ) ) ) == 0 )
        {
          if( ( val = currentNameIndex.get( cls.getSimpleName() ) ) != null )
          {
            val = Math.max( getNumber( name ) + 1, val );
          }
          else
          {
            val = getNumber( name ) + 1;
          }
          currentNameIndex.put( cls.getSimpleName(), val );
          if( log.isDebugEnabled() )
            log.debug( "registered name is default, next default name will be [{}]", Messages.getString( cls.getSimpleName() + ".defname" ) + val );
        }
      }

    }
  }

  /**
   * Collects the run of digits at the end of the trimmed name: "Zone 12" gives 12, "Zone" gives 0.
   * A digit run too large for an int also gives 0.
   */
  private Integer getNumber( String name )
  {
    String newStr = "";
    String comparisonName = name.trim();
    for( int i = comparisonName.length() - 1; i < comparisonName.length(); i-- )
    {
      if( Character.isDigit( comparisonName.charAt( i ) ) )
        newStr = String.valueOf( comparisonName.charAt( i ) ) + newStr;
      else
        break;
    }
    if( newStr.isEmpty() )
      return 0;
    try
    {
      return Integer.parseInt( newStr );
    }
    catch( NumberFormatException nfe )
    {
      return 0;
    }
  }

  /**
   * Keeps letters only, dropping digits, spaces and punctuation; "Zone-12 b" becomes "Zoneb".
   */
  private String getString( String name )
  {
    String newStr = "";
    for( int i = 0; i < name.length(); i++ )
    {
      if( Character.isLetter( name.charAt( i ) ) )
        newStr = newStr + String.valueOf( name.charAt( i ) );
    }
    return newStr;
  }

  /**
   * The counters are cleared and then rebuilt from the tree; a non-element argument leaves them
   * empty.
   */
  public void reload( Object o )
  {
    clearNameMap();
    if( o instanceof AbstractElement )
    {
      ( (AbstractElement) o ).doOperation( new OperationNamingTool() );
    }

  }

  public void clearNameMap()
  {
    currentNameIndex.clear();
  }

  /**
   * An empty name is never reported as existing, and a model root that is not an element gives
   * false. The match ignores case and also counts subclasses of clzz.
   */
  public boolean isNameExist( Object modelRoot, String name, Class<?> clzz )
  {
    if( "".equals( name ) )
    {
      return false;
    }
    OperationNameAlreadyExist.ResultHolder resHolderReturned = null;
    if( modelRoot instanceof AbstractElement )
    {
      resHolderReturned = (OperationNameAlreadyExist.ResultHolder) ( (AbstractElement) modelRoot ).doOperation( new OperationNameAlreadyExist(), new OperationNameAlreadyExist.ResultHolder( name, clzz ) );
    }
    //Found the result or not it return the resultHolder
    return ( resHolderReturned != null && resHolderReturned.found );
  }

  private class OperationNamingTool implements Operation
  {

    @Override
    public Object execute( IContextHolder element, Object... params )
    {
      if( element instanceof AbstractElement )
      {
        AbstractElement ae = (AbstractElement) element;
        registerNewName( element.getClass(), ae.getName() );
      }
      return null;
    }
  }

  private class OperationNameAlreadyExist implements Operation
  {
    /**
     * Shared state is passed as the operation parameter. Once found is true, every remaining visit
     * returns at once.
     */
    public static class ResultHolder
    {
      public String name;
      public boolean found = false;
      private Class<?> clzz;

      private ResultHolder(String name, Class<?> clzz)
      {
        this.name = name;
        this.clzz = clzz;
      }
    }

    @Override
    public Object execute( IContextHolder element, Object... params )
    {
      ResultHolder resHolder = (ResultHolder) params[0];

      // if found, propagate without running the check again
      if( resHolder.found )
      {
        return resHolder;
      }
      if( element instanceof AbstractElement )
      {
        AbstractElement ae = (AbstractElement) element;
        // Elements without a name are skipped.
        if( ae.getName() != null && ae.getName().equalsIgnoreCase( resHolder.name ) && resHolder.clzz.isAssignableFrom( element.getClass() ) )
        {
          resHolder.found = true;
          log.debug( "(Rename check) Name '{}' found in [{}] !", resHolder.name, element );
        }
      }
      return resHolder;
    }
  }

  public static NamingTools getInstance()
  {
    return instance;
  }
}
