package app.assets;

import b1.e_2;

import g1.a_2;

import z0.i_2;

/**
 * Passes the string unchanged to i_2.e.b and returns its result.
 */
public class FontAssetLoader implements e_2 {

    @Override
    public a_2 a(String str) {
        return i_2.e.b(str);
    }
}
