/*
 * Draws the game's dialog boxes and an animated title banner from one shared instance. A start
 * method picks a mode and loads the text. render is then called on each redraw: it reveals the
 * text one visible character per call and draws the box for that mode. advance turns key 4112 into
 * finishing a page, moving to the next page or closing the box, and it signals the close through
 * Dialog.dialogOpen. setTitles and renderTitle run a separate countdown banner that clears
 * Dialog.titleShown when it runs out.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Holds the state of one dialog at a time, so each start method overwrites the shared fields and
 * replaces whatever box was set up before.
 */
public final class DialogueRenderer
{

  // Singleton.
  private static DialogueRenderer instance;


  /** Loads the data tables. */

  private DialogueRenderer ()
  {
    // tables is static, so the resource is read only when no earlier load has filled it; if
    // reading throws, the trace is printed and tables keeps its old value.
    if (tables == null)
    {
      DataInputStream dataInputStream = new DataInputStream (getClass ().getResourceAsStream ("/s/nh.hy"));
      try
      {
        tables = DataReader.readByte2D (dataInputStream);
        dataInputStream.close ();
      }
      catch (Exception e)
      {
        e.printStackTrace ();
      }
    }
  }


  /** Creates the singleton instance on the first call and returns it. */
  public static DialogueRenderer getInstance ()
  {
    if (instance == null)
    {
      instance = new DialogueRenderer ();
    }
    return instance;
  }


  /**
   * In the paged modes, a backslash and the character after it form a color code that is not
   * drawn.
   */
  private char[] text;
  private char[] rowBuffer;
  private char[] lastRow;
  private char[] extraText;
  private short[] icons;
  private String title;
  private String subtitle;
  private int pageCount;
  /**
   * Exclusive end of the revealed text; it moves forward in state 0 and is clamped to text.length.
   */
  private int charPos;
  /**
   * Reveal steps per page, set to twice columns so that a page holds two rows.
   */
  private int period;
  private int columns;
  private int columnOffset;
  /**
   * 0 while a page is being revealed, 1 while waiting for the key with the blinking marker.
   */
  private int state = 0;
  private int blinkTimer = 0;
  private int textColor = 0xFFFFFF;
  private int iconColor = 0xFFFFFF;
  /**
   * Last color chosen by a color code; advance copies it into textColor so the color carries over
   * to the next page.
   */
  private int defaultColor = 0xFFFFFF;
  private int tick;
  /**
   * Index where the current page starts; mode 9 stores its sceneLayers row index here instead.
   */
  private int startPos;
  private int dialogHeight;
  public static byte[][] tables;
  private byte mode = 0;
  /**
   * Hint text for modes -1 and 0, where an empty string means no hint box; only startTextWithHint
   * sets it, so it stays for later boxes until replaced.
   */
  private String message = "";
  private int titleColor;
  /**
   * Frames left for the title banner, counted down by renderTitle.
   */
  private int subtitleOffset = 0;
  private int titleMode = 0;

