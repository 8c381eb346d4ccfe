/*
 * Builds the enemies of one stage from a stage table row by row, releases them in waves, and each
 * frame drives their movement, firing, deaths, drops and drawing. The constructor lays out the
 * copies of each table row in consecutive slots of sprites, with matching slots in deathSprites
 * and items. positionSprites then stacks each group off screen, and resetWave points the wave
 * countdown at the last row. Each updateFrame counts down the wave timer, activates the current
 * group, moves every active enemy through updateEnemy, retires dead ones, checks contact with the
 * player and the shield, ticks its EnemyBulletManager and, in phase 8, runs the boss.
 * GameUtil.mode 0 reads trialStages throughout, and any other mode reads stages.
 */
package unnamed;

import com.main.Midlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Owns every regular enemy of one stage, their death animations, their drop items and a single
 * boss sprite. All per-enemy arrays are parallel: sprites[i], deathSprites[i] and items[i]
 * belong to the same enemy.
 */
public final class EnemyManager {

    /**
     * Start slot in sprites of the table row that positionSprites is laying out; spriteIndex -
     * rowOffset is a copy's place within its group.
     */
    public int rowOffset = 0;
    /**
     * engaged is set the first time a pattern 12, 16, 18 or 19 enemy updates, and in trial mode it
     * starts the idleTicks count. Once timeUp is set, those same enemies turn on
     * GameUtil.showWeaponHint.
     */
    public boolean engaged, timeUp;
    /**
     * Frames counted by updateFrame in trial mode while engaged and while the hint is hidden; it
     * goes back to 0 each time it passes 30.
     */
    public int idleTicks;
    /**
     * Set when enemy slot 1 is retired by handleDeaths or when finishStage is called; nothing in
     * this class clears it.
     */
    public boolean stageOver = false;
    /**
     * waveIndex is the table row whose group is being released, counting down from the last row.
     * waveTimer is the number of frames left before advanceWave moves to the row above.
     */
    public int waveTimer = 0, waveIndex = 0;
    /**
     * One sprite per enemy copy, grouped by table row in row order, so the copies of row r sit
     * right after those of rows 0 to r-1.
     */
    public BulletSprite[] sprites;
    /**
     * Always holds one element, the boss; it is only moved and drawn while midlet.phase is 8.
     */
    public BulletSprite[] bossSprites;
    /**
     * Death animation slot i plays where enemy i was retired.
     */
    public BulletSprite[] deathSprites;
    /**
     * While the constructor runs, spawnOffset is the start of the row being built. Afterwards it
     * is the highest slot of the wave group being released, which spans spawnOffset - count + 1 up
     * to spawnOffset. stageIndex is zero-based.
     */
    public int spawnOffset, stageIndex;
    /**
     * Indexed by enemy type id; only the types this stage uses are loaded, and the rest stay null.
     */
    public Image[] images;
    public Midlet midlet;
    public EnemyBulletManager bulletManager;
    /**
     * Drop slot i belongs to enemy i; the array holds three slots more than there are enemies.
     */
    public Item[] items;
    public Image itemImage;

