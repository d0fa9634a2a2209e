/*
 * Editor for a DP document, built on the RW document editor. Before the document is displayed, it
 * may force a results recalculation when a temporary certificate has to be sent. The declarant and
 * responsible tables come in two pairs: one filled from DI values and one DP-specific.
 * updateVisibility() shows one pair according to whether the document uses DI values.
 * refreshAttributes() rebinds the DP-specific pair to the document's current roles. The copy
 * button and its label are always hidden.
 */
package com.quasara.peb.ui.swing.administrative.document;

import com.quasara.peb.logic.calculation.result.services.ResultServices;
import com.quasara.peb.logic.calculation.result.services.ResultServicesException;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.services.CertificateTemporaryServices;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.services.RwDocumentService;
import com.quasara.peb.ui.swing.component.overlay.BusyWindow;
import com.quasara.peb.util.Messages;

import javax.swing.JOptionPane;

/**
 * An editor for a DP document.
 * 
 */
@SuppressWarnings("serial")
public class DPAttributeEditor extends DocumentElementRWAttributeEditor
{

	public DPAttributeEditor(DocumentElements documentElements, EditorContext... context)
	{
		super(documentElements, context);
	}

    /**
     * When the service says a temporary certificate must be sent, this marks it calculated,
     * informs the user and recalculates results under a busy window. A recalculation error is only
     * logged, and the document editor opens either way.
     */
    @Override
    protected void actionPerformedOnDisplay()
    {
        if (RwDocumentService.getInstance().isCertificateProvisoireShouldBeSend(entity))
        {
            // Set before the recalculation runs, so the flag is already true while results are
            // updated.
            CertificateTemporaryServices.getInstance().setCalculated(true);
            JOptionPane.showMessageDialog(this, Messages.getString("recalculation.and.certificate.temporary.send"));
            final BusyWindow busyWindow = new BusyWindow();
            busyWindow.show(Messages.getString("Test.title"), Messages.getString("Test.message"));
            try
            {
                ResultServices.getInstance().updateResults(); // recalculation
            }
            catch(ResultServicesException e)
            {
                log.warn(e);
            }
            finally
            {
                // In finally, so the busy window closes even when the recalculation throws.
                busyWindow.hide();
            }
        }

        DocumentAttributeEditor.showDocumentAttributeEditor(entity, entity.getAbstractElement());
        
    }

    
    /** hide all by default **/
	@Override
	public void updateVisibility()
	{
		// All four tables are hidden first, then one pair is shown: the DI-sourced pair when
		// usedValuesFromDI() is true, otherwise the DP pair.
		super.updateVisibility();
		declarantTableViewEditor.visible(false);
		declarantTableDPViewEditor.visible(false);
		responsableTableViewEditor.visible(false);
		responsableTableDPViewEditor.visible(false);
		if(entity.usedValuesFromDI())
		{
			declarantTableViewEditor.visible(true);
			responsableTableViewEditor.visible(true);
		}
		else
		{
			declarantTableDPViewEditor.visible(true);
			responsableTableDPViewEditor.visible(true);
		}
		// DP documents never offer copying, whatever the parent class decided.
		if(copyButton!= null)
		{
		    copyButton.setVisible(false);
		}
		if (infoCopyLabel!= null)
		{
		    infoCopyLabel.setVisible(false);
		}
	}

	@Override
	public void refreshAttributes()
	{
		super.refreshAttributes();
		// Rebinds to the current DECLARANT_PEB role before refreshing, so the table reflects the
		// role's present participant list.
		if(declarantTableDPViewEditor != null){
			Roles declarants = entity.getRole("DECLARANT_PEB");
			declarantTableDPViewEditor.setEntity(declarants);
			declarantTableDPViewEditor.getTableView().refreshTable();
			declarantTableDPViewEditor.getTableView().updateList(declarants.getParticipantList());
		}
		if(responsableTableDPViewEditor != null){
			Roles responsables = entity.getRole("RESPONSABLE_PEB");
			responsableTableDPViewEditor.setEntity(responsables);
            // For responsables, the selection participant list is refreshed before the table
            // itself is redrawn.
            responsableTableDPViewEditor.refreshSelectionParticipantList();
			responsableTableDPViewEditor.getTableView().refreshTable();
			responsableTableDPViewEditor.getTableView().updateList(responsables.getParticipantList());
		}
		
	}
	
	
}
