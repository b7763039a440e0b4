/*
 * Holds the parsing helpers that XMP annotation readers share: subclasses implement
 * DeserializeNode and deserializeChildren and call ParseValue to turn a node into a typed value.
 * ParseValue tries the structured types first, which read child nodes, then plain types read from
 * trimmed text. List elements name their class per child through a type attribute, and ParseValue
 * and ParseArrayList call each other to any depth.
 */
package com.ixleza.annotate;

import com.ixleza.pdfdoc.midlevel.ReflectionNames;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.xml.datatype.DatatypeFactory;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Turns the nodes of annotation XMP into annotation data and the values it holds.
 * {@link XmpFormatterFactory} picks the subclass that fits a document.
 */
public abstract class NodeDeserializer
{
	/** Local name of the attribute that names the Java class of a node's value. */
	private static final String TYPE_ATTRIBUTE = "type";

	/**
	 * Reads one node as an annotation.
	 */
	public abstract AnnotationData DeserializeNode(Node n) throws Exception;

	/**
	 * Reads the annotations a node holds into the collection.
	 */
	abstract void deserializeChildren(Collection<AnnotationData> annotations, Node n) throws Exception;

	/**
	 * Whether the node is text of white space only (the layout between elements).
	 */
	static boolean isWhiteSpace(Node n)
	{
		// Only text nodes qualify; an empty element or a comment is never white space.
		return n.getNodeType() == Node.TEXT_NODE && n.getNodeValue().trim().isEmpty();
	}

	/**
	 * The text of the node without leading and trailing white space.
	 */
	static String getTextContentWithNoWhiteSpace(Node n)
	{
		// getTextContent joins the text of all descendants.
		return n.getTextContent().trim();
	}

	/**
	 * The class name the node's type attribute gives; empty when it has none.
	 */
	String checkForType(Node n)
	{
		// Nodes other than elements have null attributes and give the empty name.
		NamedNodeMap attributes = n.getAttributes();
		if (attributes != null)
		{
			for (int i = 0; i < attributes.getLength(); i++)
			{
				String name = attributes.item(i).getNodeName();
				// Matches the local part after any prefix, so rdf:type and type both match;
				// without a colon indexOf gives -1 and the whole name is used. The first match
				// wins.
				if (TYPE_ATTRIBUTE.equals(name.substring(name.indexOf(':') + 1)))
				{
					return attributes.item(i).getNodeValue();
				}
			}
		}
		return "";
	}

	/**
	 * The class of a name: a primitive type's name gives that type, any other a loaded class.
	 */
	Class getClass(String name) throws ClassNotFoundException
	{
		// Names match case-sensitively; char and character, int and integer are aliases, and any
		// other name goes through ReflectionNames.mapClassName to Class.forName, which throws if
		// no class is found.
		switch (name)
		{
			case "boolean":
				return Boolean.TYPE;
			case "byte":
				return Byte.TYPE;
			case "char":
			case "character":
				return Character.TYPE;
			case "short":
				return Short.TYPE;
			case "int":
			case "integer":
				return Integer.TYPE;
			case "long":
				return Long.TYPE;
			case "float":
				return Float.TYPE;
			case "double":
				return Double.TYPE;
			default:
				return Class.forName(ReflectionNames.mapClassName(name));
		}
	}

	/**
	 * The class the node's type attribute names.
	 */
	Class<?> classFromNode(Node n) throws ClassNotFoundException
	{
		return getClass(checkForType(n));
	}

	/**
	 * Reads the node as a value of the given type; null for a type it cannot read.
	 */
	Object ParseValue(Node n, Class type) throws Exception
	{
		// Structured types come first because they read child nodes, not the node's text.
		if (type == AnnotationPen.class)
		{
			return AnnotationPen.parsePen(n);
		}
		if (type == AnnotationBrush.class)
		{
			return AnnotationBrush.parseBrush(n);
		}
		if (type == AnnotationFont.class)
		{
			return AnnotationFont.parseFont(n);
		}
		if (type == ArrayList.class || type == List.class)
		{
			return ParseArrayList(n);
		}
		// Nested annotations recurse through the subclass's own reader.
		if (AnnotationData.class.isAssignableFrom(type))
		{
			return DeserializeNode(n);
		}
		if (type == Point2D.Double.class)
		{
			return parsePoint(n);
		}

		String text = getTextContentWithNoWhiteSpace(n);
		if (type == String.class)
		{
			return text;
		}
		if (type == Date.class)
		{
			// Expects XML Schema date-time text; a parse failure propagates.
			return DatatypeFactory.newInstance().newXMLGregorianCalendar(text).toGregorianCalendar().getTime();
		}
		if (type == Double.TYPE || type == Double.class)
		{
			// Number text that does not parse throws NumberFormatException.
			return Double.valueOf(text);
		}
		if (type == Float.TYPE || type == Float.class)
		{
			return Float.valueOf(text);
		}
		if (type == Integer.TYPE || type == Integer.class)
		{
			return Integer.valueOf(text);
		}
		if (type == Long.TYPE || type == Long.class)
		{
			return Long.valueOf(text);
		}
		if (type == Boolean.TYPE || type == Boolean.class)
		{
			// Anything but true, in any letter case, reads as false without throwing.
			return Boolean.valueOf(text);
		}
		if (type.isEnum())
		{
			// Needs the exact constant name, such as HORIZONTAL for MirrorDirection; other text
			// throws IllegalArgumentException.
			return Enum.valueOf(type, text);
		}
		return null;
	}

	/**
	 * Reads each child of the node as a value of the class its type attribute names.
	 */
	protected ArrayList<?> ParseArrayList(Node n) throws ClassNotFoundException, Exception
	{
		ArrayList<Object> list = new ArrayList<Object>();
		NodeList children = n.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			Node child = children.item(i);
			// Every child other than layout white space needs a type attribute, so one list may
			// mix classes.
			if (!isWhiteSpace(child))
			{
				list.add(ParseValue(child, classFromNode(child)));
			}
		}
		return list;
	}

	/**
	 * A point (or size) is written either as two child elements, x then y, or as text "x,y".
	 */
	private static Point2D.Double parsePoint(Node n)
	{
		List<String> values = new ArrayList<String>();
		NodeList children = n.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE)
			{
				values.add(getTextContentWithNoWhiteSpace(children.item(i)));
			}
		}
		if (values.isEmpty())
		{
			// Without child elements the text is split at commas and white space. Example: 3.5, 7
			// gives 3.5 and 7.
			values = List.of(getTextContentWithNoWhiteSpace(n).split("[,\\s]+"));
		}
		// Only the first two values are used; fewer than two throws IndexOutOfBoundsException.
		return new Point2D.Double(Double.parseDouble(values.get(0)), Double.parseDouble(values.get(1)));
	}
}
