/*
 * Turns a container node into AnnotationData objects. deserializeChildren hands each
 * non-whitespace child to DeserializeNode, which resolves its class through DotImageXmpNodeData,
 * instantiates it and fills it with PopulateLayer. PopulateLayer matches each property element to
 * a one-argument method on the layer class or on AnnotationData, then invokes it with the parsed
 * value. One node name is read as a size point that sets width and height. ParseArrayList is
 * overridden so that one node name is read from a flat coordinate string instead of typed child
 * elements.
 */
package com.ixleza.annotate;

import com.ixleza.pdfdoc.midlevel.ReflectionNames;

import java.awt.geom.Point2D;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class ReflectiveNodeDeserializer extends NodeDeserializer
{

    private static final String[] strings = {
        decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    // each character is XOR'd with a key that repeats every five characters
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        int i = 0;
        if (chars.length > 0) do
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        while (i < chars.length);
        return new String(chars).intern();
    }

	@Override
	void deserializeChildren(Collection<AnnotationData> annotations, Node n)
			throws Exception
	{

		for (int i = 0; i < n.getChildNodes().getLength(); i++)  // annotations 
		{
			Node node = n.getChildNodes().item(i);

			if (isWhiteSpace(node))
				continue;

			AnnotationData data = DeserializeNode(node);

			if (data != null)

			annotations.add(data);

		}
	}

	/// Deserialize a node into an annotation data object.
	@Override
	 public AnnotationData DeserializeNode(Node node) throws Exception
	{
		DotImageXmpNodeData data = new DotImageXmpNodeData(node);
		
		Class layerClass = data.getClassForNode().asSubclass(AnnotationData.class);
		Constructor ctor = layerClass.getConstructor();
		
		AnnotationData layer = (AnnotationData)ctor.newInstance();

                PopulateLayer(layer, node.getChildNodes(), layerClass);

                return layer;
	}
	
	/**
	 * Searches the layer class first, then AnnotationData, each with its own name prefix
	 * (strings[4], then strings[5]) mapped against the class being searched. It returns null
	 * instead of throwing when neither has a public method taking propertyClass.
	 */
	private Method findPropertyMethod(Class layerClass, String name, Class propertyClass)
	{
	    // property methods can be on a data object or on AnnotationData, so we check both
	    Method m = null;
	    try
        {
            Class[] parameterTypes = new Class[] { propertyClass };
            m = layerClass.getMethod(ReflectionNames.mapMethodName(strings[4] + name, layerClass, parameterTypes), parameterTypes);
        } catch (NoSuchMethodException e)
        {
            try
            {
                Class[] parameterTypes = new Class[] { propertyClass };
                m = AnnotationData.class.getMethod(ReflectionNames.mapMethodName(strings[5] + name, AnnotationData.class, parameterTypes), parameterTypes);
            }
            catch (NoSuchMethodException ex)
            {
            }
        }
	
	    return m;
	}

	public void PopulateLayer(AnnotationData layer, NodeList nodeList, Class<?> layerClass) throws Exception
	{
		DotImageXmpNodeData data = null;
		Class propertyClass;		
		for (int i = 0; i < nodeList.getLength(); i++)
		{
		    Node n = nodeList.item(i);

			// Any exception for one child is caught and that child skipped, so a single unreadable
			// property does not stop the remaining ones. This covers an unknown class, a failed
			// cast and an invocation error.
			try {
			if (isWhiteSpace(n))
				continue;

			data = new DotImageXmpNodeData(n);

			propertyClass = data.getClassForNode();

				String nodeName = data.getNodeName();


			// The size node must parse to a Point2D.Double. x becomes the width and y the height,
			// so (120, 40) gives width 120 and height 40. Any other type fails the cast and the
			// child is skipped.
			if (strings[0].equals(nodeName))
			{
				Point2D.Double size = (Point2D.Double)ParseValue(n, propertyClass);
				layer.setWidth(size.x);
				layer.setHeight(size.y);
			}
			else
			{
			    Method m = findPropertyMethod(layerClass, nodeName, propertyClass);
			        
			    // The value is parsed only once a target method exists, so properties with no
			    // matching method are ignored without parsing.
			    if (m != null)
			    {
			        Object propertyValue = ParseValue(n,propertyClass);
			        if (propertyValue != null)
			            m.invoke(layer, propertyValue);
			    }
			}
			
			}
			catch (ClassNotFoundException e)
			{
			}
			catch (Exception e)
			{
			}
		}
	}

	@Override
		protected ArrayList<?> ParseArrayList(Node node) throws ClassNotFoundException, Exception
	{
		// a point list node is read from the text of its point content child
		try
		{
			// Only a node named strings[2] is read as a point list. Every other node falls through
			// to generic parsing, where each non-whitespace child is parsed by its own node type
			// and appended in document order.
			if (strings[2].equals(node.getNodeName()))
				return parsePointListNode(node);
		}
		catch (ClassNotFoundException ex)
		{
			throw ex;
		}

		ArrayList<Object>  arr = new ArrayList<Object>();
		for (int i = 0; i < node.getChildNodes().getLength(); i++)
		{
			Node child = node.getChildNodes().item(i);
			
			if (isWhiteSpace(child))
				continue;
			DotImageXmpNodeData data = new DotImageXmpNodeData(child);
			Class valueClass = data.getClassForNode();
			Object obj = ParseValue(child,valueClass); 
			arr.add(obj);
		}
		return arr;
	}
	
	/**
	 * Reads the first child named strings[3], with whitespace removed. It returns null when no
	 * such child exists.
	 */
	private ArrayList<?> parsePointListNode(Node node) throws ClassNotFoundException, Exception
	{
		for (int j = 0; j < node.getChildNodes().getLength(); j++)
		{
			Node n = node.getChildNodes().item(j);
			
			if (isWhiteSpace(n))
				continue;
			
			if (strings[3].equals(n.getNodeName()))
			{
				String content = getTextContentWithNoWhiteSpace(n);
				return parsePointString(content);
			}
		}
		return null;
	}
	
	/**
	 * Tokens from splitting on strings[1] are taken in pairs as x then y, so tokens 1, 2, 3, 4
	 * give points (1,2) and (3,4). A non-numeric token makes Double.parseDouble throw
	 * NumberFormatException.
	 */
	private ArrayList<Point2D.Double> parsePointString(String pointString)
	{
		ArrayList<Point2D.Double> arr = new ArrayList<Point2D.Double>();
		
		String[] coordinates = pointString.split(strings[1]);
		
		for (int i = 0; i < coordinates.length; i+=2)
		{
			Point2D.Double point = new Point2D.Double();		
			double x = Double.parseDouble(coordinates[i]);
			double y = Double.parseDouble(coordinates[i+1]);
			point.setLocation(x,y);
			arr.add(point);
		}
		
		return arr;
	}

}
