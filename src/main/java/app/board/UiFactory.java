/*
 * Creates the images, labels and captions of the screens. Each public add method prepares a
 * texture or style and hands the actor to add(), which sets bounds, a centred origin, visibility,
 * touchability and name, then appends it to the group. Textures come through getTexture(), which
 * loads a missing path into the AssetBundle on the spot, so callers may use art that was not
 * preloaded.
 */
package app.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import app.assets.AssetBundle;
import app.config.LudoGame;

/**
 * Builds the screens' actors and adds each to the group it is given. Images take their textures
 * from the shared AssetBundle. A named actor is one that the screens' listeners treat as a button.
 */
public class UiFactory {

    public static Image addImage(Group group, String path, float x, float y, float width, float height,
                                 float scaleX, float scaleY, boolean visible, Touchable touchable, AssetBundle assets) {
        // A null name keeps the image out of name lookups, such as HeadlessGame.find, which
        // compares names with equals.
        return image(group, path, Color.WHITE, x, y, width, height, scaleX, scaleY, visible, touchable, null, assets);
    }

    public static Image addButton(Group group, String path, float x, float y, float width, float height,
                                  float scale, boolean visible, Touchable touchable, String name, AssetBundle assets) {
        return image(group, path, Color.WHITE, x, y, width, height, scale, scale, visible, touchable, name, assets);
    }

    public static Image addTintedButton(Group group, String path, Color color, float x, float y, float width, float height,
                                        float scale, boolean visible, Touchable touchable, String name, AssetBundle assets) {
        return image(group, path, color, x, y, width, height, scale, scale, visible, touchable, name, assets);
    }

    public static Image addTintedImage(Group group, String path, Color color, float x, float y, float width, float height,
                                       float scaleX, float scaleY, boolean visible, Touchable touchable, AssetBundle assets) {
        return image(group, path, color, x, y, width, height, scaleX, scaleY, visible, touchable, null, assets);
    }

    private static Image image(Group group, String path, Color color, float x, float y, float width, float height,
                               float scaleX, float scaleY, boolean visible, Touchable touchable, String name, AssetBundle assets) {
        Image image = new Image(getTexture(path, assets));
        image.setColor(color);
        // Scale acts about the origin, which add() puts at the centre, so a scaled image grows or
        // shrinks around its middle rather than its corner.
        image.setScale(scaleX, scaleY);
        return add(group, image, x, y, width, height, visible, touchable, name);
    }

    /**
     * A text centred on a size by size box at (x, y).
     */
    public static Label addLabel(Group group, String text, BitmapFont font, Color color, float x, float y, float size,
                                 float scale, boolean visible, Touchable touchable) {
        Label label = new Label(text, new Label.LabelStyle(font, color));
        label.setFontScale(scale);
        label.setAlignment(Align.center);
        return add(group, label, x, y, size, size, visible, touchable, null);
    }

    public static Label addTextBox(Group group, String text, BitmapFont font, Color color, float x, float y, float width,
                                   float height, boolean visible, Touchable touchable, boolean wrap, int align) {
        Label label = new Label(text, new Label.LabelStyle(font, color));
        label.setWrap(wrap);
        label.setAlignment(align);
        return add(group, label, x, y, width, height, visible, touchable, null);
    }

    /**
     * A button's caption: a label in a container that can be scaled, so it pulses with its button.
     */
    public static Container<Label> addButtonLabel(Group group, String text, BitmapFont font, Color color, float x, float y,
                                                  float size, boolean visible, Touchable touchable, boolean wrap,
                                                  int align, String name) {
        Label label = new Label(text, new Label.LabelStyle(font, color));
        label.setWrap(wrap);
        label.setAlignment(align);
        label.setTouchable(touchable);
        Container<Label> container = new Container<>(label);
        // Turning transform on makes scale actions on the container scale the label too; without
        // it a group draws its children unscaled.
        container.setTransform(true);
        return add(group, container, x, y, size, size, visible, touchable, name);
    }

    private static <T extends Actor> T add(Group group, T actor, float x, float y, float width, float height,
                                           boolean visible, Touchable touchable, String name) {
        // Bounds go first because Align.center is measured from the width and height just set.
        actor.setBounds(x, y, width, height);
        actor.setOrigin(Align.center);
        actor.setVisible(visible);
        actor.setTouchable(touchable);
        actor.setName(name);
        group.addActor(actor);
        return actor;
    }

    /**
     * Loads the texture into the bundle on first use and returns the loaded one after.
     */
    public static Texture getTexture(String path, AssetBundle assets) {
        // Queues the path only when it is absent, since loading an already loaded asset again
        // raises its reference count in the AssetManager.
        if (!assets.isLoaded(path)) {
            assets.load(path, Texture.class);
        }
        // Blocks until this one asset is loaded, even while other queued assets are still loading,
        // then returns it.
        Texture texture = assets.finishLoadingAsset(path);
        // The filter is set on every fetch, so a texture loaded in bulk without it gets linear
        // filtering the first time it passes through here.
        texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        return texture;
    }

    public static Texture loadTexture(String path) {
        // Uses the bundle of the running LudoGame, so the game instance must already exist.
        return getTexture(path, LudoGame.instance.assets);
    }

    public static BitmapFont loadFont(String path, float scale) {
        // This font is not held by the bundle, so whoever calls this owns it and disposes it.
        BitmapFont font = new BitmapFont(Gdx.files.internal(path));
        // Scaling the font data affects every label drawn with this font, unlike
        // Label.setFontScale.
        font.getData().setScale(scale);
        font.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
        return font;
    }
}
