package unnamed;

import com.main.Midlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PlayerActor implements Screen {
	public boolean entering = true;

	public BulletSprite playerSprite;
	public BulletSprite deadSprite; // 死亡动画精灵

	public Midlet midlet; // 保存Midlet实例

	

	public Image playerImage; // 玩家图片

	public BulletManager bulletManager;// 定义特效管理器对象

	public HudScreen overlay;

	public BulletSprite insuranceSprite;// 屏幕保险效果

	public BulletSprite safeSprite;// 人物保险效果

	public int playerX = GameUtil.screenWidth >> 1; // 玩家x坐标
	public int playerY = GameUtil.screenHeight >> 1; // 玩家y坐标

	public static boolean moveUp = false;
	public static boolean moveDown = false;
	public static boolean moveLeft = false;
	public static boolean moveRight = false;

	// 死亡状态相关变量
	
	public boolean dying = false; // 玩家是否死亡
	public int deathTimer = 30; // 死亡后等待重生的计时器
	/*
	 * 	0-->死亡动画播放中
	 *	1-->已生成死亡特效
	 */
	public int deathStage = 0; // 分阶段控制
	public int safeTimer = 100; // 保险时间控制
	public boolean safeActive = true;

	// 坠落时置位，阻止移动
	public boolean movementLocked = false;
	public boolean entryFinished = false;// 入场动画是否播放完毕

	public int countdown = 20;
	// 自动触发保险前的计帧
	public int hitCount = 0;
	// 弹出购买界面的标志位
	public boolean hitFlag = false;
	// 软键(-7)按下标志
	public boolean menuRequested = false;
	//重力变量 (下落速度)
    public int fallSpeed=0;	
	//游戏结束后开始坠落前的计帧
	public int idleFrames=0;	
	//标记玩家是否坠落
	public boolean falling= false;
	public int triggerCounter = 0;
	//标记保险是否已自动触发
	public static boolean triggered=false;
	
	public PlayerActor(Midlet midlet)
	{
		this.midlet = midlet; // 保存Midlet实例
		this.playerImage = GameUtil.loadImage("NPC/player");
		playerX = GameUtil.screenWidth >> 1;
		playerY = GameUtil.screenHeight - 60;

		// 初始化玩家精灵
		this.playerSprite = new BulletSprite("/NPC/player.sprite", playerImage);
		this.playerSprite.setAction((byte) 5);
		this.playerSprite.setPosition(playerX, playerY);

		// 初始化死亡动画
		this.deadSprite = new BulletSprite("/bullet/dead.sprite", this.midlet.deadImage);
		 // 初始状态隐藏

		this.deadSprite.active = false;

		// 初始化特效管理器
		bulletManager = new BulletManager(midlet); // 初始化特效管理器对象

		// 初始化抬头显示
		overlay = new HudScreen(this.midlet); // 初始化抬头显示对象

		// 初始化保险效果
		insuranceSprite = new BulletSprite("/bullet/baoxian.sprite", "/bullet/baoxian.png");
		this.insuranceSprite.active = false;

		// 初始化人物保险效果
		safeSprite = new BulletSprite("/bullet/safe.sprite", "/bullet/safe.png");
		this.safeSprite.active = false;
	}

	public final void onHide() {
	}

	// 玩家状态更新
	public final void updateState() 
	{
		// 处理入场状态
	    if (entering) 
	    {
	        if (entryFinished) 
	        {
	            if (playerSprite.state != 0) 
	            {
	                playerSprite.setAction((byte) 0); // 切换到待机状态
	            }

	            if (countdown > 0) 
	            {
	                countdown--;
	                return; //继续等待
	            } else {

	                entering = false;//退出状态
	                return; //入场结束
	            }
	        } else {
	            // 仅初始进入时设置一次状态
	            if (playerSprite.state != 5) 
	            {

	                playerSprite.setAction((byte) 5); // 切换到出场动画
	            }
	            return; // 等待退出条件触发
	        }
	    }



		
		// 玩家死亡动画
		if (dying) 
		{
			// The death sequence advances only once the death sprite reaches its last frame;
			// render() drives the frames, so this waits on the paint loop.
			if (deadSprite.frameIndex==deadSprite.getFrameCount()-1) 
			{
				// deathStage guards the effect spawn so the three trailing items drop once
				// per death, not on every frame the last frame is held.
				if(deathStage == 0) 
				{
					playerSprite.active = false; // 隐藏玩家精灵
					deathStage = 1; // 进入第二阶段
					// Uses the last three slots of midlet.enemyManager.items, so that array must
					// hold at least three entries.
					midlet.enemyManager.items[midlet.enemyManager.items.length - 1].spawn(this.playerX,
							this.playerY, 1);
					midlet.enemyManager.items[midlet.enemyManager.items.length - 2].spawn(this.playerX,
							this.playerY, 2);
					midlet.enemyManager.items[midlet.enemyManager.items.length - 3].spawn(this.playerX,
							this.playerY, 3);
				}
				
			} 
			else 
			{
				if (!deadSprite.active) 
				{
					deadSprite.active = true; // 显示死亡精灵
				}
			}
			
			// While dying, no input-driven animation state is chosen and update() also skips
			// movement.
			return; // 死亡状态下不处理其他逻辑
		}
		
		// 处理坠落状态
		else if (falling) 
		{
			if (playerSprite.state != 10) 
			{
				playerSprite.setAction((byte) 10); // 切换到坠落动画
				movementLocked = true;
			}
		} 
		
		else
		{
			// When GameUtil.itemPickedUp is set outside this class, the death sprite is shown with
			// state 1; render() clears the flag after one pass of that animation.
			if(GameUtil.itemPickedUp&&!deadSprite.active) 
			{
				 deadSprite.active=true;
					if (deadSprite.state != 1) 
					{

						deadSprite.setAction((byte) 1); // 切换到死亡动画
					}
				
			}
		
			// 无方向键按下时待机
			if (!moveUp && !moveDown && !moveLeft && !moveRight) 
			{
				if (playerSprite.state != 0) 
				{
					playerSprite.setAction((byte) 0); // 切换到待机状态
				}
			}
			// 移动状态判定
			else if (moveUp && !moveDown && !moveLeft && !moveRight) 
			{
				if (playerSprite.state != 1) 
				{
					playerSprite.setAction((byte) 1); // 切换到向上移动状态
				}
			} else if (!moveUp && moveDown && !moveLeft && !moveRight) 
			{
				if (playerSprite.state != 2) 
				{
					playerSprite.setAction((byte) 2); // 切换到向下移动状态
				}
			} else if (!moveUp && !moveDown && moveLeft && !moveRight) 
			{
				if (playerSprite.state != 3) 
				{
					playerSprite.setAction((byte) 3); // 切换到向左移动状态
				}
			} else if (!moveUp && !moveDown && !moveLeft && moveRight) 
			{
				if (playerSprite.state != 4) 
				{
					playerSprite.setAction((byte) 4); // 切换到向右移动状态
				}
			} else if (moveUp && !moveDown && moveLeft && !moveRight) 
			{
				if (playerSprite.state != 6) 
				{
					playerSprite.setAction((byte) 6); // 切换到左上移动状态
				}
			} else if (moveUp && !moveDown && !moveLeft && moveRight) 
			{
				if (playerSprite.state != 8)
				{
					playerSprite.setAction((byte) 8); // 切换到右上移动状态
				}
			} else if (!moveUp && moveDown && moveLeft && !moveRight) 
			{
				if (playerSprite.state != 7) 
				{
					playerSprite.setAction((byte) 7); // 切换到左下移动状态
				}
			} else if (!moveUp && moveDown && !moveLeft && moveRight) 
			{
				if (playerSprite.state != 9)
				{
					playerSprite.setAction((byte) 9); // 切换到右下移动状态
				}
			}
		}
	}

	// 移动逻辑
	public final void applyMovement() 
	{
		// Bounds are checked before the 6-pixel step, so the player can end up to 5 pixels past an
		// edge; the top check uses the full sprite height, the sides half the width.
		if (moveUp && playerY - (playerSprite.getHeight()) > 0 )
			playerY -= 6;
		if (moveDown && playerY < GameUtil.screenHeight)
			playerY += 6;
		if (moveLeft && playerX - (playerSprite.getWidth()>>1) > 0)
			playerX -= 6;
		if (moveRight && playerX +(playerSprite.getWidth()>>1)< GameUtil.screenWidth)
			playerX += 6;
	}

	// 主绘制方法
	public final void paint(Graphics graphics) 
	{
		playerSprite.setPosition(playerX, playerY); // 设置玩家精灵的位置

		overlay.paint(graphics);
		if(entering) 
		{
			// The entry animation (state 5) is finished when its last frame shows; entryFinished
			// then lets updateState() count down 20 frames before play begins.
			if (playerSprite.frameIndex==playerSprite.getFrameCount()-1) 
			{
				entryFinished=true;
				if (playerSprite.state != 0) 
				{
					playerSprite.setAction((byte) 0); // 切换到待机状态
				}
			}
		}
		// 只要 itemPickedUp 为真，就优先播放死亡精灵
		else if (GameUtil.itemPickedUp) 
		{
		    if (this.deadSprite.state != 1) 
			{
		        this.deadSprite.setAction((byte) 1); 
		    }
		    // 播放一次死亡动画
			this.deadSprite.setPosition(this.playerX,this.playerY); // 设置死亡精灵的位置

			if (this.deadSprite.frameIndex == this.deadSprite.getFrameCount() - 1) 
			{

				this.deadSprite.active = false; // 隐藏死亡精灵
				this.deadSprite.setFrame((byte) 0); // 重置死亡动画帧
				GameUtil.itemPickedUp = false; // 逻辑结束
			} else {
				deadSprite.animate();
			}
			this.deadSprite.draw(graphics); // 渲染死亡精灵
		}
		// 处理玩家死亡后的渲染
		else if (dying) 
		{
			// 确保死亡动画从第一阶段开始
			if (this.deadSprite.state != 0) 
			{
				this.deadSprite.setAction((byte) 0); // 重置死亡动画为第一阶段
			}

			this.deadSprite.setPosition(this.playerX, this.playerY);
			if (deadSprite.frameIndex == deadSprite.getFrameCount() - 1) 
			{

				deadSprite.active = false;
			} else {
				deadSprite.animate();
				// 当死亡动画播放到第2帧时，隐藏玩家精灵
				if (deadSprite.frameIndex == 2) {
					playerSprite.active = false; // 隐藏玩家精灵
					safeSprite.setFrame((byte) 0);// 重置保险动画帧
				}
			}

			this.deadSprite.draw(graphics);

			// Respawn only while GameUtil.lives is above 1; at 1 the death animation plays and the
			// player stays dead.
			if (GameUtil.lives > 1) // 还有剩余生命时重生
			{
				if (this.deathTimer > 0) 
				{
					this.deathTimer--;

				} else {
					// First pass after the 30-frame wait starts the entry animation at the spawn
					// point; later passes wait for its last frame before clearing the death state.
					if (this.playerSprite.state != 5) 
					{
						this.playerSprite.setAction((byte) 5); // 切换到出场动画
						this.playerX = GameUtil.screenWidth >> 1; // 玩家x坐标
						this.playerY = GameUtil.screenHeight - 60; // 玩家y坐标
						GameUtil.level = 3;
						this.playerSprite.active = true;// 显示玩家精灵

					} else {
						if (this.playerSprite.frameIndex == this.playerSprite.getFrameCount() - 1) 
						{
							if (this.playerSprite.state != 0) 
							{
								this.playerSprite.setAction((byte) 0); // 切换到待机状态
							}
							this.dying = false;
							this.deathStage = 0;
							this.deathTimer = 30;
							// The life counter drops only after respawn completes, so one death
							// costs exactly one.
							GameUtil.lives -= 1;
							// Respawn grants 100 frames of protection, the same as the initial
							// safeTimer.
							this.safeTimer = 100;
							this.safeActive = true;
							this.deadSprite.active = false;// 隐藏玩家死亡精灵
							this.deadSprite.setFrame((byte) 0);// 重置

							if (GameUtil.paused) {
								GameUtil.weaponLevel = 2;
								GameUtil.weaponType = 0;
								GameUtil.wingmanPattern = 0;
								GameUtil.wingmanCount = 3;

							} else {
								GameUtil.weaponLevel = 0;
								GameUtil.weaponType = 0;
								GameUtil.wingmanCount = 0;

							}
						}
					}
				}
			}
		}

		// 正常状态
		else {
			
			 if (safeSprite.active)// 显示人物保险动画
			 { 
			  this.safeSprite.setPosition(playerX, playerY); 
			  this.safeSprite.animate();
			  this.safeSprite.draw(graphics); 
			 }
			 
			// 渲染特效
			bulletManager.render(graphics); // 渲染特效
			if (!midlet.enemyManager.stageOver) // 游戏未结束时
			{
				this.bulletManager.fireSprite.animate();
				this.bulletManager.fireSprite.draw(graphics);
			}
		}

		// 保险时间倒计时
		if (safeTimer > 0)// 保险有效，存在
		{
			if (!this.safeSprite.active)
				this.safeSprite.active = true;
			--safeTimer;

			if (this.safeActive == false)
				this.safeActive = true;

		} else // 保险持续时间到了
		{
			// When the timer runs out, safeActive stays true if the insurance effect is still
			// playing; that effect clears it on its own last frame.
			if (!this.insuranceSprite.active)
				this.safeActive = false;
			this.safeSprite.active = false;
		}
		// The fall animation (state 10) stops advancing at its last frame and holds it instead of
		// looping.
		if (playerSprite.state == 10) 
		{
	        // 检查当前帧是否小于总帧数
	        if (playerSprite.frameIndex < playerSprite.getFrameCount() - 1) 
	        {
	            playerSprite.animate(); // 播放动画（向前一帧）
	        }
	        // 如果到阈值，保持最后一帧，不再调用animate()
	    } 
		else 
	    {
	        // 正常播放其他动画
	        playerSprite.animate();
	    }

	    // 渲染玩家（无论是否动画结束，都渲染当前帧）
	    playerSprite.draw(graphics);
		




		if (insuranceSprite.active) {
			// 更新并渲染保险效果
			insuranceSprite.setPosition(playerX, playerY);
			insuranceSprite.animate();
			insuranceSprite.draw(graphics);

			// 保险效果结束
			if (insuranceSprite.frameIndex == insuranceSprite.getFrameCount() - 1) {
				insuranceSprite.active = false;
				insuranceSprite.setFrame((byte) 0);
				safeActive = false;// 人物保险效果
			}
		}

	}

	// 按键处理（支持同时响应多个按键）
	public final void keyPressed(int keyCode) 
	{
		// Each direction accepts a negative key code and a positive character code; the diagonal
		// codes set two flags, and onKeyReleased clears the same pairs.
		switch (keyCode) 
		{
		case 98:
		case -2: {
			moveDown = true;
			break;
		}
		case 116:
		case -1: {

			moveUp = true;
			break;
		}
		case 102:
		case -3: {

			moveLeft = true;
			break;
		}
		case 104:
		case -4: {

			moveRight = true;
			break;
		}
		case 106:
		{
			break;
		}
		case 118:{
			moveLeft = true;
			moveDown = true;
			break;
		}
		case 114: //左上角
		{
			moveLeft = true;
			moveUp = true;
			break;
		}
		case 110: 
		{
			moveRight = true;
			moveDown = true;
			break;
		}
		case 117:
		{
			break;
		}
		case 121:{
			moveUp = true;
			moveRight = true;
			break;
		}
		case 103:
		case -5:
		{
			
			break;
			
			
		}	
		case -6:{
			break;
		}
		
		case-7:
		{
			menuRequested = true;
			break;
		}
		
		case 109: 
		{
			// Manual insurance is refused while one is playing, while dying, or after game over;
			// it consumes one GameUtil.level when any remain.
			if(!insuranceSprite.active&&!dying&&!this.midlet.enemyManager.stageOver) 
			{
				if (GameUtil.level > 0)
				{
					insuranceSprite.active = true;
				    GameUtil.level-=1;
					safeActive=true;
				}
				
				if(GameUtil.mode==0&&GameUtil.showWeaponHint) 
				{
					triggered=true;
				}
				
				 // 增加计数器
				if (!GameUtil.soundOn)
				{
					// triggerCounter counts presses made with GameUtil.level at 0, only when sound
					// is off; every second such press sets hitFlag.
					if(GameUtil.level==0) triggerCounter++;
					if (triggerCounter == 2) // 如果计数器达到2次
					{
						hitFlag = true;

						triggerCounter = 0; // 重置计数器
					}
				}

				// 计数触发后弹出购买界面
				if (hitFlag && GameUtil.mode!=0&&!GameUtil.soundOn) 
				{
					
					PurchaseCanvas warningScreen;
					warningScreen = new PurchaseCanvas(this.midlet, 1);
					
					if(warningScreen.payMode==0) 
					{
						// Index 1 of the send and purchase counters belongs to this screen type
						// (created with argument 1); it is shown only while the count differs from
						// its limit.
						if(warningScreen.sendCounts[1]!=warningScreen.sendLimits[1]) 
						{
							this.midlet.display.setCurrent(warningScreen);
						}
					}
					else if(warningScreen.payMode==1) 
					{
						if(warningScreen.purchaseCounts[1]!=warningScreen.purchaseLimits[1]) 
						{
							this.midlet.display.setCurrent(warningScreen);
						}
					}
						
				}
				
			} 
			break;
		}
				
				
	}
}
	// 按键释放处理
	public final void keyReleased(int keyCode) 
	{
		if (keyCode == -1 || keyCode == 116) {
			moveUp = false;
		}

		if (keyCode == -2 || keyCode == 98) {
			moveDown = false;
		}

		if (keyCode == -3 || keyCode == 102) {
			moveLeft = false;
		}

		if (keyCode == -4 || keyCode == 104) {
			moveRight = false;
		}
		if (keyCode == 118) 
		{
	    	moveLeft = false;
			moveDown = false;
	    }
		if (keyCode == 114) 
		 {
				moveLeft = false;
				moveUp = false;
		}
		 if (keyCode == 110) 
		 {
				moveRight = false;
				moveDown = false;
		 }
		 if (keyCode == 121) 
		 {
				moveUp = false;
				moveRight= false;
		 }

	}

	// 游戏结束后玩家离场并切换界面
	public final void handleFall() 
	{
		if (midlet.enemyManager.stageOver) 
		{
			// After game over, the player waits 21 frames before rising off screen.
			if (idleFrames > 20) 
			{

				falling = true;
				// The player rises until the sprite is off the top; the step grows
				// each frame, 6, 7, 8 and so on.
				if (playerSprite.y > -100 - playerSprite.getHeight()) 
				{
					playerY -= 6 + fallSpeed;
					fallSpeed++;

				} 
				
				else 
				{

					falling = false;
					// Phases 4, 8 and 12 go to the stage clear screen, 16 to victory; the rest go
					// to purchase, stage loading or the stage intro by mode.
					if (midlet.phase == 4 || midlet.phase == 8 || midlet.phase == 12) 
					{
						midlet.showStageClear();
					} 
					
					
					else if (midlet.phase == 16) 
					{
						midlet.showVictory();
					} 
					
					else 
					{
						if (GameUtil.mode == 1||GameUtil.mode == 2) 
						{
							PurchaseCanvas warningScreen;
							warningScreen = new PurchaseCanvas(this.midlet, 0);
							
							if(warningScreen.payMode==0) 
							{
								// When the index-0 limit is reached the purchase screen is skipped;
								// stageIntroScreen is cleared first so showStageIntro() starts from
								// null.
								if(warningScreen.sendCounts[0]!=warningScreen.sendLimits[0]) 
								{
									this.midlet.display.setCurrent(warningScreen);
								}
								else
								{
									if (this.midlet.stageIntroScreen != null) 
									{
										this.midlet.stageIntroScreen = null;

									}
						            this.midlet.showStageIntro();
								}
							}
							else if(warningScreen.payMode==1) 
							{
								if(warningScreen.purchaseCounts[0]!=warningScreen.purchaseLimits[0]) 
								{
									this.midlet.display.setCurrent(warningScreen);
								}
								else
								{
									if (this.midlet.stageIntroScreen != null) 
									{
										this.midlet.stageIntroScreen = null;

									}
						            this.midlet.showStageIntro();
								}
							}
							
						}
						
						
						else if ((midlet.phase != 4 && midlet.phase != 8 && midlet.phase != 12)
						)
						{
							
							midlet.showStageLoading();
						} 
						
						else 
						{
							midlet.showStageIntro();
						}
					}
				}

			} else {

				// 隔一段时间才开始下坠
				idleFrames++;
			}
		}
	}

	public static final void resetMovement() {
		moveDown = false;
		moveUp = false;
		moveRight = false;
		moveLeft = false;
	}

	public final void update() 
	{
		
		// In mode 0 with the weapon hint on, insurance fires automatically after more than 100
		// update frames, and re-arms whenever it ends.
		if(GameUtil.mode==0&&GameUtil.showWeaponHint) // 满足条件时自动触发保险
		{
			if(!triggered)
			{
				// 一定时间之后才能触发保险
				hitCount++;	
				if (hitCount > 100) 
				{
					if(!insuranceSprite.active&&!dying&&!this.midlet.enemyManager.stageOver) 
					{
						triggered=true;
						insuranceSprite.active = true;
						safeActive=true;
						if(midlet.player.insuranceSprite.frameIndex==midlet.player.insuranceSprite.getFrameCount()-1) 
						{
							midlet.enemyManager.finishStage();
						}
						
					} 
				}
			}
			
			if(triggered) 
			{
				if(!insuranceSprite.active&&!dying&&!this.midlet.enemyManager.stageOver) 
				{
					insuranceSprite.active = true;
					safeActive=true;
					if(midlet.player.insuranceSprite.frameIndex==midlet.player.insuranceSprite.getFrameCount()-1) 
					{
						midlet.enemyManager.finishStage();
					}
					
				}
			}
		}
			
			
		// State is chosen before movement, and movement is blocked during entry and falling
		// (movementLocked).
		updateState();
		if (!dying) {
			if (!this.entering && !this.movementLocked) // 攻击状态时不移动
				applyMovement();
		}
		 


		// Falling and effects start only after the entry animation ends.
		if(!entering) 
		{
			handleFall();
			bulletManager.update();
		}
		
	}
}
