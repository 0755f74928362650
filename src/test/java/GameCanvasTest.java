/*
 * Checks wrapText on a long sentence with a width of about three words, so it must break into
 * several lines. Each line must fit, and rejoining with single spaces must rebuild the text, so no
 * word is lost or reordered.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameCanvasTest {

	@Test
	public void wrapTextKeepsLinesWithinTheWidthAndWordsInOrder() throws InterruptedException {
		Emulator.start();
		String text = "a quick brown fox jumps over the lazy dog again and again";
		int width = GameCanvas.menuFont.stringWidth("brown fox jum");
		String[] lines = GameCanvas.wrapText(text, width);
		assertTrue(lines.length > 3);
		StringBuffer words = new StringBuffer();
		for (int i = 0; i < lines.length; i++) {
			assertTrue(lines[i], GameCanvas.menuFont.stringWidth(lines[i]) <= width);
			words.append(i == 0 ? "" : " ").append(lines[i]);
		}
		assertEquals(text, words.toString());
	}
}
