/*
 * Reads a nested layer from an XMP document through the deserializer the factory picks for it. The
 * factory must choose the property node deserializer, which builds each element's object from its
 * rdf:type. Child elements named like setters carry the values, and the getters must return them.
 */
package com.ixleza.annotate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/** Annotations read from XMP through the deserializer the factory picks. */
class XmpReadingTest {
	/**
	 * Both point forms appear: "10,20" as plain text, and the shadow offset as X and Y children.
	 */
	private static final String XMP = "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\">\n"
			+ " <layer rdf:type=\"com.ixleza.annotate.LayerData\">\n"
			+ "  <setLocation rdf:type=\"java.awt.geom.Point2D$Double\">10,20</setLocation>\n"
			+ "  <setItems rdf:type=\"java.util.ArrayList\">\n"
			+ "   <item rdf:type=\"com.ixleza.annotate.EllipseData\">\n"
			+ "    <setShadowOffset rdf:type=\"java.awt.geom.Point2D$Double\"><X>2</X><Y>3</Y></setShadowOffset>\n"
			+ "   </item>\n"
			+ "   <item rdf:type=\"com.ixleza.annotate.FreehandData\">\n"
			+ "    <setPoints rdf:type=\"java.util.ArrayList\">\n"
			+ "     <p rdf:type=\"java.awt.geom.Point2D$Double\">1,1</p>\n"
			+ "     <p rdf:type=\"java.awt.geom.Point2D$Double\">5,4</p>\n"
			+ "    </setPoints>\n"
			+ "   </item>\n"
			+ "  </setItems>\n"
			+ " </layer>\n"
			+ "</x:xmpmeta>";

	@Test
	void readsANestedLayerFromXmp() throws Exception {
		Document doc = XmpTestDocs.parse(XMP);
		NodeDeserializer deserializer = XmpFormatterFactory.getFormatterForDocument(doc);
		assertInstanceOf(PropertyNodeDeserializer.class, deserializer);

		Node layerNode = doc.getElementsByTagName("layer").item(0);
		List<AnnotationData> read = new ArrayList<AnnotationData>();
		// Passing the layer node itself puts one LayerData into the list.
		deserializer.deserializeChildren(read, layerNode);

		LayerData layer = (LayerData)read.get(0);
		assertEquals(new Point2D.Double(10, 20), layer.getLocation());
		assertEquals(2, layer.getItems().size());
		EllipseData ellipse = (EllipseData)layer.getItems().get(0);
		assertEquals(new Point2D.Double(2, 3), ellipse.getShadowOffset());
		FreehandData freehand = (FreehandData)layer.getItems().get(1);
		assertEquals(List.of(new Point2D.Double(1, 1), new Point2D.Double(5, 4)), freehand.getPoints());
		// The freehand's bounds span its points: x from 1 to 5 and y from 1 to 4 give a rectangle
		// at (1, 1) sized 4 by 3.
		assertEquals(new java.awt.geom.Rectangle2D.Double(1, 1, 4, 3), freehand.getBounds());
	}
}
