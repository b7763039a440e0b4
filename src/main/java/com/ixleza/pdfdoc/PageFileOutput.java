/*
 * Opens one output file per page index inside a single directory, naming each file by formatting a
 * pattern with that index. The constructor creates the directory if it is missing. makeStream
 * refuses a file that already exists unless overwriting is allowed, removes any old file and
 * returns a FileImageOutputStream on it.
 */
package com.ixleza.pdfdoc;

import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

class PageFileOutput {
   private File directory;
   private String namePattern;
   private boolean overwrite;
   private static final String[] strings;

   static {
      // decode the string table
      String[] encoded = {"", "", ""};
      String[] decoded = new String[encoded.length];

      for (int index = 0; index < encoded.length; index++) {
         char[] chars = encoded[index].toCharArray();
         int position = 0;

         if (chars.length > 0) do {
            int key;
            switch(position % 5) {
            case 0:
               key = 109;
               break;
            case 1:
               key = 11;
               break;
            case 2:
               key = 98;
               break;
            case 3:
               key = 39;
               break;
            default:
               key = 104;
               break;
            }

            chars[position] ^= (char)key;
            ++position;
         } while (position < chars.length);

         decoded[index] = (new String(chars)).intern();
      }

      strings = decoded;
   }

   public PageFileOutput(String directoryPath, String namePattern, boolean overwrite) throws IOException {
      this.namePattern = namePattern;
      this.overwrite = overwrite;
      this.directory = new File(directoryPath);
      // mkdirs also creates any missing parent directories.
      if (!this.directory.exists()) {
         this.directory.mkdirs();
      }

   }

   public ImageOutputStream makeStream(ImageInputStream source, int index) throws IOException {
      // The pattern must take one int; for example "page%03d.pdf" with index 7 gives
      // "page007.pdf".
      String fileName = String.format(this.namePattern, index);
      // No separator is inserted, so "/out" and "page007.pdf" give "/outpage007.pdf"; the pattern
      // or the path has to carry the separator.
      File file = new File(this.directory.getPath() + "" + fileName);

      // The error message is assembled from strings[0], the absolute path, strings[1], the index
      // and strings[2].
      if (!this.overwrite && file.exists()) {
         throw new PdfException(strings[0] + file.getAbsolutePath() + strings[1] + index + strings[2]);
      }

      // FileImageOutputStream writes through a RandomAccessFile, which does not truncate, so
      // deleting first keeps bytes of a longer old file from surviving.
      file.delete();
      return new FileImageOutputStream(file);
   }
}
