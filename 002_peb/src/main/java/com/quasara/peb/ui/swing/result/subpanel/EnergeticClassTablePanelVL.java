/*
 * Builds a read-only result panel for one functional zone, stacking the blocks from top to bottom:
 * an indicator image, a list of calculation results, a BEN block and a certificate block with the
 * deployment and validity dates. The top-level blocks placed with add() take the current component
 * count as their grid row, so the order of the add calls is the order on screen. The content
 * depends on which exigences the zone reports as applicable and on the BEN checks of its
 * FunctionalZoneServices. The helper addLine lays each certificate row out as a label and a value
 * box.
 */
package com.quasara.peb.ui.swing.result.subpanel;

import com.quasara.peb.model.administrative.services.ExigenceService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.report.ReportServices;
import com.quasara.peb.model.report.core.CalculationResult;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.ui.swing.administrative.document.IndicatorImageHelper;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.component.label.InformationLabel;
import com.quasara.peb.ui.swing.component.label.JLinkLabel;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.table.GuiTableListFactory;
import com.quasara.peb.ui.swing.result.CalculationResultListView;
import com.quasara.peb.ui.swing.result.tableadapter.BENTableAdapter;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Panel des résultats de certification d'une zone fonctionnelle.
 *
 */
public class EnergeticClassTablePanelVL extends AttributeEditor<FunctionalZone> {

	/**
	 * Set only when BEN applies but is not met, and then it holds the list of VL2014 exigences; in
	 * every other case it stays null.
	 */
	private GuiTableView<IExigence> table;
	/**
	 * Set only in the branch where BEN is met; benOveerOkImg is set only when BEN oveer both
	 * applies and is met.
	 */
	private JLabel benOkImg;
	private JLabel benOveerOkImg;

	public EnergeticClassTablePanelVL(final FunctionalZone functionalZone, final EditorContext... contexts) {
		super(functionalZone, contexts);
		// All content is built here, once; initialize() reads the zone through the inherited
		// entity field.
		initialize();
	}

