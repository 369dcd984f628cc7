// Stand-in for the EpMedia video library (package VideoHandle), which no registry serves here:
// the listener EpEditor reports to, called on its worker thread.
package VideoHandle;

public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    /** Progress from 0 to 1; only reported when the length of the output is known. */
    void onProgress(float progress);
}
