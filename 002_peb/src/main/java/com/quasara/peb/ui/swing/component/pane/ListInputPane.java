/*
 * A modal dialog in which the user moves values between a left list of possible values and a right
 * list of chosen values using two arrow buttons. OK only hides the dialog, so the caller reads the
 * right list through getSelectedObjects once the modal show returns. Cancel and the window's close
 * control empty and drop the chosen-list model, which makes getSelectedObjects return null.
 * Preselected values are moved from the left list to the right one while the dialog is built.
 */
package com.quasara.peb.ui.swing.component.pane;

import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

public class ListInputPane<T> extends JDialog implements ActionListener {

    /**
     * The chosen values shown in the right list. It is set to null on cancel or close, and
     * getSelectedObjects reads that null as abandonment.
     */
    private DefaultListModel outListModel = new DefaultListModel();
    /**
     * The values still available, shown in the left list.
     */
    private DefaultListModel inListModel = new DefaultListModel();

    private JList listIn = null;
    private JList listOut = null;
    private Collection<T> possibleValues;


    private String mainMessage = null;
    private String userSelectionDesc = null;
    private String possibleValuesDesc;
    private String okButtonText;
    private String cancelButtonText;


    private JButton cmdRemove;
    private JButton cmdAdd;
    private JButton cmdOk;
    private JButton cmdCancel;

    private ListCellRenderer renderer = null;
    private Collection<T> selectedElements = null;

