/*
 * Fragment-based yes/no dialog that reads its type, index, title and message from its arguments
 * bundle. It reports the answer, together with the type and index, to a QuestionResultListener.
 * Set the arguments and call setListener before the view is created, since onCreateView reads the
 * arguments and both button listeners call the listener.
 */
package de.seldebex.p4a.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import de.seldebex.p4a.R;

/**
 * Question dialog with a yes and a no button.
 */
public final class QuestionDialog extends DialogFragment {
    /**
     * These caller-chosen values are passed back unchanged in onResult, so one listener can tell
     * which question was answered. Each is -1 if its argument is missing.
     */
    int type = -1;
    int index = -1;
    QuestionResultListener listener = null;

    public final void setListener(QuestionResultListener listener) {
        this.listener = listener;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.question_dialog, container, false);
        // The title bar is removed because the layout supplies its own title view.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        Bundle args = this.getArguments();
        this.type = args.getInt("TYP", -1);
        this.index = args.getInt("IIX", -1);

        TextView titleText = (TextView) view.findViewById(R.id.questionDialogTitleText);
        String strValue = args.getString("TST", null);
        // If the title or message argument is absent, the layout's default text stays.
        if (strValue != null)
            titleText.setText(strValue);
        TextView messageText = (TextView) view.findViewById(R.id.questionDialogMessageText);
        strValue = args.getString("MST", null);
        if (strValue != null)
            messageText.setText(strValue);

        Button noButton = (Button) view.findViewById(R.id.questionDialogNoButton);
        noButton.setOnClickListener(new QuestionNoListener(this));
        Button yesButton = (Button) view.findViewById(R.id.questionDialogYesButton);
        yesButton.setOnClickListener(new QuestionYesListener(this));

        return view;
    }
}