  /** Draws the dialog box. */
  public final void render (Graphics g)
  {
    switch (state)
    {
      // Each call reveals one more visible character; at a backslash the two code characters are
      // skipped as well, so charPos moves by three. The page ends when the running step count
      // reaches a multiple of period or the text runs out.
      case 0:
        if (text[charPos] == '\\') charPos += 2;
        charPos++;
        if (charPos >= text.length) charPos = text.length;
        tick++;
        if ((tick % period == 0) || (charPos == text.length)) state = 1;
        break;
      case 1:
        // Counts 1 to 10 and then wraps to 0, an 11-frame loop; the arrow below shows for values 6
        // to 10.
        blinkTimer = ++blinkTimer > 10 ? 0 : blinkTimer;
        break;
    }

    switch (mode)
    {
      // Facing 0 puts the portrait at the left edge, and facing 1 puts it at x 280 or 320
      // depending on priority. There is no break, so mode -1 also draws the hint and the text box
      // below, and mode 0 falls through to the text box too.
      case -1:
        if (GameConfig.speakerPortrait != null)
        {
          switch (GameConfig.speakerPortrait.facing)
          {
            case 0:
              GameConfig.speakerPortrait.setPosition (0, 180);
              break;
            case 1:
              if (GameConfig.speakerPortrait.priority == 2)
                GameConfig.speakerPortrait.setPosition (280, 180);
              else
                GameConfig.speakerPortrait.setPosition (320, 180);
              break;
          }
          GameConfig.speakerPortrait.drawIfShown (g);
          GameConfig.speakerPortrait.tick ();
        }
      case 0:
        // The else belongs to the speakerPortrait check, so the left-hand hint box shows only when
        // there is a message and no portrait.
        if (!message.equals ("")) if (GameConfig.speakerPortrait != null) switch (GameConfig.speakerPortrait.facing)
        {
          case 0:
            // The box is the message width plus 20 pixels, pushed against the right edge with the
            // text centered in it. For example, 5 characters 12 pixels wide give a box from x 240
            // to 320 with text centered at x 280.
            GameConfig.getInstance ().drawBox (g, 320 - message.length () * FontHolder.charWidth - 20, 148,
                    message.length () * FontHolder.charWidth + 20, 26, 0x10F1F2, 0x0F2841);

            Draw.drawText (g, message, 320 - ((message.length () * FontHolder.charWidth) >> 1) - 10, 164
                    - FontHolder.lineHeight, 17, 0xFFFFFF);
            break;
          case 1:
            GameConfig.getInstance ().drawBox (g, 0, 149, message.length () * FontHolder.charWidth + 20, 26,
                    0x10F1F2, 0x0F2841);

            Draw.drawText (g, message, ((message.length () * FontHolder.charWidth) >> 1) + 10, 164
                    - FontHolder.lineHeight, 17, 0xFFFFFF);
            break;
        }
        else
        {
          GameConfig.getInstance ().drawBox (g, 0, 149, message.length () * FontHolder.charWidth + 20, 26,
                  0x10F1F2, 0x0F2841);

          Draw.drawText (g, message, ((message.length () * FontHolder.charWidth) >> 1) + 10, 160
                  - FontHolder.lineHeight, 17, 0xFFFFFF);
        }
      case 3:
      case 2:
        // Main text box along the bottom of the 320x240 screen.
        GameConfig.getInstance ().drawBox (g, 0, 175, 320, 65, 0x10F1F2, 0x0F2841);

        {
          fontfix.beginDialogue (text, startPos, columns, 55, 197 - FontHolder.lineHeight, 210);
          int pos = startPos;
          g.setColor (textColor);
          // Draws only the revealed part of the current page; pos counts drawn characters so that
          // codes take no cell. Character n of the page lands in column n % columns and row n /
          // columns, with rows 25 pixels apart.
          for (int i = startPos; i < charPos; i++)
          {
            if (text[i] == '\\')
            {
              // The code character picks the color, with textColor as the fallback, and i then
              // skips to the first character after the code.
              defaultColor = FontHolder.colorForCode (text[i + 1], textColor);
              g.setColor (defaultColor);
              i += 2;
            }
            fontfix.drawDialogueChar (g, text[i], 55 + columnOffset + (pos - startPos) % columns
                    * FontHolder.charWidth, 197
                    - FontHolder.lineHeight + (pos - startPos)
                    / columns * 25, 20);
            pos += 1;
          }
          // Blinking green arrow showing that the page is complete.
          if ((state == 1) && (blinkTimer > 5))
          {
            g.setColor (0xFF00);
            g.fillTriangle (160, 235, 155, 232, 165, 232);
          }
        }
        break;
      case 1:
        GameConfig.getInstance ().drawWindow (g, 22, 98, 276, 52, false);
        g.setColor (textColor);
        // Mode 1 centers a single line by the full text length, code characters included; the
        // bounds check stops a code at the very end from reading past the array.
        for (int i = 0; i < text.length; i++)
        {
          if (text[i] == '\\')
          {
            defaultColor = FontHolder.colorForCode (text[i + 1], textColor);
            g.setColor (defaultColor);
            i += 2;
          }
          if (i < text.length) fontcus.drawUniversal (g, text[i], 160 - ((FontHolder.charWidth * text.length) >> 1)
                  + i * FontHolder.charWidth, 122 - FontHolder.lineHeight, 20);
        }
        break;
      case 4:
        GameConfig.getInstance ().drawWindow (g, 0, 83, 320, 72, false);
        g.setColor (textColor);
        fontfix.drawCharsUniversal (g, text, 0, text.length, 160, 108 - FontHolder.lineHeight, 17);
        fontfix.drawCharsUniversal (g, rowBuffer, 0, rowBuffer.length, 160, 132 - FontHolder.lineHeight, 17);
        break;
      case 5:
        GameConfig.getInstance ().drawWindow (g, 108, 91 - ((text.length - 1) / 9) * FontHolder.lineHeight,
                110, 56 + ((text.length - 1) / 9) * FontHolder.lineSpacing, false);
        g.setColor (textColor);
        // Full rows of five are copied through rowBuffer, and the remainder that startText kept in
        // lastRow goes on its own row.
        for (int i = 0; i < (text.length - 1) / 5; i++)
        {
          for (int j = i * 5; j < (i + 1) * 5; j++)
            rowBuffer[j - i * 5] = text[j];
          fontfix.drawCharsUniversal (g, rowBuffer, 0, rowBuffer.length, 160, 120 - FontHolder.lineHeight
                  - ((text.length - 1) / 5) * FontHolder.lineHeight + i
                  * FontHolder.lineSpacing, 17);
        }
        fontfix.drawCharsUniversal (g, lastRow, 0, lastRow.length, 160, 120 - FontHolder.lineHeight
                + ((text.length - 1) / 5) * FontHolder.lineHeight, 17);
        break;
      case 6:
        GameConfig.getInstance ().drawWindow (g, 73, 66, 174, 101, false);
        g.setColor (textColor);
        // Mode 6 lays the whole text out in a grid of columns characters per row.
        for (short i = 0; i < text.length; i++)
          fontcus.drawUniversal (g, text[i], 80 + columnOffset + i % columns * FontHolder.charWidth, 80
                  + i / columns * FontHolder.lineSpacing, 20);
        break;
      case 7:
        GameConfig.getInstance ().drawWindow (g, 0, 83, 320, 72, false);
        g.setColor (textColor);
        fontfix.drawCharsUniversal (g, text, 0, text.length, 160, 108 - FontHolder.lineHeight, 17);
        g.setColor (iconColor);
        Draw.drawSprite (g, icons, -1, 160, 132, 2);
        break;
      case 9:
        GameConfig.getInstance ()
                .drawWindow (g, 72, 120 - (dialogHeight >> 1) - 10, 176, dialogHeight + 12, false);
        g.setColor (0xFFFFFF);
        fontcus.drawUniversal (g, "Đáng tiếc, không nhận được:", 160, 120 - (dialogHeight >> 1)
                + 4, 17);
        // Entries go in two columns, even indices at x 125 and odd ones at x 213, two per row and
        // 13 pixels apart.
        for (byte i = 0; i < GameLoader.sceneLayers[startPos].length; i++)
        {
          GameConfig.getInstance ().drawLabel (
                  g,
                  GameLoader.sceneLayers[startPos][i][0],
                  GameLoader.sceneLayers[startPos][i][1],
                  125 + 88 * (i & 1),
                  120 - (dialogHeight >> 1) + 6 + FontHolder.lineSpacing + (i >> 1)
                          * 13, GameLoader.sceneLayers[startPos][i][2],
                  0);
        }
        break;
      case 10:
        GameConfig.getInstance ().drawWindow (g, 0, 83, 320, 72, false);
        g.setColor (textColor);
        fontfix.drawCharsUniversal (g, text, 0, text.length, 160, 108 - FontHolder.lineHeight, 17);
        g.setColor (iconColor);
        Draw.drawSprite (g, icons, -1, 160, 132, 2);
        g.setColor (textColor);
        // Mode 10 adds the extra text at a fixed spot to the right of the icons.
        fontfix.drawCharsUniversal (g, extraText, 0, extraText.length, 232, 123, 17);
        break;
      case 11:
        GameConfig.getInstance ().drawWindow (g, 0, 120 - FontHolder.lineSpacing
                - FontHolder.lineHeight - 5, 320, FontHolder.lineSpacing
                * 3 + 10, false);
        g.setColor (textColor);
        fontfix.drawCharsUniversal (g, text, 0, text.length, 160, 120 - FontHolder.lineSpacing
                - FontHolder.lineHeight, 17);
        fontfix.drawCharsUniversal (g, lastRow, 0, lastRow.length, 160 - FontHolder.charWidth
                - 33, 120 - FontHolder.lineHeight, 17);
        g.setColor (iconColor);
        Draw.drawSprite (g, null, -1, 160, 120, 2);
        Draw.drawSprite (g, null, -1, 160
                + FontHolder.charWidth + 17, 120, 2);
        Draw.drawIcon (g, 0, 160 + FontHolder.charWidth
                + 24, 118, 7, 3);
        g.setColor (textColor);
        fontfix.drawCharsUniversal (g, null, 0, 0, 160, 120
                - FontHolder.lineHeight + FontHolder.lineSpacing, 17);
        break;
    }
  }

