/*
 * Builds the XMP packet of a document once, in the constructor, from its document information, and
 * makes it the object's stream. Each non-null information value becomes one element of a single
 * rdf:Description, and the finished text is encoded as UTF-8. The stream dictionary gets Type
 * Metadata and Subtype XML as extra entries, so nothing else has to be set before the object is
 * written.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.ByteArrayImageInputStream;

import java.nio.charset.StandardCharsets;

/**
 * The XMP metadata stream of a document, made from its document information.
 */
public class DocumentMetadata extends PdfObjectBase
{
    public DocumentMetadata(DocumentInformation info)
    {
        StringBuilder xmp = new StringBuilder("<?xpacket begin=\"\ufeff\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>\n")
            .append("<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">\n")
            .append("<rdf:Description rdf:about=\"\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"")
            .append(" xmlns:pdf=\"http://ns.adobe.com/pdf/1.3/\" xmlns:xmp=\"http://ns.adobe.com/xap/1.0/\">\n");
        // With null information the packet keeps its header, the empty rdf:Description and the
        // trailer.
        if (info != null)
        {
            element(xmp, "dc:title", info.getTitle(), true);
            element(xmp, "dc:description", info.getSubject(), true);
            element(xmp, "dc:creator", info.getAuthor(), false);
            element(xmp, "pdf:Keywords", info.getKeywords(), false);
            element(xmp, "xmp:CreatorTool", info.getCreator(), false);
            element(xmp, "pdf:Producer", info.getProducer(), false);
            // Dates are written in their toString form; a null date writes no element.
            element(xmp, "xmp:CreateDate", info.getCreationDate() == null ? null : info.getCreationDate().toString(), false);
            element(xmp, "xmp:ModifyDate", info.getModDate() == null ? null : info.getModDate().toString(), false);
        }
        xmp.append("</rdf:Description></rdf:RDF></x:xmpmeta>\n<?xpacket end=\"w\"?>");
        setStream(new ByteArrayImageInputStream(xmp.toString().getBytes(StandardCharsets.UTF_8)));
        getExtraEntries().put("Type", PdfName.fromString("Metadata"));
        getExtraEntries().put("Subtype", PdfName.fromString("XML"));
    }

    private static void element(StringBuilder xmp, String name, String value, boolean alternative)
    {
        if (value == null)
            return;
        // & is replaced before <, so the & of each &lt; added here is not escaped a second time:
        // "a<b&c" becomes "a&lt;b&amp;c".
        String text = value.replace("&", "&amp;").replace("<", "&lt;");
        if (alternative)
            text = "<rdf:Alt><rdf:li xml:lang=\"x-default\">" + text + "</rdf:li></rdf:Alt>";
        xmp.append('<').append(name).append('>').append(text).append("</").append(name).append(">\n");
    }
}
