/*
 * Runs the main menu of seven image entries in three phases kept in state. In phase 0, paint
 * slides the entries in from the right and draws the hover image over the selected one, while
 * keyPressed moves the selection or confirms it. Confirming starts phase 1, where paint puts the
 * chosen entry at the top and slides the others back out. Once they are off screen, paint sets
 * phase 2 and the next update acts on the chosen entry. Positions change inside paint, so the
 * animations advance once per repaint.
 */
package unnamed;

import com.main.Midlet;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen implements Screen
{
  public Midlet midlet;

  public Image[] menuImages;
  public Image[] menuHoverImages;
  public int selectedIndex;
  public Image background;

  public int[] itemY;
  public int[] itemX;

  public int itemWidth;
  public int itemHeight;
  public final int topMargin;
  public final int gap;

  // 0 = items sliding in, 1 = items sliding out, 2 = run the selected entry
  public int state = 0;

  public MenuScreen(Midlet midlet)
  {
    this.midlet = midlet;

    this.background = GameUtil.loadImage("Menu/menuBJ");

    this.menuImages = new Image[7];
    this.menuHoverImages = new Image[7];

    this.itemY = new int[menuImages.length];
    this.itemX = new int[menuImages.length];

    for (int idx = 0; idx < menuImages.length; ++idx)
    {
      menuImages[idx] = GameUtil.loadImage(new StringBuffer("Menu/menu").append(idx).toString());
      menuHoverImages[idx] = GameUtil.loadImage(new StringBuffer("Menu/menu").append(idx).append("1").toString());
    }

    this.itemWidth = menuImages[0].getWidth();
    this.itemHeight = menuImages[0].getHeight();

    // Both values scale 20 pixels by viewHeight / 320, for example 30 when viewHeight is 480, with
    // integer division rounding down.
    this.topMargin = 20 * GameUtil.viewHeight / 320;
    this.gap = 20 * GameUtil.viewHeight / 320;

    for (int idx = 0; idx < menuImages.length; ++idx)
    {
    	// Entries start 70 pixels past the right edge. The slide-in stop at screenWidth - 10 is 80
    	// pixels away, a multiple of the 20 pixel step, which the equality test in paint needs.
    	this.itemX[idx] = GameUtil.screenWidth + 70;
 		// The middle term uses integer division and is 0 whenever (itemHeight + gap) * 7 exceeds
 		// viewHeight; with itemHeight 30, gap 20 and viewHeight 320 the rows sit at y 20, 70, 120
 		// and so on.
 		this.itemY[idx] = topMargin + GameUtil.viewHeight / ((itemHeight+gap) * 7) + idx * (itemHeight + gap);
    }
  }

  public final void paint(Graphics g)
  {
    switch (GameUtil.gameState)
    {
      case 0:
        g.setClip(0, 0, GameUtil.screenWidth, GameUtil.viewHeight);
        g.setColor(0);
        g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.viewHeight);

        g.drawImage(this.background, 0, 0, 0);

        if (state == 0)
        {
        	for (int i = 0; i < menuImages.length; i++) {
        		// Drawing at itemX - width + 10 puts a resting entry (itemX = screenWidth - 10)
        		// flush against the right edge.
        		g.drawImage(menuImages[i], itemX[i] - menuImages[i].getWidth() + 10, itemY[i], Graphics.TOP | Graphics.LEFT);
        		
        		if (i == selectedIndex) {
        			 g.drawImage(menuHoverImages[i], itemX[i] - menuImages[i].getWidth() + 10, itemY[i], Graphics.TOP | Graphics.LEFT);
        		}
        		
        		// From screenWidth + 70 the entries reach the stop after four repaints: +50, +30,
        		// +10, -10.
        		if (itemX[i] != GameUtil.screenWidth - 10) 
        		itemX[i] -= 20;
        	}
        } else if (state == 1) {
        	for (int i = 0; i < itemY.length; ++i) {
        		if(selectedIndex == i) {
        			// The chosen entry jumps at once to the top, placed so that it is centered
        			// when its width equals itemWidth.
        			itemX[i] = (GameUtil.screenWidth >> 1) + (itemWidth >> 1);
        			itemY[i] = 20;
        		} else if (selectedIndex != i) {
        			if (itemX[i] < GameUtil.screenWidth + 70) {
        				itemX[i] += 20;
        			} else {
        				// All other entries move together, so phase 2 starts on the repaint after
        				// they reach screenWidth + 70, which is the fifth repaint of phase 1; in
        				// phase 2 paint draws only the background.
        				state = 2;
        			}
        		}
        		
        		g.drawImage(menuImages[i], itemX[i] - menuImages[i].getWidth(), itemY[i], Graphics.TOP | Graphics.LEFT);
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
    	  if (state == 2) {
    		  switch (this.selectedIndex)
    		  {
    		  case 0:
    			  // Declared in case 0, this variable stays in scope for the later cases of the
    			  // switch, and case 1 assigns and uses it.
    			  PurchaseCanvas drawstrings;
    			  this.midlet.loadRole();
    			  // In modes 1 and 2 the game starts only when sendCounts[0] equals sendLimits[0]
    			  // (payMode 0) or purchaseCounts[0] equals purchaseLimits[0] (payMode 1);
    			  // otherwise the purchase canvas is shown. Any other payMode does nothing.
    			  if ((GameUtil.mode == 2) || (GameUtil.mode == 1)) {
    				  drawstrings = new PurchaseCanvas(this.midlet, 0);
    				  if (drawstrings.payMode == 0) {
    					  if (drawstrings.sendCounts[0] == drawstrings.sendLimits[0]) {
    						  GameUtil.lives = 5;
    						  GameUtil.level = 3;
    						  GameUtil.score = 0;
    						  // Both branches give the same lives, level and score; they differ
    						  // only in weaponLevel and wingmanCount.
    						  if (!GameUtil.paused) {
    							  GameUtil.weaponLevel = 0;
    							  GameUtil.weaponType = 0;
    							  GameUtil.wingmanPattern = 0;
    							  GameUtil.wingmanCount = 0;
    							  this.midlet.showStageLoading();
    						  } else {
    							  GameUtil.weaponLevel = 2;
    							  GameUtil.weaponType = 0;
    							  GameUtil.wingmanPattern = 0;
    							  GameUtil.wingmanCount = 3;
    							  this.midlet.showStageLoading();
    						  }
    					  } else {
    						  this.midlet.display.setCurrent(drawstrings);
    					  }
    				  } else {
    					  if (drawstrings.payMode == 1)
    						  if (drawstrings.purchaseCounts[0] == drawstrings.purchaseLimits[0]) {
    							  GameUtil.lives = 5;
    							  GameUtil.level = 3;
    							  GameUtil.score = 0;
    							  if (!GameUtil.paused) {
    								  GameUtil.weaponLevel = 0;
    								  GameUtil.weaponType = 0;
    								  GameUtil.wingmanPattern = 0;
    								  GameUtil.wingmanCount = 0;
    								  this.midlet.showStageLoading();
    							  } else {
    								  GameUtil.weaponLevel = 2;
    								  GameUtil.weaponType = 0;
    								  GameUtil.wingmanPattern = 0;
    								  GameUtil.wingmanCount = 3;
    								  this.midlet.showStageLoading();
    							  }
    						  } else {
    							  this.midlet.display.setCurrent(drawstrings);
    						  }
    				  }
    			  } else {
    				  GameUtil.lives = 5;
    				  GameUtil.level = 3;
    				  GameUtil.score = 0;
    				  if (!GameUtil.paused) {
    					  GameUtil.weaponLevel = 0;
    					  GameUtil.weaponType = 0;
    					  GameUtil.wingmanPattern = 0;
    					  GameUtil.wingmanCount = 0;
    					  this.midlet.showStageLoading();
    				  } else {
    					  GameUtil.weaponLevel = 2;
    					  GameUtil.weaponType = 0;
    					  GameUtil.wingmanPattern = 0;
    					  GameUtil.wingmanCount = 3;
    					  this.midlet.showStageLoading();
    				  }
    			  }
    			  return;
    		  case 1:
    			  this.midlet.loadRole();
    			  // Modes 0 and 4 load saved progress first. Modes 1 and 2 go through the same
    			  // purchase check as case 0 without loading progress, and other modes do nothing.
    			  if ((GameUtil.mode == 0) || (GameUtil.mode == 4)) {
    				  this.midlet.loadProgress();
    				  this.midlet.showStageLoading();
    				  return;
    			  }
    			  if ((GameUtil.mode == 2) || (GameUtil.mode == 1)) {
    				  drawstrings = new PurchaseCanvas(this.midlet, 0);
    				  if (drawstrings.payMode == 0) {
    					  if (drawstrings.sendCounts[0] == drawstrings.sendLimits[0]) {
    						  this.midlet.showStageLoading();
    					  } else {
    						  this.midlet.display.setCurrent(drawstrings);
    					  }
    				  }
    				  else if (drawstrings.payMode == 1) {
    					  if (drawstrings.purchaseCounts[0] == drawstrings.purchaseLimits[0]) {
    						  this.midlet.showStageLoading();
    					  } else {
    						  this.midlet.display.setCurrent(drawstrings);
    					  }
    				  }
    			  }
    			  return;
    		  case 2:
    			  GameUtil.musicReturnTo = 1;
    			  this.midlet.showMusicSettings();
    			  return;
    		  case 3:
    			  // The finally block stops the game loop and destroys the midlet whether or not
    			  // platformRequest throws.
    			  try
    			  {
    				  this.midlet.platformRequest(this.midlet.resources.getUrl());
    			  } catch (ConnectionNotFoundException e) {
    				  e.printStackTrace();
    			  } finally {
    				  GameCanvas.running = false;
    				  this.midlet.notifyDestroyed();
    			  }
    			  return;
    		  case 4:
    			  GameUtil.helpReturnTo = 1;
    			  this.midlet.showHelp();
    			  return;
    		  case 5:
    			  this.midlet.showAbout();
    			  return;
    		  case 6:
    			  this.midlet.showExitConfirm();
    		  }
    	  }
    }
  }

  public final void keyPressed(int key)
  {
    switch (GameUtil.gameState)
    {
      case 0:
        if (state == 0)
        switch (key)
        {
        // Keys -1 and 116 step the selection back and -2 and 98 step it forward, wrapping between
        // 0 and 6; keys only act in phase 0.
        case -1:
        case 116:
          if (this.selectedIndex == 0)
          {
            this.selectedIndex = 6;
          }
          else
          {
            this.selectedIndex -= 1;
          }

          break;
        case -2:
        case 98:
          if (this.selectedIndex == 6)
          {
            this.selectedIndex = 0;
          }
          else
          {
            this.selectedIndex += 1;
          }
          break;
        case -5:
        case -6:
        case 103:  
        	// Keys -5, -6 and 103 confirm the selection by starting the slide-out.
        	state = 1;
          break;
        }
        break;
          
      case 1:
        // Any key in the pause state returns to the state saved in onHide, and music comes back
        // on only if it is enabled.
        GameUtil.gameState = GameUtil.previousState;

        if (Midlet.canvas.musicEnabled)
          Midlet.canvas.musicRequested = true;
    }
  }

  public final void keyReleased(int key)
  {
  }

  public final void onHide()
  {
    if (GameUtil.gameState != 1)
    {
      // The state is saved only when not already paused, so a repeated hide keeps the state to
      // return to.
      GameUtil.previousState = GameUtil.gameState;
      GameUtil.gameState = 1;

      Midlet.canvas.musicRequested = false;
    }
  }
}
