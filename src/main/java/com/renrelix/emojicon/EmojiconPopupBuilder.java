/*
 * Swaps an emoji panel in for the soft keyboard on one text field. The activity creates it with
 * with, binds the content view and the emotion layout, sets the optional text field, button and
 * listener, and then calls init. The emotion layout's visibility is the only state: isShowing
 * reads it and setShowing writes it, so nothing is tracked apart from the view.
 */
package com.renrelix.emojicon;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * Switches between the soft keyboard and the emoji keyboard (an emotion layout below the
 * content): the emotion button opens or closes the emoji keyboard, a tap in the text field
 * closes it.
 */
public class EmojiconPopupBuilder {

    public interface OnShowingChangedListener {
        void onShowingChanged(boolean showing);
    }

    private final Activity activity;
    private View contentView;
    private View emotionLayout;
    private EditText editText;
    private ImageView emotionButton;
    /**
     * Told after every setShowing call, even one that leaves the state unchanged.
     */
    private OnShowingChangedListener listener;

    private EmojiconPopupBuilder(Activity activity) {
        this.activity = activity;
    }

    public static EmojiconPopupBuilder with(Activity activity) {
        return new EmojiconPopupBuilder(activity);
    }

    public EmojiconPopupBuilder bindContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    public EmojiconPopupBuilder bindEmotionLayout(View emotionLayout) {
        this.emotionLayout = emotionLayout;
        return this;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void setEmotionButton(ImageView emotionButton) {
        this.emotionButton = emotionButton;
    }

    public void setListener(OnShowingChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Hooks the emotion button and the text field up; call after they are set.
     */
    public EmojiconPopupBuilder init() {
        // The emotion layout must be bound before init, as it is used here without a null check;
        // starting hidden makes isShowing false.
        emotionLayout.setVisibility(View.GONE);
        if (emotionButton != null) {
            emotionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button flips the state, so one tap opens the panel and the next closes
                    // it and brings the keyboard back.
                    setShowing(!isShowing());
                }
            });
        }
        if (editText != null) {
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap in the field while the panel shows closes it, which also calls up the
                    // keyboard; with the panel hidden, the tap does nothing here.
                    if (isShowing()) {
                        setShowing(false);
                    }
                }
            });
        }
        return this;
    }

    public boolean isShowing() {
        return emotionLayout != null && emotionLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Showing hides the soft keyboard first; hiding gives the text field the keyboard back.
     */
    public void setShowing(boolean showing) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (showing) {
            if (editText != null) {
                // The keyboard is hidden before the panel is shown, so the two never take up the
                // screen together.
                manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
            emotionLayout.setVisibility(View.VISIBLE);
        } else {
            emotionLayout.setVisibility(View.GONE);
            if (editText != null) {
                // Focus is requested so the keyboard shown next has the field to type into.
                editText.requestFocus();
                manager.showSoftInput(editText, 0);
            }
        }
        if (contentView != null) {
            // Lays the content out again for the space the panel takes or frees.
            contentView.requestLayout();
        }
        if (listener != null) {
            listener.onShowingChanged(showing);
        }
    }
}