    /**
     * Every other constructor delegates here, supplying message defaults for the texts and null
     * for the renderer and the initial selection.
     */
    public ListInputPane(Frame frame, String titleMessage, String mainMessage, Collection<T> possibleValues,
                         String userSelectionDesc, String possibleValuesDesc, String okButtonText, String cancelButtonText, ListCellRenderer renderer, Collection<T> selectedElements) {
        super(frame);
        this.possibleValues = possibleValues;
        this.setTitle(titleMessage);
        this.mainMessage = mainMessage;
        this.okButtonText = okButtonText;
        this.cancelButtonText = cancelButtonText;
        this.userSelectionDesc = userSelectionDesc;
        this.possibleValuesDesc = possibleValuesDesc;
        this.renderer = renderer;
        this.selectedElements = selectedElements;

        // Closing the window through its frame control counts as cancelling.
        this.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent windowevent) {
                userAbandon();
                super.windowClosing(windowevent);
            }

        });

        initialize();
    }

    /**
     * Clears and drops the chosen model; the null check makes a second call do nothing.
     */
    private void userAbandon() {
        if (outListModel != null) {
            outListModel.removeAllElements();
            outListModel = null;
        }
    }

    /**
     * @param frame          This is the Frame associated with this Dialog.
     * @param titleMessage
     * @param mainMessage
     * @param possibleValues Possible values
     */
    public ListInputPane(Frame frame, String titleMessage, String mainMessage, Collection<T> possibleValues) {
        this(frame, titleMessage, mainMessage, possibleValues, Messages.getString("ListInputPane.UserSelectionDesc"), Messages.getString("ListInputPane.PossibleValuesDesc"),
                Messages.getString("ok"), Messages.getString("cancel"), null, null);
    }

    public ListInputPane(Frame frame, String titleMessage, String mainMessage, Collection<T> possibleValues, String userSelectionDesc, String possibleValuesDesc) {
        this(frame, titleMessage, mainMessage, possibleValues, userSelectionDesc, possibleValuesDesc, Messages.getString("ok"), Messages.getString("cancel"), null, null);
    }

    /**
     * @param frame          This is the Frame associated with this Dialog.
     * @param titleMessage
     * @param mainMessage
     * @param possibleValues
     * @param renderer       Needed to Display Meaningful object from ListModels
     * @wbp.parser.constructor
     */
    public ListInputPane(Frame frame, String titleMessage, String mainMessage, Collection<T> possibleValues, String userSelectionDesc, String possibleValuesDesc, ListCellRenderer renderer, Collection<T> selectedElements) {
        this(frame, titleMessage, mainMessage, possibleValues, userSelectionDesc, possibleValuesDesc, Messages.getString("ok"), Messages.getString("cancel"), renderer, selectedElements);
    }

    public ListInputPane(String titleMessage, String mainMessage, Collection<T> possibleValues) {
        this(null, titleMessage, mainMessage, possibleValues, Messages.getString("ListInputPane.UserSelectionDesc"), Messages.getString("ListInputPane.PossibleValuesDesc"),
                Messages.getString("ok"), Messages.getString("cancel"), null, null);
    }

    public ListInputPane(String titleMessage, String mainMessage, Collection<T> possibleValues, String userSelectionDesc, String possibleValuesDesc) {
        this(null, titleMessage, mainMessage, possibleValues, userSelectionDesc, possibleValuesDesc, Messages.getString("ok"), Messages.getString("cancel"), null, null);
    }

    private void initialize() {
        // The order of steps matters. The lists must exist before the scroll panes wrap them,
        // addSelectedElements needs inListModel already filled so preselected values can be
        // removed from it, and pack runs before centring so the dialog is centred at its final
        // size.
        this.setModal(true);
        initLists();

        setLayout(new BorderLayout());
        JPanel mainForm = new JPanel(new GridBagLayout());
        JLabel lblMessage = new JLabel(mainMessage);
        // Grid layout: column 0 holds the possible values, column 1 the arrow buttons and column 2
        // the chosen values. Row 0 is the message across all three columns, row 1 holds the
        // captions, and both lists span rows 2 and 3.
        mainForm.add(lblMessage, new GridBagConstraints(0, 0, 3, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(10, 4, 4, 4), 0, 0));

        JLabel lblSelected = new JLabel();
        lblSelected.setText(this.userSelectionDesc);
        mainForm.add(lblSelected, new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(4, 4, 4, 4), 0, 0));

        final JLabel lblPossibleValuesDesc = new JLabel();
        lblPossibleValuesDesc.setText(this.possibleValuesDesc);

        mainForm.add(lblPossibleValuesDesc, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(4, 4, 4, 4), 0, 0));

        // Create an out list

        Dimension prefSize = new Dimension(200, 180);
        JScrollPane scrollOut = new JScrollPane(listOut);
        scrollOut.setPreferredSize(prefSize);

        mainForm.add(scrollOut, new GridBagConstraints(2, 2, 1, 2, 1, 0.5, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(4, 4, 4, 4), 0, 0));
        // Create a left scroll pane to hold the first list.
        JScrollPane scrollIn = new JScrollPane(listIn);
        scrollIn.setPreferredSize(prefSize);
        mainForm.add(scrollIn, new GridBagConstraints(0, 2, 1, 2, 1, 0.5, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(4, 4, 4, 4), 0, 0));

        // Create the remove button.
        cmdAdd = new JButton(ImgRes.getIcon(PEBIcon.LEFT_ARROW));
        // cmdAdd moves the selected chosen values back to the possible list.
        cmdAdd.addActionListener(this);
        cmdAdd.setMargin(new Insets(0, 0, 0, 0));

        // Create the add button.
        cmdRemove = new JButton(ImgRes.getIcon(PEBIcon.RIGHT_ARROW));
        // cmdRemove moves the selected possible values into the chosen list.
        cmdRemove.addActionListener(this);
        cmdRemove.setMargin(new Insets(0, 0, 0, 0));

        // Anchoring one button SOUTH in row 2 and the other NORTH in row 3 stacks them together
        // around the middle of the lists.
        mainForm.add(cmdRemove, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.SOUTH, GridBagConstraints.NONE,
                new Insets(10, 4, 4, 4), 0, 0));

        mainForm.add(cmdAdd, new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.NORTH,
                GridBagConstraints.NONE, new Insets(4, 4, 10, 4), 0, 0));

        add(mainForm, BorderLayout.CENTER);
        JPanel pnlCmds = new JPanel(new FlowLayout());

        cmdOk = new JButton(okButtonText);
        cmdOk.addActionListener(this);
        cmdCancel = new JButton(cancelButtonText);
        cmdCancel.addActionListener(this);
        pnlCmds.add(cmdOk);
        pnlCmds.add(cmdCancel);
        add(pnlCmds, BorderLayout.SOUTH);
        cmdOk.setMnemonic('o');
        cmdCancel.setMnemonic('c');
        // Pressing Enter triggers OK.
        this.getRootPane().setDefaultButton(cmdOk);

        addSelectedElements();

        pack();

        UITools.centerFrame(ListInputPane.this);

    }

    /**
     * Removal from the left list uses equality, so a preselected value that is not among the
     * possible values still appears on the right. A value listed twice in the selection is added
     * twice.
     */
    private void addSelectedElements() {
        if (selectedElements != null) {
            for (T element : selectedElements) {
                outListModel.addElement(element);
                inListModel.removeElement(element);
            }
        }
    }

    /**
     * The renderer, when given, is applied to both lists so entries look the same on each side;
     * without it the lists fall back to the default rendering.
     */
    private void initLists() {
        Dimension dim = new Dimension(100, 100);

        listIn = new JList(inListModel);

        if (renderer != null)
            listIn.setCellRenderer(renderer);
        listIn.setMinimumSize(dim);


        for (T possibleValue : possibleValues) {
            inListModel.addElement(possibleValue);
        }
        listOut = new JList(outListModel);
        listOut.setMinimumSize(dim);

        if (renderer != null)
            listOut.setCellRenderer(renderer);
    }

    /**
     * Returns null after cancel or close, an empty list if OK was pressed with nothing chosen, and
     * otherwise the chosen values in right-list order.
     */
    public List<T> getSelectedObjects() {
        if (outListModel == null)
            return null;

        List<T> lst = new ArrayList<T>();
        for (int i = 0; i < outListModel.size(); i++)
            lst.add((T) outListModel.getElementAt(i));
        return lst;
    }

    public void actionPerformed(ActionEvent e) {
        // Move the selected possible values to the user selection list.
        if (e.getSource() == cmdRemove) {

            Object[] toAdds = listIn.getSelectedValues();
            for (Object toAdd : toAdds) {

                // A value already in the chosen list is neither added again nor removed from the
                // left list.
                if (toAdd != null && !outListModel.contains(toAdd)) {
                    outListModel.addElement(toAdd);
                    inListModel.removeElement(toAdd);
                }
            }
        } else if (e.getSource() == cmdAdd) {
            Object[] toDels = listOut.getSelectedValues();
            for (Object toDel : toDels) {
                if (toDel != null) {

                    // A value moved back is appended at the end of the left list, so the original
                    // order is not restored. For example, possible values [A, B, C] with B chosen
                    // and then moved back become [A, C, B].
                    outListModel.removeElement(toDel);
                    inListModel.addElement(toDel);
                }
            }

        }// Handle the OK button by closing the dialog
        else if (e.getSource() == cmdOk) {
            // The dialog is only hidden, not disposed, so the chosen model stays readable by
            // getSelectedObjects.
            setVisible(false);
        }// Handle the Cancel button
        else if (e.getSource() == cmdCancel) {
            // The chosen model is cleared before disposing so a later getSelectedObjects call
            // reports the cancel as null.
            userAbandon();
            dispose();
        }

    }
}
