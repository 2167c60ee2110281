/*
 * Shows the 80 code points U+1F600 to U+1F64F as a tappable grid and passes taps to the hosting
 * activity. A grid tap is turned back into an Emojicon for onEmojiconSelected, and the backspace
 * view calls onEmojiconBackspaceClicked. The static input and backspace helpers let that activity
 * apply these events to an EditText.
 */
package com.renrelix.emojicon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;

import com.renrelix.emojicon.emoji.Emojicon;
import com.rensaza.callerid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji keyboard: a grid of emoji and a backspace key. Taps go to the activity when it is an
 * EmojiconClickListener / EmojiconBackspaceListener.
 */
public class EmojiconsFragment extends Fragment {
    /** Faces and gestures, U+1F600 to U+1F64F. */
    private static final int FIRST_EMOJI = 0x1F600;
    private static final int LAST_EMOJI = 0x1F64F;

    /**
     * The flag goes in the arguments bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static EmojiconsFragment newInstance(boolean useSystemDefault) {
        EmojiconsFragment fragment = new EmojiconsFragment();
        Bundle args = new Bundle();
        args.putBoolean("useSystemDefaults", useSystemDefault);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Puts the emoji in place of the field's selection.
     */
    public static void input(EditText editText, Emojicon emojicon) {
        if (editText == null || emojicon == null) {
            return;
        }
        // A selection of -1 (no selection) is clamped to 0, and min/max order the ends because a
        // backward selection has its start after its end. For example, start 5 and end 2 replace
        // 2..5, and an empty selection at 3 inserts at 3.
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
    }

    /**
     * Deletes before the cursor, as the keyboard's delete key does.
     */
    public static void backspace(EditText editText) {
        // Action 0 is ACTION_DOWN with KEYCODE_DEL, so the field handles it as its own delete key;
        // only the down event is sent.
        editText.dispatchKeyEvent(new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.emojicons, container, false);
        final List<String> emoji = new ArrayList<>();
        // The bounds are inclusive, so 0x1F64F - 0x1F600 + 1 = 80 entries, in code point order.
        for (int codePoint = FIRST_EMOJI; codePoint <= LAST_EMOJI; codePoint++) {
            emoji.add(Emojicon.codePointToString(codePoint));
        }
        GridView grid = (GridView) view.findViewById(R.id.emojicons_grid);
        // The adapter is built over the same list, so a grid position is an index into emoji.
        grid.setAdapter(new ArrayAdapter<>(inflater.getContext(), R.layout.emojicon_item, emoji));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // When the activity does not implement the listener, or getActivity() is null
                // because the fragment is detached, the tap is dropped.
                if (getActivity() instanceof EmojiconClickListener) {
                    ((EmojiconClickListener) getActivity()).onEmojiconSelected(Emojicon.fromString(emoji.get(position)));
                }
            }
        });
        view.findViewById(R.id.emojicons_backspace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof EmojiconBackspaceListener) {
                    ((EmojiconBackspaceListener) getActivity()).onEmojiconBackspaceClicked(v);
                }
            }
        });
        return view;
    }
}
