/*
 * Draws a two-choice prompt and handles its soft keys while GameUtil.gameState is 0, and a resume
 * message while it is 1. onHide moves gameState to 1, saves the earlier value in
 * GameUtil.previousState and clears the canvas music request. Any key in state 1 restores that
 * value and asks for music again only if musicEnabled is set. In state 0, key -6 stops GameCanvas
 * and destroys the MIDlet, and key -7 returns to the main menu through the Midlet.
 */
package unnamed;

import com.main.Midlet;

import javax.microedition.lcdui.Graphics;

/**
 * Screen that asks whether to exit. One soft key quits the MIDlet, and the other returns to the
 * main menu.
 */
public final class ExitConfirmScreen implements Screen {
    /**
     * Midlet this screen leaves through, either by notifyDestroyed or by showMainMenu.
     */
    public Midlet midlet;

    public ExitConfirmScreen(final Midlet midlet) {
        this.midlet = midlet;
    }

    /**
     * Only gameState 0 and 1 draw anything. Any other state leaves the Graphics untouched.
     */
    public final void paint(final Graphics graphics) {
        switch (GameUtil.gameState) {
            case 0: {
                graphics.setColor(0);
                graphics.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
                graphics.setColor(16777215);
                graphics.setFont(GameUtil.defaultFont);
                // HCENTER|TOP at half the screen height puts the prompt's top edge on the vertical
                // centre.
                graphics.drawString("\u662f\u5426\u9000\u51fa", GameUtil.screenWidth >> 1, GameUtil.screenHeight >> 1, Graphics.HCENTER | Graphics.TOP);
                // Label bottom-left for key -6 and bottom-right for key -7, matching keyPressed.
                graphics.drawString("\u662f", 0, GameUtil.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
                graphics.drawString("\u5426", GameUtil.screenWidth, GameUtil.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
                return;
            }
            case 1: {
                graphics.setColor(0);
                graphics.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
                graphics.setColor(16777215);
                graphics.drawString("\u6e38\u620f\u6682\u505c", GameUtil.screenWidth >> 1, (GameUtil.screenHeight >> 1) - 15, Graphics.HCENTER | Graphics.TOP);
                graphics.drawString("\u6309\u4efb\u610f\u952e\u7ee7\u7eed", GameUtil.screenWidth >> 1, (GameUtil.screenHeight >> 1) + 15, Graphics.HCENTER | Graphics.TOP);
                break;
            }
        }
    }

    public final void keyPressed(final int keyCode) {
        switch (GameUtil.gameState) {
            case 0: {
                switch (keyCode) {
                    case -6: {
                        // Cleared before notifyDestroyed, so GameCanvas already sees running as
                        // false when the MIDlet is destroyed.
                        GameCanvas.running = false;
                        this.midlet.notifyDestroyed();
                        return;
                    }
                    case -7: {
                        this.midlet.showMainMenu();
                        break;
                    }
                }
                // Keys other than -6 and -7 fall through here and do nothing.
                return;
            }
            case 1: {
                // Any key resumes. The state saved by onHide comes back, and music is requested
                // again only when it is enabled.
                GameUtil.gameState = GameUtil.previousState;
                if (Midlet.canvas.musicEnabled) {
                    Midlet.canvas.musicRequested = true;
                }
                break;
            }
        }
    }

    public final void keyReleased(final int keyCode) {
    }

    public final void update() {
    }

    public final void onHide() {
        // The guard stops a second onHide from overwriting previousState with 1, which would leave
        // no earlier state to return to.
        if (GameUtil.gameState != 1) {
            GameUtil.previousState = GameUtil.gameState;
            GameUtil.gameState = 1;
            Midlet.canvas.musicRequested = false;
        }
    }
}
