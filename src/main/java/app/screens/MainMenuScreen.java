/*
 * Builds and runs the main menu: a background on the overlay stage, and particle effects, title,
 * game-choice buttons and option buttons in a group on the main stage. It also has two modal
 * dialogs, one for picking a face and one for confirming exit. show() creates the widgets and one
 * touch listener on the menu group, which maps the tapped actor's name to an action after a short
 * press animation; the dialogs attach their own listeners the same way. While a dialog or menu
 * action is running, inputLocked is set and the menu group is made untouchable, and both are
 * restored when it ends. hide() tears everything down through dispose().
 */
package app.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

import app.assets.AssetBundle;
import app.board.ParticleActor;
import app.board.UiFactory;
import app.config.LudoGame;
import app.game.PlayerSetupScreen;

/**
 * Extending InputAdapter lets the screen sit first in the input multiplexer and receive key
 * presses in keyDown().
 */
public class MainMenuScreen extends InputAdapter implements Screen
{
	/**
	 * Static, so it is shared by every instance; each constructor replaces it with a fresh group
	 * on its own stage, and show() and both dialogs act on the latest one.
	 */
	private static Group rootGroup;
	/**
	 * Three effects created in show(); they are removed and disposed either when Yes is chosen in
	 * the exit dialog or in dispose().
	 */
	private ParticleActor[] particles;

	public Stage stage;
	public AssetBundle assets;
	/**
	 * A dialog group is non-null only while that dialog is open, and the null check at the top of
	 * each show method keeps a second tap from stacking a duplicate.
	 */
	Group exitGroup, ratingGroup, dialogGroup;
 	private Group backgroundGroup;

	/**
	 * paused stops stage updates in render(); inputLocked makes keyDown() ignore the back key
	 * while a dialog or menu action is in progress.
	 */
	boolean paused, inputLocked;
	/**
	 * Kept so the face dialog can swap the preview's drawable after a selection.
	 */
	private Image faceImage;

 	/**
 	 * The menu group goes on the given stage and the background group on the shared overlay stage,
 	 * which render() draws first, so the background sits under every menu widget.
 	 */
 	public MainMenuScreen(Stage stage, AssetBundle assets)
	{

		this.stage = stage;
		this.assets = assets;
        rootGroup = new Group();
        this.stage.addActor(rootGroup);

        backgroundGroup =new Group();
        LudoGame.overlayStage.addActor(backgroundGroup);
	}


	/**
	 * Clears the lock, then removes and releases all groups and particles through dispose().
	 */
	@Override
	public void hide()
	{
		onHide();
		inputLocked=false;
		dispose();
	}

	/**
	 * Empty hook that runs before the teardown in hide().
	 */
	public void onHide()
	{
	}

