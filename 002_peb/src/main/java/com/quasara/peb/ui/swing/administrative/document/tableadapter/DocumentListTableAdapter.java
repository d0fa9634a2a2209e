/*
 * Turns document elements into two columns: a title and a description. Both come from message keys
 * built by adding the document name to a fixed prefix, e.g. a name N gives "DocumentName.N" and
 * "DocumentDescription.N". Only the title column has width limits, with its preferred width of 230
 * between the minimum of 180 and the maximum of 280.
 */
package com.quasara.peb.ui.swing.administrative.document.tableadapter;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.Messages;

public class DocumentListTableAdapter extends AbstractTableAdapter<DocumentElements> {

    public DocumentListTableAdapter(final boolean showTableHeader) {
        super(showTableHeader);
    }

    public Object getColumnValue(final DocumentElements document, final int index) {
       
        switch(index) {
            case 0:
            	// The name is joined to the prefix as is. A null name would give the key
            	// "DocumentName.null".
            	return Messages.getString("DocumentName."+document.getName());
            	
            case 1:
            	// When a declarant exists, " - " and the declarant's full name are appended. The
            	// name itself is appended as is.
            	if(document.getDeclarant() != null) return Messages.getString("DocumentDescription."+document.getName()) + " - "
            			+document.getDeclarant().getParticipantFullName(); 
                else return Messages.getString("DocumentDescription."+document.getName()); 
            default:
                return null;
        }
    }

    public void init() {
    	
        columns.add(Messages.getString("NewDocumentMenuListTableHeader.Title"));
        columns.add(Messages.getString("NewDocumentMenuListTableHeader.Description"));
     
    }
    
    
    @Override
    public int getColumnPreferredWidth(int index) {
    
            // The description column gets -1 from this and the other width methods.
            if(index == 0){
                    return 230;
            } 
       return -1;
    }
    @Override
    public int getColumnMinimumWidth(int index) {
    
            if(index == 0){
                    return 180;
            }
       
       return -1;
    }
    @Override
    public int getColumnMaximumWidth(int index) {
    
            if(index == 0){
                    return 280;
            }
            
       return -1;
    }



}