	@Override
	protected void initialize() {

		setNameVisible(false);
		ImageIcon imageIcon = new ImageIcon(IndicatorImageHelper.getWrittenImageVL(entity));
		JLabel label = new JLabel(imageIcon);
		// Using getComponentCount() as gridy puts each new block on the row after the last one, so
		// the image lands first, at row 0 when the editor starts out empty.
		add(label, new GridBagConstraints(0, getComponentCount(), 1, 1, 1d, 1d, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// The order of this list is the order of the rows in CalculationResultListView.
		final List<Calculation> calculationList = new ArrayList<>();
		calculationList.add(Calculation.E_CHAR_KWH);
		calculationList.add(Calculation.GROSS_AREA_FZ_VL);
		// enfaite ici cela correspond au ECS en Flandre
		calculationList.add(Calculation.E_CHAR_SURFACE);
		// niveau E mais uniquement si on a une exigence de consommation en chauffage
		if (entity.getExigence(Exigence.HEAT_NET_NEEDS_BY_SURFACE).isApplicable()) {
			// These four results appear only when the heating net-needs exigence applies, which
			// gives eight rows; otherwise the list has four: E_CHAR_KWH, GROSS_AREA_FZ_VL,
			// E_CHAR_SURFACE and V50_FZ.
			calculationList.add(Calculation.HEAT_NET_NEEDS_BY_SURFACE);
			calculationList.add(Calculation.LEVEL_E_EXIGENCE);
			calculationList.add(Calculation.COOL_NET_NEEDS_BY_SURFACE);
			calculationList.add(Calculation.NET_NEEDS_BY_SURFACE);
		}
		calculationList.add(Calculation.V50_FZ);
		
		final List<CalculationResult> calculationResultList = new ArrayList<CalculationResult>();
		for (Calculation calculation : calculationList) {
			// Each calculation becomes one CalculationResult for this zone, keeping the list
			// order.
			calculationResultList.add(ReportServices.getInstance().createCalculationResult(calculation, entity));
		}
		add(new CalculationResultListView(calculationResultList), new GridBagConstraints(0, getComponentCount(), 1, 1,
				1d, 1d, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// The same condition as above is checked again, so the variable-level note appears only
		// together with the heating rows.
		if (entity.getExigence(Exigence.HEAT_NET_NEEDS_BY_SURFACE).isApplicable()) {
			addGui(new InfoLabel("ne.level.is.variable"));
		}
		
		FunctionalZoneServices service = entity.getService();
		
		// A met BEN shows an image; a failed BEN shows a table of exigences. In both cases the
		// explanatory message with its link closes the form.
		if (service.isBenApplicable()) {
			// BENOK
			final BasicForm BENForm = new BasicForm("BEN", Messages.getString("certification.VL.BEN"));
			if (service.isBenOK()) {
				BENForm.addGui(Helper.addFineMessage(Messages.getString("certification.VL.BEN.OK")));
				benOkImg = new JLabel(ImgRes.getIcon("BEN_ok.png"));
				BENForm.addGui(benOkImg, panelInsets, GridBagConstraints.WEST, GridBagConstraints.NONE);
			} else { // BEN Not OK
				BENForm.addGui(Helper.addFineMessage(Messages.getString("certification.VL.BEN.NOK")));
				
				// Each VL2014 exigence is looked up on the zone, so every row shows this zone's
				// own state and not the reference definition.
				final List<IExigence> sortedExigences = new ArrayList<>();
				for (Exigence exigence : ExigenceService.getExigenceVL2014()) {
					sortedExigences.add(entity.getExigence(exigence));
				}
				BENTableAdapter benTableAdapter = new BENTableAdapter();

				// Sorting and reordering are turned off so the rows keep the order given by
				// getExigenceVL2014().
				table = GuiTableListFactory.guiTableViewBuilder(benTableAdapter, sortedExigences).sortable(false)
						.reorderable(false).build();
				// The header goes in as its own component above the table, so the column titles
				// show up inside the form.
				BENForm.addGui(table.getTableHeader(), nullInsets, GridBagConstraints.WEST, GridBagConstraints.NONE);
				BENForm.addGui(table, panelInsets, GridBagConstraints.WEST, GridBagConstraints.NONE);
				table.showlist();
				
			}
			final InformationLabel BENmsg = new InformationLabel(Messages.getString("certification.VL.BEN.msg"),
					false);
			BENmsg.appendLink(new JLinkLabel(Messages.getString("certification.VL.BEN.link"),
					Messages.getString("certification.VL.BEN.link")));
			BENmsg.appendText(".", false);
			BENForm.addGui(BENmsg);
			addGui(BENForm);
		} else {
			// BEN oveer is checked only when BEN itself does not apply, and it shows only if it
			// both applies and is met; otherwise the panel has no BEN block.
			if (service.isBenOveerApplicable() && service.isBenOveerOK()) {
				// BEN OVEER
				final BasicForm BENOveerForm = new BasicForm("BENOVEER", Messages.getString("certification.VL.BEN"));
				benOveerOkImg = new JLabel(ImgRes.getIcon("BENoveren_ok.jpg"));
				BENOveerForm.addGui(benOveerOkImg, panelInsets, GridBagConstraints.WEST, GridBagConstraints.NONE);
				BENOveerForm.addGui(new InformationLabel("benover.fz.info"));
				addGui(BENOveerForm);
			}
		}
		
		
		final BasicForm form = new BasicForm("infoCertificat");
		final Calendar cal = new GregorianCalendar();
		// If the zone has no deployment date, both fields show "?".
		String dateOfDeploymentText = "?";
		String dateOfDeployment10yearText = "?";
		if (entity.getDateOfDeployment() != null) {
			cal.setTime(entity.getDateOfDeployment());					
			dateOfDeploymentText = new SimpleDateFormat("dd-MM-yyyy").format(cal.getTime());
	
			// Calendar.add changes cal in place, so the deployment text has to be formatted first;
			// the validity date is the deployment date ten years later, with the same day and
			// month.
			cal.add(Calendar.YEAR, 10);
			dateOfDeployment10yearText = new SimpleDateFormat("dd-MM-yyyy").format(cal.getTime());
		}
		
		// The comment line is added only when the value is neither null nor empty, and it uses the
		// flexible layout so that long or multi-line text can grow.
		if (entity.getAttributeValue(ElementAttributes.RESPONSABLE_COMMENT, String.class) != null
				&& !entity.getAttributeValue(ElementAttributes.RESPONSABLE_COMMENT, String.class).equals("")) {

			addLine(form, Messages.getAttribLabel("RESPONSABLE_COMMENT"),
					entity.getAttributeValue(ElementAttributes.RESPONSABLE_COMMENT, String.class), false);
		}
		addLine(form, Messages.getAttribLabel("dateOfDeployment"), dateOfDeploymentText, true);
		addLine(form, Messages.getString("certification.validity.date"), dateOfDeployment10yearText, true);
		form.setBorder(BorderFactory.createTitledBorder(""));
		// This form spans 7×7 cells and has zero weights, so it takes no extra space when the
		// panel grows.
		add(form, new GridBagConstraints(0, getComponentCount(), 7, 7, 0d, 0d, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Adds one row to basicForm: an HTML label in column 0 and a bordered value box in column 1.
	 * fixSize picks a fixed 107×30 box, or a padded box that fits the text.
	 */
	private void addLine(BasicForm basicForm, String labelText, String valueText, final boolean fixSize) {
		final JLabel label = new JLabel();
		final StringBuilder msg = new StringBuilder();
		msg.append("<html>");
		msg.append(labelText);
		msg.append("</html>");
		label.setText(msg.toString());

		final JLabel valueTextField = new JLabel();
		final StringBuffer txt = new StringBuffer();
		txt.append("<html>");
		// JLabel HTML ignores "\n", so line breaks become <br>. Example: "a\nb" is shown on two
		// lines.
		txt.append(valueText.replace("\n", "<br>"));
		txt.append("</html>");
		valueTextField.setText(txt.toString());

		valueTextField.setBackground(UIManager.getColor("Panel.background"));
		valueTextField.setOpaque(true);
		valueTextField.setHorizontalAlignment(SwingConstants.CENTER);
		if (fixSize) {
			valueTextField.setBorder(BorderFactory.createLineBorder(new Color(127, 157, 185)));
			valueTextField.setPreferredSize(new Dimension(107, 30));
		} else {
			// The line border sits outside and the 10-pixel padding inside, so the text keeps its
			// distance from the frame.
			final Border paddingBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);
			final Border border = BorderFactory.createLineBorder(new Color(127, 157, 185));
			valueTextField.setBorder(BorderFactory.createCompoundBorder(border, paddingBorder));
		}

		// The row is the form's current component count. Each call adds two components, so on an
		// empty form the calls land on rows 0, 2, 4 and so on, and GridBagLayout collapses the
		// empty rows in between.
		int line = basicForm.getComponentCount();
		basicForm.add(label, new GridBagConstraints(0, line, 1, 1, 0.1, 0d, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 2, 2, 2), 0, 0));
		basicForm.add(valueTextField, new GridBagConstraints(1, line, 1, 1, 0.9, 0d, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 2, 2, 2), 0, 0));

	}
}
