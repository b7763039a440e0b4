/*
 * Holds a PDF destination in one of three forms: a destination name, raw bytes taken from a hex
 * string, or an explicit page with a fit mode and up to four coordinates. The file-reading
 * constructor fills exactly one form from a parsed object and may defer a numeric page to the
 * catalog's to-do list. toStream writes the form back out and rejects a mix of forms.
 * flattenNamedDestination turns a name into the destination it refers to through the catalog.
 * Coordinate fields only matter for the fit modes that use them.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.NullableValue;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

@AtalaInternal
public class PdfDestination implements PdfWritable {
  /**
   * Set only from a hex string destination; toStream writes it back through a PdfHexStringWriter.
   */
  private byte[] destBytes;
  private String destName;
  /**
   * Set directly for a PDF null or indirect page entry; stays null here when the array gives the
   * page as a number.
   */
  private PdfObjectProxy page;
  private FitType fitMode;
  /**
   * Each coordinate is public and also reachable through its getter and setter; the wrapped Double
   * may be null, and which of the five are read depends on fitMode.
   */
  public NullableValue<Double> _top;
  public NullableValue<Double> _left;
  public NullableValue<Double> _bottom;
  public NullableValue<Double> _right;
  public NullableValue<Double> _zoom;

  /**
   * Starts as XYZ with all coordinates empty and no name, bytes or page, so isNullDestination
   * returns true until one of those is set.
   */
  public PdfDestination() {
    fitMode = FitType.XYZ;
    _top = new NullableValue<Double>(null);
    _left = new NullableValue<Double>(null);
    _bottom = new NullableValue<Double>(null);
    _right = new NullableValue<Double>(null);
    _zoom = new NullableValue<Double>(null);
  }

  /**
   * Bytes count first, so a destination with bytes is never null even if name and page are absent;
   * otherwise it is null only when both name and page are null, which includes a numeric page not
   * yet resolved.
   */
  public final boolean isNullDestination() {
    try {
      if(getDestBytes() != null)
        return false;
      if ((getDestName() == null) && (getPage() == null))
        return true;

      return false;
    } catch (PdfException exc) {
      throw exc;
    }
  }

  public PdfDestination(PdfObject destination, PdfDocument document, XrefEntry xref) {
    // The dereference call may replace the xref entry, so the updated entry is read back and used
    // by the hex string, literal string and dictionary branches below.
    AtomicReference<XrefEntry> atomicXref = new AtomicReference<>(xref);
    PdfObject destinationParametersObject = document.dereferenceFileObjectIfNeeded(destination, atomicXref);
    xref = atomicXref.get();
    fitMode = FitType.XYZ;
    _top = new NullableValue<Double>(null);
    _left = new NullableValue<Double>(null);
    _bottom = new NullableValue<Double>(null);
    _right = new NullableValue<Double>(null);
    _zoom = new NullableValue<Double>(null);

    // An explicit array has the page at index 0, the fit type name at index 1 and mode-specific
    // coordinates from index 2.
    if (destinationParametersObject instanceof PdfArray) {
      PdfArray arrayObject = (PdfArray)destinationParametersObject;
      PdfObject pageObject = arrayObject.get(0);
      try {
        // A PDF null page becomes an empty page proxy, so the destination is still not null and is
        // written as a page form.
        if (pageObject instanceof PdfNull) {
          setPage(PdfObjectProxy.emptyPage(document));
        } else if (pageObject instanceof IndirectObject) {
          IndirectObject iObject = (IndirectObject)pageObject;
          // The indirect reference is resolved through the xref table, and the proxy cache
          // supplies the shared proxy for that entry.
          XrefEntry entry = document.getXrefTable().get(iObject.getId(), iObject.getGeneration());
          PdfObjectProxy pageProxy = document.getProxyCache().getProxy(entry);
          setPage(pageProxy);
        } else if (pageObject instanceof PdfNumber) {
          PdfNumber integerObject = (PdfNumber)arrayObject.get(0);
          try {
            // A number for which isInt() is false is rejected with a PdfException.
            if (!integerObject.isInt())
              throw new PdfException(strings[3]);
          } catch (PdfException exc) {
            throw exc;
          }

          PdfCatalog catalog = document.getCatalog();
          // The page is not set here; a DestinationResolver carrying the page number and this
          // destination is queued, and with no catalog nothing is queued and page stays null.
          if (catalog != null)
            catalog.getToDo().add(new DestinationResolver(catalog, integerObject.getIValue(), document, this));
        } else {
          throw new PdfException(strings[1] + pageObject.getClass().getName());
        }
      } catch (com.ixleza.pdfdoc.PdfException wrapped) {
          throw wrapped;
      }
      // The fit type is taken from a name object, or else from a literal string; if index 1 is
      // neither, a PdfException is thrown.
      PdfDictionaryEntry nameObject = TypeCast.as(arrayObject.get(1), PdfDictionaryEntry.class);
      String fitTypeString = null;
      if (nameObject == null) {
        PdfLiteralString stringObject = TypeCast.as(arrayObject.get(1), PdfLiteralString.class);
        if (stringObject == null)
        {
          try {
            throw new PdfException(strings[4]);
          } catch (PdfException exc) { throw exc; }
        }
        fitTypeString = stringObject.getValue();
      } else {
        fitTypeString = nameObject.getValue();
      }
      try {
        // The parsed fit mode picks which array slots are read as coordinates.
        setFitMode((FitType)FitType.XYZ.valueof(fitTypeString));
        switch (getFitMode()) {
          case XYZ:
            // For [page /XYZ left top zoom], slots 2, 3 and 4 fill left, top and zoom.
            setLeft(parseCoordinate(arrayObject.get(2)));
            setTop(parseCoordinate(arrayObject.get(3)));
            setZoom(parseCoordinate(arrayObject.get(4)));
            break;
          case FIT:
          case FIT_B:
            // nothing to be done here
            break;
          case FIT_H:
          case FIT_BH:
            setTop(parseCoordinate(arrayObject.get(2)));
            break;
          case FIT_V:
          case FIT_BV:
            setLeft(parseCoordinate(arrayObject.get(2)));
            break;
          // FitR lists left, bottom, right, top, so [p /FitR 10 20 300 400] gives left 10, bottom
          // 20, right 300 and top 400.
          case FIT_R:
            setLeft(parseCoordinate(arrayObject.get(2)));
            setTop(parseCoordinate(arrayObject.get(5)));
            setRight(parseCoordinate(arrayObject.get(4)));
            setBottom(parseCoordinate(arrayObject.get(3)));
            break;
          default:
            break;
        }
      } catch (PdfException wrapped) {
          throw wrapped;
      }
    } else if (destinationParametersObject instanceof PdfDictionaryEntry) {
      // A bare name object is a named destination, resolved later through flattenNamedDestination.
      PdfDictionaryEntry entry = (PdfDictionaryEntry)destinationParametersObject;
      setDestName(entry.getValue());
    } else if (destinationParametersObject instanceof PdfHexString) {
      PdfHexString hex = (PdfHexString)destinationParametersObject;
      // The hex string is converted with the updated xref entry, and the writer's data becomes the
      // destination bytes.
      PdfHexStringWriter writer = (PdfHexStringWriter)PdfObjectWriter.fromFilePdfObject(document, hex, null, true, xref);
      setDestBytes(writer.getData());
    } else if (destinationParametersObject instanceof PdfLiteralString) {
      // A literal string is also a destination name, converted through the object writer with the
      // same xref entry.
      setDestName((String)PdfObjectWriter.fromFilePdfObject(document, destinationParametersObject, null, true, xref));
    } else if (destinationParametersObject instanceof PdfDictionary) {
      // A dictionary is read as a destination dictionary, and the destination in its D entry is
      // copied into this one.
      PdfDestinationDict subDict = (PdfDestinationDict)CryptFilterDict.fromFilePdfDict(document, (PdfDictionary)destinationParametersObject, PdfDestinationDict.class, xref);
      try {
        if (subDict != null) {
          copyFrom(subDict.getD());
        } else {
          throw new PdfException(strings[2] + destinationParametersObject.getClass().getName());
        }
      } catch (PdfException e) {
          throw e;
      }
    } else {
      try {
        // Any other object must be a PDF null, which leaves the destination null; every other type
        // throws.
        if (destinationParametersObject.getType() != PdfObjectType.NULL) {
          throw new PdfException(strings[5] + destinationParametersObject.getClass().getName());
        }
      } catch (PdfException e) {
        throw e;
      }
    }
  }

  /**
   * All nine properties are assigned by reference, so this object shares the other's NullableValue
   * objects, byte array and page proxy.
   */
  private void copyFrom(PdfDestination destination) {
    setBottom(destination.getBottom());
    setDestBytes(destination.getDestBytes());
    setDestName(destination.getDestName());
    setFitMode(destination.getFitMode());
    setLeft(destination.getLeft());
    setPage(destination.getPage());
    setRight(destination.getRight());
    setTop(destination.getTop());
    setZoom(destination.getZoom());
  }

  /**
   * A Java null or a PDF null yields an empty NullableValue, and a number yields its double value.
   */
  private NullableValue<Double> parseCoordinate(PdfObject coordinate) {
    try {
      if (coordinate == null)
        return new NullableValue<Double>(null);
    } catch (PdfException e) {
      throw e;
    }

    try {
      if (coordinate instanceof PdfNull)
        return new NullableValue<Double>(null);
    } catch (PdfException e) {
      throw e;
    }

    try {
      if (coordinate instanceof PdfNumber) {
        PdfNumber number = (PdfNumber)coordinate;
        return new NullableValue<Double>(number.getValue());
      }
    } catch (PdfException e) {
      throw e;
    }

    try {
      // Any other object type throws, with the type appended to the message.
      throw new PdfException(strings[6] + coordinate.getType().toString());
    } catch (PdfException e) {
      throw e;
    }
  }

  @Override
  public void toStream(XrefEntry xref, PdfDocumentWriter writer)
  {
    try {
      // A null destination is written through writeObject with a null value.
      if (isNullDestination()) {
        try
        {
          PdfObjectWriter.writeObject(null, xref, writer, null);
        }
        catch (IOException t) {
          PdfErrors.exception(strings[13], t);
        }

      }
      else {
        // only one of the bytes, the name and the page may be set
        if ((getDestBytes() != null && (getDestName() != null || getPage() != null))
            || (getDestName() != null && getPage() != null)) {
          // For example, a destination with both a name and a page throws here before anything is
          // written.
          throw new PdfException(strings[12]);
        }
        // A name is written as a name object, bytes as a hex string, and otherwise the page form
        // follows.
        if(getDestName() != null) {
          try
          {
            PdfObjectWriter.writeName(getDestName(), xref, writer);
          }
          catch (IOException t) {
            PdfErrors.exception(strings[14], t);
          }
        } else if (this.getDestBytes() != null) {
          PdfHexStringWriter hexWriter = new PdfHexStringWriter();
          hexWriter.setData(getDestBytes());
          hexWriter.toStream(xref, writer);
        } else {
          // When the writer holds a reference for this destination, its xref entry replaces the
          // given one and the array is wrapped in a reference definition.
          if (writer.hasReference(this)) {
              try {
                  xref = writer.getReference(this);
                  PdfObjectWriter.writeReferenceDefinitionBegin(this, xref, writer);
              } catch (IOException e) {
                  PdfErrors.exception(strings[7], e);
              }
          }
          try {
            writer.getWriter().println("");
            writer.getWriter().indent();
            // The page is non-null here, because isNullDestination was false with no name or
            // bytes; an existing xref entry is printed as id and generation, otherwise the page
            // object itself is written as referenced.
            if (getPage().getXrefEntry() != null) {
              writer.getWriter().print(String.valueOf(Integer.valueOf(getPage().getXrefEntry().getID())) + " " + String.valueOf(Integer.valueOf(getPage().getXrefEntry().getGeneration())) + strings[11]);
            } else if (getPage().getPage() != null) {
              PdfObjectWriter.writeReferencedObject(getPage().getPage(), xref, writer);
            } else {
              throw new PdfException(strings[9]);
            }
            // The fit mode follows the page entry, matching slot 1 of the array the constructor
            // reads.
            PdfObjectWriter.writeObject(getFitMode(), xref, writer, new PdfPropertyContext());
          }
          catch (IOException t) {
            PdfErrors.exception(strings[10], t);
          }
          try {
            // Coordinates are written in the same slot order the constructor reads, so FitR writes
            // left, bottom, right, top and XYZ writes left, top, zoom.
            switch(getFitMode())
            {
              case XYZ:
                PdfObjectWriter.writeObject(getLeft().get(), xref, writer, new PdfPropertyContext());
                PdfObjectWriter.writeObject(getTop().get(), xref, writer, new PdfPropertyContext());
                PdfObjectWriter.writeObject(getZoom().get(), xref, writer, new PdfPropertyContext());
                break;
              case FIT:
              case FIT_B:
                break;
              case FIT_H:
              case FIT_BH:
                PdfObjectWriter.writeObject(getTop().get(), xref, writer, new PdfPropertyContext());
                break;
              case FIT_V:
              case FIT_BV:
                PdfObjectWriter.writeObject(getLeft().get(), xref, writer, new PdfPropertyContext());
                break;
              case FIT_R:
                PdfObjectWriter.writeObject(getLeft().get(), xref, writer, new PdfPropertyContext());
                PdfObjectWriter.writeObject(getBottom().get(), xref, writer, new PdfPropertyContext());
                PdfObjectWriter.writeObject(getRight().get(), xref, writer, new PdfPropertyContext());
                PdfObjectWriter.writeObject(getTop().get(), xref, writer, new PdfPropertyContext());
                break;
              default:
                break;
            }
            writer.getWriter().exdent();
            writer.getWriter().println("");
            // The end marker is written only under the same condition that wrote the begin marker.
            if (writer.hasReference(this))
              PdfObjectWriter.writeReferenceDefinitionEnd(this, xref, writer);
          }
          catch (IOException t) {
            PdfErrors.exception(strings[8], t);
          }
        }
      }
    }
    catch (Throwable undeclared) {
      // passes checked exceptions of the writers on unchanged
      throw rethrowUnchecked(undeclared);
    }
  }

  /**
   * Throws when there is no destination name; otherwise returns the resolved destination, or null
   * when no lookup finds it.
   */
  public final PdfDestination flattenNamedDestination(PdfCatalog catalog)
  {
    if (getDestName() == null) {
      try {
        throw new PdfException(strings[0]);
      } catch (PdfException exc) { throw exc; }
    }
    try {
      // The catalog's own Dests lookup is tried first, and only a miss falls through to the Names
      // tree.
      if (catalog.getDests() != null) {
        PdfDestination destination = catalog.getDests().lookUp(getDestName());
        if (destination != null)
          return destination;
      } 
    } catch (PdfException e) {
        throw e;
    } 

    try {
      // With no Names entry there is nothing more to search, so the result is null.
      if (catalog.getNames() == null)
        return null;
      else if (catalog.getNames().getDests() != null) {
        return catalog.getNames().getDests().lookUp(getDestName());
      }
    } catch (PdfException e) {
        throw e;
    }
    return null;
  }

  public final byte[] getDestBytes() {
    return destBytes;
  }

  public final void setDestBytes(byte[] value) {
    destBytes = value;
  }

  public final String getDestName() {
    return destName;
  }

  public final void setDestName(String value) {
    destName = value;
  }

  public final PdfObjectProxy getPage() {
    return page;
  }

  public final void setPage(PdfObjectProxy value) {
    page = value;
  }

  public final FitType getFitMode() {
    return fitMode;
  }

  public final void setFitMode(FitType value) {
    fitMode = value;
  }

  public final NullableValue<Double> getTop() {
    return _top;
  }

  public final void setTop(NullableValue<Double> value) {
    _top = value;
  }

  public final NullableValue<Double> getLeft() {
    return _left;
  }

  public final void setLeft(NullableValue<Double> value) {
    _left = value;
  }

  public final NullableValue<Double> getBottom() {
    return _bottom;
  }

  public final void setBottom(NullableValue<Double> value) {
    _bottom = value;
  }

  public final NullableValue<Double> getRight() {
    return _right;
  }

  public final void setRight(NullableValue<Double> value) {
    _right = value;
  }

  public final NullableValue<Double> getZoom() {
    return _zoom;
  }

  public final void setZoom(NullableValue<Double> value) {
    _zoom = value;
  }

  /**
   * The unchecked cast lets any Throwable, including a checked one, leave toStream without being
   * declared; the RuntimeException return type lets callers write throw before the call.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Message texts used by the PdfExceptions and error calls above, addressed by fixed index from 0
   * to 14.
   */
  private static final String[] strings = new String[15];

  // decodes the encoded message strings of this class
  static {
    String[] strings = PdfDestination.strings;
    int index = 0;
    // State -1 falls to the default case, which stores index 0; each case k then stores index k+1,
    // and case 0x0d stores index 14 and leaves the loop, so all 15 entries are filled in order.
    int state = -1;

    String s = "";
    main: while (true) {
      final char[] key = new char[] { (char)76, (char)118, (char)76, (char)6, (char)12 };

      char[] buf = s.toCharArray();
      int len = buf.length;
      int i = 0;
      // Each character is XORed with the key character at position i modulo the key length of 5.
      while (len > i) {
        char c = buf[i];
        char k = key[i % key.length];
        buf[i] = (char)(c ^ k);
        i++;
      }

      s = new String(buf);

      switch (state) {
        case 0x00: strings[index] = s.intern(); index = 0x02; s = ""; state = 0x01; continue main;
        case 0x01: strings[index] = s.intern(); index = 0x03; s = ""; state = 0x02; continue main;
        case 0x02: strings[index] = s.intern(); index = 0x04; s = ""; state = 0x03; continue main;
        case 0x03: strings[index] = s.intern(); index = 0x05; s = ""; state = 0x04; continue main;
        case 0x04: strings[index] = s.intern(); index = 0x06; s = ""; state = 0x05; continue main;
        case 0x05: strings[index] = s.intern(); index = 0x07; s = ""; state = 0x06; continue main;
        case 0x06: strings[index] = s.intern(); index = 0x08; s = ""; state = 0x07; continue main;
        case 0x07: strings[index] = s.intern(); index = 0x09; s = ""; state = 0x08; continue main;
        case 0x08: strings[index] = s.intern(); index = 0x0a; s = ""; state = 0x09; continue main;
        case 0x09: strings[index] = s.intern(); index = 0x0b; s = ""; state = 0x0a; continue main;
        case 0x0a: strings[index] = s.intern(); index = 0x0c; s = ""; state = 0x0b; continue main;
        case 0x0b: strings[index] = s.intern(); index = 0x0d; s = ""; state = 0x0c; continue main;
        case 0x0c: strings[index] = s.intern(); index = 0x0e; s = ""; state = 0x0d; continue main;
        case 0x0d: strings[index] = s.intern(); break main;
        default: strings[index] = s.intern(); index = 0x01; s = ""; state = 0x00; continue main;
      }
    }
  }
}
