import java.applet.Applet;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class Start extends Applet implements MouseListener {

	static final long serialVersionUID = 1; 

	// Mouseclick jumps to this URL
	public String destinationURL;
	// mode, settable as parameter MODE (default is "standard")
	public String mode = "standard";
	// offscreen Image/Graphic (used for double-buffering)
	public Image offscreen;

	// Content locale, settable as parameter LANG (default is en-US)
	public String lang = "en-US";

	// Parameter START_SCALING (take the applet font and scale it up by this float value)
	public double fontScaling = 1.7;
	// Parameter START_LCOLOR (font color for label, given as RRGGBB)
	public Color fontColor = new Color (0xA0, 0x10, 0x10);
	// Parameter START_BCOLOR (background color, given as RRGGBB)
	public Color bgColor = Color.white;

	// for debugging only (generates output with random id)
	int rand = 0;

	// init() gets Parameters, generates offscreen-graphic and catches mouse events
	public void init() {
		destinationURL = getParameter ("DESTINATION");

		// A non-numeric START_SCALING throws out of this block before the colour, LANG and MODE
		// parameters are read, so all of those keep their defaults.
		try {
			String scaling = getParameter ("START_SCALING");
			if (scaling != null)
				fontScaling = Float.parseFloat (scaling);
			Color tmpColor = 
				parseColorStr (getParameter ("START_LCOLOR"));
			if (tmpColor != null)
				fontColor = tmpColor;
			tmpColor = parseColorStr (getParameter ("START_BCOLOR"));
			if (tmpColor != null)
				bgColor = tmpColor;

			String p = getParameter ("LANG");
			if (p != null) {
				lang = p.toLowerCase();
				destinationURL = urlAppend (destinationURL, "/l=" + lang);
			}
			// LANG is appended before MODE, so a URL gets both as "<base>/l=de/m=x"; the default
			// "standard" mode adds nothing.
			p = getParameter ("MODE");
			if (p != null && !p.equals ("standard")) {
				mode = p;
				destinationURL = urlAppend (destinationURL, "/m=" + mode);
			}

		} catch (NumberFormatException neFormatExc) {
			// ignore, use default values
		}

		offscreen = createImage (getWidth(), getHeight());
		addMouseListener (this);
	}

	void debug (String s) {
		// nextInt can return 0, in which case the id is drawn again on the next call.
		if (rand == 0)
			// debug output with random id
			rand = (new Random()).nextInt (1000);
		System.out.print (rand + ":" + s + "\n");
		System.out.flush();
	}

	// start() sets the background, clears the applet area and paints the label
	public void start() {
		setBackground (bgColor);
		getGraphics().clearRect (0, 0, getWidth(), getHeight());
		// paint explicitly instead of waiting for a repaint
		paint (getGraphics());
	}

	// mouseClicked() is called when user clicked the label: jump to main page
	public void mouseClicked (MouseEvent ev) {
		// A null or malformed destination makes a click do nothing.
		try {
			URL url = new URL (destinationURL);
			getAppletContext().showDocument(url, "_top");
		} catch (MalformedURLException exc) {
		};
	}

	public void mousePressed (MouseEvent ev) {};
	public void mouseReleased (MouseEvent ev) {};

	// display status bar when mouse moves over applet area
	public void mouseEntered (MouseEvent ev) {
		getAppletContext().showStatus (destinationURL);
		setCursor (Cursor.getPredefinedCursor (Cursor.HAND_CURSOR));
	}

	// delete status bar when mouse leaves applet area
	public void mouseExited (MouseEvent ev) {
		getAppletContext().showStatus ("");
		setCursor (Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));
	}

	// paint() does the act. The text label is painted with given colors
	// and magnification scaling.
	public void paint (Graphics g) {
		Graphics2D g2 = (Graphics2D) g;

		// When createImage gave no image, drawing goes straight to g without double-buffering.
		if (offscreen != null)
			g2 = (Graphics2D) offscreen.getGraphics();

		g2.setRenderingHint (RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		// get a bold font derived from standard applet font, with new font size
		try {
			Font font = getFont();
			// For example, a 12 pt applet font with the default 1.7 gives 20.4 pt.
			float size = (float) (font.getSize2D() * fontScaling);

			g2.setFont (font.deriveFont (Font.BOLD).deriveFont (size));
		} catch (Exception e) {
			// fall back to the bold applet font without scaling
			g2.setFont (getFont().deriveFont (Font.BOLD));
		}

		String label = "Start analysis";
		// lang is lower-cased in init(), so LANG=DE matches here, but "de-DE" falls back to
		// English.
		if (lang.equals ("de"))
			label = "Tests starten";
		label += " \u00bb";
		FontMetrics fmetrics = g2.getFontMetrics();
		int labelWidth = fmetrics.stringWidth (label);
		int labelHeight = fmetrics.getHeight();

		// erase old picture data
		g2.setColor (fontColor);
		g2.clearRect (0, 0, getWidth(), getHeight());
		// draw text in given font-color
		g2.drawString (label, (getWidth() - labelWidth) / 2, labelHeight + 2);

		if (offscreen != null)
			g.drawImage (offscreen, 0, 0, this);
	}

	// parse a color parameter in the form RRGGBB, RGB or a single hex digit
	// and return the Color object (AWT style)
	protected Color parseColorStr (String cSpec) {
		if (cSpec != null && !cSpec.equals (""))
			{
				// strip leading '#'s if any
				while (cSpec.startsWith ("#") && cSpec.length() > 1) {
					cSpec = cSpec.substring (1);
				};
				try {
					int r, g, b;
					// Characters after the sixth are ignored.
					if (cSpec.length() >= 6) {
						r = Integer.parseInt (cSpec.substring (0, 2), 16);
						g = Integer.parseInt (cSpec.substring (2, 4), 16);
						b = Integer.parseInt (cSpec.substring (4, 6), 16);
						return new Color (r, g, b);
					} else if (cSpec.length() >= 3) {
						r = Integer.parseInt (cSpec.substring (0, 1), 16);
						g = Integer.parseInt (cSpec.substring (1, 2), 16);
						b = Integer.parseInt (cSpec.substring (2, 3), 16);
						// Each digit is doubled, so "a3f" gives 0xAA, 0x33, 0xFF (170, 51, 255).
						return new Color (16*r + r, 16*g + g, 16*b + b);
					} else {
						r = Integer.parseInt (cSpec.substring (0, 1), 16);
						// Only the first digit counts and gives a grey, so "8" gives 136, 136,
						// 136.
						return new Color (16*r + r, 16*r + r, 16*r + r);
					}
				} catch (NumberFormatException e) {
					// syntax err 
					return null;
				}
			}
		return null;
	}

	// appends a text fragment (usually an URI fragment) to a given base url. 
	// fragment should contain a leading '/'. 
    protected String urlAppend (String baseURL, String fragment) {
		// baseURL must not be null. Example: "a/b" with "/l=de" gives "a/b/l=de", and "a/b/" with
		// "l=de" gives the same result.
		StringBuffer url = new StringBuffer (baseURL);

		// base URL ends with '/'?
		if (! baseURL.endsWith ("/"))
			// nope, add a dir separator
			url.append ("/");

		// skip leading '/' if any
		if (fragment.startsWith ("/"))
			url.append (fragment.substring (1));
		else 
			// just append
			url.append (fragment);

		return url.toString();
	}
}
