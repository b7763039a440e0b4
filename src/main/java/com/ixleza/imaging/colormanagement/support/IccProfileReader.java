/*
 * Reads an ICC profile from an image stream in two stages, a header and then a tag table, checking
 * the header in between and keeping both results and the latest failure text on the instance.
 * parse drives this sequence, and the getters report its outcome, so read them only after parse
 * returns. The message table and the list of accepted device classes are built once, when the
 * class loads.
 */
package com.ixleza.imaging.colormanagement.support;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

class IccProfileReader {
    private IccHeader header;
    private IccTagTable tagTable;
    private String lastError;
    private static final String[] errorMessages;
    private static final String[] supportedDeviceClasses;

    static {
        // Each entry passes through decode once here; parse and validateHeader read these arrays
        // by fixed position, so the order and the count of seven entries must not change.
        String[] k = new String[] { "", "", "", "", "", "", "" };
        String[] srcErrorMessages = new String[7];
        for (int s = 0; s < srcErrorMessages.length; s++) {
            srcErrorMessages[s] = decode(k[s]);
        }
        errorMessages = srcErrorMessages;

        String[] encodedDeviceClasses = new String[] { "", "", "", "", "", "", "" };
        String[] srcSupportedDeviceClasses = new String[7];
        for (int s = 0; s < srcSupportedDeviceClasses.length; s++) {
            srcSupportedDeviceClasses[s] = decode(encodedDeviceClasses[s]);
        }
        supportedDeviceClasses = srcSupportedDeviceClasses;
    }

    // Each character is XOR-ed with a key that repeats every five positions.
    private static String decode(String encoded) {
        char[] cArr = encoded.toCharArray();
        for (int i = 0; i < cArr.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 116;
                    break;
                default:
                    key = 59;
                    break;
            }
            cArr[i] = (char) (cArr[i] ^ key);
        }
        return new String(cArr).intern();
    }

    public IccProfileReader() {
    }

    /**
     * Returns true only when the header is read, passes validation, and the tag table is read; on
     * false, getLastError gives the reason and any part not yet read stays null.
     */
    public boolean parse(ImageInputStream stream) throws IOException {
        // Clearing first stops a failed call from leaving the previous profile's header or tag
        // table visible.
        reset();
        header = IccHeader.fromStream(stream);
        if (header == null) {
            lastError = errorMessages[0];
            return false;
        }

        // The one-element array is an out-parameter, so validateHeader can return its message
        // along with the boolean.
        String[] err = new String[1];
        err[0] = "";

        if (!validateHeader(err)) {
            lastError = err[0];
            return false;
        }

        // The tag table is read from wherever the header read left the stream, so this step must
        // come after the header.
        tagTable = IccTagTable.fromStream(stream);
        if (tagTable == null) {
            lastError = errorMessages[1];
            return false;
        }
        return true;
    }

    private void reset() {
        lastError = "";
        header = null;
        tagTable = null;
    }

    private static boolean isSupportedDeviceClass(String deviceClass) {
        for (int u = 0; u < supportedDeviceClasses.length; u++) {
            String it = supportedDeviceClasses[u];
            if (deviceClass.equals(it) ) {
                return true;
            }
        }

        return false;
    }

    private boolean validateHeader(String[] msg) {
        if (header == null) {
            msg[0] = errorMessages[2];
            return false;
        }

        // For an unknown device class, the message is the class value itself, with no prefix.
        if (!IccProfileReader.isSupportedDeviceClass(header.deviceClass)) {
            msg[0] = header.deviceClass;
            return false;
        }

        if (!header.magic.equals(errorMessages[5])) {
            msg[0] = errorMessages[3] + header.magic;
            return false;
        }

        // Only the low 16 bits are checked; for example, 0x00010002 masks to 2 and passes, while a
        // value of 4 fails.
        if ((header.renderingIntent & 0x0000FFFF) > 3) {
            msg[0] = errorMessages[4] + header.renderingIntent;
            return false;
        }

        return true;
    }

    public final IccHeader getHeader() {
        return header;
    }

    public final IccTagTable getTagTable() {
        return tagTable;
    }

    public final String getLastError() {
        return lastError;
    }

    /**
     * Unpacks a four-byte code with the highest byte first, so 0x41424344 yields "ABCD".
     */
    public static String stringFromTag(int tag) {
        char[] ch = new char[4];
        ch[3] = (char) (tag & 0x000000FF);
        tag >>= 8;
        ch[2] = (char) (tag & 0x000000FF);
        tag >>= 8;
        ch[1] = (char) (tag & 0x000000FF);
        tag >>= 8;
        ch[0] = (char) (tag & 0x000000FF);
        return new String(ch, 0, ch.length);
    }

    /**
     * Reads six shorts in order into dt; if a read fails, it returns false and keeps the entries
     * already filled, and a dt of any length other than six throws an exception.
     */
    public static boolean readDate(ImageInputStream stream, short[] dt) throws IOException {
        if (dt.length != 6) {
            throw new IllegalArgumentException(errorMessages[6]);
        }

        short[] tmp = new short[1];
        if (!BinaryStructReader.read(stream, tmp)) {
            return false;
        }

        dt[0] = tmp[0];
        if (!BinaryStructReader.read(stream, tmp)) {
            return false;
        }

        dt[1] = tmp[0];
        if (!BinaryStructReader.read(stream, tmp)) {
            return false;
        }

        dt[2] = tmp[0];
        if (!BinaryStructReader.read(stream, tmp)) {
            return false;
        }

        dt[3] = tmp[0];
        if (!BinaryStructReader.read(stream, tmp)) {
            return false;
        }

        dt[4] = tmp[0];
        if (!BinaryStructReader.read(stream, tmp)) {
            return false;
        }

        dt[5] = tmp[0];
        return true;
    }
}
