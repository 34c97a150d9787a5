/*
 * Tests Start by hosting it the way a browser would, through two dynamic proxies: the stub serves
 * parameters from the shared params map, and the context records each call into calls. launch
 * fills params, wires the proxies, shows the frame and runs init(). Each test then checks the
 * parsed fields, a painted image, how clicks and hovers reach the context, or the parsing helpers.
 * JUnit builds a new instance for each test, so params carries over between launches only within
 * one test.
 */
import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

// drives Start as its host does: a shown Frame, parameters from the stub,
// showDocument and showStatus recorded from the context (needs an X display)
public class StartTest {

	Frame frame = new Frame();
	Map<String, String> params = new HashMap<>();
	// host calls, as "showDocument [url, target]" or "showStatus [text]"
	List<String> calls = new ArrayList<>();

	@After
	public void tearDown() {
		frame.dispose();
	}

	// put a new Start into the shown frame and init() it with these name/value pairs
	Start launch (String... nameValues) {
		// Arguments are read in name/value pairs, so an odd count would index past the end.
		for (int i = 0; i < nameValues.length; i += 2)
			params.put (nameValues[i], nameValues[i + 1]);
		AppletContext context = (AppletContext) Proxy.newProxyInstance (
			getClass().getClassLoader(), new Class<?>[] { AppletContext.class },
			(proxy, method, args) -> {
				calls.add (method.getName() + " " + Arrays.toString (args));
				return null;
			});
		// Missing names give null from the map; any other stub method answers with the context,
		// which is what getAppletContext needs.
		AppletStub stub = (AppletStub) Proxy.newProxyInstance (
			getClass().getClassLoader(), new Class<?>[] { AppletStub.class },
			(proxy, method, args) -> method.getName().equals ("getParameter")
				? params.get (args[0]) : context);
		Start start = new Start();
		// The stub must be set before init(), which reads its parameters through it.
		start.setStub (stub);
		frame.add (start);
		frame.setSize (300, 80);
		frame.setVisible (true);
		// The frame is shown first so the component already has a size when init() runs.
		start.init();
		return start;
	}

	// the mouse event reaches the listener that init() registered
	void mouse (Start start, int id) {
		// No modifiers, at point (10, 10), with a click count of 1.
		start.dispatchEvent (new MouseEvent (start, id, 0, 0, 10, 10, 1, false));
	}

	@Test
	public void labelIsPaintedInTheGivenColoursAndSize() {
		// "00F" is the three-digit form, so each digit doubles to 0x00, 0x00, 0xFF, which is blue;
		// "#FFFF00" is yellow.
		Start start = launch ("DESTINATION", "http://localhost/analysis", "LANG", "DE",
			"START_LCOLOR", "00F", "START_BCOLOR", "#FFFF00", "START_SCALING", "2");
		assertEquals ("de", start.lang);
		assertEquals (Color.blue, start.fontColor);
		assertEquals (Color.yellow, start.bgColor);
		assertEquals (2.0, start.fontScaling, 0);

		start.start();
		BufferedImage image = new BufferedImage (start.getWidth(), start.getHeight(),
			BufferedImage.TYPE_INT_RGB);
		start.paint (image.getGraphics());
		// The corner pixel should carry the background colour.
		assertEquals (Color.yellow.getRGB(), image.getRGB (0, 0));
		int labelPixels = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if (image.getRGB (x, y) == Color.blue.getRGB())
					labelPixels++;
		assertTrue (labelPixels > 0);
	}

	@Test
	public void clickOpensDestinationWithLangAndMode() {
		Start start = launch ("DESTINATION", "http://localhost/analysis", "LANG", "en-US",
			"MODE", "expert");
		mouse (start, MouseEvent.MOUSE_CLICKED);
		// LANG is lower-cased and added as l=, MODE is added as m=, and the target is _top.
		assertEquals (List.of ("showDocument [http://localhost/analysis/l=en-us/m=expert, _top]"), calls);

		calls.clear();
		// DESTINATION and LANG stay as above
		start = launch ("MODE", "standard");
		mouse (start, MouseEvent.MOUSE_CLICKED);
		assertEquals (List.of ("showDocument [http://localhost/analysis/l=en-us, _top]"), calls);

		calls.clear();
		// With a DESTINATION that has no scheme, Start makes no host call at all.
		start = launch ("DESTINATION", "analysis");
		mouse (start, MouseEvent.MOUSE_CLICKED);
		assertEquals (List.of(), calls);
	}

	@Test
	public void hoverShowsTheAddressAndHandCursorUntilLeft() {
		Start start = launch ("DESTINATION", "http://localhost/analysis");
		mouse (start, MouseEvent.MOUSE_ENTERED);
		assertEquals (List.of ("showStatus [http://localhost/analysis]"), calls);
		assertEquals (Cursor.HAND_CURSOR, start.getCursor().getType());

		mouse (start, MouseEvent.MOUSE_EXITED);
		// Leaving the component clears the status line with an empty string.
		assertEquals (List.of ("showStatus [http://localhost/analysis]", "showStatus []"), calls);
		assertEquals (Cursor.DEFAULT_CURSOR, start.getCursor().getType());
	}

	@Test
	public void parseColorStrTakesRRGGBBRGBOrOneDigit() {
		Start start = launch();
		// A single digit fills all three channels, and extra leading hashes are skipped.
		assertEquals (new Color (0x00, 0xFF, 0x88), start.parseColorStr ("0F8"));
		assertEquals (new Color (0x77, 0x77, 0x77), start.parseColorStr ("7"));
		assertEquals (new Color (0xA0, 0x10, 0x10), start.parseColorStr ("##A01010"));
		assertNull (start.parseColorStr ("GG0000"));
		assertNull (start.parseColorStr (""));
	}

	@Test
	public void urlAppendPutsOneSlashBetween() {
		Start start = launch();
		assertEquals ("http://h/a/l=de", start.urlAppend ("http://h/a/", "/l=de"));
		assertEquals ("http://h/a/l=de", start.urlAppend ("http://h/a", "l=de"));
	}

	@Test
	public void scalingThatIsNoNumberKeepsTheDefaults() {
		Start start = launch ("START_SCALING", "big", "START_LCOLOR", "00F");
		// Both values stay at their defaults, so a bad scaling also leaves the valid START_LCOLOR
		// unused.
		assertEquals (1.7, start.fontScaling, 0);
		assertEquals (new Color (0xA0, 0x10, 0x10), start.fontColor);
	}
}