    /**
     * stageIdx counts stages from 1. The order matters: sprites must exist before positionSprites
     * reads their sizes, and spawnOffset must hold the last slot when resetWave points waveIndex
     * at the last row.
     */
    public EnemyManager(Midlet midlet, int stageIdx) {
        this.midlet = midlet;
        this.stageIndex = stageIdx - 1;
        bulletManager = new EnemyBulletManager(midlet);
        images = new Image[DataTables.enemyTypes.length];

        // Column 2 of each row is how many copies of that enemy it spawns, and the sum sizes every
        // per-enemy array. For example, rows with counts 1, 1, 3 and 2 give 7 enemies.
        int total = 0;
        // Both tables hold the spawn pattern, type id, copy count, wave frames and starting speed
        // in columns 0 to 4 of each row.
        if (GameUtil.mode == 0) {
            for (int row = 0; row < DataTables.trialStages[stageIndex].length; row++) {
                total += DataTables.trialStages[stageIndex][row][2];
            }
        } else {
            for (int row = 0; row < DataTables.stages[stageIndex].length; row++) {
                total += DataTables.stages[stageIndex][row][2];
            }
        }
        System.out.println(total);
        sprites = new BulletSprite[total];
        deathSprites = new BulletSprite[total];
        // Death sprites start inactive; handleDeaths picks the animation and turns slot i on when
        // enemy i dies.
        for (int row = 0; row < deathSprites.length; row++) {
            deathSprites[row] = new BulletSprite("/bullet/enemydead.sprite", midlet.deadImage);
            deathSprites[row].active = false;
        }

        if (GameUtil.mode == 0) {
            for (int row = 0; row < DataTables.trialStages[stageIndex].length; row++) {
                // One image is loaded per enemy type and shared by every copy and every group that
                // uses that type; images is sized by the type table, so an enemy id must be a
                // valid row of enemyTypes.
                if (images[DataTables.trialStages[stageIndex][row][1]] == null) {
                    images[DataTables.trialStages[stageIndex][row][1]] = GameUtil.loadImage(new StringBuffer("NPC/enemy").append(DataTables.trialStages[stageIndex][row][1]).toString());
                }
                // The copies of this row take slots spawnOffset up to spawnOffset + count - 1;
                // with counts 1, 1, 3 and 2 the rows start at slots 0, 1, 2 and 5.
                for (int copy = 0; copy < DataTables.trialStages[stageIndex][row][2]; copy++) {
                    this.sprites[copy + spawnOffset] = new BulletSprite(new StringBuffer("/NPC/enemy").append(DataTables.trialStages[stageIndex][row][1]).append(".sprite").toString(),
                            images[DataTables.trialStages[stageIndex][row][1]]);
                    // spawnPattern picks both the start spot in positionSprites and the path in
                    // updateEnemy.
                    sprites[copy + spawnOffset].spawnPattern = DataTables.trialStages[stageIndex][row][0];
                    sprites[copy + spawnOffset].enemyId = DataTables.trialStages[stageIndex][row][1];
                    // Type table columns read here: 0 is starting health, 3 the attack count, 4
                    // the drop type and 5 the special flag. handleDeaths reads column 2 for the
                    // death animation.
                    if (DataTables.enemyTypes[sprites[copy + spawnOffset].enemyId][5] == 1) {
                        sprites[copy + spawnOffset].special = true;
                    }
                    sprites[copy + spawnOffset].dropType = DataTables.enemyTypes[sprites[copy + spawnOffset].enemyId][4];
                    sprites[copy + spawnOffset].health = DataTables.enemyTypes[sprites[copy + spawnOffset].enemyId][0];
                    // cycles and reversed drive the side-to-side sweeps of patterns 5 and 7, which
                    // start with no turns made and head right.
                    sprites[copy + spawnOffset].cycles = 0;
                    sprites[copy + spawnOffset].reversed = false;
                    sprites[copy + spawnOffset].setAction((byte) 0);
                    // Column 4 is only the starting speed; several patterns brake or speed up from
                    // it while moving.
                    sprites[copy + spawnOffset].speed = DataTables.trialStages[stageIndex][row][4];
                    sprites[copy + spawnOffset].active = false;
                    // sumTo(speed) is speed + (speed - 1) + ... + 1, the distance covered while
                    // speed falls by one per frame. A speed-4 enemy therefore gets stopY 50 + 10 =
                    // 60, the y where patterns 0, 6, 11, 14 and 15 begin braking.
                    sprites[copy + spawnOffset].stopY = 50 + sumTo(sprites[copy + spawnOffset].speed);
                    sprites[copy + spawnOffset].attackPattern = DataTables.enemyTypes[sprites[copy + spawnOffset].enemyId][3];
                    // Frames that patterns 11, 14 and 15 hold still after their last shot before
                    // they leave.
                    sprites[copy + spawnOffset].waitTicks = 40;
                }
                spawnOffset += DataTables.trialStages[stageIndex][row][2];
            }
        } else {
            // Builds the enemies from the regular stage table exactly as the trial branch above
            // does.
            for (int row = 0; row < DataTables.stages[stageIndex].length; row++) {
                if (images[DataTables.stages[stageIndex][row][1]] == null) {
                    images[DataTables.stages[stageIndex][row][1]] = GameUtil.loadImage(new StringBuffer("NPC/enemy").append(DataTables.stages[stageIndex][row][1]).toString());
                }
                for (int copy = 0; copy < DataTables.stages[stageIndex][row][2]; copy++) {
                    this.sprites[copy + spawnOffset] = new BulletSprite(new StringBuffer("/NPC/enemy").append(DataTables.stages[stageIndex][row][1]).append(".sprite").toString(),
                            images[DataTables.stages[stageIndex][row][1]]);
                    sprites[copy + spawnOffset].spawnPattern = DataTables.stages[stageIndex][row][0];
                    sprites[copy + spawnOffset].enemyId = DataTables.stages[stageIndex][row][1];
                    if (DataTables.enemyTypes[sprites[copy + spawnOffset].enemyId][5] == 1) {
                        sprites[copy + spawnOffset].special = true;
                    }
                    sprites[copy + spawnOffset].dropType = DataTables.enemyTypes[sprites[copy + spawnOffset].enemyId][4];
                    sprites[copy + spawnOffset].health = DataTables.enemyTypes[sprites[copy + spawnOffset].enemyId][0];
                    sprites[copy + spawnOffset].cycles = 0;
                    sprites[copy + spawnOffset].reversed = false;
                    sprites[copy + spawnOffset].setAction((byte) 0);
                    sprites[copy + spawnOffset].speed = DataTables.stages[stageIndex][row][4];
                    sprites[copy + spawnOffset].active = false;
                    sprites[copy + spawnOffset].stopY = 50 + sumTo(sprites[copy + spawnOffset].speed);
                    sprites[copy + spawnOffset].attackPattern = DataTables.enemyTypes[sprites[copy + spawnOffset].enemyId][3];
                    sprites[copy + spawnOffset].waitTicks = 40;
                }
                spawnOffset += DataTables.stages[stageIndex][row][2];
            }
        }
        // spawnOffset now equals the enemy count, so stepping back one leaves it on the last slot,
        // where the last row's group ends and the wave countdown begins; 7 enemies leave it at 6.
        spawnOffset--;
        
        // Drop items are created up front, one per enemy slot plus three more, all sharing the one
        // item image.
        items = new Item[sprites.length + 3];
        itemImage = GameUtil.loadImage("daoju");
        for (int i = 0; i < sprites.length + 3; i++) {
            items[i] = new Item(midlet, itemImage);
        }
        for (int i = sprites.length; i < sprites.length + 3; i++) {
            items[i] = new Item(midlet, itemImage);
        }
        
        // The boss is built apart from the table with fixed values. attackPattern 30 is the
        // contact countdown updateBoss uses before firing, speed 4 is its vertical tracking step,
        // and attacking starts true.
        bossSprites = new BulletSprite[1];
        bossSprites[0] = new BulletSprite("/NPC/enemy9.sprite", "/NPC/enemy9.png");
        bossSprites[0].spawnPattern = 13;
        bossSprites[0].enemyId = 9;
        bossSprites[0].attackPattern = 30;
        bossSprites[0].setAction((byte) 0);
        bossSprites[0].speed = 4;
        bossSprites[0].active = false;
        bossSprites[0].attacking = true;

        positionSprites();
        resetWave();
    }

