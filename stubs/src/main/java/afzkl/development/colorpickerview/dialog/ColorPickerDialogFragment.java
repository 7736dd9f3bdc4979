// Stand-in for the afzkl ColorPickerView library (not served): a colour picker dialog fragment
// (a preview bar and a grid of swatches); OK hands the chosen colour to the host activity's
// ColorPickerDialogListener.onColorSelected, dismissing calls onDialogDismissed.
package afzkl.development.colorpickerview.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennomex.pipcollage.R;

public class ColorPickerDialogFragment extends DialogFragment {

    /**
     * Only these 16 fixed colours can be chosen in this stub, while the library's dialog picks any
     * colour from a hue and saturation panel.
     */
    private static final int[] SWATCHES = {
            Color.BLACK, Color.DKGRAY, Color.GRAY, Color.WHITE,
            0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5,
            0xFF2196F3, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50,
            0xFFCDDC39, 0xFFFFEB3B, 0xFFFF9800, 0xFF795548
    };

    private int mDialogId;
    private int mColor;

    /**
     * showAlphaSlider is ignored in this stub, so no alpha slider appears; in the library it adds
     * one.
     */
    public static ColorPickerDialogFragment newInstance(int dialogId, String title, String okButtonText,
                                                        int initialColor, boolean showAlphaSlider) {
        ColorPickerDialogFragment fragment = new ColorPickerDialogFragment();
        Bundle args = new Bundle();
        args.putInt("id", dialogId);
        args.putString("title", title);
        args.putString("ok", okButtonText);
        args.putInt("color", initialColor);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDialogId = getArguments().getInt("id");
        mColor = savedInstanceState != null ? savedInstanceState.getInt("color")
                : getArguments().getInt("color");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        String ok = getArguments().getString("ok");
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        int size = (int) (44 * density);

        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView titleView = new TextView(getActivity());
        titleView.setText(title != null ? title : "Pick a colour");
        titleView.setTextSize(18);
        titleView.setPadding(0, 0, 0, pad);
        root.addView(titleView);

        final View preview = new View(getActivity());
        preview.setBackgroundColor(mColor);
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size));

        GridLayout grid = new GridLayout(getActivity());
        grid.setColumnCount(4);
        grid.setId(R.id.cp_swatches);
        for (final int swatch : SWATCHES) {
            View view = new View(getActivity());
            view.setBackgroundColor(swatch);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mColor = swatch;
                    preview.setBackgroundColor(mColor);
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(pad / 3, pad / 3, pad / 3, pad / 3);
            grid.addView(view, params);
        }
        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        gridParams.gravity = Gravity.CENTER_HORIZONTAL;
        gridParams.topMargin = pad;
        root.addView(grid, gridParams);

        LinearLayout buttons = new LinearLayout(getActivity());
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(getActivity());
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button okButton = new Button(getActivity());
        okButton.setText(ok != null ? ok : getString(android.R.string.ok));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity instanceof ColorPickerDialogListener) {
                    ((ColorPickerDialogListener) activity).onColorSelected(mDialogId, mColor);
                }
                dismiss();
            }
        });
        buttons.addView(cancel);
        buttons.addView(okButton);
        root.addView(buttons, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("color", mColor);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Activity activity = getActivity();
        if (activity instanceof ColorPickerDialogListener) {
            ((ColorPickerDialogListener) activity).onDialogDismissed(mDialogId);
        }
    }

    public interface ColorPickerDialogListener {
        void onColorSelected(int dialogId, int color);

        void onDialogDismissed(int dialogId);
    }
}
