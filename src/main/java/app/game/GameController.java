/*
 * First screen of the game. show() queues each texture named in ART on the bundle, and render()
 * clears to black and advances the asynchronous loading once per frame. When update() reports that
 * everything queued is loaded, it switches to the main menu with the same stage and bundle.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Stage;

import app.assets.AssetBundle;
import app.config.LudoGame;
import app.screens.MainMenuScreen;

/**
 * The first screen: loads the art of the menu and the boards into the bundle, then hands the stage
 * and the bundle to the main menu.
 */
public class GameController extends ScreenAdapter {
    private static final String ART = "bg.jpg nbtn dark panel clear facedialog p0 p1 p2 p3 p4 p5 t2 ld snake frame son"
            + " soff rate box box0 box1 box2 box3 cir0 cir1 cir2 cir3 board emp 1 2 3 4 5 6 spr0 spr1 spr2 spr3 spr4 spr5"
            + " one two three back circle snakeladderbg.jpg";
    private final AssetBundle assets;
    private final Stage stage;

    public GameController(AssetBundle assets, Stage stage) {
        this.assets = assets;
        this.stage = stage;
    }

    @Override
    public void show() {
        for (String name : ART.split(" ")) {
            // Names without a dot get .png added, so board becomes board.png under assetDir while
            // bg.jpg keeps its own extension.
            assets.load(LudoGame.assetDir + name + (name.contains(".") ? "" : ".png"), Texture.class);
        }
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (assets.update()) {
            LudoGame.instance.setScreen(new MainMenuScreen(stage, assets));
        }
    }
}
