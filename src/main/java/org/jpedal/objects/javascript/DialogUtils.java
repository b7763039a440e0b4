/*
 * Static helpers show Swing dialogs for confirmations, text prompts and error messages, open web
 * links and the desktop mail client through java.awt.Desktop, and turn certain field values into
 * localized text. Every fixed piece of text comes from the strings table, which is built once when
 * the class loads by passing each entry through decode. Instances carry a title, caption, help URL
 * and retry limit set by the constructors, plus a counter that nextId hands out one value at a
 * time.
 */
package org.jpedal.objects.javascript;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Toolkit;
import java.io.IOException;
import java.net.URI;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.jpedal.parser.ParserFlags;
import org.jpedal.utils.Messages;

public class DialogUtils {

    /**
     * Caller-facing button-set codes, translated by showConfirm into JOptionPane option types; any
     * other value falls back to OK/Cancel.
     */
    private static final int BUTTON_OK            = 0;
    private static final int BUTTON_OK_CANCEL     = 1;
    private static final int BUTTON_YES_NO        = 2;
    private static final int BUTTON_YES_NO_CANCEL = 3;

    /**
     * Caller-facing icon codes; unknown values get the plain message type.
     */
    private static final int ICON_ERROR    = 0;
    private static final int ICON_WARNING  = 1;
    private static final int ICON_QUESTION = 2;
    private static final int ICON_PLAIN    = 3;

    /**
     * Codes that showConfirm returns in place of JOptionPane's own results, so OK and Yes, which
     * JOptionPane reports with the same value, stay apart.
     */
    private static final int RESULT_OK     = 1;
    private static final int RESULT_CANCEL = 2;
    private static final int RESULT_NO     = 3;
    private static final int RESULT_YES    = 4;

    public static final boolean UNUSED_FLAG = false;

    /**
     * Next value nextId will hand out; it starts at 0 or at the value given to the int
     * constructor.
     */
    private int counter;

    public String title;
    public String caption;
    public int retryLimit;
    public String url;

    private static final String[] strings;

