/*
 * Runs a step-by-step player setup for a board game: the user taps how many human players, then
 * how many computer players, then a start colour, and only then can press START. Each tap writes
 * its choice into static fields of LudoGame, disables and greys the rest of that row, and reveals
 * the next row. START turns those choices into per-seat names, piece images, colours and seat ids,
 * then fades to the board screen that gameType selects. The Back button and the Back or Escape
 * keys fade to MainMenuScreen instead, and the transitioning flag makes sure only one such screen
 * change is queued.
 */
package app.game;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.board.UiFactory;
import app.config.LudoGame;
import app.assets.AssetBundle;
import com.badlogic.gdx.math.Interpolation;
import app.screens.MainMenuScreen;

/**
 * Acts as both the screen and the first input processor in show's multiplexer, so keyDown sees key
 * presses before the stage does.
 */
public class PlayerSetupScreen extends InputAdapter implements Screen {
	/**
	 * The stage is shared and is handed on to the next screen, so this class never disposes it and
	 * only removes its own groups.
	 */
	public com.badlogic.gdx.scenes.scene2d.Stage stage;
	public AssetBundle skin;
	/**
	 * Holds every label and button of the setup rows; dispose clears and removes it.
	 */
	Group menuGroup;
	/**
	 * Lives on LudoGame.overlayStage, which render draws before the stage, so the background image
	 * stays behind the menu.
	 */
	private Group backgroundGroup;
	/**
	 * Set once a screen change has been queued; the button callbacks and keyDown check it so a
	 * second tap or key press cannot queue another change. Only hide resets it.
	 */
	boolean transitioning;
	/**
	 * Set by pause and cleared by resume; while it is true, render still draws but stops advancing
	 * actions.
	 */
	boolean paused;

	/**
	 * Builds only the two empty groups and attaches them to their stages; all widgets are added
	 * later in show.
	 */
	public PlayerSetupScreen(com.badlogic.gdx.scenes.scene2d.Stage stage,
			AssetBundle skin) {
		this.stage = stage;
		this.skin = skin;
		menuGroup = new Group();
		stage.addActor(menuGroup);

		backgroundGroup = new Group();
		LudoGame.overlayStage.addActor(backgroundGroup);

	}

	/**
	 * The hook runs before the groups are released, and transitioning is cleared so that a fresh
	 * instance of this screen starts unlocked.
	 */
	@Override
	public void hide() {
		onHide();
		transitioning = false;
		dispose();
	}

	/**
	 * Empty hook called first from hide.
	 */
	public void onHide() {

	}

	@Override
	public void resume() {
		paused = false;
	}

	@Override
	public void pause() {
		paused = true;
	}

