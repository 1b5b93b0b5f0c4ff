package app.core;

/**
 * A screen that stops acting while the game is paused and acts again on resume.
 */
public interface PauseResumable {
    void pause();

    void resume();
}
