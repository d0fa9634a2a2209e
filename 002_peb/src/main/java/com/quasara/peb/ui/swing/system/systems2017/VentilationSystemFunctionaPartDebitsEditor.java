/*
 * Lets the user choose, in a check-box tree, which spaces of the functional parts served by a
 * ventilator are linked to it. initialize builds the tree from the ventilator's debit records,
 * pre-checks the spaces already linked and adds OK and Cancel buttons. OK replaces the
 * ventilator's linked spaces with the checked ones, closes the dialog, passes the ventilator to
 * the supplied consumer and fires an attribute-change notification. Cancel only closes the dialog.
 */
package com.quasara.peb.ui.swing.system.systems2017;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.services.systems.VentilatorDebitService;
import com.quasara.peb.ui.swing.component.form.CheckBoxTree;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.Messages;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;

public class VentilationSystemFunctionaPartDebitsEditor extends AttributeEditor<Ventilator> {
	private Consumer<Ventilator> ventilatorConsumer;

	private JDialog frame;

	CheckBoxTree checkBoxTree;

	private JButton ok;
	private JButton close_button;

	public VentilationSystemFunctionaPartDebitsEditor(Ventilator ventilator, JDialog frame,
			Consumer<Ventilator> ventilatorConsumer, EditorContext... contexts) {
		super(ventilator, contexts);
		this.ventilatorConsumer = ventilatorConsumer;
		this.frame = frame;
		setNameVisible(false);
		initialize();
	}

	@Override
	protected void initialize() {
		List<Space> spaces = new ArrayList<Space>();
		List<FunctionalPart> functionalParts = new ArrayList<FunctionalPart>();

		Vector functionalPartVector = new Vector();
		VentilatorDebitService debitService = new VentilatorDebitService(entity);
		// Only records whose envelope is a FunctionalPart contribute. Each one adds a vector
		// holding the functional part first and then its spaces, and its spaces are also gathered
		// for the unchecking step below.
		for (VentilatorDebitService.Record record : debitService.getRecords()) {
			if (record.getAbstractEnvelope() instanceof FunctionalPart) {
				FunctionalPart functionalPart = (FunctionalPart) record.getAbstractEnvelope();
				Vector spacesVector = new Vector();
				spacesVector.add(functionalPart);
				for (Space space : functionalPart.getSpaces()) {
					spacesVector.add(space);
					spaces.add(space);
				}
				functionalPartVector.add(spacesVector);
				functionalParts.add(functionalPart);
			}
		}

		checkBoxTree = new CheckBoxTree();
		checkBoxTree.setBorder(
				BorderFactory.createTitledBorder(Messages.getString("ventilator.functionalpart.select.title")));
		add(checkBoxTree, new GridBagConstraints(1, 1, 2, 1, 100, 80, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				cmdInsets, 0, 0));
		checkBoxTree.clear();
		checkBoxTree.setData(functionalPartVector);

		// Every listed space is unchecked first. Then the spaces the ventilator already links for
		// each part are checked, so the tree starts from the current links.
		checkBoxTree.setSelected(spaces, false);
		for (FunctionalPart functionalPart : functionalParts) {
			checkBoxTree.setSelected(entity.getLinkedSpaces(functionalPart), true);
		}

		ok = new JButton(Messages.getString("Ok"));
		ok.addActionListener(e -> {
			// The links are cleared and rebuilt from the checked objects, each cast to Space. The
			// consumer and the change listeners are called only after the links are replaced.
			entity.clearLinkedSpaces();
			for (Object o : checkBoxTree.getSelectedObject()) {
				entity.addLinkedSpace((Space) o);
			}

			frame.dispose();
			ventilatorConsumer.accept(entity);
			AttributeChangeHandler.instance().notifyAttributeChangeListener(entity, null);
		});
		add(ok, new GridBagConstraints(1, 3, 1, 1, 50, 10, GridBagConstraints.EAST, GridBagConstraints.NONE, cmdInsets,
				0, 0));

		close_button = new JButton(Messages.getString("Cancel"));
		// Cancel closes the dialog without touching the ventilator's links.
		close_button.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				frame.dispose();
			}
		});
		add(close_button, new GridBagConstraints(2, 3, 1, 1, 50, 10, GridBagConstraints.WEST, GridBagConstraints.NONE,
				cmdInsets, 0, 0));
	}
}
