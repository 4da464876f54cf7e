/*
 * Decodes a negative-short label and draws it char by char through fontpalette, word-wrapping only
 * when its width exceeds the clip's usable width. Rows are drawn only as far as they fit between y
 * and the clip bottom, with at least one row. A single line is centred on x for anchors 2 and 3
 * and raised 6 or 12 pixels for anchors 1 and 3.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** Wrapping and centring of short encoded labels and dialogue. */
public final class fontwrap {
    private fontwrap() {}

    private static int width(String text) {
        int w = 0;
        // Any failure inside fontcus.cw is not caught here and reaches the caller.
        for (int i = 0; i < text.length(); i++) w += fontcus.cw(text.charAt(i));
        return w;
    }

    private static Vector wrap(String text, int maxWidth) {
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer(); StringBuffer word = new StringBuffer();
        for (int i = 0; i <= text.length(); i++) {
            char ch = i < text.length() ? text.charAt(i) : ' ';
            // A carriage return also ends a word here, and no word is ever split.
            if (ch == ' ' || ch == '\n' || ch == '\r') {
                if (word.length() > 0) {
                    String part = word.toString();
                    String candidate = line.length()==0 ? part : new StringBuffer()
                        .append(line.toString()).append(' ').append(part).toString();
                    if (line.length()>0 && width(candidate)>maxWidth) {
                        lines.addElement(line.toString()); line = new StringBuffer(); line.append(part);
                    } else { if (line.length()>0) line.append(' '); line.append(part); }
                    word = new StringBuffer();
                }
                if (ch=='\n'){ lines.addElement(line.toString()); line=new StringBuffer(); }
            } else word.append(ch);
        }
        if (line.length()>0 || lines.size()==0) lines.addElement(line.toString());
        return lines;
    }

    public static void drawShort(Graphics g, short[] values, int colourId, int x, int y, int anchor) {
        if (values == null || values.length == 0) return;
        StringBuffer sb = new StringBuffer();
        for (int i=0;i<values.length;i++){
            short ch=values[i];
            if(ch<0) sb.append((char)(ch+0x8000)); else sb.append('?');
        }
        String text=sb.toString();
        int clipX=g.getClipX(), clipY=g.getClipY(), clipW=g.getClipWidth(), clipH=g.getClipHeight();
        // A clip narrower than 28 pixels leaves under 24 usable, and 240 is used instead: clip
        // width 20 gives 16, which becomes 240.
        int usableWidth=clipW-4; if(usableWidth<24) usableWidth=240;
        int textWidth=width(text);
        Vector lines;
        if(textWidth>usableWidth) lines=wrap(text,usableWidth);
        else { lines=new Vector(); lines.addElement(text); }
        int finalLineHeight=fontcus.getHeight(); if(finalLineHeight < 11) finalLineHeight=13;
        // Rows fit from y down to the clip bottom: a clip from 0 to 100, y 60 and 13-pixel lines
        // give 3 rows.
        int maxRows = (clipY + clipH - y) / finalLineHeight; if(maxRows < 1) maxRows=1;
        int rows = maxRows;
        if (rows > lines.size()) rows = lines.size();
        for (int row=0; row<rows; row++){
            String line=(String)lines.elementAt(row); int penX=x;
            // Wrapped text starts at the clip's left edge; single centred lines are centred on x.
            if(lines.size()>1) penX=clipX+2;
            else if(anchor==2||anchor==3) penX=x-width(line)/2;
            int penY=y+row*finalLineHeight;
            if(anchor==1 && lines.size()==1) penY-=6;
            if(anchor==3 && lines.size()==1) penY-=12;
            for (int i=0;i<line.length();i++){
                char ch=line.charAt(i);
                int used=fontpalette.drawWithPalette(g,ch,colourId,penX,penY);
                if(used<=0) used=fontcus.cw(ch);
                // The advance falls back from the drawn width to cw, then to 6 for ASCII and 12
                // for anything else.
                if(used<=0) used=ch<'\u0080' ? 6 : 12;
                penX+=used;
            }
        }
    }
}
