/*
 * Saves and restores MyDoggy tool window layouts, and applies fixed per-position settings to tool
 * windows. Layouts go through the manager's PersistenceDelegate, either to a file path or to a
 * byte array. The byte-array pair round-trips: saveWorkspace(manager) yields the bytes that
 * loadWorkspace(manager, bytes) reapplies, and a null from a failed save becomes false on load.
 * loadConfig reads one application property and uses it as the length of all four tool window
 * bars. setToolWindowSettings picks the left, right or bottom preset from an anchor, and each
 * preset configures the docked, sliding and floating descriptors of one window.
 */
package com.quasara.peb.ui.swing.main;

import com.quasara.peb.util.PropertiesHandler;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.noos.xing.mydoggy.DockedTypeDescriptor;
import org.noos.xing.mydoggy.FloatingTypeDescriptor;
import org.noos.xing.mydoggy.PersistenceDelegate;
import org.noos.xing.mydoggy.SlidingTypeDescriptor;
import org.noos.xing.mydoggy.ToolWindow;
import org.noos.xing.mydoggy.ToolWindowActionHandler;
import org.noos.xing.mydoggy.ToolWindowAnchor;
import org.noos.xing.mydoggy.ToolWindowType;
import org.noos.xing.mydoggy.plaf.MyDoggyToolWindowManager;

/**
 * Helpers for MyDoggy workspaces and tool window settings.
 */
public class MyDoggyTools
{

	/**
	 * Shared by every static method; load and save failures are reported here instead of being
	 * thrown to callers.
	 */
	private final static Logger log = LogManager.getLogger(MyDoggyTools.class);

	/**
	 * Not instantiable.
	 */
	private MyDoggyTools()
	{
		// nothing.
	}

	//
	// --------------------------------------------------------------------------------
	/**
	 * Loads the workspace from the given file, if it exists.
	 * 
	 * @param toolWindowManager 
	 * @param path 
	 */
	public static void loadWorkspace( MyDoggyToolWindowManager toolWindowManager,  String path) throws FileNotFoundException
	{
		
		// A null or empty path is rejected with a ValidationException before any file access; a
		// non-empty path to a missing file is not an error and only logs a warning in the else
		// branch.
		if( path==null || path.length() < 1 ) {
			throw new ValidationException(new ValidationError(null, null, "file_is_invalid"));
		}

		log.debug("Loading MyDoggy workspace from " + path);

		File workspaceFile = new File(path);
		
		if( workspaceFile.exists() )
		{
			PersistenceDelegate pstDelegate = toolWindowManager.getPersistenceDelegate();
			try
			{
				// The delegate reads the stream and applies the saved layout to the manager; any
				// exception from opening or applying is caught below and only logged, so the
				// caller cannot tell whether the layout was applied.
				pstDelegate.apply(new FileInputStream(workspaceFile));
			}
			catch (Exception e)
			{
				log.error("Could not load workspace file '"+workspaceFile.getPath()+"' :" + e.getMessage(), e);
			}
		} else {
			log.warn("Workspace file not found at : " + path );
		}
		
	}
	
	/**
	 * Applies a layout held in memory, such as bytes from saveWorkspace(manager); returns true
	 * only when apply finished without an exception, and null or short input returns false without
	 * touching the manager.
	 */
	public static boolean loadWorkspace( MyDoggyToolWindowManager toolWindowManager,  byte[] perpsective) 
	{

		// Arrays of 8 bytes or fewer count as no layout: a 5-byte array returns false here, while
		// a 9-byte array is passed to the delegate.
		if( perpsective == null || perpsective.length <= 8 ) return false;

		PersistenceDelegate pstDelegate = toolWindowManager.getPersistenceDelegate();
		try
		{
			ByteArrayInputStream bais = new ByteArrayInputStream(perpsective);
			pstDelegate.apply(bais);
			bais.close();
			return true;
		}
		catch (Exception e)
		{
			log.error("Exception caught!", e);
			return false;
		}
	}
	
	/**
	 * Reads frame.docking.ToolWindowBarLength from the application properties and, when it is set,
	 * gives the RIGHT, LEFT, BOTTOM and TOP bars the same length.
	 */
	public static void loadConfig( MyDoggyToolWindowManager toolWindowManager )
	{
		PropertiesHandler conf = PropertiesHandler.getApplicationProperties();
		toolWindowManager.getToolWindows();
		try {
			String tmp = conf.getProperty("frame.docking.ToolWindowBarLength");
			
			// A missing or empty property leaves every bar at its current length.
			if( tmp!=null && !tmp.equals("")) {
				
				// A value of "30" sets all four bars to 30; a non-numeric value such as "30px"
				// throws NumberFormatException here, before any bar changes, and is only logged
				// below.
				int val = Integer.parseInt( tmp );
				
				toolWindowManager.getToolWindowBar(ToolWindowAnchor.RIGHT).setLength(val);
				toolWindowManager.getToolWindowBar(ToolWindowAnchor.LEFT).setLength(val);
				toolWindowManager.getToolWindowBar(ToolWindowAnchor.BOTTOM).setLength(val);
				toolWindowManager.getToolWindowBar(ToolWindowAnchor.TOP).setLength(val);
			}
		} catch( NumberFormatException e ) {
			log.error("Could not restore tool windows config : " + e.getMessage() );
		}
	}

