/*
 * Lets the user compose a shareable picture of up to five consecutive-chapter verses over a chosen
 * background, then saves and shares that picture as a JPEG. onCreate reads the book, chapter and
 * verse from the launching intent and pre-fills the caption, either from one daily verse or from
 * the verses selected in IsiActivity.lsSplit0. The verse list below the preview is filled by
 * VerseAdapter, whose taps rebuild the caption and title through the shared mMultiSelector. The
 * share button runs SaveImageTask, which snapshots verseScreenView, writes it through
 * SaveMediaUtil or saveCaptureImage depending on the SDK, and opens a share chooser with the
 * result.
 */
package com.valneren.bibliareinavalera.ac;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valneren.bibliareinavalera.IsiActivity;
import com.valneren.bibliareinavalera.R;
import com.valneren.bibliareinavalera.S;
import com.valneren.bibliareinavalera.U;
import com.valneren.bibliareinavalera.ac.base.BaseActivity;
import com.valneren.bibliareinavalera.adapters.ImageChooserAdapter;
import com.valneren.bibliareinavalera.multiselector.MultiSelector;
import com.valneren.bibliareinavalera.multiselector.SwappingHolder;
import com.valneren.bibliareinavalera.util.AutoResizeTextView;
import com.valneren.bibliareinavalera.util.FileHelper;
import com.valneren.bibliareinavalera.util.SaveMediaUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.lucasr.twowayview.TwoWayView;

import yuku.afw.App;
import yuku.alkitab.model.Book;
import yuku.alkitab.util.Ari;

