/*
 * A single layer that keeps a reference to its owning window and passes that window to its frame
 * as wall type whenever the window or the frame is set. Only the no-arg constructor creates a
 * Glass when none is present.
 */
package com.quasara.peb.model.libraries.elements;

/**
 * Représente une couche dans un vitré
 */
public class WindowLayer extends AbstractLayer {



    /**
     * Le vitré parent, auquel la couche appartient
     */
    private Window window;


    /**
     * Constructeur
     */
    public WindowLayer() {
        if(this.glass ==null)
            setGlass(new Glass());
    }

    @Override
    void initMapping(){


    }

    /**
     * Skips the Glass creation that the no-arg constructor does, so the glass stays as
     * AbstractLayer initialises it.
     */
    public WindowLayer(Window window){
        this.window=window;

    }


    public Window getWindow() {
        return window;
    }

    public void setWindow(Window window) {
        this.window = window;
        if(this.frame!=null){
            frame.setParoiType(window);
        }
    }

    public void setOpaquePanel(OpaquePanel opaquePanel) {
        super.setOpaquePanel(opaquePanel,this.window);
    }

    @Override
    public void setFrame(Frame frame) {
        super.setFrame(frame);
        if(frame!=null){
            this.frame.setParoiType(window);
        }
    }
}
