/*
 * Shows a loading picture for a fixed number of updates, then sets the canvas screen to the game
 * view. In mode 0 it loads and centers one image. In other modes it draws a level background with
 * a 36 by 35 cell from a number strip, chosen by midlet.phase. The countdown runs only while
 * gameState is 0, so the pause state entered through onHide also freezes it until a key press
 * restores the saved state.
 */
package unnamed;

import com.main.Midlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shown for 40 update ticks, then it hands over to the game view.
 */
public final class LoadingScreen implements Screen
{
  public Midlet midlet;

  public Image loadingImage;

  public Image levelNumImage;

  public Image levelImage;

  /**
   * Counts down once per update in state 0; the switch happens on the update that brings it to 0,
   * which is the 40th unpaused one.
   */
  public int timer = 40;

  public LoadingScreen(Midlet midlet)
  {
    this.midlet = midlet;

    // Only the images the current mode needs are loaded; in mode 0 the level images stay null, and
    // paint does not touch them while mode stays 0.
    if (GameUtil.mode == 0)
      this.loadingImage = GameUtil.loadImage("lv/xu");
    else
    {
      this.levelNumImage = GameUtil.loadImage("lv/lvNum");
      this.levelNumImage.getWidth();
      this.levelImage = GameUtil.loadImage("lv/lvA");
    }

    // Clears the reference to stageLoadingScreen when this screen is built, and again in update()
    // just before the switch to the game view.
    if (this.midlet.stageLoadingScreen != null)
    {
      this.midlet.stageLoadingScreen = null;
    }
  }

  public final void keyPressed(int key)
  {
    switch (GameUtil.gameState)
    {
    case 0:
      return;
    case 1:
      GameUtil.gameState = GameUtil.previousState;

      // Music is requested again only if the player has it enabled, undoing the musicRequested =
      // false set in onHide.
      if (Midlet.canvas.musicEnabled)
        Midlet.canvas.musicRequested = true;
    }
  }

  public final void keyReleased(int key)
  {
  }

  public final void paint(Graphics g)
  {
    switch (GameUtil.gameState)
    {
    case 0:
      g.setColor(0);
      g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);

      g.setColor(-1);

      if (GameUtil.mode == 0)
      {
        g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
        g.drawImage(this.loadingImage, GameUtil.screenWidth >> 1, GameUtil.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
      }
      else {
        // each phase shows its own 36x35 cell of the level number strip
        switch (this.midlet.phase)
        {
        // Phases 1, 5, 9 and 13 pick the cells at x 0, 36, 72 and 108 of the strip; any other
        // phase leaves only the black fill.
        case 1:
          g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
          g.drawImage(this.levelImage, GameUtil.screenWidth >> 1, GameUtil.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
          // The cell is placed 18 pixels left of and above the screen center so that it sits
          // centered; with screenWidth 240 its left edge is 102.
          GameUtil.drawClipped(g, this.levelNumImage, 0, 0, 36, 35, (GameUtil.screenWidth >> 1) - 18, (GameUtil.screenHeight >> 1) - 18, 0);

          break;
        case 5:
          g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
          g.drawImage(this.levelImage, GameUtil.screenWidth >> 1, GameUtil.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
          GameUtil.drawClipped(g, this.levelNumImage, 36, 0, 36, 35, (GameUtil.screenWidth >> 1) - 18, (GameUtil.screenHeight >> 1) - 18, 0);

          break;
        case 9:
          g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
          g.drawImage(this.levelImage, GameUtil.screenWidth >> 1, GameUtil.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
          GameUtil.drawClipped(g, this.levelNumImage, 72, 0, 36, 35, (GameUtil.screenWidth >> 1) - 18, (GameUtil.screenHeight >> 1) - 18, 0);

          break;
        case 13:
          g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
          g.drawImage(this.levelImage, GameUtil.screenWidth >> 1, GameUtil.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
          GameUtil.drawClipped(g, this.levelNumImage, 108, 0, 36, 35, (GameUtil.screenWidth >> 1) - 18, (GameUtil.screenHeight >> 1) - 18, 0);
        }

      }

      break;
    case 1:
      g.setColor(0);
      g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
      g.setColor(16777215);
      g.drawString("游戏暂停", GameUtil.screenWidth >> 1, (GameUtil.screenHeight >> 1) - 15, Graphics.HCENTER | Graphics.TOP);
      g.drawString("按任意键继续", GameUtil.screenWidth >> 1, (GameUtil.screenHeight >> 1) + 15, Graphics.HCENTER | Graphics.TOP);
    }
  }

  public final void update()
  {
    switch (GameUtil.gameState)
    {
    case 0:
      this.timer -= 1;
      if (this.timer == 0)
      {
        if (this.midlet.stageLoadingScreen != null)
        {
          this.midlet.stageLoadingScreen = null;
        }

        Midlet.canvas.screen = this.midlet.gameView;
      }
    }
  }

  public final void onHide()
  {
    if (GameUtil.gameState != 1)
    {
      GameUtil.previousState = GameUtil.gameState;
      GameUtil.gameState = 1;

      Midlet.canvas.musicRequested = false;
    }
  }
}
