package cn.seldato.skin.manager.listener;

/**
 * Progress of SkinManager.load; onSuccess and onFailed arrive on the main thread.
 */
public interface ILoaderListener {
    void onStart();

    void onSuccess();

    void onFailed();
}
