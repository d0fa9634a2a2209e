/*
 * Titled panel around a ParoiTempProfilChartView for one wall, drawing either the temperature
 * profile or only the composition. For a ParoiTypeGroup, the first member wall is shown; when
 * there is no wall to show, nothing is built. With temperatures drawn, Cold and Hot toggle buttons
 * reach actionPerformed and set the chart's exterior temperature and axis minimum. checkCmdVisible
 * shows the buttons only for walls facing a cold side and enables them only when the wall type has
 * layers.
 */
package com.quasara.peb.ui.swing.paroi;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.libraries.elements.AbstractLayeredElement;
import com.quasara.peb.model.ref.MonthRefData;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.util.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class ParoiTempProfilView extends JPanel implements ItemListener, ActionListener
{
	/**
	 * The wall actually drawn. For a type group this is its first member, and it stays null when
	 * the group is empty.
	 */
	private Paroi paroi;
	private ParoiTempProfilChartView tempProfilChartView;
	private JToggleButton cmdColdTemp;
	private JToggleButton cmdHotTemp;
	private JPanel topPanel;
	private EditorContext context;
   /**
    * When false, the toggle buttons and their panel are never created.
    */
   private boolean drawTemperature = true;
	
	public ParoiTempProfilView(Paroi paroi)
	{
		 this(paroi, true);
	}
	
	/**
	 * Provide a view that can be used whether or not paroi temperatures are drawn.
	 * 
	 * @param paroi
	 * @param drawTemperature display temperature curve if set on true. Display only the composition otherwise
	 */
	public ParoiTempProfilView(Paroi paroi, boolean drawTemperature)
   {
      this(paroi, drawTemperature, null);
   }
	
	/**
	 * Create the chart of the temperature profil
	 * 
	 * @param paroi
	 * @param ctxt
	 */
	public ParoiTempProfilView(Paroi paroi, EditorContext ctxt)
   {
		// Type groups get the composition view by default, and single walls get temperatures.
		this(paroi, !(paroi instanceof ParoiTypeGroup), ctxt);
   }

	public ParoiTempProfilView(Paroi paroi, boolean drawTemperature, EditorContext ctxt)
   {
   	super();
   	this.context = ctxt;
   	this.drawTemperature = drawTemperature;
   	
   	if ((paroi instanceof ParoiTypeGroup))
   	{
   		ParoiTypeGroup paroiTypeGroup = (ParoiTypeGroup)paroi;
   		
   		if (paroiTypeGroup.getParois().size() > 0)
   			this.paroi = paroiTypeGroup.getParois().get(0);
   	}
   	else
   	{
   		this.paroi = paroi;
   	}
   	
      // Without a wall no child components are created, so the panel stays empty.
      if (this.paroi != null)
         initialize();
   }
	
	private void initialize()
	{
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createTitledBorder(Messages.getString("ParoiTemperatureViewer.title")));
		
		if (drawTemperature)
		{
			setBorder(BorderFactory.createTitledBorder(Messages.getString("ParoiTemperatureViewer.title")));
			
			Insets cmdInsets = new Insets(-2, 2, 0, 2);
			
			topPanel = new JPanel(new GridBagLayout());
			cmdColdTemp = new JToggleButton(Messages.getString("ParoiTempProfilView.Cold"));
			cmdColdTemp.setToolTipText(Messages.getStringTip("ParoiTempProfilView.Cold")); 
			cmdHotTemp = new JToggleButton(Messages.getString("ParoiTempProfilView.Hot"));
			cmdHotTemp.setToolTipText(Messages.getStringTip("ParoiTempProfilView.Hot")); 
			// The ButtonGroup keeps exactly one of Cold and Hot selected, with Cold as the
			// starting state.
			cmdColdTemp.setSelected(true);
			
			ButtonGroup cmdGrp = new ButtonGroup();
			cmdGrp.add(cmdColdTemp);
			cmdGrp.add(cmdHotTemp);
			
			cmdColdTemp.addActionListener(this);
			cmdHotTemp.addActionListener(this);
			
			topPanel.add(cmdColdTemp, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, cmdInsets, 0, 0));
			topPanel.add(cmdHotTemp, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, cmdInsets, 0, 0));
	
			add(topPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 0), 0, 0));
		}
		else
		{
			setBorder(BorderFactory.createTitledBorder(Messages.getString("ParoiTemperatureViewer.titleComposition")));
		}
		
		// Row 1, with full weight in both directions, so the chart fills the space below the
		// button row.
		tempProfilChartView = new ParoiTempProfilChartView(paroi, context);
		tempProfilChartView.setTemperatureVisible(drawTemperature);
		add(tempProfilChartView, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		
		checkCmdVisible();
	}
	
	/**
	 * Does nothing when temperatures are not drawn. In that case topPanel and the buttons were
	 * never created.
	 */
	public void checkCmdVisible()
	{
		if (drawTemperature)
		{
			IElementAttributes env = (IElementAttributes)paroi.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class);
			// Exterior, ground, crawl-space and unheated adjacent environments count as cold
			// sides. Only for these are the buttons and the evolution curve shown.
			boolean isExtCold = ParoiClassifier.isExternalEnvironment(paroi) || ParoiClassifier.isGroundEnvironment(paroi) || env == ElementAttributes.PAROI_ENV_VIDE_SANITAIRE 
											|| env == ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE;
			
			if (isExtCold)
			{
				topPanel.setVisible(true);
				tempProfilChartView.setEvolutionTemperatureVisible(true);
			}
			else
			{
				topPanel.setVisible(false);
				tempProfilChartView.setEvolutionTemperatureVisible(false);
			}
			
			// Buttons are enabled only for a layered type with at least one layer. A type that is
			// not layered, or has no layers, disables both.
			if ((paroi.getType() instanceof AbstractLayeredElement) && (((AbstractLayeredElement)paroi.getType()).getLayers().size() > 0))
			{
				cmdColdTemp.setEnabled(true);
				cmdHotTemp.setEnabled(true);
			}
			else
			{
				cmdColdTemp.setEnabled(false);
				cmdHotTemp.setEnabled(false);
			}
		}
	}

	public void itemStateChanged(ItemEvent e)
	{
		// The selected item must be a MonthRefData.Month. Its mean exterior temperature is passed
		// to the chart.
		if (e.getStateChange() == ItemEvent.SELECTED)
			tempProfilChartView.setExteriorTemerature(MonthRefData.getTempExtMoyenne((MonthRefData.Month)e.getItem()));
	}

	public void actionPerformed(ActionEvent e)
	{
		// Cold sets the exterior to -10 with the axis starting at -10. Hot sets the exterior to 10
		// with the axis starting at 0. Both show the evolution curve.
		if (e.getSource() == cmdColdTemp)
		{
			tempProfilChartView.setExteriorTemerature(-10.0);
			tempProfilChartView.setMinAxisTemerature(-10.0);
			tempProfilChartView.setEvolutionTemperatureVisible(true);
		}
		else if (e.getSource() == cmdHotTemp)
		{
			tempProfilChartView.setExteriorTemerature(10.0);
			tempProfilChartView.setMinAxisTemerature(0.0);
			tempProfilChartView.setEvolutionTemperatureVisible(true);
		}
		
		// The chart, this panel and the parent are laid out again, so the changed curve and axis
		// are redrawn at the right size.
		tempProfilChartView.revalidate();
		this.revalidate();
		
		if (getParent() != null)
			getParent().validate();
	}
}
