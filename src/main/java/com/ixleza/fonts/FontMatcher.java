/*
 * Filters a sequence of FontInfo objects with a FontInfoPredicate and offers factory methods for
 * common predicates. Both match overloads end in the Iterable form, which checks its arguments and
 * wraps them in a FilteredFontIterable. The provider form first takes the provider's fonts()
 * sequence.
 */
package com.ixleza.fonts;

public class FontMatcher {
	
  public static Iterable<FontInfo> match(
       FontAggregator provider, 
       FontInfoPredicate filter) {    
      // provider must not be null. fonts() is called once, here, and its result is then checked by
      // the other overload.
      return match(provider.fonts(), filter);
  }
   
  public static Iterable<FontInfo> match(
       Iterable<FontInfo> fonts, 
       FontInfoPredicate filter) {

      // fonts is checked before filter, so when both are null the error raised is the one for
      // fonts.
      assertArgumentNotNull(fonts, strings[1]);
      assertArgumentNotNull(filter, strings[0]);
      
      return new FilteredFontIterable(fonts, filter);
  }
  
  public static FontInfoPredicate matchFullNamePredicate(String fullName) {
	  return new FullNamePredicate(fullName);
  }
  
  public static FontInfoPredicate matchEmbeddingNamePredicate(String embeddingName) {
      return new EmbeddingNamePredicate(embeddingName);
  }
  
  public static FontInfoPredicate isTrueTypePredicate() {
      return new TrueTypePredicate();
  }
  
  /**
   * With ignoreCase set, the path is lower-cased once here, using the default locale, before it
   * reaches PathPredicate; otherwise it is passed as given. A null path fails here, while the
   * other factory methods pass their argument on unchecked.
   */
  public static FontInfoPredicate matchPathPredicate(String path, boolean ignoreCase) {
      assertArgumentNotNull(path, strings[2]);
      String lpath = ignoreCase
              ? path.toLowerCase()
              : path;
      return new PathPredicate(ignoreCase, lpath);
  }  
  
  private static void assertArgumentNotNull(Object argument, String message) {
      if (argument == null) {
          throw new IllegalArgumentException(message);
      }
  }
  
  private static final String[] strings;

  // decodes the string table: every character is XORed with a repeating five-value key
  static {
	  String[] encoded = { "", "", "" };
	  String[] tmp = new String[encoded.length];
	  for (int index = 0; index < encoded.length; index++) {
		  char[] chars = encoded[index].toCharArray();
		  int i = 0;
		  if (chars.length > 0) do {
			  int key;
			  switch (i % 5) {
			  case 0:
				  key = 84;
				  break;
			  case 1:
				  key = 50;
				  break;
			  case 2:
				  key = 30;
				  break;
			  case 3:
				  key = 77;
				  break;
			  default:
				  key = 18;
				  break;
			  }
			  chars[i] = (char) (chars[i] ^ key);
			  i++;
		  } while (i < chars.length);
		  tmp[index] = new String(chars).intern();
	  }
	  strings = tmp;
  }

}
