/*
 * Picks a NodeDeserializer for a parsed XML document by finding elements with one tag name and
 * testing the start of one of their attribute values. getFormatterForDocument walks those elements
 * in document order and returns at the first one that matches either prefix. One prefix selects
 * the reflective deserializer and the other selects the property deserializer. A document with no
 * matching element also gets the property deserializer. Every tag, attribute and prefix literal
 * comes from the strings table decoded in the static block.
 */
package com.ixleza.annotate;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmpFormatterFactory
{
   /**
    * The reflective prefix is tested before the property one, so an element matching both yields
    * ReflectiveNodeDeserializer. Elements after the first match are never examined.
    */
   public static NodeDeserializer getFormatterForDocument(Document d)
   {
      NodeList xmlpi = d.getElementsByTagName(strings[0]);
      for(int i = 0; i < xmlpi.getLength(); i++)
         if(isDotImage(xmlpi.item(i)))
         {
            return new ReflectiveNodeDeserializer();
         }
         else
         {
            if(isJoltImage(xmlpi.item(i)))
            {
               return new PropertyNodeDeserializer();
            }
         }

      return new PropertyNodeDeserializer();
   }

   /**
    * Returns false for a null node, a node without attributes, or a node lacking the checked
    * attribute; otherwise it reports whether the named attribute's value begins with val.
    */
   private static boolean hasAttributeWithPrefix(Node n, String val)
   {
      if(n != null && n.getAttributes() != null && n.getAttributes().getNamedItem(strings[2]) != null)
         return n.getAttributes().getNamedItem(strings[1]).getNodeValue().startsWith(val);
      else
         return false;
   }

   /**
    * isDotImage and isJoltImage differ only in the prefix they pass in.
    */
   public static boolean isDotImage(Node n)
   {
      return hasAttributeWithPrefix(n, strings[4]);
   }

   public static boolean isJoltImage(Node n)
   {
      return hasAttributeWithPrefix(n, strings[3]);
   }

   /**
    * Five decoded literals; like the other table, this must stay above the static block that fills
    * it.
    */
   private static final String strings[] = new String[5];

   // decodes the string table: each char is XORed with a five-value repeating key
   static
   {
      // Same state machine as the larger table: the default case fills slot 0, each case k then
      // fills slot k + 1, and case 3 fills slot 4 and ends the loop.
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
         boolean decodeNext = length == 1;
         while(true)
         {
            if(decodeNext)
            {
               int key;
               switch(pos % 5)
               {
               case 0:
                  key = 'j';
                  break;

               case 1:
                  key = '/';
                  break;

               case 2:
                  key = 'E';
                  break;

               case 3:
                  key = 'R';
                  break;

               default:
                  key = '\026';
                  break;
               }
               chars[pos] = (char)(chars[pos] ^ key);
               pos++;
               decodeNext = false;
               continue;
            }
            if(length <= pos)
            {
               String decoded = new String(chars).intern();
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