    /**
     * Places every enemy off screen before its wave starts, chosen by spawn pattern. Copies of one
     * row line up one sprite height or width apart so they enter in file. Patterns 12, 16, 18 and
     * 19 put every copy at the same spot, and a pattern with no case, such as 13, keeps the
     * sprite's current position.
     */
    public final void positionSprites() {
        rowOffset = 0;
        if (GameUtil.mode == 0) {
            for (int row = 0; row < DataTables.trialStages[stageIndex].length; row++) {
                for (int spriteIndex = rowOffset; spriteIndex < DataTables.trialStages[stageIndex][row][2] + rowOffset; spriteIndex++) {
                    switch (sprites[spriteIndex].spawnPattern) {
                        case 0:
                        case 11:
                            // Copy k of the group starts at the screen centre column, at y = -10 -
                            // k * height; with height 20 the copies sit at -10, -30 and -50.
                            sprites[spriteIndex].setPosition(GameUtil.screenWidth >> 1, -10 - (spriteIndex - rowOffset) * sprites[spriteIndex].getHeight());
                            break;
                        case 1:
                            // Pattern 1 lines the copies up left of the screen, copy k at x = -10
                            // - k * width, all at y = -10.
                            sprites[spriteIndex].setPosition(-10 - (spriteIndex - rowOffset) * sprites[spriteIndex].getWidth(), -10);
                            break;
                        case 2:
                            // Pattern 2 mirrors this past the right edge, starting at x =
                            // screenWidth.
                            sprites[spriteIndex].setPosition(GameUtil.screenWidth + (spriteIndex - rowOffset) * sprites[spriteIndex].getWidth(), -10);
                            break;
                        case 3:
                            // Patterns 3 and 4 stack the copies diagonally beyond the top-left and
                            // top-right corners, in line with their diagonal paths.
                            sprites[spriteIndex].setPosition(-10 - (spriteIndex - rowOffset) * sprites[spriteIndex].getWidth(), -10 - (spriteIndex - rowOffset) * sprites[spriteIndex].getHeight());
                            break;
                        case 4:
                            sprites[spriteIndex].setPosition(GameUtil.screenWidth + (spriteIndex - rowOffset) * sprites[spriteIndex].getWidth(), -10 - (spriteIndex - rowOffset) * sprites[spriteIndex].getHeight());
                            break;
                        case 5:
                            sprites[spriteIndex].setPosition(GameUtil.screenWidth >> 1, -10 - (spriteIndex - rowOffset) * sprites[spriteIndex].getHeight());
                            break;
                        case 6:
                            sprites[spriteIndex].setPosition(GameUtil.screenWidth >> 1, -10 - (spriteIndex - rowOffset) * sprites[spriteIndex].getHeight());
                            break;
                        case 7:
                            sprites[spriteIndex].setPosition(GameUtil.screenWidth >> 1, -10 - (spriteIndex - rowOffset) * sprites[spriteIndex].getHeight());
                            break;
                        case 8:
                            // x = screenWidth / 4; on a 240-wide screen that is 60, while patterns
                            // 10 and 15 use 120 + 60 = 180.
                            sprites[spriteIndex].setPosition(GameUtil.screenWidth >> 2, -10 - (spriteIndex - rowOffset) * sprites[spriteIndex].getHeight());
                            break;
                        case 9:
                            sprites[spriteIndex].setPosition(GameUtil.screenWidth >> 1, -10 - (spriteIndex - rowOffset) * sprites[spriteIndex].getHeight());
                            break;
                        case 10:
                            sprites[spriteIndex].setPosition((GameUtil.screenWidth >> 1) + (GameUtil.screenWidth >> 2), -10 - (spriteIndex - rowOffset) * sprites[spriteIndex].getHeight());
                            break;
                        case 12:
                            // Uses only one spot, above the top edge by the sprite's height, so
                            // the copies of such a row overlap.
                            sprites[spriteIndex].setPosition(GameUtil.screenWidth >> 1, -10 - sprites[spriteIndex].getHeight());
                            break;
                        case 14:
                            sprites[spriteIndex].setPosition(GameUtil.screenWidth >> 2, -10 - (spriteIndex - rowOffset) * sprites[spriteIndex].getHeight());
                            break;
                        case 15:
                            sprites[spriteIndex].setPosition((GameUtil.screenWidth >> 1) + (GameUtil.screenWidth >> 2), -10 - (spriteIndex - rowOffset) * sprites[spriteIndex].getHeight());
                            break;
                        case 16:
                            sprites[spriteIndex].setPosition(GameUtil.screenWidth >> 1, -10 - sprites[spriteIndex].getHeight());
                            break;
                        case 17:
                            // Same column as pattern 0 but 40 pixels higher, so the group takes
                            // longer to come into view.
                            sprites[spriteIndex].setPosition(GameUtil.screenWidth >> 1, -50 - (spriteIndex - rowOffset) * sprites[spriteIndex].getHeight());
                            break;
                        case 18:
                            sprites[spriteIndex].setPosition(GameUtil.screenWidth >> 1, -10 - sprites[spriteIndex].getHeight());
                            break;
                        case 19:
                            sprites[spriteIndex].setPosition(GameUtil.screenWidth >> 1, -10 - sprites[spriteIndex].getHeight());
                            break;
                    }
                }
                rowOffset += DataTables.trialStages[stageIndex][row][2];
            }
        } else {
            // Uses the same layout for the regular stage table.
            for (int row = 0; row < DataTables.stages[stageIndex].length; row++) {
                for (int spriteIndex = rowOffset; spriteIndex < DataTables.stages[stageIndex][row][2] + rowOffset; spriteIndex++) {
                    switch (sprites[spriteIndex].spawnPattern) {
                        case 0:
                        case 11:
                            sprites[spriteIndex].setPosition(GameUtil.screenWidth >> 1, -10 - (spriteIndex - rowOffset) * sprites[spriteIndex].getHeight());
                            break;
                        case 1:
                            sprites[spriteIndex].setPosition(-10 - (spriteIndex - rowOffset) * sprites[spriteIndex].getWidth(), -10);
                            break;
                        case 2:
                            sprites[spriteIndex].setPosition(GameUtil.screenWidth + (spriteIndex - rowOffset) * sprites[spriteIndex].getWidth(), -10);
                            break;
                        case 3:
                            sprites[spriteIndex].setPosition(-10 - (spriteIndex - rowOffset) * sprites[spriteIndex].getWidth(), -10 - (spriteIndex - rowOffset) * sprites[spriteIndex].getHeight());
                            break;
                        case 4:
                            sprites[spriteIndex].setPosition(GameUtil.screenWidth + (spriteIndex - rowOffset) * sprites[spriteIndex].getWidth(), -10 - (spriteIndex - rowOffset) * sprites[spriteIndex].getHeight());
                            break;
                        case 5:
                            sprites[spriteIndex].setPosition(GameUtil.screenWidth >> 1, -10 - (spriteIndex - rowOffset) * sprites[spriteIndex].getHeight());
                            break;
                        case 6:
                            sprites[spriteIndex].setPosition(GameUtil.screenWidth >> 1, -10 - (spriteIndex - rowOffset) * sprites[spriteIndex].getHeight());
                            break;
                        case 7:
                            sprites[spriteIndex].setPosition(GameUtil.screenWidth >> 1, -10 - (spriteIndex - rowOffset) * sprites[spriteIndex].getHeight());
                            break;
                        case 8:
                            sprites[spriteIndex].setPosition(GameUtil.screenWidth >> 2, -10 - (spriteIndex - rowOffset) * sprites[spriteIndex].getHeight());
                            break;
                        case 9:
                            sprites[spriteIndex].setPosition(GameUtil.screenWidth >> 1, -10 - (spriteIndex - rowOffset) * sprites[spriteIndex].getHeight());
                            break;
                        case 10:
                            sprites[spriteIndex].setPosition((GameUtil.screenWidth >> 1) + (GameUtil.screenWidth >> 2), -10 - (spriteIndex - rowOffset) * sprites[spriteIndex].getHeight());
                            break;
                        case 12:
                            sprites[spriteIndex].setPosition(GameUtil.screenWidth >> 1, -10 - sprites[spriteIndex].getHeight());
                            break;
                        case 14:
                            sprites[spriteIndex].setPosition(GameUtil.screenWidth >> 2, -10 - (spriteIndex - rowOffset) * sprites[spriteIndex].getHeight());
                            break;
                        case 15:
                            sprites[spriteIndex].setPosition((GameUtil.screenWidth >> 1) + (GameUtil.screenWidth >> 2), -10 - (spriteIndex - rowOffset) * sprites[spriteIndex].getHeight());
                            break;
                        case 16:
                            sprites[spriteIndex].setPosition(GameUtil.screenWidth >> 1, -10 - sprites[spriteIndex].getHeight());
                            break;
                        case 17:
                            sprites[spriteIndex].setPosition(GameUtil.screenWidth >> 1, -50 - (spriteIndex - rowOffset) * sprites[spriteIndex].getHeight());
                            break;
                        case 18:
                            sprites[spriteIndex].setPosition(GameUtil.screenWidth >> 1, -10 - sprites[spriteIndex].getHeight());
                            break;
                        case 19:
                            sprites[spriteIndex].setPosition(GameUtil.screenWidth >> 1, -10 - sprites[spriteIndex].getHeight());
                            break;
                    }
                }
                rowOffset += DataTables.stages[stageIndex][row][2];
            }
        }
        // The boss is only placed in phase 8, centred and 30 pixels above the top edge.
        if (midlet.phase == 8) {
            bossSprites[0].setPosition((GameUtil.screenWidth >> 1), -30);
        }
    }

