package com.ixleza.products.office;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.JarSignatureVerifier;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;

public class JoltOfficeProduct
{
   private static Object lock;
   private static JoltOfficeIdentity cachedIdentity;

   /*----------------------------------------------------------------
    * Static initializer--decode the product strings once
    *----------------------------------------------------------------*/
   private static final String[] productStrings;
   static {
      String[] _workStrings = { "", "", "", "" };
      char[] escapeKey = { 102, 123, 46, 92, 34 };
      for (int _which = 0; _which < _workStrings.length; _which++) {
         char[] temp = _workStrings[_which].toCharArray();
         for (int i = 0; i < temp.length; i++) {
            temp[i] ^= escapeKey[i % 5];
         }
         _workStrings[_which] = new String(temp).intern();
      }
      productStrings = _workStrings;
      lock = new Object();
   }

   /*----------------------------------------------------------------
    * Private constructor to prevent instantiating an instance of this class. 
    *----------------------------------------------------------------*/
   private JoltOfficeProduct() 
   { 
   }

   /*----------------------------------------------------------------
    * Return the identity information about this product
    *----------------------------------------------------------------*/
   public static Identity getIdentity()
   {
   	synchronized (lock) {
	      if (cachedIdentity != null) {
	         return cachedIdentity;
	      }

	      cachedIdentity = new JoltOfficeIdentity();

	      return cachedIdentity;
   	}
   }
   
   /*----------------------------------------------------------------
    * This call checks to see if you have a valid license. If the 
    * method returns then your license is valid. Otherwise, it throws an
    * exception that says the problem.
    *----------------------------------------------------------------*/
   public static void checkLicense()
   {
      Identity identity = getIdentity();
      try {
         if (!LicenseValidator.byPassJarSignCheck() && 
            !JarSignatureVerifier.isAtalaSigned(LicenseValidator.class)) {
            throw new IxlezaLicenseException(productStrings[2]);
         }
      }
      catch (IxlezaLicenseException ex) {
         throw ex;
      }
		LicenseValidator.throwIfNotLicensed(identity);
   }

   /*----------------------------------------------------------------
    * This call checks to see if the license contains the provided item
    *----------------------------------------------------------------*/
   public static boolean containsFlag(String flag)
   {
      Identity identity = getIdentity();
      try {
         if (!LicenseValidator.byPassJarSignCheck() && 
            !JarSignatureVerifier.isAtalaSigned(LicenseValidator.class)) {
            throw new IxlezaLicenseException(productStrings[3]);
         }
      }
      catch (IxlezaLicenseException ex) {
         throw ex;
      }
		return LicenseValidator.containsFlag( identity, flag);
   }
   
   /*----------------------------------------------------------------
    * This call checks to see if you have a valid license. Returns
    * false if the licensing classes are not properly signed.
    *----------------------------------------------------------------*/
   public static boolean isLicensed()
   {
      Identity identity = getIdentity();
      try {
         if (!LicenseValidator.byPassJarSignCheck() && 
            !JarSignatureVerifier.isAtalaSigned(LicenseValidator.class)) {
            return false;
         }
      }
      catch (IxlezaLicenseException ex) {
         throw ex;
      }
		return LicenseValidator.isLicensed(identity);
   }

   /*----------------------------------------------------------------
    * Applications can use this to associate some data with a token. 
    *----------------------------------------------------------------*/
   @AtalaInternal
   public static void setMetadata(ProductToken token, String key, String value)
   {
   	synchronized (lock) {
	      Identity identity = getIdentity();
	      try {

	         if (!LicenseValidator.byPassJarSignCheck() && !JarSignatureVerifier.isAtalaSigned(ProductMetadata.class)) {
			         throw new RuntimeException(productStrings[1]);
	         }
	      }
	      catch (IxlezaLicenseException ex) {
	         throw ex;
	      }
			ProductMetadata.setData(token, identity, key, value);
      }
   }

   /*----------------------------------------------------------------
    * Applications can use this to retrieve extra information from the 
    * token.
    *----------------------------------------------------------------*/
   @AtalaInternal
   public static String getMetadata(ProductToken token, String key)
   {
   	synchronized (lock) {
	      Identity identity = getIdentity();
	      try {
	
	         if (!LicenseValidator.byPassJarSignCheck() && !JarSignatureVerifier.isAtalaSigned(ProductMetadata.class)) {
			         throw new RuntimeException(productStrings[0]);
	         }
	      }
	      catch (IxlezaLicenseException ex) {
	         throw ex;
	      }
			return	ProductMetadata.getData(token, identity, key);
      }
   }

}
