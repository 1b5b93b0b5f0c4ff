/*
 * Starts libGDX's headless backend once per JVM with a mocked GL, graphics and input, and builds
 * and starts a new LudoGame on each construction. Tests render frames on their own thread with
 * run() or waitFor(), push events into the game's input processor with key() and tap(), and search
 * the actor tree with find() and texts().
 */
package app;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.SnapshotArray;

import org.mockito.Mockito;

import java.nio.IntBuffer;

import app.config.GameCallback;
import app.config.LudoGame;

/**
 * Test helper: runs LudoGame on libGDX's headless backend in a 360 x 640 window, with a GL that
 * accepts every call, and drives frames and input from the test thread.
 */
public class HeadlessGame {
    public static final String RATE_URL = "http://localhost/rate";
    public final GameCallback callback = Mockito.mock(GameCallback.class);
    public final LudoGame game;

    public HeadlessGame() {
        // Only the first instance sets up the backend and its mocks; later ones reuse them and
        // build just a new game.
        if (Gdx.app == null) {
            HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
            // A negative rate keeps the backend's loop from rendering, so every frame comes from
            // the test thread.
            config.updatesPerSecond = -1;
            new HeadlessApplication(new ApplicationAdapter() {
            }, config);
            // Every GL call goes to a mock. Compile and link status queries report success, and
            // shader and program creation return handle 1, so shaders and batches can be built;
            // other calls get Mockito's defaults.
            Gdx.gl = Gdx.gl20 = Mockito.mock(GL20.class, invocation -> {
                String name = invocation.getMethod().getName();
                if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
                    int pname = invocation.getArgument(1);
                    boolean ok = pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS;
                    ((IntBuffer) invocation.getArgument(2)).put(0, ok ? 1 : 0);
                    return null;
                }
                if (name.equals("glCreateShader") || name.equals("glCreateProgram")) return 1;
                return Mockito.RETURNS_DEFAULTS.answer(invocation);
            });
            // Fixes the screen at 360 by 640 and each frame at 1/30 s, which run() counts on.
            Gdx.graphics = new MockGraphics() {
                @Override
                public int getWidth() {
                    return 360;
                }

                @Override
                public int getHeight() {
                    return 640;
                }

                @Override
                public int getBackBufferWidth() {
                    return 360;
                }

                @Override
                public int getBackBufferHeight() {
                    return 640;
                }

                @Override
                public float getDeltaTime() {
                    return 1 / 30f;
                }
            };
            // Keeps the processor the game sets, so key() and tap() can reach it.
            Gdx.input = new MockInput() {
                private InputProcessor processor;

                @Override
                public void setInputProcessor(InputProcessor processor) {
                    this.processor = processor;
                }

                @Override
                public InputProcessor getInputProcessor() {
                    return processor;
                }
            };
        }
        Gdx.net = Mockito.mock(Net.class);
        Mockito.when(callback.getSceneName()).thenReturn(RATE_URL);
        game = new LudoGame(callback);
        // The game is not the backend's listener, so create() and resize() are called by hand.
        game.create();
        game.resize(360, 640);
    }

    /** Runs frames of 1/30 s for the given time. */
    public void run(float seconds) {
        // Runs seconds times 30 frames; a count that is not whole rounds up, so 0.35 s gives 11.
        for (int i = 0; i < seconds * 30; i++) {
            game.render();
        }
    }

    /** Runs frames until the game shows a screen of the given type, for at most thirty seconds. */
    public <T> T waitFor(Class<T> type) {
        // The deadline is wall-clock time, so a slower machine gets fewer frames within it.
        long end = System.currentTimeMillis() + 30000;
        while (!type.isInstance(game.getScreen()) && System.currentTimeMillis() < end) {
            game.render();
        }
        return type.cast(game.getScreen());
    }

    public void key(int keycode) {
        Gdx.input.getInputProcessor().keyDown(keycode);
        Gdx.input.getInputProcessor().keyUp(keycode);
    }

    /** Touches the middle of the actor through the input processor, as a mouse click does. */
    public void tap(Actor actor) {
        // The actor's centre is converted to stage and then to screen coordinates, because the
        // processor takes raw screen touches.
        Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        actor.getStage().stageToScreenCoordinates(point);
        // Pointer 0 and button 0 match a left click; Cell's listener accepts only pointer 0.
        Gdx.input.getInputProcessor().touchDown((int) point.x, (int) point.y, 0, 0);
        Gdx.input.getInputProcessor().touchUp((int) point.x, (int) point.y, 0, 0);
    }

    /** Taps the visible actor of that name on the stage. */
    public void tap(Stage stage, String name) {
        tap(find(stage.getRoot(), name));
    }

    public static Actor find(Group group, String name) {
        SnapshotArray<Actor> children = group.getChildren();
        // Searches children from last to first, so the topmost match wins, and descends into
        // groups. A matching but invisible actor is passed over, though its children are still
        // searched.
        for (int i = children.size - 1; i >= 0; i--) {
            Actor actor = children.get(i);
            Actor found = name.equals(actor.getName()) && actor.isVisible() ? actor
                    : actor instanceof Group ? find((Group) actor, name) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** The texts of the group's labels, its inner groups' included, each followed by '|'. */
    public static String texts(Group group) {
        StringBuilder all = new StringBuilder();
        for (Actor actor : group.getChildren()) {
            if (actor instanceof Label) all.append(((Label) actor).getText()).append('|');
            else if (actor instanceof Group) all.append(texts((Group) actor));
        }
        return all.toString();
    }
}
