package app.config;

/**
 * LudoGame.create calls setLoadingState only when the callback is non-null.
 */
public interface GameCallback {
    void setLoadingState(boolean loading, boolean visible);

    void onReady();

    String getSceneName();
}
