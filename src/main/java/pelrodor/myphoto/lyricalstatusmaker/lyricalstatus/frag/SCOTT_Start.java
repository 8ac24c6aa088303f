/*
 * Builds the start screen of the status editor: a main picture fitted into a frame, a four-button
 * toolbar that opens one of three bottom panels (page thumbnails, sticker strip, text entry), and
 * sticker or text overlays placed in that frame as touch views. onCreateView finds the views, then
 * forUI sizes them against a 1080x1920 reference, init wires the two adapters and posts the first
 * image load, and setListeners hooks up the buttons. Each image change goes through
 * sjbitmapResize, which fits the bitmap into iwidth by iheight, values set only by the runnable
 * that init posts. Gallery picks go from chooseImage through onActivityResult and getRealPath back
 * into sjbitmapResize. The public statics fin and selected can be reached from outside this
 * fragment, and page taps also report the position to SCOTT_End.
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
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.adapters.SCOTT_ListViewAdapter;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.adapters.SCOTT_PageAdapter;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.color.SCOTT_AmbilWarnaDialog;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util.SCOTT_Constant;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util.SCOTT_Helper;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util.SCOTT_TouchImageView;

public class SCOTT_Start extends Fragment {

    /**
     * The hosting activity, set in onCreateView and used for every helper call, asset load and
     * dialog below.
     */
    Context context;

    /**
     * ivmain shows the current picture; ivg, ivp, ivt and ivs are the toolbar buttons whose
     * drawables switch between pressed and unpressed as their panels open and close.
     */
    ImageView ivmain, ivg, ivp, ivt, ivs, ivcolor, ivfont, ivtdone;
    LinearLayout ltext, l4btn, ledit, lcf;
    RecyclerView rcvpage, rcvsticker;
    /**
     * Frame that holds the main picture and every sticker and text overlay. Being static, it
     * refers to the frame of the most recently created instance.
     */
    public static FrameLayout fin;
    SCOTT_PageAdapter padapter, sadapter;
    /**
     * Passed to the chooser as the request code, but onActivityResult does not compare against it.
     */
    int REQUEST_GALLERY = 101;
    /**
     * width and height are screen pixels from the display metrics; iwidth and iheight are the
     * measured size of fin, read once in init and used as the fitting box by sjbitmapResize.
     */
    int width, height, iwidth, iheight;
    FrameLayout fmain;
    EditText ettext;
    /**
     * Current text colour: it seeds the colour dialog and is passed to getTextBitmap for each new
     * text overlay.
     */
    int color = Color.BLACK;
    /**
     * Index of the page asset shown at start. It is set to -1 after a gallery pick, and as a
     * static it keeps its value across instances.
     */
    public static int selected = 0;
    /**
     * Stays null until a font is picked in the font dialog.
     */
    Typeface externalFont;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState ) {

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.scott_myphoto_statusmaker_frag_start, container, false);
        context = getActivity();

        rcvpage = view.findViewById(R.id.rcvpage);
        rcvsticker = view.findViewById(R.id.rcvsticker);

        ivmain = view.findViewById(R.id.ivsedit);
        ltext = view.findViewById(R.id.lineartext);
        ettext = view.findViewById(R.id.ettext);
        ivcolor = view.findViewById(R.id.ivcolor);
        ivfont = view.findViewById(R.id.ivfont);
        ivtdone = view.findViewById(R.id.ivdone);

        ivg = view.findViewById(R.id.ivgallery);
        ivp = view.findViewById(R.id.ivpages);
        ivt = view.findViewById(R.id.ivtext);
        ivs = view.findViewById(R.id.ivsticker);
        l4btn = view.findViewById(R.id.l4btn);

        ledit = view.findViewById(R.id.linearedit);
        lcf = view.findViewById(R.id.linearcf);
        fmain = view.findViewById(R.id.frameMain);
        fin = view.findViewById(R.id.framein);

        // Screen size must be read before forUI, since every size there scales from it.
        width = context.getResources().getDisplayMetrics().widthPixels;
        height = context.getResources().getDisplayMetrics().heightPixels;

        // init must run before any gallery result arrives, because onActivityResult refreshes
        // padapter, which init creates.
        forUI();
        init();
        setListeners();

        return view;
    }

    private void forUI() {

        // Each size is a design value on a 1080x1920 reference scaled to the screen with the
        // multiply done first, e.g. on a 720x1280 screen the height 989*1280/1920 gives 659 px;
        // 1080*width/1080 is simply the full width.
        FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(1080 * width / 1080, 989 * height / 1920);
        ll.setMargins(0, 30 * height / 1920, 0, 0);
        fin.setLayoutParams(ll);
        fin.setPadding(0, 11 * height / 1920, 0, 11 * height / 1920);

        // The page strip, the text panel and the sticker strip are all bottom-aligned in the same
        // area, so only one should be visible at a time.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(1080 * width / 1080, 336 * height / 1920);
        lp.gravity = Gravity.BOTTOM;
        rcvpage.setLayoutParams(lp);

        FrameLayout.LayoutParams lt = new FrameLayout.LayoutParams(1080 * width / 1080, 159 * height / 1920);
        lt.gravity = Gravity.BOTTOM;
        ltext.setLayoutParams(lt);
        ledit.setPadding(40 * width / 1080, 0, 0, 0);

        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        llp.setMargins(30 * width / 1080, 0, 0, 0);
        lcf.setLayoutParams(llp);

        LinearLayout.LayoutParams orp = new LinearLayout.LayoutParams(145 * width / 1080, 50 * height / 1920);
        orp.setMargins(0, 0, 0, 6 * height / 1920);
        ivcolor.setLayoutParams(orp);

        LinearLayout.LayoutParams xrp = new LinearLayout.LayoutParams(145 * width / 1080, 50 * height / 1920);
        xrp.setMargins(0, 6 * height / 1920, 0, 0);
        ivfont.setLayoutParams(xrp);

        LinearLayout.LayoutParams orpw = new LinearLayout.LayoutParams(115 * width / 1080, 115 * height / 1920);
        orpw.setMargins(30 * width / 1080, 0, 40 * width / 1080, 0);
        ivtdone.setLayoutParams(orpw);

        FrameLayout.LayoutParams ls = new FrameLayout.LayoutParams(1080 * width / 1080, 230 * height / 1920);
        ls.gravity = Gravity.BOTTOM;
        rcvsticker.setLayoutParams(ls);

        l4btn.setLayoutParams(new LinearLayout.LayoutParams(1080 * width / 1080, 214 * height / 1920));

        // Both sides scale from width so the buttons stay square; this one params object is shared
        // by all four buttons, so changing it resizes all of them.
        LinearLayout.LayoutParams ivgl = new LinearLayout.LayoutParams(140 * width / 1080, 140 * width / 1080);
        ivgl.gravity = Gravity.CENTER_VERTICAL;
        ivg.setLayoutParams(ivgl);
        ivp.setLayoutParams(ivgl);
        ivt.setLayoutParams(ivgl);
        ivs.setLayoutParams(ivgl);
    }

    private void init() {

        // A zero delay still defers the run until after onCreateView returns and the message queue
        // reaches it; the fin size read then becomes the fitting box for every later image.
        fin.postDelayed(new Runnable() {
            @Override
            public void run() {
                iwidth = fin.getWidth();
                iheight= fin.getHeight();

                // Shows the page asset at index selected, keeping the last choice when the
                // fragment is recreated.
                ivmain.setImageBitmap(sjbitmapResize(SCOTT_Helper.getImageFromAsset(context,"startt",selected)));

            }
        }, 0);

        rcvpage.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        rcvpage.setItemAnimator(new DefaultItemAnimator());

        rcvsticker.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        rcvsticker.setItemAnimator(new DefaultItemAnimator());

        // A page tap swaps the main picture for that asset, refits it, and passes the same
        // position to SCOTT_End.
        padapter = new SCOTT_PageAdapter(context, "startt", true, new SCOTT_PageAdapter.OnItemClicked() {
            @Override
            public void onItemSelected(int position) {

                ivmain.setImageBitmap(sjbitmapResize(SCOTT_Helper.getImageFromAsset(context,"startt",position)));
                SCOTT_End.changeSelected(context,position);
            }
        });

        // Each sticker tap adds a new overlay, so tapping the same thumbnail twice places two
        // copies.
        sadapter = new SCOTT_PageAdapter(context, "sticker", false, new SCOTT_PageAdapter.OnItemClicked() {
            @Override
            public void onItemSelected(int position) {

                Bitmap bt = SCOTT_Helper.getImageFromAsset(context,"sticker",position);
                final SCOTT_TouchImageView iv = new SCOTT_TouchImageView(context);
                iv.setImageBitmap(bt);
                // 200 px is a raw pixel size, not scaled from the reference screen like the other
                // sizes.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(200, 200);
                iv.setLayoutParams(layoutParams);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                        // Each sticker and text view keeps its own armed state in its tag. A
                        // first tap arms it for 1000 ms, and a second tap on the same view within
                        // that window removes it.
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
                // No params are passed here, so the view uses the ones set above and lands at the
                // frame's top-left corner.
                fin.addView(iv);
            }
        });

        rcvpage.setAdapter(padapter);
        rcvsticker.setAdapter(sadapter);

        // The page strip is the panel that is open at start.
        rcvpage.setVisibility(View.VISIBLE);
    }

    private void setListeners() {

        // Each listener only delegates, so the behaviour lives in the private methods below.
        ivcolor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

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
            public void onClick(View view) {

                addText();
            }
        });

        ivg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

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
     * sticker, text and pages share one pattern: hide the other two panels and reset their icons,
     * then toggle their own panel and icon. That keeps at most one panel open.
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
     * Launches the picker; the result comes back through onActivityResult.
     */
    private void gallery() {

        chooseImage(REQUEST_GALLERY);
    }

    private void addText() {

        String text = ettext.getText().toString();
        // isEmpty treats both null and "" as empty, so nothing is added and a message is shown
        // instead.
        if (TextUtils.isEmpty(text)) {
            SCOTT_Helper.show(context, "No text to add");
        } else {

            // The overlay is sized exactly to the rendered bitmap, using the chosen font and
            // colour at this moment. Later font or colour changes do not affect overlays already
            // added.
            Bitmap bitmap = SCOTT_Helper.getTextBitmap(text,externalFont,color);
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();
            final SCOTT_TouchImageView imageView = new SCOTT_TouchImageView(context);
            FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(width, height);
            // Offsets from the frame centre, e.g. a 1080x650 frame gives left 290 and top 295.
            // Below 500 px of width the left margin goes negative.
            mParams.leftMargin = fin.getWidth() / 2 - 250;
            mParams.topMargin = fin.getHeight() / 2 - 30;
            imageView.setImageBitmap(bitmap);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    // Uses the same double-tap removal as sticker overlays.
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
            fin.addView(imageView, mParams);
            // Clears the field and closes the text panel so the next text starts fresh.
            ettext.setText("");
            ltext.setVisibility(View.GONE);
            ivt.setImageResource(R.drawable.text_unpressed);
        }
    }

    private void font() {

        // The dialog layout is inflated with no parent, so the sizes set below decide its
        // dimensions.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialoglayout = inflater.inflate(R.layout.scott_myphoto_statusmaker_font_dialog, null, false);
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(dialoglayout);

        final ListView lv = dialoglayout.findViewById(R.id.spinlist);
        final ImageView close = dialoglayout.findViewById(R.id.ivclose);
        final LinearLayout ld = dialoglayout.findViewById(R.id.lineardialog);

        // Dialog body is 900x1180 on the reference screen, scaled like the sizes in forUI.
        LinearLayout.LayoutParams ldl = new LinearLayout.LayoutParams(900 * width / 1080, 1180 * height / 1920);
        ldl.gravity = Gravity.CENTER;
        ld.setLayoutParams(ldl);

        RelativeLayout.LayoutParams crp = new RelativeLayout.LayoutParams(65 * width / 1080, 65 * width / 1080);
        crp.setMargins(0, 0, 50 * width / 1080, 0);
        crp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        crp.addRule(RelativeLayout.CENTER_VERTICAL);
        close.setLayoutParams(crp);
        close.setPadding(0, 0, 0, 0);

        // Lists the names in SCOTT_Constant.font; a tapped position indexes the same array.
        lv.setAdapter(new SCOTT_ListViewAdapter(context, SCOTT_Constant.font));

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemClicked, int position, long id) {

                // The choice is also stored in the static SCOTT_Constant.fontname, where other
                // code can read it. The asset path is built as fonts/<name>.ttf.
                SCOTT_Constant.fontname = SCOTT_Constant.font[position];
                externalFont = Typeface.createFromAsset(context.getAssets(), "fonts/" + SCOTT_Constant.fontname + ".ttf");
                // Applies the font to the edit field so the typed text previews as it will be
                // drawn.
                ettext.setTypeface(externalFont);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void color() {

        // The dialog opens on the current colour; cancelling leaves color unchanged.
        SCOTT_AmbilWarnaDialog dialog = new SCOTT_AmbilWarnaDialog(context, false,
                color, new SCOTT_AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(SCOTT_AmbilWarnaDialog dialog) {

                dialog.getDialog().dismiss();
            }

            @Override
            public void onOk(SCOTT_AmbilWarnaDialog dialog, int colour) {
                // Stores the pick for getTextBitmap and colours the edit field so the preview
                // matches.
                color = colour;
                ettext.setTextColor(color);
                dialog.getDialog().dismiss();
            }
        });
        dialog.show();
    }

    public Bitmap sjbitmapResize(Bitmap bitmap) {

        // Logs ivmain's size before it is changed below.
        SCOTT_Helper.showLog("SSS",ivmain.getWidth()+" : "+ivmain.getHeight());

        int nw = iwidth;
        int nh = iheight;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        // Fits the bitmap inside iwidth by iheight, keeping its aspect ratio. With a 1080x650 box
        // and a 1000x800 bitmap, heightCheck is 864, which exceeds 650, so nw becomes 650*1080/864
        // = 812 and the result is 812x650. With a 600x1200 bitmap, widthCheck is 325, so the
        // result is 325x650.
        if (w >= h) {
            int heightCheck = (nw * h / w);
            if (heightCheck > nh) {
                nw = (nh * nw / heightCheck);
            } else {
                nh = heightCheck;
            }
        } else {
            int widthCheck = (w * nh / h);
            if (widthCheck > nw) {
                nh = (nw * nh / widthCheck);
            } else {
                nw = widthCheck;
            }
        }
        // fin shrinks to the fitted height, but iwidth and iheight are not updated, so later fits
        // still use the box measured first.
        fin.getLayoutParams().height = nh;
        ivmain.getLayoutParams().width = nw;
        ivmain.getLayoutParams().height = nh;
        SCOTT_Helper.showLog("SSS",nw+" : "+nh);


        // true asks for filtered scaling, which smooths the resized pixels.
        return Bitmap.createScaledBitmap(bitmap, nw, nh, true);
    }

    public void chooseImage(int requestCode) {

        // ACTION_PICK on external image content, wrapped in a chooser titled "Select Picture".
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // requestCode is not checked, so any RESULT_OK result is treated as a gallery pick. A null
        // intent, a missing file or a failed decode throws inside the try and shows a message.
        if (resultCode == Activity.RESULT_OK) {
            try {
                // Converts the returned uri to a file path, decodes it, then fits it with
                // sjbitmapResize before display.
                ivmain.setImageBitmap(sjbitmapResize(BitmapFactory.decodeFile(getRealPath(data.getData()))));

                // -1 marks that the picture is no longer one of the page assets; the page adapter
                // is then redrawn.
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
     * Resolves a content uri to a file path by reading the DATA column of the first row. It
     * returns null when any step throws.
     */
    public String getRealPath(Uri contentUri) {
        String realPath = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(contentUri, null, null, null, null);

            // With no cursor, the uri's own path is used as the file path.
            if (cursor == null) {
                realPath = contentUri.getPath();
            } else {
                cursor.moveToNext();
                // moveToFirst positions the cursor on the first row whatever moveToNext did. If
                // the DATA column is absent, getColumnIndex gives -1 and getString throws into the
                // catch below.
                cursor.moveToFirst();
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                realPath = cursor.getString(column_index);
            }

        } catch (Exception e) {
            // Exceptions are shown to the user and printed; other Throwables are swallowed, and
            // realPath stays null in both cases.
            SCOTT_Helper.show(context, e.toString());
            System.out.println("AAA : " + e.toString());
        } catch (Throwable e) {

        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }

        return realPath;
    }
}
