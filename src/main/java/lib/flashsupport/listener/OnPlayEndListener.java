package lib.flashsupport.listener;

/**
 * Called on the main thread when an animation has played all its rounds.
 */
public interface OnPlayEndListener {
    void onPlayEnd();
}