public class ImageShareActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public static final String TAG = "ImageShareActivity";
    private static final String EXTRA_bookId = "bookId";
    private static final String EXTRA_chapter = "chapter";
    private static final String EXTRA_verse = "verse";
    private static final String EXTRA_isFromDailyBibleVerse = "isFromDailyBibleVerse";

    /**
     * Background choices shown in the horizontal strip; the last entry is not a background but the
     * slot that opens the gallery picker in onItemClick, so any new background must be inserted
     * before it.
     */
    public static int[] prayerReadMoreBackground = {R.drawable.back_1, R.drawable.back_2,
            R.drawable.back_3, R.drawable.back_4,
            R.drawable.back_5, R.drawable.back_6,
            R.drawable.back_8, R.drawable.back_9,
            R.drawable.back_10, R.drawable.select_image};

    /**
     * Static fields rewritten by each saveCaptureImage call, so they hold only the folder and file
     * name of the latest save.
     */
    public static File savepicdir;
    public static String path;
    public static String imagename = "bible";
    /**
     * Request code matched in onActivityResult to recognise the gallery pick result.
     */
    private final int SELECT_PHOTO = 200;
    private ImageView imageView;
    private ImageButton backButton;
    private TextView txtTitle;
    TextView txtBookTitle, txtNoVerseSel;
    private ImageButton shareButton;
    ImageChooserAdapter adapter;
    TwoWayView listHorizontal;
    AutoResizeTextView txtVerse;
    FrameLayout verseScreenView;
    RecyclerView gridVerseList;
    ProgressDialog pdia;
    Bitmap bitmap1;
    Book selectedBook;
    int selectedBookId;
    int selectedChapterId;
    int selectedVerseId;
    /**
     * Shared by every VH and by VerseAdapter; it holds the selected list positions, which are
     * zero-based, so position 0 is verse 1.
     */
    private MultiSelector mMultiSelector = new MultiSelector();
    VerseAdapter verseAdapter;
    /**
     * Zero-based positions preselected at launch; onBindViewHolder copies them into
     * mMultiSelector, and the first tap on a verse clears the list so they are not reapplied on
     * later rebinds.
     */
    List<Integer> arrSelectedVerse = new ArrayList<>();
    boolean isFromDailyVerse = false;
    /**
     * Caption text and comma-joined verse label built in onCreate; VerseAdapter's click handler
     * uses its own locals instead of these.
     */
    String temp = "", verseNumber = "";

    /**
     * Builds the launch intent for this screen; the verse is read back in onCreate with one added,
     * so callers pass the value that onCreate later treats as the zero-based index.
     */
    public static Intent createIntent(int bookId, int chapter, int verse, boolean isFromDailyBibleVerse) {
        Intent intent = new Intent(App.context, ImageShareActivity.class);
        intent.putExtra(EXTRA_bookId, bookId);
        intent.putExtra(EXTRA_chapter, chapter);
        intent.putExtra(EXTRA_verse, verse);
        intent.putExtra(EXTRA_isFromDailyBibleVerse, isFromDailyBibleVerse);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate so the base activity knows at creation that storage
        // access is needed for saveCaptureImage.
        super.willNeedStoragePermission();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_share);

        mMultiSelector.setSelectable(true);

        isFromDailyVerse = getIntent().getBooleanExtra(EXTRA_isFromDailyBibleVerse, false);
        selectedBookId = getIntent().getIntExtra(EXTRA_bookId, 0);
        selectedChapterId = getIntent().getIntExtra(EXTRA_chapter, 0);
        // For an extra of 3, selectedVerseId is 4; the daily branch below then uses 4 - 2 = 2 as
        // the list position, 4 - 1 = 3 as the verse number in the Ari code, and "3" as the label.
        selectedVerseId = getIntent().getIntExtra(EXTRA_verse, 0) + 1;
        selectedBook = S.activeVersion.getBook(selectedBookId);

        txtTitle = findViewById(R.id.txtTitle);
        backButton = findViewById(R.id.backButton);
        shareButton = findViewById(R.id.shareButton);
        imageView = findViewById(R.id.backImageView);
        listHorizontal = findViewById(R.id.listHorizantal);
        txtVerse = findViewById(R.id.txtVerse);
        txtBookTitle = findViewById(R.id.txtBookTitle);
        txtNoVerseSel = findViewById(R.id.txtNoVerseSel);

        txtTitle.setText(selectedBook.shortName);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        verseScreenView = findViewById(R.id.verseScreenView);

        adapter = new ImageChooserAdapter(this, prayerReadMoreBackground);
        listHorizontal.setAdapter(adapter);
        listHorizontal.setOnItemClickListener(this);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SaveImageTask().execute();
            }
        });

        // A daily verse shows only that single verse; otherwise the caption is built from the
        // verse selection held by IsiActivity.lsSplit0.
        if (isFromDailyVerse) {
            arrSelectedVerse.add(selectedVerseId - 2);
            int ariVerse = Ari.encode(selectedBookId, selectedChapterId, selectedVerseId - 1);
            String verseText = S.activeVersion.loadVerseText(ariVerse);
            if (verseText != null) {
                temp += U.removeSpecialCodes(verseText);
            }

            txtVerse.setText("\"" + temp + "\"");
            verseNumber = (selectedVerseId - 1) + "";
        } else {
            // These selections are one-based verse numbers, so each is stored minus one as a list
            // position; for verses 2 and 5 the positions are 1 and 4 and the label becomes "2,5".
            if (IsiActivity.lsSplit0 != null && IsiActivity.lsSplit0.getSelectedVerses_1() != null &&
                    IsiActivity.lsSplit0.getSelectedVerses_1().size() > 0) {
                for (int i = 0; i < IsiActivity.lsSplit0.getSelectedVerses_1().size(); i++) {
                    arrSelectedVerse.add(IsiActivity.lsSplit0.getSelectedVerses_1().get(i) - 1);
                    int ariVerse = Ari.encode(selectedBookId, selectedChapterId, IsiActivity.lsSplit0.getSelectedVerses_1().get(i));
                    String verseText = S.activeVersion.loadVerseText(ariVerse);
                    temp += U.removeSpecialCodes(verseText, true);

                    txtVerse.setText("\"" + temp + "\"");

                    // The first verse starts the label and later ones are appended with a comma,
                    // giving labels such as "2,5,7".
                    if (i == 0)
                        verseNumber = (arrSelectedVerse.get(i) + 1) + "";
                    else
                        verseNumber = verseNumber + "," + (arrSelectedVerse.get(i) + 1);
                }
            }
        }

        // With no verses selected, verseNumber stays empty and the title reads as the book name
        // and chapter followed by a bare colon.
        txtBookTitle.setVisibility(View.VISIBLE);
        txtBookTitle.setText(selectedBook.shortName + " " + selectedChapterId + ":" + verseNumber);

        gridVerseList = findViewById(R.id.gridVerseView);
        gridVerseList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));

        verseAdapter = new VerseAdapter(selectedBook, selectedChapterId);
        gridVerseList.setAdapter(verseAdapter);
        // Scrolls to the last preselected position so the highlighted verses are on screen when
        // the list opens.
        if (arrSelectedVerse.size() >= 1) {
            gridVerseList.smoothScrollToPosition(arrSelectedVerse.get(arrSelectedVerse.size() - 1));
        }
    }

    /**
     * Shows a progress dialog, captures the verse preview on the UI thread, then in onPostExecute
     * saves the capture, offers it to a share chooser and closes the dialog.
     */
    class SaveImageTask extends AsyncTask<byte[], Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdia = new ProgressDialog(ImageShareActivity.this);
            pdia.setMessage("Preparing...");
            pdia.show();
        }

        @Override
        protected Void doInBackground(byte[]... arg0) {
            // The drawing cache is read from the UI thread because views may only be touched
            // there; the background thread only posts this work and returns.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    verseScreenView.setDrawingCacheEnabled(true);
                    bitmap1 = verseScreenView.getDrawingCache();
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Uri imageUri = null;
            // Above Android Q the bitmap goes through SaveMediaUtil; on Q and older it is written
            // to external storage by saveCaptureImage.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                imageUri = SaveMediaUtil.saveImage(ImageShareActivity.this, bitmap1);
            } else {
                imageUri = saveCaptureImage(bitmap1);
            }

            // A null Uri means saving failed, so no chooser is shown and only the dialog is
            // closed.
            if (imageUri != null) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                shareIntent.setType("image/jpeg");
                startActivity(Intent.createChooser(shareIntent, "Share Image"));
            }

            // The cache is turned off only after the save, since bitmap1 is the cache's own
            // bitmap.
            verseScreenView.setDrawingCacheEnabled(false);

            pdia.cancel();

        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named by the current time in milliseconds, inside
     * the folder built from the cardfolder and cardPath strings under external storage, creating
     * that folder if needed.
     */
    public Uri saveCaptureImage(Bitmap bitmap) {
        path = Environment.getExternalStorageDirectory().toString();
        savepicdir = new File(path + getResources().getString(R.string.cardfolder)
                + getResources().getString(R.string.cardPath));
        if (!savepicdir.exists()) {
            savepicdir.mkdirs();
        }
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        imagename = System.currentTimeMillis() + ".jpg";
        File imagestore = new File(savepicdir, imagename);
        try (FileOutputStream outStream = new FileOutputStream(imagestore)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
        } catch (Exception e) {
            e.printStackTrace();
            // Nothing is shared when the picture could not be written.
            return null;
        }
        return Uri.fromFile(imagestore);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last strip item opens the system image picker; if no app handles ACTION_PICK the
        // exception message is shown as a toast.
        if ((prayerReadMoreBackground.length - 1) == position) {
            try {
                Intent imagePick = new Intent(
                        Intent.ACTION_PICK);
                imagePick.setType("image/*");
                startActivityForResult(imagePick, SELECT_PHOTO);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG)
                        .show();
            }
        } else {
            // Any other item sets the matching drawable from prayerReadMoreBackground as the
            // preview background.
            imageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), prayerReadMoreBackground[position]));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with the SELECT_PHOTO request code is handled; a cancelled pick
        // leaves the background unchanged.
        if (requestCode == SELECT_PHOTO && resultCode == RESULT_OK) {
            try {
                Uri selectedImage = data.getData();

                FileHelper fileHelper = new FileHelper(this);
                // The file path is used only to read the EXIF rotation; the pixels themselves are
                // read from the content Uri.
                String path = fileHelper.getRealPathFromUri(selectedImage);
                File imgFile = new  File(path);
                path = imgFile.getAbsolutePath();
                int imgRotation = getImageOrientation(path);

                // Decode at reduced size and color depth to limit memory use
                InputStream imageStream = getContentResolver().openInputStream(selectedImage);
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                // A sample size of 2 halves width and height; a 4000x3000 photo decodes as
                // 2000x1500 at 2 bytes per pixel in RGB_565, about 6 MB instead of 48 MB at full
                // size in ARGB_8888.
                options.inSampleSize = 2;
                Bitmap bitmapToRotate = BitmapFactory.decodeStream(imageStream, null, options);
                imageStream.close();
                // A picked file that does not decode as an image leaves the background as it was.
                if (bitmapToRotate == null) {
                    return;
                }

                Bitmap rotatedBitmap = checkRotationFromCamera(bitmapToRotate, imgRotation);


                imageView.setImageBitmap(rotatedBitmap);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns a new bitmap rotated by the given degrees around the origin with filtering on; a
     * rotation of 0 still produces a copy through createBitmap.
     */
    private Bitmap checkRotationFromCamera(Bitmap image, int rotation) {
        final Matrix matrix = new Matrix();

        matrix.postRotate(rotation);

        Bitmap rotateBitmap = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
        return rotateBitmap;
    }

    /**
     * Turns the EXIF orientation tag into degrees clockwise: 90, 180 or 270; a missing tag, any
     * other orientation value, or a failure to read the file all give 0.
     */
    public static int getImageOrientation(String imagePath) {
        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * Base RecyclerView adapter that inflates one verse row per position, marks preselected
     * positions in mMultiSelector, and shows "number - text" in black, leaving the text itself to
     * textForView.
     */
    abstract class GridAdapter extends RecyclerView.Adapter<ImageShareActivity.VH> {
        @Override
        public ImageShareActivity.VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ImageShareActivity.VH(getLayoutInflater().inflate(R.layout.item_verse_text_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(ImageShareActivity.VH vh, final int position) {
            // Each row position is compared against every preselected position; a match sets that
            // position as selected in mMultiSelector before VerseAdapter picks the row colour.
            if (arrSelectedVerse != null && !arrSelectedVerse.isEmpty()) {
                for (int i = 0; i < arrSelectedVerse.size(); i++) {
                    if (arrSelectedVerse.get(i) == position)
                        mMultiSelector.setSelected(position, vh.getItemId(), true);
                }
            }

            final TextView txtVerse = vh.txtVerse;
            txtVerse.setText((position + 1) + " - " + textForView(position));
            txtVerse.setTextColor(textColorForView());
        }

        int textColorForView() {
            return Color.BLACK;
        }

        abstract CharSequence textForView(int position);
    }

    /**
     * Lists every verse of the chosen chapter; tapping a row toggles its selection and rebuilds
     * the caption, title and share button from the selected positions.
     */
    class VerseAdapter extends GridAdapter {
        private final Book book;
        private final int chapterId;

        public VerseAdapter(Book book, int chapterId) {
            this.book = book;
            this.chapterId = chapterId;
        }

        @Override
        public int getItemCount() {
            // Chapters are one-based while verse_counts is zero-based, so chapter 3 uses
            // verse_counts[2]; a chapter outside the array gives an empty list.
            int chapter_1 = selectedChapterId - 1;
            if (chapter_1 >= 0 && chapter_1 < book.verse_counts.length) {
                return book.verse_counts[chapter_1];
            } else {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(final VH vh, final int position) {
            super.onBindViewHolder(vh, position);
            // The row colour is reapplied on every bind because recycled rows keep whatever
            // background they had before.
            if (mMultiSelector.isSelected(position, vh.itemView.getId())) {
                vh.itemView.setBackgroundColor(getResources().getColor(R.color.highlight_color));
            } else {
                vh.itemView.setBackgroundColor(getResources().getColor(R.color.white));
            }
            // Each tap refreshes all holders, clears the launch preselection, toggles this row,
            // then updates the preview from the resulting selection.
            vh.itemView.setOnClickListener(v -> {
                mMultiSelector.refreshAllHolders();
                arrSelectedVerse.clear();
                mMultiSelector.tapSelection(vh);
                if (mMultiSelector.isSelected(position, vh.itemView.getId())) {

                    // A sixth selection is painted white straight away, since the branch below
                    // removes it again.
                    if (mMultiSelector.getSelectedPositions().size() >= 6) {
                        vh.itemView.setBackgroundColor(getResources().getColor(R.color.white));
                    } else {

                        vh.itemView.setBackgroundColor(getResources().getColor(R.color.highlight_color));
                    }
                } else {
                    vh.itemView.setBackgroundColor(getResources().getColor(R.color.white));
                }

                // With nothing selected the caption, title and share button are hidden and the
                // no-verse message shown instead.
                if (mMultiSelector.getSelectedPositions().size() == 0) {
                    txtNoVerseSel.setVisibility(View.VISIBLE);
                    txtVerse.setVisibility(View.GONE);
                    txtBookTitle.setVisibility(View.GONE);
                    shareButton.setVisibility(View.INVISIBLE);
                } else if (mMultiSelector.getSelectedPositions().size() >= 6) {
                    Toast.makeText(ImageShareActivity.this, "You can select max. 5 verse", Toast.LENGTH_SHORT).show();
                    mMultiSelector.setSelected(position, vh.getItemId(), false);
                    return;
                } else {
                    // Verses are joined in the order getSelectedPositions returns them; positions
                    // 0 and 2 give the label "1,3".
                    String temp = "", verseNumber = "";
                    List<Integer> selectedPositions = mMultiSelector.getSelectedPositions();
                    for (int i = 0; i < selectedPositions.size(); i++) {
                        temp += textForView(selectedPositions.get(i)).toString();

                        if (i == 0)
                            verseNumber = (selectedPositions.get(i) + 1) + "";
                        else
                            verseNumber = verseNumber + "," + (selectedPositions.get(i) + 1);

                    }

                    txtVerse.setVisibility(View.VISIBLE);
                    txtVerse.setText("\"" + temp + "\"");
                    txtNoVerseSel.setVisibility(View.GONE);
                    txtBookTitle.setVisibility(View.VISIBLE);
                    shareButton.setVisibility(View.VISIBLE);
                    txtBookTitle.setText(selectedBook.shortName + " " + selectedChapterId + ":" + verseNumber);
                }
            });
        }

        /**
         * Loads the verse text for the position through its Ari code, using verse position + 1; a
         * missing verse becomes an empty string.
         */
        @Override
        CharSequence textForView(int position) {
            int ariVerse = Ari.encode(book.bookId, chapterId, position + 1);

            String s = S.activeVersion.loadVerseText(ariVerse);
            if (s == null) s = "";
            // Removes these two-character marker codes from the verse text, leaving any other
            // markup in place.
            s = s.replace("@@", "");
            s = s.replace("@9", "");
            s = s.replace("@7", "");
            s = s.replace("@6", "");
            s = s.replace("@5", "");
            return s;
        }
    }

    /**
     * Row holder bound to mMultiSelector so that selection state can be kept per row.
     */
    public class VH extends SwappingHolder {
        public TextView txtVerse;

        public VH(final View itemView) {
            super(itemView, mMultiSelector);
            txtVerse = itemView.findViewById(R.id.txtVerse);
        }

        @SuppressWarnings("ResourceAsColor")
        public void bindCrime(String seenCrime) {
            txtVerse.setText(seenCrime);
        }

        @Override
        public void setSelectionModeBackgroundDrawable(Drawable selectionModeBackgroundDrawable) {
            // Brightens the selection-mode background by adding the colour #00FFFF before handing
            // it to SwappingHolder.
            selectionModeBackgroundDrawable.setColorFilter(Color.parseColor("#00FFFF"), PorterDuff.Mode.ADD);
            super.setSelectionModeBackgroundDrawable(selectionModeBackgroundDrawable);
        }
    }
}
