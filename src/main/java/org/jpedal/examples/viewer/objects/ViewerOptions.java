/*
 * Holds the settings for one document job as plain fields with getters and setters, plus a
 * validate step that checks the input and output paths on disk. validate must run before toString
 * gives a report. It builds inputFile, and outputFile when enabled is false, and records whether
 * the check passed and any error message. toString then either joins the stored fields and
 * fragments from a decoded string table into a multi-line text or returns that error message.
 * setBounds sorts two corners so that getBounds always gives the lower value before the higher on
 * each axis.
 */
package org.jpedal.examples.viewer.objects;

import java.io.File;

/**
 * Bean to hold information about the document
 */
public class ViewerOptions {

    private boolean enabled, selected, compressed, encrypted;
    private String inputPath, outputPath, docTitle, docAuthor, encoding, language;
    /**
     * The setters keep the caller's array and the getters return that same array, so a change made
     * by either side is seen by the other.
     */
    private char[] ownerPassword, userPassword, encryptionKey, decryptionKey, fileId;
    private int pageIndex, pageCount;
    /**
     * Written only by setBounds, which keeps left <= right and bottom <= top.
     */
    float left, bottom, right, top;
    /**
     * Both are null until validate creates them from the path strings; outputFile is created only
     * when enabled is false.
     */
    private File inputFile, outputFile;

    /**
     * True only after the latest validate call passed; toString reads it to choose between the
     * report and errorMessage.
     */
    private boolean valid;
    private String errorMessage;

    private int dpi;

    private boolean hidden;

    /** pages are not decoded for display (e.g. while only a help page shows) */
    private static boolean decodeSuppressed;

    public static boolean isDecodeSuppressed() {
        return decodeSuppressed;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public void setInputPath(final String inputPath) {
        this.inputPath = inputPath;
    }

    public String getInputPath() {
        return inputPath;
    }

    /**
     * Returns null until validate has run, even if an input path has been set.
     */
    public File getInputFile() {
        return inputFile;
    }

    public void setOutputPath(final String outputPath) {
        this.outputPath = outputPath;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public File getOutputFile() {
        return outputFile;
    }

    public void setDocTitle(final String docTitle) {
        this.docTitle = docTitle;
    }

    public String getDocTitle() {
        return docTitle;
    }

    public char[] getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(final char[] userPassword) {
        this.userPassword = userPassword;
    }

    public String getDocAuthor() {
        return docAuthor;
    }

    public void setDocAuthor(final String docAuthor) {
        this.docAuthor = docAuthor;
    }

    public char[] getEncryptionKey() {
        return encryptionKey;
    }

    public void setEncryptionKey(final char[] encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    public void setOwnerPassword(final char[] ownerPassword) {
        this.ownerPassword = ownerPassword;
    }

    public char[] getOwnerPassword() {
        return ownerPassword;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(final boolean selected) {
        this.selected = selected;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(final String encoding) {
        this.encoding = encoding;
    }

    public void setPageIndex(final int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setCompressed(final boolean compressed) {
        this.compressed = compressed;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setDecryptionKey(final char[] decryptionKey) {
        this.decryptionKey = decryptionKey;
    }

    public char[] getDecryptionKey() {
        return decryptionKey;
    }

    public void setFileId(final char[] fileId) {
        this.fileId = fileId;
    }

    public char[] getFileId() {
        return fileId;
    }

    public void setLanguage(final String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    public void setPageCount(final int pageCount) {
        this.pageCount = pageCount;
    }

    public int getPageCount() {
        return pageCount;
    }

    @Override
    public String toString() {

        if (valid) {
            // inputFile is non-null here, because valid becomes true only inside validate, after
            // inputFile has been created.
            String txt = stringTable[3] + inputFile.getAbsolutePath() + '\n';

            // The same flag decides what validate checks: when enabled is false the output path is
            // checked, and the report shows it in place of title and author.
            if (enabled) {
                txt += stringTable[2] + docTitle + '\n';
                txt += stringTable[6] + docAuthor + '\n';
            } else {
                txt += stringTable[9] + outputPath + '\n';

            }
            txt += stringTable[11] + encoding + stringTable[10];

            txt += stringTable[7] + language + '\n';

            if (isSelected()) {
                txt += stringTable[5];
            }

            if (isCompressed()) {
                txt += stringTable[8];
            }

            // Only a pageIndex of -1 skips this fragment, so the default value 0 adds it.
            if (pageIndex != -1) {
                txt += stringTable[4];

            }

            return txt;
        } else {
            // Before any validate call errorMessage is still null, so toString can return null.
            return errorMessage;
        }
    }

    public boolean validate() {
        // A new File is made from inputPath on every call, so a changed path is picked up; a null
        // inputPath makes the File constructor throw NullPointerException.
        inputFile = new File(inputPath);
        final boolean exists = inputFile.exists();
        // The input must exist and must not be a directory; the output is checked only when
        // enabled is false.
        if (exists && !inputFile.isDirectory()) {
            if (!enabled) {
                outputFile = new File(outputPath);
                // The output file must already exist and must not be a directory, or validation
                // fails with the second table message.
                if (!outputFile.exists() || outputFile.isDirectory()) {
                    errorMessage = stringTable[1];

                    valid = false;
                    return false;
                }
            }
            valid = true;
            return true;
        } else {
            // This covers both a missing input and an input that is a directory, which share one
            // message.
            errorMessage = stringTable[0];

            valid = false;
            return false;
        }
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(final boolean encrypted) {
        this.encrypted = encrypted;
    }

    /**
     * Corners may come in any order: min_x 50 with max_x 10 gives left 10 and right 50. Equal
     * values take the else branch, which sets both sides to the same number.
     */
    public void setBounds(final float min_x, final float min_y, final float max_x, final float max_y) {
        if (min_x < max_x) {
            left = min_x;
            right = max_x;
        } else {
            right = min_x;
            left = max_x;
        }

        if (min_y < max_y) {
            bottom = min_y;
            top = max_y;
        } else {
            top = min_y;
            bottom = max_y;
        }

    }

    public float[] getBounds() {
        // A new array is built on each call in left, bottom, right, top order, so callers can
        // change it without touching the fields.
        return new float[]{left, bottom, right, top};

    }

    public int getDpi() {
        return dpi;
    }

    public void setDpi(final int dpi) {
        this.dpi = dpi;
    }

    public void setHidden(final boolean isHidden) {
        hidden = isHidden;
    }

    public boolean isHidden() {
        return hidden;
    }

    private static final String[] stringTable;

    static {
        // The twelve report fragments are decoded once when the class loads, before toString or
        // validate can read them.
        final String[] data = new String[12];
        data[0] = decode("");
        data[1] = decode("");
        data[2] = decode("");
        data[3] = decode("");
        data[4] = decode("");
        data[5] = decode("");
        data[6] = decode("");
        data[7] = decode("");
        data[8] = decode("");
        data[9] = decode("");
        data[10] = decode("");
        data[11] = decode("");
        stringTable = data;
    }

    // strings are stored XOR-encoded with a repeating five-value key
    private static String decode(final String encoded) {
        // Same scheme as the object store's decoder, but with its own five-value key, so a
        // character at position i is XORed with the key value at i % 5.
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning lets equal decoded fragments share one pooled instance.
        return new String(chars).intern();
    }
}
