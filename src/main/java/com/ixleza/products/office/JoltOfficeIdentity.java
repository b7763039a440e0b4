/*
 * Sets up a product identity whose two strings are XOR-decoded once at class load and passed, with
 * an empty int array, to the parent constructor.
 */
package com.ixleza.products.office;

import com.ixleza.products.Identity;

public class JoltOfficeIdentity extends Identity
{
   /*----------------------------------------------------------------
    * Static initializer--decode the identity strings once
    *----------------------------------------------------------------*/
   private static final String[] identityStrings;
   static {
      String[] _workStrings = { "", "" };
      char[] escapeKey = { 106, 91, 13, 119, 61 };
      for (int _which = 0; _which < _workStrings.length; _which++) {
         char[] temp = _workStrings[_which].toCharArray();
         for (int i = 0; i < temp.length; i++) {
            // The key index wraps with i % 5, so the sixth character reuses the first key value.
            temp[i] ^= escapeKey[i % 5];
         }
         _workStrings[_which] = new String(temp).intern();
      }
      identityStrings = _workStrings;
   }
   
   
   /*----------------------------------------------------------------
    * Construction
    *----------------------------------------------------------------*/
	JoltOfficeIdentity()
	{
		// Element 1 goes first and element 0 second, the reverse of array order.
		super(identityStrings[1], identityStrings[0], new int [] { });
	}

}
