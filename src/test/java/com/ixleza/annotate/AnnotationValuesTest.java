/*
 * Tests the property node deserializer's value parsing: each XML element is turned into the Java
 * type asked for, with surrounding whitespace trimmed. Pen, brush and font objects must throw the
 * licence exception, whether they are built directly or parsed.
 */
package com.ixleza.annotate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.imaging.Color;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.licensing.IxlezaLicenseException;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/** Pen, brush and font values and the XMP value parsing they rest on. */
class AnnotationValuesTest {
	/**
	 * A new deserializer for each test, since JUnit makes a fresh instance of the test class for
	 * every test method.
	 */
	private final NodeDeserializer deserializer = new PropertyNodeDeserializer();

	/**
	 * Parses the XML text and returns its root element, which is the node handed to the
	 * deserializer.
	 */
	private Element node(String xml) throws Exception {
		return XmpTestDocs.parse(xml).getDocumentElement();
	}

	@Test
	void penBrushAndFontRefuseWithoutLicence() throws Exception {
		Color red = new Color(255, 255, 0, 0);
		assertThrows(IxlezaLicenseException.class, () -> new AnnotationPen(red, 2f));
		assertThrows(IxlezaLicenseException.class, () -> new AnnotationBrush(red));
		assertThrows(IxlezaLicenseException.class, () -> new AnnotationFont("Serif", 10f));
		// the value parser hands a font node to the font parser, which builds the font behind the check
		Element font = node("<Font><Name>Serif</Name><Size>10</Size></Font>");
		assertThrows(IxlezaLicenseException.class, () -> deserializer.ParseValue(font, AnnotationFont.class));
		// A null node parses to null instead of throwing.
		assertNull(deserializer.ParseValue(null, AnnotationBrush.class));
	}

	@Test
	void parsesTheValueTypesOfAnnotationProperties() throws Exception {
		assertEquals(new Point2D.Double(1.5, -2), deserializer.ParseValue(node("<P> 1.5, -2 </P>"), Point2D.Double.class));
		assertEquals(new Point2D.Double(3, 4),
				deserializer.ParseValue(node("<P>\n <X>3</X>\n <Y>4</Y>\n</P>"), Point2D.Double.class));
		// 86,400,000 ms is exactly one day after the epoch, which matches midnight UTC on
		// 1970-01-02.
		assertEquals(new Date(86_400_000L), deserializer.ParseValue(node("<D>1970-01-02T00:00:00Z</D>"), Date.class));
		assertEquals(2.5, deserializer.ParseValue(node("<W> 2.5 </W>"), Double.TYPE));
		assertEquals(7, deserializer.ParseValue(node("<I>7</I>"), Integer.TYPE));
		assertEquals(true, deserializer.ParseValue(node("<B>true</B>"), Boolean.TYPE));
		assertEquals("Times New Roman", deserializer.ParseValue(node("<S> Times New Roman </S>"), String.class));
		assertEquals(ResolutionUnit.DOTS_PER_INCH, deserializer.ParseValue(node("<U>DOTS_PER_INCH</U>"), ResolutionUnit.class));
		// An empty element asked for as Object gives null.
		assertNull(deserializer.ParseValue(node("<O/>"), Object.class));
		// the class of a value: a primitive's name, or the Java class its type attribute names
		assertEquals(Float.TYPE, deserializer.getClass("float"));
		// An element with no type attribute names no class, so classFromNode throws.
		assertThrows(ClassNotFoundException.class, () -> deserializer.classFromNode(node("<a/>")));

		// The list's type attribute picks ArrayList, and each li element's type picks its own
		// class, so "1,2" becomes a Point2D while "a" stays a String.
		Object list = deserializer.ParseValue(node("<L type=\"java.util.ArrayList\">\n"
				+ " <li type=\"java.lang.String\">a</li>\n <li type=\"java.awt.geom.Point2D$Double\">1,2</li>\n</L>"),
				ArrayList.class);
		assertEquals(List.of("a", new Point2D.Double(1, 2)), list);
	}
}