	/**
	 * Opens the face picker: disables the menu group and builds a dim layer, a panel and five face
	 * buttons named p0 to p4, all hidden until the first stage act.
	 */
	public void showFaceDialog()
	{
		if(dialogGroup==null)
		{
			dialogGroup = new Group();
			this.stage.addActor(dialogGroup);

			inputLocked=true;
			rootGroup.setTouchable(Touchable.disabled);
			dialogGroup.setSize(LudoGame.designWidth, LudoGame.designHeight);
			dialogGroup.setPosition(0,0);
			dialogGroup.setVisible(false);

			// Full-screen dimming layer behind the dialog
			final Image darkImg = UiFactory.addButton(dialogGroup,
					  LudoGame.assetDir + "dark.png",
					  -LudoGame.designWidth * LudoGame.scaleFactor,
					  -LudoGame.designHeight * LudoGame.scaleFactor,
					  LudoGame.designWidth * LudoGame.scaleFactor * 2,
					  LudoGame.designHeight * LudoGame.scaleFactor * 2, 1, false, Touchable.disabled, null, assets);

            UiFactory.addTintedButton(dialogGroup, LudoGame.assetDir + "facedialog.png", Color.WHITE,
						LudoGame.designWidth*0.1f, LudoGame.designHeight*0.16f, LudoGame.designWidth*0.85f, LudoGame.designWidth*0.275f, 1, true, Touchable.disabled, null, assets);

			{
				// Buttons sit in one row at x = 0.17W + i*0.15W, so p0 starts at 0.17W and p4 at
				// 0.77W; each is 0.12W wide, so the row ends at 0.89W.
				for(byte i=0; i<5;i++)
				{
					UiFactory.addTintedButton(dialogGroup, LudoGame.assetDir + "p"+i+".png", Color.WHITE,
								(LudoGame.designWidth*0.17f+i*LudoGame.designWidth*0.15f), LudoGame.designHeight*0.18f-LudoGame.designWidth*0.15f*0,
								LudoGame.designWidth*0.12f,LudoGame.designWidth*0.12f, 1, true, Touchable.enabled, "p"+i, assets);
				}
			}

			// A zero-length scaleTo finishes at once, so the Runnable runs on the next act; the
			// listener is attached only once the dialog is visible.
			dialogGroup.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0), Actions.run(new Runnable()
			{
				public void run()
				{
					darkImg.setVisible(true);
					dialogGroup.setVisible(true);
					dialogGroup.addListener(new InputListener()
					{
						public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
						{
							if(pointer==0)
							{
								// hit with touchable true returns the deepest touchable actor; the
								// dim layer and panel are disabled and unnamed, so only a face
								// button gets past the name check.
								final Actor actor = dialogGroup.hit(x, y, true);
								if(actor==null || actor.getName()==null)
									return false;
								else
								{
									// Disabling the whole dialog stops a second face from being
									// picked while the press animation and close run.
									dialogGroup.setTouchable(Touchable.disabled);

								if(LudoGame.soundOn==false)
								LudoGame.touchSound.play();

									actor.addAction(Actions.sequence(Actions.scaleTo(0.975f, 0.975f,0.1f), Actions.scaleTo(1,1,0.1f), Actions.run(new Runnable()
								{

									public void run()
									{

										// The chosen button's name, p0 to p4, is passed on, and
										// faceImage is then reloaded from whatever faceIds[0]
										// names after that call.
										LudoGame.instance.setFaceRotation(actor.getName());
										faceImage.setDrawable(new SpriteDrawable(new Sprite(UiFactory.getTexture(LudoGame.assetDir+LudoGame.faceIds[0] + ".png", assets))));
										dialogGroup.addAction(Actions.sequence(Actions.run(new Runnable()
										{
											public void run()
											{

												// Closing removes the group and nulls dialogGroup so
												// the dialog can open again, then makes the menu
												// group touchable.
												dialogGroup.setVisible(false);
												if (dialogGroup != null)
												{
													dialogGroup.clear();
													dialogGroup.remove();

													dialogGroup = null;
												}
												inputLocked = false;
												rootGroup.setTouchable(Touchable.enabled);
											}
										})));
									}
								})));
								}
							}
							// Returning false leaves the touch unclaimed, so this listener gets no
							// touchUp or drag events for it.
							return false;
						}
					});
				}
			})));
		}
	}


	/**
	 * Opens the exit confirmation; the menu group and the dialog stay untouchable until the
	 * slide-in ends.
	 */
	public void showExitDialog()
	{
		if(exitGroup==null)
		{
			exitGroup = new Group();
			stage.addActor(exitGroup);
			rootGroup.setTouchable(Touchable.disabled);
			exitGroup.setTouchable(Touchable.disabled);
			// The group starts at y = -designHeight*scaleFactor and slides to 0; the closing slide
			// moves it to +designHeight*scaleFactor, so it enters from below and leaves upward.
			exitGroup.setPosition(0,-LudoGame.designHeight * LudoGame.scaleFactor);

			// Full-screen dimming layer, shown only once the dialog has slid in
			final Image bgImg = UiFactory.addButton(exitGroup,
					  LudoGame.assetDir + "dark.png",
					  -LudoGame.designWidth * LudoGame.scaleFactor,
					  -LudoGame.designHeight * LudoGame.scaleFactor,
					  LudoGame.designWidth * LudoGame.scaleFactor * 2,
					  LudoGame.designHeight * LudoGame.scaleFactor * 2, 1, false,
					  Touchable.disabled, null, assets);

			UiFactory.addTintedButton(exitGroup, LudoGame.assetDir + "panel.png", Color.WHITE,
						LudoGame.designWidth*0.1f, LudoGame.designHeight*0.3f, LudoGame.designWidth*0.8f, LudoGame.designWidth*0.8f, 1, true, Touchable.disabled, null, assets);

			UiFactory.addLabel(exitGroup, " Exit Game ", LudoGame.largeFont, Color.WHITE,
						LudoGame.designWidth*0.47f, LudoGame.designHeight*0.685f, LudoGame.designWidth*0.05f, 1, true, Touchable.disabled);


			{
				// Button names are the lower-cased ids yes, rate and not, which the listener
				// compares; the mixed-case ids are used only as label text.
				final String []ids = {"Yes", "Rate", "Not"};
				for (byte i = 0; i < 3; i++)
				{
					// Rows step down by 0.16W from 0.56H: Yes at 0.56H, Rate at 0.56H-0.16W, Not
					// at 0.56H-0.32W.
					final Actor actor = UiFactory.addButton(exitGroup, LudoGame.assetDir + LudoGame.buttonFile, LudoGame.designWidth * 0.4f, LudoGame.designHeight*0.56f - (i * LudoGame.designWidth*0.16f),
									   LudoGame.designWidth * 0.2f, LudoGame.designWidth*0.11f, 1, true, Touchable.enabled,ids[i].toLowerCase(), assets);

					final Container container = UiFactory.addButtonLabel(exitGroup, ids[i], LudoGame.labelFont, Color.WHITE,
					actor.getX()+actor.getWidth()*0.37f, actor.getY()+actor.getHeight()*0.65f, LudoGame.designWidth*0.05f,
										true, Touchable.disabled, false, 2, "");

					// The label stored as user object lets the listener scale it together with its
					// button.
					actor.setUserObject(container);
				}
			}

			exitGroup.addListener(new InputListener()
			{
				   	@Override
				   	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
				{
					if(pointer==0) {

						final Actor actor = exitGroup.hit(x, y, true);
						if (actor == null || actor.getName() == null)
							return false;
						else
						{
							exitGroup.setTouchable(Touchable.disabled);

											if(LudoGame.soundOn==false)
											LudoGame.touchSound.play();

							// The three named buttons carry their label Container here; the null
							// check covers any named actor without one.
							final Container container = (Container) actor.getUserObject();
							if (container != null)
								container.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f,0.1f),
									Actions.scaleTo(1,1,0.1f)));

								actor.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f,0.1f),
									Actions.scaleTo(1,1,0.1f), Actions.run(new Runnable()
							{

								@Override
								public void run()
								{
									// Yes removes and disposes the particles, fades both stages
									// out over 0.25 s and then exits the application.
									if ("yes".equals(actor.getName()))
									{
										if (particles != null)
										{
											for (byte i = 0; i < particles.length; i++)
											{
												particles[i].remove();
												particles[i].dispose();
											}
										}
										LudoGame.overlayStage.addAction(Actions.sequence(Actions.fadeOut(0.25f)));
										stage.addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.run(new Runnable()
										{
											@Override
											public void run()
											{
												inputLocked = false;
												Gdx.app.exit();
											}
										})));
									}
									else
									{
										// For Rate and Not the dim layer hides at once; Rate first
										// opens the listener's URI. The dialog then slides up and
										// off, is removed, and the menu group's children become
										// touchable again.
										bgImg.setVisible(false);
										if("rate".equals(actor.getName()))
										{
											if(LudoGame.instance.listener!=null)
											{
												Gdx.net.openURI(LudoGame.instance.listener.getSceneName());
											}
										}

										exitGroup.addAction(Actions.sequence(Actions.moveTo(0, LudoGame.designHeight * LudoGame.scaleFactor,
													  0.45f, Interpolation.pow3Out), Actions.run(new Runnable()
										{
											public void run()
											{
												if (exitGroup != null) {
													exitGroup.clear();
													exitGroup.remove();
													exitGroup = null;
												}
												rootGroup.setTouchable(Touchable.childrenOnly);
												inputLocked = false;
											}
										})));
									}
									// Runs right after the closing actions are queued, so the
									// dialog stays untouchable for the whole slide-out or fade.
									exitGroup.setTouchable(Touchable.disabled);
								}
							})));
						}
					}
					return false;
				}
			});



			// The slide-in takes 0.45 s; only then is the dim layer shown, and childrenOnly lets
			// the buttons take touches while the group itself does not.
			exitGroup.addAction(Actions.sequence(Actions.moveTo(0, 0, 0.45f, Interpolation.pow3Out), Actions.run(new Runnable()
			{
				public void run()
				{
					exitGroup.setTouchable(Touchable.childrenOnly);
					bgImg.setVisible(true);
				}
			})));
		}
	}

	@Override
 	public void resume()
	{
		// render() resumes acting on both stages.
		paused=false;
	}

	@Override
	public void pause()
	{
		// render() keeps drawing but stops acting, which freezes animations and queued actions.
		paused=true;
	}

	/**
	 * Resets game type and bot count to zero before building the menu. Widgets draw in the order
	 * they are added, so the particles added first appear behind every button.
	 */
	@Override
	public void show()
	{
		LudoGame.gameType=0;
		LudoGame.botPlayers=0;
 				if(LudoGame.instance.listener!=null)
					LudoGame.instance.listener.setLoadingState(false, true);

		UiFactory.addImage(backgroundGroup, LudoGame.assetDir+LudoGame.backgroundFile, 0, 0,  LudoGame.designWidth, LudoGame.designHeight, 1, 1, true, Touchable.disabled, assets);

		particles = new ParticleActor[3];
		byte i = 0;
		while(i<particles.length)
		{
			particles[i] = new ParticleActor(false);
			particles[i].load(Gdx.files.internal("particle/main.p"), Gdx.files.internal("particle/"));
			// Effects are centred horizontally at heights 0.05H, 0.375H and 0.7H for i = 0, 1, 2,
			// which is 0.325H apart.
			particles[i].setPosition(LudoGame.designWidth*0.5f, i*LudoGame.designHeight*0.325f+LudoGame.designHeight*0.05f);
			particles[i].scaleEffect(2.9f);
			particles[i].setColor(1, 1, 1, 0.29f);
			particles[i].start();
			 		rootGroup.addActor(particles[i]);

			i++;i=(byte)i;
		}

		UiFactory.addImage(rootGroup, LudoGame.assetDir+"t2.png", LudoGame.designWidth*0.05f,
					  LudoGame.designHeight*0.75f, LudoGame.designWidth*0.9f, LudoGame.designWidth *0.26f, 1, 1, true, Touchable.disabled, assets);

		UiFactory.addButton(rootGroup, LudoGame.assetDir+"ld.png", LudoGame.designWidth*0.025f,
					  LudoGame.designHeight*0.4f, LudoGame.designWidth*0.425f, LudoGame.designWidth *0.425f, 1, true, Touchable.enabled, "ludo", assets);

		UiFactory.addButton(rootGroup, LudoGame.assetDir+"snake.png", LudoGame.designWidth*0.55f,
					  LudoGame.designHeight*0.4f, LudoGame.designWidth*0.425f, LudoGame.designWidth *0.425f, 1, true, Touchable.enabled, "snake", assets);


		// The frame and the face image both carry the name face, so a tap on either opens the face
		// dialog. The image is drawn over the frame, inset 0.01W on x and raised 0.01W on y.
		UiFactory.addButton(rootGroup, LudoGame.assetDir+"frame.png", LudoGame.designWidth*0.12f,
					  LudoGame.designHeight*0.295f-LudoGame.designWidth*0.01f, LudoGame.designWidth*0.145f, LudoGame.designWidth *0.145f, 1, true, Touchable.enabled, "face", assets);
		faceImage=UiFactory.addButton(rootGroup, LudoGame.assetDir+LudoGame.faceIds[0]+".png", LudoGame.designWidth*0.13f,
					  LudoGame.designHeight*0.295f, LudoGame.designWidth*0.125f, LudoGame.designWidth *0.125f, 1, true, Touchable.enabled, "face", assets);

		// The sound button's name tracks the icon currently shown
		UiFactory.addButton(rootGroup, LudoGame.assetDir+(LudoGame.soundOn?"soff":"son")+".png", LudoGame.designWidth*0.43f,
					  LudoGame.designHeight*0.29f, LudoGame.designWidth*0.145f, LudoGame.designWidth *0.145f, 1, true, Touchable.enabled, LudoGame.soundOn?"soff":"son", assets);

		UiFactory.addButton(rootGroup, LudoGame.assetDir+"rate.png", LudoGame.designWidth*0.71f,
					  LudoGame.designHeight*0.29f, LudoGame.designWidth*0.145f, LudoGame.designWidth *0.145f, 1, true, Touchable.enabled, "rate", assets);

		// Like the dialog buttons, the Exit button gets its label as user object so the shared
		// press animation scales both.
		final Actor actor = UiFactory.addButton(rootGroup, LudoGame.assetDir + LudoGame.buttonFile, LudoGame.designWidth * 0.4f,
					  LudoGame.designHeight*0.2f,
									 LudoGame.designWidth * 0.2f, LudoGame.designWidth*0.11f, 1, true, Touchable.enabled,"exit", assets);

		final Container container = UiFactory.addButtonLabel(rootGroup, "Exit", LudoGame.labelFont, Color.WHITE,
											 actor.getX()+actor.getWidth()*0.37f, actor.getY()+actor.getHeight()*0.65f, LudoGame.designWidth*0.05f,
											 true, Touchable.disabled,false, 2, "");
		actor.setUserObject(container);

 		rootGroup.addListener(new InputListener()
		{
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				if(pointer==0)
				{
					// The deepest named touchable actor gets a 0.1 s press to 0.97 scale and a 0.1
					// s release, and only then is its action chosen by name.
					final Actor actor = rootGroup.hit(x, y, true);
					if(actor==null || actor.getName()==null)
						return false;
					else
					{
						final Container container = (Container) actor.getUserObject();
						if (container != null)
							container.addAction(Actions.sequence(Actions.scaleTo(0.97f, 0.97f,0.1f),
									Actions.scaleTo(1,1,0.1f)));

								if(LudoGame.soundOn==false)
								LudoGame.touchSound.play();

							actor.addAction(Actions.sequence(Actions.scaleTo(0.97f, 0.97f,0.1f),
								Actions.scaleTo(1,1,0.1f), Actions.run(new Runnable()
						{


							public void run()
							{
								// Each action first locks input and disables the menu group. The
								// sound and rate branches undo this at once, the dialogs undo it
								// when they close, and ludo and snake leave it set while the
								// screen changes.
								inputLocked = true;
								rootGroup.setTouchable(Touchable.disabled);

		 System.out.println(" touch down on "+actor.getName());
								if(LudoGame.instance.listener!=null)
									LudoGame.instance.listener.setLoadingState(false, true);

								// Tapping soff sets soundOn to false and shows son.png; tapping
								// son does the reverse.
								if ("soff".equalsIgnoreCase(actor.getName()))
								{
									actor.setName("son");
									LudoGame.soundOn=false;
									((Image) actor).setDrawable(new SpriteDrawable(new Sprite(UiFactory.loadTexture(LudoGame.assetDir + "son.png"))));

									inputLocked = false;
									rootGroup.setTouchable(Touchable.enabled);
								}
								else if ("son".equalsIgnoreCase(actor.getName()))
								{
									actor.setName("soff");
									LudoGame.soundOn=true;
									((Image) actor).setDrawable(new SpriteDrawable(new Sprite(UiFactory.loadTexture(LudoGame.assetDir + "soff.png"))));
									inputLocked = false;
									rootGroup.setTouchable(Touchable.enabled);
								}
								else if ("rate".equalsIgnoreCase(actor.getName()))
								{
									// The URI is opened only when the listener exists and returns
									// a non-null value; the menu is unlocked either way.
									if(LudoGame.instance.listener!=null && LudoGame.instance.listener.getSceneName()!=null)
										Gdx.net.openURI(LudoGame.instance.listener.getSceneName());

									rootGroup.setTouchable(Touchable.enabled);
									inputLocked = false;
								}
								else if ("exit".equalsIgnoreCase(actor.getName()))
								{
									showExitDialog();
								}
								else if ("ludo".equalsIgnoreCase(actor.getName()))
								{
									// Ludo and snake differ here only in the gameType set
									// before PlayerSetupScreen is built.
									LudoGame.gameType=0;
									// The shared stage fades out over 0.25 s, the new
									// PlayerSetupScreen takes the same stage and assets, and the
									// fade-in then reveals its actors.
									stage.addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.run(new Runnable()
								{

									public void run()
									{
										LudoGame.instance.setScreen(new PlayerSetupScreen(stage, assets));
									}
								}), Actions.fadeIn(0.25f)));
								}
								else if ("snake".equals(actor.getName()))
								{
									LudoGame.gameType=1;

									stage.addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.run(new Runnable()
									{
										public void run()
										{
											LudoGame.instance.setScreen(new PlayerSetupScreen(stage, assets));
										}
									}), Actions.fadeIn(0.25f)));
								}
								else if ("face".equals(actor.getName()))
								{
									showFaceDialog();
								}
							}
						})));
					}
				}
				return false;
			}
		});

		// Key events go to this screen first, then to the stage
		Gdx.input.setInputProcessor(new InputMultiplexer(this, stage));

		
		// With the back key caught, Android does not act on it itself, so keyDown() can open the
		// exit dialog instead.
		Gdx.input.setCatchBackKey(true);
	}

	/**
	 * Updates the viewport for the new size, then pins the camera at (360, 640) instead of
	 * centring it on the viewport.
	 */
	@Override
	public void resize(int width, int height)
	{
		stage.getViewport().update(width, height);
		stage.getCamera().position.x = 360;
		stage.getCamera().position.y = 640;
		stage.getCamera().update();
	}

	/**
	 * Removes every group from its stage and releases the particles. The dialog and background
	 * fields are nulled, while the static rootGroup is cleared and detached but keeps its
	 * reference.
	 */
	public void dispose()
	{
		if(rootGroup!=null)
		{
			rootGroup.clear();
			rootGroup.remove();
		}

		if(exitGroup!=null)
		{
			exitGroup.clear();
			exitGroup.remove();
			exitGroup = null;
		}



		if(ratingGroup!=null)
		{
			ratingGroup.clear();
			ratingGroup.remove();

			ratingGroup = null;
		}

		if(dialogGroup!=null)
		{
			dialogGroup.clear();
			dialogGroup.remove();

			dialogGroup = null;
		}

		if(backgroundGroup!=null)
		{
			backgroundGroup.clear();
			backgroundGroup.remove();
			backgroundGroup = null;
		}

		if(particles!=null)
		{
			byte i = 0;
			while(i<particles.length)
			{
				particles[i].remove();
				particles[i].dispose();
				i++;
				i=(byte)i;
			}
		}
		 
	}

	/**
	 * Clears to opaque black, advances both stages unless paused, then draws the overlay stage
	 * before the main one so the background lies underneath.
	 */
	@Override
	public void render(float delta) 
	{
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		if(paused==false)
		{
			LudoGame.overlayStage.act();
			stage.act();
		}
		LudoGame.overlayStage.draw();
		stage.draw();
	 }

	@Override
	public boolean keyDown(int keycode)
	{
		// Android back key or Escape opens the exit dialog
		if ((keycode == Keys.BACK || keycode == Keys.ESCAPE) && inputLocked==false)
		{
			// Locking first makes repeated presses do nothing until the dialog closes. Returning
			// false lets the multiplexer still pass the key on to the stage.
			inputLocked = true;
System.out.println(" back has been pressed ");
			if(ratingGroup==null)
				showExitDialog();
		}
		return false;
	}


}
