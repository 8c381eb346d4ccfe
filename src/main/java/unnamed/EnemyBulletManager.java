/*
 * Keeps two fixed pools of reusable bullet sprites, one for ordinary enemy shots and one for boss
 * shots, and runs every stage of their life. spawn fills free slots with a layout chosen by the
 * shooter's enemyId and attackPattern. moveBullets steps each active bullet by its stored
 * velocity, by its angle, or by a fixed offset. update retires bullets that leave the screen and
 * reports hits on the player, and render draws bullets or counts down their start delays. No
 * bullet is allocated after construction: a slot is free while its active flag is false, and a
 * shot that finds no free slot is not fired. Boss slot 0 carries the type 9 shot, and update
 * reports the end of that shot to the first boss through its attacking flag.
 */
package unnamed;

import com.main.Midlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Pool sizes and the presence of the boss pool are fixed when the constructor runs. The pools
 * therefore match the mode and phase of that moment only, and every method afterwards works with
 * whatever arrays were built then.
 */
public final class EnemyBulletManager {

    /**
     * Shared game object. Through it the manager reads enemyManager for shooters and bosses,
     * player for the target sprite and its flags, phase for the boss hit rule, and saveCounter on
     * a hit.
     */
    public Midlet midlet;
    /**
     * Pool for ordinary enemy shots, used by spawn types 0 to 7. It has one slot in mode 0 and in
     * phases 4, 8, 12 and 16, and ten slots otherwise. Every search in it starts at slot 0 and
     * takes the first inactive entry.
     */
    public BulletSprite[] enemyBullets;
    /**
     * One image shared by every enemy bullet sprite. The constructor loads it once and hands the
     * same reference to each BulletSprite it builds.
     */
    public Image enemyBulletImage;
    /**
     * Pool of 20 boss shots, used by spawn types 8 to 12 and by spawnRing. It is null outside mode
     * 0 and phases 4, 8, 12 and 16. moveBullets, update and render test for null and then handle
     * only the enemy pool.
     */
    public BulletSprite[] bossBullets;
    /**
     * Image shared by all boss bullet sprites. It is null whenever bossBullets is null.
     */
    public Image bossBulletImage;

    /**
     * Chooses the pool layout from GameUtil.mode and midlet.phase, so the midlet must already hold
     * its current phase and enemyManager setup is not needed yet. Each slot gets its own
     * BulletSprite built from the shared image, which lets slots animate and move independently.
     */
    public EnemyBulletManager(Midlet midlet) {
        this.midlet = midlet;
        // Mode 0 always takes the boss layout, whatever the phase: 20 boss slots, all set
        // inactive, and a single enemy slot.
        if (GameUtil.mode == 0) {
            this.bossBullets = new BulletSprite[20];
            this.bossBulletImage = GameUtil.loadImage("bullet/boss1bullet");
            for (int i = 0; i < this.bossBullets.length; i++) {
                this.bossBullets[i] = new BulletSprite("/bullet/boss1bullet.sprite", this.bossBulletImage);
                this.bossBullets[i].active = false;
            }
            // With a single enemy slot, only one ordinary enemy shot can be in flight at a time in
            // this layout. Multi-bullet volleys of types 2 to 7 then place just their first
            // bullet.
            this.enemyBullets = new BulletSprite[1];
            if (this.enemyBulletImage == null) {
                this.enemyBulletImage = GameUtil.loadImage("bullet/enemybullet");
            }
            for (int i = 0; i < this.enemyBullets.length; i++) {
                this.enemyBullets[i] = new BulletSprite("/bullet/enemybullet.sprite", this.enemyBulletImage);
            }
        } else {
            this.bossBullets = null;
            this.bossBulletImage = null;
            // Boss phases need the boss bullet pool
            switch (this.midlet.phase) {
                case 4:
                case 8:
                case 12:
                case 16:
                    this.bossBullets = new BulletSprite[20];
                    this.bossBulletImage = GameUtil.loadImage("bullet/boss1bullet");
                    for (int i = 0; i < this.bossBullets.length; i++) {
                        this.bossBullets[i] = new BulletSprite("/bullet/boss1bullet.sprite", this.bossBulletImage);
                        this.bossBullets[i].active = false;
                    }
                    this.enemyBullets = new BulletSprite[1];
                    if (this.enemyBulletImage == null) {
                        this.enemyBulletImage = GameUtil.loadImage("bullet/enemybullet");
                    }
                    for (int i = 0; i < this.enemyBullets.length; i++) {
                        this.enemyBullets[i] = new BulletSprite("/bullet/enemybullet.sprite", this.enemyBulletImage);
                    }
                    break;
                // Ordinary phases get ten enemy slots and no boss pool. The spawn cases for types
                // 8 to 12 index bossBullets directly, so only types 0 to 7 may be requested in
                // this layout.
                default:
                    this.enemyBullets = new BulletSprite[10];
                    if (this.enemyBulletImage == null) {
                        this.enemyBulletImage = GameUtil.loadImage("bullet/enemybullet");
                    }
                    for (int i = 0; i < this.enemyBullets.length; i++) {
                        this.enemyBullets[i] = new BulletSprite("/bullet/enemybullet.sprite", this.enemyBulletImage);
                    }
                    break;
            }
        }
    }

    /**
     * Returns the family number that spawn switches on. For a real shooter this is its enemyId, so
     * the enemy's id alone decides which bullet layout it fires. The same value is then copied
     * into each bullet's bulletType so that moveBullets can choose its movement.
     */
    public final int getBulletType(int index) {
        // Index -1 means "no enemy" and always maps to type 9. This is how the boss shot in slot 0
        // is requested without an enemy entry. Any other index must be valid in
        // enemyManager.sprites.
        if (index == -1) {
            return 9;
        } else {
            return this.midlet.enemyManager.sprites[index].enemyId;
        }
    }

