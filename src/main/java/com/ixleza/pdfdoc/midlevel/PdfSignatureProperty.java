/*
 * Writes a PDF signature dictionary whose signature value is reserved first and filled in after
 * the rest of the file has been written. writeProperties fixes the signing time, writes a
 * zero-filled hex placeholder sized from a trial CMS signature while recording its stream offsets,
 * and registers a deferred task. writeCustomProperty writes a byte-range entry whose last number
 * is left as a placeholder. completeWritingHash later seeks back to patch that number, signs the
 * byte ranges around the placeholder, and overwrites the zeros with the real signature. The offset
 * fields are the state shared between these passes, so both write methods must run before
 * completeWritingHash.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.digitalsignatures.BaseSignature;
import com.ixleza.pdfdoc.digitalsignatures.PdfContentDigestMethod;
import com.ixleza.pdfdoc.internals.DigestUtil;
import com.ixleza.pdfdoc.internals.DigitalSigner;
import com.ixleza.pdfdoc.internals.MessageDigestHandle;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.imageio.stream.ImageInputStream;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DEREnumerated;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.ocsp.OCSPObjectIdentifiers;
import org.bouncycastle.jce.provider.X509CertParser;
import org.bouncycastle.jce.provider.X509CertificateObject;
import org.bouncycastle.x509.util.StreamParsingException;
import org.joda.time.DateTime;

@AtalaInternal
public class PdfSignatureProperty extends PdfSignatureBase
{
	/**
	 * Stream offsets recorded while writing the placeholder: objectStartPosition at the opening
	 * '<', hexStartPosition just after it, hexEndPosition at the closing '>', and
	 * objectEndPosition just after that.
	 */
	long hexStartPosition;
	long hexLength;
	long hexEndPosition;
	/**
	 * Offset of the placeholder text that completeWritingHash overwrites with the length of the
	 * second byte range.
	 */
	long lengthPlaceholderPosition;
	/**
	 * Byte size of the zero-filled placeholder; the final signature must not be longer than this.
	 */
	int signatureLength;
	BaseSignature signature;
	long objectStartPosition;
	long objectEndPosition;
	DateTime signingTime;

	public PdfSignatureProperty(BaseSignature s)
	{
		signature = s;
		// Provisional value only; writeProperties replaces it with the writer's signing time, so
		// the trial and final signatures encode the same time.
		signingTime = DateTime.now();
	}

	@Override
	protected void writeProperties(XrefEntry xrefEntry, PdfDocumentWriter writer) throws IOException
	{
		// Set the signing time to what the writer uses.
		signingTime = writer.getSigningTime();

		// Set the signing time in the signature info as well.
		setM(signingTime);

		// Write out the signature contents placeholder.
		writeSignatureValue(xrefEntry, writer);

		super.writeProperties(xrefEntry, writer);

		// queue up signature information write task.
		writer.getCloneServices().registerDeferredTask(new DeferredTask<>(new SignatureWriteTask(this), writer));
	}

	private void writeSignatureValue(XrefEntry xrefEntry, PdfDocumentWriter writer) throws IOException
	{
		try
		{
			// Encryption is suspended so that the placeholder, and the hex patched over it later,
			// are written unencrypted at known positions; resumeEncryption runs in finally even if
			// writing fails.
			writer.suspendEncryption();

			PdfObjectWriter.writeName(strings[9], xrefEntry, writer);

			// Write out initial placeholder signature
			byte[] temp = new byte[1024];
			// A trial signature over 1024 zero bytes gives the size of a real CMS encoding before
			// the actual content exists.
			ByteArrayImageInputStream tempStream = new ByteArrayImageInputStream(temp);
			temp = computeSignatureBytes(temp, tempStream);
				
			// Eight spare bytes let the final encoding be slightly longer than the trial one.
			// Example: a 1500-byte trial gives signatureLength 1508.
			signatureLength = temp.length + 8;

			// This local shadows the signature field; the all-zero array is used only to print the
			// hex placeholder.
			byte[] signature = new byte[signatureLength];

			// Each flush before getStreamPosition pushes pending text to the base stream, so the
			// recorded offsets match the bytes actually written.
			writer.getWriter().flush();
			objectStartPosition = writer.getWriter().getBaseStream().getStreamPosition();
			writer.getWriter().print('<');
			writer.getWriter().flush();
			hexStartPosition = writer.getWriter().getBaseStream().getStreamPosition();
			String hex = PdfHexStringWriter.toPdfString(signature, false);
			writer.getWriter().print(hex);
			writer.getWriter().flush();
			hexEndPosition = writer.getWriter().getBaseStream().getStreamPosition();
			// The hex length is measured from the stream positions rather than assumed from the
			// byte count.
			hexLength = hexEndPosition - hexStartPosition;
			writer.getWriter().print('>');
			writer.getWriter().flush();
			objectEndPosition = writer.getWriter().getBaseStream().getStreamPosition();
			writer.getWriter().println();
		}
		finally 
		{
			writer.resumeEncryption();
		}
	}

	@Override
	protected boolean isPropertyCustomStreamed(String propName, PdfPropertyContext context)
	{
		// Only this one property is marked for custom streaming; every other property follows the
		// base class decision.
		if (strings[15].equals(propName)) { return true; }
		return super.isPropertyCustomStreamed(propName, context);
	}

	@Override
	protected boolean writeCustomProperty(String propName, Object propValue, PdfPropertyContext context,
			HashMap<String, PdfPropertyValue> remapped, XrefEntry xrefEntry, PdfDocumentWriter writer) throws IOException
	{
		// This property returns true without writing anything, the same result the byte-range
		// branch gives after writing its entry.
		if (strings[11].equals(propName)) { return true; }
		if (strings[10].equals(propName))
		{
			PdfObjectWriter.writeName(strings[14], xrefEntry, writer);
			writer.getWriter().print(strings[13] + objectStartPosition + " " + (hexEndPosition + 1) + " ");
			writer.getWriter().flush();
			// The first two numbers are already known: the length of everything before '<' and the
			// offset just past '>'. The last number depends on where the file ends, so only
			// placeholder text is printed here and its offset kept for completeWritingHash.
			lengthPlaceholderPosition = writer.getWriter().getBaseStream().getStreamPosition();
			writer.getWriter().println(strings[12]);
			return true;
		}
		return super.writeCustomProperty(propName, propValue, context, remapped, xrefEntry, writer);
	}

	public void completeWritingHash(PdfDocumentWriter writer) throws IOException
	{
		writer.getWriter().flush();
		long pos = writer.getWriter().getBaseStream().getStreamPosition();
		// The second range runs from just past '>' to the current end. Example:
		// objectStartPosition 1000 and 3016 hex characters give hexEndPosition 4017 and
		// objectEndPosition 4018; an end position of 5000 gives endMarker 982 and the ranges
		// [0,1000] and [4018,982], which cover everything except the <...> contents.
		long endMarker = (pos - objectEndPosition);

		try
		{
			// The number overwrites the placeholder text in place, so it must fit within the
			// characters printed there earlier.
			writer.getWriter().getBaseStream().seek(lengthPlaceholderPosition);
			writer.getWriter().print(endMarker);
			writer.getWriter().flush();

			long[] byteRange = new long[4];
			byteRange[0] = 0;
			byteRange[1] = (int)objectStartPosition;
			byteRange[2] = (int)(hexEndPosition + 1);
			byteRange[3] = (int)endMarker;
			// The signature is computed over the byte ranges read back from the base stream, which
			// is why the stream is sought rather than written forward only.
			byte[] hash = computeSignatureBytes(null, getContentInfoDataAsStream(byteRange, writer.getWriter().getBaseStream(), strings[7]));
			// A result longer than the reserved space would run into the bytes after '>', so it is
			// rejected. A shorter result leaves trailing zero hex from the placeholder.
			if (hash.length > signatureLength) { throw new PdfException(strings[8]); }

			writer.getWriter().getBaseStream().seek(hexStartPosition);
			String hex = PdfHexStringWriter.toPdfString(hash, false);
			writer.getWriter().print(hex);
			writer.getWriter().flush();
		}
		finally 
		{
			// Restores the end-of-file position in every case, so later writing continues where it
			// left off.
			writer.getWriter().getBaseStream().seek(pos);
		}

	}

	/**
	 * Splits the array into (offset, length) pairs and chains one slice per pair into a single
	 * stream. An odd final element is ignored because of the integer division.
	 */
	public static ImageInputStream getContentInfoDataAsStream(final long[] byteRanges, final ImageInputStream seekableStream, String contentInfoId)
	{
		ArrayList<ByteRangeSlice> streams = new ArrayList<ByteRangeSlice>();
		for (int i = 0; i < (byteRanges.length / 2); i++)
		{
			long offset = byteRanges[i * 2];
			int length = (int)byteRanges[i * 2 + 1];

			streams.add(new ByteRangeSlice(seekableStream, offset, length));
		}
		return new MultiImageInputStream((List)streams);
	}

	/**
	 * Digests the stream with the content digest method, builds signed attributes carrying that
	 * digest and signingTime, signs their DER encoding with the signer's private key, and has
	 * CmsSigner wrap the result. No revocation data is included, because null is passed for both
	 * the OCSP response and the certificate list. Any failure is rethrown as PdfException carrying
	 * only the original message.
	 */
	private byte[] computeSignatureBytes(byte[] data, ImageInputStream dataStream)
			throws IOException
	{
		try
		{
			List<X509Certificate> certsDerEncoded = signature.getCmsInformation().getCertificates();

			// Convert to BouncyCastle certificate objects.
			List<X509CertificateObject> certs = parseCertificates(certsDerEncoded);

			PdfContentDigestMethod dm = signature.getCmsInformation().getContentDigestMethod();
			MessageDigestHandle digest = DigestUtil.getDigest(dm.getHashName());
			CmsSigner sig = new CmsSigner(certs, dm);
			byte[] messageDigest = DigestUtil.digest(dataStream, digest);

			DERSet asn1 = buildAuthenticatedAttributes(messageDigest, signingTime,
					null,
					null);
			// Only the encoded attribute set is signed; the content itself is covered through the
			// message digest attribute inside it.
			byte[] bytes = asn1.getEncoded(strings[5]);

			DigitalSigner signer = new DigitalSigner(signature.getCmsInformation().getSignerPrivateKey(),
					dm);
			byte[] signed = signer.sign(bytes);
			sig.setExternalDigest(signed);
			return sig.getEncodedData(messageDigest, signingTime);
		}
		catch (Exception e)
		{
			throw new PdfException(strings[6] + e.getMessage());
		}

	}

	/**
	 * Re-parses each certificate from its encoded form into a BouncyCastle object. Certificates
	 * whose encoding cannot be obtained are skipped, so the result can be shorter than the input.
	 */
	private static List<X509CertificateObject> parseCertificates(List<X509Certificate> certsDerEncoded)
			throws StreamParsingException
	{
		ArrayList<X509CertificateObject> list = new ArrayList<X509CertificateObject>();
		
		for (X509Certificate cert : certsDerEncoded)
		{
			X509CertParser parser = new X509CertParser();
			try
			{
				parser.engineInit(new ByteArrayInputStream(cert.getEncoded()));
				list.add((X509CertificateObject)(parser.engineRead()));
			}
			catch (CertificateEncodingException e)
			{
				/* ignored */
			}
		}
		return list;
	}

	/**
	 * Each attribute is a SEQUENCE of an object identifier and a SET holding its value. Three
	 * attributes are always present. A fourth, revocation attribute is added only when an OCSP
	 * response or at least one non-null certificate entry is given.
	 */
	private static DERSet buildAuthenticatedAttributes(byte[] messageDigest, DateTime signingTime,
			byte[] ocspResponse,
			Collection<byte[]> certificates)
	{
		// build authenticated attributes
		ASN1EncodableVector attribList = new ASN1EncodableVector();

		// content
		{
			ASN1EncodableVector v = new ASN1EncodableVector();
			v.add(new DERObjectIdentifier(strings[2]));
			v.add(new DERSet(new DERObjectIdentifier(strings[4])));
			attribList.add(new DERSequence(v));
		}

		// signing time
		{
			ASN1EncodableVector v = new ASN1EncodableVector();
			v.add(new DERObjectIdentifier(strings[0]));
			v.add(new DERSet(new DERUTCTime(signingTime.toDate())));
			attribList.add(new DERSequence(v));
		}

		// message digest
		{
			ASN1EncodableVector v = new ASN1EncodableVector();
			v.add(new DERObjectIdentifier(strings[1]));
			v.add(new DERSet(new DEROctetString(messageDigest)));
			attribList.add(new DERSequence(v));
		}

		// Check for OCSP and CRL.
		if (ocspResponse != null || hasData(certificates))
		{
			ASN1EncodableVector rvocList = new ASN1EncodableVector();

			// revocation object identifier
			{
				ASN1EncodableVector v = new ASN1EncodableVector();
				v.add(new DERObjectIdentifier(strings[3]));

				ASN1EncodableVector revocationList = new ASN1EncodableVector();
				if (hasData(certificates))
				{
					ASN1EncodableVector crlList = new ASN1EncodableVector();
					for (byte[] certBytes : certificates)
					{
						ASN1InputStream crlStream = null;
						// Null entries are skipped and entries that fail to parse are dropped, so
						// the tagged [0] sequence can be empty even though hasData returned true.
						if (certBytes == null) { continue; }
						try
						{
							crlStream = new ASN1InputStream(certBytes);
							crlList.add(crlStream.readObject());
						}
						catch (IOException e)
						{
							// entries that cannot be parsed are skipped
						}
						finally
						{
							try
							{
								if (crlStream != null)
								{
									crlStream.close();
								}
							}
							catch (IOException e)
							{
								/* close quietly */
							}

						}
					}
					// Explicit context tag 0 wraps the parsed sequence; the OCSP data below uses
					// tag 1, and both go into the same revocation sequence.
					DERTaggedObject crlData = new DERTaggedObject(true, 0, new DERSequence(crlList));
					revocationList.add(crlData);
				}
				if (ocspResponse != null)
				{
					DEROctetString ocspResponseOctets = new DEROctetString(ocspResponse);
					ASN1EncodableVector elements = new ASN1EncodableVector();
					ASN1EncodableVector resp = new ASN1EncodableVector();
					resp.add(OCSPObjectIdentifiers.id_pkix_ocsp_basic);// 1.3.6.1.5.5.7.48.1.1
					resp.add(ocspResponseOctets);
					// The OCSP entry is a SEQUENCE of ENUMERATED 0 and an explicit [0] tag around
					// the basic response type identifier and the raw response bytes.
					DEREnumerated e = new DEREnumerated(0);
					DERSequence ocspSeq = new DERSequence(new ASN1Encodable[]
					{ e, new DERTaggedObject(true, 0, new DERSequence(resp)) });
					elements.add(ocspSeq);
					revocationList.add(new DERTaggedObject(true, 1, new DERSequence(elements)));
				}
				v.add(new DERSet(new DERSequence(revocationList)));
				attribList.add(new DERSequence(v));
			}
		}

		return new DERSet(attribList);
	}

	/**
	 * Returns true only for a non-null collection with at least one non-null element. A null
	 * collection, an empty one, or one holding only nulls gives false.
	 */
	private static boolean hasData(Collection c)
	{
		if (c != null)
		{
			for (Object element : c)
			{
				if (element != null) { return true; }
			}
		}
		return false;
	}

	/**
	 * Package-level entry to the attribute builder which, unlike computeSignatureBytes, can pass
	 * OCSP and certificate revocation data.
	 */
	static DERSet getAuthenticatedAttributes(byte[] messageDigest, DateTime signingTime, byte[] ocspResponse, Collection certList)
	{
		return buildAuthenticatedAttributes(messageDigest, signingTime, ocspResponse, certList);
	}
	
	/**
	 * Text constants used by index throughout this class, assigned once by the static block below.
	 */
	private static final String[] strings;
	static
	{
		String[] _a = new String[16];
		int _b = -1;
		int _k = 0;
		String _s = "";
		for (;;)
		{
			// decode the current string
			char[] _c = _s.toCharArray();
			for (int _i = 0; _i < _c.length; _i++)
			{
				int _key;
				switch (_i % 5)
				{
					case 0:
						_key = 83;
						break;
					case 1:
						_key = 73;
						break;
					case 2:
						_key = 95;
						break;
					case 3:
						_key = 73;
						break;
					default:
						_key = 69;
						break;
				}
				_c[_i] ^= _key;
			}
			_s = new String(_c).intern();
			switch (_b)
			{
				case 0:
					_a[_k] = _s;
					_b = 1;
					_k = 2;
					_s = "";
					continue;
				case 1:
					_a[_k] = _s;
					_b = 2;
					_k = 3;
					_s = "";
					continue;
				case 2:
					_a[_k] = _s;
					_b = 3;
					_k = 4;
					_s = "";
					continue;
				case 3:
					_a[_k] = _s;
					_b = 4;
					_k = 5;
					_s = "";
					continue;
				case 4:
					_a[_k] = _s;
					_b = 5;
					_k = 6;
					_s = "";
					continue;
				case 5:
					_a[_k] = _s;
					_b = 6;
					_k = 7;
					_s = "";
					continue;
				case 6:
					_a[_k] = _s;
					_b = 7;
					_k = 8;
					_s = "";
					continue;
				case 7:
					_a[_k] = _s;
					_b = 8;
					_k = 9;
					_s = "";
					continue;
				case 8:
					_a[_k] = _s;
					_b = 9;
					_k = 10;
					_s = "";
					continue;
				case 9:
					_a[_k] = _s;
					_b = 10;
					_k = 11;
					_s = "";
					continue;
				case 10:
					_a[_k] = _s;
					_b = 11;
					_k = 12;
					_s = "";
					continue;
				case 11:
					_a[_k] = _s;
					_b = 12;
					_k = 13;
					_s = "";
					continue;
				case 12:
					_a[_k] = _s;
					_b = 13;
					_k = 14;
					_s = "";
					continue;
				case 13:
					_a[_k] = _s;
					_b = 14;
					_k = 15;
					_s = "";
					continue;
				case 14:
					_a[_k] = _s;
					strings = _a;
					break;
				default:
					_a[_k] = _s;
					_b = 0;
					_k = 1;
					_s = "";
					continue;
			}
			break;
		}
	}
}
