package com.quasara.peb.model.libraries.elements;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.dao.IEntity;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;

/**Link
 * 
 * Represent a link 
 */
public class Link extends AbstractUserElement implements IEntity
{	
	//Defined attributes 
	@XStreamOmitField
    Double ATJ;	     
	@XStreamOmitField
    Double lTJ;	
	@XStreamOmitField
	@Enumerated(EnumType.STRING)
    ElementAttributes PAROI_METHOD_UCW;
	@XStreamOmitField
    Double DELTA_T;	
	@XStreamOmitField
	@Enumerated(EnumType.STRING) 
    ElementAttributes LINK_TYPE; 
	@XStreamOmitField
    Double lm_t_g;	     
	@XStreamOmitField
    Double lm_t_f;	
	@XStreamOmitField
    Double lg;	
	@XStreamOmitField
    Double lp;	
	@XStreamOmitField
    Double di;	
	
	// External attributes
	private Double UTJValue;
	private Double Phi_TJValue;
	private Double PsiValue;
	
	// Operands of the Link
	private OpaquePanel opaquePanel;
	private Glass glass;
	private CurtainWall curtainWall;
	private AbstractUserElement link1;
	private AbstractUserElement link2;

	/**
	 * init the Xstream mapping 
	 */
   @Override
   void initMapping()
   {
			converter.mapFieldAttributte(ElementAttributes.ATJ);
			converter.mapFieldAttributte(ElementAttributes.lTJ);	     
			converter.mapFieldAttributte(ElementAttributes.PAROI_METHOD_UCW);
			converter.mapFieldAttributte(ElementAttributes.DELTA_T);	
			converter.mapFieldAttributte(ElementAttributes.LINK_TYPE); 
			converter.mapFieldAttributte(ElementAttributes.lm_t_g);	     
			converter.mapFieldAttributte(ElementAttributes.lm_t_f);	
			converter.mapFieldAttributte(ElementAttributes.lg);	
			converter.mapFieldAttributte(ElementAttributes.lp);	
			converter.mapFieldAttributte(ElementAttributes.di);
		
   }
   
   /*
    * Getters and setters for the links between elements
    */
   public OpaquePanel getOpaquePanel() 
   {
		return opaquePanel;
	}

	public void setOpaquePanel(OpaquePanel opaquePanel) 
	{
		this.opaquePanel = opaquePanel;
	}

	public Glass getGlass() 
	{
		return glass;
	}

	public void setGlass(Glass glass) 
	{
		this.glass = glass;
	}

	public CurtainWall getCurtainWall() 
	{
		return curtainWall;
	}

	public void setCurtainWall(CurtainWall curtainWall) 
	{
		this.curtainWall = curtainWall;
	}

   public AbstractUserElement getLinkElement1() 
   {
		return link1;
	}

	public void setLinkElement1(AbstractUserElement aue) 
	{
		this.link1 = aue;
	}

	public AbstractUserElement getLinkElement2() 
	{
		return link2;
	}

	public void setLinkElement2(AbstractUserElement aue) 
	{
		this.link2 = aue;
	}

	
	
	/**
	 * Sets the UTJ value
	 *  
	 * @param UTJValue the UTJ value
	 */
	public void setUTJValue(Double UTJValue) {
		this.UTJValue = UTJValue;
	}

	/**
	 * Gets the UTJ value
	 * 
	 * @return the UTJ value
	 */
	public Double getUTJValue() {
		return UTJValue;
	}
	/**
	 * Sets the Phi_TJ value
	 * 
	 * @param Phi_TJValue the Phi_TJ value
	 */
	public void setPhi_TJValue(Double Phi_TJValue) {
		this.Phi_TJValue = Phi_TJValue;
	}

	/**
	 * Gets the Phi_TJ value
	 * 
	 * @return the Phi_TJ value
	 */
	public Double getPhi_TJValue() {
		return Phi_TJValue;
	}
	
	/**
	 * Sets the Psi value
	 * 
	 * @param PsiValue the Psi value
	 */
	public void setPsiValue(Double PsiValue) {
		this.PsiValue = PsiValue;
	}

	/**
	 * Gets the Psi value
	 * 
	 * @return the Psi value
	 */
	public Double getPsiValue() {
		return PsiValue;
	}

   /**
    * Has the same effect as setLinkElement1(null).
    */
   public void resetLinkElement1()
   {
      this.link1 = null;
   }
   
   public void resetLinkElement2()
   {
      this.link2 = null;      
   }
	
	
}