    /**
     * Runs one game frame. The wave step comes first, so a group released this frame is activated
     * and moved in the same frame. Health lost during the movement pass is then retired by
     * handleDeaths before the contact checks.
     */
    public final void updateFrame() {
        advanceWave();

        if (GameUtil.mode == 0) {
            // Trial mode only: once engaged is set, and while the weapon hint is hidden, every
            // 31st frame sets timeUp and restarts the count.
            if (engaged && !GameUtil.showWeaponHint) {
                idleTicks++;
                if (idleTicks > 30) {
                    timeUp = true;
                    idleTicks = 0;
                }
            }
        }
        if (GameUtil.mode == 0) {
            // Activates the group of row waveIndex, slots spawnOffset down to spawnOffset - count
            // + 1, on every frame while that row is current. Retired enemies keep health 0 or less
            // and are not revived. For counts 1, 1, 3 and 2 and spawnOffset 6, the first group is
            // slots 6 and 5.
            for (int index = 0; index < DataTables.trialStages[stageIndex][waveIndex][2]; index++) {
                if (!sprites[spawnOffset - index].active && sprites[spawnOffset - index].health > 0) {
                    sprites[spawnOffset - index].active = true;
                }
            }
        } else {
            for (int index = 0; index < DataTables.stages[stageIndex][waveIndex][2]; index++) {
                if (!sprites[spawnOffset - index].active && sprites[spawnOffset - index].health > 0) {
                    sprites[spawnOffset - index].active = true;
                }
            }
        }
        // Moves each active enemy. Any active type-8 enemy also switches the boss on, which
        // updateBoss and render then handle in phase 8.
        for (int index = 0; index < sprites.length; index++) {
            if (sprites[index].active) {
                updateEnemy(index, sprites[index].spawnPattern);
                if (sprites[index].enemyId == 8) {
                    if (!bossSprites[0].active) {
                        bossSprites[0].active = true;
                    }
                }
            }
        }
        // In trial mode, once PlayerActor.triggered is set, enemy slot 1 gets health -1, the mode
        // switches to 1 and the phase to 0. If slot 1 is active, handleDeaths retires it below and
        // sets stageOver.
        if (GameUtil.mode == 0) {
            for (int index = 0; index < sprites.length; index++) {
                if (PlayerActor.triggered) {
                    sprites[1].health = -1;
                    GameUtil.mode = 1;
                    midlet.phase = 0;
                }
            }
        }
        // Shield damage from checkShieldHits comes after handleDeaths, so an enemy the shield
        // kills is retired on the next frame.
        handleDeaths();
        checkPlayerHit();
        bulletManager.tick();
        updateSpecial();
        // The insurance sprite damages enemies and absorbs bullets only while it is active.
        if (midlet.player.insuranceSprite.active) {
            checkShieldHits();
        }
        // Boss behaviour runs only in phase 8, the same phase that positions and draws the boss.
        if (midlet.phase == 8) {
            updateBoss();
        }
    }

