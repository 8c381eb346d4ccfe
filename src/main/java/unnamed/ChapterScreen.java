/*
 * Draws the screen and handles keys according to the shared GameUtil.gameState. State 0 shows one
 * of two labels, picked by musicRequested, plus two corner labels, and state 1 shows a pause view.
 * onHide saves any other state in GameUtil.previousState, switches to 1 and clears musicRequested,
 * and any key in state 1 restores the saved state. In state 0, key -7 leaves for a menu chosen by
 * GameUtil.musicReturnTo, and three other keys flip musicEnabled and musicRequested on the shared
 * canvas.
 */
package unnamed;

import com.main.Midlet;

import javax.microedition.lcdui.Graphics;

public final class ChapterScreen implements Screen
{
    /**
     * Used only by key -7 in state 0 to open a menu.
     */
    public Midlet midlet;

    public ChapterScreen(Midlet midlet)
    {
        this.midlet = midlet;
    }

    public final void keyReleased(int keyCode) {}

    /**
     * Draws the screen for GameUtil.gameState: 0 shows the music setting with two soft key labels,
     * 1 the pause screen, and any other state draws nothing.
     */
    public final void paint(Graphics g)
    {
        switch(GameUtil.gameState)
        {
            case 0:
                g.setFont(GameUtil.defaultFont);
                g.setColor(0);
                // State 0 clears only down to viewHeight, while state 1 clears the full
                // screenHeight.
                g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.viewHeight);
                g.setColor(0xffffff);

                // The label follows musicRequested, which the toggle in keyPressed sets together
                // with musicEnabled.
                if(Midlet.canvas.musicRequested)
                {
                    g.drawString("\u97f3\u4e50\u5f00", GameUtil.screenWidth >> 1, (GameUtil.viewHeight >> 1) - GameUtil.fontHeight - 5, Graphics.HCENTER | Graphics.TOP);
                }
                else
                {
                    g.drawString("\u97f3\u4e50\u5173", GameUtil.screenWidth >> 1, (GameUtil.viewHeight >> 1) - GameUtil.fontHeight - 5, Graphics.HCENTER | Graphics.TOP);
                }

                g.drawString("\u786e\u5b9a", 10, GameUtil.viewHeight - 10, Graphics.BOTTOM | Graphics.LEFT);
                g.drawString("\u8fd4\u56de", GameUtil.screenWidth - 10, GameUtil.viewHeight - 10, Graphics.BOTTOM | Graphics.RIGHT);
                break;

            case 1:
                g.setColor(0);
                g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
                g.setColor(0xffffff);
                g.drawString("\u6e38\u620f\u6682\u505c", GameUtil.screenWidth >> 1, (GameUtil.screenHeight >> 1) - 15, Graphics.HCENTER | Graphics.TOP);
                g.drawString("\u6309\u4efb\u610f\u952e\u7ee7\u7eed", GameUtil.screenWidth >> 1, (GameUtil.screenHeight >> 1) + 15, Graphics.HCENTER | Graphics.TOP);
                break;
        }
    }

    public final void keyPressed(int keyCode)
    {
        switch(GameUtil.gameState)
        {
            case 1:
                // Any key ends the pause by returning to the state that onHide saved.
                GameUtil.gameState = GameUtil.previousState;

                // Music is asked for again only when it is enabled. This undoes onHide's clearing
                // of musicRequested without overriding a disabled setting.
                if(Midlet.canvas.musicEnabled)
                {
                    Midlet.canvas.musicRequested = true;
                }

                break;

            case 0:
                switch(keyCode)
                {
                    case -7:
                        // Only GameUtil.musicReturnTo values 1 and 2 act. Any other value makes
                        // this key do nothing.
                        switch(GameUtil.musicReturnTo)
                        {
                            case 1:
                                this.midlet.showMainMenu();
                                break;

                            case 2:
                                this.midlet.showGameMenu();
                                break;
                        }
                        break;

                    case -6:
                    case -5:
                    case 103:
                        // Each of these three keys toggles the setting. musicEnabled and musicRequested
                        // are always set together here.
                        if (!Midlet.canvas.musicEnabled) {
                            Midlet.canvas.musicEnabled = true;
                            Midlet.canvas.musicRequested = true;
                        } else if(Midlet.canvas.musicEnabled) {
                            Midlet.canvas.musicEnabled = false;
                            Midlet.canvas.musicRequested = false;
                        }
                        break;
                }
                break;
        }
    }

    public final void update() {}

    public final void onHide()
    {
        // Skipping a second pause keeps previousState from being overwritten with 1, which would
        // leave a resume stuck in the pause state.
        if(GameUtil.gameState == 1)
        {
            return;
        }
        else
        {
            GameUtil.previousState = GameUtil.gameState;
            GameUtil.gameState = 1;
            Midlet.canvas.musicRequested = false;
        }
    }
}
