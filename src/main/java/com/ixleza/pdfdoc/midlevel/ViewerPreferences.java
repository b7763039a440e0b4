/*
 * Holds viewer and print settings as PDF properties, each a private field with a final getter and
 * setter. The booleans start false and printPageRange starts null. The other fields start from
 * public static default methods, which callers can also use to learn a field's starting value.
 * Only the non-full-screen page mode is checked on set, against a fixed static list; every other
 * setter stores its argument as given. The print scaling default and the page-mode error text come
 * from the strings array built by the static block at the end.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.Arrays;
import java.util.List;

/**
 * Settings for how the PDF behaves in a viewer.
 */
@AtalaInternal
public class ViewerPreferences extends CryptFilterDict {

	private boolean hideToolbar;
	private boolean hideMenubar;
	private boolean hideWindowUI;
	private boolean fitWindow;
	private boolean centerWindow;
	private boolean displayDocTitle;
	
	/**
	 * Set straight from the default without going through validatePageMode; the default, USE_NONE,
	 * is in pageModeList.
	 */
	private NonFullScreenPageMode nonFullScreenPageMode = defaultNonFullScreenPageMode();	
	private MLReadingOrder direction = defaultDirection();
	private MLViewBox viewArea = defaultViewArea();
	private MLViewBox viewClip = defaultViewClip();
	private MLViewBox printArea = defaultPrintArea();
	private MLViewBox printClip = defaultPrintClip();
	//TODO: Make printScaling default from getDefault
	private String printScaling = defaultPrintScaling();
	private MLDuplexMode duplex = defaultDuplex();
	private boolean pickTrayByPdfSize;
	/**
	 * Starts null, unlike the other non-boolean fields, since it has no default method.
	 */
	private int[] printPageRange;
	private int numCopies = defaultNumCopies();

    private static final String[] strings;

    @PdfProperty(flags = 0x4)
    public final boolean getHideToolbar(){
        return hideToolbar;
    }
    
    public final void setHideToolbar(boolean val) {
        hideToolbar = val;
    }
    
    @PdfProperty(flags = 0x4)
    public final boolean getHideMenubar(){
        return hideMenubar;
    }
    
    public final void setHideMenubar(boolean val) {
        hideMenubar = val;
    }

    @PdfProperty(flags = 0x4)
    public final boolean getHideWindowUI(){
        return hideWindowUI;
    }
    
    public final void setHideWindowUI(boolean val) {
        hideWindowUI = val;
    }

    @PdfProperty(flags = 0x4)
    public final boolean getFitWindow(){
        return fitWindow;
    }
    
    public final void setFitWindow(boolean val) {
        fitWindow = val;
    }

    @PdfProperty(flags = 0x4)
    public final boolean getCenterWindow(){
        return centerWindow;
    }
    
    public final void setCenterWindow(boolean val) {
        centerWindow = val;
    }

    @PdfProperty(flags = 0x4)
    public final boolean getDisplayDocTitle(){
        return displayDocTitle;
    }
    
    public final void setDisplayDocTitle(boolean val) {
        displayDocTitle = val;
    }

    /**
     * indexOf compares with equals over the four listed modes. A value outside them throws
     * IllegalArgumentException. Null throws NullPointerException from toString, because the list
     * holds no null.
     */
    private static NonFullScreenPageMode validatePageMode(NonFullScreenPageMode value) {
        if (pageModeList.indexOf(value) < 0)
            throw new IllegalArgumentException(strings[1]+value.toString());
        return value;
    }
    
    /**
     * The 0xC flag value sets the 0x4 bit used by the booleans plus 0x8; every getter carrying 0xC
     * has a matching static default method.
     */
    @PdfProperty(flags = 0xC)
    public final NonFullScreenPageMode getNonFullScreenPageMode() {
        return nonFullScreenPageMode;
    }
    
    public final void setNonFullScreenPageMode(NonFullScreenPageMode val) {
        // The only setter that checks its argument; an invalid mode leaves the current value
        // unchanged because validation runs before the assignment.
        this.nonFullScreenPageMode = validatePageMode(val);
    }
 
    public static NonFullScreenPageMode defaultNonFullScreenPageMode(){
        return NonFullScreenPageMode.USE_NONE;
    }
    
    /**
     * From here on the properties also carry a version, rising from 1.3 to 1.7 down the class.
     */
    @PdfProperty(flags = 0xC, version = 1.3)
    public final MLReadingOrder getDirection() {
        return direction;
    }
    
    public final void setDirection(MLReadingOrder val) {
        direction = val;
    }
    