    /**
     * Moves enemy idx one frame according to its spawn pattern dir and fires through bulletManager.
     * Dead enemies, with health 0 or less, are skipped; handleDeaths retires them.
     */
    public final void updateEnemy(int idx, int dir) {
        // Every branch reads and writes the enemy's own fields and calls bulletManager.spawn(idx)
        // to fire. animState records the heading that setAnimState turns into an animation at draw
        // time.
        if (sprites[idx].health > 0) {
            // A pattern with no case, such as 13, leaves the enemy where it is without firing.
            switch (dir) {
                // Pattern 0 falls at its speed; from stopY it loses one speed per frame down to 1,
                // fires once, sets retreating and then speeds up to 10 while still falling. With
                // speed 4 and stopY 60, the steps from 60 on are 3, 2, then 2 on the frame of the
                // shot, then 3, 4 up to 10. A table speed of 1 fires on the first frame.
                case 0:
                    if (sprites[idx].y >= sprites[idx].stopY) {
                        if (sprites[idx].retreating == 0) {
                            if (sprites[idx].speed > 1) {
                                sprites[idx].speed--;
                            }
                        }
                    }
                    if (sprites[idx].speed == 1) {
                        bulletManager.spawn(idx);
                        sprites[idx].retreating = 1;
                    }
                    if (sprites[idx].retreating == 1) {
                        if (sprites[idx].speed < 10) {
                            sprites[idx].speed++;
                        }
                    }
                    sprites[idx].move(0, sprites[idx].speed);
                    return;
                case 1: //出现在左边，先向下，再向右
                    if (sprites[idx].y < (GameUtil.viewHeight / 4) * 1) {
                        sprites[idx].animState = 0;
                        sprites[idx].move(0, sprites[idx].speed);
                        return;
                    }
                    // Fires only on a frame where x lands exactly on the centre column; a step
                    // that carries the enemy past the centre fires nothing.
                    if (sprites[idx].x == (GameUtil.screenWidth >> 1)) {
                        bulletManager.spawn(idx);
                    }
                    // The step shrinks as x grows. With speed 4, x = -30 gives 4 - (-7) = 11, x =
                    // 0 gives 4 and x = 8 gives 2. From x = 16, where x / speed reaches speed, the
                    // enemy moves by retreating instead, which climbs by one on every 4th frame
                    // until it equals speed. speed must not be 0 here, or the division throws
                    // ArithmeticException.
                    if (sprites[idx].speed > sprites[idx].x / sprites[idx].speed) {
                        sprites[idx].move(sprites[idx].speed - sprites[idx].x / sprites[idx].speed, 0);
                    } else {
                        if (sprites[idx].retreating < sprites[idx].speed && Midlet.canvas.frameCount % 4 == 0) {
                            sprites[idx].retreating++;
                        }
                        sprites[idx].move(sprites[idx].retreating, 0);
                    }
                    sprites[idx].animState = 3;
                    break;
                case 2: //出现在右边，先向下，再向左
                    if (sprites[idx].y < (GameUtil.viewHeight / 4) * 1) {
                        sprites[idx].animState = 0;
                        sprites[idx].move(0, sprites[idx].speed);
                        return;
                    }
                    // Like pattern 1, this fires only when x hits the centre exactly; it then
                    // keeps moving left at full speed without slowing.
                    if (sprites[idx].x == (GameUtil.screenWidth >> 1)) {
                        bulletManager.spawn(idx);
                    }
                    sprites[idx].animState = 2;
                    sprites[idx].move(-sprites[idx].speed, 0);
                    return;
                case 3: //出现在左上，右下
                    sprites[idx].animState = 5;
                    sprites[idx].move(sprites[idx].speed, sprites[idx].speed);
                    // Fires on every frame the enemy is within one sprite width and height of the
                    // screen centre, so a slow enemy fires several shots in a row while crossing.
                    if (sprites[idx].y > (GameUtil.viewHeight >> 1) - sprites[idx].getHeight()
                            && sprites[idx].x > (GameUtil.screenWidth >> 1) - sprites[idx].getWidth()
                            && sprites[idx].y < (GameUtil.viewHeight >> 1) + sprites[idx].getHeight()
                            && sprites[idx].x < (GameUtil.screenWidth >> 1) + sprites[idx].getWidth()) {
                        bulletManager.spawn(idx);
                    }
                    break;
                case 4:
                    // Pattern 4 mirrors pattern 3, moving down and to the left.
                    sprites[idx].animState = 4;
                    sprites[idx].move(-sprites[idx].speed, sprites[idx].speed);
                    if (sprites[idx].y > (GameUtil.viewHeight >> 1) - sprites[idx].getHeight()
                            && sprites[idx].x > (GameUtil.screenWidth >> 1) - sprites[idx].getWidth()
                            && sprites[idx].y < (GameUtil.viewHeight >> 1) + sprites[idx].getHeight()
                            && sprites[idx].x < (GameUtil.screenWidth >> 1) + sprites[idx].getWidth()) {
                        bulletManager.spawn(idx);
                    }
                    break;
                case 5:
                    // After three turns, pattern 5 flies back up off the screen and no longer
                    // fires.
                    if (sprites[idx].cycles == 3) {
                        sprites[idx].animState = 1;
                        sprites[idx].move(0, -sprites[idx].speed);
                        return;
                    }
                    // The enemy first drops to a quarter of the view height. It then sweeps right
                    // to 10 pixels from the edge and back to x 0, and each arrival counts one
                    // cycle. Starting from the centre, it turns at the right edge, the left edge
                    // and the right edge again.
                    if (sprites[idx].y < (GameUtil.viewHeight / 4) * 1) {
                        sprites[idx].animState = 0;
                        sprites[idx].move(0, sprites[idx].speed);
                        return;
                    }
                    if (!sprites[idx].reversed) {
                        if (sprites[idx].x < GameUtil.screenWidth - 10) {
                            sprites[idx].animState = 3;
                            sprites[idx].move(sprites[idx].speed >> 1, 0);
                            if (sprites[idx].x == (GameUtil.screenWidth >> 1)) {
                                bulletManager.spawn(idx);
                            }
                        } else if (sprites[idx].x >= GameUtil.screenWidth - 10) {
                            // A turning frame only counts a cycle and flips the direction; the
                            // enemy does not move on it.
                            sprites[idx].cycles++;
                            sprites[idx].reversed = true;
                        }
                    } else {
                        if (sprites[idx].x > 0) {
                            sprites[idx].animState = 2;
                            // -speed >> 1 shifts the negated speed, which rounds down, so odd
                            // speeds step one pixel further left than right: speed 5 moves 2 right
                            // but 3 left.
                            sprites[idx].move(-sprites[idx].speed >> 1, 0);
                            if (sprites[idx].x == (GameUtil.screenWidth >> 1)) {
                                bulletManager.spawn(idx);
                            }
                        } else if (sprites[idx].x <= 0) {
                            sprites[idx].cycles++;
                            sprites[idx].reversed = false;
                        }
                    }
                    break;
                case 6: //垂直向下，然后屏幕上方
                    // Pattern 6 moves first and then adjusts its speed. Past stopY it brakes to 0,
                    // fires once and turns. On the way back speed keeps falling to -10, so the
                    // negative step carries it up and off the top. Speed never returns to 0, so
                    // there is only one shot.
                    sprites[idx].move(0, sprites[idx].speed);
                    if (sprites[idx].reversed) {
                        sprites[idx].animState = 1;
                        if (sprites[idx].retreating == 1 && sprites[idx].speed > -10) {
                            sprites[idx].speed--;
                        }
                    } else {
                        sprites[idx].animState = 0;
                        if (sprites[idx].y >= sprites[idx].stopY && sprites[idx].retreating == 0 && sprites[idx].speed > 0) {
                            sprites[idx].speed--;
                        }
                    }
                    if (sprites[idx].speed == 0) {
                        bulletManager.spawn(idx);
                        sprites[idx].retreating = 1;
                        sprites[idx].reversed = true;
                        break;
                    }
                    break;
                case 7: //垂直向下，右边，左边
                    // After three turns, pattern 7 stops sweeping and falls straight down at its
                    // speed.
                    if (sprites[idx].cycles == 3) {
                        sprites[idx].animState = 0;
                        sprites[idx].move(0, sprites[idx].speed);
                        return;
                    }
                    if (sprites[idx].y < (GameUtil.viewHeight / 4) * 1) {
                        sprites[idx].animState = 0;
                        sprites[idx].move(0, sprites[idx].speed);
                        return;
                    }
                    // Sweeps between a quarter and three quarters of the screen width and fires
                    // once at each turn; the turning frame itself does not move.
                    if (!sprites[idx].reversed) {
                        if (sprites[idx].x < (GameUtil.screenWidth / 4) * 3) {
                            sprites[idx].animState = 3;
                            sprites[idx].move(sprites[idx].speed >> 1, 0);
                        } else if (sprites[idx].x >= (GameUtil.screenWidth / 4) * 3) {
                            sprites[idx].cycles++;
                            sprites[idx].reversed = true;
                            bulletManager.spawn(idx);
                            break;
                        }
                    } else {
                        if (sprites[idx].x > (GameUtil.screenWidth / 4) * 1) {
                            sprites[idx].animState = 2;
                            sprites[idx].move(-sprites[idx].speed >> 1, 0);
                        } else if (sprites[idx].x <= (GameUtil.screenWidth / 4) * 1) {
                            sprites[idx].cycles++;
                            sprites[idx].reversed = false;
                            bulletManager.spawn(idx);
                            break;
                        }
                    }
                    break;
                case 8:
                case 9:
                case 10:
                    // Fires every 30th frame and drifts down at the map's scroll speed.
                    if (com.main.Midlet.canvas.frameCount % 30 == 0) {
                        bulletManager.spawn(idx);
                    }
                    sprites[idx].animState = 0;
                    sprites[idx].move(0, midlet.scrollingMap.speed);
                    return;
                case 11:
                case 14: //出现在屏幕左方垂直向下
                case 15: //出现在屏幕右方垂直向下
                    // Once past stopY, and only before retreating, speed drops by one per frame
                    // until it reaches 0.
                    if (sprites[idx].y >= sprites[idx].stopY) {
                        if (sprites[idx].retreating == 0) {
                            if (sprites[idx].speed > 0) {
                                sprites[idx].speed--;
                            }
                        }
                    }
                    // Holds still at speed 0 and fires every 20th frame until attackPattern runs
                    // out. It then waits waitTicks frames, set to 40, before accelerating downward
                    // to 10 and leaving.
                    if (sprites[idx].speed == 0) {
                        if (sprites[idx].attackPattern > 0) {
                            if (com.main.Midlet.canvas.frameCount % 20 == 0) {
                                bulletManager.spawn(idx);
                                sprites[idx].attackPattern--;
                            }
                        } else {
                            if (sprites[idx].waitTicks == 0) {
                                sprites[idx].retreating = 1;
                            } else {
                                sprites[idx].waitTicks--;
                            }
                        }
                    }
                    // retreating is set only after the wait, and the same frame already moves by
                    // 1. With an attack count of 3, the enemy fires three shots on 20-frame marks,
                    // waits 40 frames and then leaves at steps 1, 2 up to 10.
                    if (sprites[idx].retreating == 1) {
                        if (sprites[idx].speed < 10) {
                            sprites[idx].speed++;
                        }
                    }
                    sprites[idx].move(0, sprites[idx].speed);
                    return;
                case 12: //出现在屏幕上方垂直向下
                    // Patterns 12, 16, 18 and 19 mark the stage as engaged on their first update.
                    // In trial mode, once updateFrame has set timeUp, they also raise the weapon
                    // hint.
                    if (!engaged) {
                        engaged = true;
                    }
                    if (GameUtil.mode == 0) {
                        if (timeUp) {
                            GameUtil.showWeaponHint = true;
                        }
                    }
                    // These enemies fall only while above the top edge; from y 0 on they hold
                    // their position and only fire.
                    if (sprites[idx].y < 0) {
                        sprites[idx].move(0, sprites[idx].speed);
                        return;
                    }
                    // attackPattern picks the fire rate. Counts 1 to 10 fire every 10th frame and
                    // count down; 0 reloads the table value. 15 fires once and drops to 10. 16
                    // fires every 8th frame, and subTimer climbs by 10 per shot, so six shots take
                    // one count. Any other value does nothing.
                    switch (sprites[idx].attackPattern) {
                        case 0:
                            // Reloading takes a frame without a shot, so a type whose table value
                            // is 0 never fires.
                            sprites[idx].attackPattern = DataTables.enemyTypes[sprites[idx].enemyId][3];
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            if (com.main.Midlet.canvas.frameCount % 10 == 0) {
                                bulletManager.spawn(idx);
                                sprites[idx].attackPattern--;
                            }
                            break;
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                            if (com.main.Midlet.canvas.frameCount % 10 == 0) {
                                bulletManager.spawn(idx);
                                sprites[idx].attackPattern--;
                            }
                            break;
                        // After this first shot the enemy continues as a count of 10: ten shots on
                        // every 10th frame, then a reload from the type table.
                        case 15:
                            bulletManager.spawn(idx);
                            sprites[idx].attackPattern = 10;
                            break;
                        case 16:
                            if (com.main.Midlet.canvas.frameCount % 8 == 0) {
                                bulletManager.spawn(idx);
                                // subTimer steps through 10, 20 and up to 60, so the count drops
                                // after six shots, about 48 frames.
                                sprites[idx].subTimer += 10;
                                if (sprites[idx].subTimer == 60) {
                                    sprites[idx].subTimer = 0;
                                    sprites[idx].attackPattern--;
                                }
                            }
                            break;
                    }
                    break;
                case 16: //出现在屏幕上方垂直向下
                    if (!engaged) {
                        engaged = true;
                    }
                    if (GameUtil.mode == 0) {
                        if (timeUp) {
                            GameUtil.showWeaponHint = true;
                        }
                    }
                    if (sprites[idx].y < 0) {
                        sprites[idx].move(0, sprites[idx].speed);
                        return;
                    }
                    // Fires fast, every 5th frame, while attackPattern is above 17, then slowly,
                    // every 15th frame. At 0 it resets to 27, so the pattern repeats endlessly.
                    if (sprites[idx].attackPattern > 17) {
                        if (com.main.Midlet.canvas.frameCount % 5 == 0) {
                            bulletManager.spawn(idx);
                            sprites[idx].attackPattern--;
                        }
                    } else {
                        if (com.main.Midlet.canvas.frameCount % 15 == 0) {
                            bulletManager.spawn(idx);
                            sprites[idx].attackPattern--;
                        }
                    }
                    // Starting from 27, ten fast shots bring the count to 17 and seventeen slow
                    // ones bring it to 0, about 50 + 255 frames, before this reset.
                    if (sprites[idx].attackPattern == 0) {
                        sprites[idx].attackPattern = 27;
                    }
                    break;
                case 17: //摧毁
                    // Pattern 17 loses 100 health on each frame it is active, so handleDeaths,
                    // later in the same frame, retires any copy that had 100 health or less.
                    sprites[idx].health -= 100;
                    break;
                case 18: //出现在屏幕上方垂直向下
                    if (!engaged) {
                        engaged = true;
                    }
                    if (GameUtil.mode == 0) {
                        if (timeUp) {
                            GameUtil.showWeaponHint = true;
                        }
                    }
                    if (sprites[idx].y < 0) {
                        sprites[idx].move(0, sprites[idx].speed);
                        return;
                    }
                    // Fire rate by remaining count: above 19, every 10th frame; 15 to 19, every
                    // 6th; 10 to 14, every 5th; 5 to 9, every 15th; 4 and below, every 20th.
                    if (sprites[idx].attackPattern > 22) {
                        if (com.main.Midlet.canvas.frameCount % 10 == 0) {
                            bulletManager.spawn(idx);
                            sprites[idx].attackPattern--;
                        }
                    } else if (sprites[idx].attackPattern > 21) {
                        if (com.main.Midlet.canvas.frameCount % 10 == 0) {
                            bulletManager.spawn(idx);
                            sprites[idx].attackPattern--;
                        }
                    } else if (sprites[idx].attackPattern > 20) {
                        if (com.main.Midlet.canvas.frameCount % 10 == 0) {
                            bulletManager.spawn(idx);
                            sprites[idx].attackPattern--;
                        }
                    } else if (sprites[idx].attackPattern > 19) {
                        if (com.main.Midlet.canvas.frameCount % 10 == 0) {
                            bulletManager.spawn(idx);
                            sprites[idx].attackPattern--;
                        }
                    } else if (sprites[idx].attackPattern > 14) {
                        if (com.main.Midlet.canvas.frameCount % 6 == 0) {
                            bulletManager.spawn(idx);
                            sprites[idx].attackPattern--;
                        }
                    } else if (sprites[idx].attackPattern > 9) {
                        if (com.main.Midlet.canvas.frameCount % 5 == 0) {
                            bulletManager.spawn(idx);
                            sprites[idx].attackPattern--;
                        }
                    } else if (sprites[idx].attackPattern > 4) {
                        if (com.main.Midlet.canvas.frameCount % 15 == 0) {
                            bulletManager.spawn(idx);
                            sprites[idx].attackPattern--;
                        }
                    } else if (sprites[idx].attackPattern > 1) {
                        if (com.main.Midlet.canvas.frameCount % 20 == 0) {
                            bulletManager.spawn(idx);
                            sprites[idx].attackPattern--;
                        }
                    } else {
                        if (com.main.Midlet.canvas.frameCount % 20 == 0) {
                            bulletManager.spawn(idx);
                            sprites[idx].attackPattern--;
                        }
                    }
                    if (sprites[idx].attackPattern == 0) {
                        // The count reloads from column 3 of type 11, whatever this enemy's own
                        // type is.
                        sprites[idx].attackPattern = DataTables.enemyTypes[11][3];
                    }
                    break;
                case 19: //出现在屏幕上方垂直向下
                    if (!engaged) {
                        engaged = true;
                    }
                    if (GameUtil.mode == 0) {
                        if (timeUp) {
                            GameUtil.showWeaponHint = true;
                        }
                    }
                    if (sprites[idx].y < 0) {
                        sprites[idx].move(0, sprites[idx].speed);
                        return;
                    }
                    // Above 9 the enemy fires every 10th frame, and from 9 down to 2 every 25th.
                    if (sprites[idx].attackPattern > 9) {
                        if (com.main.Midlet.canvas.frameCount % 10 == 0) {
                            bulletManager.spawn(idx);
                            sprites[idx].attackPattern--;
                        }
                    } else if (sprites[idx].attackPattern > 6) {
                        if (com.main.Midlet.canvas.frameCount % 25 == 0) {
                            bulletManager.spawn(idx);
                            sprites[idx].attackPattern--;
                        }
                    } else if (sprites[idx].attackPattern > 5) {
                        if (com.main.Midlet.canvas.frameCount % 25 == 0) {
                            bulletManager.spawn(idx);
                            sprites[idx].attackPattern--;
                        }
                    } else if (sprites[idx].attackPattern > 4) {
                        if (com.main.Midlet.canvas.frameCount % 25 == 0) {
                            bulletManager.spawn(idx);
                            sprites[idx].attackPattern--;
                        }
                    } else if (sprites[idx].attackPattern > 3) {
                        if (com.main.Midlet.canvas.frameCount % 25 == 0) {
                            bulletManager.spawn(idx);
                            sprites[idx].attackPattern--;
                        }
                    } else if (sprites[idx].attackPattern > 2) {
                        if (com.main.Midlet.canvas.frameCount % 25 == 0) {
                            bulletManager.spawn(idx);
                            sprites[idx].attackPattern--;
                        }
                    } else if (sprites[idx].attackPattern > 1) {
                        if (com.main.Midlet.canvas.frameCount % 25 == 0) {
                            bulletManager.spawn(idx);
                            sprites[idx].attackPattern--;
                        }
                    } else {
                        // At count 1 or less each shot adds 10 to subTimer, so six shots make one
                        // block. cycleCount lets four blocks pass, and the fifth lowers the count.
                        // From 1, with cycleCount at 0, it takes 30 shots, about 300 frames, to
                        // reach 0.
                        if (com.main.Midlet.canvas.frameCount % 10 == 0) {
                            bulletManager.spawn(idx);
                            sprites[idx].subTimer += 10;
                            if (sprites[idx].subTimer == 60) {
                                sprites[idx].subTimer = 0;
                                if (sprites[idx].cycleCount < 4) {
                                    sprites[idx].cycleCount++;
                                } else {
                                    sprites[idx].cycleCount = 0;
                                    sprites[idx].attackPattern--;
                                }
                            }
                        }
                    }
                    if (sprites[idx].attackPattern == 0) {
                        // The count reloads from column 3 of type 12, whatever this enemy's own
                        // type is.
                        sprites[idx].attackPattern = DataTables.enemyTypes[12][3];
                    }
            }
        }
    }

