/*
 * Assembles a detached CMS signature from a certificate chain, a digest method and a signature
 * value computed elsewhere. The caller sets the signature value first and only then asks for the
 * encoding. The first certificate names the signer, and its key algorithm picks the signature
 * algorithm identifier; every certificate in the list is embedded. The encapsulated content is
 * left empty, so the signature covers data kept outside the structure.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.digitalsignatures.PdfContentDigestMethod;

import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.jce.provider.X509CertificateObject;
import org.joda.time.DateTime;

/**
 * Builds the CMS SignedData (RFC 5652) of a detached signature: the certificates, and one signer
 * info for the first certificate, holding the signed attributes and the signature value that was
 * computed over their DER encoding.
 */
public class CmsSigner
{
    /** By digest method: the digest, ECDSA and DSA signature algorithms. */
    private static final ASN1ObjectIdentifier[][] ALGORITHMS = {
        { OIWObjectIdentifiers.idSHA1, X9ObjectIdentifiers.ecdsa_with_SHA1, X9ObjectIdentifiers.id_dsa_with_sha1 },
        { NISTObjectIdentifiers.id_sha256, X9ObjectIdentifiers.ecdsa_with_SHA256, NISTObjectIdentifiers.dsa_with_sha256 },
        { NISTObjectIdentifiers.id_sha384, X9ObjectIdentifiers.ecdsa_with_SHA384, NISTObjectIdentifiers.dsa_with_sha384 },
        { NISTObjectIdentifiers.id_sha512, X9ObjectIdentifiers.ecdsa_with_SHA512, NISTObjectIdentifiers.dsa_with_sha512 } };

    private final List<X509CertificateObject> certificates;
    private final PdfContentDigestMethod digestMethod;
    /**
     * Set through setExternalDigest before getEncodedData is called, because it is stored as the
     * signer info's signature value.
     */
    private byte[] externalDigest;

    /**
     * @param certificates the signer's certificate first, then the rest of its chain
     */
    public CmsSigner(List<X509CertificateObject> certificates, PdfContentDigestMethod digestMethod)
    {
        this.certificates = certificates;
        this.digestMethod = digestMethod;
    }

    /**
     * Sets the signature value, made with the signer's key over the DER encoding of the signed
     * attributes.
     */
    public void setExternalDigest(byte[] value)
    {
        externalDigest = value;
    }

    /**
     * The DER encoding of the ContentInfo that holds the SignedData, its signed attributes built
     * from the content's digest and the signing time.
     */
    public byte[] getEncodedData(byte[] messageDigest, DateTime signingTime) throws IOException, CertificateEncodingException
    {
        // The signature value set earlier must have been computed over the DER encoding of these
        // same attributes, so the digest and time given here must match the ones used when
        // signing.
        return getEncodedData(PdfSignatureProperty.getAuthenticatedAttributes(messageDigest, signingTime, null, null));
    }

    byte[] getEncodedData(ASN1Set signedAttributes) throws IOException, CertificateEncodingException
    {
        // The row is chosen by the digest method's ordinal, so the enum constants must stay in the
        // row order SHA-1, SHA-256, SHA-384, SHA-512; a fifth constant would index past the table.
        ASN1ObjectIdentifier[] algorithms = ALGORITHMS[digestMethod.ordinal()];
        // The digest algorithm identifier carries an explicit NULL parameter.
        AlgorithmIdentifier digestAlgorithm = new AlgorithmIdentifier(algorithms[0], DERNull.INSTANCE);

        ASN1EncodableVector certs = new ASN1EncodableVector();
        // Every certificate, the signer's included, is re-parsed from its encoding into the ASN.1
        // form that the certificate set holds.
        for (X509CertificateObject cert : certificates)
            certs.add(Certificate.getInstance(cert.getEncoded()));
        X509CertificateObject signer = certificates.get(0);
        String keyAlgorithm = signer.getPublicKey().getAlgorithm();
        // EC and DSA keys get the combined algorithm for the chosen digest from the table, so
        // SHA-256 with an EC key gives ecdsa-with-SHA256. Every other key algorithm, RSA for
        // example, is named rsaEncryption with NULL parameters, leaving the digest to the digest
        // algorithm field.
        AlgorithmIdentifier signatureAlgorithm = keyAlgorithm.equals("EC") ? new AlgorithmIdentifier(algorithms[1])
            : keyAlgorithm.equals("DSA") ? new AlgorithmIdentifier(algorithms[2])
            : new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE);

        // The signer is identified by the issuer and serial number of the first certificate; the
        // final null means no unsigned attributes are added.
        SignerInfo signerInfo = new SignerInfo(
            new SignerIdentifier(new IssuerAndSerialNumber(Certificate.getInstance(signer.getEncoded()))),
            digestAlgorithm, signedAttributes, signatureAlgorithm, new DEROctetString(externalDigest), null);
        // The encapsulated content has type data but no content, which makes the signature
        // detached; the null leaves out CRLs.
        SignedData signedData = new SignedData(new DERSet(digestAlgorithm), new ContentInfo(CMSObjectIdentifiers.data, null),
            new DERSet(certs), null, new DERSet(signerInfo));
        // The SignedData is wrapped in a ContentInfo of type signedData and encoded in DER.
        return new ContentInfo(CMSObjectIdentifiers.signedData, signedData).getEncoded(ASN1Encoding.DER);
    }
}
