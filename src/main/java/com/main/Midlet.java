/*
 * Acts as the MIDlet entry point: it owns the Display and the single static GameCanvas, and moves
 * between screens by assigning a new screen object to canvas.screen and, for most screens, setting
 * a numeric GameUtil.currentScene code. The constructor builds the canvas, a PurchaseConfig and
 * the splash screen, then loads a shared image and the "wori" record. The rest of the class saves
 * and loads GameUtil static fields in small RMS record stores. Each store holds one record,
 * written with DataOutputStream and read back in the same field order with DataInputStream.
 */
package com.main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

import unnamed.PurchaseConfig;
import unnamed.MenuScreen;
import unnamed.LoadingScreen;
import unnamed.AboutScreen;
import unnamed.GameMenu;
import unnamed.GameOverScreen;
import unnamed.ChapterScreen;
import unnamed.SplashScreen;
import unnamed.GameScreen;
import unnamed.IntroScreen;
import unnamed.GameUtil;
import unnamed.GameView;
import unnamed.GameCanvas;
import unnamed.PlayerActor;
import unnamed.ScrollingMap;
import unnamed.StageLoadingScreen;
import unnamed.ExitConfirmScreen;
import unnamed.HelpScreen;
import unnamed.VictoryScreen;
import unnamed.EnemyManager;

public class Midlet extends MIDlet {
	public Display display;
	/**
	 * Static, so every show method writes to the one canvas the constructor creates, and other
	 * classes can reach it without a Midlet reference.
	 */
	public static GameCanvas canvas;
	/**
	 * Reset to 0 by showMainMenu and overwritten by loadProgress from the byte in the "dx3"
	 * record.
	 */
	public byte phase = 0;
	public ScrollingMap scrollingMap;
	public PlayerActor player;
	public PurchaseConfig resources = null;
	/**
	 * Stays null if loading the image throws IOException, because the error is only printed.
	 */
	public Image deadImage = null;

