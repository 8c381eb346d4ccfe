/*
 * Asks a two-line question over a black screen with a soft-key label in each bottom corner. Key -6
 * opens the main menu and key -7 opens the game menu, both through the Midlet, and other keys do
 * nothing in gameState 0. onHide moves the screen into gameState 1, saving the earlier state and
 * clearing the music request. Any key there restores the saved state and asks for music again when
 * it is enabled.
 */
package unnamed;

import com.main.Midlet;

import javax.microedition.lcdui.Graphics;

/**
 * update and keyReleased are empty, so every change made by this screen comes from keyPressed or
 * onHide.
 */
public final class ReturnConfirmScreen implements Screen {
    public Midlet midlet;

    public ReturnConfirmScreen(final Midlet midlet) {
        this.midlet = midlet;
    }

    public final void keyPressed(final int keyCode) {
        switch (GameUtil.gameState) {
            case 0: {
                switch (keyCode) {
                    // The soft key whose label is drawn at the bottom left returns to the main
                    // menu.
                    case -6: {
                        this.midlet.showMainMenu();
                        return;
                    }
                    // The soft key whose label is drawn at the bottom right goes to the game menu.
                    case -7: {
                        this.midlet.showGameMenu();
                        break;
                    }
                }
                // Keys other than -6 and -7 end here with no effect.
                return;
            }
            case 1: {
                // Any key resumes, returning to the state onHide saved.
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

    public final void paint(final Graphics graphics) {
        switch (GameUtil.gameState) {
            case 0: {
                graphics.setColor(0);
                graphics.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
                graphics.setColor(16777215);
                // Anchored by their bottom and by their top at the same y, the two lines stack just
                // above and below the centre.
                graphics.drawString("\u662f\u5426\u8fd4\u56de", GameUtil.screenWidth >> 1, GameUtil.screenHeight >> 1, Graphics.HCENTER | Graphics.BOTTOM);
                graphics.drawString("\u4e3b\u83dc\u5355", GameUtil.screenWidth >> 1, GameUtil.screenHeight >> 1, Graphics.HCENTER | Graphics.TOP);
                // The labels are drawn right then left, but the positions match keyPressed: right
                // for -7, left for -6.
                graphics.drawString("\u5426", GameUtil.screenWidth, GameUtil.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
                graphics.drawString("\u662f", 0, GameUtil.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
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

    public final void update() {
    }

    public final void onHide() {
        // The guard prevents a repeated onHide from saving 1 as the state to return to.
        if (GameUtil.gameState != 1) {
            GameUtil.previousState = GameUtil.gameState;
            GameUtil.gameState = 1;
            Midlet.canvas.musicRequested = false;
        }
    }
}
