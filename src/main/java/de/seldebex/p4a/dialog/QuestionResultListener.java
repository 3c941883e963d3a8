package de.seldebex.p4a.dialog;

/**
 * Callback for a simple question result.
 */
public interface QuestionResultListener {

    /**
     * The result is true for yes and false for no. Type and index echo the dialog arguments.
     */
    void onResult(int type, int index, boolean result);

}
