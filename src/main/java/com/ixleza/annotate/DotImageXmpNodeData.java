/*
 * Holds the assembly, type and element name read from an XML DOM node and turns them into a Java
 * Class for that node's value. The data comes either from the Node constructor, which reads the
 * node once, or from the two-string constructor; no method here changes the fields afterwards.
 * getClassForNode first matches the element name against fixed names, then builds a qualified name
 * from the type, or from the assembly and name, and finally loads a class by reflection through
 * ReflectionNames. The static hasXmpNodeData lets callers test a node for either of two attributes
 * before constructing. Every attribute name and literal comes from the strings table filled in the
 * static block.
 */
package com.ixleza.annotate;

import com.ixleza.pdfdoc.midlevel.ReflectionNames;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Date;

import org.w3c.dom.Node;

public class DotImageXmpNodeData
{
   /**
    * Both constructors set all three fields to the empty string first, so a field that is not
    * assigned afterwards stays empty rather than null.
    */
   private String assembly;
   private String nodeType;
   private String nodeName;

   /**
    * A null node throws an Exception whose message comes from the table. Any exception raised by
    * the DOM calls is rethrown unchanged to the caller.
    */
   public DotImageXmpNodeData(Node n) throws Exception {
      assembly = "";
      nodeType = "";
      nodeName = "";
      if(n == null)
      {
         throw new Exception(strings[22]);
      }
      try
      {
         nodeName = n.getNodeName();
         // A node without an attribute map returns early with only nodeName set, and assembly and
         // nodeType keep their empty values.
         if(n.getAttributes() == null) return;
      }
      catch (Exception e1)
      {
         throw e1;
      }
      // Each attribute is optional: a missing one leaves its field as the empty string set above.
      Node assemblyAttribute = n.getAttributes().getNamedItem(strings[23]);
      try
      {
         if(assemblyAttribute != null) assembly = assemblyAttribute.getNodeValue();
      }
      catch (Exception e2)
      {
         throw e2;
      }
      Node typeAttribute = n.getAttributes().getNamedItem(strings[21]);
      try
      {
         if(typeAttribute != null) nodeType = typeAttribute.getNodeValue();
      }
      catch (Exception e3)
      {
         throw e3;
      }
   }

   public String getNodeName() {
      return nodeName;
   }

   /**
    * Returns true when n carries either of two named attributes, checked in turn; a null node or
    * one without an attribute map gives false.
    */
   public static boolean hasXmpNodeData(Node n)
   {
      boolean ret = false;
      if(n != null)
      {
         if(n.getAttributes() != null)
         {
            if(n.getAttributes().getNamedItem(strings[20]) != null)
            {
               ret = true;
            }
            else
            {
               if(n.getAttributes().getNamedItem(strings[19]) != null)
               {
                  ret = true;
               }
            }
         }
      }
      return ret;
   }

   /**
    * The given values are stored as passed, and nodeName stays the empty string it was set to
    * first.
    */
   public DotImageXmpNodeData(String assemblyName, String className) {
      assembly = "";
      nodeType = "";
      nodeName = "";
      assembly = assemblyName;
      nodeType = className;
   }

   public String getAssembly() {
      return assembly;
   }

   public String getNodeType() {
      return nodeType;
   }

   /**
    * Resolution runs in stages and the first match wins: fixed element names, then a small set of
    * type names, then reflection.
    */
   public Class<?> getClassForNode() throws ClassNotFoundException {
      if(nodeName != null)
      {
         // The Date test uses contains, so any name holding either substring maps to Date before
         // the exact-name tests below are tried.
         if(nodeName.contains(strings[2]) || nodeName.contains(strings[13]))
         {
            return Date.class;
         }
         // Four different element names share the Point2D.Double result, and each match ignores
         // case.
         if(nodeName.equalsIgnoreCase(strings[0]))
         {
            return Point2D.Double.class;
         }
         if(nodeName.equalsIgnoreCase(strings[4]))
         {
            return Point2D.Double.class;
         }
         if(nodeName.equalsIgnoreCase(strings[11]))
         {
            return Point2D.Double.class;
         }
         if(nodeName.equalsIgnoreCase(strings[8]))
         {
            return Point2D.Double.class;
         }
         if(nodeName.equalsIgnoreCase(strings[3]))
         {
            return Double.TYPE;
         }
         // This name maps to ArrayList only together with the matching type; with any other type
         // it falls through to the type-based lookup below.
         if(nodeName.equalsIgnoreCase(strings[14]))
         {
            if(nodeType.equalsIgnoreCase(strings[17]))
            {
               return new ArrayList<>().getClass();
            }
         }
      }
      // Example: with nodeType empty, assembly "A" and nodeName "B", the name becomes "AB"; a
      // non-empty nodeType is used as it stands.
      String qualifiedName = nodeType;
      if(qualifiedName == null || qualifiedName.length() == 0)
      {
         qualifiedName = assembly + "" + nodeName;
      }
      Class<?> cls;
      // These two names are compared case-sensitively, and both give ArrayList without any
      // rewriting or reflection.
      if(!qualifiedName.equals(strings[18]))
      {
         if(!qualifiedName.equals(strings[15]))
         {
            // The two replacements run before the String and primitive checks, so those checks
            // compare against the rewritten name. The String test is case-sensitive, while the
            // float, int and boolean tests ignore case.
            qualifiedName = qualifiedName.replace(strings[5], strings[1]);
            qualifiedName = qualifiedName.replace(strings[16], strings[12]);
            if(qualifiedName.equals(strings[10]))
            {
               return String.class;
            }
            if(qualifiedName.equalsIgnoreCase(strings[7]))
            {
               return Float.TYPE;
            }
            if(qualifiedName.equalsIgnoreCase(strings[6]))
            {
               return Integer.TYPE;
            }
            if(qualifiedName.equalsIgnoreCase(strings[9]))
            {
               return Boolean.TYPE;
            }
            // Any name left over is passed through ReflectionNames.mapClassName and loaded with
            // Class.forName, which throws ClassNotFoundException when no such class can be found.
            cls = Class.forName(ReflectionNames.mapClassName(qualifiedName));
         }
         else
         {
            cls = ArrayList.class;
         }
      }
      else
      {
         cls = ArrayList.class;
      }
      return cls;
   }

