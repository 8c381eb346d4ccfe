/*
 * Runs the splash sequence while GameUtil.gameState is 0: each update advances frames, and paint
 * shows the logo image and then the cp image. Once frames passes 200, a text prompt with two
 * corner labels replaces them. At the prompt, key -7 turns music off and key -6 turns it on, and
 * both open the main menu through the midlet. Other keys, and every key before the prompt, do
 * nothing in state 0. onHide pauses into state 1 after saving the current state, and any key
 * resumes.
 */
package unnamed;

import com.main.Midlet;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen implements Screen
{
    public Midlet midlet;
    public Image logoImage;
    public Image cpImage;
    /**
     * Once set, this is never cleared, so the prompt stays until a key at the prompt opens the
     * main menu.
     */
    public boolean soundPrompt = false;
    public int frames;

    public SplashScreen(Midlet midlet)
    {
        this.frames = 0;
        this.midlet = midlet;

        try
        {
            // If a load throws, that image and any after it stay null, and paint then loads them
            // lazily through GameUtil.loadImage.
            this.logoImage = Image.createImage("/logo.png");
            this.cpImage = Image.createImage("/cp.png");
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Frames 0 to 99 show the logo on an orange fill and 100 to 200 the cp image on black. From
     * 201 on, the sound prompt shows.
     */
    public final void paint(Graphics g) {
        switch(GameUtil.gameState) {
            case 0:
                // Once soundPrompt is set, it takes priority over the frame count.
                if (this.soundPrompt) {
                    g.setColor(0);
                    g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.viewHeight);
                    g.setColor(0xffffff);
                    g.drawString("开启声音?", GameUtil.screenWidth >> 1, GameUtil.viewHeight >> 1, Graphics.HCENTER | Graphics.TOP);
                    g.drawString("是", 10, GameUtil.viewHeight - 10, Graphics.BOTTOM | Graphics.LEFT);
                    g.drawString("否", GameUtil.screenWidth - 10, GameUtil.viewHeight - 10, Graphics.BOTTOM | Graphics.RIGHT);
                    g.setColor(0xff0000);
                    // The two red lines stack below the centre line, at fontHeight + 5 and at 2 *
                    // fontHeight + 10 below the middle.
                    g.drawString("关闭声音", GameUtil.screenWidth >> 1, (GameUtil.viewHeight >> 1) + GameUtil.fontHeight + 5, Graphics.HCENTER | Graphics.TOP);
                    g.drawString("可使游戏更加流畅", GameUtil.screenWidth >> 1, (GameUtil.viewHeight >> 1) + GameUtil.fontHeight + 10 + GameUtil.fontHeight, Graphics.HCENTER | Graphics.TOP);
                } else if (this.frames < 100) {
                    if (this.logoImage == null) {
                        this.logoImage = GameUtil.loadImage("/logo");
                    }

                    g.setColor(0xff9100);
                    g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.viewHeight);
                    // The image is centred on screenHeight, while the fill covers only viewHeight.
                    g.drawImage(this.logoImage, GameUtil.screenWidth >> 1, GameUtil.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    if (this.cpImage == null) {
                        this.cpImage = GameUtil.loadImage("/cp");
                    }

                    g.setColor(0);
                    g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.viewHeight);
                    g.drawImage(this.cpImage, GameUtil.screenWidth >> 1, GameUtil.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                }
                break;
            case 1:
                g.setColor(0);
                g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
                g.setColor(0xffffff);
                g.drawString("游戏暂停", GameUtil.screenWidth >> 1, (GameUtil.screenHeight >> 1) - 15, Graphics.HCENTER | Graphics.TOP);
                g.drawString("按任意键继续", GameUtil.screenWidth >> 1, (GameUtil.screenHeight >> 1) + 15, Graphics.HCENTER | Graphics.TOP);
        }
    }

    public final void keyPressed(int keyCode) {
        switch(GameUtil.gameState) {
            case 0:
                if (this.soundPrompt) {
                    switch(keyCode) {
                        case -7:
                            Midlet.canvas.musicEnabled = false;
                            Midlet.canvas.musicRequested = false;
                            this.midlet.showMainMenu();
                            break;
                        default:
                            break;
                        case -6:
                            Midlet.canvas.musicRequested = true;
                            Midlet.canvas.musicEnabled = true;
                            this.midlet.showMainMenu();
                    }
                }
                break;
            case 1:
                // Resuming restores the state that onHide saved, and asks for music again only if
                // it is enabled.
                GameUtil.gameState = GameUtil.previousState;
                if (Midlet.canvas.musicEnabled) {
                    Midlet.canvas.musicRequested = true;
                }
        }

    }

    public final void keyReleased(int keyCode) {
    }

    public final void update() {
        switch(GameUtil.gameState) {
            case 0:
                // frames advances only in state 0, so a pause holds the splash timing.
                ++this.frames;
                // The check is > 200, so the prompt first shows after the 201st update.
                if (this.frames > 200) {
                    this.soundPrompt = true;
                }
        }

    }

    public final void onHide() {
        // Returning here keeps previousState from being overwritten with 1, which would trap a
        // resume in the pause state.
        if(GameUtil.gameState == 1) {
            return;
        }

        GameUtil.previousState = GameUtil.gameState;
        GameUtil.gameState = 1;
        Midlet.canvas.musicRequested = false;
    }
}
