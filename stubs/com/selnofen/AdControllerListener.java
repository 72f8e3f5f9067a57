// Stand-in for the selnofen ad kit helpers (not served by any registry): only the members the adkit views call.
package com.selnofen;

/** Told whether an ad's material (image) loaded, with its width/height rate, or failed. */
public interface AdControllerListener {
    void onMaterialLoaded(float rate);

    void onMaterialFailed(String reason);
}
