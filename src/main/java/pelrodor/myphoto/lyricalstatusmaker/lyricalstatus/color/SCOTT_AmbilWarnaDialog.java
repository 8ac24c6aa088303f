package pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.color;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Colour picker dialog: hue, saturation and value bars (and alpha when asked), a swatch of the
 * colour, OK and Cancel. The listener dismisses the dialog.
 */
public class SCOTT_AmbilWarnaDialog {

    public interface OnAmbilWarnaListener {
        void onCancel(SCOTT_AmbilWarnaDialog dialog);

        void onOk(SCOTT_AmbilWarnaDialog dialog, int color);
    }

    AlertDialog dialog;
    SeekBar sbHue, sbSat, sbVal, sbAlpha;
    View swatch;
    float[] hsv = new float[3];
    // stays opaque unless the alpha bar is shown
    int alpha = 0xFF;

    public SCOTT_AmbilWarnaDialog(Context context, boolean supportsAlpha, int color, final OnAmbilWarnaListener listener) {
        Color.colorToHSV(color, hsv);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        swatch = new View(context);
        root.addView(swatch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * density)));

        sbHue = addBar(root, "Hue", 360, Math.round(hsv[0]));
        sbSat = addBar(root, "Saturation", 100, Math.round(hsv[1] * 100));
        sbVal = addBar(root, "Value", 100, Math.round(hsv[2] * 100));
        if (supportsAlpha) {
            alpha = Color.alpha(color);
            sbAlpha = addBar(root, "Alpha", 255, alpha);
        }
        swatch.setBackgroundColor(getColor());

        dialog = new AlertDialog.Builder(context)
                .setView(root)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onOk(SCOTT_AmbilWarnaDialog.this, getColor());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onCancel(SCOTT_AmbilWarnaDialog.this);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        listener.onCancel(SCOTT_AmbilWarnaDialog.this);
                    }
                })
                .create();
    }

    // A labelled bar; any move updates the colour and the swatch.
    private SeekBar addBar(LinearLayout root, String label, int max, int progress) {
        TextView tv = new TextView(root.getContext());
        tv.setText(label);
        root.addView(tv);
        SeekBar bar = new SeekBar(root.getContext());
        bar.setMax(max);
        bar.setProgress(progress);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                hsv[0] = sbHue.getProgress();
                hsv[1] = sbSat.getProgress() / 100f;
                hsv[2] = sbVal.getProgress() / 100f;
                if (sbAlpha != null) {
                    alpha = sbAlpha.getProgress();
                }
                swatch.setBackgroundColor(getColor());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        root.addView(bar);
        return bar;
    }

    private int getColor() {
        return Color.HSVToColor(alpha, hsv);
    }

    public void show() {
        dialog.show();
    }

    public AlertDialog getDialog() {
        return dialog;
    }
}
