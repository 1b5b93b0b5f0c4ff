package app.core;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;

/**
 * Base of the board screens: a Screen that also takes keys, so it can sit first in an
 * InputMultiplexer ahead of its stage.
 */
public abstract class AbstractScreen extends InputAdapter implements Screen {
}
