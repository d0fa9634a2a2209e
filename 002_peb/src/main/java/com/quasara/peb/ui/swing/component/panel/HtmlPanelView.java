package com.quasara.peb.ui.swing.component.panel;

import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.Messages;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.Scrollable;

/**
 * Swing JPanel displaying HTML text.
 */
public class HtmlPanelView extends JPanel implements Scrollable {


    private JEditorPane descLabel ;

    private Insets insets = new Insets( 2, 4, 2, 2 );
    private ImageIcon currentIcon;
    private Font smallFont;
    private Font normal;


    /**
     * Creates a panel to display an HTML description, initialised with the default help text.
     * The text can be updated later by using the {@link #setText(String)} method.
     */
    public HtmlPanelView( ) {
        setLayout( new GridBagLayout() );

        smallFont = new Font( Font.SANS_SERIF, Font.PLAIN, 9 );
        // The text/html content type makes both the initial help text and later setText calls
        // parse as HTML.
        descLabel = new JEditorPane("text/html", Messages.getString( "Help.Desc" ));


        normal = new Font( Font.SANS_SERIF, Font.PLAIN, 10 );
        descLabel.setFont( normal );
        // The panel background is copied once at construction; later changes to the panel
        // background are not followed.
        descLabel.setBackground(this.getBackground());

        // The editor fills its cell in both directions. An ipady of 20 adds 20 pixels to its
        // minimum height.
        add( descLabel, new GridBagConstraints( 0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, insets, 0, 20 ) );
    }


    /**
     * Update the text of the descLabel dynamically.
     * @param txt The new text to put in the JEditorPane .
     */
    public void setText( String txt ) {
        descLabel.setText( txt );
    }



    @Override
    public Dimension getPreferredScrollableViewportSize() {
        // ca n'a pas l'air de servir, mais on sait jamais
        return getPreferredSize();
    }

    @Override
    public int getScrollableUnitIncrement( Rectangle visibleRect, int orientation, int direction ) {
        return GlobalValues.ScrollBarUnitIncrement;
    }

    @Override
    public int getScrollableBlockIncrement( Rectangle visibleRect, int orientation, int direction ) {
        // A block scroll moves twice the unit increment.
        return GlobalValues.ScrollBarUnitIncrement * 2;
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        return true; // Width fixe (on ne veut pas de barre h)
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        // Since both dimensions track the viewport, an enclosing scroll pane sizes the panel to
        // fit and shows no scrollbars.
        return true; // TODO A repasser a false ??? => vu que l'appel a getPreferredScrollableViewportSize() ne fonctionne pas
    }


}
