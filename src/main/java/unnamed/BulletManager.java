/*
 * Runs the player's bullets and the wingmen's bullets as fixed pools of reusable sprites. It
 * launches them from a muzzle sprite that follows the player, then moves, frees and draws them,
 * and tests them against enemies and boss bullets, taking health off enemies and adding score.
 * Which pool fires, and how, is read on every call from static settings in GameUtil (weapon type
 * and level, wingman count and pattern). update drives one frame of firing, hit tests, wingman
 * spawning, movement and freeing. render draws and moves the muzzle to the player's anchor 1,
 * where new bullets take their start from. A slot is reused through its active flag: launching
 * takes only inactive slots, and a slot is cleared once it leaves the screen or its hit animation
 * reaches its last frame.
 */
package unnamed;

import com.main.Midlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BulletManager {
    /**
     * Gives access to the player, whose sprite places the muzzle and the wingman bullets, and to
     * enemyManager, whose sprites and boss bullets are the targets of the hit tests.
     */
    public Midlet midlet;
    
	/**
	 * Indexes 0 to 2 hold the image for weapon types 0 to 2, and index 3 holds the wingman bullet
	 * image. Each image is handed to every sprite of its pool.
	 */
	public Image bulletImages[];
	/**
	 * One row per weapon type, with 15 slots in each. moveBullets walks all three rows with one
	 * index bounded by the length of row 0, so the rows must stay the same length.
	 */
	public BulletSprite bullets[][];
    /**
     * Muzzle sprite. Its anchor point 0 is where every player bullet starts, and its action is
     * kept equal to the current weapon type.
     */
    public BulletSprite fireSprite;
    /**
     * Six slots. A wingman group uses the first 2, 4 or 6 of them, depending on wingmanCount.
     */
    public BulletSprite wingmanBullets[];
    
    /**
     * Damage that wingman bullets deal to enemies, indexed [wingmanPattern][wingmanCount] by
     * getWingmanDamage.
     */
    public int wingmanDamageTable[][] = {{10, 10, 10, 10}, {10, 10, 10, 10}, {10, 10, 10, 10}}; 
    /**
     * Damage per player bullet hit, indexed [weaponType][weaponLevel] by getDamage. For example,
     * weapon type 1 at level 1 reads row {15, 20, 10}, column 1, which gives 20.
     */
    public int damageTable[][] = {{10, 10, 10}, {15, 20, 10}, {10, 10, 15}}; 
    
    
    /**
     * Loads the four bullet images and fills every pool slot with an inactive sprite, so no bullet
     * exists until fireBullets or spawnWingmanBullets activates one. GameUtil.weaponType must
     * already hold a value the muzzle can use as an action, because the muzzle's action is taken
     * from it here.
     */
    public BulletManager(Midlet midlet) {
    	this.midlet = midlet;
        
        //LOAD BULLET IMAGES AND ALLOCATE SPRITES
        bulletImages = new Image[4];
        bullets = new BulletSprite[3][15];
        wingmanBullets = new BulletSprite[6];
        
        bulletImages[0] = GameUtil.loadImage("bullet/sandan");
        bulletImages[1] = GameUtil.loadImage("bullet/dianliu");
        bulletImages[2] = GameUtil.loadImage("bullet/jiguang");
        bulletImages[3] = GameUtil.loadImage("bullet/daodan");
        
        int i;
        // Each slot gets its own sprite built from the row's sprite path and shared image, so each
        // slot keeps its own position, action, angle and frame.
        for(i=0;i<bullets[0].length;i++) {
            bullets[0][i] = new BulletSprite("/bullet/sandan.sprite", bulletImages[0]);
            bullets[0][i].active = false;
        }
        for(i=0;i<bullets[1].length;i++) {
            bullets[1][i] = new BulletSprite("/bullet/dianliu.sprite", bulletImages[1]);
            bullets[1][i].active = false;
        }
        for(i=0;i<bullets[2].length;i++) {
            bullets[2][i] = new BulletSprite("/bullet/jiguang.sprite", bulletImages[2]);
            bullets[2][i].active = false;
        }
        // The muzzle is the only sprite here built from an image path rather than from one of the
        // preloaded images.
        fireSprite = new BulletSprite("/bullet/fire.sprite", "/bullet/fire.png");
        fireSprite.setAction((byte)1);
        // The second call leaves the muzzle in the action that matches the current weapon type.
        // render sets it again whenever the type changes later.
        fireSprite.setAction((byte)getWeaponType());
        
        //INITIALIZE 6 WINGMAN BULLETS
        for(i=0;i<wingmanBullets.length;i++) {
            wingmanBullets[i] = new BulletSprite("/bullet/daodan.sprite", bulletImages[3]);
            wingmanBullets[i].active = false;
        }
    }
    /**
     * Rows are indexed by GameUtil.wingmanPattern (0 to 2) and columns by
     * GameUtil.wingmanCount (0 to 3).
     * Any other value throws ArrayIndexOutOfBoundsException.
     */
    public final int getWingmanDamage() {
        return wingmanDamageTable[GameUtil.wingmanPattern][GameUtil.wingmanCount];
    }
    /**
     * The weapon type is read from GameUtil.weaponType and is expected to be 0 to 2. It indexes
     * both bullets and damageTable.
     */
    public final int getWeaponType() {
        //SANDAN==0, DIANLIU==1, JIGUANG==2
        return GameUtil.weaponType;
    }
    /**
     * The weapon level is read from GameUtil.weaponLevel and is expected to be 0 to 2.
     */
    public final int getWeaponLevel() {
        return GameUtil.weaponLevel;
    }
    /**
     * Activates player bullets for the current weapon type and level and places each one at the
     * muzzle's anchor point 0. update calls this on a frame rhythm that depends on the weapon. A
     * free slot is found by a linear scan of that weapon's row. When the row is full the call
     * launches nothing rather than reusing a live bullet. Level 0 of weapon type 1 and level 0 of
     * weapon type 2 launch nothing.
     */
    public final void fireBullets() {
    	int i;
        switch(getWeaponType()) {
        
            case 0: //SANDAN
                // Spread shot: one bullet per angle, each placed into the first inactive slot of
                // row 0. Level 0 fires angles 80, 90 and 100. Levels 1 and 2 loop while i < 120,
                // so they fire 80, 90, 100 and 110, four bullets per volley.
                switch(getWeaponLevel()) {
                    case 0: //LEVEL 0
                        for(i=80;i<110;i+=10) {
                            for(int j=0;j<bullets[0].length;j++) {
                                // The frame test sits inside the slot scan. On a frame that is not
                                // a multiple of 3, no slot qualifies and the whole volley is
                                // skipped.
                                if((bullets[0][j].active==false)&&(Midlet.canvas.frameCount%3==0)) {
                                    // The action chooses the bullet's animation for its heading:
                                    // angle 80 uses action 4, 90 uses 0 and 100 uses 1. In the
                                    // level 1 and 2 blocks, 110 also uses 2.
                                    switch(i) {
                                        case 80:
                                            bullets[0][j].setAction((byte)4);
                                            break;
                                        case 90:
                                            bullets[0][j].setAction((byte)0);
                                            break;
                                        case 100:
                                            bullets[0][j].setAction((byte)1);
                                            break;
                                        default:
                                            break;
                                    }
                                    bullets[0][j].angle = i;
                                    // In this class only render moves the muzzle, so bullets start
                                    // where the muzzle stood at the last draw.
                                    bullets[0][j].setPosition(fireSprite.getPointX(0), fireSprite.getPointY(0));
                                    bullets[0][j].active = true;
                                    // Breaking here ends the slot scan, so each angle takes
                                    // exactly one slot. The outer loop then moves on to the next
                                    // angle and scans again from slot 0.
                                    break;
                                }
                            }
                        }
                        break;
                        
                    case 1: //LEVEL 1
                        // Levels 1 and 2 run the same code, so they fire the same four-bullet
                        // spread. They differ only in the damage that getDamage returns.
                        for(i=80;i<120;i+=10) {
                            for(int j=0;j<bullets[0].length;j++) {
                                if((bullets[0][j].active==false)&&(Midlet.canvas.frameCount%3==0)) {
                                    switch(i) {
                                        case 70:
                                            bullets[0][j].setAction((byte)5);
                                            break;
                                        case 80:
                                            bullets[0][j].setAction((byte)4);
                                            break;
                                        case 90:
                                            bullets[0][j].setAction((byte)0);
                                            break;
                                        case 100:
                                            bullets[0][j].setAction((byte)1);
                                            break;
                                        case 110:
                                            bullets[0][j].setAction((byte)2);
                                            break;
                                        default:
                                            break;
                                    }
                                    bullets[0][j].angle = i;
                                    bullets[0][j].setPosition(fireSprite.getPointX(0), fireSprite.getPointY(0));
                                    bullets[0][j].active = true;
                                    break;
                                }
                            }
                        }
                        break;
                    case 2: //LEVEL 2
                        for(i=80;i<120;i+=10) {
                            for(int j=0;j<bullets[0].length;j++) {
                                if((bullets[0][j].active==false)&&(Midlet.canvas.frameCount%3==0)) {
                                    switch(i) {
                                        case 70:
                                            bullets[0][j].setAction((byte)5);
                                            break;
                                        case 80:
                                            bullets[0][j].setAction((byte)4);
                                            break;
                                        case 90:
                                            bullets[0][j].setAction((byte)0);
                                            break;
                                        case 100:
                                            bullets[0][j].setAction((byte)1);
                                            break;
                                        case 110:
                                            bullets[0][j].setAction((byte)2);
                                            break;
                                        default:
                                            break;
                                    }
                                    bullets[0][j].angle = i;
                                    bullets[0][j].setPosition(fireSprite.getPointX(0), fireSprite.getPointY(0));
                                    bullets[0][j].active = true;
                                    break;
                                }
                            }
                        }
                        break;
                }
                break;
                
            case 1: //DIANLIU
                switch(getWeaponLevel()) {
                    case 1: //LEVEL 1
                    case 2: //LEVEL 2
                        // Single shot. The scan runs from the last slot toward the front and takes
                        // the first inactive slot it meets, then returns, so each call launches at
                        // most one bullet. The action is the level minus 1, so level 1 uses action
                        // 0 and level 2 uses action 1.
                        for(i=bullets[1].length-1;i>0;i--) {
                            if(bullets[1][i].active==false) {
                                bullets[1][i].setAction((byte)(getWeaponLevel()-1));
                                // The direction is drawn anew for each shot from
                                // GameUtil.randomRange(0,2). The angle is fixed at 90, and that is
                                // the heading moveBullets steps along.
                                bullets[1][i].setDirection((byte)GameUtil.randomRange(0,2));
                                bullets[1][i].angle = 90;
                                bullets[1][i].setPosition(fireSprite.getPointX(0), fireSprite.getPointY(0));
                                bullets[1][i].active = true;
                                return;
                            }
                        }
                        break;
                    default:
                        break;
                        
                }
                break;
                
            case 2: //JIGUANG
                switch(getWeaponLevel()) {
                    case 0:
                        // At level 0 this weapon fires nothing, even though update still calls
                        // this method every second frame.
                        return;
                    case 1: //LEVEL 1
                        // Same single-shot scan as weapon type 1, but on row 2. Level 1 uses
                        // action 0 and level 2 uses action 1.
                        for(i=bullets[2].length-1;i>0;i--) {
                            if(bullets[2][i].active==false) {
                                bullets[2][i].setAction((byte)0);
                                bullets[2][i].setDirection((byte)GameUtil.randomRange(0,2));
                                bullets[2][i].angle = 90;
                                bullets[2][i].setPosition(fireSprite.getPointX(0), fireSprite.getPointY(0));
                                bullets[2][i].active = true;
                                return;
                            }
                        }
                    return;
                    case 2: //LEVEL 2
                        for(i=bullets[2].length-1;i>0;i--) {
                            if(bullets[2][i].active==false) {
                                bullets[2][i].setAction((byte)1);
                                bullets[2][i].setDirection((byte)GameUtil.randomRange(0,2));
                                bullets[2][i].angle = 90;
                                bullets[2][i].setPosition(fireSprite.getPointX(0), fireSprite.getPointY(0));
                                bullets[2][i].active = true;
                                return;
                            }
                        }
                    return;
                }
                break;
        }
    }

    /**
     * Advances every active bullet in all three rows, not just the current weapon's row. Bullets
     * fired before a weapon switch keep flying and are still freed by cullBullets, although render
     * no longer draws them. Each step is a speed times the trig value of the bullet's angle: 20
     * for rows 0 and 1, and 30 for row 2.
     */
    public final void moveBullets() {
        for(int i=0;i<bullets[0].length;i++) {
            // A bullet in its hit state stays still while its hit animation plays. The hit state
            // is 7 for row 0, 2 for row 2, and 2 or 3 for row 1.
            if((bullets[0][i].state!=7)&&(bullets[0][i].active)) {
                // The arithmetic shift by 20 divides the product by 2^20 and rounds down, so a
                // small negative product such as -5 gives a step of -1, not 0.
                bullets[0][i].move(GameUtil.cos(bullets[0][i].angle)*20>>20, GameUtil.sin(bullets[0][i].angle)*20>>20);
            }
            if((bullets[2][i].state!=2)&&(bullets[2][i].active)) {
                bullets[2][i].move(GameUtil.cos(bullets[2][i].angle)*30>>20, GameUtil.sin(bullets[2][i].angle)*30>>20);
            }
            if((bullets[1][i].state!=2)&&(bullets[1][i].state!=3)&&(bullets[1][i].active)) {
                if((bullets[1][i].active)) {
                    bullets[1][i].move(GameUtil.cos(bullets[1][i].angle)*20>>20, GameUtil.sin(bullets[1][i].angle)*20>>20);
                }
            }
        }
    }
    /**
     * Frees player bullets in every row. A bullet is freed once its position touches or passes any
     * screen edge, and the test uses only x and y, not the sprite's size. A bullet in one of the
     * hit states that moveBullets holds still is freed once its animation shows its last frame.
     */
    public final void cullBullets() {
        int i,j;
        for(i=0;i<bullets.length;i++) {
            for(j=0;j<bullets[i].length;j++) {
                // Example with a screen width of 240: a bullet at x 239 stays, while one at x 240
                // or at x 0 is freed.
                if((bullets[i][j].y<=0)||(bullets[i][j].x<=0)||(bullets[i][j].x>=GameUtil.screenWidth)||(bullets[i][j].y>=GameUtil.screenHeight)) {
                    bullets[i][j].active = false;
                }
                switch(i) {
                    case 0: //SANDAN
                        // With a hit animation of 6 frames, getFrameCount() - 1 is 5, so the slot
                        // is freed on the update where frameIndex equals 5.
                        if((bullets[i][j].state==7)&&(bullets[i][j].frameIndex==bullets[i][j].getFrameCount()-1)) {
                            bullets[i][j].active = false;
                        }
                        break;
                        
                    case 1: //DIANLIU
                        // Row 1 has two hit states, 2 and 3, and either one ends the bullet on its
                        // last frame.
                        if(((bullets[1][j].state==2)||(bullets[1][j].state==3))&&(bullets[i][j].frameIndex==bullets[i][j].getFrameCount()-1)) {
                            bullets[i][j].active = false;
                        }
                        break;
                        
                    case 2: //JIGUANG
                        if((bullets[i][j].state==2)&&(bullets[i][j].frameIndex==bullets[i][j].getFrameCount()-1)) {
                            bullets[i][j].active = false;
                        }
                        break;
                }
            }
        }
    }
   /**
    * Draws only while the game is not paused. Only the current weapon's row is animated and drawn,
    * so bullets still active in other rows stay invisible until culled. Wingman bullets are
    * animated and drawn whether or not they are active.
    */
   public final void render(Graphics g) {
        if(midlet.player.dying==false) {
            // The muzzle sprite follows the player's anchor 1 every frame. The wingman-bullet spawn
            // code reads fireSprite.y, so this position also decides where wingman bullets start.
            fireSprite.setPosition(midlet.player.playerSprite.getPointX(1), midlet.player.playerSprite.getPointY(1));
            // setAction is called only when the weapon type differs from the muzzle's current
            // action, so it is not repeated every frame while the type stays the same.
            if(fireSprite.state!=getWeaponType()) {
                fireSprite.setAction((byte)getWeaponType());
            }
            	
            for(int i=0;i<bullets[getWeaponType()].length;i++) {
                if(bullets[getWeaponType()][i].active) {
                	bullets[getWeaponType()][i].animate();
                    bullets[getWeaponType()][i].draw(g);
                }
            }
            for(int i=0;i<wingmanBullets.length;i++) {
                wingmanBullets[i].animate();
                wingmanBullets[i].draw(g);
            }
        }
    }
   /**
    * Reads damageTable with the current weapon type and level, both taken from GameUtil, so the
    * value follows a weapon change at once. For example, type 2 at level 2 gives 15. A type or
    * level outside 0 to 2 throws ArrayIndexOutOfBoundsException.
    */
   public final int getDamage() {
       return damageTable[getWeaponType()][getWeaponLevel()];
   }
    //BULLET NEEDS PARENT (BULLET MANAGER) AND ENEMY OBJECT TO CHECK AGAINST FOR COLLISION
   public final void checkPlayerHits() {
        // Tests only the current weapon's row. Each collision box k of a bullet is tested against
        // box 0 of each active enemy. Every box that overlaps subtracts getDamage once, so a
        // bullet with two overlapping boxes deals damage twice in one frame. A bullet in its hit
        // state is still active and still tested, so it keeps dealing damage on every frame it
        // overlaps until cullBullets frees it.
        for(int i=0;i<bullets[getWeaponType()].length;i++) {
            if(bullets[getWeaponType()][i].active) {
                for(int j=0;j<midlet.enemyManager.sprites.length;j++) {
                    if((bullets[getWeaponType()][i].getCollisionCount()>0)&&(midlet.enemyManager.sprites[j].getCollisionCount()>0)&&(midlet.enemyManager.sprites[j].active)) {
                        for(int k=0;k<bullets[getWeaponType()][i].getCollisionCount();k++) {
                            if(BulletSprite.collides(bullets[getWeaponType()][i], (byte)k, midlet.enemyManager.sprites[j], (byte)0)) {
                                // The bullet switches to its hit action on first contact. The
                                // state checks stop later contacts from calling setAction again.
                                switch(getWeaponType()) {
                                    case 0: //SANDAN
                                        if(bullets[getWeaponType()][i].state!=7) {
                                            bullets[getWeaponType()][i].setAction((byte)7);
                                        }
                                        break;
                                    case 1: //DIANLIU
                                        if(bullets[getWeaponType()][i].state!=2) {
                                            bullets[getWeaponType()][i].setAction((byte)2);
                                        }
                                        break;
                                    case 2: //JIGUANG
                                        if(bullets[getWeaponType()][i].state!=2) {
                                            bullets[getWeaponType()][i].setAction((byte)2);
                                        }
                                        break;
                                }
                                // Health goes down on every hit, even after it has reached zero,
                                // so it can go negative.
                                midlet.enemyManager.sprites[j].health -= getDamage();
                                if(midlet.enemyManager.sprites[j].health<=0) {
                                    // The dead flag means the score is awarded once per enemy.
                                    // Later hits on a dead enemy still lower its health but add no
                                    // score.
                                    if(midlet.enemyManager.sprites[j].dead==false) {
                                        // The score is taken from column 1 of the enemy type's row
                                        // in DataTables.enemyTypes.
                                        GameUtil.score += DataTables.enemyTypes[midlet.enemyManager.sprites[j].enemyId][1];
                                        midlet.enemyManager.sprites[j].dead = true;
                                    }
                                }
                            }
                        }
                    }
                }
                // Boss bullets exist only in boss phases. A null pool means there is nothing to hit.
                if(midlet.enemyManager.bulletManager.bossBullets!=null) {
                    for(int j=0;j<midlet.enemyManager.bulletManager.bossBullets.length;j++) {
                        // Only boss bullets in action 1 react. A hit on bullet box 0 moves one to
                        // action 4, which takes it out of this test from then on.
                        if((midlet.enemyManager.bulletManager.bossBullets[j].active)&&(midlet.enemyManager.bulletManager.bossBullets[j].state==1)) {
                            if((bullets[getWeaponType()][i].getCollisionCount()>0)&&(midlet.enemyManager.bulletManager.bossBullets[j].getCollisionCount()>0)) {
                                // Against boss bullets only box 0 of the player bullet is tested,
                                // unlike the per-box test against enemies. The player bullet
                                // itself is left unchanged, so it flies on after striking a boss
                                // bullet.
                                if(BulletSprite.collides(bullets[getWeaponType()][i], (byte)0, midlet.enemyManager.bulletManager.bossBullets[j], (byte)0)) {
                                    if(midlet.enemyManager.bulletManager.bossBullets[j].state!=4) {
                                        midlet.enemyManager.bulletManager.bossBullets[j].setAction((byte)4);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Same rules as checkPlayerHits, but for wingman bullets striking enemies. Damage comes from
     * wingmanDamageTable, and state 7 is the hit state.
     */
    public final void checkWingmanHits() {
        for(int i=0;i<wingmanBullets.length;i++) {
            if(wingmanBullets[i].active) {
                for(int j=0;j<midlet.enemyManager.sprites.length;j++) {
                    if((wingmanBullets[i].getCollisionCount()>0)&&(midlet.enemyManager.sprites[j].getCollisionCount()>0)&&(midlet.enemyManager.sprites[j].active)) {
                        for(int k=0;k<wingmanBullets[i].getCollisionCount();k++) {
                            if(BulletSprite.collides(wingmanBullets[i], (byte)k, midlet.enemyManager.sprites[j], (byte)0)) {
                                if(wingmanBullets[i].state!=7) {
                                    wingmanBullets[i].setAction((byte)7);
                                }
                                // Example: with wingmanPattern 0 and wingmanCount 2 the table
                                // gives 10. A wingman bullet overlapping an enemy with 30 health
                                // through one box leaves it at 20 after one frame, and takes it to
                                // 0 on the third frame it still overlaps.
                                midlet.enemyManager.sprites[j].health -= getWingmanDamage();
                                if(midlet.enemyManager.sprites[j].health<=0) {
                                    if(midlet.enemyManager.sprites[j].dead==false) {
                                        GameUtil.score += DataTables.enemyTypes[midlet.enemyManager.sprites[j].enemyId][1];
                                        midlet.enemyManager.sprites[j].dead = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Moves each active wingman bullet by the pattern stored in its type field, which
     * spawnWingmanBullets sets from wingmanPattern. A bullet in state 7 does not move. It is freed
     * once its hit animation reaches the last frame.
     */
    public final void moveWingmanBullets() {
		for(int i=0;i<wingmanBullets.length;i++) {
            if(wingmanBullets[i].active) {
                if(wingmanBullets[i].state!=7) {
                    switch(wingmanBullets[i].type) {
                        case 0: //FAN SPREAD
                            // Fan: even slots move left and odd slots move right, 4 pixels a
                            // frame, until they reach their limit. After that, y changes by -(5 +
                            // speedStep) and speedStep grows by 1 on each such frame, so the
                            // upward steps run 5, 6, 7 and so on.
                            if((wingmanBullets[i].angle%2)==0) {
                                // Sideways movement stops on the first frame that x is at or past
                                // leftLimit. Because x steps by 4, it can overshoot the limit by
                                // up to 3 pixels. For example, x at leftLimit + 1 moves to
                                // leftLimit - 3.
                                if(wingmanBullets[i].x>wingmanBullets[i].leftLimit) {
                                    wingmanBullets[i].move(-4, 0);
                                }
                                else {
                                    wingmanBullets[i].move(0, -5-wingmanBullets[i].speedStep);
                                    wingmanBullets[i].speedStep++;
                                }
                            }
                            else {
                                if(wingmanBullets[i].x<wingmanBullets[i].rightLimit) {
                                    wingmanBullets[i].move(4, 0);
                                }
                                else {
                                   wingmanBullets[i].move(0, -5-wingmanBullets[i].speedStep);
                                   wingmanBullets[i].speedStep++;
                                }
                            }
                            break;	
                            
                        case 1: //FIXED ANGLE
                            // Fixed angle: a constant step of 10 along the angle set at spawn,
                            // using the same shift by 20 as moveBullets. speedStep is not read
                            // here.
                            wingmanBullets[i].move(GameUtil.cos(wingmanBullets[i].angle)*10>>20, GameUtil.sin(wingmanBullets[i].angle)*10>>20);
                            break;	
                            
                        case 2: //CHASE ENEMIES
                            // A targetIndex of -1 means there is no target, so the bullet only
                            // rises. Any other value is used directly as an index into
                            // enemyManager.sprites. The bullet steers 5 pixels toward a point 5
                            // pixels left of the target's x while its upward speed keeps growing.
                            if(wingmanBullets[i].targetIndex!=-1) {
                                if(wingmanBullets[i].x>midlet.enemyManager.sprites[wingmanBullets[i].targetIndex].x-5) {
                                    wingmanBullets[i].move(-5, -5-wingmanBullets[i].speedStep);
                                }
                                else {
                                    wingmanBullets[i].move(5, -5-wingmanBullets[i].speedStep);
                                }
                            }
                            else {
                                wingmanBullets[i].move(0, -5-wingmanBullets[i].speedStep);
                            }
                            // speedStep grows on every frame here, whether or not there is a
                            // target, so a chasing bullet's upward step is 5 on its first frame, 6
                            // on its second, and so on.
                            wingmanBullets[i].speedStep++;
                            break;
                    }
                }
                else {
                    // Hit state: once the hit animation reaches its last frame, the slot is freed
                    // here, with no need for removeOffscreen.
                    if(wingmanBullets[i].frameIndex==wingmanBullets[i].getFrameCount()-1) {
                        wingmanBullets[i].active = false;
                    }
                }
            }
        }
    }
    /**
     * Frees wingman bullets only once they are a full sprite width or height past an edge, so they
     * leave the screen completely before vanishing. The bottom limit is viewHeight, not
     * screenHeight.
     */
    public final void removeOffscreen() {
        for(int i=0;i<wingmanBullets.length;i++) {
            if(wingmanBullets[i].active) {
                // Example: a bullet 16 pixels wide on a screen 240 pixels wide is freed when x
                // exceeds 256 or drops below -16.
                if((wingmanBullets[i].x>GameUtil.screenWidth+wingmanBullets[i].getWidth())||(wingmanBullets[i].x<0-wingmanBullets[i].getWidth())||(wingmanBullets[i].y>GameUtil.viewHeight+wingmanBullets[i].getHeight())||(wingmanBullets[i].y<0-wingmanBullets[i].getHeight())) {
                    wingmanBullets[i].active = false;
                }
            }
        }
    }
    /**
     * Does nothing while wingmanCount is 0. wingmanCount 1, 2 or 3 launches a group of 2, 4 or 6
     * bullets, taken from the first slots in the pool. A group starts only when every slot it needs
     * is free, so a new group never mixes with one still in flight. wingmanPattern chooses the
     * pattern: 0 is the fan, 1 is fixed angles, 2 is the chase.
     */
    public final void spawnWingmanBullets() {
        if(GameUtil.wingmanCount>0) {
	    int i;		
            // Each pattern and count block fills its whole group in one call. wingmanCount 1, 2 or
            // 3 uses slots 0 to 1, 0 to 3 or 0 to 5. A count above 3 or a pattern outside 0 to 2
            // matches no case and launches nothing.
            switch(GameUtil.wingmanPattern) {
                case 0: 
                    switch(GameUtil.wingmanCount) {
                        case 1:
                            if((wingmanBullets[0].active==false)&&(wingmanBullets[1].active==false)) {
                                for(i=0;i<2;i++) {
                                    if(wingmanBullets[i].active==false) {
                                        wingmanBullets[i].setAction((byte)0);
                                        // The slot index is stored in angle because the fan
                                        // movement reads its parity to pick a side. The same index
                                        // is copied into type, and moveWingmanBullets switches on
                                        // type.
                                        wingmanBullets[i].angle = i;
                                        wingmanBullets[i].type = GameUtil.wingmanPattern;
                                        if((i%2)==0) {
                                            // Fan start: even slot i starts i*4 pixels left of the
                                            // player's x and i*10 pixels below the muzzle, plus
                                            // one bullet height. Its odd partner mirrors it to the
                                            // right at the same depth. In a group of 6, the three
                                            // pairs start 0, 8 and 16 pixels out to the sides and
                                            // 0, 20 and 40 pixels down.
                                            wingmanBullets[i].setPosition(midlet.player.playerSprite.x-(i*4), fireSprite.y+wingmanBullets[i].getHeight()+(i*10));
                                            // The turn point lies outside the player sprite: half
                                            // the player's width, plus half the bullet's width,
                                            // plus 8 pixels, measured from the player's x. The
                                            // right side mirrors this in rightLimit.
                                            wingmanBullets[i].leftLimit = midlet.player.playerSprite.x-(midlet.player.playerSprite.getWidth()>>1)-(wingmanBullets[i].getWidth()>>1)-8;
                                        }
                                        else {
                                            wingmanBullets[i].setPosition(midlet.player.playerSprite.x+((i-1)*4), fireSprite.y+wingmanBullets[i].getHeight()+((i-1)*10));
                                            wingmanBullets[i].rightLimit = midlet.player.playerSprite.x+(midlet.player.playerSprite.getWidth()>>1)+(wingmanBullets[i].getWidth()>>1)+8;
                                        }
                                        wingmanBullets[i].speedStep = 0;
                                        wingmanBullets[i].active = true;
                                    }
                                }
                            }
                            break;
                            
                        case 2:
                            if((wingmanBullets[0].active==false)&&(wingmanBullets[1].active==false)&&(wingmanBullets[2].active==false)&&(wingmanBullets[3].active==false)) {
                                for(i=0;i<4;i++) {
                                    if(wingmanBullets[i].active==false) {
                                        wingmanBullets[i].setAction((byte)0);
                                        wingmanBullets[i].angle = i;
                                        wingmanBullets[i].type = GameUtil.wingmanPattern;
                                        if((i%2)==0) {
                                            wingmanBullets[i].setPosition(midlet.player.playerSprite.x-(i*4), fireSprite.y+wingmanBullets[i].getHeight()+(i*10));
                                            // For groups of 4 and 6 the extra margin is i*8 rather
                                            // than a fixed 8. Slot 0 gets no extra margin and slot
                                            // 2 gets 16. Odd partners use (i-1)*8, so slot 3 also
                                            // gets 16, and the outer pairs turn further from the
                                            // player.
                                            wingmanBullets[i].leftLimit = midlet.player.playerSprite.x-(midlet.player.playerSprite.getWidth()>>1)-(wingmanBullets[i].getWidth()>>1)-(i*8);
                                        }
                                        else {
                                            wingmanBullets[i].setPosition(midlet.player.playerSprite.x+((i-1)*4), fireSprite.y+wingmanBullets[i].getHeight()+((i-1)*10));
                                            wingmanBullets[i].rightLimit = midlet.player.playerSprite.x+(midlet.player.playerSprite.getWidth()>>1)+(wingmanBullets[i].getWidth()>>1)+((i-1)*8);
                                        }
                                        wingmanBullets[i].speedStep = 0;
                                        wingmanBullets[i].active = true;
                                    }
                                }
                            }
                            break;
                            
                        case 3:
                            if((wingmanBullets[0].active==false)&&(wingmanBullets[1].active==false)&&(wingmanBullets[2].active==false)&&(wingmanBullets[3].active==false)&&(wingmanBullets[4].active==false)&&(wingmanBullets[5].active==false)) {
                                for(i=0;i<wingmanBullets.length;i++) {
                                    if(wingmanBullets[i].active==false) {
                                        wingmanBullets[i].setAction((byte)0);
                                        wingmanBullets[i].angle = i;
                                        wingmanBullets[i].type = GameUtil.wingmanPattern;
                                        if((i%2)==0) {
                                            wingmanBullets[i].setPosition(midlet.player.playerSprite.x-(i*4), fireSprite.y+wingmanBullets[i].getHeight()+(i*10));
                                            wingmanBullets[i].leftLimit = midlet.player.playerSprite.x-(midlet.player.playerSprite.getWidth()>>1)-(wingmanBullets[i].getWidth()>>1)-(i*8);
                                        }
                                        else {
                                            wingmanBullets[i].setPosition(midlet.player.playerSprite.x+((i-1)*4), fireSprite.y+wingmanBullets[i].getHeight()+((i-1)*10));
                                            wingmanBullets[i].rightLimit = midlet.player.playerSprite.x+(midlet.player.playerSprite.getWidth()>>1)+(wingmanBullets[i].getWidth()>>1)+((i-1)*8);
                                        }
                                        wingmanBullets[i].speedStep = 0;
                                        wingmanBullets[i].active = true;
                                    }
                                }
                            }
                            break;
                    }
                    break;
                case 1:
                    switch(GameUtil.wingmanCount) {
                        case 1:
                            if((wingmanBullets[0].active==false)&&(wingmanBullets[1].active==false)) {
                                for(i=0;i<2;i++) {
                                    if(wingmanBullets[i].active==false) {
                                        if(i==0) {
                                            // Fixed angles come in pairs either side of 90. A
                                            // group of 2 uses 105 and 75, a group of 4 adds 120
                                            // and 60, and a group of 6 adds 135 and 45. Each angle
                                            // has its own action: 1 to 3 for the angles above 90,
                                            // and 4 to 6 for those below.
                                            wingmanBullets[i].angle = 105;
                                            wingmanBullets[i].setAction((byte)1);
                                        }
                                        else {
                                            wingmanBullets[i].angle = 75;
                                            wingmanBullets[i].setAction((byte)4);
                                        }
                                        wingmanBullets[i].type = GameUtil.wingmanPattern;
                                        // All fixed-angle bullets start at one point, the player's
                                        // x and one bullet height below the muzzle's y, and
                                        // separate only through their headings.
                                        wingmanBullets[i].setPosition(midlet.player.playerSprite.x, fireSprite.y+wingmanBullets[i].getHeight());
                                        wingmanBullets[i].active = true;
                                    }
                                }
                            }
                            break;
                            
                        case 2:
                            if((wingmanBullets[0].active==false)&&(wingmanBullets[1].active==false)&&(wingmanBullets[2].active==false)&&(wingmanBullets[3].active==false)) {
                                for(i=0;i<4;i++) {
                                    if(wingmanBullets[i].active==false) {
                                        switch(i) {
                                            case 0:
                                                wingmanBullets[i].angle = 105;
                                                wingmanBullets[i].setAction((byte)1);
                                                break;
                                            case 1:
                                                wingmanBullets[i].angle = 120;
                                                wingmanBullets[i].setAction((byte)2);
                                                break;
                                            case 2:
                                                wingmanBullets[i].angle = 75;
                                                wingmanBullets[i].setAction((byte)4);
                                                break;
                                            case 3:
                                                wingmanBullets[i].angle = 60;
                                                wingmanBullets[i].setAction((byte)5);
                                                break;
                                        }
                                        wingmanBullets[i].type = GameUtil.wingmanPattern;
                                        wingmanBullets[i].setPosition(midlet.player.playerSprite.x, fireSprite.y+wingmanBullets[i].getHeight());
                                        wingmanBullets[i].active = true;
                                    }
                                }
                            }
                            break;
                            
                        case 3:
                            if((wingmanBullets[0].active==false)&&(wingmanBullets[1].active==false)&&(wingmanBullets[2].active==false)&&(wingmanBullets[3].active==false)&&(wingmanBullets[4].active==false)&&(wingmanBullets[5].active==false)) {
                                for(i=0;i<wingmanBullets.length;i++) {
                                    if(wingmanBullets[i].active==false) {
                                        switch(i) {
                                            case 0:
                                                wingmanBullets[i].angle = 105;
                                                wingmanBullets[i].setAction((byte)1);
                                                break;
                                            case 1:
                                                wingmanBullets[i].angle = 120;
                                                wingmanBullets[i].setAction((byte)2);
                                                break;
                                            case 2:
                                                wingmanBullets[i].angle = 135;
                                                wingmanBullets[i].setAction((byte)3);
                                                break;
                                            case 3:
                                                wingmanBullets[i].angle = 75;
                                                wingmanBullets[i].setAction((byte)4);
                                                break;
                                            case 4:
                                                wingmanBullets[i].angle = 60;
                                                wingmanBullets[i].setAction((byte)5);
                                                break;
                                            case 5:
                                                wingmanBullets[i].angle = 45;
                                                wingmanBullets[i].setAction((byte)6);
                                                break;
                                        }
                                        wingmanBullets[i].type = GameUtil.wingmanPattern;
                                        wingmanBullets[i].setPosition(midlet.player.playerSprite.x, fireSprite.y+wingmanBullets[i].getHeight());
                                        wingmanBullets[i].leftLimit = midlet.player.playerSprite.x-(midlet.player.playerSprite.getWidth()>>1)-(wingmanBullets[i].getWidth()>>1)-((i+1)*10);
                                        wingmanBullets[i].rightLimit = midlet.player.playerSprite.x+(midlet.player.playerSprite.getWidth()>>1)+(wingmanBullets[i].getWidth()>>1)+((i+1)*10);
                                        wingmanBullets[i].speedStep = 0;
                                        wingmanBullets[i].active = true;
                                    }
                                }
                            }
                            break;
                    }
                    break;
                    
                case 2:
                    switch(GameUtil.wingmanCount) {
                        case 1:
                            if((wingmanBullets[0].active==false)&&(wingmanBullets[1].active==false)) {
                                for(i=0;i<2;i++) {
                                    if(wingmanBullets[i].active==false) {
                                        wingmanBullets[i].setAction((byte)0);
                                        wingmanBullets[i].angle = i;
                                        wingmanBullets[i].type = GameUtil.wingmanPattern;
                                        if((i%2)==0) {
                                            // Chase start: even slot i starts (i+1)*5 pixels left
                                            // of the player's x, and odd slot i starts (i+1)*5
                                            // pixels right of it. With wingmanCount 2 the x
                                            // offsets are -5, +10, -15 and +20, and the y offsets
                                            // are 0, 0, 20 and 20.
                                            wingmanBullets[i].setPosition(midlet.player.playerSprite.x-((i+1)*5), fireSprite.y+wingmanBullets[i].getHeight()+(i*10));
                                        }
                                        else {
                                            wingmanBullets[i].setPosition(midlet.player.playerSprite.x+((i+1)*5), fireSprite.y+wingmanBullets[i].getHeight()+((i-1)*10));
                                        }
                                        // Each bullet asks findTargetIndex for its own target at
                                        // spawn and keeps that target for its whole flight.
                                        // moveWingmanBullets treats -1 as no target.
                                        wingmanBullets[i].targetIndex = midlet.enemyManager.findTargetIndex();
                                        wingmanBullets[i].speedStep = 0;
                                        wingmanBullets[i].active = true;
                                    }
                                }
                            }
                            break;
                            
                        case 2:
                            if((wingmanBullets[0].active==false)&&(wingmanBullets[1].active==false)&&(wingmanBullets[2].active==false)&&(wingmanBullets[3].active==false)) {
                                for(i=0;i<4;i++) {
                                    if(wingmanBullets[i].active==false) {
                                        wingmanBullets[i].setAction((byte)0);
                                        wingmanBullets[i].angle = i;
                                        wingmanBullets[i].type = GameUtil.wingmanPattern;
                                        if((i%2)==0) {
                                            wingmanBullets[i].setPosition(midlet.player.playerSprite.x-((i+1)*5), fireSprite.y+wingmanBullets[i].getHeight()+(i*10));
                                        }
                                        else {
                                            wingmanBullets[i].setPosition(midlet.player.playerSprite.x+((i+1)*5), fireSprite.y+wingmanBullets[i].getHeight()+((i-1)*10));
                                        }
                                        wingmanBullets[i].targetIndex = midlet.enemyManager.findTargetIndex();
                                        wingmanBullets[i].speedStep = 0;
                                        wingmanBullets[i].active = true;
                                    }
                                }
                            }
                            break;

                        case 3:
                            if((wingmanBullets[0].active==false)&&(wingmanBullets[1].active==false)&&(wingmanBullets[2].active==false)&&(wingmanBullets[3].active==false)&&(wingmanBullets[4].active==false)&&(wingmanBullets[5].active==false)) {
                                for(i=0;i<wingmanBullets.length;i++) {
                                    if(wingmanBullets[i].active==false) {
                                        wingmanBullets[i].setAction((byte)0);
                                        wingmanBullets[i].angle = i;
                                        wingmanBullets[i].type = GameUtil.wingmanPattern;
                                        if((i%2)==0) {
                                            wingmanBullets[i].setPosition(midlet.player.playerSprite.x-((i+1)*5), fireSprite.y+wingmanBullets[i].getHeight()+(i*10));
                                        }
                                        else {
                                            wingmanBullets[i].setPosition(midlet.player.playerSprite.x+((i+1)*5), fireSprite.y+wingmanBullets[i].getHeight()+((i-1)*10));
                                        }
                                        wingmanBullets[i].targetIndex = midlet.enemyManager.findTargetIndex();
                                        wingmanBullets[i].speedStep = 0;
                                        wingmanBullets[i].active = true;
                                    }
                                }
                            }
                            break;
                    }
                    break;
            }
        }
    }    
    /**
     * Runs once per frame. Firing, hit tests and wingman-bullet spawning happen only while the game
     * is not paused and the stage is not over, but moving and culling run every frame regardless.
     * Hits are tested before anything moves, so a collision is judged on the positions that were
     * drawn last frame. Culling runs after both moves, so a bullet pushed off screen this frame is
     * freed before the next draw.
     */
    public final void update() {
        if((midlet.player.dying==false)&&(midlet.enemyManager.stageOver==false)) {
        	//FIRE BASED ON WEAPON TYPE AND THEN LEVEL
            switch(getWeaponType()) {
                case 0: //SANDAN
                    // Out of every 15 frames this calls fireBullets on 12. Its own multiple-of-3
                    // test then leaves 4 volleys, on frames 3, 6, 9 and 12, and frame 15 fires
                    // nothing.
                    if(Midlet.canvas.frameCount%5!=0) {
                    	fireBullets();
                    }
                    break;
                case 1: //DIANLIU
                    switch(getWeaponLevel()) {
                        case 1:
                            // Level 1 fires every 8th frame and level 2 every 4th. Level 0 never
                            // reaches fireBullets.
                            if(Midlet.canvas.frameCount%8==0) {
                            	fireBullets();
                            }
                            break;
                            
                        case 2:
                            if(Midlet.canvas.frameCount%4==0) {
                            	fireBullets();
                            }
                            break;
                            
                        default:
                            break;
                    }
                    break;
                case 2: //JIGUANG
                    // Weapon type 2 calls fireBullets every second frame at every level. At level
                    // 0, fireBullets returns at once.
                    if(Midlet.canvas.frameCount%2==0) {
                        fireBullets();
                    }
                    break;
            }
            // Hit tests run before spawning, so a wingman group launched on this frame is first
            // tested on the next frame, after it has moved once.
            checkPlayerHits();
            checkWingmanHits();
            spawnWingmanBullets();
        }
        
        // Movement and freeing also run while the player is dying or the stage is over, so bullets
        // already in flight keep moving until they leave the screen or finish their hit animation.
        moveBullets();
        moveWingmanBullets();
        // Freeing happens in cullBullets, removeOffscreen and the hit-frame check in
        // moveWingmanBullets. Those are the only places in this class that clear a slot, and
        // without them the pools fill up and firing stops.
        cullBullets();
        removeOffscreen();
    }
}