    public static MLReadingOrder defaultDirection(){
        return MLReadingOrder.L2R;
    }

    @PdfProperty(flags = 0xC, version = 1.4)
    public final MLViewBox getViewArea() {
        return viewArea;
    }
    
    public final void setViewArea(MLViewBox val) {
        viewArea = val;
    }
    
    public static MLViewBox defaultViewArea(){
        return MLViewBox.CROP_BOX;
    }

    @PdfProperty(flags = 0xC, version = 1.4)
    public final MLViewBox getViewClip() {
        return viewClip;
    }
    
    public final void setViewClip(MLViewBox val) {
        viewClip = val;
    }
    
    public static MLViewBox defaultViewClip(){
        return MLViewBox.CROP_BOX;
    }

    @PdfProperty(flags = 0xC, version = 1.4)
    public final MLViewBox getPrintArea() {
        return printArea;
    }
    
    public final void setPrintArea(MLViewBox val) {
        printArea = val;
    }
    
    public static MLViewBox defaultPrintArea(){
        return MLViewBox.CROP_BOX;
    }

    @PdfProperty(flags = 0xC, version = 1.4)
    public final MLViewBox getPrintClip() {
        return printClip;
    }
    
    public final void setPrintClip(MLViewBox val) {
        printClip = val;
    }
    
    public static MLViewBox defaultPrintClip(){
        return MLViewBox.CROP_BOX;
    }

    @PdfProperty(flags = 0xC, version = 1.6)
    public final String getPrintScaling() {
        return printScaling;
    }
    
    public final void setPrintScaling(String val) {
        // Any string, including null, is stored without checks.
        printScaling = val;
    }
    
    public static String defaultPrintScaling(){
        return strings[0];
    }

    @PdfProperty(flags = 0xC, version = 1.7)
    public final  MLDuplexMode getDuplex() {
        return duplex;
    }
    
    public final void setDuplex(MLDuplexMode val) {
        duplex = val;
    }

    public static MLDuplexMode defaultDuplex(){
        return MLDuplexMode.SIMPLEX;
    }
    
    @PdfProperty(flags = 0x4, version = 1.7)
    public final  boolean getPickTrayByPDFSize() {
        return pickTrayByPdfSize;
    }
    
    public final void setPickTrayByPDFSize(boolean val) {
        pickTrayByPdfSize = val;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller changing its elements changes this
     * object's value.
     */
    @PdfProperty(flags = 0x4, version = 1.7)
    public final  int[] getPrintPageRange() {
        return printPageRange;
    }
    
    public final void setPrintPageRange(int[] val) {
        printPageRange = val;
    }

    @PdfProperty(flags = 0x4, version = 1.7)
    public final int getNumCopies() {
        return numCopies;
    }
    
    /**
     * No range check: zero or negative counts are stored as given, while the default is 1.
     */
    public final void setNumCopies(int val) {
        numCopies = val;
    }

    public static int defaultNumCopies(){
        return 1;
    }
	
    /**
     * Static fields initialize in textual order, so pageModes and pageModeList exist before the
     * static block below runs.
     */
    private static NonFullScreenPageMode[] pageModes
        = new NonFullScreenPageMode[] {
            NonFullScreenPageMode.USE_NONE,
            NonFullScreenPageMode.USE_OUTLINES,
            NonFullScreenPageMode.USE_THUMBS,
            NonFullScreenPageMode.USE_OC};
    /**
     * Arrays.asList gives a fixed-size list backed by pageModes, used only for the membership test
     * in validatePageMode.
     */
    private static List<NonFullScreenPageMode> pageModeList
        = Arrays.asList(pageModes);

    // Strings are stored XOR-masked with a repeating five-value mask.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int ix = 0; ix < chars.length; ++ix) {
            int mask;
            switch (ix % 5) {
                case 0:
                    mask = 44;
                    break;
                case 1:
                    mask = 68;
                    break;
                case 2:
                    mask = 107;
                    break;
                case 3:
                    mask = 35;
                    break;
                default:
                    mask = 8;
                    break;
            }
            // With index 3, 3 mod 5 selects mask 35; XOR is its own inverse, so the same pass
            // restores each char.
            chars[ix] = (char) (chars[ix] ^ mask);
        }
        return new String(chars).intern();
    }

    static {
        // Two slots: index 0 feeds defaultPrintScaling and index 1 the page-mode error text.
        String[] work = new String[2];
        work[0] = decode("");
        work[1] = decode("");
        strings = work;
    }
}
