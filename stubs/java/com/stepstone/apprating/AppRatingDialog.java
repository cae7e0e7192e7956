// Stand-in for com.stepstone.apprating (AppRatingDialog), which no registry here serves: a dialog with a title,
// a description, stars with a note for each, a comment box and three buttons, reporting to the activity.
package com.stepstone.apprating;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.stepstone.apprating.listener.RatingDialogListener;

import java.util.List;

public class AppRatingDialog {
    private final AlertDialog dialog;

    private AppRatingDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Shows a plain AlertDialog held by this object, unlike the library, which shows its dialog
     * through a DialogFragment on the activity's fragment manager, so here the dialog is not
     * restored after a configuration change.
     */
    public void show() {
        dialog.show();
    }

    public static class Builder {
        private String positive, negative, neutral, title, description, defaultComment, hint;
        private List<String> notes;
        private int defaultRating, windowAnimation;
        private int starColor, noteColor, titleColor, descriptionColor, hintColor, commentColor, commentBackground;
        private boolean commentInputEnabled = true, cancelable = true, canceledOnTouchOutside = true;

        public Builder setPositiveButtonText(String text) { positive = text; return this; }
        public Builder setNegativeButtonText(String text) { negative = text; return this; }
        public Builder setNeutralButtonText(String text) { neutral = text; return this; }
        public Builder setNoteDescriptions(List<String> notes) { this.notes = notes; return this; }
        public Builder setDefaultRating(int rating) { defaultRating = rating; return this; }
        public Builder setTitle(String text) { title = text; return this; }
        public Builder setDescription(String text) { description = text; return this; }
        public Builder setCommentInputEnabled(boolean enabled) { commentInputEnabled = enabled; return this; }
        public Builder setDefaultComment(String text) { defaultComment = text; return this; }
        public Builder setHint(String text) { hint = text; return this; }
        public Builder setStarColor(int color) { starColor = color; return this; }
        public Builder setNoteDescriptionTextColor(int color) { noteColor = color; return this; }
        public Builder setTitleTextColor(int color) { titleColor = color; return this; }
        public Builder setDescriptionTextColor(int color) { descriptionColor = color; return this; }
        public Builder setHintTextColor(int color) { hintColor = color; return this; }
        public Builder setCommentTextColor(int color) { commentColor = color; return this; }
        public Builder setCommentBackgroundColor(int color) { commentBackground = color; return this; }
        public Builder setWindowAnimation(int style) { windowAnimation = style; return this; }
        public Builder setCancelable(boolean value) { cancelable = value; return this; }
        public Builder setCanceledOnTouchOutside(boolean value) { canceledOnTouchOutside = value; return this; }

        private TextView text(Context context, String value, int color) {
            TextView view = new TextView(context);
            view.setText(value);
            if (color != 0) view.setTextColor(ContextCompat.getColor(context, color));
            return view;
        }

        public AppRatingDialog create(FragmentActivity activity) {
            final RatingDialogListener listener = (RatingDialogListener) activity;
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(text(activity, title, titleColor));
            layout.addView(text(activity, description, descriptionColor));
            final RatingBar stars = new RatingBar(activity);
            stars.setNumStars(5);
            stars.setStepSize(1);
            if (starColor != 0) stars.setProgressTintList(ContextCompat.getColorStateList(activity, starColor));
            layout.addView(stars, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            final TextView note = text(activity, "", noteColor);
            layout.addView(note);
            stars.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                    int index = (int) rating - 1;
                    note.setText(notes != null && index >= 0 && index < notes.size() ? notes.get(index) : "");
                }
            });
            stars.setRating(defaultRating);
            final EditText comment = new EditText(activity);
            comment.setText(defaultComment);
            comment.setHint(hint);
            comment.setEnabled(commentInputEnabled);
            if (commentColor != 0) comment.setTextColor(ContextCompat.getColor(activity, commentColor));
            if (hintColor != 0) comment.setHintTextColor(ContextCompat.getColor(activity, hintColor));
            if (commentBackground != 0) comment.setBackgroundColor(ContextCompat.getColor(activity, commentBackground));
            layout.addView(comment);
            AlertDialog dialog = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert)
                    .setView(layout)
                    .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            listener.onPositiveButtonClicked((int) stars.getRating(), comment.getText().toString());
                        }
                    })
                    .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            listener.onNegativeButtonClicked();
                        }
                    })
                    .setNeutralButton(neutral, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            listener.onNeutralButtonClicked();
                        }
                    })
                    .setCancelable(cancelable)
                    .create();
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            if (windowAnimation != 0) dialog.getWindow().getAttributes().windowAnimations = windowAnimation;
            return new AppRatingDialog(dialog);
        }
    }
}