    // obfuscated string table, decoded once at class load
    static {
        // Entries are looked up by fixed index across the class, so adding, removing or reordering
        // entries shifts every lookup.
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int idx = 0; idx < encoded.length; idx++) {
            strings[idx] = decode(encoded[idx]);
        }
    }

    /**
     * XORs each character with a key that depends only on its position, then interns the result so
     * equal table entries share one String instance.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int idx = 0; idx < chars.length; idx++) {
            chars[idx] = (char) (chars[idx] ^ keyAt(idx));
        }
        return new String(chars).intern();
    }

    /**
     * The key repeats every five characters; position is never negative here because decode counts
     * up from 0.
     */
    private static int keyAt(int position) {
        switch (position % 5) {
            case 0:
                return 89;
            case 1:
                return 13;
            case 2:
                return 47;
            case 3:
                return 44;
            default:
                return 115;
        }
    }


    /**
     * Exactly one branch always runs, so this replaces whatever url the constructor set earlier,
     * choosing among three table entries according to ParserFlags.
     */
    private void initHelpUrl() {
        if (ParserFlags.isPrimaryVariant) {
            this.url = strings[8];
        }
        else if (ParserFlags.isSecondaryVariant) {
            this.url = strings[10];
        }
        else {
            this.url = strings[9];
        }
    }

    public static void noOp() {
        // ignore
    }

    public static void ignore(Object a, Object b, Object c) {
        // ignore all three parameters
    }

    /**
     * Translates the caller's icon and button codes to JOptionPane constants, shows a modal
     * confirm dialog, then maps the JOptionPane answer back to the RESULT codes.
     */
    public static int showConfirm(String message, int icon, int buttonSet, String title) {
        int jdialog, jbuttons;

        switch (icon) {
            case ICON_ERROR:
                jdialog = JOptionPane.ERROR_MESSAGE;
                break;
            case ICON_WARNING:
                jdialog = JOptionPane.WARNING_MESSAGE;
                break;
            case ICON_QUESTION:
                jdialog = JOptionPane.QUESTION_MESSAGE;
                break;
            case ICON_PLAIN: default:
                jdialog = JOptionPane.PLAIN_MESSAGE;
                break;
        }

        switch (buttonSet) {
            case BUTTON_OK:
                jbuttons = JOptionPane.DEFAULT_OPTION;
                break;
            case BUTTON_OK_CANCEL:
                jbuttons = JOptionPane.OK_CANCEL_OPTION;
                break;
            case BUTTON_YES_NO:
                jbuttons = JOptionPane.YES_NO_OPTION;
                break;
            case BUTTON_YES_NO_CANCEL:
                jbuttons = JOptionPane.YES_NO_CANCEL_OPTION;
                break;
            default:
                jbuttons = JOptionPane.OK_CANCEL_OPTION;
                break;
        }

        // A null or empty title is replaced by a table entry so the dialog never shows a blank
        // title.
        if (title == null || title.length() <= 0)
            title = strings[47];

        int result = JOptionPane.showConfirmDialog(null, message,
                title, jbuttons, jdialog);

        switch (result) {
            // JOptionPane uses the same value for OK and Yes, so the requested button set decides
            // which one was pressed.
            case JOptionPane.OK_OPTION:
                if (buttonSet != BUTTON_YES_NO && buttonSet != BUTTON_YES_NO_CANCEL)
                    result = RESULT_OK;
                else
                    result = RESULT_YES;
                break;
            case JOptionPane.CANCEL_OPTION:
                result = RESULT_CANCEL;
                break;
            case JOptionPane.NO_OPTION:
                result = RESULT_NO;
                break;
            // Closing the window counts as the mildest answer for the button set. For example,
            // with BUTTON_YES_NO the window close reports -1, which becomes RESULT_NO (3).
            case JOptionPane.CLOSED_OPTION:
                if (jbuttons == JOptionPane.DEFAULT_OPTION)
                    result = RESULT_OK;
                else if (jbuttons == JOptionPane.YES_NO_OPTION)
                    result = RESULT_NO;
                else
                    result = RESULT_CANCEL;
            break;
            // Any other value is returned unchanged.
            default:
                break;
        }

        return result;
    }

    public static int showConfirm(String message, int icon, int buttonSet) {
        return showConfirm(message, icon, buttonSet, null);
    }

    public static int showConfirm(String message, int icon) {
        // Passing -1 falls into the default branch, so this overload shows OK/Cancel buttons.
        return showConfirm(message, icon, -1, null);
    }

    public static int showConfirm(String message, int icon, int buttonSet, String title,
                                  Object ignored1, Object ignored2) {
        return showConfirm(message, icon, buttonSet, title);
    }

    public static int showConfirm(String message, int icon, int buttonSet, String title,
                                  Object ignored1) {
        return showConfirm(message, icon, buttonSet, title);
    }

    /**
     * The label, an optional error line and the input field are laid out in a BorderLayout panel,
     * using constraint names taken from the table; a password request swaps in a JPasswordField so
     * typing is masked.
     */
    public static String promptText(String message, String title, String defaultText,
                                    boolean password, String errorMsg) {
        BorderLayout borderLayout = new BorderLayout();
        borderLayout.setHgap(5);
        JPanel panel = new JPanel(borderLayout);
        JLabel messageLabel = new JLabel(message);
        JTextField textField;

        if (password)
            textField = new JPasswordField();
        else
            textField = new JTextField();

        if (defaultText != null)
            textField.setText(defaultText);

        if (title != null)
            title = title;
        else
            title = strings[16];

        panel.add(messageLabel, strings[15]);

        if (errorMsg != null)
            panel.add(new JLabel(errorMsg), strings[11]);

        panel.add(textField, strings[14]);

        String[] buttonStrings = {strings[13], strings[12]};
        // showOptionDialog returns the index of the custom button pressed, so only the first
        // button (index 0, equal to OK_OPTION) returns the text; the second button or closing the
        // window (-1) returns null.
        if (JOptionPane.showOptionDialog(null, panel, title, JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE, null, buttonStrings, buttonStrings[0]) ==
                JOptionPane.OK_OPTION)
            return textField.getText();
        else
            return null;
    }

    public static String promptText(String message, String title, String defaultText,
                                    boolean password) {
        return promptText(message, title, defaultText, password, null);
    }

    public static String promptText(String message, String title, String defaultText) {
        return promptText(message, title, defaultText, false, null);
    }

    public static String promptText(String message, String title) {
        return promptText(message, title, null, false, null);
    }

    public static String promptText(String message) {
        return promptText(message, null, null, false, null);
    }

    /**
     * Returns JOptionPane's raw result rather than a RESULT code.
     */
    public static int confirmMessage(String message) {
        return JOptionPane.showConfirmDialog(null,
                message,
                strings[7],
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.ERROR_MESSAGE);
    }

    public static void beep2() {
        Toolkit.getDefaultToolkit().beep();
    }

    public static void beep3(int beepType) {
        Toolkit.getDefaultToolkit().beep();
    }

    /**
     * Only absolute http or https URIs, matched without regard to case, are passed to the browser.
     * Relative URIs have a null scheme and are ignored, and a malformed string makes URI.create
     * throw IllegalArgumentException, which is caught and printed.
     */
    public static void openUrl(String url) {
        try {
            URI uri = URI.create(url);
            String scheme = uri.getScheme();
            if (scheme == null
                    || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
                return;
            }
            Desktop.getDesktop().browse(uri);
        }
        catch (IOException | IllegalArgumentException ioe) {
            ioe.printStackTrace();
        }
    }

    public static void openUrl(String url, boolean bool) {
        openUrl(url);
    }

    public static void ignoreArgs(String[] args) {
        // ignore all parameters
    }

    /**
     * Builds a mail URI from a table prefix and the recipients, with semicolons in address lists
     * turned into commas. Cc, Bcc, subject and body are appended only when non-empty, each behind
     * its own table separator.
     */
    public static void sendMail(boolean bCommand, String cTo, String cCc, String cBcc, String cSubject, String cMsg) {

        System.out.println(strings[25]);

        // Don't open an e-mail if cTo is null or empty
        if (cTo != null && !cTo.isEmpty()) {

            // Check if Desktop is supported by Platform
            // Proceed to open the e-mail is checks pass
            if (Desktop.isDesktopSupported() && (Desktop.getDesktop().isSupported(Desktop.Action.MAIL))) {

                // Format parameters
                // Replace all semi-colon with commas for To, Cc and Bcc

                // To: primary recipient
                String mail = cTo.replace(';', ',');

                // Build the uri
                mail = strings[18] + mail;
                // Records whether an optional field has already been appended, so later fields can
                // tell whether they come first.
                boolean needQM = false;


                // Cc:
                if(cCc != null && !cCc.isEmpty()) {
                    needQM = true;
                    mail += "";
                    mail += strings[24];
                    mail += cCc.replace(';', ',');
                }

                // Bcc:
                if(cBcc !=null && !cBcc.isEmpty()) {
                    if (needQM == false) {
                        needQM = true;
                        mail += "";
                    }
                    mail += strings[20];
                    mail += cBcc.replace(';', ',');
                }

                // Subject:
                if(cSubject !=null && !cSubject.isEmpty()) {
                    if (needQM == false) {
                        needQM = true;
                        mail += "";
                    }
                    mail += strings[22];
                    // Spaces in the subject and body are replaced by table entries before
                    // URI.create parses the string.
                    mail += cSubject.replace(" ", strings[19]);
                }

                // Message Body:
                if (cMsg !=null && !cMsg.isEmpty()) {
                    if(needQM == false)
                        mail += "";

                    mail += strings[21];
                    mail += cMsg.replace(" ", strings[17]);
                }


                // Open e-mail with URI
                try {

                    // A malformed result makes URI.create throw IllegalArgumentException, which is
                    // caught and printed like a mail-client IOException.
                    URI uri = URI.create(mail);
                    Desktop.getDesktop().mail(uri);

                } catch (IOException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } else
                confirmMessage(strings[23]);
        }
    }

    public static void sendMail(boolean bCommand, String cTo, String cCc, String cBcc, String cSubject) {
        sendMail(bCommand, cTo, cCc, cBcc, cSubject, null);
    }

    public static void sendMail(boolean bCommand, String cTo, String cCc, String cBcc) {
        sendMail(bCommand, cTo, cCc, cBcc, null, null);
    }

    public static void sendMail(boolean bCommand, String cTo, String cCc) {
        sendMail(bCommand, cTo, cCc, null, null, null);
    }

    public static void sendMail(boolean bCommand, String cTo) {
        sendMail(bCommand, cTo, null, null, null, null);
    }


    /**
     * A null obj throws NullPointerException at getClass after the first line is printed.
     */
    public static void logType(Object obj) {
        System.out.println(strings[6]);
        System.out.println(obj.getClass().getSimpleName());
    }


    /**
     * The url set here is always replaced by initHelpUrl.
     */
    public DialogUtils () {
        this.title = strings[0];
        this.caption = strings[2];
        this.retryLimit = 10;
        this.url = strings[1];
        initHelpUrl();
    }

    /**
     * Seeds counter so nextId starts from firstRadioIndex. For example, new DialogUtils(3) yields
     * 3, then 4.
     */
    public DialogUtils (int firstRadioIndex) {
        this.title = strings[3];
        this.caption = strings[5];
        this.retryLimit = 10;
        this.url = strings[4];
        this.counter = firstRadioIndex;
        initHelpUrl();
    }

    /**
     * Post-increment returns the current value before advancing.
     */
    public int nextId() {
        return counter++;
    }

    /**
     * Resets to 0 rather than to the constructor's starting index.
     */
    public void resetCounter () {
        counter = 0;
    }

    /**
     * Only one key, a table entry, is recognised; for it, each matching value is replaced by a
     * localized message looked up through Messages. The result is wrapped in double quotes, so an
     * unknown key or value yields the two-character string of two quotes.
     */
    public static String mapFieldValue(String key, String value) {
        String retval="";
        if (key.equals(strings[29])) {
            if (value.equals(strings[34])) {
                retval = Messages.getMessage(strings[32]);
            }
            else if (value.equals(strings[39])) {
                retval = Messages.getMessage(strings[30]);
            }
            else if (value.equals(strings[35])) {
                retval = Messages.getMessage(strings[28]);
            }
            else if (value.equals(strings[26])) {
                retval = Messages.getMessage(strings[43]);
            }
            else if (value.equals(strings[31])) {
                retval = Messages.getMessage(strings[45]);
            }
            else if (value.equals(strings[42])) {
                retval = Messages.getMessage(strings[36]);
            }
            else if (value.equals(strings[38])) {
                retval = Messages.getMessage(strings[40]);
            }
            else if (value.equals(strings[41])) {
                retval = Messages.getMessage(strings[37]);
            }
            else if (value.equals(strings[33])) {
                // This match returns a table entry directly, without the surrounding quotes or a
                // Messages lookup.
                return strings[46];
            }
            else if (value.equals(strings[27])) {
                retval = Messages.getMessage(strings[44]);
            }
        }
        return '"'+retval+'"';
    }

}
