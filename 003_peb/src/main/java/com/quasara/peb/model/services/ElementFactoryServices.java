/*
 * Builds model elements and default wall types. factory creates an instance by reflection and
 * names it if it is a translated entity; for a wall type it keeps that instance only to learn its
 * kind and returns a fresh default of that kind instead. getDefaultParoi prefers a library element
 * when a configuration property is set and otherwise falls back to the built-in defaults.
 * setDefaultParoiType walks the volumes of a plot and gives each wall a type chosen by its
 * orientation through defaultParoiBuilder, which sets the type and then applies the heat-flow
 * operation.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.composite.OperationHeatFlowSetter;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.Plot;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.libraries.ITranslatedEntity;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.DoorLayer;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.GlassBrick;
import com.quasara.peb.model.libraries.elements.HorizontalParoi;
import com.quasara.peb.model.libraries.elements.Lanterneau;
import com.quasara.peb.model.libraries.elements.Roof;
import com.quasara.peb.model.libraries.elements.TrombeWall;
import com.quasara.peb.model.libraries.elements.Wall;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.libraries.elements.WindowLayer;
import com.quasara.peb.model.util.NamingTools;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.util.PropertiesHandler;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ElementFactoryServices {

    private static final Logger log = LogManager.getLogger(ElementFactoryServices.class);

    public static Object factory(Class<?> clazz) {
        try {
            // The class needs an accessible no-argument constructor; either exception is logged,
            // and the method then returns null.
            Object o = clazz.newInstance();
            if (o instanceof ITranslatedEntity)
                ((ITranslatedEntity) o).setReferenceName(NamingTools.getInstance().getNextName(o));
            if (!(o instanceof ParoiType))
                return o;
            // The returned element gets its own next name, taken from the instance created above.
            ParoiType defaultStaticParoi = getDefaultStaticParoi(((ParoiType) o).getTypeOf());
            ((ITranslatedEntity) defaultStaticParoi).setReferenceName(NamingTools.getInstance().getNextName(o));
            return defaultStaticParoi;
        } catch (InstantiationException | IllegalAccessException e) {
            ElementFactoryServices.log.error("Exception caught!", e);
        }
        ElementFactoryServices.log.error("error instanciating object of that class: [{}]", clazz);
        return null;
    }

    /**
     * Kinds without a case are logged and give null, while DOUBLE_FACADE throws. A window gets a
     * preset SURFACE_DEPERDITION and one layer holding a glass and a frame, a curtain wall gets
     * one glass, and a glass brick gets a preset UGL; preset values are tagged STATIC_FACTORY.
     */
    public static ParoiType getDefaultStaticParoi(ParoiType.TypeOf type) {
        ParoiType paroiType = null;
        switch (type) {
            case WINDOW: {
                Window w = new Window();
                w.setAttribute(ElementAttributes.SURFACE_DEPERDITION, 5.5, Source.STATIC_FACTORY);
                WindowLayer wl = new WindowLayer();
                wl.setGlass(new Glass());
                wl.setFrame(new Frame());
                w.addWindowLayer(wl);
                paroiType = w;
                break;
            }
            case CURTAIN_WALL: {
                CurtainWall cw = new CurtainWall();
                cw.addGlass(new Glass());
                paroiType = cw;
                break;
            }
            case DOOR: {
                // Not direct and not opaque until answered, so the door starts with the one layer
                // DoorHook keeps in that case.
                Door d = new Door();
                d.addDoorLayer(new DoorLayer());
                paroiType = d;
                break;
            }
            case WALL:
                paroiType = new Wall();
                break;
            case ROOF:
                paroiType = new Roof();
                break;
            case GLASS_BRICK: {
                GlassBrick gb = new GlassBrick();
                gb.setAttribute(ElementAttributes.PAROI_GLASS_BRICKS_UGL, 5.7, Source.STATIC_FACTORY);
                paroiType = gb;
                break;
            }
            case FLOOR_CEILING:
                paroiType = new HorizontalParoi();
                break;
            case TROMBEWALL:
                paroiType = new TrombeWall();
                break;
            case LANTERNEAU:
                paroiType = new Lanterneau();
                break;
            case DOUBLE_FACADE:
                throw new RuntimeException("Double Facade should not be created anymore");
            default:
                ElementFactoryServices.log.error("no default constructor for: [{}]", type);
                break;
        }
        return paroiType;
    }

    /**
     * The same paroi is changed and returned; the heat-flow operation runs after the new type is
     * set.
     */
    public static Paroi defaultParoiBuilder(Paroi paroi, ParoiType.TypeOf type) {
        ParoiType pt = getDefaultParoi(type);
        paroi.setType(pt);
        paroi.doOperation(new OperationHeatFlowSetter());
        return paroi;
    }

    public static Plot setDefaultParoiType(Plot p) {
        for (Volume volume : p.getAllVolumes()) {
            setDefaultParoiType(volume);
        }
        return p;
    }

    /**
     * The tests run in order (vertical, roof, horizontal), so a paroi matching several takes the
     * first. When a floor or ceiling has an area, it overwrites the volume's USAGE_SURFACE, so
     * with several such parois the last one wins.
     */
    public static void setDefaultParoiType(Volume volume) {
        for (Paroi paroi : volume.getParois()) {
            if (ParoiClassifier.isParoiVertical(paroi)) {
                ElementFactoryServices.defaultParoiBuilder(paroi, ParoiType.TypeOf.WALL);
            } else if (ParoiClassifier.isParoiShouldBeRoof(paroi)) {
                ElementFactoryServices.defaultParoiBuilder(paroi, ParoiType.TypeOf.ROOF);
            } else if (ParoiClassifier.isParoiHorizontal(paroi)) {
                ElementFactoryServices.defaultParoiBuilder(paroi, ParoiType.TypeOf.FLOOR_CEILING);
                if (paroi.isValuePresent(ElementAttributes.AREA))
                    volume.setAttribute(ElementAttributes.USAGE_SURFACE, paroi.getAttribute(ElementAttributes.AREA));
            } else {
                //les paroi non vertical qui ne vont pas dans roof
                ElementFactoryServices.defaultParoiBuilder(paroi, ParoiType.TypeOf.WALL);
            }
        }
    }

    public static ParoiType getDefaultParoi(ParoiType.TypeOf type) {
        PropertiesHandler conf = PropertiesHandler.getApplicationProperties();
        // Only the presence of the property is checked, not its value. The first library type of
        // this kind, in getAllParoi order, whose name starts with "PREF" is returned through
        // getElement; if none matches, the built-in default is used.
        if (conf.getProperty("library.prefered.import") != null) {
            LibraryServices libService = ServicesFacade.getInstance().getLibraryServices();
            for (ParoiType paroiType : libService.getAllParoi(type)) {
                if (paroiType.getName().startsWith("PREF")) {
                    return libService.getElement(paroiType);
                }
            }
        }
        return ElementFactoryServices.getDefaultStaticParoi(type);
    }

}
