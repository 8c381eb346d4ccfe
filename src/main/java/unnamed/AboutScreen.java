/*
 * Shows a fixed set of about lines in a scrolling ScrollText box under a centered title, with a
 * back label at the bottom right. While GameUtil.gameState is 0, keys -2, 98, -1 and 116 go to
 * ScrollText.onKey and key -7 returns to the main menu. State 1 draws a pause notice instead.
 * onHide saves the current state and enters state 1 with music stopped, and the next key press in
 * state 1 restores the saved state.
 */
package unnamed;

import com.main.Midlet;

import javax.microedition.lcdui.Graphics;

public final class AboutScreen implements Screen
{
  public ScrollText textList;
  public Midlet midlet;
  public String[] aboutLines = { "雷霆2012末日浩劫", "版本：V1.0.0", "开发商：示例工作室", "客服电话：000-00000000", "邮箱：support@mail.example" };

  public AboutScreen(Midlet midlet)
  {
    this.midlet = midlet;
    // The box starts below the title (fontHeight + 10) and leaves room for the back label: with
    // viewHeight 320 and fontHeight 16 its height is 320 - 20 - 16 - 5 - 30 = 249.
    this.textList = new ScrollText(this.aboutLines, 10, GameUtil.fontHeight + 10, GameUtil.screenWidth - 20, GameUtil.viewHeight - 20 - GameUtil.fontHeight - 5 - 30);
  }

  public final void paint(Graphics g)
  {
    switch (GameUtil.gameState)
    {
    case 0:
      g.setColor(0);
      g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.viewHeight);
      g.setFont(GameUtil.defaultFont);
      g.setColor(-1);
      this.textList.drawBox(g);
      g.setColor(-1);
      g.drawString("关于", GameUtil.screenWidth >> 1, 10, Graphics.HCENTER | Graphics.TOP);
      g.drawString("返回", GameUtil.screenWidth - 10, GameUtil.viewHeight - 10, Graphics.BOTTOM | Graphics.RIGHT);
      return;
    case 1:
      g.setColor(0);
      g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
      g.setColor(16777215);
      g.drawString("游戏暂停", GameUtil.screenWidth >> 1, (GameUtil.screenHeight >> 1) - 15, Graphics.HCENTER | Graphics.TOP);
      g.drawString("按任意键继续", GameUtil.screenWidth >> 1, (GameUtil.screenHeight >> 1) + 15, Graphics.HCENTER | Graphics.TOP);
    }
  }

  public final void keyPressed(int key)
  {
    switch (GameUtil.gameState)
    {
    case 0:
      // Only these four keys reach onKey; of the rest, -7 leaves the screen and every other key is
      // ignored.
      if ((key != -2) && (key != 98) && (key != -1) && (key != 116))
      {
        if (key == -7)
          this.midlet.showMainMenu();
        break;
      }

      this.textList.onKey(key);
      return;
    case 1:
      GameUtil.gameState = GameUtil.previousState;

      if (Midlet.canvas.musicEnabled)
        Midlet.canvas.musicRequested = true;
    }
  }

  public final void keyReleased(int key)
  {
  }

  public final void update()
  {
  }

  public final void onHide()
  {
    // The check stops a second hide from overwriting previousState with the pause state itself,
    // which would leave no state to return to.
    if (GameUtil.gameState != 1)
    {
      GameUtil.previousState = GameUtil.gameState;
      GameUtil.gameState = 1;

      Midlet.canvas.musicRequested = false;
    }
  }
}
