package lib.flashsupport.listener;

/**
 * 动画放完全部遍数时回调，在主线程。
 */
public interface OnPlayEndListener {
    void onPlayEnd();
}