    /**
     * While the boss is attacking and touching the player, it counts down attackPattern and fires
     * once it reaches 0; the count then returns to 30 and attacking is cleared. When not touching,
     * an attacking boss moves vertically toward the y of the player sprite's point 0, with a
     * 3-pixel margin on each side.
     */
    public final void updateBoss() {
        // Nothing runs unless the boss is active and the player sprite has collision data.
        // attacking is only set true when the boss is built, so in this class a boss that has
        // fired afterwards stays still and silent.
        if (bossSprites[0].active && midlet.player.playerSprite.getCollisionCount() > 0) {
            if (BulletSprite.collides(bossSprites[0], (byte) 1, midlet.player.playerSprite, (byte) 0)) {
                if (bossSprites[0].attacking) {
                    if (bossSprites[0].attackPattern == 0) {
                        bulletManager.spawn(-1);
                        bossSprites[0].attacking = false;
                        bossSprites[0].attackPattern = 30;
                    } else {
                        bossSprites[0].attackPattern--;
                    }
                }
            } else {
                if (bossSprites[0].attacking) {
                    // With the player's point at y 100, the boss steps up by its speed while its y
                    // is above 103 and down while below 97, and holds inside that band.
                    if (bossSprites[0].y > midlet.player.playerSprite.getPointY(0) + 3) {
                        bossSprites[0].move(0, -bossSprites[0].speed);
                    } else if (bossSprites[0].y < midlet.player.playerSprite.getPointY(0) - 3) {
                        bossSprites[0].move(0, bossSprites[0].speed);
                    }
                }
            }
        }
    }

