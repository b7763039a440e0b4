/*
 * Represents one step of a drawing path as an action tag plus the points that action needs, and is
 * built only through the static factories. Move and line steps hold one point, curve steps hold
 * two control points followed by the end point, and close holds none. Each factory passes the
 * given points through the PdfPoint(PdfPoint) or PdfPoint(x, y) constructor rather than storing
 * the caller's own object.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PdfPathOperation implements Serializable
{

	private static final long serialVersionUID = 1L;
	
	private ArrayList<PdfPoint> m_points;
	public final List<PdfPoint> getPoints(){return m_points;}
	private PathAction m_action;
	public final PathAction getAction(){return m_action;}
	public final PdfPoint getDestinationPoint()
	{
		// A curve keeps its end point third, after both control points; any other action keeps its
		// point at index 0, so a CLOSE step, having no points, throws IndexOutOfBoundsException
		// here.
		if(m_action == PathAction.CURVE) return m_points.get(2);
		return m_points.get(0);
	}
	
	/**
	 * Private so only the factories below decide how many points each action gets.
	 */
	private PdfPathOperation(PathAction action, PdfPoint... pointsVarArgs)
	{
		m_action = action;
		m_points = new ArrayList<PdfPoint>(pointsVarArgs.length);
		for(PdfPoint p : pointsVarArgs)
		{
			m_points.add(p);
		}
	}
	
	public static PdfPathOperation moveTo(PdfPoint p) { return new PdfPathOperation(PathAction.MOVE, new PdfPoint(p)); }
	
	public static PdfPathOperation moveTo(double x, double y) { return new PdfPathOperation(PathAction.MOVE, new PdfPoint(x, y));}
	
	public static PdfPathOperation lineTo(PdfPoint p) {return new PdfPathOperation(PathAction.LINE, new PdfPoint(p)); }
	
	public static PdfPathOperation lineTo(double x, double y) {return new PdfPathOperation(PathAction.LINE, new PdfPoint(x,y));}
	
	public static PdfPathOperation close() { return new PdfPathOperation(PathAction.CLOSE);}
	
	public static PdfPathOperation curveTo(PdfPoint control1, PdfPoint control2, PdfPoint end)
	{
		return new PdfPathOperation(PathAction.CURVE, new PdfPoint(control1), new PdfPoint(control2), new PdfPoint(end));
	}
    
	/**
     * To String Override -- assists in debugging
     */
    @Override
    public String toString()
    {
    	StringBuilder ret = new StringBuilder();
    	ret.append(messages);
    	for(PdfPoint p : m_points)
    	{
    		ret.append(p.toString());
    	}
    	ret.append(m_action.name());
    	return ret.toString();
    }
    
  //Equality Operator
    @Override
	public boolean equals(Object v)
	{
		if(v == null) return false;
		if(!(v instanceof PdfPathOperation)) return false;
		PdfPathOperation other = (PdfPathOperation)v;
		if(m_action != other.m_action) return false;
		// Points are compared position by position, so a curve with its two control points swapped
		// is not equal.
		if(m_points.size() != other.m_points.size()) return false;
		for(int i = 0 ; i < m_points.size(); i++)
		{
			if(!m_points.get(i).equals(other.m_points.get(i))) return false;
		}
		return true;
	}
    
    private static final String messages;

	static
	{
		messages = "";
	}
    
}
