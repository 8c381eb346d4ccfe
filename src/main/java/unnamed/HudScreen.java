package unnamed;

import com.main.Midlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * In-game overlay: lives and super weapons (level) at the bottom left, score at the top left,
 * and a menu icon at the bottom right.
 */
public final class HudScreen implements Screen
{
  public Image digitImage;
  public Image flyImage;
  public Image crossImage;
  public Image insuranceImage;
  public Image menuImage;

  public HudScreen(Midlet midlet)
  {
    this.flyImage = GameUtil.loadImage("ui/fly");
    this.digitImage = GameUtil.loadImage("ui/num");
    this.insuranceImage = GameUtil.loadImage("ui/baoxian");
    this.crossImage = GameUtil.loadImage("ui/X");
    this.menuImage = GameUtil.loadImage("ui/menu");
  }

  public final void keyPressed(int key)
  {
    switch (GameUtil.gameState)
    {
    case 0:
      return;
    case 1:
      // This screen keeps the music setting as it is, both when pausing and when resuming.
      GameUtil.gameState = GameUtil.previousState;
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
    	final int offX = 5;
        final int offY = 5;
        
    	// The lives row sits one insuranceImage height plus 5 pixels above the level row, so the
    	// rows stay apart even if the images differ in height.
    	g.drawImage(flyImage, offX * 2, GameUtil.viewHeight - offY - insuranceImage.getHeight() - offY, Graphics.LEFT | Graphics.BOTTOM);
    	g.drawImage(crossImage, offX*2+flyImage.getWidth() + 2 , GameUtil.viewHeight - offY - insuranceImage.getHeight() - offY , Graphics.LEFT | Graphics.BOTTOM);
    	drawNumber(g, GameUtil.lives, offX * 2 + flyImage.getWidth() + 2 + crossImage.getWidth() + 2, GameUtil.viewHeight - offY - insuranceImage.getHeight() - offY - 10, 10, 10, digitImage);
    	
    	g.drawImage(insuranceImage, offX * 2, GameUtil.viewHeight - offY, Graphics.LEFT | Graphics.BOTTOM);
    	g.drawImage(crossImage, offX* 2 + insuranceImage.getWidth() + 2 , GameUtil.viewHeight - offY , Graphics.LEFT | Graphics.BOTTOM);
    	// The x offset is computed from flyImage, not insuranceImage, so both numbers start in the
    	// same column.
    	drawNumber(g, GameUtil.level, offX * 2 + flyImage.getWidth() + 2 + crossImage.getWidth() + 2, GameUtil.viewHeight - offY - 10, 10, 10, digitImage);
    	
    	drawNumber(g, GameUtil.score, offX * 2, offX * 2, 10, 10, digitImage);
    	
    	g.drawImage(menuImage, GameUtil.screenWidth - offX, GameUtil.screenHeight - offX, Graphics.RIGHT | Graphics.BOTTOM);  
    	return;
    case 1:
      g.setColor(0);
      g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
      g.setColor(16777215);
      g.drawString("游戏暂停", GameUtil.screenWidth >> 1, (GameUtil.screenHeight >> 1) - 15, Graphics.HCENTER | Graphics.TOP);
      g.drawString("按任意键继续", GameUtil.screenWidth >> 1, (GameUtil.screenHeight >> 1) + 15, Graphics.HCENTER | Graphics.TOP);
    }
  }

  // draws each digit by clipping one cell out of a vertical strip of digits
  public final void drawNumber(Graphics g, int number, int x, int y, int width, int height, Image image)
  {
    // The image is taken as a vertical strip of height-tall cells for digits 0 to 9; moving it up
    // by height * digit puts that digit's cell in the clip.
    // A negative number would give "-" and parseInt would throw, so only non-negative values
    // should be passed.
    String num = String.valueOf(number);
    for (int id = 0; id < num.length(); id++) {
      int value = Integer.parseInt(num.substring(id, id + 1));
      // Digits are (1 + 14 * id) / 2 apart: offsets 0, 7, 14, 21, so a 7-pixel advance whatever
      // width is given.
      g.setClip((1 + 14 * id)/2+x, y, width, height);
      g.drawImage(image, (1 + 14 * id)/2+x, y - height * value, 0);
      // The clip is reset for every digit so that later drawing is not limited to the last cell.
      g.setClip(0, 0, GameUtil.screenWidth, GameUtil.viewHeight);
    }
  }
  public final void update()
  {
  }

  public final void onHide()
  {
    if (GameUtil.gameState != 1)
    {
      GameUtil.previousState = GameUtil.gameState;
      GameUtil.gameState = 1;
    }
  }
}
