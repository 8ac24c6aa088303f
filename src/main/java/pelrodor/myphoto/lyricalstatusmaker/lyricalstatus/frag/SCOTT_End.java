/*
 * Builds an editor screen around one image in a frame. onCreateView binds the views, forUI sizes
 * them against a 1080x1920 reference, init loads the starting image and the page and sticker
 * lists, and setListeners wires the bottom buttons. Each of these steps uses fields bound before
 * it. The page, text and sticker buttons each close the other two panels and toggle their own, and
 * the gallery button replaces the image with one from the picker. Stickers and text become
 * SCOTT_TouchImageView children of fin that a double tap removes. Several views and sizes are
 * static so that static sjbitmapResize and changeSelected can reach the most recently created view
 * from outside an instance.
 */
package pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.frag;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.R;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.adapters.SCOTT_EndPageAdapter;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.adapters.SCOTT_ListViewAdapter;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.adapters.SCOTT_PageAdapter;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.color.SCOTT_AmbilWarnaDialog;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util.SCOTT_Constant;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util.SCOTT_Helper;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util.SCOTT_TouchImageView;

public class SCOTT_End extends Fragment {

    /**
     * Static so sjbitmapResize and changeSelected can use it without an instance; each
     * onCreateView overwrites it, as it does fin, padapter and rcvpage.
     */
    public static ImageView ivmain;
    /**
     * Size of fmain, captured in init's posted task and used by sjbitmapResize as the box to fit
     * into; both stay 0 until that task runs.
     */
    static int iwidth;
    static int iheight;
    public static FrameLayout fin;
    /**
     * Index of the chosen page; changeSelected sets it, and a picked gallery image sets it to -1,
     * which equals no list position.
     */
    public static int selected = 0;
    public static SCOTT_EndPageAdapter padapter;
    public static RecyclerView rcvpage;
    ImageView ivt, ivp, ivs, ivtdone, ivfont, ivcolor, ivg;
    int width, height;
    LinearLayout ledit, lcf, ltext, l4btn;
    EditText ettext;
    Context context;
    /**
     * Font for new text; stays null until a font is picked in font().
     */
    Typeface externalFont;
    /**
     * Request code for the picker that gallery() starts.
     */
    int REQUEST_GALLERY = 101;
    /**
     * Color for new text: starts white, is replaced on OK in the color dialog, and is passed to
     * getTextBitmap by addText.
     */
    int color = Color.WHITE;
    FrameLayout fmain;
    RecyclerView rcvsticker;
    SCOTT_PageAdapter sadapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scott_myphoto_statusmaker_frag_end, container, false);
        context = getActivity();
        rcvpage = view.findViewById(R.id.ercvpage);
        rcvsticker = view.findViewById(R.id.ercvsticker);
        ivmain = view.findViewById(R.id.iveedit);
        ltext = view.findViewById(R.id.elineartext);
        ettext = view.findViewById(R.id.etetext);
        ivcolor = view.findViewById(R.id.eivcolor);
        ivfont = view.findViewById(R.id.eivfont);
        ivtdone = view.findViewById(R.id.eivdone);
        ivg = view.findViewById(R.id.ivgallery);
        ivp = view.findViewById(R.id.ivpages);
        ivt = view.findViewById(R.id.ivtext);
        ivs = view.findViewById(R.id.ivsticker);
        l4btn = view.findViewById(R.id.l4btn);
        ledit = view.findViewById(R.id.elinearedit);
        lcf = view.findViewById(R.id.elinearcf);
        fmain = view.findViewById(R.id.eframeMain);
        fin = view.findViewById(R.id.eframein);
        // Screen size in pixels; forUI and font scale every hard-coded size by it.
        width = context.getResources().getDisplayMetrics().widthPixels;
        height = context.getResources().getDisplayMetrics().heightPixels;
        forUI();
        init();
        setListeners();
        return view;
    }

    private void forUI() {
        // Sizes come from a 1080x1920 design scaled to the screen; on a 720x1280 screen, fin is
        // 720 wide and 989*1280/1920 = 659 high.
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams((1080 * width) / 1080, (989 * height) / 1920);
        flp.setMargins(0, (30 * height) / 1920, 0, 0);
        fin.setLayoutParams(flp);
        fin.setPadding(0, (11 * height) / 1920, 0, (11 * height) / 1920);
        flp = new FrameLayout.LayoutParams(1080 * width / 1080, 336 * height / 1920);
        flp.gravity = Gravity.BOTTOM;
        rcvpage.setLayoutParams(flp);
        flp = new FrameLayout.LayoutParams(1080 * width / 1080, 159 * height / 1920);
        flp.gravity = Gravity.BOTTOM;
        ltext.setLayoutParams(flp);
        ledit.setPadding(40 * width / 1080, 0, 0, 0);
        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        l.setMargins((30 * width) / 1080, 0, 0, 0);
        lcf.setLayoutParams(l);

        l = new LinearLayout.LayoutParams((145 * width) / 1080, (50 * height) / 1920);
        l.setMargins(0, 0, 0, (10 * height) / 1920);
        ivcolor.setLayoutParams(l);

        l = new LinearLayout.LayoutParams((145 * width) / 1080, (50 * height) / 1920);
        l.setMargins(0, (10 * height) / 1920, 0, 0);
        ivfont.setLayoutParams(l);

        l = new LinearLayout.LayoutParams((115 * width) / 1080, (115 * height) / 1920);
        l.setMargins((30 * width) / 1080, 0, (40 * width) / 1080, 0);
        ivtdone.setLayoutParams(l);

        flp = new FrameLayout.LayoutParams((1080 * width) / 1080, (230 * height) / 1920);
        flp.gravity = Gravity.BOTTOM;
        rcvsticker.setLayoutParams(flp);

        l = new LinearLayout.LayoutParams((1080 * width) / 1080, (214 * height) / 1920);
        l4btn.setLayoutParams(l);

        // All four buttons share this one params object; both sides use width so the buttons stay
        // square, 140 px on a 1080 px wide screen.
        l = new LinearLayout.LayoutParams((140 * width) / 1080, (140 * width) / 1080);
        l.gravity = Gravity.CENTER_VERTICAL;
        ivg.setLayoutParams(l);
        ivp.setLayoutParams(l);
        ivt.setLayoutParams(l);
        ivs.setLayoutParams(l);
    }

    private void init() {
        // Measuring is deferred to a posted task because fmain has no size yet while onCreateView
        // runs.
        fin.postDelayed(new Runnable() {
            @Override
            public void run() {
                iwidth = fmain.getWidth();
                iheight = fmain.getHeight();
                // The starting image is the "endd" item at SCOTT_Start.selected, fitted by
                // sjbitmapResize, which needs the iwidth and iheight just set above.
                ivmain.setImageBitmap(sjbitmapResize(SCOTT_Helper.getImageFromAsset(context, "endd", SCOTT_Start.selected)));

            }
        }, 0);

        LinearLayoutManager hmanager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rcvpage.setLayoutManager(hmanager);
        rcvpage.setItemAnimator(new DefaultItemAnimator());
        // A second manager is needed because a LayoutManager can be attached to only one
        // RecyclerView.
        hmanager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        rcvsticker.setLayoutManager(hmanager);
        rcvsticker.setItemAnimator(new DefaultItemAnimator());

        // Tapping a page replaces the main image with the "endd" item at that position, fitted to
        // the frame.
        padapter = new SCOTT_EndPageAdapter(context, "endd", true, new SCOTT_EndPageAdapter.OnItemClicked() {
            @Override
            public void onItemSelected(int position) {
                ivmain.setImageBitmap(sjbitmapResize(SCOTT_Helper.getImageFromAsset(context, "endd", position)));
            }
        });
        sadapter = new SCOTT_PageAdapter(context, "sticker", false, new SCOTT_PageAdapter.OnItemClicked() {
            @Override
            public void onItemSelected(int position) {
                Bitmap b = SCOTT_Helper.getImageFromAsset(context, "sticker", position);
                SCOTT_TouchImageView ticon = new SCOTT_TouchImageView(context);
                ticon.setImageBitmap(b);

                // Stickers get a fixed 200x200 pixel box, not scaled to the screen, with no
                // margins or gravity set.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(200, 200);
                ticon.setLayoutParams(params);

                ticon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // A first tap arms a one-second window in this sticker's tag. A second
                        // tap on it inside that window removes the sticker; otherwise the tag is
                        // cleared and the next tap only arms it again.
                        if (v.getTag() == null) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    v.setTag(null);
                                }
                            }, 1000);
                            v.setTag(1);
                        } else {
                            fin.removeView(v);
                        }
                    }
                });
                // Added last, so it draws above the earlier children of fin.
                fin.addView(ticon);
            }
        });
        rcvpage.setAdapter(padapter);
        rcvsticker.setAdapter(sadapter);
        // The page list starts open.
        rcvpage.setVisibility(View.VISIBLE);
    }

    private void setListeners() {
        ivcolor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                color();
            }
        });
        ivfont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                font();
            }
        });
        ivtdone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addText();
            }
        });
        ivg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gallery();
            }
        });
        ivp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pages();
            }
        });
        ivt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text();
            }
        });
        ivs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sticker();
            }
        });
    }

    /**
     * Closes the text panel and page list, then toggles the sticker list and its icon; text() and
     * pages() follow the same pattern, so after any of the three at most one panel is open.
     */
    private void sticker() {
        ltext.setVisibility(View.GONE);
        ivt.setImageResource(R.drawable.text_unpressed);
        rcvpage.setVisibility(View.GONE);
        ivp.setImageResource(R.drawable.pages_unpressed);
        if (rcvsticker.getVisibility() == View.VISIBLE) {
            rcvsticker.setVisibility(View.GONE);
            ivs.setImageResource(R.drawable.sticker_unpressed);
        } else {
            rcvsticker.setVisibility(View.VISIBLE);
            ivs.setImageResource(R.drawable.sticker_pressed);
        }

    }

    private void text() {
        rcvsticker.setVisibility(View.GONE);
        ivs.setImageResource(R.drawable.sticker_unpressed);
        rcvpage.setVisibility(View.GONE);
        ivp.setImageResource(R.drawable.pages_unpressed);
        if (ltext.getVisibility() == View.VISIBLE) {
            ltext.setVisibility(View.GONE);
            ivt.setImageResource(R.drawable.text_unpressed);
        } else {
            ltext.setVisibility(View.VISIBLE);
            ivt.setImageResource(R.drawable.text_pressed);
        }
    }

    private void pages() {
        ltext.setVisibility(View.GONE);
        ivt.setImageResource(R.drawable.text_unpressed);
        rcvsticker.setVisibility(View.GONE);
        ivs.setImageResource(R.drawable.sticker_unpressed);
        if (rcvpage.getVisibility() == View.VISIBLE) {
            rcvpage.setVisibility(View.GONE);
            ivp.setImageResource(R.drawable.pages_unpressed);
        } else {
            rcvpage.setVisibility(View.VISIBLE);
            ivp.setImageResource(R.drawable.pages_pressed);
        }
    }

    /**
     * The picked image comes back through onActivityResult.
     */
    private void gallery() {
        chooseImage(REQUEST_GALLERY);
    }

    private void addText() {
        String text = ettext.getText().toString();
        // Empty input only shows a message and adds nothing.
        if (TextUtils.isEmpty(text)) {
            SCOTT_Helper.show(context, "No text to add");
            return;
        }

        Bitmap b = SCOTT_Helper.getTextBitmap(text, externalFont, color);
        int height = b.getHeight();
        int width = b.getWidth();

        SCOTT_TouchImageView ticon = new SCOTT_TouchImageView(context);

        // The box matches the rendered bitmap's size.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);

        // Rough centering with fixed pixel offsets: with fin at 1080 x 989, leftMargin is 540 -
        // 250 = 290 and topMargin is 494 - 30 = 464; a frame narrower than 500 px gives a negative
        // left margin.
        params.leftMargin = (fin.getWidth() / 2) - 250;
        params.topMargin = (fin.getHeight() / 2) - 30;

        ticon.setImageBitmap(b);

        ticon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Same one-second double-tap removal as the stickers added in init.
                if (v.getTag() == null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setTag(null);
                        }
                    }, 1000);
                    v.setTag(1);
                } else {
                    fin.removeView(v);
                }
            }
        });

        fin.addView(ticon, params);
        // Input is cleared and the panel closed so the next text starts empty; the color and font
        // carry over.
        ettext.setText("");
        ltext.setVisibility(View.GONE);
        ivt.setImageResource(R.drawable.text_unpressed);
    }

    private void font() {
        final LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.scott_myphoto_statusmaker_font_dialog, null, false);
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(dialogView);
        ListView lv = dialogView.findViewById(R.id.spinlist);
        ImageView close = dialogView.findViewById(R.id.ivclose);

        LinearLayout lineardialog = dialogView.findViewById(R.id.lineardialog);
        // The dialog box is 900/1080 of the screen width and 1180/1920 of its height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((900 * width) / 1080, (1180 * height) / 1920);
        lp.gravity = Gravity.CENTER;
        lineardialog.setLayoutParams(lp);

        // The close icon is square, with both sides taken from the width.
        RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams((65 * width) / 1080, (65 * width) / 1080);
        ll.setMargins(0, 0, (50 * width) / 1080, 0);
        ll.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ll.addRule(RelativeLayout.CENTER_VERTICAL);
        close.setLayoutParams(ll);
        close.setPadding(0, 0, 0, 0);
        lv.setAdapter(new SCOTT_ListViewAdapter(context, SCOTT_Constant.font));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The choice is stored in the shared SCOTT_Constant.fontname and loaded from
                // fonts/<name>.ttf in assets; externalFont keeps it for addText and the edit box
                // previews it.
                SCOTT_Constant.fontname = SCOTT_Constant.font[position];
                externalFont = Typeface.createFromAsset(context.getAssets(), "fonts/" + SCOTT_Constant.fontname + ".ttf");
                ettext.setTypeface(externalFont);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void color() {
        // The dialog opens on the current text color.
        SCOTT_AmbilWarnaDialog dialog = new SCOTT_AmbilWarnaDialog(context, false, color, new SCOTT_AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(SCOTT_AmbilWarnaDialog dialog) {
                dialog.getDialog().dismiss();
            }

            @Override
            public void onOk(SCOTT_AmbilWarnaDialog dialog, int color) {
                // Qualified with SCOTT_End.this because the parameter shadows the field; the edit
                // box previews the new color.
                SCOTT_End.this.color = color;
                ettext.setTextColor(SCOTT_End.this.color);
                dialog.getDialog().dismiss();
            }

        });
        dialog.show();
    }

    // Fits the bitmap into the frame size, keeping its aspect ratio, and resizes the views to match
    public static Bitmap sjbitmapResize(Bitmap bitmap) {
        // Needs a created view and init's posted task to have run, because ivmain, fin, iwidth and
        // iheight are static fields set there.
        SCOTT_Helper.showLog("SSS", ivmain.getWidth() + " : " + ivmain.getHeight());
        int targetWidth = iwidth;
        int targetHeight = iheight;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Landscape or square images fit the width first. With a 1080x989 box, an 800x600 image
        // scales to 600*1080/800 = 810 high, which fits, giving 1080x810. A 1000x1000 image scales
        // to 1080 high, which is too tall, so the width becomes 1080*989/1080 = 989, giving
        // 989x989.
        if (width >= height) {
            int scaledHeight = height * targetWidth / width;

            if (scaledHeight > targetHeight) {
                targetWidth = targetWidth * targetHeight / scaledHeight;
            } else {
                targetHeight = scaledHeight;
            }
        } else {
            // Portrait images fit the height first: a 600x1200 image in the same box gets
            // 600*989/1200 = 494, giving 494x989.
            int scaledWidth = width * targetHeight / height;

            if (scaledWidth > targetWidth) {
                targetHeight = targetHeight * targetWidth / scaledWidth;
            } else {
                targetWidth = scaledWidth;
            }
        }

        // fin's height follows the image, but the fit box stays fmain's size through iwidth and
        // iheight, so later images are fitted to the full area again.
        fin.getLayoutParams().height = targetHeight;
        ivmain.getLayoutParams().width = targetWidth;
        ivmain.getLayoutParams().height = targetHeight;
        SCOTT_Helper.showLog("SSS", targetWidth + " : " + targetHeight);
        return Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
    }

    /**
     * Opens the system image picker inside a chooser; the result reaches onActivityResult with the
     * given request code.
     */
    public void chooseImage(int request) {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent,
                "Select Picture"), request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // A failed path lookup or decode leaves a null bitmap, the resize then throws, and the
            // catch keeps the previous image and selection and shows a message.
            try {
                String path = getRealPath(data.getData());
                Bitmap b = BitmapFactory.decodeFile(path);
                ivmain.setImageBitmap(sjbitmapResize(b));
                // selected becomes -1, which equals no page position, and padapter is refreshed to
                // redraw against it.
                selected = -1;
                padapter.notifyDataSetChanged();
            } catch (Exception e) {
                SCOTT_Helper.showLog(e.toString());
                Toast.makeText(context, "Sorry! Failed to load image", Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Toast.makeText(context, "Cancelled image load", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "Sorry! Failed to load image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns a content URI into a file path by reading the MediaStore DATA column of the query's
     * first row; when there is no cursor, it falls back to the URI's own path.
     */
    public String getRealPath(Uri uri) {
        String realPath = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                realPath = uri.getPath();
                return realPath;
            }
            // moveToFirst decides which row is read; an empty cursor makes getString throw, and
            // the catch turns that into a shown message and a null return.
            cursor.moveToNext();
            cursor.moveToFirst();
            realPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            return realPath;

        } catch (Exception e) {
            SCOTT_Helper.show(context, e.toString());
            System.out.println("AAA : " + e.toString());
        } finally {
            // The cursor is closed on every path, including the early returns.
            if (cursor != null) {
                cursor.close();
            }
        }
        return realPath;
    }

    /**
     * Static entry point for code outside the fragment. It sets the shared selected index,
     * refreshes and re-attaches the page adapter, and shows that "endd" item fitted to the frame.
     * It needs a created view, since padapter, rcvpage and ivmain are static fields set there.
     */
    public static void changeSelected(Context context, int selected) {
        SCOTT_End.selected = selected;
        padapter.notifyDataSetChanged();
        rcvpage.setAdapter(padapter);
        ivmain.setImageBitmap(sjbitmapResize(SCOTT_Helper.getImageFromAsset(context, "endd", selected)));
    }
}
