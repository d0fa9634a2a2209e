/*
 * Fixed reference values that ignore the frame: getUf always yields 0 and getUf0 always yields
 * 5.9, served through one eager singleton with a private constructor.
 */
package com.quasara.peb.model.ref.frame;

import com.quasara.peb.model.libraries.elements.Frame;

public class MetalNoCoupureThermiqueRefData implements IFrameRef {

    public  static  final Double vAf_i = 0.6;
    public  static  final Double vAd_i = 1.;

    public  static  final Double vAf_e = 0.82;
    public  static  final Double vAd_e = 1.;

    private static MetalNoCoupureThermiqueRefData instance = new MetalNoCoupureThermiqueRefData();

    private MetalNoCoupureThermiqueRefData(){}

    public Double getUf(Frame frame){
        return 0.;
    }

    public Double getUf0(Frame frame){
        return 5.9;
    }


    public static MetalNoCoupureThermiqueRefData getInstance(){
        return instance;
    }
}
