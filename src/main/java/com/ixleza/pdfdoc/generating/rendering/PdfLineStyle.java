package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.internals.reflection.TypeCast;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

/**
 * PDF Line Style
 */
public class PdfLineStyle implements java.io.Serializable{

	private static final long serialVersionUID = 1L;
	
	private double m_width;
	public final double getWidth() {return m_width;}
	public final void setWidth(double w)
	{
		if(w<0) throw new IllegalArgumentException(messages[4]);
		m_width = w;
	}
	private PdfLineCapStyle m_capStyle;
	public final PdfLineCapStyle getCapStyle(){return m_capStyle;}
	public final void setCapStyle(PdfLineCapStyle v)
	{
		 m_capStyle = v;
	}
	
	private PdfLineJoinStyle m_joinStyle;
	public final PdfLineJoinStyle getJoinStyle(){return m_joinStyle;}
	public final void setJoinStyle(PdfLineJoinStyle v)
	{
		 m_joinStyle = v;
	}
	
	private double m_miterLimit;
	public final double getMiterLimit(){return m_miterLimit;}
	public final void setMiterLimit(double v)
	{
		 m_miterLimit = v;
	}
	
	private double[] m_dashPattern;
	public final double[] getDashPattern(){return m_dashPattern;}
	public final void setDashPattern(double[] v)
	{
		if(v.length > 2) throw new IllegalArgumentException(messages[1] +
				v.length + messages[2]);
		if(v.length == 0){ m_dashPattern = v; return;}

		if(v[0] < 0 || (v.length > 1 && v[1] < 0))
			throw new IllegalArgumentException(messages[0]);
		 m_dashPattern = v;
	}
	
	private int m_dashPhase;
	public final int getDashPhase(){return m_dashPhase;}
	public final void setDashPhase(int v)
	{
		if(v<0) throw new IllegalArgumentException(messages[3]);
		 m_dashPhase = v;
	}
	
	/**
	 * Constructor
	 * @param width The desired width of each unit for this line style. Cannot be negative; use 0 for a hairline. 
	 * Fractional points are valid.
	 * @param capStyle The cap style to use for line ends.
	 * @param joinStyle The join style to use for angular joints
	 * @param miterLimit The ratio Mr of the miter length to the line width at which the join style changes from
	 * mitered to beveled.
	 * @param dashPattern Describes a single-bar dash pattern. The first element describes the length of the dash; the
	 * second element (optional) describes the length of the space separating dashes. If only one value is 
	 * specified, they are used for both.
	 * @param dashPhase Distance in units from the start of each line segment to the start of the dash pattern.
	 * Cannot be negative.
	 */
	public PdfLineStyle(double width, PdfLineCapStyle capStyle, PdfLineJoinStyle joinStyle, 
				double miterLimit, double[] dashPattern, int dashPhase)
	{
		if(width<0) throw new IllegalArgumentException(messages[5]);
		setWidth(width);
		if(dashPattern == null) dashPattern = new double[0];
		setCapStyle(capStyle);
		setJoinStyle(joinStyle);
		setMiterLimit(miterLimit);
		setDashPattern(Arrays.copyOf(dashPattern, dashPattern.length)); //Clone
		setDashPhase(dashPhase);
	}
	
	/**
	 * Copy constructor
	 * @param other The other PdfLineStyle to copy.
	 */
	public PdfLineStyle(PdfLineStyle other)
	{
		this(other.getWidth(),other.getCapStyle(), other.getJoinStyle(), other.getMiterLimit(),
				other.getDashPattern(), other.getDashPhase());
	}
	
	/**
	 * Copy constructor with width override.
	 * @param other The other PdfLineStyle to copy.
	 * @param width The width to use, instead of that specified by the other line style.
	 */
	public PdfLineStyle(PdfLineStyle other, double width)
	{
		this(width, other.getCapStyle(), other.getJoinStyle(), other.getMiterLimit(),
				other.getDashPattern(), other.getDashPhase());
	}
		
	private static PdfLineStyle m_default;
	static
	{
		m_default = new PdfLineStyle(1D, PdfLineCapStyle.BUTT, 
				PdfLineJoinStyle.MITERED, 10D, null, 0);
	}
	/**
	 * Get a default PdfLineStyle object
	 * @return
	 */
	public static PdfLineStyle getDefault() { return new PdfLineStyle(m_default); }
		
	/**
	 * Constructs a new LineStyle with the specified width.
	 * @param w
	 */
	public PdfLineStyle(double w) { this(getDefault(), w);}
		
    // messages for exceptions 
    private static final String[] messages;

    static
    {
    	messages = new String[]
     	    {
        		// message 0:
        		
        		"",
        		
        		// message 1:
        		
        		"",
        		
        		// message 2:
        		
        		"",
        		
        		// message 3:
        		
        		"",
        		
        		// message 4:
        		
        		"",

        		// message 5:
        		
        		"",
     	    };
    } 
	
    /** 
     * 
     * PdfLineStyle-PdfLineStyle equality
     */
    @Override
    public boolean equals(Object obj) 
    {
    	PdfLineStyle ls = TypeCast.as(obj, PdfLineStyle.class);
    	if(ls == null) return false;
    	if(ls.getCapStyle() != this.getCapStyle()) return false;
    	if(ls.getDashPattern().length != this.getDashPattern().length) return false;
    	for(int i = 0; i < this.getDashPattern().length; i++)
    		if(ls.getDashPattern()[i] != this.getDashPattern()[i]) return false;
    	     if(ls.getDashPhase() != this.getDashPhase()) return false;
    	     if(ls.getJoinStyle() != this.getJoinStyle()) return false;
    	     if(ls.getMiterLimit() != this.getMiterLimit()) return false;
    	     if(ls.getWidth() != this.getWidth()) return false;
    	     return true;
    }
    
    /////////////////////////////////////////////////////////////////////////////////////////
    // Hash code of the values equals compares
    /////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public int hashCode() 
    {
    	return Objects.hash(getCapStyle(), Arrays.hashCode(getDashPattern()), getDashPhase(), getJoinStyle(),
    			getMiterLimit(), getWidth());
    }
    
	
}
