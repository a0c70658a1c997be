/*
 * Tests the image share screen, reached the way a user gets there: open builds a reader at Génesis
 * 1 with two rows ticked, fires its share-image item and builds the screen from the started
 * intent. The verse grid is then measured and laid out by hand, because its rows only get view
 * holders after layout. tap clicks grid rows by adapter position, which is the verse number minus
 * one, and pickBackground clicks an entry of the horizontal background list. The tests cover the
 * preview, the five-verse limit, saving the picture and turning a gallery photo by its EXIF tag.
 */
package com.valneren.bibliareinavalera.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;

import com.valneren.bibliareinavalera.IsiActivity;
import com.valneren.bibliareinavalera.R;
import com.valneren.bibliareinavalera.S;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import yuku.alkitab.util.Ari;

@RunWith(RobolectricTestRunner.class)
public class ImageShareActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Activity a;

    /** Opens the screen from the reader at Génesis 1 with verses 3 and 4 selected. */
    private void open() {
        IsiActivity reader = Robolectric.buildActivity(IsiActivity.class, IsiActivity.createIntent(Ari.encode(0, 1, 1))).setup().get();
        // Rows 2 and 3 are verses 3 and 4.
        IsiActivity.lsSplit0.setItemChecked(2, true);
        IsiActivity.lsSplit0.setItemChecked(3, true);
        shadowOf(reader).clickMenuItem(R.string.menuShareImage);
        a = Robolectric.buildActivity(ImageShareActivity.class, shadowOf(reader).getNextStartedActivity()).setup().get();
        RecyclerView rv = a.findViewById(R.id.gridVerseView);
        // Without a size and a layout pass, findViewHolderForAdapterPosition returns null and tap
        // cannot click.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 3000);
    }

    private void tap(int... rows) {
        RecyclerView rv = a.findViewById(R.id.gridVerseView);
        for (int row : rows) rv.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    private void pickBackground(int position) {
        ((AdapterView<?>) a.findViewById(R.id.listHorizantal)).performItemClick(null, position, position);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String verse(int v) {
        return S.activeVersion.loadVerseText(Ari.encode(0, 1, v));
    }

    private Bitmap background() {
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.backImageView)).getDrawable()).getBitmap();
    }

    @Test
    public void previewsSelectedVersesOverChosenBackground() {
        open();
        // The preview joins the verse texts with no separator inside one pair of quotes; the title
        // lists the verse numbers after the chapter.
        assertEquals("\"" + verse(3) + verse(4) + "\"", text(R.id.txtVerse));
        assertEquals("Génesis 1:3,4", text(R.id.txtBookTitle));

        Bitmap back3 = BitmapFactory.decodeResource(a.getResources(), R.drawable.back_3);
        // The default background is not back_3; entry 2 of the list shows it.
        assertFalse(background().sameAs(back3));
        pickBackground(2);
        assertTrue(background().sameAs(back3));
    }

    @Test
    public void selectsAtMostFiveAndHidesPreviewWithNone() {
        open();
        // Verses 3 and 4 are already ticked; rows 0, 1 and 4 add verses 1, 2 and 5, reaching five,
        // so row 5, verse 6, is refused with a toast.
        tap(0, 1, 4, 5);
        assertEquals("You can select max. 5 verse", ShadowToast.getTextOfLatestToast());
        assertEquals("Génesis 1:1,2,3,4,5", text(R.id.txtBookTitle));
        assertEquals("\"" + verse(1) + verse(2) + verse(3) + verse(4) + verse(5) + "\"", text(R.id.txtVerse));

        // Unticking verses 1 to 4 leaves only 5, and unticking that leaves none.
        tap(0, 1, 2, 3);
        assertEquals("Génesis 1:5", text(R.id.txtBookTitle));
        tap(4);
        assertEquals(View.GONE, a.findViewById(R.id.txtVerse).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.txtBookTitle).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.txtNoVerseSel).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.shareButton).getVisibility());
    }

    @Test
    public void shareSavesPictureAndOffersIt() {
        open();
        // The picture's bytes reach this buffer only if the share inserts an image and gets this
        // URI back.
        Uri saved = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        shadowOf(a.getContentResolver()).registerOutputStream(saved, picture);
        // AsyncTask work runs inline on the calling thread, and idling the looper afterwards
        // delivers its results to the main thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        a.findViewById(R.id.shareButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(saved, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM));
        byte[] jpeg = picture.toByteArray();
        // The saved JPEG has the width of the preview view, so the preview is what gets saved.
        assertEquals(a.findViewById(R.id.verseScreenView).getWidth(), BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
    }

    @Test
    public void galleryPhotoIsTurnedByExif() throws Exception {
        open();
        // A 40 by 20 JPEG whose EXIF tag asks for a 90 degree turn.
        File photo = tmp.newFile("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        // The last background entry opens the picker instead of a built-in background.
        pickBackground(ImageShareActivity.prayerReadMoreBackground.length - 1);
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Turned, the photo is 20 by 40; the expected 10 by 20 means it is also shown at half
        // size.
        assertEquals(10, background().getWidth());
        assertEquals(20, background().getHeight());

        // a picked file that is no picture keeps the background (the decoder gives null, as on a device)
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File text = tmp.newFile("note.txt");
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        assertEquals(10, background().getWidth());
    }
}
