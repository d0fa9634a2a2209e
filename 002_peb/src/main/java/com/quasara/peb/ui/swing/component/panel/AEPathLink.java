/*
 * Builds a horizontal breadcrumb strip for an element: for each holder in the resolved context's
 * previous-context list, walked from last to first, it adds a gray arrow and a clickable link,
 * then a final arrow and a plain label for the element itself. The constructor and update both
 * resolve the context first through retrieveContext, which may rebuild it without its VolumeK when
 * the element's functional zone does not display one. Clicking a link moves that context to the
 * clicked element and asks the shared energy event handler to display it.
 */
package com.quasara.peb.ui.swing.component.panel;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.NullAbstractElement;
import com.quasara.peb.model.core.ParoisHandler;
import com.quasara.peb.model.core.SpacesHandler;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.services.VolumeKServices;
import com.quasara.peb.ui.swing.common.EnergyEventHandler;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.component.label.JLinkLabel;
import com.quasara.peb.ui.swing.component.layout.HorizontalFlowLayout;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Dispose un lien cliquable sous forme : lbl ElementName > lbl ElementName2
 *
 */
public class AEPathLink extends JPanel
{
    private static final Logger log = LogManager.getLogger( AEPathLink.class );
    private EditorContext context;
    private IContextHolder object;
    /**
     * Derived from the panel's inherited font at 11 points and applied to every arrow, link and
     * label, so the whole strip uses one size.
     */
    private final Font smallFont = getFont().deriveFont( (float) 11 );
    private static final Icon icoSep = ImgRes.getIcon( PEBIcon.ARROW_GRAY_RIGHT_BLACK );
    /**
     * Taken from the GuiContext singleton when the panel is built; every link click sends its
     * display request through this handler.
     */
    private EnergyEventHandler energyEventHandler = GuiContext.instance().getEnergyEventHandler();

    public AEPathLink( IContextHolder object, EditorContext... contexts )
    {
        this.object = object;
        // The context must be resolved before initialize runs, because initialize reads it to
        // build the parent links.
        context = retrieveContext( object, contexts );
        
        initialize();
    }

    private void initialize()
    {
        setLayout( new HorizontalFlowLayout() );
        // Holders that are not AbstractElements get no children at all, so the panel stays empty.
        if( object instanceof AbstractElement )
        {
            // On doit mettre le/les liens vers les parents si ce sont des AE
            // this.object a bien forcé la mise à jour de this.context
            if( context != null )
            {
                // On va remonter le pPreviousContext a l'envers
                int pos = context.getPreviousContext().size() - 1;
                // Example: a previous context of size 3 yields arrow, link(2), arrow, link(1),
                // arrow, link(0), and then the final arrow and label for the element.
                for( int i = pos; i >= 0; i-- )
                {
                    addIcon();
                    // Each entry of the previous context must be an AbstractElement, or this cast
                    // throws ClassCastException.
                    AbstractElement ae = (AbstractElement) context.getPreviousContext().get( i );
                    addAELink( ae );
                }
            }
            addIcon();
            // The default text is the localized simple class name plus the element name; the
            // checks below replace it for the two handler lists and for the null element.
            JLabel lbl = new JLabel( Messages.getString( object.getClass().getSimpleName() ) + " " + ( (AbstractElement) object ).getName() );
            if( object instanceof ParoisHandler )
            {
                lbl.setText( Messages.getString( "ParoisList" ) );
            }
            else if( object instanceof SpacesHandler )
            {
                lbl.setText( Messages.getString( "SpacesList" ) );
            }
            else if (object instanceof NullAbstractElement) {
                // retrieveContext returns null for a NullAbstractElement, so this case shows only
                // one arrow and this title.
                lbl.setText( Messages.getString( "NonVisibleObj.title" ) );
            }
            lbl.setFont( smallFont );
            add( lbl );
        }
        validate();
    }

    private void addIcon()
    {
        JLabel lbl = new JLabel( icoSep );
        lbl.setFont( smallFont );
        add( lbl );
    }

