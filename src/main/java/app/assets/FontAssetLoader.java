package app.assets;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;

import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.Gdx;

/**
 * Passes the string unchanged to Gdx.files.internal and returns its result.
 */
public class FontAssetLoader implements FileHandleResolver {

    @Override
    public FileHandle resolve(String fileName) {
        return Gdx.files.internal(fileName);
    }
}
