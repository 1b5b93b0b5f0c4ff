/*
 * Bootstraps a libGDX game and keeps its shared state in public static fields. create runs first:
 * it allocates faceIds, reads saved preferences, builds the four 57-step paths and the safe-spot
 * list, and loads fonts, colours and sounds. It then sets up a main stage and an overlay stage and
 * hands the asset bundle and main stage to a GameController screen. pause writes the preferences
 * back and resume re-reads them; both rely on faceIds having been allocated by create. resize
 * keeps the main stage's camera centred on the 720 by 1280 design area, and dispose frees what
 * create built.
 */
package app.config;

import app.assets.AssetBundle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import java.util.ArrayList;
import java.util.Random;

import app.board.Step;
import app.board.UiFactory;
import app.game.GameController;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Preferences;

/**
 * Game state lives in static fields that create reassigns; instance points at the latest object whose
 * create ran.
 */
public class LudoGame extends Game {

    /**
     * Only scaleFactor has an initial value (2); pawnSpeed and pawnSpacing stay 0 until create
     * sets them to 0.15 and 0.01.
     */
    public static float pawnSpeed, pawnSpacing, scaleFactor = 2;
    /**
     * Design resolution in world units; resize centres the camera at half of each, 360 and 640.
     */
    public static final float designWidth = 720f, designHeight = 1280f;
    public static String assetDir = "ludosupreme/";
    private Stage stage;
    private OrthographicCamera gameCamera;
    public static BitmapFont titleFont, largeFont, smallFont, mediumFont, labelFont, tinyFont;
    public AssetBundle assets = new AssetBundle();
    public static LudoGame instance;
    /**
     * trackLength is 57, the exact number of Step entries initTracks puts in each path and also
     * their initial capacity; the other ints start at 0.
     */
    public static int trackLength = 57, startColor, gameType, boardColumns, currentPlayer, diceValue;
    public static Color[] playerColors, pieceColors;
    public static String[] avatarNames, avatarPaths, pieceNames, faceIds, seatIds;
    public static ArrayList<Integer> safeSpots;
    public static Color redColor, goldColor;
    public static String[] botNames;
    /**
     * Counters persisted under the preference keys youtotal, youwin, snktotal and snkyouwin.
     */
    public static int youTotal, youWin, snkYouWin, snkTotal;
    public static Stage overlayStage;
    public static String backgroundFile, buttonFile;
    public static boolean musicOn, soundOn;
    public GameCallback listener;
    public static Sound touchSound, wonSound, pawnMoveSound, killSound, singleHomeSound, diceSound;
    public static int playerCount, humanPlayers, botPlayers;
    public static int boardRows;
    public static ArrayList<Step> mainTrack, redPath, bluePath, greenPath;
    public static Random random;

    /**
     * Reads the "ludo_supreme" preferences, falling back to false, 0 or "p0" for absent keys.
     * faceIds must already be allocated because the stored face goes into faceIds[0]. Only that
     * slot is refreshed, so after a resume faceIds[1..3] keep what setFaceRotation gave them in
     * create.
     */
    public static void loadSettings() {
        Preferences sp = Gdx.app.getPreferences("ludo_supreme");
        if (sp != null) {
            soundOn = sp.getBoolean("sound", false);
            musicOn = sp.getBoolean("music", false);
            faceIds[0] = sp.getString("face", "p0");
            youTotal = sp.getInteger("youtotal", 0);
            youWin = sp.getInteger("youwin", 0);
            snkTotal = sp.getInteger("snktotal", 0);
            snkYouWin = sp.getInteger("snkyouwin", 0);
        }
    }

    /**
     * Writes the same seven keys loadSettings reads, then flush commits them to storage.
     */
    public static void saveSettings() {
        Preferences sp = Gdx.app.getPreferences("ludo_supreme");
        sp.putBoolean("sound", soundOn);
        sp.putBoolean("music", musicOn);
        sp.putInteger("youtotal", youTotal);
        sp.putInteger("youwin", youWin);
        sp.putInteger("snktotal", snkTotal);
        sp.putInteger("snkyouwin", snkYouWin);
        sp.putString("face", faceIds[0]);
        sp.flush();
    }

    /**
     * Only stores the callback; every other field waits for create, so pause, resume, resize and
     * dispose need create to have run first.
     */
    public LudoGame(GameCallback listener) {
        this.listener = listener;
    }

    @Override
    public void resume() {
        super.resume();
        loadSettings();
    }

    @Override
    public void pause() {
        super.pause();
        saveSettings();
    }