  /** Handles keypad input in dialogs. */

  public final void advance ()
  {
    // In state 0 the key runs the same reveal step as render until the page boundary, so the rest
    // of the page appears at once.
    if (GameScreen.consumeKey (4112))
    {
      switch (state)
      {
        case 0:
          do
          {
            if (text[charPos] == '\\') charPos += 2;
            charPos++;
            if (charPos >= text.length) charPos = text.length;
            tick++;
          } while ((tick % period != 0)
                  && (charPos != text.length));
          state = 1;
          break;
        case 1:
          // On the last page the key closes the box and drops the portrait; the page fields are
          // still reset afterwards.
          if (charPos == text.length)
          {
            Dialog.dialogOpen = false;
            GameConfig.speakerPortrait = null;
          }
          startPos = charPos;
          pageCount++;
          textColor = defaultColor;
          state = 0;
          break;
      }
    }
  }

  /** Starts a dialog box that shows text. */

  public final void startText (int mode, char[] text)
  {
    // fontfix may replace the text for the mode; originalMode keeps 12 apart, because 12 is drawn
    // as mode 3 but set up differently below.
    text = fontfix.prepareForMode (text, mode);
    int originalMode = mode;

    if (mode == 12)
    {
      mode = 3;
    }
    this.mode = (byte) mode;
    switch (mode)
    {
      case 2:
        textColor = 0xFF0000;
        break;
      case 3:
        textColor = 0xFFFF00;
        break;
      case 5:
        textColor = 0xFFFFFF;
        rowBuffer = new char[5];
        // lastRow takes the one to five characters after the last full group of five. For example,
        // 12 characters give (11 / 5) * 5 = 10, so lastRow holds 2; 10 characters give 5, so the
        // second group is drawn from lastRow.
        lastRow = new char[text.length - ((text.length - 1) / 5) * 5];
        for (int i = 0; i < lastRow.length; i++)
          lastRow[i] = text[i + ((text.length - 1) / 5) * 5];
        break;
      case 6:
        textColor = 0xFFFFFF;
        this.text = text;

        // Mode 6 shows its whole text at once, so it starts in the waiting state with all of it
        // shown, and the first key closes it.
        state = 1;
        pageCount = 0;
        charPos = text.length;
        blinkTimer = 0;
        tick = 0;
        // Mode 6 uses a 160-pixel grid; columnOffset splits the leftover pixels evenly, and
        // fontfix may change the column count for the mode.
        columns = 160 / FontHolder.charWidth;
        period = columns << 1;
        columnOffset = (160 - (FontHolder.charWidth * columns)) >> 1;

        Dialog.dialogOpen = true;

        columns = fontfix.columnsForMode (originalMode, columns);
        period = columns << 1;
        return;
      case 11:
        // Mode 11 takes one text, so its second row has none of its own.
        lastRow = new char[0];
      default:
        textColor = 0xFFFFFF;
    }
    this.text = text;
    defaultColor = textColor;

    tick = 0;
    pageCount = 0;
    charPos = 0;
    startPos = 0;
    state = 0;
    blinkTimer = 0;
    // Paged modes use a 210-pixel line. With characters 12 pixels wide, columns is 17, period is
    // 34 and columnOffset is (210 - 204) / 2 = 3.
    columns = 210 / FontHolder.charWidth;
    period = columns << 1;
    columnOffset = (210 - (FontHolder.charWidth * columns)) >> 1;

    Dialog.dialogOpen = true;

    // Mode 12 starts one short of the end, so the first render step reveals the rest and goes
    // straight to waiting.
    if (originalMode == 12)
    {
      charPos = this.text.length - 1;
    }
    // period is recomputed so that it stays two rows of the adjusted column count.
    columns = fontfix.columnsForMode (originalMode, columns);
    period = columns << 1;
  }

