/*
 * Keeps a list of font directories and a map from font name to file path, filled by scanning those
 * directories. rebuildFontList clears the map, lists each directory's files through a filter,
 * opens each one as an image input stream and asks a TrueType parser for a display name. The first
 * file to produce a given name keeps it. Directory edits, rebuilds and getFontPath run under one
 * shared lock object, while the iterable getters hand out the live collections without taking it.
 * Static factories build directory lists for Windows, from environment variables, and for Linux,
 * then scan them at once.
 */
package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.midlevel.truetypeparser.TrueTypeFontParser;
import com.ixleza.products.AtalaInternal;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class FontManager {
   /**
    * Guards directories and fontPaths in addDirectory, removeDirectory, rebuildFontList and
    * getFontPath, so a rebuild and a lookup never interleave.
    */
   Object lock = new Object();
   /**
    * Font name to absolute file path; a name keeps the path of the first file that produced it
    * during the latest rebuild.
    */
   private HashMap<String, String> fontPaths;
   /**
    * Scan order for rebuilds; addDirectory keeps equal strings from appearing twice.
    */
   private ArrayList<String> directories;
   /**
    * Constant strings used by the methods below, looked up by fixed index and filled once by the
    * static initializer.
    */
   private static final String[] strings;

   static {
      // decode the string table
      String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", ""};
      String[] decoded = new String[encoded.length];

      // Each character is XORed with a key picked by its position modulo 5, so the five keys
      // repeat; position 7, for example, uses the same key as position 2.
      for (int index = 0; index < encoded.length; index++) {
         char[] chars = encoded[index].toCharArray();
         int position = 0;

         // The length check keeps the do-while from touching index 0 of an empty array.
         if (chars.length > 0) do {
            int key;
            switch(position % 5) {
            case 0:
               key = 74;
               break;
            case 1:
               key = 12;
               break;
            case 2:
               key = 81;
               break;
            case 3:
               key = 6;
               break;
            default:
               key = 72;
            }

            chars[position] ^= (char)key;
            ++position;
         } while (position < chars.length);

         // Interning makes equal table entries share one String instance.
         decoded[index] = (new String(chars)).intern();
      }

      strings = decoded;
   }

   /**
    * Starts with no directories and no fonts; nothing resolves until directories are added and
    * rebuildFontList runs.
    */
   public FontManager() {
      this.fontPaths = new HashMap<>();
      this.directories = new ArrayList<>();
   }

   /**
    * A null varargs array is rejected before any directory is added; duplicate paths are dropped
    * by addDirectory, and the scan only runs when rebuild is true.
    */
   public FontManager(boolean rebuild, String... paths) {
      this.fontPaths = new HashMap<>();
      this.directories = new ArrayList<>();
      if (paths == null) {
         throw new IllegalArgumentException(strings[6]);
      } else {
         for (String path : paths) {
            this.addDirectory(path);
         }

         try {
            if (rebuild) {
               this.rebuildFontList();
            }

         } catch (IllegalArgumentException e) {
            throw e;
         }
      }
   }

   /**
    * Matching is by string equality, so two spellings of the same folder count as two directories.
    */
   public void addDirectory(String directory) {
      synchronized(this.lock) {
         if (!this.directories.contains(directory)) {
            this.directories.add(directory);
         }

      }
   }

   /**
    * Fonts already found in the removed directory stay in fontPaths until the next
    * rebuildFontList.
    */
   public void removeDirectory(String directory) {
      synchronized(this.lock) {
         if (this.directories.contains(directory)) {
            this.directories.remove(directory);
         }

      }
   }

   /**
    * Clearing first drops fonts from removed directories; the returned list holds only names
    * registered in this pass, in directory and file order, and has no duplicates because
    * registerFont rejects known names.
    */
   public List<String> rebuildFontList() {
      synchronized(this.lock) {
         ArrayList<String> fontNames = new ArrayList<>();
         this.fontPaths.clear();

         for (String directory : this.directories) {
            this.scanDirectory(directory, fontNames);
         }

         return fontNames;
      }
   }

   /**
    * listFiles returns null when the path is not a readable directory, and such a directory is
    * skipped without error.
    */
   private void scanDirectory(String directory, List<String> fontNames) {
      File[] files = new File(directory).listFiles(new PdfFileFilter(this));
      if (files == null) {
         return;
      }

      for (File file : files) {
         try {
            // A file that cannot be opened raises IOException and is skipped, so one bad file does
            // not stop the scan.
            FileImageInputStream stream = new FileImageInputStream(file);
            String fontName = this.registerFont(file.getAbsolutePath(), stream);

            if (fontName != null) {
               fontNames.add(fontName);
            }

            stream.close();
         } catch (IOException e) {
            // unreadable files are skipped
         }
      }
   }

   /**
    * Returns null when no name can be read or the name is already mapped, so an earlier file in
    * scan order keeps a shared name.
    */
   private String registerFont(String path, ImageInputStream stream) {
      String fontName = this.readFontName(stream);

      try {
         if (fontName == null) {
            return null;
         }

         if (this.fontPaths.containsKey(fontName)) {
            return null;
         }
      } catch (IllegalArgumentException e) {
         throw e;
      }

      this.fontPaths.put(fontName, path);
      return fontName;
   }

   /**
    * Returns the full name when the parser has one; otherwise the family alone, or family, a space
    * and subfamily. A failed parse, a missing required table or an IOException yields null.
    */
   private String readFontName(ImageInputStream stream) {
      try {
         TrueTypeFontParser parser = new TrueTypeFontParser();

         try {
            if (!parser.parse(stream)) {
               return null;
            }

            // Files without the table named by strings[0] are not registered.
            if (!parser.containsTableDirectory(strings[0])) {
               return null;
            }
         } catch (IOException e) {
            throw e;
         }

         if (parser.getFontFullName() != null) {
            return parser.getFontFullName().value;
         } else {
            if (parser.getFontFamily() == null) {
               return null;
            }

            if (parser.getFontSubfamily() == null) {
               return parser.getFontFamily().value;
            }

            // A subfamily equal to strings[1] is left off; otherwise family "Sans" with subfamily
            // "Bold" gives "Sans Bold".
            return parser.getFontSubfamily().value.equals(strings[1]) ? parser.getFontFamily().value : parser.getFontFamily().value + " " + parser.getFontSubfamily().value;
         }
      } catch (IOException e) {
         return null;
      }
   }

   /**
    * Returns the live list, so later addDirectory and removeDirectory calls show through it.
    */
   public Iterable<String> getDirectories() {
      return this.directories;
   }

   public Iterable<String> getFontNames() {
      return this.fontPaths.keySet();
   }

   public Iterable<String> getFontPaths() {
      return this.fontPaths.values();
   }

   /**
    * The key must match the name exactly as readFontName built it; unknown names, or any name
    * before a rebuild, give null.
    */
   public String getFontPath(String fontName) {
      synchronized(this.lock) {
         return this.fontPaths.get(fontName);
      }
   }

   /**
    * A null folder takes the default strings[11]. The directory comes from the strings[10]
    * variable, else from strings[12] or the strings[13] fallback with strings[9] appended. The
    * folder is joined with no separator added, so the parts must carry their own.
    */
   public static FontManager getWindowsFontManager(String fontFolder) {
      if (fontFolder == null) {
         fontFolder = strings[11];
      }

      String windowsDirectory = System.getenv(strings[10]);
      if (windowsDirectory == null) {
         windowsDirectory = System.getenv(strings[12]);
         if (windowsDirectory == null) {
            windowsDirectory = strings[13];
         }

         windowsDirectory = windowsDirectory + strings[9];
      }

      windowsDirectory = windowsDirectory + "" + fontFolder;
      // Passing true scans the directory before the manager is returned.
      return new FontManager(true, new String[]{windowsDirectory});
   }

   public static FontManager getWindowsFontManager() {
      return getWindowsFontManager(null);
   }

   /**
    * Scans the two fixed directories strings[7] and strings[8] at once.
    */
   public static FontManager getLinuxFontManager() {
      return new FontManager(true, new String[]{strings[7], strings[8]});
   }

   /**
    * Each subdirectory is wrapped as strings[4] + name + strings[2]. The defaults strings[3] and
    * strings[5] are added without scanning, so the single rebuild at the end covers every
    * directory.
    */
   public static FontManager getLinuxFontManager(boolean withoutDefaults, String... subdirectories) {
      FontManager manager;
      if (withoutDefaults) {
         manager = new FontManager();
      } else {
         manager = new FontManager(false, new String[]{strings[3], strings[5]});
      }

      for (String subdirectory : subdirectories) {
         manager.addDirectory(strings[4] + subdirectory + strings[2]);
      }

      manager.rebuildFontList();
      return manager;
   }
}