    /**
     * The StretchViewport maps the 720 by 1280 world onto the window whatever its shape, e.g. a
     * 1080 by 1920 window gives 1.5 pixels per unit on both axes; the camera is then put back at
     * the centre of the design area.
     */
    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height);
        stage.getCamera().position.x = 360f;
        stage.getCamera().position.y = 640f;
        stage.getCamera().update();
    }

    /**
     * Assumes create has run, since every stage and sound disposed here is created there.
     */
    @Override
    public void dispose() {
        super.dispose();
        stage.clear();
        stage.dispose();
        overlayStage.clear();
        overlayStage.dispose();
        wonSound.dispose();
        touchSound.dispose();
        killSound.dispose();
        diceSound.dispose();
        singleHomeSound.dispose();
        pawnMoveSound.dispose();
        assets.dispose();
    }

    /**
     * Order matters: faceIds is allocated before loadSettings writes faceIds[0], and
     * setFaceRotation runs after it so the rotation starts from the stored face.
     */
    @Override
    public void create() {
        instance = this;
        faceIds = new String[4];
        loadSettings();
        pawnSpacing = 0.01f;
        pawnSpeed = 0.15f;

        backgroundFile = "bg.jpg";
        buttonFile = "nbtn.png";

        redColor = new Color(180f / 255f, 89f / 255f, 27f / 255f, 1f);
        goldColor = new Color(241f / 255f, 202f / 255f, 125f / 255f, 1f);
        initTracks();

        avatarNames = new String[4];
        avatarPaths = new String[4];
        pieceNames = new String[4];
        seatIds = new String[4];

        setFaceRotation(faceIds[0]);
        initSafeSpots();
        botNames = new String[]{"Rohit", "Virat", "Smith", "Hamid", "Daniel", "Gibbs", "Marlon"};
        seatIds[0] = "1";
        seatIds[1] = "2";
        seatIds[2] = "3";
        seatIds[3] = "4";

        // The second argument is a factor times the 720 design width, e.g. 0.0018 × 720 = 1.296
        // for titleFont and 0.00075 × 720 = 0.54 for tinyFont.
        titleFont = UiFactory.loadFont(assetDir + "wf.fnt", 0.0018f * designWidth);
        largeFont = UiFactory.loadFont(assetDir + "wf.fnt", 0.0022f * designWidth);
        smallFont = UiFactory.loadFont(assetDir + "wf.fnt", 0.00125f * designWidth);
        mediumFont = UiFactory.loadFont(assetDir + "wf.fnt", 0.0015f * designWidth);
        labelFont = UiFactory.loadFont(assetDir + "fnt.fnt", 0.0009f * designWidth);
        tinyFont = UiFactory.loadFont(assetDir + "fnt.fnt", 0.00075f * designWidth);

        random = new Random();
        playerColors = new Color[]{
                new Color(237f / 255f, 20f / 255f, 26f / 255f, 1f),
                new Color(30f / 255f, 165f / 255f, 1f, 1f),
                new Color(252f / 255f, 177f / 255f, 7f / 255f, 1f),
                new Color(9f / 255f, 149f / 255f, 63f / 255f, 1f)
        };
        pieceColors = new Color[4];
        if (listener != null) {
            listener.setLoadingState(false, true);
        }
        touchSound = Gdx.audio.newSound(Gdx.files.internal("sound/touch.mp3"));
        wonSound = Gdx.audio.newSound(Gdx.files.internal("sound/won.ogg"));
        pawnMoveSound = Gdx.audio.newSound(Gdx.files.internal("sound/pawnmove.ogg"));
        killSound = Gdx.audio.newSound(Gdx.files.internal("sound/kill.ogg"));
        diceSound = Gdx.audio.newSound(Gdx.files.internal("sound/dice.ogg"));
        singleHomeSound = Gdx.audio.newSound(Gdx.files.internal("sound/singlehome.ogg"));
        // Updating the viewport to the design size right away sets up the camera before the first
        // resize call.
        stage = new Stage(new StretchViewport(designWidth, designHeight));
        stage.getViewport().update(((int) designWidth), ((int) designHeight));
        stage.getCamera().update();

        overlayStage = new Stage();
        // The overlay stage gets its own orthographic camera sized to the design area and centred
        // at (360, 640); resize does not touch it.
        gameCamera = new OrthographicCamera(designWidth, designHeight);
        gameCamera.position.set(gameCamera.viewportWidth / 2f, gameCamera.viewportHeight / 2f, 0);
        gameCamera.update();
        overlayStage.getViewport().setCamera(gameCamera);

        setScreen(new GameController(assets, stage));
    }

    @Override
    public void render() {
        super.render();
    }

    // Builds the 57-cell paths of the four colours; each following path
    // reuses cells 13..50 of the previous one and then adds its own end.
    public void initTracks() {
        // Each of the four paths ends with 57 Steps; mainTrack gets 5+6+1+6+6+1+6+6+1+6+6+7 = 57.
        mainTrack = new ArrayList<>(trackLength);
        redPath = new ArrayList<>(trackLength);
        bluePath = new ArrayList<>(trackLength);
        greenPath = new ArrayList<>(trackLength);
        int i;
        for (i = 13; i >= 9; i--) mainTrack.add(new Step(i, 6));
        for (i = 5; i >= 0; i--) mainTrack.add(new Step(8, i));
        mainTrack.add(new Step(7, 0));
        for (i = 0; i <= 5; i++) mainTrack.add(new Step(6, i));
        for (i = 5; i >= 0; i--) mainTrack.add(new Step(i, 6));
        mainTrack.add(new Step(0, 7));
        for (i = 0; i <= 5; i++) mainTrack.add(new Step(i, 8));
        for (i = 9; i <= 14; i++) mainTrack.add(new Step(6, i));
        mainTrack.add(new Step(7, 14));
        for (i = 14; i >= 9; i--) mainTrack.add(new Step(8, i));
        for (i = 9; i <= 14; i++) mainTrack.add(new Step(i, 8));
        for (i = 14; i >= 8; i--) mainTrack.add(new Step(i, 7));
        // Red starts with mainTrack indexes 13 to 50, which are 38 shared Step objects rather than
        // copies, and adds 1+5+6+1+6 = 19 new ones, 57 in all.
        for (i = 13; i < 51; i++) redPath.add(mainTrack.get(i));
        redPath.add(new Step(14, 6));
        for (i = 13; i >= 9; i--) redPath.add(new Step(i, 6));
        for (i = 5; i >= 0; i--) redPath.add(new Step(8, i));
        redPath.add(new Step(7, 0));
        for (i = 1; i <= 6; i++) redPath.add(new Step(7, i));
        // Blue's first 38 come from redPath indexes 13 to 50, that is mainTrack 26 to 50 followed
        // by red's first 13 new Steps from (14,6) to (7,0); then 6+6+1+6 new ones complete it.
        for (i = 13; i < 51; i++) bluePath.add(redPath.get(i));
        for (i = 0; i <= 5; i++) bluePath.add(new Step(6, i));
        for (i = 5; i >= 0; i--) bluePath.add(new Step(i, 6));
        bluePath.add(new Step(0, 7));
        for (i = 1; i <= 6; i++) bluePath.add(new Step(i, 7));
        // Green takes bluePath indexes 13 to 50 and ends with 6+6+7 new Steps, the last seven
        // running from (7,14) to (7,8).
        for (i = 13; i < 51; i++) greenPath.add(bluePath.get(i));
        for (i = 0; i <= 5; i++) greenPath.add(new Step(i, 8));
        for (i = 9; i <= 14; i++) greenPath.add(new Step(6, i));
        for (i = 14; i >= 8; i--) greenPath.add(new Step(7, i));
    }

    /**
     * Fills faceIds with four consecutive ids from the p0–p5 cycle starting at seatId, wrapping
     * after p5: "p4" gives p4, p5, p0, p1, while "p1" gives p1 to p4. Any other non-null string
     * gives p0 to p3, and a null seatId throws on equals. faceIds must be allocated first.
     */
    public void setFaceRotation(String seatId) {
        if (seatId.equals("p0")) {
            faceIds[0] = "p0";
            faceIds[1] = "p1";
            faceIds[2] = "p2";
            faceIds[3] = "p3";
        } else if (seatId.equals("p1")) {
            faceIds[0] = "p1";
            faceIds[1] = "p2";
            faceIds[2] = "p3";
            faceIds[3] = "p4";
        } else if (seatId.equals("p2")) {
            faceIds[0] = "p2";
            faceIds[1] = "p3";
            faceIds[2] = "p4";
            faceIds[3] = "p5";
        } else if (seatId.equals("p3")) {
            faceIds[0] = "p3";
            faceIds[1] = "p4";
            faceIds[2] = "p5";
            faceIds[3] = "p0";
        } else if (seatId.equals("p4")) {
            faceIds[0] = "p4";
            faceIds[1] = "p5";
            faceIds[2] = "p0";
            faceIds[3] = "p1";
        } else if (seatId.equals("p5")) {
            faceIds[0] = "p5";
            faceIds[1] = "p0";
            faceIds[2] = "p1";
            faceIds[3] = "p2";
        } else {
            faceIds[0] = "p0";
            faceIds[1] = "p1";
            faceIds[2] = "p2";
            faceIds[3] = "p3";
        }
    }

    /**
     * Thirteen values: 0, 8, 13, 21, 26, 34, 39 and 47 alternate steps of 8 and 5, followed by the
     * run 51 to 55.
     */
    public void initSafeSpots() {
        safeSpots = new ArrayList<>();
        safeSpots.add(0);
        safeSpots.add(8);
        safeSpots.add(13);
        safeSpots.add(21);
        safeSpots.add(26);
        safeSpots.add(34);
        safeSpots.add(39);
        safeSpots.add(47);
        safeSpots.add(51);
        safeSpots.add(52);
        safeSpots.add(53);
        safeSpots.add(54);
        safeSpots.add(55);
    }
}