    public final void updateSpecial() {
        for (int idx = 0; idx < sprites.length; idx++) {
            if (sprites[idx].active && sprites[idx].special) {
            }
        }
    }

    /**
     * Enemies of types 1 and 7 never hurt on contact. Touching any other active enemy marks the
     * player as dying, unless already dying or safeActive is set; the enemy itself is unchanged.
     * Both sprites need collision data for the test to run.
     */
    public final void checkPlayerHit() {
        for (int i = 0; i < sprites.length; i++) {
            if ((sprites[i].active && sprites[i].enemyId != 1 && sprites[i].enemyId != 7) && sprites[i].getCollisionCount() > 0 && midlet.player.playerSprite.getCollisionCount() > 0) {
                if (BulletSprite.collides(sprites[i], (byte) 0, midlet.player.playerSprite, (byte) 0)) {
                    if (!midlet.player.dying && !midlet.player.safeActive) {
                        midlet.player.dying = true;
                    }
                }
            }
        }
    }

    /**
     * Computes the triangular number by recursion: sumTo(4) = 4 + 3 + 2 + 1 + 0 = 10. It only ends
     * when number reaches 0, so it needs a value of 0 or more; a negative value recurses until the
     * stack overflows.
     */
    public final int sumTo(int number) {
        if (number == 0) {
            return 0;
        } else {
            return number + sumTo(number - 1);
        }
    }

    /**
     * Maps a movement state to an animation, calling setAction only when it changes so the
     * current animation is not restarted every frame. Types 8, 10, 11 and 12 always use animation
     * 0.
     */
    public final void setAnimState(int idx) {
        if (sprites[idx].enemyId == 8 || sprites[idx].enemyId == 10 || sprites[idx].enemyId == 11 || sprites[idx].enemyId == 12) {
            if (sprites[idx].state != 0) {
                sprites[idx].setAction((byte) 0);
                return;
            }
        } else {
            // Maps heading to action: 0 (down) gives 2, 1 (up) gives 1, 2 and 4 (left and
            // down-left) give 3, and 3 and 5 (right and down-right) give 4. Any other animState
            // leaves the action as it is.
            switch (sprites[idx].animState) {
                case 0:
                    if (sprites[idx].state != 2) {
                        sprites[idx].setAction((byte) 2);
                    }
                    return;
                case 1:
                    if (sprites[idx].state != 1) {
                        sprites[idx].setAction((byte) 1);
                    }
                    return;
                case 2:
                    if (sprites[idx].state != 3) {
                        sprites[idx].setAction((byte) 3);
                    }
                    return;
                case 3:
                    if (sprites[idx].state != 4) {
                        sprites[idx].setAction((byte) 4);
                    }
                    return;
                case 4:
                    if (sprites[idx].state != 3) {
                        sprites[idx].setAction((byte) 3);
                    }
                    return;
                case 5:
                    if (sprites[idx].state != 4) {
                        sprites[idx].setAction((byte) 4);
                    }
                    return;
            }
        }
    }

