package com;

import javax.microedition.lcdui.Graphics;

/**
 * The game side of a purchase: PayCanvas reports each result through updateSmsPay (1 paid, 2 more
 * messages to send, 0 cancelled or failed).
 */
public interface SmsPay {
    void updateSmsPay(int result);

    void drawOther(Graphics graphics);
}
