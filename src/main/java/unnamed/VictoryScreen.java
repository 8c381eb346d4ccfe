/*
 * Shows a three-line message in gameState 0 and sends any key back to the main menu, setting
 * Midlet.phase to 0. In gameState 1, entered through onHide, any key restores
 * GameUtil.previousState and asks for music again when musicEnabled is set. update and keyReleased
 * do nothing, so only key presses leave this screen.
 */
package unnamed;

import com.main.Midlet;

import javax.microedition.lcdui.Graphics;

public final class VictoryScreen implements Screen {
    public Midlet midlet;

    public VictoryScreen(final Midlet midlet) {
        this.midlet = midlet;
    }

    public final void keyPressed(final int keyCode) {
        switch (GameUtil.gameState) {
            case 0: {
                this.midlet.showMainMenu();
                // phase is zeroed after showMainMenu, so the next load takes the fresh-game path
                // in StageLoadingScreen.
                this.midlet.phase = 0;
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
                // The full-screen clip lets the black fill cover everything, whatever clip earlier
                // drawing left set.
                graphics.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
                graphics.setColor(0);
                graphics.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
                graphics.setColor(16777215);
                // The three lines sit 20 pixels apart around half of viewHeight, while the fill
                // covers the whole screenHeight.
                graphics.drawString("\u6e38\u620f\u80dc\u5229", GameUtil.screenWidth >> 1, (GameUtil.viewHeight >> 1) - 20, Graphics.HCENTER | Graphics.TOP);
                graphics.drawString("\u6309\u4efb\u610f\u952e", GameUtil.screenWidth >> 1, GameUtil.viewHeight >> 1, Graphics.HCENTER | Graphics.TOP);
                graphics.drawString("\u56de\u4e3b\u83dc\u5355", GameUtil.screenWidth >> 1, (GameUtil.viewHeight >> 1) + 20, Graphics.HCENTER | Graphics.TOP);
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
        // The guard stops a second onHide from replacing the saved state with 1.
        if (GameUtil.gameState != 1) {
            GameUtil.previousState = GameUtil.gameState;
            GameUtil.gameState = 1;
            Midlet.canvas.musicRequested = false;
        }
    }
}
