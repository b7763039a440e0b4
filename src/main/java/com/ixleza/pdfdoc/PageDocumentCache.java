/*
 * Shares one PdfDocument among the pages that read from the same ImageInputStream, and drops it
 * once the last of those pages has taken it. The constructor counts the pages per stream object.
 * getDocumentAndMarkUse builds the document on its first call for a stream, using passwords and
 * repair options from the page's parent, and lowers the count on each call. Once a stream's count
 * reaches zero, further calls for it throw.
 */
package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
class PageDocumentCache {
   /**
    * Per stream: the number of page requests still expected and the document, which is null before
    * the first request and again after the last.
    */
   private HashMap<ImageInputStream, CachedDocument> documents;
   private static final String[] strings;

   static {
      // decode the string table
      String[] encoded = {"", ""};
      String[] decoded = new String[encoded.length];

      for (int index = 0; index < encoded.length; index++) {
         char[] chars = encoded[index].toCharArray();
         int position = 0;

         while (position < chars.length) {
            int key;
            switch(position % 5) {
            case 0:
               key = 91;
               break;
            case 1:
               key = 62;
               break;
            case 2:
               key = 96;
               break;
            case 3:
               key = 65;
               break;
            default:
               key = 15;
            }

            chars[position] ^= (char)key;
            ++position;
         }

         decoded[index] = (new String(chars)).intern();
      }

      strings = decoded;
   }

   /**
    * Pages on an already seen stream only raise its count; for example three pages on stream A and
    * one on B give A 3 and B 1.
    */
   public PageDocumentCache(List<PdfPage> pages) {
      this.documents = new HashMap<>();

      for (PdfPage page : pages) {
         CachedDocument entry = this.documents.get(page.getStream());

         try {
            if (entry != null) {
               ++entry.uses;
               continue;
            }
         } catch (PdfException e) {
            throw e;
         }

         entry = new CachedDocument();
         entry.uses = 1;
         this.documents.put(page.getStream(), entry);
      }

   }

   /**
    * Throws strings[0] for a stream the constructor never saw and strings[1] when that stream's
    * count is already used up.
    */
   public PdfDocument getDocumentAndMarkUse(PdfPage page) throws IOException {
      CachedDocument entry = this.documents.get(page.getStream());

      if (entry == null) {
         throw new PdfException(strings[0]);
      }

      if (entry.uses == 0) {
         throw new PdfException(strings[1]);
      }

      if (entry.doc == null) {
         // Passwords and repair options stay null for a page with no parent.
         String userPassword = null;
         String ownerPassword = null;
         RepairOptions repairOptions = null;

         if (page.getParent() != null) {
            userPassword = page.getParent().getUserPassword();
         }

         if (page.getParent() != null) {
            ownerPassword = page.getParent().getOwnerPassword();
         }

         if (page.getParent() != null) {
            repairOptions = page.getParent().getRepairOptions();
         }

         // The reference lets createMLPdfDocument swap in a different stream, which the page then
         // takes.
         AtomicReference streamReference = new AtomicReference(page.getStream());
         entry.doc = PdfDocument.createMLPdfDocument(userPassword, ownerPassword, repairOptions, streamReference);
         // the document may hand back a different stream for the page
         page.setStream((ImageInputStream)streamReference.get());
      }

      // With a count of 3, the first two calls return the shared document, the third returns it
      // and clears the entry, and a fourth throws.
      --entry.uses;
      PdfDocument document = entry.doc;

      // drop the document once its last page has taken it
      if (entry.uses == 0) {
         entry.doc = null;
      }

      return document;
   }
}