  public final void startChoices (int npcID)
  {
    mode = 9;
    // Starts in the waiting state because the list is shown whole.
    state = 1;
    // Height grows by 14 pixels per row of two entries; for example, 3 entries make 2 rows, which
    // is 28 pixels plus the header line spacing plus 22.
    dialogHeight = (((GameLoader.sceneLayers[npcID].length + 1) >> 1) * 14 + FontHolder.lineSpacing + 22);
    startPos = npcID;

    Dialog.dialogOpen = true;
  }

  public final void startTextWithHint (int mode, char[] text, String message)
  {
    // The hint is stored before startText, so the next render in mode -1 or 0 draws it.
    this.message = message;
    startText (mode, text);
  }

  public final void startIcons (char[] text, short[] icons, int iconCount)
  {
    // Modes 7, 10 and 4 draw their text whole, but the reveal counter still runs over text from
    // charPos 0 before a key can close them.
    mode = 7;
    pageCount = 0;
    charPos = 0;
    state = 0;
    blinkTimer = 0;
    this.text = text;
    this.icons = icons;
    textColor = 0xFFFFFF;
    defaultColor = 0xFFFFFF;
    iconColor = 0xFF0000;
    columns = 210 / FontHolder.charWidth;
    period = columns << 1;

    Dialog.dialogOpen = true;
  }

