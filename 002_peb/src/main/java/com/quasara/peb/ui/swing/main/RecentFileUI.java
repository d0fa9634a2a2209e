/*
 * Builds hover tooltips for file entries as a two-column grid: the file name, bold and underlined,
 * heads the value column, and each later row pairs a localized label with a value shown in a
 * JToolTip. The recent-file variant reads the file's properties itself and shows region, path,
 * last-modified time and size. The example variant takes properties from the caller and shows
 * region, description and size. Both wrap the panel in a JCustomToolTip bound to the given
 * component.
 */
package com.quasara.peb.ui.swing.main;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.ui.swing.component.overlay.JCustomToolTip;
import com.quasara.peb.util.FilePropertiesHandler;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.StringTools;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolTip;

public class RecentFileUI
{

	
	public static JCustomToolTip createRecentFileToolTip( JComponent co, File f )
	{
		// 
		// Initialisation de l'objet tooltip
		//
		JPanel toolTip = new JPanel();
		toolTip.setLayout( new GridBagLayout() );
		
		JLabel im = new JLabel();
		im.setText( "<HTML><b><u>"+f.getName()+"</u></b>" );

		// Both constraint objects start at row 0 and are reused; GridBagLayout copies constraints
		// when a component is added, so raising gridy afterwards moves only later rows.
		GridBagConstraints gbcCol0 = new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0);
		GridBagConstraints gbcCol1 = new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0);		

		toolTip.add(im, gbcCol1);

		Properties fileProp = FilePropertiesHandler.getProperties( f );
		// The region row is optional, so later rows shift: with a region, path, date and size land
		// on rows 2, 3 and 4, and without one on rows 1, 2 and 3.
		if( fileProp.containsKey( "project.region" ) )
		{
			gbcCol1.gridy++;
			gbcCol0.gridy++;
			
			JLabel lbl = new JLabel( ElementAttributes.REGION.getAttribLabel() );
			JToolTip desc = new JToolTip();
			desc.setTipText( Messages.getAttribLabel( (String) fileProp.get( "project.region" ), new String[0] ) );
			
			toolTip.add(lbl, gbcCol0);
			toolTip.add(desc, gbcCol1);
		}

		gbcCol1.gridy++;
		gbcCol0.gridy++;

		JLabel lbl = new JLabel( Messages.getString( "WelcomeScreen.RecentPathInfo" ) );
		JToolTip desc = new JToolTip();
		desc.setTipText( f.getPath() );
		
		toolTip.add(lbl, gbcCol0);
		toolTip.add(desc, gbcCol1);

		gbcCol1.gridy++;
		gbcCol0.gridy++;
		
		lbl = new JLabel( Messages.getString( "WelcomeScreen.RecentSaveDateInfo" ) );
		desc = new JToolTip();
		SimpleDateFormat sdf = new SimpleDateFormat( "dd/MM/yyyy HH:mm:ss" );
		// lastModified gives milliseconds since the epoch, formatted here in the default time
		// zone; for a missing file it is 0.
		desc.setTipText( sdf.format( f.lastModified() ) );
		
		toolTip.add(lbl, gbcCol0);
		toolTip.add(desc, gbcCol1);
		
		gbcCol1.gridy++;
		gbcCol0.gridy++;
		
		lbl = new JLabel( Messages.getString( "WelcomeScreen.RecentSizeMbInfo" ) );
		desc = new JToolTip();
		desc.setTipText( StringTools.convertByteToDataSize( f.length() ));
		
		toolTip.add(lbl, gbcCol0);
		toolTip.add(desc, gbcCol1);
		
		return new JCustomToolTip( co,  toolTip );
		
	}
	
	

	public static JCustomToolTip createExampleFileToolTip( JComponent co, File f, Properties fileProp )
	{
		// 
		// Initialisation de l'objet tooltip
		//
		JPanel toolTip = new JPanel();
		toolTip.setLayout( new GridBagLayout() );
		
		JLabel im = new JLabel();
		im.setText( "<HTML><b><u>"+f.getName()+"</u></b>" );

		GridBagConstraints gbcCol0 = new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0);
		GridBagConstraints gbcCol1 = new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0);		

		toolTip.add(im, gbcCol1);

		// The region and description rows each appear only when their key is present, so the size
		// row ends up on row 1, 2 or 3.
		if( fileProp.containsKey( "project.region" ) )
		{
			gbcCol1.gridy++;
			gbcCol0.gridy++;
			
			JLabel lbl = new JLabel( ElementAttributes.REGION.getAttribLabel() );
			JToolTip desc = new JToolTip();
			desc.setTipText( Messages.getAttribLabel( (String) fileProp.get( "project.region" ), new String[0] ) );
			
			toolTip.add(lbl, gbcCol0);
			toolTip.add(desc, gbcCol1);
		}

		if( fileProp.containsKey( "project.description" ) )
		{
			gbcCol1.gridy++;
			gbcCol0.gridy++;
			
			JLabel lbl = new JLabel( Messages.getString( "description" ) );
			JToolTip desc = new JToolTip();
			desc.setTipText( (String) fileProp.get( "project.description" ) );
			
			toolTip.add(lbl, gbcCol0);
			toolTip.add(desc, gbcCol1);
		}

		gbcCol1.gridy++;
		gbcCol0.gridy++;
		
		JLabel lbl = new JLabel( Messages.getString( "WelcomeScreen.RecentSizeMbInfo" ) );
		JToolTip desc = new JToolTip();
		desc.setTipText( StringTools.convertByteToDataSize( f.length() ));
		
		toolTip.add(lbl, gbcCol0);
		toolTip.add(desc, gbcCol1);
		
		return new JCustomToolTip( co,  toolTip );
		
	}
	
	
	
}
