/*
 * Checks the standard security handler against values computed independently with the JDK's MD5,
 * ARCFOUR and AES. It covers the file key, /O and /U for revisions 2 and 3, both password checks,
 * and the object keys for RC4 and AES. It then checks what the writer produces: the encryption
 * dictionary and encrypted strings, and a plain file once the password is cleared again. Last, it
 * reads files encrypted by hand with the user or the owner password. The static helpers repeat
 * each algorithm step by step, so a mismatch points at one stage.
 */
package com.ixleza.pdfdoc.midlevel;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfDocumentMetadata;
import com.ixleza.pdfdoc.PdfException;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.stream.ImageInputStream;

import org.junit.jupiter.api.Test;

/** Expected values follow ISO 32000-1 7.6.3 (algorithms 1 to 7), computed here with the JDK's MD5, ARCFOUR and AES. */
class PdfEncryptionTest {
    /**
     * The fixed 32 padding bytes that fill every password to 32 bytes; revision 2 also encrypts
     * them as the /U value.
     */
    static final byte[] PAD = HexFormat.of().parseHex("28BF4E5E4E758A4164004E56FFFA01082E2E00B6D0683E802F0CA9FE6453697A");

    static byte[] md5(byte[]... parts) throws GeneralSecurityException {
        // Hashes the parts concatenated in the given order.
        MessageDigest md = MessageDigest.getInstance("MD5");
        for (byte[] part : parts)
            md.update(part);
        return md.digest();
    }

    static byte[] rc4(byte[] key, byte[] data) throws GeneralSecurityException {
        // A new cipher per call restarts the keystream, and because ARCFOUR only XORs a keystream,
        // the same call also decrypts.
        Cipher c = Cipher.getInstance("ARCFOUR");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ARCFOUR"));
        return c.doFinal(data);
    }

    static byte[] padded(String password) {
        // Copies the password into 64 zero bytes, lays the padding right after it and keeps the
        // first 32; "owner" gives its 5 bytes followed by the first 27 padding bytes.
        byte[] b = Arrays.copyOf(password.getBytes(ISO_8859_1), 64);
        System.arraycopy(PAD, 0, b, password.length(), 32);
        return Arrays.copyOf(b, 32);
    }

    /** Algorithm 3 step g and algorithm 5 step e: 19 more RC4 passes, each with the key XOR its round number. */
    static byte[] rounds(byte[] key, byte[] data) throws GeneralSecurityException {
        // Round i XORs every key byte with i, so round 3 flips the two lowest bits; the pass with
        // the plain key is the caller's own.
        for (int i = 1; i <= 19; i++) {
            byte[] k = key.clone();
            for (int j = 0; j < k.length; j++)
                k[j] ^= i;
            data = rc4(k, data);
        }
        return data;
    }

    /** Algorithm 1: the object key. */
    static byte[] objectKey(byte[] fileKey, int num, int gen, boolean aes) throws GeneralSecurityException {
        // Salt bytes are the low three bytes of the object number and the low two of the
        // generation, least significant first; 0x12345 and 7 give 45 23 01 07 00, and AES appends
        // "sAlT".
        byte[] h = md5(fileKey, new byte[] { (byte) num, (byte) (num >> 8), (byte) (num >> 16), (byte) gen, (byte) (gen >> 8) },
                aes ? "sAlT".getBytes(ISO_8859_1) : new byte[0]);
        // The key keeps n+5 bytes up to 16: a 5-byte file key gives 10, and a 16-byte one gives
        // 16.
        return Arrays.copyOf(h, Math.min(fileKey.length + 5, 16));
    }

