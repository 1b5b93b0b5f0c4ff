/*
 * Wraps a ParticleEffect as a scene2d actor. load() reads the effect file, and start() scales each
 * emitter's transparency by the actor's alpha before starting it. act() keeps the effect at the
 * actor's position and advances it each frame. When built with removeWhenComplete, the actor takes
 * itself off its parent once the effect completes.
 */
package app.board;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * An actor that advances and draws a particle effect at its position, with its colour's alpha.
 */
public class ParticleActor extends Actor {
    private final ParticleEffect effect = new ParticleEffect();
    private final boolean removeWhenComplete;

    /**
     * @param removeWhenComplete whether the actor leaves its group once the effect has ended
     */
    public ParticleActor(boolean removeWhenComplete) {
        this.removeWhenComplete = removeWhenComplete;
    }

    public void load(FileHandle effectFile, FileHandle imagesDir) {
        effect.load(effectFile, imagesDir);
    }

    public void scaleEffect(float scale) {
        effect.scaleEffect(scale);
    }

    public void start() {
        float alpha = getColor().a;
        for (ParticleEmitter emitter : effect.getEmitters()) {
            ParticleEmitter.ScaledNumericValue transparency = emitter.getTransparency();
            // Both ranges are multiplied by alpha, so a high of 0.8 to 1 at alpha 0.5 becomes 0.4
            // to 0.5. Each call to start() multiplies the current values again.
            transparency.setHigh(transparency.getHighMin() * alpha, transparency.getHighMax() * alpha);
            transparency.setLow(transparency.getLowMin() * alpha, transparency.getLowMax() * alpha);
        }
        effect.start();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        effect.setPosition(getX(), getY());
        effect.update(delta);
        if (removeWhenComplete && effect.isComplete()) {
            remove();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        effect.draw(batch);
    }

    public void dispose() {
        effect.dispose();
    }
}
