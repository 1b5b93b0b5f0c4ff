package app.assets;

import com.badlogic.gdx.assets.AssetManager;

/**
 * The game's one asset container, shared by every screen. Paths are resolved by FontAssetLoader.
 */
public class AssetBundle extends AssetManager {

    public AssetBundle() {
        super(new FontAssetLoader());
    }
}
