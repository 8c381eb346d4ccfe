/*
 * A bouncing pickup that the player can collect. spawn places it and picks its start frame and
 * direction from itemId 1 to 4. draw, while the item is active, advances the animation, moves the
 * item 4 pixels on each axis, reverses it at the screen edges and removes it after nine bounces,
 * then calls collect. collect tests the player's sprite against the item and applies its effect to
 * the shared GameUtil counters: weapon for type 1, wingmen for type 2, level for type 3 and lives
 * for type 4.
 */
package unnamed;

import com.main.Midlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Item
{
  public int x;
  public int y;
  public int xDirection;
  public int yDirection;
  public boolean active = false;
  public BulletSprite sprite;
  public boolean flipX = false;
  public boolean flipY = false;
  public byte frame;
  public int bounceCount;
  public Midlet midlet;

  public Item(Midlet midlet, Image spisprite)
  {
    this.midlet = midlet;
    this.sprite = new BulletSprite("/daoju.sprite", spisprite);
    this.sprite.active = false;
  }

  /**
   * An itemId outside 1 to 4 leaves frame and both directions at their previous values, while type
   * is still set and the item is activated. Direction 0 moves toward larger x or y, and 1 toward
   * smaller.
   */
  public final void spawn(int x, int y, int itemId)
  {
    this.x = x;
    this.y = y;
    this.sprite.setPosition(x, y);

    switch (itemId)
    {
    case 1:
      this.sprite.setFrame((byte)0);
      this.frame = 0;
      this.xDirection = 0;
      this.yDirection = 0;
      break;
    case 2:
      this.sprite.setFrame((byte)5);
      this.frame = 5;
      this.xDirection = 1;
      this.yDirection = 0;
      break;
    case 3:
      this.sprite.setFrame((byte)3);
      this.frame = 3;
      this.xDirection = 0;
      this.yDirection = 1;
      break;
    case 4:
      this.sprite.setFrame((byte)4);
      this.frame = 4;
      this.xDirection = 1;
      this.yDirection = 1;
    }

    this.sprite.type = itemId;

    this.active = true;
    this.sprite.active = this.active;
    this.bounceCount = 0;
  }

  public final void draw(Graphics g)
  {
    if (this.active)
    {
      switch (this.sprite.type)
      {
      case 1:
        // Type 1 cycles frames 0, 1, 2 and type 2 cycles 5, 6, 7, one step every 40 canvas frames;
        // types 3 and 4 keep their spawn frame.
        if (Midlet.canvas.frameCount % 40 == 0) {
        	
          if (this.frame < 2)
            this.frame = (byte)(this.frame + 1);
          else
            this.frame = 0;
        }
        break;
      case 2:
        if (Midlet.canvas.frameCount % 40 == 0)
          if (this.frame < 7)
            this.frame = (byte)(this.frame + 1);
          else
            this.frame = 5;
      }
      
      if (this.sprite.frameIndex != this.frame)
      {
        this.sprite.setFrame(this.frame);
      }

      // bounce off the screen edges, at most nine times
      if (this.x >= GameUtil.screenWidth - (this.sprite.getWidth(0) >> 1) + 4)
      {
        // bounceCount is shared by both axes, so a corner hit can count twice toward the limit of
        // nine.
        if (this.bounceCount < 9)
        {
          this.bounceCount += 1;
          this.flipX = !this.flipX;
        }

      }
      else if (this.x <= (this.sprite.getWidth(0) >> 1) - 4)
      {
        if (this.bounceCount < 9)
        {
          this.bounceCount += 1;
          this.flipX = !this.flipX;
        }

      }

      if (this.y >= GameUtil.viewHeight + 4)
      {
        if (this.bounceCount < 9)
        {
          this.bounceCount += 1;
          this.flipY = !this.flipY;
        }

      }
      else if (this.y <= -4)
      {
        if (this.bounceCount < 9)
        {
          this.bounceCount += 1;
          this.flipY = !this.flipY;
        }
      }

      // The step is +4 when the direction is 0 and the axis is not flipped, or the direction is 1
      // and it is flipped; for example, xDirection 1 after one flip moves right.
      if (!this.flipX) {
        if (this.xDirection == 0)
          this.x += 4;
        else
          this.x -= 4;
      }
      else if (this.xDirection == 0)
        this.x -= 4;
      else {
        this.x += 4;
      }
      if (!this.flipY) {
        if (this.yDirection == 0)
          this.y += 4;
        else
          this.y -= 4;
      }
      else if (this.yDirection == 0)
        this.y -= 4;
      else {
        this.y += 4;
      }
      // The item is deactivated here, but it is still positioned, drawn and checked by collect
      // once more in this call.
      if (this.bounceCount == 9)
      {
        this.active = false;
        this.sprite.active = false;
      }
      this.sprite.setPosition(this.x, this.y);
      this.sprite.animate();
      this.sprite.draw(g);

      collect();
    }
  }

  public final void collect()
  {
    // The player must have at least one collision box and must not be dying; only box 0 of each
    // sprite is compared.
    if ((this.midlet.player.playerSprite.getCollisionCount() > 0) && (!this.midlet.player.dying))
    {
      if (BulletSprite.collides(this.midlet.player.playerSprite, (byte)0, this.sprite, (byte)0))
      {
        switch (this.sprite.type)
        {
        case 1:
          // The current animation frame becomes weaponType (0 to 2); for type 2 wingmanPattern
          // becomes frame - 5, also 0 to 2.
          GameUtil.weaponType = this.frame;
          // weaponLevel is raised one step per pickup and capped at 2; wingmanCount below is capped
          // at 3 the same way.
          if (GameUtil.weaponLevel == 2)
            GameUtil.weaponLevel = 2;
          else {
            GameUtil.weaponLevel += 1;
          }
          break;
        case 2:
          GameUtil.wingmanPattern = (this.frame - 5);
          if (GameUtil.wingmanCount == 3)
            GameUtil.wingmanCount = 3;
          else {
            GameUtil.wingmanCount += 1;
          }
          break;
        case 3:
          // Level and lives stop at 99, which keeps them to two digits for HudScreen.drawNumber.
          if (GameUtil.level < 99)
            GameUtil.level += 1;
          break;
        case 4:
          if (GameUtil.lives < 99) {
            GameUtil.lives += 1;
          }
        }

        // Any pickup removes the item and raises GameUtil.itemPickedUp, which this class never
        // clears.
        this.active = false;
        this.sprite.active = false;

        GameUtil.itemPickedUp = true;
      }
    }
  }
}