    /**
     * Retires every active enemy whose health is 0 or less. Column 2 of its type row picks the
     * death animation; a value outside 0 to 2 leaves the enemy active, so it is handled again on
     * the next frame. A non-zero dropType spawns that item from the matching items slot at the
     * enemy's position.
     */
    public final void handleDeaths() {
        for (int i = 0; i < sprites.length; i++) {
            if (sprites[i].active && sprites[i].health <= 0) {
                switch (DataTables.enemyTypes[sprites[i].enemyId][2]) {
                    case 0:
                        deathSprites[i].setAction((byte) 0);
                        deathSprites[i].active = true;
                        sprites[i].active = false;
                        if (sprites[i].dropType != 0) {
                            items[i].spawn(sprites[i].x, sprites[i].y, sprites[i].dropType);
                        }
                        break;
                    case 1:
                        deathSprites[i].setAction((byte) 1);
                        sprites[i].active = false;
                        deathSprites[i].active = true;
                        if (sprites[i].dropType != 0) {
                            items[i].spawn(sprites[i].x, sprites[i].y, sprites[i].dropType);
                        }
                        break;
                    case 2:
                        deathSprites[i].setAction((byte) 2);
                        sprites[i].active = false;
                        deathSprites[i].active = true;
                        if (sprites[i].dropType != 0) {
                            items[i].spawn(sprites[i].x, sprites[i].y, sprites[i].dropType);
                        }
                        break;
                }
                // Slot 1 holds the enemy whose death ends the stage: the stage is marked over and
                // the boss is hidden. Because this test sits inside the retirement check, it
                // repeats on every frame that slot 1 stays active with no health, as happens with
                // an unknown death-animation value.
                if (i == 1) {
                    stageOver = true;
                    if (bossSprites[0] != null) {
                        bossSprites[0].active = false;
                    }
                }
            }
        }
    }

    /**
     * Ends the stage at once, with the same flag that handleDeaths sets when slot 1 dies.
     */
    public final void finishStage() {
        stageOver = true;
    }

    /**
     * Starts the wave countdown at the last table row, whose group sits at the top of sprites, and
     * loads that row's column-3 frame count.
     */
    public final void resetWave() {
        if (GameUtil.mode == 0) {
            waveIndex = DataTables.trialStages[stageIndex].length - 1;
            waveTimer = DataTables.trialStages[stageIndex][waveIndex][3];
        } else {
            waveIndex = DataTables.stages[stageIndex].length - 1;
            waveTimer = DataTables.stages[stageIndex][waveIndex][3];
        }
    }

    /**
     * Each frame lowers waveTimer. On a frame when it is already 0, spawnOffset drops below the
     * current group, waveIndex moves up one row and the timer reloads from that row, so a row
     * whose column 3 is 2 stays current for 3 frames. The countdown stops at row 1, so row 0's
     * group is never released here. With counts 1, 1, 3 and 2, spawnOffset goes 6, 4, 1 as rows 3,
     * 2 and 1 take their turn.
     */
    public final void advanceWave() {
        if (waveIndex > 1) {
            if (waveTimer > 0) {
                waveTimer--;
            } else {
                if (GameUtil.mode == 0) {
                    spawnOffset -= DataTables.trialStages[stageIndex][waveIndex][2];
                    waveIndex--;
                    waveTimer = DataTables.trialStages[stageIndex][waveIndex][3];
                } else {
                    spawnOffset -= DataTables.stages[stageIndex][waveIndex][2];
                    waveIndex--;
                    waveTimer = DataTables.stages[stageIndex][waveIndex][3];
                }
            }
        }
    }

    /**
     * Returns the highest slot holding a living, active enemy strictly inside the screen, with x
     * between 0 and screenWidth and y between 0 and screenHeight, or -1 when there is none; later
     * matches overwrite earlier ones.
     */
    public final int findTargetIndex() {
        int result = -1;
        for (int i = 0; i < sprites.length; i++) {
            if (sprites[i].health > 0 && sprites[i].active && sprites[i].x > 0 && sprites[i].x < GameUtil.screenWidth && sprites[i].y > 0 && sprites[i].y < GameUtil.screenHeight) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Shield contact costs an active enemy 10 health per frame; handleDeaths retires it on a later
     * frame once its health is gone.
     */
    public final void checkShieldHits() {
        for (int i = 0; i < sprites.length; i++) {
            if (midlet.player.insuranceSprite.getCollisionCount() > 0 && sprites[i].getCollisionCount() > 0 && sprites[i].active) {
                if (BulletSprite.collides(midlet.player.insuranceSprite, (byte) 0, sprites[i], (byte) 0)) {
                    sprites[i].health -= 10;
                }
            }
        }
        // midlet.enemyManager is this manager while the stage runs, so the bound is the bullet
        // manager's own pool.
        for (int i = 0; i < midlet.enemyManager.bulletManager.enemyBullets.length; i++) {
            // Enemy bullets touching the shield are switched off.
            if (midlet.player.insuranceSprite.getCollisionCount() > 0 && bulletManager.enemyBullets[i].active) {
                if (BulletSprite.collides(midlet.player.insuranceSprite, (byte) 0, bulletManager.enemyBullets[i], (byte) 0)) {
                    bulletManager.enemyBullets[i].active = false;
                }
            }
        }
        // bossBullets can be null, in which case only enemy bullets are checked.
        if (midlet.enemyManager.bulletManager.bossBullets != null) {
            for (int i = 0; i < bulletManager.bossBullets.length; i++) {
                if (midlet.player.insuranceSprite.getCollisionCount() > 0 && bulletManager.bossBullets[i].active && bulletManager.bossBullets[i].getCollisionCount() > 0) {
                    if (BulletSprite.collides(midlet.player.insuranceSprite, (byte) 0, bulletManager.bossBullets[i], (byte) 0)) {
                        bulletManager.bossBullets[i].active = false;
                    }
                }
            }
        }
    }

    /**
     * Enemies are drawn from the highest slot down to 1, so lower slots end up on top; slot 0 is
     * never drawn. Each active enemy gets its animation from setAnimState before it advances a
     * frame.
     */
    public final void render(Graphics g) {
        for (int i = sprites.length - 1; i > 0; i--) {
            if (sprites[i].active) {
                setAnimState(i);
                if (sprites[i].enemyId == 8) {
                    sprites[i].animate();
                } else {
                    sprites[i].animate();
                }
                sprites[i].draw(g);
            }
        }
        // A death sprite follows its enemy's slot, which stays where the enemy was retired because
        // inactive enemies are not moved. It switches off after drawing its last frame.
        for (int i = 0; i < deathSprites.length; i++) {
            if (deathSprites[i].active) {
                deathSprites[i].setPosition(sprites[i].x, sprites[i].y);
                deathSprites[i].animate();
                deathSprites[i].draw(g);
                if (deathSprites[i].frameIndex == deathSprites[i].getFrameCount() - 1) {
                    deathSprites[i].active = false;
                }
            }
        }
        // The boss is drawn only in phase 8. Bullets and then drop items are drawn last, over the
        // enemies.
        if (midlet.phase == 8) {
            if (bossSprites[0].active) {
                bossSprites[0].animate();
                bossSprites[0].draw(g);
            }
        }
        bulletManager.render(g);
        for (int i = 0; i < items.length; i++) {
            if (items[i].active) {
                items[i].draw(g);
            }
        }
    }
}
