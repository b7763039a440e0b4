/*
 * Builds an AnnotationData object from a DOM node by reflection. DeserializeNode finds the node's
 * class, creates it with the public no-argument constructor, and passes the node's children to
 * SetProperties. SetProperties parses each child element into a value and invokes the matching
 * one-argument method on the data class. Class and method names go through ReflectionNames mapping
 * before lookup. deserializeChildren treats the given node itself as one annotation.
 */
package com.ixleza.annotate;

import com.ixleza.pdfdoc.midlevel.ReflectionNames;

import java.lang.reflect.Method;
import java.util.Collection;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class PropertyNodeDeserializer extends NodeDeserializer
{

    private static final String[] strings = {
        decode(""), decode(""), decode("")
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
                    key = 70;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        while (i < chars.length);
        return new String(chars).intern();
    }

    /**
     * Each non-whitespace child is handled in document order. The class named by its type string
     * is loaded without running static initializers. The first lookup uses the name built from
     * strings[2] plus the child's node name. Any exception other than NoSuchMethodException from
     * that lookup, including ClassNotFoundException from Class.forName, propagates and stops the
     * remaining children.
     */
    public void SetProperties(AnnotationData layer, NodeList childNodes, Class<?> dataClass)
                    throws Exception
    {
	    Node subNode;
	    Method propertyMethod;
	    Class propertyClass;
	    for (int j = 0; j < childNodes.getLength(); j++)
	    {
		    subNode = childNodes.item(j);
		    if (isWhiteSpace(subNode))
			    continue;
		
		    String type = checkForType(subNode);

		    propertyClass = Class.forName(ReflectionNames.mapClassName(type), false, PropertyNodeDeserializer.class.getClassLoader());
		    try
		    {
			    Class[] parameterTypes = new Class[] { propertyClass };
			    propertyMethod = dataClass.getMethod(ReflectionNames.mapMethodName(strings[2] + subNode.getNodeName(), dataClass, parameterTypes), parameterTypes);
		    } 
		    catch (NoSuchMethodException e)
		    {
			    // fall back to the type named by the third part of the type string
			    String[] typeParts = type.split(strings[1]);
			    // The split type must have at least three parts, or index 2 throws. propertyClass
			    // is replaced here, so ParseValue then parses into the fallback type. A
			    // NoSuchMethodException from the second lookup propagates to the caller.
			    String typeName = typeParts[2].toLowerCase(); 
			    propertyClass = getClass(typeName);
			    Class[] parameterTypes = new Class[] { propertyClass };
			    propertyMethod = dataClass.getMethod(ReflectionNames.mapMethodName(strings[0] + subNode.getNodeName(), dataClass, parameterTypes), parameterTypes);
		    }

		    // We've found the property method, time to pull out the property.
		    Object propertyValue = ParseValue(subNode, propertyClass);

		    // A null parsed value leaves that property as the constructor set it.
		    if (propertyValue != null)
			    propertyMethod.invoke(layer, propertyValue);
	    }
    }
	
	@Override
	 public AnnotationData DeserializeNode(Node n) throws Exception
	{
		// asSubclass throws ClassCastException when the node's class is not an AnnotationData
		// subtype. getConstructor needs a public no-argument constructor.
		Class dataClass = classFromNode(n).asSubclass(AnnotationData.class);
		AnnotationData layer = (AnnotationData)dataClass.getConstructor().newInstance();
		
                SetProperties(layer, n.getChildNodes(), dataClass);
                return layer;
	}

	/// Deserialize this node as a single annotation
	@Override // from NodeDeserializer
	void deserializeChildren(Collection<AnnotationData> annotations, Node n)
			throws Exception
	{
		// Unlike the container-style deserializer, n is read as a single annotation, and its
		// children become properties.
		AnnotationData layer = DeserializeNode(n);

		if (layer != null)
			annotations.add(layer);
		
	}
}