    private void addAELink( final AbstractElement ae )
    {
        // Same text rules as the element's own label, except that there is no NullAbstractElement
        // case.
        String s = Messages.getString( ae.getClass().getSimpleName() ) + " " + ae.getName();
        if( ae instanceof ParoisHandler )
        {
            s = Messages.getString( "ParoisList" );
        }
        else if( ae instanceof SpacesHandler )
        {
            s = Messages.getString( "SpacesList" );
        }
        
        JLinkLabel link = new JLinkLabel( s, new ActionListener()
        {
            @Override
            public void actionPerformed( ActionEvent e )
            {
                // With a null context the display request is still sent, just without a context
                // move.
                if( context != null )
                {
                    context.setContextTo( ae );
                }
                energyEventHandler.requestDisplay( ae, context );
            }
        } );
        link.setFont( smallFont );
        add( link );
    }

    /**
     * removeAll must come before initialize, or the old links would stay next to the new ones;
     * revalidate and repaint make an already shown panel lay out and redraw its new children.
     */
    public void update( IContextHolder object, EditorContext... contexts )
    {
        this.object = object;
        context = retrieveContext( object, contexts );
        this.removeAll();
        initialize();
        this.revalidate();
        this.repaint();
    }
    
    /**
     * Tries the first explicitly passed context, then the object's own first context; returns null
     * for a null or NullAbstractElement object and, after logging an error, when neither source
     * has a context.
     */
    private EditorContext retrieveContext(IContextHolder object, EditorContext[] contexts) {
        EditorContext simplifiedView = null;
        if (object == null
                || object instanceof NullAbstractElement) {
            return simplifiedView;
        }
        // Only contexts[0] is used; any further contexts are ignored.
        if( contexts != null && contexts.length > 0 && contexts[0] != null )
        {
            // NB : developpement possible pour gerer plusieurs contexts ?
            if (object instanceof AbstractElement) {
                FunctionalZone functionalZone = ((AbstractElement) object).getFunctionalZone();
                if (functionalZone != null) {
                    simplifiedView = removeVolumeKFromContextsHolder(functionalZone, contexts[0].getSimplifiedView());
                }
            }
            
            // Reached when the object is not an AbstractElement or has no functional zone, so the
            // simplified view is used unchanged.
            if(simplifiedView == null)
                simplifiedView = contexts[0].getSimplifiedView();
        }
        else if( object.getContexts() != null && !object.getContexts().isEmpty() )
        {
            if (object instanceof AbstractElement) {
                FunctionalZone functionalZone = ((AbstractElement) object).getFunctionalZone();
                if (functionalZone != null) {
                    simplifiedView = removeVolumeKFromContextsHolder(functionalZone, object.getContexts().get(0).getSimplifiedView());
                }
            }
            
            if(simplifiedView == null)
                simplifiedView = object.getContexts().get( 0 ).getSimplifiedView();
        }
        else
        {
            log.error( "No context found for " + object );
        }
        
        return simplifiedView;
    }

    /** 
     * Enlève le VolumeK si la FZ ne concerne pas la RT.
     */
    private EditorContext removeVolumeKFromContextsHolder(FunctionalZone functionalZone, EditorContext editorContext) {
        // When the zone displays its VolumeK the context is returned as is; otherwise the VolumeK
        // is dropped from it.
        if ( !VolumeKServices.isETNVolumeKIsDisplay(functionalZone) ) {
            // Si je suis juste sur le VolumeK
            if (editorContext.getCurrentContext() instanceof VolumeK) {
                // The current element is the VolumeK itself: the functional zone becomes the
                // current element and the previous list is reused.
                return new EditorContext( functionalZone, editorContext.getPreviousContext() );
            }
            // Si je suis sur un objet sous le VolumeK
            List<IContextHolder> contextHolders = editorContext.getPreviousContext();
            boolean isVolumeK = false;
            Iterator<IContextHolder> iterator = editorContext.getPreviousContext().iterator();
            // The loop stops at the first VolumeK, so only one is removed; example: previous
            // [Building, VolumeK, Room] becomes [Building, Room].
            while (iterator.hasNext() && !isVolumeK) {
                IContextHolder next = iterator.next();
                isVolumeK = next instanceof VolumeK;
                if (isVolumeK) {
                    // Removing through the list during iteration is only safe because isVolumeK
                    // ends the loop right away, so the iterator is never advanced after the
                    // change.
                    contextHolders.remove(next);
                }
            }
            // The rebuilt context always has the functional zone as its current element, even when
            // no VolumeK was found.
            return new EditorContext( functionalZone, contextHolders );
        } else {
            return editorContext;
        }
    }
    
}