	public Midlet() {
		display = Display.getDisplay(this);
		canvas = new GameCanvas(this);

		resources = new PurchaseConfig(this);

		// This must come after the canvas is created, since showSplash writes canvas.screen.
		showSplash();
		try {
			if (deadImage == null) {
				deadImage = Image.createImage("/bullet/dead.png");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// This runs after the splash is installed, so the value printed below is the stored mode
		// whenever "wori" already holds a record.
		loadRole();

		System.out.println("shoufei = " + GameUtil.mode);
	}

	public final void destroyApp(boolean force) throws MIDletStateChangeException {
	}

	public final void pauseApp() {
		// Pausing is passed straight to the canvas's hideNotify. The current screen is left in
		// place.
		canvas.hideNotify();
	}

	public final void startApp() throws MIDletStateChangeException {
		// startApp runs on the first start and again on every resume, so the canvas becomes the
		// current displayable each time.
		display.setCurrent(canvas);
	}

	public final void showSplash() {
		GameUtil.currentScene = 1;
		canvas.screen = new SplashScreen(this);
	}

	/**
	 * Unlike most show methods, this one and showStageTitle, showStageClear and showVictory leave
	 * GameUtil.currentScene at its previous value.
	 */
	public final void showGameOver() {
		canvas.screen = new GameOverScreen(this);
	}

	public final void showStageTitle() {
		canvas.screen = new LoadingScreen(this);
	}

	public final void showStageClear() {
		canvas.screen = new GameScreen(this);
	}

	/**
	 * Clears per-run state so the next session starts from fresh objects; gameView must be
	 * reassigned before showGameView is called, or the canvas gets a null screen.
	 */
	public final void showMainMenu() {
		GameUtil.currentScene = 2;
		canvas.screen = new MenuScreen(this);
		phase = 0;
		gameView = null;
		if (scrollingMap != null) {
			scrollingMap = null;
		}
		if (player != null) {
			player = null;
		}
		if (enemyManager != null) {
			enemyManager = null;
		}
	}

	public GameView gameView;

	public final void showGameView() {
		GameUtil.currentScene = 3;
		canvas.screen = gameView;
	}

	public StageLoadingScreen stageLoadingScreen;

	public final void showStageLoading() {
		GameUtil.currentScene = 9;
		// Each call builds a new instance and keeps it in the field, replacing the one from the
		// previous call.
		stageLoadingScreen = new StageLoadingScreen(this);
		canvas.screen = stageLoadingScreen;
	}

	public IntroScreen stageIntroScreen;

	public final void showStageIntro() {
		GameUtil.currentScene = 201;
		stageIntroScreen = new IntroScreen(this);
		canvas.screen = stageIntroScreen;
	}

	public final void showAbout() {
		GameUtil.currentScene = 5;
		canvas.screen = new AboutScreen(this);
	}

	public final void showVictory() {
		canvas.screen = new VictoryScreen(this);
	}

	public final void showHelp() {
		GameUtil.currentScene = 4;
		canvas.screen = new HelpScreen(this);
	}

	public final void showGameMenu() {
		GameUtil.currentScene = 11;
		canvas.screen = new GameMenu(this);
	}

	public final void showMusicSettings() {
		GameUtil.currentScene = 6;
		canvas.screen = new ChapterScreen(this);
	}

	public final void showExitConfirm() {
		GameUtil.currentScene = 97;
		canvas.screen = new ExitConfirmScreen(this);
	}

	public EnemyManager enemyManager;

	public final void saveRole() {
		try {
			// Opening with true creates the store when it does not exist yet. The record is 5
			// bytes: a 4-byte int followed by a 1-byte boolean.
			RecordStore rs = RecordStore.openRecordStore("wori", true);
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(b);

			d.writeInt(GameUtil.mode);

			d.writeBoolean(GameUtil.paused);

			byte[] data = b.toByteArray();

			// In a new store the first addRecord gets ID 1, so later saves overwrite that single
			// record instead of adding more.
			if (rs.getNumRecords() > 0) {
				rs.setRecord(1, data, 0, data.length);
			} else {
				rs.addRecord(data, 0, data.length);
			}
			b.close();

			rs.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Can't save Role RMS");
		}
	}

	public final void loadRole() {
		try {
			RecordStore rs = RecordStore.openRecordStore("wori", true);
			// An empty store leaves GameUtil untouched. If the record is shorter than expected,
			// the read throws after the earlier fields have been assigned, so those keep their new
			// values.
			if (rs.getNumRecords() > 0) {
				byte[] data = rs.getRecord(1);
				ByteArrayInputStream b = new ByteArrayInputStream(data);
				DataInputStream d = new DataInputStream(b);

				GameUtil.mode = d.readInt();

				GameUtil.paused = d.readBoolean();

				d.close();
				b.close();
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Can't load Role RMS");
		}
	}

	public final void loadProgress() {
		try {
			// saveProgress writes this store.
			RecordStore rs = RecordStore.openRecordStore("dx3", true);
			// Reads four ints, then one byte into phase, then two more ints, in that order. Any
			// failure is only printed, and fields read before it keep their loaded values.
			if (rs.getNumRecords() > 0) {
				byte[] data = rs.getRecord(1);
				ByteArrayInputStream b = new ByteArrayInputStream(data);
				DataInputStream d = new DataInputStream(b);

				GameUtil.weaponLevel = d.readInt();

				GameUtil.weaponType = d.readInt();

				GameUtil.wingmanPattern = d.readInt();

				GameUtil.wingmanCount = d.readInt();

				phase = d.readByte();
				GameUtil.lives = d.readInt();

				GameUtil.level = d.readInt();
				d.close();
				b.close();
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Can't load Role RMS");
		}
	}

	public final void saveStageStart() {
		// Declared outside the try so the finally block can close the store even when opening
		// succeeded but writing failed.
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore("dx2", true);
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(b);

			// Layout is seven ints and one byte (stageStartPhase), 29 bytes in all; loadStageStart
			// reads the same sequence.
			d.writeInt(GameUtil.stageStartWeaponLevel);

			d.writeInt(GameUtil.stageStartWeaponType);

			d.writeInt(GameUtil.stageStartWingmanPattern);

			d.writeInt(GameUtil.stageStartWingmanCount);

			d.writeByte(GameUtil.stageStartPhase);
			d.writeInt(GameUtil.stageStartLives);
			d.writeInt(GameUtil.stageStartSuperWeapons);

			d.writeInt(GameUtil.stageStartScore);

			byte[] data = b.toByteArray();

			// The whole snapshot replaces record 1 in place. If the store is empty, the record is
			// added instead.
			if (rs.getNumRecords() > 0) {
				rs.setRecord(1, data, 0, data.length);
			} else {
				rs.addRecord(data, 0, data.length);
			}
			b.close();
		} catch (Exception e) {
			System.out.println("Can't save Role RMS");
		} finally {
			try {
				if (rs != null) {
					rs.closeRecordStore();
				}
			} catch (Exception e) {
			}
		}
	}

	public final void loadStageStart() {
		try {
			RecordStore rs = RecordStore.openRecordStore("dx2", true);
			if (rs.getNumRecords() > 0) {
				byte[] data = rs.getRecord(1);
				ByteArrayInputStream b = new ByteArrayInputStream(data);
				DataInputStream d = new DataInputStream(b);

				GameUtil.stageStartWeaponLevel = d.readInt();

				GameUtil.stageStartWeaponType = d.readInt();

				GameUtil.stageStartWingmanPattern = d.readInt();

				GameUtil.stageStartWingmanCount = d.readInt();

				// Must be read as a single byte at this position to match writeByte in
				// saveStageStart. Reading an int here would shift every later field.
				GameUtil.stageStartPhase = d.readByte();
				GameUtil.stageStartLives = d.readInt();
				GameUtil.stageStartSuperWeapons = d.readInt();
				GameUtil.stageStartScore = d.readInt();
				d.close();
				b.close();
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Can't load Role RMS");
		}
	}

	public final void saveProgress() {
		RecordStore rs = null;
		try {
			// loadProgress reads this store back.
			rs = RecordStore.openRecordStore("dx3", true);
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(b);

			// These saved fields use the same 29-byte layout as the "dx2" snapshot: four ints, one
			// byte, then three ints.
			d.writeInt(GameUtil.savedWeaponLevel);

			d.writeInt(GameUtil.savedWeaponType);

			d.writeInt(GameUtil.savedWingmanPattern);

			d.writeInt(GameUtil.savedWingmanCount);

			d.writeByte(GameUtil.savedPhase);
			d.writeInt(GameUtil.savedLives);
			d.writeInt(GameUtil.savedSuperWeapons);
			d.writeInt(GameUtil.savedScore);

			byte[] data = b.toByteArray();

			if (rs.getNumRecords() > 0) {
				rs.setRecord(1, data, 0, data.length);
			} else {
				rs.addRecord(data, 0, data.length);
			}
			b.close();
		} catch (Exception e) {
			System.out.println("Can't save Role RMS");
		} finally {
			try {
				if (rs != null) {
					rs.closeRecordStore();
				}
			} catch (Exception e) {
			}
		}
	}

	public final void saveCounter() {
		try {
			// This store holds just one 4-byte int.
			RecordStore rs = RecordStore.openRecordStore("dx4", true);
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(b);

			d.writeInt(GameUtil.spriteCount);

			byte[] data = b.toByteArray();

			if (rs.getNumRecords() > 0) {
				rs.setRecord(1, data, 0, data.length);
			} else {
				rs.addRecord(data, 0, data.length);
			}
			b.close();

			rs.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Can't save Role RMS");
		}
	}

	public final void loadCounter() {
		try {
			RecordStore rs = RecordStore.openRecordStore("dx4", true);
			if (rs.getNumRecords() > 0) {
				byte[] data = rs.getRecord(1);
				ByteArrayInputStream b = new ByteArrayInputStream(data);
				DataInputStream d = new DataInputStream(b);

				// When the store has no record, spriteCount keeps whatever value it already had.
				GameUtil.spriteCount = d.readInt();
				d.close();
				b.close();
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Can't load Role RMS");
		}
	}
}
