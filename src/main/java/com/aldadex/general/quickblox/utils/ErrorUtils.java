package com.aldadex.general.quickblox.utils;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldadex.general.R;

/** Shows a chat error as a bar at the bottom of the screen, with an action button. */
public class ErrorUtils {

    /**
     * The bar reads "<message>: <error>" and stays until its action is tapped; the action closes
     * it and runs the listener.
     */
    public static void showSnackbar(View view, int errorMessageRes, Exception e, int actionLabelRes,
                                    final View.OnClickListener clickListener) {
        String message = view.getContext().getString(errorMessageRes);
        if (e != null && e.getMessage() != null)
            message += ": " + e.getMessage();

        View bar = LayoutInflater.from(view.getContext()).inflate(R.layout.chat_error_bar, null);
        ((TextView) bar.findViewById(R.id.chat_error_text)).setText(message);
        Button action = (Button) bar.findViewById(R.id.chat_error_action);
        action.setText(actionLabelRes);

        final PopupWindow popup = new PopupWindow(bar, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                if (clickListener != null)
                    clickListener.onClick(v);
            }
        });
        popup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
}