	void saveConfig()
	{
		
		
	}
	
	//
	// --------------------------------------------------------------------------------
	/**
	 * Saves the workspace to the given file, replacing any existing one.
	 * 
	 * @param toolWindowManager 
	 * @param path 
	 */
	public static void saveWorkspace( MyDoggyToolWindowManager toolWindowManager,  String path) 
	{
		
		log.debug("Saving MyDoggy workspace to " + path);

		// The parent directory is created if absent, one level only since mkdir does not create
		// ancestors, and any existing file is deleted before the delegate writes a new one.
		File f = new File(path);
		new File(f.getAbsoluteFile().getParent()).mkdir();
		if( f.exists() ) {
			f.delete();
		}
		PersistenceDelegate pstDelegate = toolWindowManager.getPersistenceDelegate();
		try
		{
			// Exceptions from opening or writing the file are logged and not rethrown.
			pstDelegate.save(new FileOutputStream(f));
		}
		catch (Exception e)
		{
			log.error("Exception caught!", e);
		}
		
	}
	
	/**
	 * Serializes the current layout into memory for later use with loadWorkspace(manager, bytes);
	 * returns null if the delegate throws, which that loader treats as no layout and answers with
	 * false.
	 */
	public static byte[] saveWorkspace( MyDoggyToolWindowManager toolWindowManager)
	{

		log.debug("Saving MyDoggy workspace ");

		PersistenceDelegate pstDelegate = toolWindowManager.getPersistenceDelegate();
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			pstDelegate.save(baos);
			// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the full
			// contents afterwards.
			baos.close();
			return baos.toByteArray();
		}
		catch (Exception e)
		{
			log.error("Exception caught!", e);
			return null;
		}

	}
	
	
	/**
	 * Preset for windows on the right: docked length 340, sliding off, and floating allowed as a
	 * non-modal 460 by 600 window at (150, 200) that shows in the task bar; a null window is
	 * ignored.
	 */
	public static void setRigthToolWindowSettings(ToolWindow toolWindow)
	{
		if( toolWindow != null )
		{
			// getTypeDescriptor returns the descriptor for the requested type, which is cast to
			// that type's descriptor interface; every preset repeats this docked, sliding,
			// floating sequence.
			DockedTypeDescriptor dockedTypeDescriptor = (DockedTypeDescriptor)toolWindow.getTypeDescriptor(ToolWindowType.DOCKED);
			dockedTypeDescriptor.setAnimating( false );
			dockedTypeDescriptor.setDockLength(340);
			dockedTypeDescriptor.setPopupMenuEnabled( true );
			dockedTypeDescriptor.setIdVisibleOnTitleBar( false );
			// Pressing the hide button only makes the window invisible; all five presets in this
			// class install this same handler.
			dockedTypeDescriptor.setToolWindowActionHandler( new ToolWindowActionHandler() 
					{
						@Override
						public void onHideButtonClick(ToolWindow toolWindow)
						{
							// On ajoute le closeClick :. A voir ???
							toolWindow.setVisible(false);
						}
					});

			SlidingTypeDescriptor slidingTypeDescriptor = (SlidingTypeDescriptor)toolWindow.getTypeDescriptor(ToolWindowType.SLIDING);
			slidingTypeDescriptor.setEnabled(false);
			slidingTypeDescriptor.setAnimating(false);
			slidingTypeDescriptor.setTransparentMode(false);
			
			FloatingTypeDescriptor floatingTypeDescriptor = (FloatingTypeDescriptor)toolWindow.getTypeDescriptor(ToolWindowType.FLOATING);
			floatingTypeDescriptor.setEnabled( true );
			floatingTypeDescriptor.setLocation(150, 200);
			floatingTypeDescriptor.setSize(460, 600);
			floatingTypeDescriptor.setModal(false);
			floatingTypeDescriptor.setTransparentMode(false);
			floatingTypeDescriptor.setAnimating(false);
			floatingTypeDescriptor.setIdVisibleOnTitleBar( false );
			floatingTypeDescriptor.setAddToTaskBar( true );
			
		}
		
	}
	
	/**
	 * Preset for windows on the left: the same as the right preset, but docked at 270 and floating
	 * at 320 by 400.
	 */
	public static void setLeftToolWindowSettings(ToolWindow toolWindow)
	{
		if( toolWindow != null )
		{
			DockedTypeDescriptor dockedTypeDescriptor = (DockedTypeDescriptor)toolWindow.getTypeDescriptor(ToolWindowType.DOCKED);
			dockedTypeDescriptor.setDockLength(270);
			dockedTypeDescriptor.setPopupMenuEnabled( true );
			
			dockedTypeDescriptor.setAnimating( false );
			dockedTypeDescriptor.setIdVisibleOnTitleBar( false );
			dockedTypeDescriptor.setToolWindowActionHandler( new ToolWindowActionHandler() 
					{
						@Override
						public void onHideButtonClick(ToolWindow toolWindow)
						{
							// On ajoute le closeClick :. A voir ???
							toolWindow.setVisible(false);
						}
					});
			
			SlidingTypeDescriptor slidingTypeDescriptor = (SlidingTypeDescriptor)toolWindow.getTypeDescriptor(ToolWindowType.SLIDING);
			slidingTypeDescriptor.setEnabled(false);
			slidingTypeDescriptor.setAnimating(false);
			slidingTypeDescriptor.setTransparentMode(false);
			
			FloatingTypeDescriptor floatingTypeDescriptor = (FloatingTypeDescriptor)toolWindow.getTypeDescriptor(ToolWindowType.FLOATING);
			floatingTypeDescriptor.setEnabled( true );
			floatingTypeDescriptor.setLocation(150, 200);
			floatingTypeDescriptor.setSize(320, 400);
			floatingTypeDescriptor.setModal(false);
			floatingTypeDescriptor.setTransparentMode(false);
			floatingTypeDescriptor.setAnimating(false);
			floatingTypeDescriptor.setIdVisibleOnTitleBar( false );
			floatingTypeDescriptor.setAddToTaskBar( true );
			
		}
		
	}

	/**
	 * Docked at 270 like the left preset, but with sliding and floating both disabled, so the
	 * floating descriptor gets no size or location.
	 */
	public static void setModeleurToolWindowSettings(ToolWindow toolWindow)
	{
		if( toolWindow != null )
		{
			DockedTypeDescriptor dockedTypeDescriptor = (DockedTypeDescriptor)toolWindow.getTypeDescriptor(ToolWindowType.DOCKED);
			dockedTypeDescriptor.setDockLength(270);
			dockedTypeDescriptor.setPopupMenuEnabled( true );
			dockedTypeDescriptor.setAnimating( false );
			dockedTypeDescriptor.setIdVisibleOnTitleBar( false );
			dockedTypeDescriptor.setToolWindowActionHandler( new ToolWindowActionHandler() 
					{
						@Override
						public void onHideButtonClick(ToolWindow toolWindow)
						{
							// On ajoute le closeClick :. A voir ???
							toolWindow.setVisible(false);
						}
					});
			
			SlidingTypeDescriptor slidingTypeDescriptor = (SlidingTypeDescriptor)toolWindow.getTypeDescriptor(ToolWindowType.SLIDING);
			slidingTypeDescriptor.setEnabled(false);
			slidingTypeDescriptor.setAnimating(false);
			slidingTypeDescriptor.setTransparentMode(false);
			
			FloatingTypeDescriptor floatingTypeDescriptor = (FloatingTypeDescriptor)toolWindow.getTypeDescriptor(ToolWindowType.FLOATING);
			floatingTypeDescriptor.setEnabled( false );
			
		}
		
	}
	
	/**
	 * Docked with a length of 2000, with sliding and floating disabled; unlike the other presets,
	 * it leaves the sliding descriptor's animation and transparency unchanged.
	 */
	public static void setMaximedToolWindowSettings(ToolWindow toolWindow)
	{
		if( toolWindow != null )
		{
			DockedTypeDescriptor dockedTypeDescriptor = (DockedTypeDescriptor)toolWindow.getTypeDescriptor(ToolWindowType.DOCKED);
			dockedTypeDescriptor.setDockLength(2000);
			dockedTypeDescriptor.setPopupMenuEnabled( true );
			dockedTypeDescriptor.setAnimating( false );
			dockedTypeDescriptor.setIdVisibleOnTitleBar( false );
			dockedTypeDescriptor.setToolWindowActionHandler( new ToolWindowActionHandler() 
					{
						@Override
						public void onHideButtonClick(ToolWindow toolWindow)
						{
							// On ajoute le closeClick :. A voir ???
							toolWindow.setVisible(false);
						}
					});
			
			SlidingTypeDescriptor slidingTypeDescriptor = (SlidingTypeDescriptor)toolWindow.getTypeDescriptor(ToolWindowType.SLIDING);
			slidingTypeDescriptor.setEnabled(false);
			
			FloatingTypeDescriptor floatingTypeDescriptor = (FloatingTypeDescriptor)toolWindow.getTypeDescriptor(ToolWindowType.FLOATING);
			floatingTypeDescriptor.setEnabled( false );
			
		}
		
	}
	
	/**
	 * Preset for bottom windows: docked length 520, floating the same as the left preset at 320 by
	 * 400 at (150, 200).
	 */
	public static void setBottomToolWindowSettings(ToolWindow toolWindow)
	{
		if( toolWindow != null )
		{
			DockedTypeDescriptor dockedTypeDescriptor = (DockedTypeDescriptor)toolWindow.getTypeDescriptor(ToolWindowType.DOCKED);
			dockedTypeDescriptor.setDockLength(520);
			dockedTypeDescriptor.setPopupMenuEnabled( true );
			dockedTypeDescriptor.setAnimating( false );
			dockedTypeDescriptor.setIdVisibleOnTitleBar( false );
			dockedTypeDescriptor.setToolWindowActionHandler( new ToolWindowActionHandler() 
					{
						@Override
						public void onHideButtonClick(ToolWindow toolWindow)
						{
							// On ajoute le closeClick :. A voir ???
							toolWindow.setVisible(false);
						}
					});
			
			SlidingTypeDescriptor slidingTypeDescriptor = (SlidingTypeDescriptor)toolWindow.getTypeDescriptor(ToolWindowType.SLIDING);
			slidingTypeDescriptor.setEnabled(false);
			slidingTypeDescriptor.setAnimating(false);
			slidingTypeDescriptor.setTransparentMode(false);
			
			FloatingTypeDescriptor floatingTypeDescriptor = (FloatingTypeDescriptor)toolWindow.getTypeDescriptor(ToolWindowType.FLOATING);
			floatingTypeDescriptor.setEnabled( true );
			floatingTypeDescriptor.setLocation(150, 200);
			floatingTypeDescriptor.setSize(320, 400);
			floatingTypeDescriptor.setModal(false);
			floatingTypeDescriptor.setTransparentMode(false);
			floatingTypeDescriptor.setAnimating(false);
			floatingTypeDescriptor.setIdVisibleOnTitleBar( false );
			floatingTypeDescriptor.setAddToTaskBar( true );
			
		}
		
	}
	
	/**
	 * Copies a workspace file line by line through replaceMyDoggyAccentAccent into a sibling file
	 * with a _tmp suffix, then deletes the original and renames the copy into its place.
	 * FileReader and FileWriter use the platform default charset, and newLine writes the platform
	 * separator.
	 */
	private static void FixMyDoggyWorkspaceAccentProblem( File f )
	{
		try
		{
			File f2 = new File( f.getPath()+"_tmp" );
			
		    BufferedReader br = new BufferedReader(new FileReader(f));
		    BufferedWriter bw = new BufferedWriter(new FileWriter(f2));
		    
		    String line;
			while ((line = br.readLine()) != null)
			{

				bw.write(replaceMyDoggyAccentAccent(line));
				bw.newLine();
			}

		    br.close();
		    bw.close();
		    f.delete();
		    f2.renameTo(f);
		}
		catch (IOException e)
		{
			// Only IOException is caught; if reading or writing fails, the original file stays in
			// place, because it is deleted only after both streams close.
			log.error("Could not fix workspace : "+ e.getMessage(), e );
		}
	}
	
	// Replaces mis-encoded accented e characters with a plain "e".
	private static String replaceMyDoggyAccentAccent( String line )
	{
		// A null line comes back as null; replaceAll treats each pattern as a regular expression,
		// and these patterns hold no special characters.
		if( line == null ) return null;
		line = line.replaceAll( "\u00c3\u00a9", "e" );
		line = line.replaceAll( "\u00c3\u00a8", "e" );
		return line;
	}

	/**
	 * Chooses the preset from the anchor: LEFT, RIGHT and BOTTOM map to their presets, and any
	 * other anchor, such as TOP, throws UnsupportedOperationException naming it. A null toolWindow
	 * still reaches the preset, which ignores it.
	 */
	public static void setToolWindowSettings(ToolWindow toolWindow, ToolWindowAnchor anchor) 
	{
		if( anchor == ToolWindowAnchor.LEFT ) {
			setLeftToolWindowSettings(toolWindow);
		} else if( anchor == ToolWindowAnchor.RIGHT ){
			setRigthToolWindowSettings(toolWindow);
		} else if( anchor == ToolWindowAnchor.BOTTOM ) {
			setBottomToolWindowSettings(toolWindow);
		} else {
			throw new java.lang.UnsupportedOperationException("ToolWindow with anchor "+ anchor.name() +" is not supported !");
		}
	}
	
	
	
	
	

}