  public final void startIconsWithExtra (char[] text, short[] icons, char[] extra, int iconColor)
  {
    mode = 10;
    pageCount = 0;
    charPos = 0;
    state = 0;
    blinkTimer = 0;
    this.text = text;
    this.icons = icons;
    this.extraText = extra;
    textColor = 0xFFFFFF;
    defaultColor = 0xFFFFFF;
    this.iconColor = iconColor;
    columns = 210 / FontHolder.charWidth;
    period = columns << 1;

    Dialog.dialogOpen = true;
  }

  public final void startDualText (char[] line1, char[] line2)
  {
    mode = 4;
    pageCount = 0;
    charPos = 0;
    state = 0;
    blinkTimer = 0;
    text = line1;
    // Here rowBuffer holds the second line; mode 5 later allocates its own rowBuffer.
    rowBuffer = line2;
    textColor = 0xFFFFFF;
    columns = 210 / FontHolder.charWidth;
    period = columns << 1;

    Dialog.dialogOpen = true;
  }

  public final void setTitles (String title, String subtitle, int duration, int animStyle)
  {
    titleColor = 0xFFFFFF;
    this.title = title;
    this.subtitle = subtitle;
    // duration becomes the frame countdown that renderTitle decrements.
    subtitleOffset = duration;
    titleMode = animStyle;

    Dialog.titleShown = true;
  }

  public final void renderTitle (Graphics g)
  {
    switch (titleMode)
    {
      case 0:
        // Static title over a panel eight characters wide, centered on x 160.
        GameConfig.getInstance ().drawPanel (g, 26, 160 - (FontHolder.charWidth << 2), 7,
                FontHolder.charWidth << 3, 30);
        g.setColor (titleColor);

        fontcus.drawUniversal (g, title, 160, 22 - FontHolder.lineHeight, 17);
        break;
      case 1:
        g.setColor (0);
        // Two dark lines at y 40 and 41 divide the banner; the clips below show the title only
        // above y 40 and the subtitle only below it.
        g.drawLine ((160 - (FontHolder.charWidth << 2)), (40), (160 + (FontHolder.charWidth << 2)), (40));
        g.drawLine ((160 - (FontHolder.charWidth << 2)), (41), (160 + (FontHolder.charWidth << 2)), (41));
        g.setClip (0, 0, 320, 40);

        // p = min(20, 40 - subtitleOffset) drives the slide. The title's bottom anchor moves from
        // 40 + lineSpacing - 4, clipped away, up to y 36, while the subtitle's top moves from 44 -
        // lineSpacing down to 44. With duration 40 the slide takes 20 frames, and a duration of 20
        // or less starts it finished.
        Draw.drawString (g, title, 160, 40 + FontHolder.lineSpacing - 4
                - (FontHolder.lineSpacing * ((40 - subtitleOffset) > 20 ? 20 : (40 - subtitleOffset))) / 20, 33, 0x2F0D39,
                0xCE2A42);
        g.setClip (0, 40, 320, 40);
        Draw.drawString (g, subtitle, 160, 40 - FontHolder.lineSpacing + 4
                + (FontHolder.lineSpacing * ((40 - subtitleOffset) > 20 ? 20 : (40 - subtitleOffset))) / 20, 17, 0x2F0D39,
                0xCE2A42);
        // Restores the full-screen clip for later drawing.
        g.setClip (0, 0, 320, 240);
        break;
    }
    // Once the countdown would go below zero, the banner is hidden by clearing Dialog.titleShown.
    subtitleOffset--;
    if (subtitleOffset < 0)
    {
      subtitleOffset = 0;
      Dialog.titleShown = false;
    }
  }
}
