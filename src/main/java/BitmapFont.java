import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * One of the game's four fonts. The bitmap font files are not shipped: each font draws with the
 * phone's small system font, plain for ids 0 and 2, bold for ids 1 and 3.
 */
final class BitmapFont {

    final Font font;
    final int lineHeight;
    final int spaceWidth;
    final int firstChar = 32;
    // One entry per character from firstChar; the length of an entry is the character's advance.
    final byte[][] glyphs = new byte[224][];

    BitmapFont(MatchScreen screen, String path, int id) {
        font = Font.getFont(Font.FACE_PROPORTIONAL, (id == 1 || id == 3) ? Font.STYLE_BOLD : Font.STYLE_PLAIN,
                Font.SIZE_SMALL);
        lineHeight = font.getHeight();
        spaceWidth = font.charWidth(' ');
        for (int i = 0; i < glyphs.length; i++) {
            // Each glyph entry is sized to the system font's advance for its character, so glyph
            // widths agree with what drawString draws. The byte contents are never filled and stay
            // zero.
            glyphs[i] = new byte[font.charWidth((char) (firstChar + i))];
        }
    }

    /** Draws s with its bottom row at y when g is set; returns the width of s either way. */
    int render(String s, Graphics g, int x, int y) {
        if (g != null) {
            g.setFont(font);
            // The +1 moves the BOTTOM anchor one pixel down, so the text's last visible row lands
            // on y itself.
            g.drawString(s, x, y + 1, Graphics.LEFT | Graphics.BOTTOM);
        }
        return font.stringWidth(s);
    }

    int stringWidth(String s) {
        return font.stringWidth(s);
    }
}
