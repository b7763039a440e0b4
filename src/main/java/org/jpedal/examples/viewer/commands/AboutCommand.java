/*
 * Builds and shows the viewer's about dialog, which is a vertical panel with a text row, a
 * clickable blue link row and a centred logo image. execute acts only when it is called without
 * arguments, and then hands off to buildAboutPanel. That method nests BoxLayout panels and passes
 * the result to gui.showDialog. The labels, the logo resource path and the dialog title all come
 * from the Strings table, which is filled once at class load.
 */
package org.jpedal.examples.viewer.commands;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

public class AboutCommand {

	public static void execute(final Object[] argument, final org.jpedal.gui.ViewerGui gui) {
		// Only a null argument array opens the dialog; any non-null array, even an empty one, does
		// nothing.
		if (argument == null)
			AboutCommand.buildAboutPanel(gui);
	}

	/**
	 * build and display the about panel
	 */
	public static void buildAboutPanel(final org.jpedal.gui.ViewerGui gui) {

		// The outer panel is created before the rows because the link listener below receives it
		// as a parent component.
		final JPanel about = new JPanel();

		final JPanel topComp = new JPanel();
		topComp.setLayout(new BoxLayout(topComp, BoxLayout.Y_AXIS));

        // Trailing glue after the version label keeps the label at the left edge as the dialog
        // widens.
        final JPanel row_2 = new JPanel();
        row_2.setLayout(new BoxLayout(row_2, BoxLayout.X_AXIS));
        row_2.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		final JLabel ver=new JLabel(Strings[3]);
		ver.setAlignmentX(Component.LEFT_ALIGNMENT);
		row_2.add(ver);
        row_2.add(Box.createHorizontalGlue());

        topComp.add(row_2);

		final JPanel row_3 = new JPanel();
        row_3.setLayout(new BoxLayout(row_3, BoxLayout.X_AXIS));

        // Glue on both sides of the link label keeps it centred in its row.
        row_3.add(Box.createHorizontalGlue());

        row_3.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		final JLabel rowFour = new JLabel(Strings[0]);
        rowFour.setAlignmentX(Component.LEFT_ALIGNMENT);
        rowFour.setForeground(Color.blue);
        rowFour.setHorizontalAlignment(SwingConstants.CENTER);

        // Mouse handling for the link is done by AboutLinkListener, which is given both the outer
        // panel and the label itself.
        rowFour.addMouseListener(new AboutLinkListener(about, rowFour));

        row_3.add(rowFour);

        row_3.add(Box.createHorizontalGlue());

        topComp.add(row_3);

		// The logo is loaded as a classpath resource relative to this class.
		final JLabel logo = new JLabel(new ImageIcon(AboutCommand.class.getResource(Strings[1])));
		logo.setBorder(BorderFactory.createBevelBorder(EtchedBorder.LOWERED));

        final JPanel logo2 = new JPanel();
        logo2.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        logo2.setLayout(new BoxLayout(logo2, BoxLayout.X_AXIS));

		logo2.add(Box.createHorizontalGlue());

        logo2.add(logo);

        logo2.add(Box.createHorizontalGlue());

		// Stacks the two text rows above the logo row.
		about.setLayout(new BoxLayout(about,
				BoxLayout.Y_AXIS));
		about.add(topComp);
		about.add(logo2);

		//display it
		gui.showDialog(about,Strings[2],-1);
	}
	/**
	 * Display strings by position: 0 link text, 1 logo resource path, 2 dialog title, 3 version
	 * row text. The static block fills them once by XORing each character with a key that repeats
	 * every five characters.
	 */
	private static final String[] Strings;
	static{String[] s = new String[4];char[] c;int i;int j = -1;s[++j] = "";s[++j] = "";s[++j] = "";s[++j] = "";c=s[0].toCharArray();i=0;if(c.length>0)do{c[i] ^= (i%5==0?102:i%5==1?99:i%5==2?91:i%5==3?87:43);}while(++i<c.length);s[0]=new String(c).intern();c=s[1].toCharArray();i=0;if(c.length>0)do{c[i] ^= (i%5==0?102:i%5==1?99:i%5==2?91:i%5==3?87:43);}while(++i<c.length);s[1]=new String(c).intern();c=s[2].toCharArray();i=0;if(c.length>0)do{c[i] ^= (i%5==0?102:i%5==1?99:i%5==2?91:i%5==3?87:43);}while(++i<c.length);s[2]=new String(c).intern();c=s[3].toCharArray();i=0;if(c.length>0)do{c[i] ^= (i%5==0?102:i%5==1?99:i%5==2?91:i%5==3?87:43);}while(++i<c.length);s[3]=new String(c).intern();Strings=s;}
}
