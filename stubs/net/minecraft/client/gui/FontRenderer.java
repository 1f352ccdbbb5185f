// Stand-in for Minecraft's FontRenderer: text of a fixed 6 pixels a character (section-sign
// formatting codes take no room), 9 pixels a line. Nothing is drawn; instead each string drawn in
// the current frame is recorded without its formatting codes, so a screen's or an overlay's text
// can be read: the game begins and ends each frame, and the last ended frame's list stays readable.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FontRenderer {
    private static final int CHAR_WIDTH = 6;
    public final int field_78288_b = 9;
    private List<String> frame = new ArrayList<>();
    private volatile List<String> lastFrame = Collections.emptyList();

    /** drawString: returns the x where the text ends. */
    public int func_211126_b(String text, float x, float y, int color) {
        record(text);
        return (int) x + func_78256_a(text);
    }

    /** drawStringWithShadow. */
    public int func_175063_a(String text, float x, float y, int color) {
        // No shadow is drawn or recorded here, unlike the real one, which first draws a darker
        // copy one pixel down and right.
        return func_211126_b(text, x, y, color);
    }

    /** getStringWidth. */
    public int func_78256_a(String text) {
        return text == null ? 0 : visibleLength(text) * CHAR_WIDTH;
    }

    /** drawSplitString: draws the text wrapped to the width, one line under the other. */
    public void func_78279_b(String text, int x, int y, int wrapWidth, int color) {
        for (String line : func_78271_c(text, wrapWidth)) {
            func_211126_b(line, x, y, color);
            y += field_78288_b;
        }
    }

    /** listFormattedStringToWidth: breaks at newlines and between words; a word longer than a line is cut. */
    public List<String> func_78271_c(String text, int wrapWidth) {
        int max = Math.max(1, wrapWidth / CHAR_WIDTH);
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            int used = 0;
            boolean first = true;
            for (String word : paragraph.split(" ", -1)) {
                int length = visibleLength(word);
                if (!first && used + 1 + length > max) {
                    lines.add(line.toString());
                    line.setLength(0);
                    used = 0;
                    first = true;
                }
                if (!first) {
                    line.append(' ');
                    used++;
                }
                while (used + length > max) {
                    int cut = indexAfter(word, max - used);
                    lines.add(line.append(word, 0, cut).toString());
                    line.setLength(0);
                    used = 0;
                    word = word.substring(cut);
                    length = visibleLength(word);
                }
                line.append(word);
                used += length;
                first = false;
            }
            lines.add(line.toString());
        }
        return lines;
    }

    /** Starts a frame: the strings drawn from now on make up its list. */
    public synchronized void beginFrame() {
        frame = new ArrayList<>();
    }

    /** Ends a frame: its list becomes the one getDrawnText returns. */
    public synchronized void endFrame() {
        lastFrame = Collections.unmodifiableList(frame);
        frame = new ArrayList<>();
    }

    /** Host: the strings drawn in the last ended frame, in drawing order, without formatting codes. */
    public List<String> getDrawnText() {
        return lastFrame;
    }

    private synchronized void record(String text) {
        if (text == null) return;
        String plain = text.replaceAll("\u00a7.?", "");
        if (!plain.isEmpty()) frame.add(plain);
    }

    private static int visibleLength(String text) {
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00a7') i++;
            else length++;
        }
        return length;
    }

    // The index just past the first n visible characters (at least one character).
    private static int indexAfter(String text, int n) {
        int i = 0;
        int seen = 0;
        while (i < text.length() && (seen < n || seen == 0)) {
            if (text.charAt(i) == '\u00a7') i += 2;
            else {
                i++;
                seen++;
            }
        }
        return Math.min(i, text.length());
    }
}
