/*
 * Plays the dice-roll frames over the dice once per reset(). act() advances the clock and clears
 * playing when the animation reports it is finished, and draw() paints the current frame only
 * while playing. Before the first reset() it draws nothing.
 */
package app.board;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * The dice roll: from reset() it plays its frames once over the dice, then draws nothing, so the
 * dice face beneath shows. It never takes touches, which belong to the dice.
 */
public class DiceAnimator extends Actor {
    private final Animation<TextureRegion> animation;
    private float time;
    private boolean playing;

    public DiceAnimator(Group parent, TextureRegion[] frames, float frameDuration, Animation.PlayMode playMode,
                        float x, float y, float width, float height) {
        animation = new Animation<>(frameDuration, frames);
        animation.setPlayMode(playMode);
        setBounds(x, y, width, height);
        setTouchable(Touchable.disabled);
        parent.addActor(this);
    }

    public void placeAt(float x, float y) {
        setPosition(x, y);
    }

    public void reset() {
        time = 0;
        playing = true;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (playing) {
            time += delta;
            // Once the elapsed time passes the last frame, playing turns false and both act and
            // draw stay idle until the next reset().
            playing = !animation.isAnimationFinished(time);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (playing) {
            Color color = getColor();
            // Multiplies the actor's alpha by the parent's, so fading the group also fades the
            // frames.
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
            batch.draw(animation.getKeyFrame(time), getX(), getY(), getWidth(), getHeight());
        }
    }
}
