/*
 * Paints the game-over image over a black view-height area in state 0, or the pause text in state
 * 1. onHide stores the current gameState in GameUtil.previousState before switching to 1, and
 * skips that step when already in 1 so the saved state survives.
 */
package unnamed;

import com.main.Midlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game-over screen. Any key in state 0 returns to the main menu, and state 1 is the shared pause
 * overlay.
 */
public final class GameOverScreen implements Screen {
    public Midlet midlet;
    public Image gameOverImage;

    public GameOverScreen(Midlet midlet) {
        this.midlet = midlet;
        this.gameOverImage = GameUtil.loadImage("gameover");
    }

    public final void keyPressed(int keyCode) {
        switch (GameUtil.gameState) {
            case 0:
                this.midlet.showMainMenu();
                break;
            case 1:
                // Restores the state that onHide saved, and requests music again only if it is
                // enabled.
                GameUtil.gameState = GameUtil.previousState;
                if (Midlet.canvas.musicEnabled)
                    Midlet.canvas.musicRequested = true;
                break;
            default:
                break;
        }
    }

    public final void keyReleased(int keyCode) {
    }

    public final void paint(Graphics g) {
        switch (GameUtil.gameState) {
            case 0:
                g.setColor(0);
                // Only viewHeight is cleared here, while the pause state clears the full
                // screenHeight.
                g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.viewHeight);
                g.drawImage(this.gameOverImage, 0, 0, 0);
                break;
            case 1:
                g.setColor(0);
                g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
                g.setColor(0xFFFFFF);
                g.drawString("游戏暂停", GameUtil.screenWidth / 2,
                        GameUtil.screenHeight / 2 - 15, Graphics.HCENTER | Graphics.TOP);
                g.drawString("按任意键继续", GameUtil.screenWidth / 2,
                        GameUtil.screenHeight / 2 + 15, Graphics.HCENTER | Graphics.TOP);
                break;
            default:
                break;
        }
    }

    public final void update() {
    }

    public final void onHide() {
        if (GameUtil.gameState == 1) {
            return;
        }
        GameUtil.previousState = GameUtil.gameState;
        GameUtil.gameState = 1;
        Midlet.canvas.musicRequested = false;
    }
}