    /**
     * Fires one volley for the shooter at index in enemyManager.sprites, or the type 9 boss shot
     * for index -1. The shooter's attackPattern often selects a sub-layout, and the sprite's
     * numbered attachment points from getPointX and getPointY give the muzzle positions. Each
     * bullet restarts the free-slot search from the start of its pool, so a volley fills the
     * lowest free slots in order. Types 0 to 7 draw from enemyBullets and types 8 to 12 from
     * bossBullets. A type or pattern that has no case fires nothing.
     */
    public final void spawn(int index) {
        switch (this.getBulletType(index)) {
            // Type 0 fires one shot from point 1, aimed at the player's position at speed 1. Its
            // dominant axis therefore moves 7 pixels per tick. The velocity is fixed at spawn, so
            // later player movement does not steer the shot.
            case 0: {
                for (int i = 0; i < this.enemyBullets.length; i++) {
                    if (!this.enemyBullets[i].active) {
                        // setPosition has to come before aimEnemyBullet, because the aim reads the
                        // bullet's x and y as the start of the line toward the player. Reversing
                        // the two would aim from the slot's previous position.
                        this.enemyBullets[i].setAction((byte) 0);
                        this.enemyBullets[i].setPosition(this.midlet.enemyManager.sprites[index].getPointX(1), this.midlet.enemyManager.sprites[index].getPointY(1));
                        this.enemyBullets[i].bulletType = this.getBulletType(index);
                        this.aimEnemyBullet(i, 1);
                        this.enemyBullets[i].active = true;
                        break;
                    }
                }
                break;
            }

            // Type 1 is like type 0 but uses action 1, copies the shooter's attackPattern, and
            // clears the delay. With the delay at zero, render draws the shot on its first call.
            case 1: {
                for (int i = 0; i < this.enemyBullets.length; i++) {
                    if (!this.enemyBullets[i].active) {
                        this.enemyBullets[i].setAction((byte) 1);
                        this.enemyBullets[i].setPosition(this.midlet.enemyManager.sprites[index].getPointX(1), this.midlet.enemyManager.sprites[index].getPointY(1));
                        this.enemyBullets[i].bulletType = this.getBulletType(index);
                        this.enemyBullets[i].pattern = this.midlet.enemyManager.sprites[index].attackPattern;
                        this.enemyBullets[i].delay = 0;
                        this.aimEnemyBullet(i, 1);
                        this.enemyBullets[i].active = true;
                        break;
                    }
                }
                break;
            }

            // Type 2 fires a fan of seven shots at 225, 240, 255, 270, 285, 300 and 315. Each
            // flies along its own angle at rate 10 in moveBullets rather than toward the player.
            // If fewer than seven slots are free, only the first angles in that order get a
            // bullet.
            case 2: {
                for (int i = 225; i < 330; i += 15) {
                    for (int j = 0; j < this.enemyBullets.length; j++) {
                        if (!this.enemyBullets[j].active) {
                            this.enemyBullets[j].setAction((byte) 1);
                            this.enemyBullets[j].setPosition(this.midlet.enemyManager.sprites[index].getPointX(1), this.midlet.enemyManager.sprites[index].getPointY(1));
                            this.enemyBullets[j].bulletType = this.getBulletType(index);
                            this.enemyBullets[j].pattern = this.midlet.enemyManager.sprites[index].attackPattern;
                            this.enemyBullets[j].angle = i;
                            this.enemyBullets[j].active = true;
                            break;
                        }
                    }
                }
                break;
            }

            // Type 3 has two layouts chosen by attackPattern. Pattern 2 fires a five-shot fan at
            // 240, 255, 270, 285 and 300. Any other pattern fires a stream of eight aimed shots.
            case 3: {
                if (this.midlet.enemyManager.sprites[index].attackPattern == 2) {
                    for (int i = 240; i < 315; i += 15) {
                        for (int j = 0; j < this.enemyBullets.length; j++) {
                            if (!this.enemyBullets[j].active) {
                                this.enemyBullets[j].setAction((byte) 1);
                                this.enemyBullets[j].setPosition(this.midlet.enemyManager.sprites[index].getPointX(1), this.midlet.enemyManager.sprites[index].getPointY(1));
                                this.enemyBullets[j].bulletType = this.getBulletType(index);
                                this.enemyBullets[j].pattern = this.midlet.enemyManager.sprites[index].attackPattern;
                                this.enemyBullets[j].angle = i;
                                this.enemyBullets[j].active = true;
                                break;
                            }
                        }
                    }
                } else {
                    // Eight aimed shots stacked on the same muzzle with delays 2 through 9. All
                    // are aimed at spawn time from the same point, so they share one line. Because
                    // moveBullets holds them until their delay reaches zero, they leave one render
                    // call apart as a burst.
                    for (int i = 0; i < 8; i++) {
                        for (int j = 0; j < this.enemyBullets.length; j++) {
                            if (!this.enemyBullets[j].active) {
                                this.enemyBullets[j].setAction((byte) 1);
                                this.enemyBullets[j].setPosition(this.midlet.enemyManager.sprites[index].getPointX(1), this.midlet.enemyManager.sprites[index].getPointY(1));
                                this.enemyBullets[j].bulletType = this.getBulletType(index);
                                this.enemyBullets[j].pattern = this.midlet.enemyManager.sprites[index].attackPattern;
                                this.enemyBullets[j].delay = 2 + i;
                                this.aimEnemyBullet(j, 1);
                                this.enemyBullets[j].active = true;
                                break;
                            }
                        }
                    }
                }
                break;
            }

            // Type 4 fires five shots along one fixed angle: 210 plus 30 for each step of
            // attackPattern above 1. For example, pattern 3 gives 210 + 2 * 30 = 270. Delays 2 to
            // 6 release them one after another along that line, and moveBullets holds each one
            // until its delay is spent.
            case 4: {
                int angle = 210 + ((this.midlet.enemyManager.sprites[index].attackPattern - 1) * 30);
                for (int j = 0; j < 5; j++) {
                    for (int i = 0; i < this.enemyBullets.length; i++) {
                        if (!this.enemyBullets[i].active) {
                            this.enemyBullets[i].setAction((byte) 3);
                            this.enemyBullets[i].setPosition(this.midlet.enemyManager.sprites[index].getPointX(1), this.midlet.enemyManager.sprites[index].getPointY(1));
                            this.enemyBullets[i].bulletType = this.getBulletType(index);
                            this.enemyBullets[i].pattern = this.midlet.enemyManager.sprites[index].attackPattern;
                            this.enemyBullets[i].angle = angle;
                            this.enemyBullets[i].delay = 2 + j;
                            this.enemyBullets[i].active = true;
                            break;
                        }
                    }
                }
                break;
            }

            // Type 5 fires one shot aimed at speed 2. computeVelocity multiplies its step, so the
            // dominant axis moves 14 pixels per tick, twice the rate of type 0.
            case 5: {
                for (int i = 0; i < this.enemyBullets.length; i++) {
                    if (!this.enemyBullets[i].active) {
                        this.enemyBullets[i].setAction((byte) 4);
                        this.enemyBullets[i].setPosition(this.midlet.enemyManager.sprites[index].getPointX(1), this.midlet.enemyManager.sprites[index].getPointY(1));
                        this.enemyBullets[i].bulletType = this.getBulletType(index);
                        this.enemyBullets[i].pattern = this.midlet.enemyManager.sprites[index].attackPattern;
                        this.enemyBullets[i].delay = 0;
                        this.aimEnemyBullet(i, 2);
                        this.enemyBullets[i].active = true;
                        break;
                    }
                }
                break;
            }

            // Type 6 splits on attackPattern. Patterns 1 to 5 fire six aimed shots with delays 2
            // to 7. Pattern 6 fires a five-shot spread at 210, 240, 270, 300 and 330. Any other
            // pattern fires nothing, and moveBullets uses the same split to pick speed or angle
            // movement.
            case 6: {
                switch (this.midlet.enemyManager.sprites[index].attackPattern) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5: {
                        for (int i = 0; i < 6; i++) {
                            for (int j = 0; j < this.enemyBullets.length; j++) {
                                if (!this.enemyBullets[j].active) {
                                    this.enemyBullets[j].setAction((byte) 5);
                                    this.enemyBullets[j].setPosition(this.midlet.enemyManager.sprites[index].getPointX(1), this.midlet.enemyManager.sprites[index].getPointY(1));
                                    this.enemyBullets[j].bulletType = this.getBulletType(index);
                                    this.enemyBullets[j].pattern = this.midlet.enemyManager.sprites[index].attackPattern;
                                    this.enemyBullets[j].delay = 2 + i;
                                    this.aimEnemyBullet(j, 1);
                                    this.enemyBullets[j].active = true;
                                    break;
                                }
                            }
                        }
                        break;
                    }
                    case 6: {
                        for (int i = 210; i < 360; i += 30) {
                            for (int j = 0; j < this.enemyBullets.length; j++) {
                                if (!this.enemyBullets[j].active) {
                                    this.enemyBullets[j].setAction((byte) 5);
                                    this.enemyBullets[j].setPosition(this.midlet.enemyManager.sprites[index].getPointX(1), this.midlet.enemyManager.sprites[index].getPointY(1));
                                    this.enemyBullets[j].bulletType = this.getBulletType(index);
                                    this.enemyBullets[j].pattern = this.midlet.enemyManager.sprites[index].attackPattern;
                                    this.enemyBullets[j].angle = i;
                                    this.enemyBullets[j].active = true;
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
                break;
            }

            // Type 7 fires six aimed shots with delays 2 to 7. It also records the shooter's index
            // in ownerIndex on each bullet, which no other case here does.
            case 7: {
                for (int i = 0; i < 6; i++) {
                    for (int j = 0; j < this.enemyBullets.length; j++) {
                        if (!this.enemyBullets[j].active) {
                            this.enemyBullets[j].setAction((byte) 6);
                            this.enemyBullets[j].setPosition(this.midlet.enemyManager.sprites[index].getPointX(1), this.midlet.enemyManager.sprites[index].getPointY(1));
                            this.enemyBullets[j].bulletType = this.getBulletType(index);
                            this.enemyBullets[j].pattern = this.midlet.enemyManager.sprites[index].attackPattern;
                            this.enemyBullets[j].delay = 2 + i;
                            this.enemyBullets[j].ownerIndex = index;
                            this.aimEnemyBullet(j, 1);
                            this.enemyBullets[j].active = true;
                            break;
                        }
                    }
                }
                break;
            }

            // Type 8 uses the boss pool and starts every search at slot 1, leaving slot 0 to the
            // type 9 shot. Patterns 1 to 4 place one action-2 bullet at point 7 minus the pattern,
            // so pattern 1 uses point 6 and pattern 4 uses point 3. moveBullets never moves these
            // bullets; it retires them once their animation reaches its last frame.
            case 8: {
                switch (this.midlet.enemyManager.sprites[index].attackPattern) {
                    case 1: {
                        for (int i = 1; i < this.bossBullets.length; i++) {
                            if (!this.bossBullets[i].active) {
                                this.bossBullets[i].setAction((byte) 2);
                                this.bossBullets[i].setDirection((byte) 0);
                                this.bossBullets[i].setPosition(this.midlet.enemyManager.sprites[index].getPointX(6), this.midlet.enemyManager.sprites[index].getPointY(6));
                                this.bossBullets[i].bulletType = this.getBulletType(index);
                                this.bossBullets[i].pattern = this.midlet.enemyManager.sprites[index].attackPattern;
                                this.bossBullets[i].delay = 0;
                                this.bossBullets[i].active = true;
                                break;
                            }
                        }
                        break;
                    }

                    case 2: {
                        for (int i = 1; i < this.bossBullets.length; i++) {
                            if (!this.bossBullets[i].active) {
                                this.bossBullets[i].setAction((byte) 2);
                                this.bossBullets[i].setDirection((byte) 0);
                                this.bossBullets[i].setPosition(this.midlet.enemyManager.sprites[index].getPointX(5), this.midlet.enemyManager.sprites[index].getPointY(5));
                                this.bossBullets[i].bulletType = this.getBulletType(index);
                                this.bossBullets[i].pattern = this.midlet.enemyManager.sprites[index].attackPattern;
                                this.bossBullets[i].delay = 0;
                                this.bossBullets[i].active = true;
                                break;
                            }
                        }
                        break;
                    }

                    case 3: {
                        for (int i = 1; i < this.bossBullets.length; i++) {
                            if (!this.bossBullets[i].active) {
                                this.bossBullets[i].setAction((byte) 2);
                                this.bossBullets[i].setDirection((byte) 0);
                                this.bossBullets[i].setPosition(this.midlet.enemyManager.sprites[index].getPointX(4), this.midlet.enemyManager.sprites[index].getPointY(4));
                                this.bossBullets[i].bulletType = this.getBulletType(index);
                                this.bossBullets[i].pattern = this.midlet.enemyManager.sprites[index].attackPattern;
                                this.bossBullets[i].delay = 0;
                                this.bossBullets[i].active = true;
                                break;
                            }
                        }
                        break;
                    }

                    case 4: {
                        for (int i = 1; i < this.bossBullets.length; i++) {
                            if (!this.bossBullets[i].active) {
                                this.bossBullets[i].setAction((byte) 2);
                                this.bossBullets[i].setDirection((byte) 0);
                                this.bossBullets[i].setPosition(this.midlet.enemyManager.sprites[index].getPointX(3), this.midlet.enemyManager.sprites[index].getPointY(3));
                                this.bossBullets[i].bulletType = this.getBulletType(index);
                                this.bossBullets[i].pattern = this.midlet.enemyManager.sprites[index].attackPattern;
                                this.bossBullets[i].delay = 0;
                                this.bossBullets[i].active = true;
                                break;
                            }
                        }
                        break;
                    }

                    // Patterns 5 to 14 fire one shot from point 2, aimed at the player at speed 1.
                    // moveBullets flies it on that stored velocity.
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14: {
                        for (int i = 1; i < this.bossBullets.length; i++) {
                            if (!this.bossBullets[i].active) {
                                this.bossBullets[i].setAction((byte) 0);
                                this.bossBullets[i].setPosition(this.midlet.enemyManager.sprites[index].getPointX(2), this.midlet.enemyManager.sprites[index].getPointY(2));
                                this.bossBullets[i].bulletType = this.getBulletType(index);
                                this.bossBullets[i].pattern = this.midlet.enemyManager.sprites[index].attackPattern;
                                this.bossBullets[i].delay = 0;
                                this.aimBossBullet(i, 1);
                                this.bossBullets[i].active = true;
                                break;
                            }
                        }
                        break;
                    }

                    // Pattern 15 fires six aimed shots from each of points 3, 4, 5 and 6, with
                    // delays 2, 4, 6, 8, 10 and 12 (2 + i + i). Each point thus releases a stream
                    // with two render calls between shots. The request is 24 bullets, but the
                    // search from slot 1 covers at most 19 slots, so the shots that find the pool
                    // full are not fired.
                    case 15: {
                        for (int j = 3; j < 7; j++) {
                            for (int i = 0; i < 6; i++) {
                                for (int k = 1; k < this.bossBullets.length; k++) {
                                    if (!this.bossBullets[k].active) {
                                        this.bossBullets[k].setAction((byte) 1);
                                        this.bossBullets[k].setPosition(this.midlet.enemyManager.sprites[index].getPointX(j), this.midlet.enemyManager.sprites[index].getPointY(j));
                                        this.bossBullets[k].bulletType = this.getBulletType(index);
                                        this.bossBullets[k].pattern = this.midlet.enemyManager.sprites[index].attackPattern;
                                        this.bossBullets[k].delay = 2 + i + i;
                                        // Each shot is aimed from its own muzzle point. The four
                                        // streams therefore all head for the player's position at
                                        // the moment of this spawn.
                                        this.aimBossBullet(k, 1);
                                        this.bossBullets[k].active = true;
                                        break;
                                    }
                                }
                            }
                        }
                        break;
                    }

                    // Pattern 16 fires a ring every 60 degrees, starting at the shooter's subTimer
                    // and stopping below 370. For subTimer 10 the angles are 10, 70, 130, 190, 250
                    // and 310, six shots. For subTimer 0 the loop also adds 360, which points the
                    // same way as 0, giving seven. The ring's rotation follows whatever subTimer
                    // holds at spawn.
                    case 16: {
                        for (int i = this.midlet.enemyManager.sprites[index].subTimer; i < 370; i += 60) {
                            for (int j = 1; j < this.bossBullets.length; j++) {
                                if (!this.bossBullets[j].active) {
                                    this.bossBullets[j].setAction((byte) 0);
                                    this.bossBullets[j].setPosition(this.midlet.enemyManager.sprites[index].getPointX(1), this.midlet.enemyManager.sprites[index].getPointY(1));
                                    this.bossBullets[j].bulletType = this.getBulletType(index);
                                    this.bossBullets[j].pattern = this.midlet.enemyManager.sprites[index].attackPattern;
                                    this.bossBullets[j].angle = i;
                                    this.bossBullets[j].active = true;
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
                break;
            }

            // Type 9 is the shot that getBulletType returns for index -1. It lives only in slot 0
            // and is not fired again while that slot is still active.
            case 9: {
                if (!this.bossBullets[0].active) {
                    this.bossBullets[0].setAction((byte) 3);
                    this.bossBullets[0].setDirection((byte) 0);
                    // The shot is centred horizontally on the screen and placed 20 pixels above
                    // the first boss's point 0. Point 0 is read from enemyManager.bossSprites, not
                    // from enemyManager.sprites.
                    this.bossBullets[0].setPosition((GameUtil.screenWidth >> 1), (this.midlet.enemyManager.bossSprites[0].getPointY(0)) - 20);
                    // bulletType 9 is the marker that update later looks for in slot 0 to set the
                    // boss attacking again. Changing it here would break that hand-back.
                    this.bossBullets[0].bulletType = 9;
                    this.bossBullets[0].pattern = 1;
                    this.bossBullets[0].delay = 0;
                    this.bossBullets[0].active = true;
                }
                break;
            }

            // Type 10 chooses a layout by testing attackPattern from the top down: above 17, 13 to
            // 17, 12, 7 to 11, and 6 or below. Unlike type 8, these searches start at slot 0, so
            // they can also take the slot the type 9 shot uses.
            case 10: {
                // Patterns above 17 fire five shots on one angle with delays 2, 4, 6, 8 and 10.
                // The angle swings with the distance from pattern 22. For example, pattern 24
                // gives 210 + 2 * 30 = 270, pattern 19 gives 210 + 3 * 30 = 300, and pattern 22
                // matches neither branch and keeps 210.
                if (this.midlet.enemyManager.sprites[index].attackPattern > 17) {
                    int j = 210;
                    if (this.midlet.enemyManager.sprites[index].attackPattern > 22) {
                        j = 210 + ((this.midlet.enemyManager.sprites[index].attackPattern - 22) * 30);
                    } else if ((this.midlet.enemyManager.sprites[index].attackPattern < 22) && (this.midlet.enemyManager.sprites[index].attackPattern > 17)) {
                        j = 210 + ((22 - this.midlet.enemyManager.sprites[index].attackPattern) * 30);
                    }
                    for (int i = 0; i < 5; i++) {
                        for (int k = 0; k < this.bossBullets.length; k++) {
                            if (!this.bossBullets[k].active) {
                                this.bossBullets[k].setAction((byte) 0);
                                this.bossBullets[k].setPosition(this.midlet.enemyManager.sprites[index].getPointX(1), this.midlet.enemyManager.sprites[index].getPointY(1));
                                this.bossBullets[k].bulletType = this.getBulletType(index);
                                this.bossBullets[k].pattern = this.midlet.enemyManager.sprites[index].attackPattern;
                                this.bossBullets[k].angle = j;
                                this.bossBullets[k].delay = 2 + (i * 2);
                                this.bossBullets[k].active = true;
                                break;
                            }
                        }
                    }
                } else if (this.midlet.enemyManager.sprites[index].attackPattern > 12) {
                    // Patterns 13 to 17 fire two five-shot fans at 240 to 300 in steps of 15, one
                    // from point 2 and one from point 3. moveBullets flies them along their angles
                    // at rate 8.
                    for (int i = 240; i < 315; i += 15) {
                        for (int j = 0; j < this.bossBullets.length; j++) {
                            if (!this.bossBullets[j].active) {
                                this.bossBullets[j].setAction((byte) 1);
                                this.bossBullets[j].setPosition(this.midlet.enemyManager.sprites[index].getPointX(2), this.midlet.enemyManager.sprites[index].getPointY(2));
                                this.bossBullets[j].bulletType = this.getBulletType(index);
                                this.bossBullets[j].pattern = this.midlet.enemyManager.sprites[index].attackPattern;
                                this.bossBullets[j].angle = i;
                                this.bossBullets[j].delay = 0;
                                this.bossBullets[j].active = true;
                                break;
                            }
                        }
                    }
                    for (int i = 240; i < 315; i += 15) {
                        for (int j = 0; j < this.bossBullets.length; j++) {
                            if (!this.bossBullets[j].active) {
                                this.bossBullets[j].setAction((byte) 1);
                                this.bossBullets[j].setPosition(this.midlet.enemyManager.sprites[index].getPointX(3), this.midlet.enemyManager.sprites[index].getPointY(3));
                                this.bossBullets[j].bulletType = this.getBulletType(index);
                                this.bossBullets[j].pattern = this.midlet.enemyManager.sprites[index].attackPattern;
                                this.bossBullets[j].angle = i;
                                this.bossBullets[j].delay = 0;
                                this.bossBullets[j].active = true;
                                break;
                            }
                        }
                    }
                } else if (this.midlet.enemyManager.sprites[index].attackPattern > 11) {
                    // Pattern 12 fires one dropping shot from each of points 2 and 3. startY is
                    // copied from y after setPosition, so moveBullets can measure the drop from
                    // the muzzle and burst the shot with spawnRing once it has fallen more than 60
                    // pixels.
                    for (int i = 2; i < 4; i++) {
                        for (int j = 0; j < this.bossBullets.length; j++) {
                            if (!this.bossBullets[j].active) {
                                this.bossBullets[j].setAction((byte) 6);
                                this.bossBullets[j].setPosition(this.midlet.enemyManager.sprites[index].getPointX(i), this.midlet.enemyManager.sprites[index].getPointY(i));
                                this.bossBullets[j].bulletType = this.getBulletType(index);
                                this.bossBullets[j].pattern = this.midlet.enemyManager.sprites[index].attackPattern;
                                this.bossBullets[j].angle = 275;
                                this.bossBullets[j].delay = 0;
                                this.bossBullets[j].startY = this.bossBullets[j].y;
                                this.bossBullets[j].active = true;
                                break;
                            }
                        }
                    }
                } else if (this.midlet.enemyManager.sprites[index].attackPattern > 6) {
                    // Patterns 7 to 11 fire one shot from each of points 4 and 5, each aimed from
                    // its own point toward the player.
                    for (int i = 4; i < 6; i++) {
                        for (int j = 0; j < this.bossBullets.length; j++) {
                            if (!this.bossBullets[j].active) {
                                this.bossBullets[j].setAction((byte) 0);
                                this.bossBullets[j].setPosition(this.midlet.enemyManager.sprites[index].getPointX(i), this.midlet.enemyManager.sprites[index].getPointY(i));
                                this.bossBullets[j].bulletType = this.getBulletType(index);
                                this.bossBullets[j].pattern = this.midlet.enemyManager.sprites[index].attackPattern;
                                this.aimBossBullet(j, 1);
                                this.bossBullets[j].delay = 0;
                                this.bossBullets[j].active = true;
                                break;
                            }
                        }
                    }
                } else {
                    // Patterns 6 and below fire one action-5 shot that moveBullets drops straight
                    // down at 4 per tick. Even patterns fire from point 2 and odd ones from point
                    // 3, so pattern 4 uses point 2 and pattern 5 uses point 3.
                    for (int i = 0; i < this.bossBullets.length; i++) {
                        if (!this.bossBullets[i].active) {
                            this.bossBullets[i].setAction((byte) 5);
                            if ((this.midlet.enemyManager.sprites[index].attackPattern % 2 == 0)) {
                                this.bossBullets[i].setPosition(this.midlet.enemyManager.sprites[index].getPointX(2), this.midlet.enemyManager.sprites[index].getPointY(2));
                            } else {
                                this.bossBullets[i].setPosition(this.midlet.enemyManager.sprites[index].getPointX(3), this.midlet.enemyManager.sprites[index].getPointY(3));
                            }
                            this.bossBullets[i].bulletType = this.getBulletType(index);
                            this.bossBullets[i].pattern = this.midlet.enemyManager.sprites[index].attackPattern;
                            this.bossBullets[i].delay = 0;
                            this.bossBullets[i].active = true;
                            break;
                        }
                    }
                }
                break;
            }
            // Type 11 again tests attackPattern from the top down. Each branch covers the range
            // between its own bound and the bound of the branch above. The bounds match those in
            // the type 11 block of moveBullets.
            case 11: {
                // Patterns above 22 fire one shot from point 1, aimed at the player at speed 1.
                if (this.midlet.enemyManager.sprites[index].attackPattern > 22) {
                    for (int i = 0; i < this.bossBullets.length; i++) {
                        if (!this.bossBullets[i].active) {
                            this.bossBullets[i].setAction((byte) 1);
                            this.bossBullets[i].setPosition(this.midlet.enemyManager.sprites[index].getPointX(1), this.midlet.enemyManager.sprites[index].getPointY(1));
                            this.bossBullets[i].bulletType = this.getBulletType(index);
                            this.bossBullets[i].pattern = this.midlet.enemyManager.sprites[index].attackPattern;
                            this.aimBossBullet(i, 1);
                            this.bossBullets[i].delay = 0;
                            this.bossBullets[i].active = true;
                            break;
                        }
                    }
                } else if (this.midlet.enemyManager.sprites[index].attackPattern > 21) {
                    // Pattern 22 places action-2 bullets at points 2 and 3 that never move.
                    // moveBullets retires each one when its animation reaches the last frame.
                    for (int i = 2; i < 4; i++) {
                        for (int j = 0; j < this.bossBullets.length; j++) {
                            if (!this.bossBullets[j].active) {
                                this.bossBullets[j].setAction((byte) 2);
                                this.bossBullets[j].setPosition(this.midlet.enemyManager.sprites[index].getPointX(i), this.midlet.enemyManager.sprites[index].getPointY(i));
                                this.bossBullets[j].bulletType = this.getBulletType(index);
                                this.bossBullets[j].pattern = this.midlet.enemyManager.sprites[index].attackPattern;
                                this.bossBullets[j].delay = 0;
                                this.bossBullets[j].active = true;
                                break;
                            }
                        }
                    }
                } else if (this.midlet.enemyManager.sprites[index].attackPattern > 20) {
                    // Pattern 21 fires three shots from each of points 4 and 5, at 225, 270 and
                    // 315, six in all. They fly along their angles at rate 10.
                    for (int i = 4; i < 6; i++) {
                        for (int k = 225; k < 360; k += 45) {
                            for (int j = 0; j < this.bossBullets.length; j++) {
                                if (!this.bossBullets[j].active) {
                                    this.bossBullets[j].setAction((byte) 0);
                                    this.bossBullets[j].setPosition(this.midlet.enemyManager.sprites[index].getPointX(i), this.midlet.enemyManager.sprites[index].getPointY(i));
                                    this.bossBullets[j].bulletType = this.getBulletType(index);
                                    this.bossBullets[j].pattern = this.midlet.enemyManager.sprites[index].attackPattern;
                                    this.bossBullets[j].angle = k;
                                    this.bossBullets[j].delay = 0;
                                    this.bossBullets[j].active = true;
                                    break;
                                }
                            }
                        }
                    }
                } else if (this.midlet.enemyManager.sprites[index].attackPattern > 19) {
                    // Pattern 20 fires three dropping shots from point 1. Here angle is not a
                    // direction but a lane number 0, 1 or 2, which moveBullets maps to steps of
                    // (-4, 4), (0, 4) and (4, 4). Each shot bursts into a ring once it has dropped
                    // more than 60 pixels below startY.
                    for (int i = 0; i < 3; i++) {
                        for (int j = 0; j < this.bossBullets.length; j++) {
                            if (!this.bossBullets[j].active) {
                                this.bossBullets[j].setAction((byte) 6);
                                this.bossBullets[j].setPosition(this.midlet.enemyManager.sprites[index].getPointX(1), this.midlet.enemyManager.sprites[index].getPointY(1));
                                this.bossBullets[j].bulletType = this.getBulletType(index);
                                this.bossBullets[j].pattern = this.midlet.enemyManager.sprites[index].attackPattern;
                                this.bossBullets[j].angle = i;
                                this.bossBullets[j].delay = 0;
                                this.bossBullets[j].startY = this.bossBullets[j].y;
                                this.bossBullets[j].active = true;
                                break;
                            }
                        }
                    }
                } else if (this.midlet.enemyManager.sprites[index].attackPattern > 14) {
                    // Patterns 15 to 19 fire one shot from each of points 2 and 3, which
                    // moveBullets drops straight down at 10 per tick.
                    for (int i = 2; i < 4; i++) {
                        for (int j = 0; j < this.bossBullets.length; j++) {
                            if (!this.bossBullets[j].active) {
                                this.bossBullets[j].setAction((byte) 5);
                                this.bossBullets[j].setPosition(this.midlet.enemyManager.sprites[index].getPointX(i), this.midlet.enemyManager.sprites[index].getPointY(i));
                                this.bossBullets[j].bulletType = this.getBulletType(index);
                                this.bossBullets[j].pattern = this.midlet.enemyManager.sprites[index].attackPattern;
                                this.bossBullets[j].angle = 0;
                                this.bossBullets[j].delay = 0;
                                this.bossBullets[j].active = true;
                                break;
                            }
                        }
                    }
                } else if (this.midlet.enemyManager.sprites[index].attackPattern > 9) {
                    // Patterns 10 to 14 fire a tight nine-shot fan from point 1 at 250, 255, and
                    // so on up to 290, in steps of 5. If the pool runs out, the higher angles are
                    // the ones left out.
                    for (int i = 250; i < 295; i += 5) {
                        for (int j = 0; j < this.bossBullets.length; j++) {
                            if (!this.bossBullets[j].active) {
                                this.bossBullets[j].setAction((byte) 1);
                                this.bossBullets[j].setPosition(this.midlet.enemyManager.sprites[index].getPointX(1), this.midlet.enemyManager.sprites[index].getPointY(1));
                                this.bossBullets[j].bulletType = this.getBulletType(index);
                                this.bossBullets[j].pattern = this.midlet.enemyManager.sprites[index].attackPattern;
                                this.bossBullets[j].angle = i;
                                this.bossBullets[j].delay = 0;
                                this.bossBullets[j].active = true;
                                break;
                            }
                        }
                    }
                } else if (this.midlet.enemyManager.sprites[index].attackPattern > 4) {
                    // Patterns 5 to 9 fire one shot from each of points 2 and 3, each aimed at the
                    // player.
                    for (int i = 2; i < 4; i++) {
                        for (int j = 0; j < this.bossBullets.length; j++) {
                            if (!this.bossBullets[j].active) {
                                this.bossBullets[j].setAction((byte) 0);
                                this.bossBullets[j].setPosition(this.midlet.enemyManager.sprites[index].getPointX(i), this.midlet.enemyManager.sprites[index].getPointY(i));
                                this.bossBullets[j].bulletType = this.getBulletType(index);
                                this.bossBullets[j].pattern = this.midlet.enemyManager.sprites[index].attackPattern;
                                this.aimBossBullet(j, 1);
                                this.bossBullets[j].delay = 0;
                                this.bossBullets[j].active = true;
                                break;
                            }
                        }
                    }
                } else if (this.midlet.enemyManager.sprites[index].attackPattern > 1) {
                    // Patterns 2 to 4 fire dropping shots from points 4 and 5. Each bursts into a
                    // ring after falling more than 60 pixels below its recorded startY.
                    for (int i = 4; i < 6; i++) {
                        for (int j = 0; j < this.bossBullets.length; j++) {
                            if (!this.bossBullets[j].active) {
                                this.bossBullets[j].setAction((byte) 6);
                                this.bossBullets[j].setPosition(this.midlet.enemyManager.sprites[index].getPointX(i), this.midlet.enemyManager.sprites[index].getPointY(i));
                                this.bossBullets[j].bulletType = this.getBulletType(index);
                                this.bossBullets[j].pattern = this.midlet.enemyManager.sprites[index].attackPattern;
                                this.bossBullets[j].angle = 0;
                                this.bossBullets[j].delay = 0;
                                this.bossBullets[j].startY = this.bossBullets[j].y;
                                this.bossBullets[j].active = true;
                                break;
                            }
                        }
                    }
                } else {
                    // Pattern 1 and below place five action-2 bullets, one at each of points 1 to
                    // 5. moveBullets retires each on its last animation frame.
                    for (int i = 1; i < 6; i++) {
                        for (int j = 0; j < this.bossBullets.length; j++) {
                            if (!this.bossBullets[j].active) {
                                this.bossBullets[j].setAction((byte) 2);
                                this.bossBullets[j].setPosition(this.midlet.enemyManager.sprites[index].getPointX(i), this.midlet.enemyManager.sprites[index].getPointY(i));
                                this.bossBullets[j].bulletType = this.getBulletType(index);
                                this.bossBullets[j].pattern = this.midlet.enemyManager.sprites[index].attackPattern;
                                this.bossBullets[j].delay = 0;
                                this.bossBullets[j].active = true;
                                break;
                            }
                        }
                    }
                }
                break;
            }

            // Type 12 uses the same top-down split on attackPattern. Every bound here must match
            // the type 12 block of moveBullets, or a bullet would get a movement meant for another
            // layout.
            case 12: {
                // Patterns above 13 fire one shot from each of points 2 and 3, each aimed at the
                // player.
                if (this.midlet.enemyManager.sprites[index].attackPattern > 13) {
                    for (int i = 2; i < 4; i++) {
                        for (int j = 0; j < this.bossBullets.length; j++) {
                            if (!this.bossBullets[j].active) {
                                this.bossBullets[j].setAction((byte) 0);
                                this.bossBullets[j].setPosition(this.midlet.enemyManager.sprites[index].getPointX(i), this.midlet.enemyManager.sprites[index].getPointY(i));
                                this.bossBullets[j].bulletType = this.getBulletType(index);
                                this.bossBullets[j].pattern = this.midlet.enemyManager.sprites[index].attackPattern;
                                this.aimBossBullet(j, 1);
                                this.bossBullets[j].delay = 0;
                                this.bossBullets[j].active = true;
                                break;
                            }
                        }
                    }
                } else if (this.midlet.enemyManager.sprites[index].attackPattern > 9) {
                    // Patterns 10 to 13 fire one aimed shot from point attackPattern - 8. Pattern
                    // 10 therefore fires from point 2 and pattern 13 from point 5.
                    for (int j = 0; j < this.bossBullets.length; j++) {
                        if (!this.bossBullets[j].active) {
                            this.bossBullets[j].setAction((byte) 0);
                            this.bossBullets[j].setPosition(this.midlet.enemyManager.sprites[index].getPointX(this.midlet.enemyManager.sprites[index].attackPattern - 8), this.midlet.enemyManager.sprites[index].getPointY(this.midlet.enemyManager.sprites[index].attackPattern - 8));
                            this.bossBullets[j].bulletType = this.getBulletType(index);
                            this.bossBullets[j].pattern = this.midlet.enemyManager.sprites[index].attackPattern;
                            this.aimBossBullet(j, 1);
                            this.bossBullets[j].delay = 0;
                            this.bossBullets[j].active = true;
                            break;
                        }
                    }
                } else if (this.midlet.enemyManager.sprites[index].attackPattern > 6) {
                    // Patterns 7 to 9 fire one dropping shot from point 1. It bursts into a ring
                    // once it has fallen more than 60 pixels below startY.
                    for (int j = 0; j < this.bossBullets.length; j++) {
                        if (!this.bossBullets[j].active) {
                            this.bossBullets[j].setAction((byte) 6);
                            this.bossBullets[j].setPosition(this.midlet.enemyManager.sprites[index].getPointX(1), this.midlet.enemyManager.sprites[index].getPointY(1));
                            this.bossBullets[j].bulletType = this.getBulletType(index);
                            this.bossBullets[j].pattern = this.midlet.enemyManager.sprites[index].attackPattern;
                            this.bossBullets[j].angle = 0;
                            this.bossBullets[j].delay = 0;
                            this.bossBullets[j].startY = this.bossBullets[j].y;
                            this.bossBullets[j].active = true;
                            break;
                        }
                    }
                } else if (this.midlet.enemyManager.sprites[index].attackPattern > 5) {
                    // Pattern 6 places still bullets at points 4 and 5. moveBullets retires them
                    // on their last animation frame.
                    for (int i = 4; i < 6; i++) {
                        for (int j = 0; j < this.bossBullets.length; j++) {
                            if (!this.bossBullets[j].active) {
                                this.bossBullets[j].setAction((byte) 2);
                                this.bossBullets[j].setPosition(this.midlet.enemyManager.sprites[index].getPointX(i), this.midlet.enemyManager.sprites[index].getPointY(i));
                                this.bossBullets[j].bulletType = this.getBulletType(index);
                                this.bossBullets[j].pattern = this.midlet.enemyManager.sprites[index].attackPattern;
                                this.bossBullets[j].delay = 0;
                                this.bossBullets[j].active = true;
                                break;
                            }
                        }
                    }
                } else if (this.midlet.enemyManager.sprites[index].attackPattern > 4) {
                    // Pattern 5 places the same still bullets at points 2 and 3.
                    for (int i = 2; i < 4; i++) {
                        for (int j = 0; j < this.bossBullets.length; j++) {
                            if (!this.bossBullets[j].active) {
                                this.bossBullets[j].setAction((byte) 2);
                                this.bossBullets[j].setPosition(this.midlet.enemyManager.sprites[index].getPointX(i), this.midlet.enemyManager.sprites[index].getPointY(i));
                                this.bossBullets[j].bulletType = this.getBulletType(index);
                                this.bossBullets[j].pattern = this.midlet.enemyManager.sprites[index].attackPattern;
                                this.bossBullets[j].delay = 0;
                                this.bossBullets[j].active = true;
                                break;
                            }
                        }
                    }
                } else if (this.midlet.enemyManager.sprites[index].attackPattern > 3) {
                    // Pattern 4 places one still bullet at point 1.
                    for (int j = 0; j < this.bossBullets.length; j++) {
                        if (!this.bossBullets[j].active) {
                            this.bossBullets[j].setAction((byte) 2);
                            this.bossBullets[j].setPosition(this.midlet.enemyManager.sprites[index].getPointX(1), this.midlet.enemyManager.sprites[index].getPointY(1));
                            this.bossBullets[j].bulletType = this.getBulletType(index);
                            this.bossBullets[j].pattern = this.midlet.enemyManager.sprites[index].attackPattern;
                            this.bossBullets[j].delay = 0;
                            this.bossBullets[j].active = true;
                            break;
                        }
                    }
                } else if (this.midlet.enemyManager.sprites[index].attackPattern > 2) {
                    // Pattern 3 fires shots from points 4 and 5 that moveBullets drops at 8 per
                    // tick.
                    for (int i = 4; i < 6; i++) {
                        for (int j = 0; j < this.bossBullets.length; j++) {
                            if (!this.bossBullets[j].active) {
                                this.bossBullets[j].setAction((byte) 5);
                                this.bossBullets[j].setPosition(this.midlet.enemyManager.sprites[index].getPointX(i), this.midlet.enemyManager.sprites[index].getPointY(i));
                                this.bossBullets[j].bulletType = this.getBulletType(index);
                                this.bossBullets[j].pattern = this.midlet.enemyManager.sprites[index].attackPattern;
                                this.bossBullets[j].angle = 0;
                                this.bossBullets[j].delay = 0;
                                this.bossBullets[j].active = true;
                                break;
                            }
                        }
                    }
                } else if (this.midlet.enemyManager.sprites[index].attackPattern > 1) {
                    // Pattern 2 fires the same falling shots from points 2 and 3.
                    for (int i = 2; i < 4; i++) {
                        for (int j = 0; j < this.bossBullets.length; j++) {
                            if (!this.bossBullets[j].active) {
                                this.bossBullets[j].setAction((byte) 5);
                                this.bossBullets[j].setPosition(this.midlet.enemyManager.sprites[index].getPointX(i), this.midlet.enemyManager.sprites[index].getPointY(i));
                                this.bossBullets[j].bulletType = this.getBulletType(index);
                                this.bossBullets[j].pattern = this.midlet.enemyManager.sprites[index].attackPattern;
                                this.bossBullets[j].angle = 0;
                                this.bossBullets[j].delay = 0;
                                this.bossBullets[j].active = true;
                                break;
                            }
                        }
                    }
                } else {
                    // Pattern 1 and below fire the subTimer ring, as in type 8 pattern 16. It is
                    // also searched from slot 1, and moveBullets moves it at rate 5 along each
                    // angle.
                    for (int i = this.midlet.enemyManager.sprites[index].subTimer; i < 370; i += 60) {
                        for (int j = 1; j < this.bossBullets.length; j++) {
                            if (!this.bossBullets[j].active) {
                                this.bossBullets[j].setAction((byte) 0);
                                this.bossBullets[j].setPosition(this.midlet.enemyManager.sprites[index].getPointX(1), this.midlet.enemyManager.sprites[index].getPointY(1));
                                this.bossBullets[j].bulletType = this.getBulletType(index);
                                this.bossBullets[j].pattern = this.midlet.enemyManager.sprites[index].attackPattern;
                                this.bossBullets[j].angle = i;
                                this.bossBullets[j].active = true;
                                break;
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Advances every active bullet by one step. Three kinds of movement occur: the stored speedX
     * and speedY set by computeVelocity, a step along angle built from GameUtil.cos and
     * GameUtil.sin, or a fixed offset such as (0, 4). Delayed kinds stay in place until render has
     * counted their delay to zero. Some boss kinds never move and are retired on their last
     * animation frame, and dropping kinds are replaced by a ring.
     */
    public final void moveBullets() {
        for (int i = 0; i < this.enemyBullets.length; i++) {
            if (this.enemyBullets[i].active) {
                switch (this.enemyBullets[i].bulletType) {
                    case 0: {
                        this.enemyBullets[i].move(this.enemyBullets[i].speedX, this.enemyBullets[i].speedY);
                        break;
                    }

                    case 1: {
                        this.enemyBullets[i].move(this.enemyBullets[i].speedX, this.enemyBullets[i].speedY);
                        break;
                    }

                    case 2: {
                        // The product is shifted right by 20 bits, and the multiplier sets the
                        // relative speed of angle-driven bullets: 10 here, with 8 and 5 used
                        // elsewhere. The shift is arithmetic, so negative components round toward
                        // minus infinity.
                        this.enemyBullets[i].move((GameUtil.cos(this.enemyBullets[i].angle) * 10) >> 20, (GameUtil.sin(this.enemyBullets[i].angle) * 10) >> 20);
                        break;
                    }

                    case 3: {
                        // Pattern 2 is the angled fan from spawn. Every other pattern is the
                        // delayed, aimed stream.
                        if (this.enemyBullets[i].pattern == 2) {
                            this.enemyBullets[i].move((GameUtil.cos(this.enemyBullets[i].angle) * 10) >> 20, (GameUtil.sin(this.enemyBullets[i].angle) * 10) >> 20);
                        } else {
                            // Each of the eight stacked shots waits here until render has brought
                            // its delay to zero. This is what releases them one render call apart.
                            if (this.enemyBullets[i].delay == 0) {
                                this.enemyBullets[i].move(this.enemyBullets[i].speedX, this.enemyBullets[i].speedY);
                            }
                        }
                        break;
                    }

                    case 4: {
                        // Type 4 shots share one angle, and this delay gate is what spreads them
                        // out along it.
                        if (this.enemyBullets[i].delay == 0) {
                            this.enemyBullets[i].move((GameUtil.cos(this.enemyBullets[i].angle) * 10) >> 20, (GameUtil.sin(this.enemyBullets[i].angle) * 10) >> 20);
                        }
                        break;
                    }

                    case 5: {
                        this.enemyBullets[i].move(this.enemyBullets[i].speedX, this.enemyBullets[i].speedY);
                        break;
                    }

                    // Type 6 moves by pattern to match spawn. Patterns up to 5 were aimed and
                    // delayed, and pattern 6 was the angled spread.
                    case 6: {
                        switch (this.enemyBullets[i].pattern) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5: {
                                if (this.enemyBullets[i].delay == 0) {
                                    this.enemyBullets[i].move(this.enemyBullets[i].speedX, this.enemyBullets[i].speedY);
                                }
                                break;
                            }
                            case 6: {
                                this.enemyBullets[i].move((GameUtil.cos(this.enemyBullets[i].angle) * 10) >> 20, (GameUtil.sin(this.enemyBullets[i].angle) * 10) >> 20);
                                break;
                            }
                        }
                        break;
                    }

                    case 7: {
                        if (this.enemyBullets[i].delay == 0) {
                            this.enemyBullets[i].move(this.enemyBullets[i].speedX, this.enemyBullets[i].speedY);
                        }
                        break;
                    }
                }
            }
        }
        // In ordinary phases only the enemy pool exists, so the method stops here.
        if (this.bossBullets == null) {
            return;
        }

        for (int i = 0; i < this.bossBullets.length; i++) {
            if (this.bossBullets[i].active) {
                switch (this.bossBullets[i].bulletType) {
                    // Type 8 by pattern: 1 to 4 stand still and end on their last animation frame.
                    // 5 to 14 fly on their aimed velocity, and 15 does the same only once its
                    // delay is spent. 16 is the ring, moving at rate 5.
                    case 8: {
                        switch (this.bossBullets[i].pattern) {
                            case 1:
                            case 2:
                            case 3:
                            case 4: {
                                if (this.bossBullets[i].frameIndex == (this.bossBullets[i].getFrameCount() - 1)) {
                                    this.bossBullets[i].active = false;
                                }
                                break;
                            }

                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 14: {
                                this.bossBullets[i].move(this.bossBullets[i].speedX, this.bossBullets[i].speedY);
                                break;
                            }

                            case 15: {
                                if (this.bossBullets[i].delay == 0) {
                                    this.bossBullets[i].move(this.bossBullets[i].speedX, this.bossBullets[i].speedY);
                                }
                                break;
                            }

                            case 16: {
                                this.bossBullets[i].move((GameUtil.cos(this.bossBullets[i].angle) * 5) >> 20, (GameUtil.sin(this.bossBullets[i].angle) * 5) >> 20);
                                break;
                            }
                        }
                        break;
                    }

                    // The type 9 shot in slot 0 never moves. Once its animation reaches the last
                    // frame it goes inactive, and update then sees the free slot and sets the boss
                    // attacking.
                    case 9: {
                        if (this.bossBullets[i].frameIndex == (this.bossBullets[i].getFrameCount() - 1)) {
                            this.bossBullets[i].active = false;
                        }
                        break;
                    }

                    case 10: {
                        // These bounds mirror the type 10 branches in spawn. Changing a bound in
                        // one place without the other would give bullets a movement meant for a
                        // different layout.
                        if (this.bossBullets[i].pattern > 17) {
                            if (this.bossBullets[i].delay == 0) {
                                this.bossBullets[i].move((GameUtil.cos(this.bossBullets[i].angle) * 10) >> 20, (GameUtil.sin(this.bossBullets[i].angle) * 10) >> 20);
                            }
                            break;
                        } else if (this.bossBullets[i].pattern > 12) {
                            this.bossBullets[i].move((GameUtil.cos(this.bossBullets[i].angle) * 8) >> 20, (GameUtil.sin(this.bossBullets[i].angle) * 8) >> 20);
                            break;
                        } else if (this.bossBullets[i].pattern > 11) {
                            // The shot drops 4 pixels per tick. After 16 ticks y - startY is 64,
                            // the first value above 60, and the bullet is replaced by a ring at
                            // its current spot.
                            this.bossBullets[i].move(0, 4);
                            if (this.bossBullets[i].y - this.bossBullets[i].startY > 60) {
                                // spawnRing must run before this slot is cleared. While the slot
                                // is still active, the ring search skips it, and each ring bullet
                                // can still read its x and y.
                                this.spawnRing(i);
                                this.bossBullets[i].active = false;
                            }
                            break;
                        } else if (this.bossBullets[i].pattern > 6) {
                            this.bossBullets[i].move(this.bossBullets[i].speedX, this.bossBullets[i].speedY);
                            break;
                        } else {
                            // Patterns 6 and below fall straight down at 4 per tick and never
                            // burst.
                            this.bossBullets[i].move(0, 4);
                            break;
                        }
                    }

                    case 11: {
                        // These bounds mirror the type 11 branches in spawn.
                        if (this.bossBullets[i].pattern > 22) {
                            this.bossBullets[i].move(this.bossBullets[i].speedX, this.bossBullets[i].speedY);
                        } else if (this.bossBullets[i].pattern > 21) {
                            if (this.bossBullets[i].frameIndex == (this.bossBullets[i].getFrameCount() - 1)) {
                                this.bossBullets[i].active = false;
                            }
                        } else if (this.bossBullets[i].pattern > 20) {
                            this.bossBullets[i].move((GameUtil.cos(this.bossBullets[i].angle) * 10) >> 20, (GameUtil.sin(this.bossBullets[i].angle) * 10) >> 20);
                        } else if (this.bossBullets[i].pattern > 19) {
                            // The lane number set in spawn picks the direction: 0 moves left and
                            // down, 1 straight down, and 2 right and down.
                            switch (this.bossBullets[i].angle) {
                                case 0: {
                                    this.bossBullets[i].move(-4, 4);
                                    if (this.bossBullets[i].y - this.bossBullets[i].startY > 60) {
                                        // Ring bullets take the lowest free slots. Those placed
                                        // above the current index are moved later in this same
                                        // pass, while those below it first move on the next call.
                                        this.spawnRing(i);
                                        this.bossBullets[i].active = false;
                                    }
                                    break;
                                }

                                case 1: {
                                    this.bossBullets[i].move(0, 4);
                                    if (this.bossBullets[i].y - this.bossBullets[i].startY > 60) {
                                        this.spawnRing(i);
                                        this.bossBullets[i].active = false;
                                    }
                                    break;
                                }

                                case 2: {
                                    this.bossBullets[i].move(4, 4);
                                    if (this.bossBullets[i].y - this.bossBullets[i].startY > 60) {
                                        this.spawnRing(i);
                                        this.bossBullets[i].active = false;
                                    }
                                    break;
                                }
                            }
                        } else if (this.bossBullets[i].pattern > 14) {
                            // Patterns 15 to 19 fall at 10 per tick, faster than the dropping
                            // shots that burst.
                            this.bossBullets[i].move(0, 10);
                        } else if (this.bossBullets[i].pattern > 9) {
                            this.bossBullets[i].move((GameUtil.cos(this.bossBullets[i].angle) * 10) >> 20, (GameUtil.sin(this.bossBullets[i].angle) * 10) >> 20);
                        } else if (this.bossBullets[i].pattern > 4) {
                            this.bossBullets[i].move(this.bossBullets[i].speedX, this.bossBullets[i].speedY);
                        } else if (this.bossBullets[i].pattern > 1) {
                            this.bossBullets[i].move(0, 4);
                            if (this.bossBullets[i].y - this.bossBullets[i].startY > 60) {
                                this.spawnRing(i);
                                this.bossBullets[i].active = false;
                            }
                        } else {
                            // Still bullets of pattern 1 and below end on their last animation
                            // frame.
                            if (this.bossBullets[i].frameIndex == (this.bossBullets[i].getFrameCount() - 1)) {
                                this.bossBullets[i].active = false;
                            }
                        }
                        break;
                    }

                    case 12: {
                        // These bounds mirror the type 12 branches in spawn.
                        if (this.bossBullets[i].pattern > 9) {
                            this.bossBullets[i].move(this.bossBullets[i].speedX, this.bossBullets[i].speedY);
                        } else if (this.bossBullets[i].pattern > 6) {
                            this.bossBullets[i].move(0, 4);
                            if (this.bossBullets[i].y - this.bossBullets[i].startY > 60) {
                                this.spawnRing(i);
                                this.bossBullets[i].active = false;
                            }
                        } else if (this.bossBullets[i].pattern > 3) {
                            if (this.bossBullets[i].frameIndex == (this.bossBullets[i].getFrameCount() - 1)) {
                                this.bossBullets[i].active = false;
                            }
                        } else if (this.bossBullets[i].pattern > 1) {
                            // Patterns 2 and 3 fall at 8 per tick.
                            this.bossBullets[i].move(0, 8);
                        } else {
                            // The subTimer ring of type 12 moves outward at rate 5 along its
                            // angle.
                            this.bossBullets[i].move((GameUtil.cos(this.bossBullets[i].angle) * 5) >> 20, (GameUtil.sin(this.bossBullets[i].angle) * 5) >> 20);
                        }
                        break;
                    }

                    // Ring bullets from spawnRing move outward at rate 5 along their angle until
                    // update finds them off the screen.
                    case 200: {
                        this.bossBullets[i].move((GameUtil.cos(this.bossBullets[i].angle) * 5) >> 20, (GameUtil.sin(this.bossBullets[i].angle) * 5) >> 20);
                        break;
                    }
                }
            }
        }
    }

    // Bursts a ring of 15 bullets from the position of the given boss bullet
    public final void spawnRing(int index) {
        // The angles run 0, 24, and so on up to 336, since 360 / 24 gives 15 even directions
        // without repeating 360. Every ring bullet gets type 200, so moveBullets moves it by angle
        // alone, whatever type the source bullet had. When the pool is full, the later angles get
        // no bullet.
        for (int i = 0; i < 360; i += 24) {
            for (int j = 0; j < this.bossBullets.length; j++) {
                if (!this.bossBullets[j].active) {
                    this.bossBullets[j].setAction((byte) 1);
                    this.bossBullets[j].setPosition(this.bossBullets[index].x, this.bossBullets[index].y);
                    this.bossBullets[j].angle = i;
                    this.bossBullets[j].bulletType = 200;
                    this.bossBullets[j].active = true;
                    break;
                }
            }
        }
    }

    /**
     * Aims enemy bullet index at the player sprite's current position by storing the step from
     * computeVelocity as its speedX and speedY. It reads the bullet's x and y, so spawn must set
     * the position first. The aim is fixed from then on.
     */
    public final void aimEnemyBullet(int index, int speed) {
        int[] distanceXY = this.computeVelocity(this.enemyBullets[index].x, this.enemyBullets[index].y,
                this.midlet.player.playerSprite.x, this.midlet.player.playerSprite.y, speed);
        this.enemyBullets[index].speedX = distanceXY[0];
        this.enemyBullets[index].speedY = distanceXY[1];
    }

    /**
     * Boss pool counterpart of aimEnemyBullet. It has the same requirement that the position be
     * set before aiming.
     */
    public final void aimBossBullet(int index, int speed) {
        int[] distanceXY = this.computeVelocity(this.bossBullets[index].x, this.bossBullets[index].y,
                this.midlet.player.playerSprite.x, this.midlet.player.playerSprite.y, speed);
        this.bossBullets[index].speedX = distanceXY[0];
        this.bossBullets[index].speedY = distanceXY[1];
    }

    // The dominant axis gets a step of 7, the other axis is scaled to keep the direction
    public final int[] computeVelocity(int startX, int startY, int endX, int endY, int speed) {
        int dx = 0;
        int dy = 0;
        // The minor step is found by integer division, which truncates toward zero. Example: from
        // (100, 50) to (40, 80), the x gap of 60 beats the y gap of 30, so dx = -7 and dy = 30 * 7
        // / 60 = 3; with speed 2 the result is (-14, 6). The divisor is always the strictly larger
        // gap, so it is never zero in these branches.
        if (Math.abs(startX - endX) > Math.abs(startY - endY)) {
            if (endX < startX) {
                dx = -7;
            } else {
                dx = 7;
            }
            if (endY < startY) {
                dy = -((Math.abs(startY - endY) * 7) / Math.abs(startX - endX));
            } else {
                dy = (Math.abs(startY - endY) * 7) / Math.abs(startX - endX);
            }
        } else if (Math.abs(startX - endX) < Math.abs(startY - endY)) {
            if (endY < startY) {
                dy = -7;
            } else {
                dy = 7;
            }
            if (endX < startX) {
                dx = -((Math.abs(startX - endX) * 7) / Math.abs(startY - endY));
            } else {
                dx = (Math.abs(startX - endX) * 7) / Math.abs(startY - endY);
            }
        } else {
            // Equal gaps give a full diagonal of 7 on both axes. This includes start equal to end:
            // neither end value is then less than the start, so the step is (7, 7).
            if (endY < startY) {
                dy = -7;
            } else {
                dy = 7;
            }
            if (endX < startX) {
                dx = -7;
            } else {
                dx = 7;
            }
        }
        // speed only scales the result. Speed 1 gives a dominant step of 7 and speed 2 gives 14,
        // with the minor step scaled the same way.
        return new int[]{dx * speed, dy * speed};
    }

    /**
     * Clears every bullet while the stage is over or the player is dying. It then retires bullets
     * outside the screen and tests the rest against the player. The positions checked are those
     * left by the last moveBullets call. It also hands control back to the first boss once the
     * type 9 shot in slot 0 has ended.
     */
    public final void update() {
        // This clearing runs on every call for as long as either flag stays true. Any shot spawned
        // during that time is therefore cleared again by the next update.
        if ((this.midlet.enemyManager.stageOver) || (this.midlet.player.dying)) {
            for (int i = 0; i < this.enemyBullets.length; i++) {
                this.enemyBullets[i].active = false;
            }
            if (this.bossBullets != null) {
                for (int i = 0; i < this.bossBullets.length; i++) {
                    this.bossBullets[i].active = false;
                }
            }
        }

        for (int i = 0; i < this.enemyBullets.length; i++) {
            if (this.enemyBullets[i].active) {
                // A bullet touching or passing any edge is retired: x or y of 0 or less, or x or y
                // at least the screen width or height. A bullet spawned exactly on such an edge
                // therefore never gets a collision test.
                if ((this.enemyBullets[i].y <= 0) || (this.enemyBullets[i].x <= 0)
                        || (this.enemyBullets[i].x >= GameUtil.screenWidth) || (this.enemyBullets[i].y >= GameUtil.screenHeight)) {
                    this.enemyBullets[i].active = false;
                } else {
                    // Every collision box of the bullet is tested against box 0 of the player. The
                    // dying guard lets only the first overlapping box register a hit, so the
                    // remaining boxes do nothing.
                    for (int j = 0; j < this.enemyBullets[i].getCollisionCount(); j++) {
                        if ((!this.midlet.player.dying) && (!this.midlet.player.safeActive)
                                && BulletSprite.collides(this.enemyBullets[i], (byte) j, this.midlet.player.playerSprite, (byte) 0)) {
                            this.onPlayerHit();
                            this.enemyBullets[i].active = false;
                        }
                    }
                }
            }
        }
        if (this.bossBullets == null) {
            return;
        }

        for (int i = 0; i < this.bossBullets.length; i++) {
            if (this.bossBullets[i].active) {
                if ((this.bossBullets[i].y <= 0) || (this.bossBullets[i].x <= 0)
                        || (this.bossBullets[i].x >= GameUtil.screenWidth) || (this.bossBullets[i].y >= GameUtil.screenHeight)) {
                    this.bossBullets[i].active = false;
                } else {
                    // Boss bullets use the same test, each of their collision boxes against player
                    // box 0, with the same dying and safeActive guards.
                    for (int j = 0; j < this.bossBullets[i].getCollisionCount(); j++) {
                        if ((!this.midlet.player.dying) && (!this.midlet.player.safeActive)
                                && BulletSprite.collides(this.bossBullets[i], (byte) j, this.midlet.player.playerSprite, (byte) 0)) {
                            this.onPlayerHit();
                            // Only in phase 1 does a hit remove the boss bullet, and even then not
                            // when its state is 2 or 3. In every other phase the bullet stays
                            // active after the hit and is cleared by the dying check on the next
                            // update.
                            switch (this.midlet.phase) {
                                case 1: {
                                    if ((this.bossBullets[i].state != 3)
                                            && (this.bossBullets[i].state != 2)) {
                                        this.bossBullets[i].active = false;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    // A bullet in state 4 is retired on its last animation frame here, alongside
                    // the per-type last-frame checks in moveBullets.
                    if ((this.bossBullets[i].state == 4)
                            && (this.bossBullets[i].frameIndex == (this.bossBullets[i].getFrameCount() - 1))) {
                        this.bossBullets[i].active = false;
                    }
                }
            } else {
                // The frog boss bullet has finished: let the boss continue
                if (!this.bossBullets[0].active) {
                    // Switching bulletType to 100 makes this hand-back happen once per type 9
                    // shot. The check runs for every inactive boss slot on every call, but only
                    // the first pass still finds type 9.
                    if (this.bossBullets[0].bulletType == 9) {
                        this.midlet.enemyManager.bossSprites[0].attacking = true;
                        this.bossBullets[0].bulletType = 100;
                    }
                }
            }
        }
    }

    /**
     * Only the first hit counts until the respawn clears dying. The counter is saved once per
     * hit.
     */
    public final void onPlayerHit() {
        // The spriteCount reset and the counter save share the same guard, so neither repeats
        // while the player is already dying. Setting dying also makes the next update clear both
        // pools, and it blocks further hit tests until the flag is cleared.
        if (!this.midlet.player.dying) {
            this.midlet.player.dying = true;
            GameUtil.spriteCount = 0;
            this.midlet.saveCounter();
        }
    }

    /**
     * Draws the active bullets of both pools and owns the delay countdown: each call lowers a
     * positive delay by one instead of drawing. Because moveBullets also waits for a zero delay on
     * the delayed kinds, delays are counted in render calls. If render stopped while tick kept
     * running, delayed bullets would stay where they were spawned.
     */
    public final void render(Graphics g) {
        // A bullet with a delay is not drawn until the delay has counted down
        for (int i = 0; i < this.enemyBullets.length; i++) {
            if (this.enemyBullets[i].active) {
                if (this.enemyBullets[i].delay == 0) {
                    // animate advances the frame only while the bullet is drawn. The last-frame
                    // checks in moveBullets and update therefore start counting only after the
                    // delay ends.
                    this.enemyBullets[i].animate();
                    this.enemyBullets[i].draw(g);
                } else {
                    this.enemyBullets[i].delay--;
                }
            }
        }
        if (this.bossBullets == null) {
            return;
        }
        for (int i = 0; i < this.bossBullets.length; i++) {
            if (this.bossBullets[i].active) {
                if (this.bossBullets[i].delay == 0) {
                    this.bossBullets[i].animate();
                    this.bossBullets[i].draw(g);
                } else {
                    this.bossBullets[i].delay--;
                }
            }
        }
    }

    /**
     * Runs update before moveBullets, so each tick tests hits and screen bounds on the positions
     * from the previous step. A bullet that moves off the screen stays active until the next tick,
     * and rings created inside moveBullets are first tested on the next tick too.
     */
    public final void tick() {
        this.update();
        this.moveBullets();
    }
}
