/*
 * Singleton that hands out and maintains two kinds of numeric identifiers for model elements: a
 * counter per class for PEB identifiers and one project-wide counter for unique identifiers. The
 * counters per class are rebuilt by walking the project tree and recording the highest raw
 * identifier found for each class, so new numbers follow the existing ones. Duplicate passes set
 * repeated identifiers to null during a walk, and a second walk then calls each element's
 * identifier getter. The unique counter is seeded from the project and written back to it.
 * Cleaning operations clear identifiers on one element or on a whole subtree.
 */
package com.quasara.peb.model.util;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.composite.OperationUniqueAll;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.handling.EnergyStructureModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class IdentifierTools
{
  private static final Logger log = LogManager.getLogger( IdentifierTools.class );
  /**
   * Project-wide counter. getAndIncrement returns the value before incrementing, so after set(5)
   * the next call yields 5.
   */
  private AtomicLong uniqueIndex = new AtomicLong();
  /**
   * Highest PEB identifier issued or registered for each class; a class with no entry has none
   * yet.
   */
  private Hashtable<Class, Long> currenIdentifierIndex = new Hashtable<Class, Long>();

  private static IdentifierTools instance = new IdentifierTools();

  private IdentifierTools()
  {
  }

  public Long getNextIdentifier()
  {
    return uniqueIndex.getAndIncrement();
  }

  /**
   * With no entry, 1 is stored and returned; with an entry of 7, 8 is stored and returned. The
   * returned value is always the new stored one.
   */
  public Long getNextIdentifier( Class cls )
  {
    Long val;
    if( ( val = currenIdentifierIndex.get( cls ) ) == null )
    {
      val = 0L;
    }
    long r = val + 1;
    currenIdentifierIndex.put( cls, r );
    return r;
  }

  /**
   * Reads without advancing, and returns 1 for a class that has no entry.
   */
  public Long getLastIdentifier( Class cls )
  {
    if( currenIdentifierIndex.get( cls ) == null )
    {
      return 1L;
    }
    return currenIdentifierIndex.get( cls );
  }

  /**
   * Keeping the maximum makes the registration order irrelevant: registering 3 and then 2 leaves
   * 3. A null class or null identifier is ignored.
   */
  private void registerIdentifier( Class cls, Long identifier )
  {
    if( identifier == null || cls == null )
      return;
    Long currentIdentifier = currenIdentifierIndex.get( cls );
    Long newValue;
    if( currentIdentifier != null )
    {
      newValue = Math.max( currentIdentifier, identifier );
    }
    else
    {
      newValue = identifier;
    }

    if( log.isDebugEnabled() )
      log.debug( "register identifier =" + newValue + " for class " + cls.getSimpleName() );
    currenIdentifierIndex.put( cls, newValue );
  }

  /**
   * All counters are cleared first, so afterwards they reflect only the given tree; a non-element
   * argument leaves them empty.
   */
  public void reload( Object o )
  {
    currenIdentifierIndex.clear();
    if( o instanceof AbstractElement )
    {
      ( (AbstractElement) o ).doOperation( new OperationIdentifierTool() );
    }

  }

  /**
   * Order matters here: reload sets the counters from the existing identifiers, the duplicate pass
   * (which reloads again) nulls repeated ones, and the getter walk runs last.
   */
  public void identifyAllElement()
  {
    Project p = EnergyStructureModel.getInstance().getProject();
    reload( p );
    cleanDuplicatedIdentifier();
    p.doOperation( new OperationUniqueAll()
    {

      @Override
      public Object executeOnce( IContextHolder element, Object... params )
      {
        if( element instanceof AbstractElement )
          ( (AbstractElement) element ).getPebIdentifer();
        return null;
      }
    } );
  }

  /**
   * Duplicates are cleared first. The counter is then reset to 0 and seeded from the project's
   * stored index if there is one, and after the walk its advanced value is stored back on the
   * project.
   */
  public void uniquelyIdentifyAllElement()
  {
    Project p = EnergyStructureModel.getInstance().getProject();
    cleanDuplicateUniqueIdentifier();
    this.uniqueIndex.set( 0l );
    if( p.getCurrentUniqueIndex() != null )
    {
      this.uniqueIndex.set( p.getCurrentUniqueIndex() );
    }
    p.doOperation( new OperationUniqueAll()
    {

      @Override
      public Object executeOnce( IContextHolder element, Object... params )
      {
        if( element instanceof AbstractElement )
          ( (AbstractElement) element ).getPebUniqueIdentifier();
        return null;
      }
    } );

    p.setCurrentUniqueIndex( this.uniqueIndex.get() );

  }

  /**
   * Same as identifyAllElement, but without the duplicate-clearing pass.
   */
  public void checkIdentifier()
  {
    Project p = EnergyStructureModel.getInstance().getProject();
    reload( p );
    p.doOperation( new OperationUniqueAll()
    {

      @Override
      public Object executeOnce( IContextHolder element, Object... params )
      {
        if( element instanceof AbstractElement )
          ( (AbstractElement) element ).getPebIdentifer();
        return null;
      }
    } );
  }

  public void cleanDuplicateUniqueIdentifier()
  {
    EnergyStructureModel.getInstance().getProject().doOperation( new OperationUniqueIdentifierCleanDuplicates() );
  }

  public void cleanDuplicatedIdentifier()
  {
    Project p = EnergyStructureModel.getInstance().getProject();
    reload( p );
    p.doOperation( new OperationIdentifierCleanDuplicates() );
  }

  public void cleanIdentifier( IContextHolder ae )
  {
    log.info( "Clean all identifiers in [{}] [{}]", ae.getClass().getSimpleName(), ae );

    OperationIdentifierCleaner oic = new OperationIdentifierCleaner();
    ae.doOperation( oic );
  }

  public void cleanBimIdentifier( IContextHolder ae )
  {
    log.info( "Clean all bim identifiers in [{}] [{}]", ae.getClass().getSimpleName(), ae );

    OperationBimIdentifierCleaner oic = new OperationBimIdentifierCleaner();
    ae.doOperation( oic );
  }

  /**
   * Clears the PEB, unique and UUID identifiers of this element only; holders that are not
   * elements are ignored.
   */
  public void cleanIdentifierForElementOnly( IContextHolder e )
  {
    if( e instanceof AbstractElement )
    {
      AbstractElement ae = ( (AbstractElement) e );
      ae.setPebIdentifer( null );
      ae.setPebUniqueIdentifer( null );
      ae.resetUUIDUniqueIdentifer();
    }
  }

  public void cleanBimIdentifierForElementOnly( IContextHolder e )
  {
    if( e instanceof AbstractElement )
    {
      AbstractElement ae = ( (AbstractElement) e );
      ae.setBimId( null );
    }
  }

  /**
   * Registration pass used by reload; it records the raw identifier of each visited element.
   */
  private class OperationIdentifierTool extends OperationUniqueAll
  {

    @Override
    public Object executeOnce( IContextHolder element, Object... params )
    {
      if( element instanceof Volume )
      {
        Volume v = (Volume) element;
        // Only volumes for which isVL holds are counted. They are registered under FunctionalZone,
        // not under their own class, so they share that class's counter.
        if( v.isVL() )
        {
          registerIdentifier( FunctionalZone.class, v.getRawPebIdentifer() );
        }
      }
      else if( element instanceof AbstractElement )
      {
        // Other elements use their runtime class, so each subclass gets its own counter.
        registerIdentifier( element.getClass(), ( (AbstractElement) element ).getRawPebIdentifer() );
      }
      return null;
    }
  }

  private class OperationUniqueIdentifierCleanDuplicates extends OperationUniqueAll
  {
    /**
     * Identifiers seen so far in one walk; a new operation is created for each call, so nothing
     * carries over between walks.
     */
    Set<Long> ids = new HashSet<Long>();

    public OperationUniqueIdentifierCleanDuplicates()
    {
    }

    @Override
    public Object executeOnce( IContextHolder element, Object... params )
    {
      if( element instanceof AbstractElement )
      {
        AbstractElement ae = ( (AbstractElement) element );
        // The first element with a value keeps it and later ones lose it. Null is recorded too, so
        // every null after the first is reset again without a log line.
        if( ids.contains( ae.getRawPebUniqueIdentifier() ) )
        {
          if( ae.getRawPebUniqueIdentifier() != null )
            log.debug( "reset unique identifier of object: " + ae );
          ae.setPebUniqueIdentifer( null );
        }
        else
        {
          ids.add( ae.getRawPebUniqueIdentifier() );
        }
      }
      return null;
    }

  }

  private class OperationIdentifierCleanDuplicates extends OperationUniqueAll
  {
    /**
     * Duplicates are detected per class, so elements of different classes may share a PEB
     * identifier.
     */
    HashMap<Class, List<Long>> map = new HashMap<>();

    OperationIdentifierCleanDuplicates()
    {
    }

    @Override
    public Object executeOnce( IContextHolder element, Object... params )
    {
      if( element instanceof AbstractElement )
      {
        AbstractElement ae = ( (AbstractElement) element );
        List<Long> ids = map.get( ae.getClass() );
        if( ids == null )
        {
          ids = new ArrayList<Long>();
          map.put( ae.getClass(), ids );
        }
        // Unlike the unique pass, this one logs every reset, including repeated nulls.
        if( ids.contains( ae.getRawPebIdentifer() ) )
        {
          log.debug( "reset identifier of object: " + ae );
          ae.setPebIdentifer( null );
        }
        else
        {
          ids.add( ae.getRawPebIdentifer() );
        }
      }
      return null;
    }

  }

  private class OperationIdentifierCleaner extends OperationUniqueAll
  {

    @Override
    public Object executeOnce( IContextHolder element, Object... params )
    {
      cleanIdentifierForElementOnly( element );
      return null;
    }
  }

  private class OperationBimIdentifierCleaner extends OperationUniqueAll
  {

    @Override
    public Object executeOnce( IContextHolder element, Object... params )
    {
      cleanBimIdentifierForElementOnly( element );
      return null;
    }
  }

  public static IdentifierTools getInstance()
  {
    return instance;
  }

}
