/*
 * Keeps library-linked elements consistent during conversion and applies two other per-element
 * fixes. For each element that holds a library reference and is not EPBD, it looks up the
 * referenced entry through the matching library DAO and flags the reference as unsynchronised when
 * the entry no longer exists. RW projects get the permit-period correction. beforeExecute saves
 * the current library context in isProjectContext and switches to the library one, and
 * afterExecute restores it, so these two calls must wrap every executeOnce call for the DAO
 * lookups to read library data.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.dao.DAO;
import com.quasara.peb.model.dao.IEntity;
import com.quasara.peb.model.libraries.IReferenceObjectContainer;
import com.quasara.peb.model.libraries.ReferenceObject;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialDRT;
import com.quasara.peb.model.libraries.elements.MaterialEPBD;
import com.quasara.peb.model.libraries.elements.MaterialUser;
import com.quasara.peb.model.ref.PermisRequestDateUtil;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.model.services.LibraryServices;
import com.quasara.peb.model.services.ServicesFacade;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SemanticConverter_11_5_0 extends SemanticConverter {

    private static final Logger log = LogManager.getLogger(SemanticConverter_11_5_0.class);

    /**
     * Fetched once per converter instance; when it is null the sync-link check below is skipped
     * entirely.
     */
    LibraryServices service = ServicesFacade.getInstance().getLibraryServices();

    @Override
    public Object executeOnce(IContextHolder element, Object... params) {
        if (element instanceof IReferenceObjectContainer && element instanceof IElement) {
            IElement iElement = (IElement) element;
            ReferenceObject r = ((IReferenceObjectContainer) element).getReference();
            // Only references on non-EPBD elements are checked; EPBD elements keep their reference
            // untouched.
            if (r != null && service != null && !iElement.isEPBD()) {
                try {
                    DAO dao = null;
                    // A material gets a DAO only when it is a MaterialUser; any other Material
                    // subtype leaves dao null and skips the check, while non-material elements use
                    // the DAO for their own runtime class.
                    if (element instanceof Material) {
                        if (element instanceof MaterialUser) {
                            dao = service.getDao(MaterialUser.class);
                        }
                    } else {
                        dao = service.getDao(element.getClass());
                    }
                    Long refId = r.getReferenceId();
                    // References that point at EPBD or DRT materials are never looked up, even
                    // when a DAO was found.
                    boolean epbdOrPebdRefObject = r.getClazz().equals(MaterialEPBD.class) || r.getClazz().equals(MaterialDRT.class);
                    if (dao != null && refId != null && !epbdOrPebdRefObject) {
                        IEntity byId = dao.findById(refId);
                        // No row for the id means the library entry behind the reference is gone,
                        // so the link is only marked as not synchronised and the element itself is
                        // kept.
                        if (byId == null) {
                            r.setSynchronisedFalse();
                        }
                    }
                } catch (Exception e) {
                    // The exception is not passed to the logger; the element keeps its previous
                    // sync state and conversion moves on.
                    log.error("Error when checking sync-link for :" + element);
                }

            }
        }

        if (element instanceof Project && ((Project) element).isRW()) {
            PermisRequestDateUtil.executePeriodCorrection((Project) element);
        }

        // Reset the opaque door panel of the paroi
        if (element instanceof Paroi) {
            Paroi paroi = (Paroi) element;
            // An empty EditorContext array is passed when obtaining the paroi's service.
            EditorContext[] context = new EditorContext[0];

            paroi.getService(context).clearDoorOpaquePanel();
        }

        return null;
    }

    /**
     * Context that was active before beforeExecute ran, so that afterExecute can put it back.
     */
    boolean isProjectContext = false;

    @Override
    public void beforeExecute() {
        // Switch library context to be able to get the library values
        isProjectContext = DatabaseServices.getInstance().isProjectLibraryContext();
        DatabaseServices.getInstance().switchLibraryContext(true);
    }

    @Override
    public void afterExecute() {
        // Restores the saved context rather than forcing project mode, so a run that started in
        // library context stays in library context.
        DatabaseServices.getInstance().switchLibraryContext(isProjectContext);
    }
}
