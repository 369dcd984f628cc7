// Stand-in for the EpMedia video library (package VideoHandle), which no registry serves here:
// one input video with an optional time range and crop, turned into ffmpeg arguments by EpEditor.
package VideoHandle;

public class EpVideo {
    final String path;
    float clipStart = -1, clipDuration = -1;
    float cropWidth = -1, cropHeight, cropX, cropY;

    public EpVideo(String path) {
        this.path = path;
    }

    /** Keeps durationSeconds of the video from startSeconds on. */
    public EpVideo clip(float startSeconds, float durationSeconds) {
        clipStart = startSeconds;
        clipDuration = durationSeconds;
        return this;
    }

    /** Keeps the width x height area whose top left corner is at (x, y), in video pixels. */
    public EpVideo crop(float width, float height, float x, float y) {
        cropWidth = width;
        cropHeight = height;
        cropX = x;
        cropY = y;
        return this;
    }
}