	/**
	 * Builds every row on each call, so each show adds a further set of actors to the same groups
	 * unless hide has run in between.
	 */
	@Override
	public void show() {
		if (LudoGame.instance.listener != null)
			LudoGame.instance.listener.setLoadingState(false, true);
		// The background covers the whole design area and is not touchable, so taps pass through
		// to the buttons.
		UiFactory.addImage(backgroundGroup, LudoGame.assetDir + LudoGame.backgroundFile, 0, 0,
				LudoGame.designWidth, LudoGame.designHeight, 1.0f, 1.0f, true,
				Touchable.disabled, skin).setColor(Color.LIGHT_GRAY);

		// gameType 0 gives the Ludo heading; any other value gives Snakes and Ladders, matching
		// the screen opened on START.
		String heading = LudoGame.gameType == 0 ? "LUDO GAME"
				: "SNAKES N LADDERS";
		UiFactory.addLabel(menuGroup, heading, LudoGame.smallFont, Color.WHITE,
				LudoGame.designWidth * .47f, LudoGame.designHeight * .96f,
				LudoGame.designWidth * .05f, 1, true, Touchable.disabled);
		UiFactory.addLabel(menuGroup, " Select   Your   Player ".toUpperCase(),
				LudoGame.mediumFont, Color.WHITE, LudoGame.designWidth * .47f,
				LudoGame.designHeight * .85f, LudoGame.designWidth * .05f, 1,
				true, Touchable.disabled);

		// Declared early because the colour branch of the touch callback shows it, but it is only
		// assigned after the colour row is built.
		Image closeButton;
		// Every button's name doubles as its command: touchDown reads the name of the hit actor
		// and compares it with the strings given here ("back", "u1" to "u4", "s0" to "s3",
		// "color0" to "color3", "play").
		Image backButton = UiFactory.addButton(menuGroup, LudoGame.assetDir
				+ LudoGame.buttonFile, LudoGame.designWidth * .0f,
				LudoGame.designHeight * .94f, LudoGame.designWidth * .15f,
				LudoGame.designWidth * .09f, 1.0f, true, Touchable.enabled,
				"back", skin);
		// Each label is positioned relative to its button's x and y, so the button must already be
		// placed. The Container it returns is stored as the button's user object, so the callback
		// can pulse it and grey its text.
		backButton.setUserObject(UiFactory.addButtonLabel(menuGroup, "Back",
				LudoGame.tinyFont, Color.WHITE, backButton.getX()
						+ (backButton.getWidth() * .35f), backButton.getY()
						+ (backButton.getHeight() * .6f),
				LudoGame.designWidth * .05f, true, Touchable.disabled, false,
				2, ""));
		// Column x is designWidth * (.025 + .25 * i) and the width is .2 of designWidth, giving
		// four columns with a gap of .05. For example, i = 3 spans .775 to .975 of the width. The
		// height is also taken from designWidth.
		Image[] players = new Image[4];
		for (byte i = 0; i < players.length; i++) {
			players[i] = UiFactory.addButton(menuGroup, LudoGame.assetDir
					+ LudoGame.buttonFile, LudoGame.designWidth * .025f
					+ (i * (.25f * LudoGame.designWidth)),
					LudoGame.designHeight * .73f, LudoGame.designWidth * .2f,
					LudoGame.designWidth * .13f, 1.0f, true, Touchable.enabled,
					"u" + (i + 1), skin);
			// The label shows i + 1, which matches the button name "u" + (i + 1), so the text and
			// the value stored in humanPlayers agree.
			players[i].setUserObject(UiFactory.addButtonLabel(menuGroup, (i + 1)
					+ " PLYR.", LudoGame.smallFont, Color.WHITE, players[i]
					.getX() + (players[i].getWidth() * .36f), players[i]
					.getY() + (players[i].getHeight() * .36f),
					LudoGame.designWidth * .05f, true, Touchable.disabled,
					false, 2, ""));
		}

		// Created hidden; the human-player branch makes it visible.
		Label opponentsLabel = UiFactory.addLabel(menuGroup, " Select   Cpu    Player "
				.toUpperCase(), LudoGame.mediumFont, Color.WHITE,
				LudoGame.designWidth * .47f, LudoGame.designHeight * .64f,
				LudoGame.designWidth * .05f, 1, false, Touchable.disabled);
		// These buttons are created invisible, and each label copies the button's isVisible(), so
		// the whole row stays hidden until a human count is picked.
		Image[] opponents = new Image[4];
		for (byte i = 0; i < opponents.length; i++) {
			opponents[i] = UiFactory.addButton(menuGroup, LudoGame.assetDir
					+ LudoGame.buttonFile, LudoGame.designWidth * .025f
					+ (i * (.25f * LudoGame.designWidth)), LudoGame.designHeight
					* .52f, LudoGame.designWidth * .2f,
					LudoGame.designWidth * .13f, 1.0f, false, Touchable.enabled,
					"s" + i, skin);
			// Unlike the human row, both the label and the name use i itself, so the row offers 0
			// to 3 computer players.
			opponents[i].setUserObject(UiFactory.addButtonLabel(menuGroup, (i)
					+ " PLYR.", LudoGame.smallFont, Color.WHITE, opponents[i]
					.getX() + (opponents[i].getWidth() * .36f), opponents[i]
					.getY() + (opponents[i].getHeight() * .36f),
					LudoGame.designWidth * .05f, opponents[i].isVisible(),
					Touchable.disabled, false, 2, ""));
		}

		// Hidden until a computer count is chosen, or until four humans are chosen.
		Label colorsLabel = UiFactory.addLabel(menuGroup, " Select   Start   Color "
				.toUpperCase(), LudoGame.mediumFont, Color.WHITE,
				LudoGame.designWidth * .47f, LudoGame.designHeight * .43f,
				LudoGame.designWidth * .05f, 1, false, Touchable.disabled);
		// Button i is tinted with playerColors[i] and named "color" + i, so the index stored in
		// startColor is also the index into playerColors.
		Image[] colors = new Image[4];
		for (byte i = 0; i < colors.length; i++) {
			colors[i] = UiFactory.addTintedButton(menuGroup, LudoGame.assetDir + "box.png",
					LudoGame.playerColors[i], LudoGame.designWidth * .025f
							+ (i * (.25f * LudoGame.designWidth)),
					LudoGame.designHeight * .31f, LudoGame.designWidth * .2f,
					LudoGame.designWidth * .13f, 1.0f, false, Touchable.enabled,
					"color" + i, skin);
		}
		// START is hidden at first, and so is its label, which copies isVisible(). Only the colour
		// branch reveals it.
		closeButton = UiFactory.addButton(menuGroup, LudoGame.assetDir
				+ LudoGame.buttonFile, LudoGame.designWidth * .35f,
				LudoGame.designHeight * .155f, LudoGame.designWidth * .3f,
				LudoGame.designWidth * .15f, 1.0f, false, Touchable.enabled,
				"play", skin);
		closeButton.setUserObject(UiFactory.addButtonLabel(menuGroup, "START",
				LudoGame.titleFont, Color.WHITE, closeButton.getX()
						+ (closeButton.getWidth() * .41f), closeButton.getY()
						+ (closeButton.getHeight() * .4f),
				LudoGame.designWidth * .05f, closeButton.isVisible(),
				Touchable.disabled, false, 2, ""));

		// A single listener on the group handles every button, so a new button only needs a name
		// here and a matching branch below.
		menuGroup.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// only the first touch pointer is handled
				if (pointer == 0) {
					// Because hit is called with touchable set to true, buttons already set to
					// Touchable.disabled and the disabled labels are skipped. This is how a row
					// locks once a choice has been made.
					final com.badlogic.gdx.scenes.scene2d.Actor actor = menuGroup
							.hit(x, y, true);
					// Actors without a name, such as the labels and the background, are ignored.
					if (actor != null && actor.getName() != null) {

						if (!LudoGame.soundOn) {
							LudoGame.touchSound.play();
						}
						// Colour buttons have no user object, which is why this may be null. The
						// other buttons carry their label Container.
						Container c = (Container) actor.getUserObject();
						if (c != null)
							c.addAction(sequence(scaleTo(.95f, .95f, 0.1f),
									scaleTo(1f, 1f, 0.1f)));
						// The button shrinks to .95 and back over 0.2 seconds in total, and only
						// then does the command run. The transitioning check therefore happens
						// after the pulse, not at the moment of the tap.
						actor.addAction(sequence(scaleTo(.95f, .95f, 0.1f),
								scaleTo(1f, 1f, 0.1f), Actions.run(new Runnable() {
									@Override
									public void run() {
										if (transitioning)
											return;
										if ("close".equals(actor.getName())) {
											transitioning = true;
											menuGroup.setTouchable(Touchable.disabled);
											// The overlay fades out and in over the same 0.7
											// seconds as the stage, so the background dims
											// together with the menu.
											LudoGame.overlayStage.addAction(sequence(
													fadeOut(0.35f),
													fadeIn(0.35f)));
											// The screen is swapped at the dark midpoint of the
											// fade, and the new screen receives the same stage and
											// skin.
											stage.addAction(sequence(fadeOut(0.35f),
													Actions.run(new Runnable() {
														@Override
														public void run() {
															LudoGame.instance
																	.setScreen(new MainMenuScreen(
																			stage, skin));
														}
													}), fadeIn(0.35f)));
										} else if ("back"
												.equalsIgnoreCase(actor
														.getName())) {
											// The whole group is made untouchable so that no other
											// button can respond while the fade runs.
											transitioning = true;
											menuGroup.setTouchable(Touchable.disabled);
											LudoGame.overlayStage.addAction(sequence(
													fadeOut(0.35f),
													fadeIn(0.35f)));
											stage.addAction(sequence(fadeOut(0.35f),
													Actions.run(new Runnable() {
														@Override
														public void run() {
															LudoGame.instance
																	.setScreen(new MainMenuScreen(
																			stage, skin));
														}
													}), fadeIn(0.35f)));
										} else if (actor.getName().startsWith(
												"color")) {
											// Maps the name to an index from 0 to 3. A name such
											// as "color7" would leave startColor unchanged but
											// would still lock the row.
											if ("color0".equals(actor.getName())) {
												LudoGame.startColor = 0;
											} else if ("color1".equals(actor
													.getName())) {
												LudoGame.startColor = 1;
											} else if ("color2".equals(actor
													.getName())) {
												LudoGame.startColor = 2;
											} else if ("color3".equals(actor
													.getName())) {
												LudoGame.startColor = 3;
											}
											// All four colour buttons are locked, so the choice
											// cannot be changed on this visit. The chosen one
											// keeps its tint and the others turn dark grey.
											for (byte i = 0; i < colors.length; i++) {
												Image o = colors[i];
												o.setTouchable(Touchable.disabled);
												if (o != actor) {
													o.setColor(Color.DARK_GRAY);
												}
											}
											// START appears only after a colour is chosen, so
											// startColor is set before play can be pressed.
											closeButton.setVisible(true);
											((Container) closeButton
													.getUserObject())
													.setVisible(true);
											// The return skips the remaining branches; every
											// selection branch ends this way.
											return;
										} else if (actor.getName().startsWith(
												"s")) {
											// The chosen count comes straight from the button
											// index: "s2" means two computer players.
											if ("s0".equals(actor.getName())) {
												LudoGame.botPlayers = 0;
											} else if ("s1".equals(actor
													.getName())) {
												LudoGame.botPlayers = 1;
											} else if ("s2".equals(actor
													.getName())) {
												LudoGame.botPlayers = 2;
											} else if ("s3".equals(actor
													.getName())) {
												LudoGame.botPlayers = 3;
											}
											// The opponent buttons' user objects are always
											// Containers, so the cast and getActor() on the label
											// are safe only for this row and the human row, not
											// for the colour row.
											for (byte i = 0; i < opponents.length; i++) {
												final Image o = opponents[i];
												o.setTouchable(Touchable.disabled);
												if (o != actor) {
													Container name = (Container) o
															.getUserObject();
													o.setColor(Color.DARK_GRAY);
													name.getActor()
															.setColor(
																	Color.DARK_GRAY);
												}
											}
											// Choosing a computer count reveals the colour row.
											colorsLabel.setVisible(true);
											for (byte i = 0; i < colors.length; i++) {
												colors[i].setVisible(true);
											}
											return;
										} else if (actor.getName().startsWith(
												"u")) {
											// The chosen count comes from the name: "u3" means
											// three humans.
											if ("u1".equals(actor.getName())) {
												LudoGame.humanPlayers = 1;
											} else if ("u2".equals(actor
													.getName())) {
												LudoGame.humanPlayers = 2;
											} else if ("u3".equals(actor
													.getName())) {
												LudoGame.humanPlayers = 3;
											} else if ("u4".equals(actor
													.getName())) {
												LudoGame.humanPlayers = 4;
											}
											// The human row locks in the same way as the colour
											// row.
											for (byte i = 0; i < players.length; i++) {
												Image o = players[i];
												o.setTouchable(Touchable.disabled);
												if (o != actor) {
													Container name = (Container) o
															.getUserObject();
													o.setColor(Color.DARK_GRAY);
													name.getActor()
															.setColor(
																	Color.DARK_GRAY);
												}
											}
											// The opponent row is shown, and then the choices that
											// would make the total fall outside 2 to 4 are greyed
											// and locked.
											opponentsLabel.setVisible(true);
											for (byte i = 0; i < opponents.length; i++) {
												final Image o = opponents[i];
												final Container oponentName = (Container) o
														.getUserObject();
												o.setVisible(true);
												oponentName.setVisible(true);
												// With four humans, every opponent button is locked.
												// Only button 0 keeps its normal colour, because the
												// greying below skips i = 0.
												if (LudoGame.humanPlayers == 4) {
													o.setTouchable(Touchable.disabled);
												}
												// One human needs at least one computer player, so 0
												// is blocked and the totals 2, 3 or 4 remain.
												if (LudoGame.humanPlayers == 1
														&& i == 0) {
													o.setTouchable(Touchable.disabled);
													o.setColor(Color.DARK_GRAY);
													oponentName.getActor()
															.setColor(
																	Color.DARK_GRAY);
												} else if (LudoGame.humanPlayers == 2
														&& i == 3) {
													o.setTouchable(Touchable.disabled);
													o.setColor(Color.DARK_GRAY);
													oponentName.getActor()
															.setColor(
																	Color.DARK_GRAY);
												} else if (LudoGame.humanPlayers == 3
														&& i > 1) {
													o.setTouchable(Touchable.disabled);
													o.setColor(Color.DARK_GRAY);
													oponentName.getActor()
															.setColor(
																	Color.DARK_GRAY);
												} else if (LudoGame.humanPlayers == 4
														&& i > 0) {
													o.setTouchable(Touchable.disabled);
													o.setColor(Color.DARK_GRAY);
													oponentName.getActor()
															.setColor(
																	Color.DARK_GRAY);
												}
											}
											// Four humans leave no computer choice, so the colour
											// row is revealed here instead of in the computer
											// branch. botPlayers is not written on this path.
											if (LudoGame.humanPlayers == 4) {
												colorsLabel.setVisible(true);
												for (byte i = 0; i < colors.length; i++) {
													colors[i].setVisible(true);
												}
											}
											return;
										} else if ("play"
												.equalsIgnoreCase(actor
														.getName())) {
											// The play branch does not disable the group; only the
											// transitioning flag guards against a second tap.
											transitioning = true;
											// The total number of seats is the sum of the two row
											// choices. For example, 2 humans and 1 computer give
											// playerCount 3.
											LudoGame.playerCount = LudoGame.humanPlayers
													+ LudoGame.botPlayers;
											// Slot 0 is always "You", the next human slots are "P
											// 1", "P 2" and so on, and the remaining slots are
											// computer names. Slots beyond playerCount get "". For
											// example, 1 human and 2 computer players give "You",
											// "Cpu 1", "Cpu 2", "".
											if (LudoGame.playerCount == 2) {
												if (LudoGame.humanPlayers == 1) {
													LudoGame.avatarNames[0] = "You";
													LudoGame.avatarNames[1] = "Cpu";
													LudoGame.avatarNames[2] = "";
													LudoGame.avatarNames[3] = "";
												} else if (LudoGame.humanPlayers == 2) {
													LudoGame.avatarNames[0] = "You";
													LudoGame.avatarNames[1] = "P 1";
													LudoGame.avatarNames[2] = "";
													LudoGame.avatarNames[3] = "";
												}
											} else if (LudoGame.playerCount == 3) {
												if (LudoGame.humanPlayers == 1) {
													LudoGame.avatarNames[0] = "You";
													LudoGame.avatarNames[1] = "Cpu 1";
													LudoGame.avatarNames[2] = "Cpu 2";
													LudoGame.avatarNames[3] = "";
												} else if (LudoGame.humanPlayers == 2) {
													LudoGame.avatarNames[0] = "You";
													LudoGame.avatarNames[1] = "P 1";
													LudoGame.avatarNames[2] = "Cpu ";
													LudoGame.avatarNames[3] = "";
												} else if (LudoGame.humanPlayers == 3) {
													LudoGame.avatarNames[0] = "You";
													LudoGame.avatarNames[1] = "P 1";
													LudoGame.avatarNames[2] = "P 2";
													LudoGame.avatarNames[3] = "";
												}
											} else if (LudoGame.playerCount == 4) {
												if (LudoGame.humanPlayers == 1) {
													LudoGame.avatarNames[0] = "You";
													LudoGame.avatarNames[1] = "Cpu 1";
													LudoGame.avatarNames[2] = "Cpu 2";
													LudoGame.avatarNames[3] = "Cpu 3";
												} else if (LudoGame.humanPlayers == 2) {
													LudoGame.avatarNames[0] = "You";
													LudoGame.avatarNames[1] = "P 1";
													LudoGame.avatarNames[2] = "Cpu 1";
													LudoGame.avatarNames[3] = "Cpu 2";
												} else if (LudoGame.humanPlayers == 3) {
													LudoGame.avatarNames[0] = "You";
													LudoGame.avatarNames[1] = "P 1";
													LudoGame.avatarNames[2] = "P 2";
													LudoGame.avatarNames[3] = "Cpu";
												} else if (LudoGame.humanPlayers == 4) {
													LudoGame.avatarNames[0] = "You";
													LudoGame.avatarNames[1] = "P 1";
													LudoGame.avatarNames[2] = "P 2";
													LudoGame.avatarNames[3] = "P 3";
												}
											}
											// Slot k gets colour (startColor + k) % 4, so slot 0
											// always holds the chosen start colour; with startColor
											// 2 the order is 2, 3, 0, 1. In a two-seat game slots
											// 1 and 2 both take colour (startColor + 2) % 4 in
											// avatarPaths, pieceNames and pieceColors.
											if (LudoGame.startColor == 0) {
												// In a two-seat game the second player sits opposite
												// the first, two colours on, rather than in the
												// neighbouring colour.
												if (LudoGame.playerCount == 2) {
													LudoGame.avatarPaths[0] = "box0";
													LudoGame.avatarPaths[1] = "box2";
													LudoGame.avatarPaths[2] = "box2";
													LudoGame.avatarPaths[3] = "box3";

													LudoGame.pieceNames[0] = "cir0";
													LudoGame.pieceNames[1] = "cir2";
													LudoGame.pieceNames[2] = "cir2";
													LudoGame.pieceNames[3] = "cir3";

													LudoGame.pieceColors[0] = LudoGame.playerColors[0];
													LudoGame.pieceColors[1] = LudoGame.playerColors[2];
													LudoGame.pieceColors[2] = LudoGame.playerColors[2];
													LudoGame.pieceColors[3] = LudoGame.playerColors[3];

													LudoGame.seatIds[0] = "1";
													LudoGame.seatIds[1] = "3";
													LudoGame.seatIds[2] = "3";
													LudoGame.seatIds[3] = "4";
												} else {
													LudoGame.avatarPaths[0] = "box0";
													LudoGame.avatarPaths[1] = "box1";
													LudoGame.avatarPaths[2] = "box2";
													LudoGame.avatarPaths[3] = "box3";

													LudoGame.pieceNames[0] = "cir0";
													LudoGame.pieceNames[1] = "cir1";
													LudoGame.pieceNames[2] = "cir2";
													LudoGame.pieceNames[3] = "cir3";

													LudoGame.pieceColors[0] = LudoGame.playerColors[0];
													LudoGame.pieceColors[1] = LudoGame.playerColors[1];
													LudoGame.pieceColors[2] = LudoGame.playerColors[2];
													LudoGame.pieceColors[3] = LudoGame.playerColors[3];

													LudoGame.seatIds[0] = "1";
													LudoGame.seatIds[1] = "2";
													LudoGame.seatIds[2] = "3";
													LudoGame.seatIds[3] = "4";
												}
											} else if (LudoGame.startColor == 1) {
												if (LudoGame.playerCount == 2) {
													LudoGame.avatarPaths[0] = "box1";
													LudoGame.avatarPaths[1] = "box3";
													LudoGame.avatarPaths[2] = "box3";
													LudoGame.avatarPaths[3] = "box0";

													LudoGame.pieceNames[0] = "cir1";
													LudoGame.pieceNames[1] = "cir3";
													LudoGame.pieceNames[2] = "cir3";
													LudoGame.pieceNames[3] = "cir0";

													LudoGame.pieceColors[0] = LudoGame.playerColors[1];
													LudoGame.pieceColors[1] = LudoGame.playerColors[3];
													LudoGame.pieceColors[2] = LudoGame.playerColors[3];
													LudoGame.pieceColors[3] = LudoGame.playerColors[0];

													LudoGame.seatIds[0] = "2";
													LudoGame.seatIds[1] = "4";
													LudoGame.seatIds[2] = "4";
													LudoGame.seatIds[3] = "1";
												} else {
													LudoGame.avatarPaths[0] = "box1";
													LudoGame.avatarPaths[1] = "box2";
													LudoGame.avatarPaths[2] = "box3";
													LudoGame.avatarPaths[3] = "box0";

													LudoGame.pieceNames[0] = "cir1";
													LudoGame.pieceNames[1] = "cir2";
													LudoGame.pieceNames[2] = "cir3";
													LudoGame.pieceNames[3] = "cir0";

													LudoGame.pieceColors[0] = LudoGame.playerColors[1];
													LudoGame.pieceColors[1] = LudoGame.playerColors[2];
													LudoGame.pieceColors[2] = LudoGame.playerColors[3];
													LudoGame.pieceColors[3] = LudoGame.playerColors[0];

													LudoGame.seatIds[0] = "2";
													LudoGame.seatIds[1] = "3";
													LudoGame.seatIds[2] = "4";
													LudoGame.seatIds[3] = "1";
												}
											} else if (LudoGame.startColor == 2) {
												if (LudoGame.playerCount == 2) {
													LudoGame.avatarPaths[0] = "box2";
													LudoGame.avatarPaths[1] = "box0";
													LudoGame.avatarPaths[2] = "box0";
													LudoGame.avatarPaths[3] = "box1";

													LudoGame.pieceNames[0] = "cir2";
													LudoGame.pieceNames[1] = "cir0";
													LudoGame.pieceNames[2] = "cir0";
													LudoGame.pieceNames[3] = "cir1";

													LudoGame.pieceColors[0] = LudoGame.playerColors[2];
													LudoGame.pieceColors[1] = LudoGame.playerColors[0];
													LudoGame.pieceColors[2] = LudoGame.playerColors[0];
													LudoGame.pieceColors[3] = LudoGame.playerColors[1];

													LudoGame.seatIds[0] = "3";
													LudoGame.seatIds[1] = "1";
													LudoGame.seatIds[2] = "1";
													LudoGame.seatIds[3] = "2";
												} else {
													LudoGame.avatarPaths[0] = "box2";
													LudoGame.avatarPaths[1] = "box3";
													LudoGame.avatarPaths[2] = "box0";
													LudoGame.avatarPaths[3] = "box1";

													LudoGame.pieceNames[0] = "cir2";
													LudoGame.pieceNames[1] = "cir3";
													LudoGame.pieceNames[2] = "cir0";
													LudoGame.pieceNames[3] = "cir1";

													LudoGame.pieceColors[0] = LudoGame.playerColors[2];
													LudoGame.pieceColors[1] = LudoGame.playerColors[3];
													LudoGame.pieceColors[2] = LudoGame.playerColors[0];
													LudoGame.pieceColors[3] = LudoGame.playerColors[1];

													LudoGame.seatIds[0] = "3";
													LudoGame.seatIds[1] = "4";
													LudoGame.seatIds[2] = "1";
													LudoGame.seatIds[3] = "2";
												}
											} else if (LudoGame.startColor == 3) {
												if (LudoGame.playerCount == 2) {
													LudoGame.avatarPaths[0] = "box3";
													LudoGame.avatarPaths[1] = "box1";
													LudoGame.avatarPaths[2] = "box1";
													LudoGame.avatarPaths[3] = "box2";

													LudoGame.pieceNames[0] = "cir3";
													LudoGame.pieceNames[1] = "cir1";
													LudoGame.pieceNames[2] = "cir1";
													LudoGame.pieceNames[3] = "cir2";

													LudoGame.pieceColors[0] = LudoGame.playerColors[3];
													LudoGame.pieceColors[1] = LudoGame.playerColors[1];
													LudoGame.pieceColors[2] = LudoGame.playerColors[1];
													LudoGame.pieceColors[3] = LudoGame.playerColors[2];

													LudoGame.seatIds[0] = "4";
													LudoGame.seatIds[1] = "2";
													LudoGame.seatIds[2] = "2";
													LudoGame.seatIds[3] = "3";
												} else {
													LudoGame.avatarPaths[0] = "box3";
													LudoGame.avatarPaths[1] = "box0";
													LudoGame.avatarPaths[2] = "box1";
													LudoGame.avatarPaths[3] = "box2";

													LudoGame.pieceNames[0] = "cir3";
													LudoGame.pieceNames[1] = "cir0";
													LudoGame.pieceNames[2] = "cir1";
													LudoGame.pieceNames[3] = "cir2";

													LudoGame.pieceColors[0] = LudoGame.playerColors[3];
													LudoGame.pieceColors[1] = LudoGame.playerColors[0];
													LudoGame.pieceColors[2] = LudoGame.playerColors[1];
													LudoGame.pieceColors[3] = LudoGame.playerColors[2];

													LudoGame.seatIds[0] = "4";
													LudoGame.seatIds[1] = "1";
													LudoGame.seatIds[2] = "2";
													LudoGame.seatIds[3] = "3";
												}
											}

											// This is the same swap as Back but faster. gameType
											// picks the board screen, just as it picked the
											// heading.
											stage.addAction(sequence(
													fadeOut(0.25f), Actions.run(new Runnable() {
														@Override
														public void run() {
															// gameType 0 opens LudoScreen, and any other value
															// opens GameScreen.
															if (LudoGame.gameType == 0) {
																LudoGame.instance
																		.setScreen(new LudoScreen(
																				stage, skin));
															} else {
																LudoGame.instance
																		.setScreen(new GameScreen(
																				stage, skin));
															}
														}
													}), fadeIn(0.25f)));
										}
									}
								})));
					}
				}
				// All work happens on touchDown. Returning false means this listener will not
				// receive the later touchUp or drag events for that pointer.
				return false;
			}
		});
		// The group is moved to the origin over half a second with a pow3In ease, and an empty
		// callback follows.
		menuGroup.addAction(sequence(moveTo(0, 0, .50f, Interpolation.pow3In),
				Actions.run(new Runnable() {
					@Override
					public void run() {

					}
				})));

		// This screen comes first, so the Back and Escape keys reach keyDown. Because keyDown
		// returns false, those key events still pass on to the stage.
		Gdx.input.setInputProcessor(new InputMultiplexer(this, stage));
		// Asks libGDX to deliver the Android back key to the app, so that keyDown can treat it
		// like the Back button.
		Gdx.input.setCatchBackKey(true);
	}

	@Override
	public void resize(int width, int height) {
		// After the viewport updates, the camera is re-centred on the fixed point (360, 640),
		// whatever window size was passed in.
		stage.getViewport().update(width, height);
		stage.getCamera().position.x = 360;
		stage.getCamera().position.y = 640;
		stage.getCamera().update();
	}

	/**
	 * Each group is cleared, detached from its stage and set to null, so repeated calls do
	 * nothing. The shared stage itself stays intact.
	 */
	public void dispose() {
		if (menuGroup != null) {
			menuGroup.clear();
			menuGroup.remove();
			menuGroup = null;
		}
		if (backgroundGroup != null) {
			backgroundGroup.clear();
			backgroundGroup.remove();
			backgroundGroup = null;
		}

	}

	@Override
	public void render(float delta) {
		// The frame is cleared to black; then the overlay is drawn first and the stage on top.
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// While paused, actions such as fades and button pulses freeze, but the frame is still
		// drawn.
		if (!paused) {
			LudoGame.overlayStage.act();
			stage.act();
		}
		LudoGame.overlayStage.draw();
		stage.draw();
	}

	@Override
	public boolean keyDown(int keycode) {
		// Android back key or Escape
		if ((keycode == Keys.BACK || keycode == Keys.ESCAPE)
				&& !transitioning) {
			transitioning = true;
			LudoGame.overlayStage.addAction(sequence(fadeOut(0.35f),
					fadeIn(0.35f)));
			stage.addAction(sequence(fadeOut(0.35f), Actions.run(new Runnable() {
				@Override
				public void run() {
					LudoGame.instance
							.setScreen(new MainMenuScreen(stage, skin));
				}
			}), fadeIn(0.35f)));
		}
		// Returning false leaves the key unhandled, so the multiplexer still passes it on to the
		// stage.
		return false;
	}
}
