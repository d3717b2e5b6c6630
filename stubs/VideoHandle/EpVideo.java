package VideoHandle;

/**
 * Replacement of EpMedia's EpVideo (small working replacement, see EpEditor): the video that
 * EpEditor.exec re-encodes.
 */
public class EpVideo {

    final String path;

    public EpVideo(String path) {
        this.path = path;
    }
}
