// Stand-in for libs.mjn.prettydialog (PrettyDialog), which no registry here serves: a dialog with an icon,
// a title, a message and buttons, each calling its callback.
package libs.mjn.prettydialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class PrettyDialog extends Dialog {
    private final LinearLayout layout;
    private final ImageView icon;
    private final TextView title, message;
    private boolean animationEnabled = true;

    public PrettyDialog(Context context) {
        super(context);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        icon = new ImageView(context);
        title = new TextView(context);
        message = new TextView(context);
        layout.addView(icon);
        layout.addView(title);
        layout.addView(message);
        setContentView(layout);
    }

    public PrettyDialog setTitle(String text) {
        title.setText(text);
        return this;
    }

    public PrettyDialog setTitleColor(int color) {
        title.setTextColor(ContextCompat.getColor(getContext(), color));
        return this;
    }

    public PrettyDialog setMessage(String text) {
        message.setText(text);
        return this;
    }

    public PrettyDialog setMessageColor(int color) {
        message.setTextColor(ContextCompat.getColor(getContext(), color));
        return this;
    }

    public PrettyDialog setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
        return this;
    }

    public PrettyDialog setIcon(int drawable, int tint, final PrettyDialogCallback callback) {
        icon.setImageResource(drawable);
        icon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), tint)));
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onClick();
            }
        });
        return this;
    }

    public PrettyDialog addButton(String text, int textColor, int backgroundColor, final PrettyDialogCallback callback) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setTextColor(ContextCompat.getColor(getContext(), textColor));
        button.setBackgroundColor(ContextCompat.getColor(getContext(), backgroundColor));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onClick();
            }
        });
        layout.addView(button);
        return this;
    }

    @Override
    public void show() {
        if (!animationEnabled && getWindow() != null) {
            getWindow().setWindowAnimations(0);
        }
        super.show();
    }
}
