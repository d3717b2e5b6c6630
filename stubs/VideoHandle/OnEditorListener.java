package VideoHandle;

/**
 * Replacement of EpMedia's OnEditorListener (small working replacement, see EpEditor): the end of
 * an ffmpeg run. Called on the main thread.
 */
public interface OnEditorListener {

    void onSuccess();

    void onFailure();

    void onProgress(float progress);
}