   /**
    * Holds the 24 decoded literals used above. This declaration must stay above the static block,
    * because static initializers run in textual order and the block writes into this array.
    */
   private static final String[] strings = new String[24];

   // decodes the string table: each char is XORed with a five-value repeating key
   static {
      // index is the next slot to fill and state picks the switch case that stores it; starting at
      // -1 sends the first string through the default case into slot 0.
      int index = 0;
      String encoded = "";
      int state = -1;
      decode:
      while(true)
      {
         int current = state;
         char[] chars = encoded.toCharArray();
         int length = chars.length;
         int pos = 0;
         // The inner loop alternates between a length check and XORing one char, so a one-char
         // string must start in decode mode or it would be stored unchanged.
         boolean decodeNext = length == 1;
         while(true)
         {
            if(decodeNext)
            {
               int key;
               // The key repeats every five positions: the char at position 7 uses the case for 7
               // % 5 = 2.
               switch(pos % 5)
               {
               case 0:
                  key = ',';
                  break;

               case 1:
                  key = ';';
                  break;

               case 2:
                  key = '\f';
                  break;

               case 3:
                  key = '$';
                  break;

               default:
                  key = 'e';
                  break;
               }
               chars[pos] = (char)(chars[pos] ^ key);
               pos++;
               decodeNext = false;
               continue;
            }
            if(length <= pos)
            {
               // Interning makes each decoded value the same instance as any equal pooled string.
               String decoded = new String(chars).intern();
               // Each case k stores into the current slot k + 1, then sets index to k + 2 and
               // state to k + 1, so slots fill in order from 0 to 23; case 22 fills slot 23 and
               // leaves the outer loop.
               switch(current)
               {
               case 0:
                  strings[index] = decoded;
                  index = 2;
                  encoded = "";
                  state = 1;
                  continue decode;

               case 1:
                  strings[index] = decoded;
                  index = 3;
                  encoded = "";
                  state = 2;
                  continue decode;

               case 2:
                  strings[index] = decoded;
                  index = 4;
                  encoded = "";
                  state = 3;
                  continue decode;

               case 3:
                  strings[index] = decoded;
                  index = 5;
                  encoded = "";
                  state = 4;
                  continue decode;

               case 4:
                  strings[index] = decoded;
                  index = 6;
                  encoded = "";
                  state = 5;
                  continue decode;

               case 5:
                  strings[index] = decoded;
                  index = 7;
                  encoded = "";
                  state = 6;
                  continue decode;

               case 6:
                  strings[index] = decoded;
                  index = 8;
                  encoded = "";
                  state = 7;
                  continue decode;

               case 7:
                  strings[index] = decoded;
                  index = 9;
                  encoded = "";
                  state = 8;
                  continue decode;

               case 8:
                  strings[index] = decoded;
                  index = 10;
                  encoded = "";
                  state = 9;
                  continue decode;

               case 9:
                  strings[index] = decoded;
                  index = 11;
                  encoded = "";
                  state = 10;
                  continue decode;

               case 10:
                  strings[index] = decoded;
                  index = 12;
                  encoded = "";
                  state = 11;
                  continue decode;

               case 11:
                  strings[index] = decoded;
                  index = 13;
                  encoded = "";
                  state = 12;
                  continue decode;

               case 12:
                  strings[index] = decoded;
                  index = 14;
                  encoded = "";
                  state = 13;
                  continue decode;

               case 13:
                  strings[index] = decoded;
                  index = 15;
                  encoded = "";
                  state = 14;
                  continue decode;

               case 14:
                  strings[index] = decoded;
                  index = 16;
                  encoded = "";
                  state = 15;
                  continue decode;

               case 15:
                  strings[index] = decoded;
                  index = 17;
                  encoded = "";
                  state = 16;
                  continue decode;

               case 16:
                  strings[index] = decoded;
                  index = 18;
                  encoded = "";
                  state = 17;
                  continue decode;

               case 17:
                  strings[index] = decoded;
                  index = 19;
                  encoded = "";
                  state = 18;
                  continue decode;

               case 18:
                  strings[index] = decoded;
                  index = 20;
                  encoded = "";
                  state = 19;
                  continue decode;

               case 19:
                  strings[index] = decoded;
                  index = 21;
                  encoded = "";
                  state = 20;
                  continue decode;

               case 20:
                  strings[index] = decoded;
                  index = 22;
                  encoded = "";
                  state = 21;
                  continue decode;

               case 21:
                  strings[index] = decoded;
                  index = 23;
                  encoded = "";
                  state = 22;
                  continue decode;

               case 22:
                  strings[index] = decoded;
                  break decode;

               default:
                  strings[index] = decoded;
                  index = 1;
                  encoded = "";
                  state = 0;
                  continue decode;
               }
            }
            decodeNext = true;
         }
      }
   }
}
