// Stand-in for material-dialogs' MaterialDialog (com.afollestad.material-dialogs): the served
// 0.9.6.0 is built on the old support libraries, so its Builder.adapter cannot take the app's
// androidx RecyclerView adapter. Written from the app's callers only, on android.app.AlertDialog:
// title, content, two buttons, a progress bar or a RecyclerView list as the dialog's view.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * This stub builds on android.app.AlertDialog, unlike the library, whose MaterialDialog extends a
 * plain Dialog with its own layout. The dialog therefore takes the AlertDialog title, message,
 * buttons and view, and it dismisses itself after either button is pressed.
 */
public class MaterialDialog extends AlertDialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    protected MaterialDialog(final Builder builder) {
        super(builder.context);
        CharSequence title = builder.title;
        if (title != null && builder.titleColor != null) {
            SpannableString colored = new SpannableString(title);
            colored.setSpan(new ForegroundColorSpan(builder.titleColor), 0, colored.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            title = colored;
        }
        setTitle(title);
        if (builder.content != null) {
            setMessage(builder.content);
        }
        if (builder.positiveText != null) {
            setButton(BUTTON_POSITIVE, builder.positiveText, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (builder.onPositive != null) {
                        builder.onPositive.onClick(MaterialDialog.this, DialogAction.POSITIVE);
                    }
                }
            });
        }
        if (builder.negativeText != null) {
            // AlertDialog dismisses itself after any button.
            setButton(BUTTON_NEGATIVE, builder.negativeText, (OnClickListener) null);
        }
        if (builder.showProgress) {
            ProgressBar progressBar = new ProgressBar(builder.context, null, builder.progressIndeterminate
                    ? android.R.attr.progressBarStyle : android.R.attr.progressBarStyleHorizontal);
            progressBar.setIndeterminate(builder.progressIndeterminate);
            if (!builder.progressIndeterminate) {
                progressBar.setMax(builder.progressMax);
            }
            setView(progressBar);
        }
        if (builder.adapter != null) {
            RecyclerView recyclerView = new RecyclerView(builder.context);
            recyclerView.setLayoutManager(builder.layoutManager != null ? builder.layoutManager
                    : new LinearLayoutManager(builder.context));
            recyclerView.setAdapter(builder.adapter);
            setView(recyclerView);
        }
        setCancelable(builder.cancelable);
        if (builder.backgroundColor != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(builder.backgroundColor));
        }
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private SingleButtonCallback onPositive;
        private boolean showProgress;
        private boolean progressIndeterminate;
        private int progressMax;
        private boolean cancelable = true;
        private Integer backgroundColor;
        private Integer titleColor;
        private RecyclerView.Adapter<?> adapter;
        private RecyclerView.LayoutManager layoutManager;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(int contentRes) {
            content = context.getText(contentRes);
            return this;
        }

        public Builder positiveText(int positiveRes) {
            positiveText = context.getText(positiveRes);
            return this;
        }

        public Builder negativeText(int negativeRes) {
            negativeText = context.getText(negativeRes);
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        /** An indeterminate spinner, or a bar from 0 to max. */
        public Builder progress(boolean indeterminate, int max) {
            showProgress = true;
            progressIndeterminate = indeterminate;
            progressMax = max;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder backgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public Builder titleColor(int color) {
            titleColor = color;
            return this;
        }

        /** A list as the dialog's view; a null layout manager means a vertical list. */
        public Builder adapter(RecyclerView.Adapter<?> adapter, RecyclerView.LayoutManager layoutManager) {
            this.adapter = adapter;
            this.layoutManager = layoutManager;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
