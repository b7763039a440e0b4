/*
 * Tests three signing pieces on their own: joining a file's byte ranges into the stream that is
 * hashed, wrapping an RSA signature made here into CMS SignedData with CmsSigner, and reading a
 * signature reference's transform method. content supplies 100 bytes whose values equal their
 * positions, so any slice shows where it came from.
 */
package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.digitalsignatures.PdfContentDigestMethod;
import com.ixleza.pdfdoc.internals.DigestUtil;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.imageio.stream.ImageInputStream;
import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.jce.provider.X509CertificateObject;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.jupiter.api.Test;

/**
 * The signature's own building steps. Writing a PdfSignatureProperty stops in computeSignatureBytes,
 * whose signed attributes are keyed by PKCS#9 OIDs from a hidden table (new DERObjectIdentifier("")
 * is rejected), and DigitalSigner asks for a hidden provider name; so the CMS is checked here with
 * attributes and a signature value made in the test.
 */
class PdfSignatureTest {
    private static byte[] content() {
        byte[] file = new byte[100];
        for (int i = 0; i < file.length; i++)
            file[i] = (byte) i;
        return file;
    }

    @Test
    void signedBytesAreTheByteRangesOfTheFile() throws Exception {
        byte[] file = content();
        // the shape completeWritingHash uses: the file up to the placeholder, then from after it to the end
        ImageInputStream signed = PdfSignatureProperty.getContentInfoDataAsStream(new long[] { 0, 30, 70, 30 },
                new ByteArrayImageInputStream(file), null);
        byte[] expected = new byte[60];
        System.arraycopy(file, 0, expected, 0, 30);
        System.arraycopy(file, 70, expected, 30, 30);
        assertEquals(60, signed.length());
        // Hashing the joined stream with DigestUtil must match SHA-256 over the same 60 bytes
        // joined by hand.
        assertArrayEquals(MessageDigest.getInstance("SHA256").digest(expected),
                DigestUtil.digest(signed, DigestUtil.getDigest(PdfContentDigestMethod.SHA256.getHashName())));
    }

    @Test
    @SuppressWarnings("deprecation")
    void cmsSignedDataVerifiesWithTheSignersCertificate() throws Exception {
        // A fresh key pair signs a self-signed certificate: issuer and subject are both CN=Signer,
        // the serial is 7, and it is valid from a minute ago until an hour from now.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        X509V3CertificateGenerator certGen = new X509V3CertificateGenerator();
        X500Principal name = new X500Principal("CN=Signer");
        certGen.setSerialNumber(BigInteger.valueOf(7));
        certGen.setIssuerDN(name);
        certGen.setSubjectDN(name);
        certGen.setNotBefore(new Date(System.currentTimeMillis() - 60000));
        certGen.setNotAfter(new Date(System.currentTimeMillis() + 3600000));
        certGen.setPublicKey(keys.getPublic());
        certGen.setSignatureAlgorithm("SHA256withRSA");
        // The generated certificate is re-parsed from its encoding into the certificate type that
        // CmsSigner takes.
        X509CertificateObject cert = new X509CertificateObject(
                Certificate.getInstance(certGen.generate(keys.getPrivate()).getEncoded()));

        // The digest of all 100 content bytes becomes the messageDigest attribute.
        byte[] digest = MessageDigest.getInstance("SHA256").digest(content());
        DERSet attributes = new DERSet(new Attribute[] {
            new Attribute(PKCSObjectIdentifiers.pkcs_9_at_contentType, new DERSet(CMSObjectIdentifiers.data)),
            new Attribute(PKCSObjectIdentifiers.pkcs_9_at_signingTime, new DERSet(new Time(new Date()))),
            new Attribute(PKCSObjectIdentifiers.pkcs_9_at_messageDigest, new DERSet(new DEROctetString(digest))) });
        Signature rsa = Signature.getInstance("SHA256withRSA");
        rsa.initSign(keys.getPrivate());
        // The RSA value covers the DER encoding of the attribute set. The check below takes the
        // same bytes from the parsed SignerInfo, so both sides must encode the set identically.
        rsa.update(attributes.getEncoded(ASN1Encoding.DER));

        CmsSigner signer = new CmsSigner(List.of(cert), PdfContentDigestMethod.SHA256);
        // CmsSigner is given the finished signature value instead of a private key; getEncodedData
        // then builds the ContentInfo around that value and the attributes.
        signer.setExternalDigest(rsa.sign());
        ContentInfo info = ContentInfo.getInstance(ASN1Primitive.fromByteArray(signer.getEncodedData(attributes)));

        assertEquals(CMSObjectIdentifiers.signedData, info.getContentType());
        SignedData data = SignedData.getInstance(info.getContent());
        assertNull(data.getEncapContentInfo().getContent()); // detached
        // The signer's certificate is carried first in the certificate set.
        assertTrue(Arrays.equals(cert.getEncoded(), data.getCertificates().getObjectAt(0).toASN1Primitive().getEncoded()));
        SignerInfo si = SignerInfo.getInstance(data.getSignerInfos().getObjectAt(0));
        // The signer is identified by the certificate's issuer and serial number.
        assertEquals(new IssuerAndSerialNumber(Certificate.getInstance(cert.getEncoded())),
                IssuerAndSerialNumber.getInstance(si.getSID().getId()));
        Attribute md = new AttributeTable(si.getAuthenticatedAttributes()).get(PKCSObjectIdentifiers.pkcs_9_at_messageDigest);
        assertArrayEquals(digest, ASN1OctetString.getInstance(md.getAttrValues().getObjectAt(0)).getOctets());

        Signature check = Signature.getInstance("SHA256withRSA");
        // Verifying the re-encoded signed attributes with the certificate's public key shows that
        // the stored signature matches what was signed.
        check.initVerify(cert);
        check.update(si.getAuthenticatedAttributes().getEncoded(ASN1Encoding.DER));
        assertTrue(check.verify(si.getEncryptedDigest().getOctets()));
    }

    @Test
    void signatureReferenceReadsItsTransformMethod() throws Exception {
        // A one-object file is enough, since the SigRef is read by its object number and class.
        PdfDocument doc = PdfParsingTest.open(PdfParsingTest.pdf("1.5", false,
                "<< /Type /SigRef /TransformMethod /FieldMDP /TransformParams << /Action /All /V /1.2 >> >>"));
        SignatureReference ref = (SignatureReference) doc.getObject(1, 0, SignatureReference.class);
        assertSame(TransformMethod.FIELD_MDP, ref.getTransformMethod());
        // Action and V under TransformParams are both kept in getExtraEntries, two entries in all.
        assertEquals(2, ref.getTransformParams().getExtraEntries().size());
    }
}
