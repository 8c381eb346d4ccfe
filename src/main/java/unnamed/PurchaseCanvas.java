/*
 * Shows an in-game offer for one of three items that is paid for by SMS, sends the message on a
 * worker thread and applies the item to the game once the send succeeds. The constructor picks an
 * item page (0-2) and starts a thread that repaints every 40 ms. paint draws whatever page state
 * holds, and keyPressed starts a send, leaves the screen or applies the reward. startSend moves
 * state through 3 (sending) to 4 (success) or 5 (failure) via changePage. Per-item counters are
 * kept across runs by saveProgress and loadProgress. payMode, read from the midlet's
 * PurchaseConfig, decides which text, counters and message body are used.
 */
package unnamed;

import com.main.Midlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class PurchaseCanvas extends Canvas implements Runnable
{
	private Midlet		midlet;
	private Thread		gameThread;
	/**
	 * Loop flag for run(). Only exitToMenu and exitToGame clear it, which ends the repaint thread.
	 */
	private boolean		running;

	private SmsSender	sender;
	/**
	 * Page that paint draws and keyPressed reacts to: 0-2 are item offers, 3 is sending, 4 is
	 * success and 5 is failure. It is changed only through setPage.
	 */
	private int			state;
	/**
	 * Item page the canvas was opened on. Unlike state it never changes after construction, so the
	 * success text and a retry after failure both go back to it.
	 */
	private int			mode;
	/**
	 * Per-item success counts for payMode 1, compared with purchaseLimits. They are persisted as
	 * the first three ints of the record.
	 */
	public  int[]		purchaseCounts	=	new int[3];
	public  int[]		purchaseLimits	=	{1, 1, 1};
	/**
	 * Per-item success counts for payMode 0, compared with sendLimits. Item 0 needs two successful
	 * messages and the others need one. They are persisted after purchaseCounts.
	 */
	public  int[]		sendCounts		=	new int[3];
	public  int[]		sendLimits		=	{2, 1, 1};
	private Image		sendImage		=	null;
	private Image		confirmImage	=	null;
	private Image		cancelImage		=	null;
	private Font		smallFont		=	Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * Row step for every text row on item pages. It is taken from smallFont even though those rows
	 * are drawn with largeFont.
	 */
	private int			lineHeight;

	private String[] headlines = {
		"战机能源已用尽！想继续激烈的战斗？立即补充能源，并开启所有后续关卡！",
		"购买5个超级武器，给予敌人毁灭性的打击！火爆的战斗等待你的加入！",
		"提升弹幕等级，让战机初始就是顶级弹药！让您的弹幕再无死角！火爆的战斗等待你的加入！"
	};

	/**
	 * Price text shown when payMode is 1, indexed by item page.
	 */
	private String[] payPrompts = {
		"开启全部关卡，只需支付信息费4元，需发送1条短信，4元/条（不含通信费）",
		"只需支付信息费2元，需发送1条短信，2元/条（不含通信费）",
		"只需支付信息费2元，需发送1条短信，2元/条（不含通信费）"
	};

	/**
	 * Price text shown when payMode is 0, indexed by item page.
	 */
	private String[] freePrompts = {
		"开启全部关卡，只需支付信息费4元，需发送2条短信，2元/条（不含通信费）",
		"只需支付信息费2元，需发送1条短信，2元/条（不含通信费）",
		"只需支付信息费2元，需发送1条短信，2元/条（不含通信费）"
	};

	/**
	 * Message bodies sent in payMode 0, one per item page. payMode 1 sends footerLines[0] instead.
	 */
	private String[]  smsCodes  =  {
		"1 164 002 Z600 FR SEC ICID E62 0 01 01 Z600",
		"1 164 002 Z600 FR SEC ICID E62 0 03 02 Z600",
		"1 164 002 Z600 FR SEC ICID E62 0 15 03 Z600"
	};

	/**
	 * Only 0 and 1 are handled; any other value leaves the body and footer text unset in setPage.
	 */
	public	int			payMode;
	private String[]	titleLines;
	private String[]	bodyLines;
	/**
	 * Two strings fetched from PurchaseConfig in setPage. startSend passes element 1 as the first
	 * setMessage argument in both modes.
	 */
	private String[]	footerLines	=	new String[2];
	/**
	 * startSend reads this after each send to decide whether to advance a counter, then resets it
	 * to false. While it is true, startSend does nothing. It can also be written through
	 * setSendSucceeded.
	 */
	private boolean		sendSucceeded;
	private Font		largeFont    =	Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	public PurchaseCanvas(Midlet midlet, int screenIndex)
	{
		super();
		setFullScreenMode(true);
		this.midlet = midlet;
		sendImage     = loadImage("sms/fasong");
		confirmImage  = loadImage("sms/queding");
		cancelImage   = loadImage("sms/quxiao");
		lineHeight    = smallFont.getHeight();

		// Creates the shared PurchaseConfig on first use, because payMode and the footer text are
		// read from it.
		if(this.midlet.resources ==  null)
			this.midlet.resources	= new PurchaseConfig(this.midlet);

		payMode		=	this.midlet.resources.getPayMode();
		// setPage must come after payMode is read, since it chooses the text by payMode.
		setPage(screenIndex);
		mode		=	screenIndex;
		running		=	true;
		// The repaint thread starts before the counters are zeroed and loaded, so the first frames
		// can be drawn from the initial zeros.
		gameThread	=	new Thread(this);
		gameThread.start();
		for(int i = 0; i < purchaseCounts.length; i++)
			purchaseCounts[i] = 0;

		for(int i = 0; i < sendCounts.length; i++)
			sendCounts[i] = 0;

		// Replaces the zeroed counters with saved values when the record store already holds a
		// record.
		loadProgress();
	}

	/**
	 * For pages 0-2 this rebuilds the wrapped title and body and fetches the footer strings. Pages
	 * 3-5 keep the previous text and only set state. Text wraps at screen width minus 40 pixels,
	 * leaving 20 on each side.
	 */
	private final void setPage(int screenIndex)
	{
		switch(screenIndex)
		{
			case 0:
				titleLines = wrapText(headlines[0], GameUtil.screenWidth - 40);
				if(payMode == 0)
				{
					bodyLines   = wrapText(freePrompts[0], GameUtil.screenWidth - 40);
					footerLines = midlet.resources.getSmsInfo(2);
				}
				else if(payMode == 1)
				{
					bodyLines   = wrapText(payPrompts[0], GameUtil.screenWidth - 40);
					footerLines = midlet.resources.getItemSmsInfo(1, 1);
				}
			break;

			case 1:
				titleLines = wrapText(headlines[1], GameUtil.screenWidth - 40);
				if(payMode == 0)
				{
					bodyLines   = wrapText(freePrompts[1], GameUtil.screenWidth - 40);
					footerLines = midlet.resources.getSmsInfo(2);
				}
				else if(payMode == 1)
				{
					bodyLines   = wrapText(payPrompts[1], GameUtil.screenWidth - 40);
					footerLines = midlet.resources.getItemSmsInfo(2, 1);
				}
			break;

			case 2:
				titleLines = wrapText(headlines[2], GameUtil.screenWidth - 40);
				if(payMode == 0)
				{
					bodyLines   = wrapText(freePrompts[2], GameUtil.screenWidth - 40);
					footerLines = midlet.resources.getSmsInfo(2);
				}
				else if(payMode == 1)
				{
					bodyLines   = wrapText(payPrompts[2], GameUtil.screenWidth - 40);
					footerLines = midlet.resources.getItemSmsInfo(3, 1);
				}
			break;
		}
		state	=	screenIndex;
	}

	/**
	 * Item pages stack the title, then the body, then a blank row, then the progress rows. Row r
	 * is drawn at lineHeight*(r+1), so one row above the title stays empty.
	 */
	public final void paint(Graphics screen)
	{
		int i;
		screen.setFont(smallFont);
		screen.setColor(0x333366);
		screen.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
		screen.setFont(largeFont);
		switch(state)
		{
			case 0:
				screen.setColor(0xffffff);
				for(i = 0; i < titleLines.length; i++)
					screen.drawString(titleLines[i], GameUtil.screenWidth >> 1, lineHeight + i * lineHeight, Graphics.HCENTER | Graphics.TOP);

				screen.setColor(0xfff000);
				for(i = 0; i < bodyLines.length; i++)
					screen.drawString(bodyLines[i], GameUtil.screenWidth >> 1, lineHeight + (titleLines.length + i) * lineHeight, Graphics.HCENTER | Graphics.TOP);

				screen.setColor(0xff0000);
				// Example with a 3-line title, a 2-line body and a lineHeight of 12: the "sent"
				// row is at 12+(3+2+1)*12=84 and the "remaining" row is at 96.
				if(payMode == 0)
				{
					// Only counts 0 and 1 have text. At 2 the item is complete and no progress
					// rows are drawn.
					switch(sendCounts[0])
					{
						case 0:
							screen.drawString("您已发送0条", GameUtil.screenWidth >> 1, lineHeight + (titleLines.length + bodyLines.length + 1) * lineHeight, Graphics.HCENTER | Graphics.TOP);
							screen.drawString("还需发送2条", GameUtil.screenWidth >> 1, lineHeight + (titleLines.length + bodyLines.length + 2) * lineHeight, Graphics.HCENTER | Graphics.TOP);
						break;

						case 1:
							screen.drawString("您已发送1条", GameUtil.screenWidth >> 1, lineHeight + (titleLines.length + bodyLines.length + 1) * lineHeight, Graphics.HCENTER | Graphics.TOP);
							screen.drawString("还需发送1条", GameUtil.screenWidth >> 1, lineHeight + (titleLines.length + bodyLines.length + 2) * lineHeight, Graphics.HCENTER | Graphics.TOP);
						break;
					}
				}

				drawSoftKeys(screen, 0);
			break;

			case 1:
				screen.setColor(0xffffff);
				for(i = 0; i < titleLines.length; i++)
					screen.drawString(titleLines[i], GameUtil.screenWidth >> 1, lineHeight + i * lineHeight, Graphics.HCENTER | Graphics.TOP);

				screen.setColor(0xfff000);
				for(i = 0; i < bodyLines.length; i++)
					screen.drawString(bodyLines[i], GameUtil.screenWidth >> 1, lineHeight + (titleLines.length + i) * lineHeight, Graphics.HCENTER | Graphics.TOP);

				screen.setColor(0xff0000);
				if(payMode == 0)
				{
					// Page 1 shows progress only before its single message is sent.
					switch(sendCounts[1])
					{
						case 0:
							screen.drawString("您已发送0条", GameUtil.screenWidth >> 1, lineHeight + (titleLines.length + bodyLines.length + 1) * lineHeight, Graphics.HCENTER | Graphics.TOP);
							screen.drawString("还需发送1条", GameUtil.screenWidth >> 1, lineHeight + (titleLines.length + bodyLines.length + 2) * lineHeight, Graphics.HCENTER | Graphics.TOP);
						break;
					}
				}

				drawSoftKeys(screen, 0);
			break;

			case 2:
				screen.setColor(0xffffff);
				for(i = 0; i < titleLines.length; i++)
					screen.drawString(titleLines[i], GameUtil.screenWidth >> 1, lineHeight + i * lineHeight, Graphics.HCENTER | Graphics.TOP);

				screen.setColor(0xfff000);
				for(i = 0; i < bodyLines.length; i++)
					screen.drawString(bodyLines[i], GameUtil.screenWidth >> 1, lineHeight + (titleLines.length + i) * lineHeight, Graphics.HCENTER | Graphics.TOP);

				screen.setColor(0xff0000);
				if(payMode == 0)
				{
					switch(sendCounts[2])
					{
						case 0:
							screen.drawString("您已发送0条", GameUtil.screenWidth >> 1, lineHeight + (titleLines.length + bodyLines.length + 1) * lineHeight, Graphics.HCENTER | Graphics.TOP);
							screen.drawString("还需发送1条", GameUtil.screenWidth >> 1, lineHeight + (titleLines.length + bodyLines.length + 2) * lineHeight, Graphics.HCENTER | Graphics.TOP);
						break;
					}
				}

				drawSoftKeys(screen, 0);
			break;


			// The sending page draws no soft keys, and keyPressed ignores keys in this state.
			case 3:
				screen.setColor(0xffffff);
				screen.drawString("发送中，请稍等...", GameUtil.screenWidth >> 1, (GameUtil.screenHeight >> 1) - 10, Graphics.HCENTER | Graphics.TOP);
			break;

			// With h as the smallFont height, the success text is centred on mid-screen. The
			// headline is at mid-h/2-h-2 and the first detail row at mid-h/2. The second row is at
			// mid-h/2+h+2 for mode 0, or at mid-h/2+40 for modes 1 and 2.
			case 4:
				screen.setColor(0xffffff);
				screen.drawString("发送成功", GameUtil.screenWidth >> 1, (GameUtil.screenHeight >> 1) - (smallFont.getHeight() >> 1) - smallFont.getHeight() - 2, Graphics.HCENTER | Graphics.TOP);
				screen.setColor(0xfff000);
				switch(mode)
				{
					case 0:
						screen.drawString("游戏已成功激活",     GameUtil.screenWidth >> 1, (GameUtil.screenHeight >> 1) - (smallFont.getHeight() >> 1), Graphics.HCENTER | Graphics.TOP);
						screen.drawString("已成功开启所有关卡", GameUtil.screenWidth >> 1, (GameUtil.screenHeight >> 1) - (smallFont.getHeight() >> 1) + smallFont.getHeight() + 2, Graphics.HCENTER | Graphics.TOP);
					break;

					case 1:
						screen.drawString("已成功购买超级武器", GameUtil.screenWidth >> 1, (GameUtil.screenHeight >> 1) - (smallFont.getHeight() >> 1), Graphics.HCENTER | Graphics.TOP);
						screen.drawString("请及时保存游戏",     GameUtil.screenWidth >> 1, (GameUtil.screenHeight >> 1) - (smallFont.getHeight() >> 1) + 40, Graphics.HCENTER | Graphics.TOP);
					break;

					case 2:
						screen.drawString("已成功提升武器等级", GameUtil.screenWidth >> 1, (GameUtil.screenHeight >> 1) - (smallFont.getHeight() >> 1), Graphics.HCENTER | Graphics.TOP);
						screen.drawString("请及时保存游戏",     GameUtil.screenWidth >> 1, (GameUtil.screenHeight >> 1) - (smallFont.getHeight() >> 1) + 40, Graphics.HCENTER | Graphics.TOP);
					break;
				}
				drawSoftKeys(screen, 1);
			break;

			case 5:
				screen.setColor(0xffffff);
				screen.drawString("发送失败", GameUtil.screenWidth >> 1, (GameUtil.screenHeight >> 1) - 10, Graphics.HCENTER | Graphics.TOP);
				drawSoftKeys(screen, 1);
			break;
		}
	}

	/**
	 * On item pages, -6 starts a send and -7 leaves. What leaving does differs by page: page 0
	 * calls exitToGame, page 1 calls finishPurchase and page 2 calls exitToMenu.
	 */
	public final void keyPressed(int keyCode)
	{
		switch(state)
		{
			case 0:
				switch(keyCode)
				{
					case -6:
						startSend();
					return;

					case -7:
						exitToGame();
					break;
				}
			return;

			case 1:
				switch(keyCode)
				{
					case -6:
						startSend();
					return;

					case -7:
						finishPurchase();
					break;
				}
			return;

			case 2:
				switch(keyCode)
				{
					case -6:
						startSend();
					return;

					case -7:
						exitToMenu();
					break;
				}
			return;

			case 3:
			return;

			// On success, -6 applies the reward chosen by mode, saves, and returns the display to
			// the game canvas. It clears the canvas's waiting flag if that canvas is suspended.
			case 4:
				switch(keyCode)
				{
					case -6:
						switch(mode)
						{
							case 0:
								GameUtil.mode = 4;
								midlet.saveRole();
								midlet.display.setCurrent(Midlet.canvas);
								if(Midlet.canvas.suspended)
									Midlet.canvas.waiting	=	false;
							break;

							case 1:
								// Adds five to the level, for example 3 becomes 8, then copies the
								// new value into spriteCount.
								GameUtil.level += 5;
								GameUtil.spriteCount = GameUtil.level;
								midlet.saveCounter();
								midlet.display.setCurrent(Midlet.canvas);
								if(Midlet.canvas.suspended)
									Midlet.canvas.waiting		=	false;

								finishPurchase();
							break;

							case 2:
								GameUtil.weaponLevel	=	2;
								GameUtil.wingmanCount	=	3;
								GameUtil.paused		=	true;
								midlet.saveRole();
								midlet.display.setCurrent(Midlet.canvas);
								if(Midlet.canvas.suspended)
									Midlet.canvas.waiting	=	false;

								finishPurchase();
							break;
						}
					return;
				}
			return;

			// Retry goes back to the item page the canvas was opened on. This case then falls
			// through to default.
			case 5:
				switch(keyCode)
				{
					case -6:
						setPage(mode);
					return;
				}
			default:
				return;
		}
	}

	public final void keyReleased(int keyCode)
	{}

	// Sends the SMS for the current page on a worker thread and switches to the result page
	private final void startSend()
	{
		(new Thread(new Runnable()
		{
			// Each branch shows page 3, then the page index returned by send(), and then overrides
			// that page from the updated counters. Nothing happens while a previous success is
			// still flagged.
			public final void run()
			{
				if(!sendSucceeded)
					switch(state)
					{
						case 0:
							if(payMode == 0)
							{
								// In payMode 0, item 0 takes two messages. A first success sets
								// the count to 1 and GameUtil.mode to 2, then returns to page 0,
								// where paint shows one sent and one left. A failure leaves the
								// count at 0 and opens page 5.
								if(sendCounts[0] == 0)
								{
									sender = SmsSender.getInstance();
									sender.setMessage(footerLines[1], smsCodes[0]);
									changePage(PurchaseCanvas.this, 3);
									changePage(PurchaseCanvas.this, sender.send());
									if(sendSucceeded)
									{
										sendCounts[0] = 1;
										saveProgress();
										GameUtil.mode	=	2;
										midlet.saveRole();
										sendSucceeded =	false;
									}

									if(sendCounts[0] == 1)	changePage(PurchaseCanvas.this, 0);
									else					changePage(PurchaseCanvas.this, 5);
									return;
								}

								// A second success sets the count to 2, which equals
								// sendLimits[0], sets GameUtil.mode to 4 and opens page 4. Once
								// the count is 2, pressing send does nothing.
								if(sendCounts[0] == 1)
								{
									sender = SmsSender.getInstance();
									sender.setMessage(footerLines[1], smsCodes[0]);
									changePage(PurchaseCanvas.this, 3);
									changePage(PurchaseCanvas.this, sender.send());
									if(sendSucceeded)
									{
										sendCounts[0] = 2;
										saveProgress();
										GameUtil.mode	=	4;
										midlet.saveRole();
										sendSucceeded	= false;
									}

									if(sendCounts[0] == sendLimits[0])
									{
										changePage(PurchaseCanvas.this, 4);
										return;
									}

									changePage(PurchaseCanvas.this, 5);
									return;
								}

								break;
							}

							// payMode 1 sends footerLines[0] instead of smsCodes. After
							// purchaseCounts[0] reaches 1, later sends on this page do nothing.
							if(payMode == 1 && purchaseCounts[0] == 0)
							{
								sender = SmsSender.getInstance();
								sender.setMessage(footerLines[1], footerLines[0]);
								changePage(PurchaseCanvas.this, 3);
								changePage(PurchaseCanvas.this, sender.send());
								if(sendSucceeded)
								{
									purchaseCounts[0] = 1;
									saveProgress();
									GameUtil.mode	= 4;
									midlet.saveRole();
									sendSucceeded	= false;
								}

								if(purchaseCounts[0] == purchaseLimits[0])
									changePage(PurchaseCanvas.this, 4);
								else
									changePage(PurchaseCanvas.this, 5);
							}
						break;

						case 1:
							if(payMode == 0)
							{
								if(sendCounts[1] == 0)
								{
									sender = SmsSender.getInstance();
									sender.setMessage(footerLines[1], smsCodes[1]);
									changePage(PurchaseCanvas.this, 3);
									changePage(PurchaseCanvas.this, sender.send());
									if(sendSucceeded)
									{
										sendCounts[1] = 1;
										saveProgress();
										sendSucceeded	= false;
									}
									// After a success on item 1, the count is shown as complete
									// and then reset to 0 and saved, so the item can be bought
									// again.
									if(sendCounts[1] == sendLimits[1])
									{
										changePage(PurchaseCanvas.this, 4);
										sendCounts[1] = 0;
										saveProgress();
										return;
									}
								
									changePage(PurchaseCanvas.this, 5);
								}
							}
							else if(payMode == 1 && purchaseCounts[1] == 0)
							{
								sender = SmsSender.getInstance();
								sender.setMessage(footerLines[1], footerLines[0]);
								changePage(PurchaseCanvas.this, 3);
								changePage(PurchaseCanvas.this, sender.send());
								if(sendSucceeded)
								{
									purchaseCounts[1] = 1;
									sendSucceeded	= false;
								}
								// In payMode 1, item 1 is also reset to 0 after success. It is
								// saved only after that reset.
								if(purchaseCounts[1] == purchaseLimits[1])
								{
									changePage(PurchaseCanvas.this, 4);
									purchaseCounts[1] = 0;
									saveProgress();
									return;
								}
								
								changePage(PurchaseCanvas.this, 5);
							}
						break;

						case 2:
							if(payMode == 0)
							{
								if(sendCounts[2] == 0)
								{
									sender = SmsSender.getInstance();
									sender.setMessage(footerLines[1], smsCodes[2]);
									changePage(PurchaseCanvas.this, 3);
									changePage(PurchaseCanvas.this, sender.send());
									if(sendSucceeded)
									{
										sendCounts[2] = 1;
										saveProgress();
										sendSucceeded	= false;
									}

									// Item 2 is not reset after success, so any later send on this
									// page in the same mode does nothing.
									if(sendCounts[2] == sendLimits[2])
									{
										changePage(PurchaseCanvas.this, 4);
										return;
									}

									changePage(PurchaseCanvas.this, 5);
								}
							}
							else if(payMode == 1 && purchaseCounts[2] == 0)
							{
								sender = SmsSender.getInstance();
								sender.setMessage(footerLines[1], footerLines[0]);
								changePage(PurchaseCanvas.this, 3);
								changePage(PurchaseCanvas.this, sender.send());
								if(sendSucceeded)
								{
									purchaseCounts[2] = 1;
									saveProgress();
									sendSucceeded	= false;
								}
								if(purchaseCounts[2] == purchaseLimits[2])
									changePage(PurchaseCanvas.this, 4);
								else
									changePage(PurchaseCanvas.this, 5);
							}
						break;
					}
			}
		})).start();
	}

	/**
	 * Stops the repaint loop, saves the role and switches to the game canvas's game view.
	 */
	private final void exitToMenu()
	{
		running  = false;
		midlet.saveRole();
		midlet.display.setCurrent(Midlet.canvas);
		midlet.showGameView();
	}

	/**
	 * Returns to the game view without clearing running, so run keeps calling repaint on this
	 * canvas. It also sets GameUtil.soundOn.
	 */
	private final void finishPurchase()
	{
		midlet.display.setCurrent(Midlet.canvas);
		midlet.showGameView();
		GameUtil.soundOn	=	true;
	}

	/**
	 * Stops the repaint loop and sets GameUtil.mode to 2 before saving. It then opens the main
	 * menu on the game canvas.
	 */
	private final void exitToGame()
	{
		running  = false;
		GameUtil.mode	=	2;
		midlet.saveRole();
		midlet.display.setCurrent(Midlet.canvas);
		midlet.showMainMenu();
	}

	/**
	 * Type 0 draws send at the bottom left and cancel at the bottom right. Type 1 draws only
	 * confirm at the left. All images are anchored one pixel above the bottom edge.
	 */
	private final void drawSoftKeys(Graphics g, int type)
	{
		switch(type)
		{
			case 0:
				g.drawImage(sendImage,   0,                GameUtil.screenHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
				g.drawImage(cancelImage, GameUtil.screenWidth, GameUtil.screenHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
			break;

			case 1:
				g.drawImage(confirmImage,   0,                GameUtil.screenHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
		}
	}

	/**
	 * Maps a name such as sms/fasong to /sms/fasong.png in the application resources. If the
	 * resource cannot be read, it prints the path and returns null.
	 */
	public final Image loadImage(String resource)
	{
		String  filename = "/" + resource + ".png";
		try
		{
			return Image.createImage(filename);
		}
		catch(IOException e)
		{
			System.out.println("图片名字: " + filename);
			e.printStackTrace();
			return null;
		}
	}

	// Splits text into lines no wider than wrapWidth; '&' and '\n' force a line break
	private final String[] wrapText(String s, int wrapWidth)
	{
		int i = 0;
		int m = 0;
		int k = 0;
		int l = 0;
		Vector vec = new Vector();
		// The appended newline makes the last line flush through the same break test as all other
		// lines.
		s = s + '\n';
		for(int j = 0; j < s.length(); j++)
		{
			k += largeFont.charWidth(s.charAt(j));
			// A line ends when the width in largeFont reaches wrapWidth, or at '&' or '\n'. For
			// example, "AB&CD" gives {"AB","CD"}: '&' at j=2 adds "AB", and the added '\n' at j=5
			// adds "CD".
			if(k >= wrapWidth || s.charAt(j) == '&' || s.charAt(j) == '\n')
			{
				vec.addElement(new String(s.substring(i, j)));
				// On a width break, the character that overflowed starts the next line. k restarts
				// at 0, so that character's width is not counted toward the next line. Break
				// characters '&' and '\n' are skipped.
				i = j;
				if(s.charAt(j) == '\n')
					i++;
				if(s.charAt(j) == '&')
					i++;
				k = 0;
			}
		}

		String as[] = new String[vec.size()];
		for(int j = 0; j < vec.size(); j++)
			as[j] = (String)vec.elementAt(j);

		return as;
	}

	/**
	 * Writes six ints (24 bytes), purchaseCounts then sendCounts, to store "dycxj". The store is
	 * created if it does not exist. This order must match loadProgress. Any exception is printed
	 * and the save is dropped.
	 */
	public final void saveProgress()
	{
		try
		{
			RecordStore recordstore = RecordStore.openRecordStore("dycxj", true);
			ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
			dataoutputstream.writeInt(purchaseCounts[0]);
			dataoutputstream.writeInt(purchaseCounts[1]);
			dataoutputstream.writeInt(purchaseCounts[2]);
			dataoutputstream.writeInt(sendCounts[0]);
			dataoutputstream.writeInt(sendCounts[1]);
			dataoutputstream.writeInt(sendCounts[2]);
			byte[] data = bytearrayoutputstream.toByteArray();
			// Overwrites record id 1 when the store has a record, otherwise adds the first record.
			// RMS gives the first record added id 1.
			if(recordstore.getNumRecords() > 0)
				recordstore.setRecord(1, data, 0, data.length);
			else
				recordstore.addRecord(data, 0, data.length);
			bytearrayoutputstream.close();
			recordstore.closeRecordStore();
		}
		catch(Exception exception)
		{
			System.out.println("Can't save Role RMS");
		}
	}
	
	/**
	 * Reads the six ints in the same order that saveProgress writes them. An empty store leaves
	 * the counters unchanged. A short record throws partway through, leaving the earlier fields
	 * loaded and the rest as they were.
	 */
	public final void loadProgress()
	{
		try
		{
			RecordStore recordstore = RecordStore.openRecordStore("dycxj", true);
			if(recordstore.getNumRecords() > 0)
			{
				ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(recordstore.getRecord(1));
				DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
				purchaseCounts[0] = datainputstream.readInt();
				purchaseCounts[1] = datainputstream.readInt();
				purchaseCounts[2] = datainputstream.readInt();
				sendCounts[0]     = datainputstream.readInt();
				sendCounts[1]     = datainputstream.readInt();
				sendCounts[2]     = datainputstream.readInt();
				datainputstream.close();
				bytearrayinputstream.close();
			}
			recordstore.closeRecordStore();
		}
		catch(Exception exception)
		{
			System.out.println("Can't load Role RMS");
		}
	}

	/**
	 * Repaints every 40 ms, about 25 frames a second, until running is cleared. An interrupt is
	 * printed and the loop continues.
	 */
	public final void run()
	{
		while(running)
		{
			try
			{
				Thread.sleep(40L);
			}
			catch(InterruptedException exception)
			{
				exception.printStackTrace();
			}
			repaint();
		}
	}

	/**
	 * These static accessors let code outside this class reach private fields.
	 */
	public static final boolean getSendSucceeded(PurchaseCanvas purchasecanvas)
	{
		return purchasecanvas.sendSucceeded;
	}

	public static final int getState(PurchaseCanvas purchasecanvas)
	{
		return purchasecanvas.state;
	}

	public static final void setSender(PurchaseCanvas purchasecanvas, SmsSender smssender)
	{
		purchasecanvas.sender = smssender;
	}

	public static final SmsSender getSender(PurchaseCanvas purchasecanvas)
	{
		return purchasecanvas.sender;
	}

	public static final String[] getFooterLines(PurchaseCanvas purchasecanvas)
	{
		return purchasecanvas.footerLines;
	}

	public static final String[] getSmsCodes(PurchaseCanvas purchasecanvas)
	{
		return purchasecanvas.smsCodes;
	}

	/**
	 * Goes through setPage so that state and page text change together. Indexes 3-5 change only
	 * state; 0-2 also rebuild the text.
	 */
	public static final void changePage(PurchaseCanvas purchasecanvas, int screenIndex)
	{
		purchasecanvas.setPage(screenIndex);
	}

	public static final void setSendSucceeded(PurchaseCanvas purchasecanvas, boolean send)
	{
		purchasecanvas.sendSucceeded = send;
	}

	public static final Midlet getMidlet(PurchaseCanvas purchasecanvas)
	{
		return purchasecanvas.midlet;
	}
}
