/*
 * Wraps dialogue text to a pixel width, pads each wrapped line with spaces to one shared visible
 * column count, and draws it one char at a time with each line centred. prepareForMode runs
 * wrapAndPad and leaves that count in lastColumns for columnsForMode. beginDialogue fills the
 * static draw state, and drawDialogueChar then advances it by one column per call, so calls must
 * follow text order after beginDialogue. A backslash and the char after it form a control pair
 * that takes no width or column.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** Wraps, pads and centres dialogue text drawn with fontcus. */
public final class fontfix {
    /**
     * Zero means the last text was not prepared for dialogue, so columnsForMode falls back to the
     * caller's value.
     */
    private static int lastColumns = 1;

    private fontfix() {}

    /**
     * Only these mode values get wrapping and padding; any other value passes text through
     * unchanged.
     */
    private static boolean dialogueMode(int s) {
        return s==-1 || s==0 || s==2 || s==3 || s==12;
    }

    /* State of the dialogue layout started by beginDialogue. */
    private static int drawColumns, drawBaseX, drawBaseY,
                       drawMaxWidth, drawLogical, drawLine = -1, drawX;

    private static int charWidth(char ch){
        // Any Throwable from fontcus.cw, not only an exception, makes the char count as 12 pixels
        // wide.
        try { return fontcus.cw(ch); } catch(Throwable t){ return 12; }
    }

    /** Width of a string, skipping \X control sequences. */
    private static int rawWidth(String s){
        int w=0;
        for(int i=0;i<s.length();i++){
            char c=s.charAt(i);
            // A backslash is skipped together with the char after it, but a backslash at the very
            // end counts as a normal char. So a, backslash, R, b measures cw(a) + cw(b).
            if(c=='\\' && i+1<s.length()){ i++; continue; }
            w+=charWidth(c);
        }
        return w;
    }

    private static int visibleCount(String s){
        int c=0;
        for(int i=0;i<s.length();i++){
            // Counts columns the same way rawWidth measures pixels, so a, backslash, R, b counts
            // 2.
            if(s.charAt(i)=='\\' && i+1<s.length()){ i++; continue; }
            c++;
        }
        return c;
    }

    private static int lastSpace(StringBuffer sb){
        for(int i=sb.length()-1;i>=0;i--) if(sb.charAt(i)==' ') return i;
        return -1;
    }

    private static String trimTrailingSpaces(String s){
        int n=s.length();
        while(n>0 && s.charAt(n-1)==' ') n--;
        return s.substring(0,n);
    }

    private static String trimLeadingSpaces(String s){
        int i=0;
        while(i<s.length() && s.charAt(i)==' ') i++;
        return s.substring(i);
    }

    private static char lastControl(String s,char fallback){
        char r=fallback;
        // Scans left to right so the last pair wins: x, \A, y, \B gives B. With no pair, the
        // fallback is returned.
        for(int i=0;i+1<s.length();i++){
            if(s.charAt(i)=='\\'){ r=s.charAt(i+1); i++; }
        }
        return r;
    }

    private static void addLine(Vector lines,String s){
        // Trailing spaces are dropped here so that the padding in wrapAndPad alone decides each
        // line's tail.
        lines.addElement(trimTrailingSpaces(s));
    }

    /** Word-wraps text to maxWidth pixels, carrying the last control code onto the next line. */
    public static char[][] wrapLines(String text,int maxWidth){
        // A null text gives no lines, while an empty one gives a single empty line through the
        // final flush.
        if(text==null) return new char[0][];
        char[] src=text.toCharArray();
        Vector lines=new Vector();
        StringBuffer cur=new StringBuffer();
        char color='\0';
        int i=0;
        while(i<src.length){
            char c=src[i];
            if(c=='\r'){ i++; continue; }
            if(c=='\n'){
                addLine(lines,cur.toString());
                color=lastControl(cur.toString(),color);
                cur=new StringBuffer();
                // Opening the new line with the carried control code keeps its effect across an
                // explicit newline.
                if(color!='\0'){ cur.append('\\'); cur.append(color); }
                i++; continue;
            }
            if(c=='\\' && i+1<src.length){
                cur.append(c); cur.append(src[i+1]); i+=2; continue;
            }
            cur.append(c); i++;
            // The check runs after every visible char. With 6-pixel chars and maxWidth 30,
            // appending the space after "ab cd" reaches 36 pixels, so the break falls at that
            // space: "ab cd" becomes a line and the carry-over is empty. With no space on the line
            // no break happens, so one long word can exceed maxWidth.
            if(rawWidth(cur.toString())>maxWidth){
                int sp=lastSpace(cur);
                if(sp>=0){
                    String before=cur.substring(0,sp);
                    String after=trimLeadingSpaces(cur.substring(sp+1));
                    char next=lastControl(before,color);
                    addLine(lines,before);
                    cur=new StringBuffer();
                    if(next!='\0'){ cur.append('\\'); cur.append(next); }
                    cur.append(after); color=next;
                }
            }
        }
        if(cur.length()>0 || lines.size()==0) addLine(lines,cur.toString());
        char[][] out=new char[lines.size()][];
        for(int n=0;n<lines.size();n++) out[n]=((String)lines.elementAt(n)).toCharArray();
        return out;
    }

    /**
     * For dialogue modes, wraps the text to 210 pixels and pads each line to
     * a common column count. Returns the prepared char array; records the
     * column count.
     */
    public static char[] prepareForMode(char[] text, int mode) {
        // Non-dialogue or null input comes back as the same array, and lastColumns is cleared.
        if (!dialogueMode(mode) || text == null) { lastColumns = 0; return text; }
        return wrapAndPad(text, 210);
    }

