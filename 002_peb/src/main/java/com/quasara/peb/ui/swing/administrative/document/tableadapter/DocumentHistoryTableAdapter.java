/*
 * Turns document history entries into three columns: title, document name and save date. Width
 * limits are given only for the first two columns, each with its preferred width between its
 * minimum and maximum: 100 ≤ 350 ≤ 400 for the title and 20 ≤ 50 ≤ 100 for the name. The save-date
 * column gets -1 from all three width methods.
 */
package com.quasara.peb.ui.swing.administrative.document.tableadapter;

import com.quasara.peb.model.administrative.document.DocumentHistory;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.Messages;

public class DocumentHistoryTableAdapter extends AbstractTableAdapter<DocumentHistory> {

    public DocumentHistoryTableAdapter(final boolean showTableHeader) {
        super(showTableHeader);
    }

    public Object getColumnValue(final DocumentHistory list, final int index) {

        switch(index) {
            case 0:
                return list.getTitle();
            case 1:
                return list.getDocumentName();
            case 2:
                // The save date is returned as the object held by the entry. No formatting is done
                // here.
                return list.getSaveDate();

            default:
                return null;
        }
    }

    public void init() {

        // The header order must match indices 0 to 2 in getColumnValue.
        columns.add(Messages.getString("NewDocumentHistoryleHeader.Title"));
        columns.add(Messages.getString("NewDocumentHistoryleHeader.Type"));
        columns.add(Messages.getString("NewDocumentHistoryleHeader.SaveDate"));

    }

    @Override
    public int getColumnPreferredWidth(int index) {

            if(index == 0){
                    return 350;
            }else if(index == 1){
                    return 50;
            }
       return -1;
    }
    @Override
    public int getColumnMinimumWidth(int index) {

            if(index == 0){
                    return 100;
            }else if(index == 1){
                    return 20;
            }

       return -1;
    }
    @Override
    public int getColumnMaximumWidth(int index) {

            if(index == 0){
                    return 400;
            }else if(index == 1){
                    return 100;
            }

       return -1;
    }



}