    @Test
    void keysAndPasswordEntriesFollowTheStandard() throws GeneralSecurityException {
        // Pairs of revision and /Length in bits; revision 2 always uses a 5-byte key, while
        // revision 3 uses Length/8, so 16 bytes for 128 and 8 for 64.
        int[][] cases = { { 2, 40 }, { 3, 128 }, { 3, 64 } };
        for (int[] rl : cases) {
            int r = rl[0], n = r == 2 ? 5 : rl[1] / 8;
            EncryptionDictionary dict = new EncryptionDictionary();
            dict.setR(r);
            dict.setLength(rl[1]);
            // All reserved permission bits plus printing, which the comment below turns into
            // 0xFFFFF0C4.
            EnumSet<DocumentPermission> p = DocumentPermission.getAllReserved();
            p.add(DocumentPermission.PRINT);
            dict.setP(p);
            PdfTrailer trailer = new PdfTrailer();
            // A fresh identifier per case; only its first part enters the key.
            trailer.generateAndAssignDocumentID();
            byte[] id = trailer.getID()[0].getData();
            PdfEncryptionUtils.computeEncryptionKeys("owner", "user", dict, trailer);

            // algorithm 3
            byte[] h = md5(padded("owner"));
            // Revision 3 rehashes the whole 16-byte digest 50 more times before cutting it to n
            // bytes.
            for (int i = 0; r >= 3 && i < 50; i++)
                h = md5(h);
            byte[] ownerKey = Arrays.copyOf(h, n);
            byte[] o = rc4(ownerKey, padded("user"));
            assertArrayEquals(r >= 3 ? rounds(ownerKey, o) : o, dict.getO(), "O, R" + r);
            // algorithm 2; /P bits 3, 7-8 and 13-32 give 0xFFFFF0C4
            h = md5(padded("user"), dict.getO(), new byte[] { (byte) 0xC4, (byte) 0xF0, (byte) 0xFF, (byte) 0xFF }, id);
            for (int i = 0; r >= 3 && i < 50; i++)
                h = md5(Arrays.copyOf(h, n));
            byte[] key = Arrays.copyOf(h, n);
            assertArrayEquals(key, dict.getKey(), "key, R" + r + " Length " + rl[1]);
            // algorithms 4 and 5
            byte[] u = r == 2 ? rc4(key, PAD) : rounds(key, rc4(key, md5(PAD, id)));
            // Only as many bytes as were computed are compared, so for revision 3 the rest of /U
            // is not checked.
            assertArrayEquals(u, Arrays.copyOf(dict.getU(), u.length), "U, R" + r);

            // algorithms 6 and 7
            assertTrue(PdfEncryptionUtils.isUserPasswordCorrect("user", dict, trailer));
            assertFalse(PdfEncryptionUtils.isUserPasswordCorrect("owner", dict, trailer));
            String[] user = new String[1];
            // The owner check also recovers the user password into user[0]; only its start is
            // compared, since padding may follow it.
            assertTrue(PdfEncryptionUtils.isOwnerPasswordCorrect("owner", null, dict, trailer, user));
            assertTrue(user[0].startsWith("user"));
            assertFalse(PdfEncryptionUtils.isOwnerPasswordCorrect("user", null, dict, trailer, user));

            // algorithm 1 with RC4, and with AES-128 (random vector in front, CBC, PKCS#5)
            byte[] data = "Hello, PDF".getBytes(ISO_8859_1);
            // The RC4 cryptographer must equal plain RC4 under the object key for object 0x12345,
            // generation 7.
            assertArrayEquals(rc4(objectKey(key, 0x12345, 7, false), data), new RC4Cryptographer(key, 0x12345, 7).encrypt(data));
        }
        byte[] key = HexFormat.of().parseHex("000102030405060708090A0B0C0D0E0F");
        // AES output is a 16-byte random vector followed by CBC ciphertext; the 10-byte text fills
        // one padded block, so sealed is 32 bytes.
        byte[] sealed = new AESCryptographer(key, 0x12345, 7).encrypt("Hello, PDF".getBytes(ISO_8859_1));
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(objectKey(key, 0x12345, 7, true), "AES"),
                new IvParameterSpec(sealed, 0, 16));
        // Decrypting from offset 16, with bytes 0 to 15 as the vector, must restore the text.
        assertEquals("Hello, PDF", new String(aes.doFinal(sealed, 16, sealed.length - 16), ISO_8859_1));
    }

    @Test
    void writerAddsEncryptDictionaryAndEncryptsStrings() throws Exception {
        DocumentInformation info = new DocumentInformation();
        info.setTitle("secret");
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        PdfDocumentWriter writer = new PdfDocumentWriter(out);
        writer.setDocumentInformation(info);
        // Only printing is granted; the /P of 0xFFFFF0C4 checked below shows the writer adds the
        // reserved bits itself.
        writer.setPermissions(EnumSet.of(DocumentPermission.PRINT));
        // The user password comes first, then the owner password.
        writer.setPassword("user", "owner");
        writer.writeDocument(new PdfCatalog(), true);
        byte[] file = out.toArray();
        WrittenObjects objects = new WrittenObjects(file, new PdfXrefTable(writer.getXrefOffset(), new ByteArrayImageInputStream(file)));

        EncryptionDictionary dict = (EncryptionDictionary) writer.getEncryption();
        XrefEntry encEntry = writer.getReference(dict);
        PdfDictionary enc = objects.get(new IndirectObject(encEntry.getID(), 0));
        // Without further settings the writer chose V 2, R 3 and a 128-bit key.
        assertEquals(2, ((PdfNumber) enc.get("V")).getIValue());
        assertEquals(3, ((PdfNumber) enc.get("R")).getIValue());
        assertEquals(128, ((PdfNumber) enc.get("Length")).getIValue());
        assertEquals(0xFFFFF0C4, ((PdfNumber) enc.get("P")).getIValue());
        assertTrue(enc.get("Filter") != null);
        // the encryption dictionary itself is written in the clear
        assertArrayEquals(dict.getO(), ((PdfHexString) enc.get("O")).getBytes());
        assertArrayEquals(dict.getU(), ((PdfHexString) enc.get("U")).getBytes());

        PdfDictionary trailerDict = objects.trailer();
        assertEquals(encEntry.getID(), ((IndirectObject) trailerDict.get("Encrypt")).getId());
        // The parsed trailer supplies the written /ID for the password checks below.
        PdfTrailer readTrailer = PdfTrailer.createFrom(trailerDict, true);
        XrefEntry infoEntry = writer.getReference(info);
        byte[] title = ((PdfLiteralString) objects.get(new IndirectObject(infoEntry.getID(), 0)).get("Title")).getValue().getBytes(ISO_8859_1);
        // The title decrypts with RC4 under the object key of the info object's number and
        // generation 0.
        assertEquals("secret", new String(rc4(objectKey(dict.getKey(), infoEntry.getID(), 0, false), title), ISO_8859_1));
        // the written O and U with the written /ID check the passwords
        EncryptionDictionary read = new EncryptionDictionary();
        read.setR(3);
        read.setLength(128);
        read.setP(dict.getP());
        read.setO(((PdfHexString) enc.get("O")).getBytes());
        read.setU(((PdfHexString) enc.get("U")).getBytes());
        assertTrue(PdfEncryptionUtils.isUserPasswordCorrect("user", read, readTrailer));
        assertTrue(PdfEncryptionUtils.isOwnerPasswordCorrect("owner", null, read, readTrailer, new String[1]));
    }

    @Test
    void passwordClearedAgainWritesTheFileInTheClear() throws Exception {
        DocumentInformation info = new DocumentInformation();
        info.setTitle("open");
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        PdfDocumentWriter writer = new PdfDocumentWriter(out);
        writer.setDocumentInformation(info);
        writer.setPassword("user", "owner");
        // Clearing both passwords drops encryption, so no /Encrypt is written and the title stays
        // readable.
        writer.setPassword(null, null);
        writer.writeDocument(new PdfCatalog(), true);
        byte[] file = out.toArray();
        WrittenObjects objects = new WrittenObjects(file, new PdfXrefTable(writer.getXrefOffset(), new ByteArrayImageInputStream(file)));
        assertEquals(null, objects.trailer().get("Encrypt"));
        assertEquals("open", ((PdfLiteralString) objects.get(objects.trailer().get("Info")).get("Title")).getValue());
    }

    @Test
    void encryptedFileIsReadWithTheUserOrTheOwnerPassword() throws Exception {
        for (int[] rl : new int[][] { { 2, 40 }, { 3, 128 } }) {
            EncryptionDictionary dict = new EncryptionDictionary();
            dict.setR(rl[0]);
            dict.setLength(rl[1]);
            dict.setP(DocumentPermission.getAllReserved());
            PdfTrailer trailer = new PdfTrailer();
            trailer.generateAndAssignDocumentID();
            PdfEncryptionUtils.computeEncryptionKeys("owner", "user", dict, trailer);
            HexFormat hex = HexFormat.of();
            // The content stream becomes object 4, so it is encrypted with that object's key; RC4
            // keeps the length at the 21 bytes given as /Length.
            String content = new String(rc4(objectKey(dict.getKey(), 4, 0, false), "0 0 1 rg 0 0 9 9 re f".getBytes(ISO_8859_1)), ISO_8859_1);
            // The title of object 5 is written as a hex string, so the encrypted bytes need no
            // escaping.
            String title = hex.formatHex(rc4(objectKey(dict.getKey(), 5, 0, false), "Secret Title".getBytes(ISO_8859_1)));
            String id = hex.formatHex(trailer.getID()[0].getData());
            // PAGES is extended to six bodies; the new slots become objects 4 to 6 once filled
            // below.
            String[] bodies = Arrays.copyOf(PdfParsingTest.PAGES, 6);
            bodies[3] = "<< /Length 21 >>\nstream\n" + content + "\nendstream";
            bodies[4] = "<< /Title <" + title + "> >>";
            // V is R minus one, 1 for revision 2 and 2 for revision 3, and /P is printed as an
            // unsigned number.
            bodies[5] = "<< /Filter /Standard /V " + (rl[0] - 1) + " /R " + rl[0] + " /Length " + rl[1] + " /O <" + hex.formatHex(dict.getO())
                    + "> /U <" + hex.formatHex(dict.getU()) + "> /P " + UnsignedInt.valueOf(dict.getP()) + " >>";
            // Adds /Info, /Encrypt and an /ID built from the identifier the key was computed with,
            // since a different /ID would give a different key.
            byte[] file = new String(PdfParsingTest.pdf("1.5", false, bodies), ISO_8859_1)
                    .replace("/Root 1 0 R ", "/Root 1 0 R /Info 5 0 R /Encrypt 6 0 R /ID [<" + id + "><" + id + ">] ").getBytes(ISO_8859_1);

            for (String password : new String[] { "user", "owner" }) {
                // Both the metadata reader and the full document must decrypt with either
                // password.
                assertEquals("Secret Title", PdfDocumentMetadata.fromStream(new ByteArrayImageInputStream(file), password).getTitle());
                PdfDocument doc = new PdfDocument(new ByteArrayImageInputStream(file), password);
                // Reads the page's content stream through its decodable stream and expects the 21
                // plain bytes back.
                ImageInputStream data = doc.getCatalog().getPages().getKids().get(0).getPage().getContents().buildDecodableStream().toImageInputStream();
                byte[] bytes = new byte[21];
                data.readFully(bytes);
                assertEquals("0 0 1 rg 0 0 9 9 re f", new String(bytes, ISO_8859_1));
            }
            // A password that matches neither entry makes opening the document fail.
            assertThrows(PdfException.class, () -> new PdfDocument(new ByteArrayImageInputStream(file), "wrong"));
        }
    }
}