    /* ---- width-wrap + pad ---- */
    public static char[] wrapAndPad(char[] src, int maxWidth) {
        // pass 1: word-wrap on visible advance width, carrying control codes
        Vector lines = new Vector();
        // Pass 1 follows wrapLines step for step. src must not be null here, since its length is
        // read.
        StringBuffer cur = new StringBuffer();
        char color = '\0';
        int i = 0;
        while (i < src.length) {
            char c = src[i];
            if (c == '\r') { i++; continue; }
            if (c == '\n') {
                addLine(lines, cur.toString());
                color = lastControl(cur.toString(), color);
                cur = new StringBuffer();
                if (color != '\0') { cur.append('\\'); cur.append(color); }
                i++; continue;
            }
            if (c == '\\' && i + 1 < src.length) {
                cur.append(c); cur.append(src[i + 1]); i += 2; continue;
            }
            cur.append(c); i++;
            if (rawWidth(cur.toString()) > maxWidth) {
                int sp = lastSpace(cur);
                if (sp >= 0) {
                    String before = cur.substring(0, sp);
                    String after = trimLeadingSpaces(cur.substring(sp + 1));
                    char next = lastControl(before, color);
                    addLine(lines, before);
                    cur = new StringBuffer();
                    if (next != '\0') { cur.append('\\'); cur.append(next); }
                    cur.append(after); color = next;
                }
            }
        }
        if (cur.length() > 0 || lines.size() == 0) addLine(lines, cur.toString());
        // pass 2: pad every line to max visible column count
        int maxCols = 1;
        // maxCols starts at 1, so text that wraps only to empty lines still pads each line to one
        // space.
        for (int n = 0; n < lines.size(); n++) {
            int cols = visibleCount((String) lines.elementAt(n));
            if (cols > maxCols) maxCols = cols;
        }
        lastColumns = maxCols;
        StringBuffer out = new StringBuffer();
        // Lines are joined with no separator, so line n begins at visible column n times maxCols;
        // lineWidth and drawDialogueChar rely on this. Lines of 2 and 4 columns give maxCols 4 and
        // two spaces after the first line.
        for (int n = 0; n < lines.size(); n++) {
            String line = (String) lines.elementAt(n);
            out.append(line);
            int cols = visibleCount(line);
            for (int s = cols; s < maxCols; s++) out.append(' ');
        }
        char[] result = new char[out.length()];
        out.getChars(0, out.length(), result, 0);
        return result;
    }

    public static int columnsForMode(int mode, int current) {
        // Returns the stored count only for a dialogue mode, and only when the last preparation
        // set one.
        return dialogueMode(mode) && lastColumns > 0 ? lastColumns : current;
    }

    /** Starts a dialogue layout over the given padded text. */
    public static void beginDialogue(char[] text, int start, int columns,
            int baseX, int baseY, int maxWidth) {
        drawText = text;
        drawStart = start;
        // Counts below 1 become 1, because drawDialogueChar divides by this value and lineWidth
        // multiplies by it.
        drawColumns = columns > 0 ? columns : 1;
        drawBaseX = baseX;
        drawBaseY = baseY;
        drawMaxWidth = maxWidth;
        drawLogical = 0;
        drawLine = -1;
        drawX = baseX;
    }

    private static int drawStart;

    private static char[] drawText;

    /** Width of one padded line up to its last non-space char. */
    private static int lineWidth(int line) {
        if (drawText == null) return 0;
        int pos = drawStart, idx = 0;
        int from = line * drawColumns, to = from + drawColumns;
        int width = 0, last = 0;
        while (pos < drawText.length && idx < to) {
            char ch = drawText[pos];
            if (ch == '\\' && pos + 1 < drawText.length) { pos += 2; continue; }
            if (idx >= from) {
                width += charWidth(ch);
                // last keeps the width up to the latest non-space char, so padding and trailing
                // spaces do not shift the centring.
                if (ch != ' ') last = width;
            }
            idx++; pos++;
        }
        return last;
    }

    /** Draws a slice of chars as one string through fontcus.drawUniversal. */
    public static void drawCharsUniversal(javax.microedition.lcdui.Graphics g,
            char[] chars, int offset, int length, int x, int y, int anchor) {
        if (chars == null || length <= 0 || offset < 0 || offset >= chars.length)
            return;
        // A slice that runs past the end is cut at the array end: offset 8 and length 10 on 12
        // chars draws 4.
        if (offset + length > chars.length)
            length = chars.length - offset;
        fontcus.drawUniversal(g, new String(chars, offset, length), x, y, anchor);
    }

    public static void drawDialogueChar(javax.microedition.lcdui.Graphics g,
            char ch, int x, int y, int anchor) {
        int line = drawLogical / drawColumns;
        // Each new line is centred once: maxWidth 210 and line width 150 give an offset of 30. A
        // line wider than maxWidth starts at baseX.
        if (line != drawLine) {
            drawLine = line;
            int lw = lineWidth(line);
            int off = (drawMaxWidth - lw) >> 1;
            if (off < 0) off = 0;
            drawX = drawBaseX + off;
        }
        int absY = drawBaseY + line * 25;
        int advance;
        if (ch == ' ') {
            // Spaces just advance.
            advance = charWidth(ch);
        } else {
            try {
                // Any failure falls back to the measured width, so later chars keep their spacing.
                advance = fontcus.drawGlyph(g, ch, drawX, absY);
            } catch (Throwable t) {
                advance = charWidth(ch);
            }
        }
        drawX += advance;
        drawLogical++;
    }
}
