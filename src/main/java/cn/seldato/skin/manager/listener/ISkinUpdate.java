package cn.seldato.skin.manager.listener;

/**
 * Told by SkinManager when the skin changes, while attached.
 */
public interface ISkinUpdate {
    void onThemeUpdate();
}
