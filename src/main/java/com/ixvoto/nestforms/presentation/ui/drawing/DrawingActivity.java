/*
 * Lets the user draw on a DrawView and writes the drawing as a PNG into a file passed in the
 * launching intent. If the intent carries an image path, that image is loaded as the background;
 * otherwise the canvas starts blank. The custom toolbar and the popup menus choose the tool,
 * colour, stroke width and text. Each choice is applied to the view and also recorded in the
 * shared DrawingSettings, so setupDrawingView can apply it again later. DrawView callbacks keep
 * the undo/redo menu items in step and open the text input dialog. Saving runs in a background
 * task, after which the activity finishes and returns the file id; the result is RESULT_OK only if
 * the write succeeded.
 */
package com.ixvoto.nestforms.presentation.ui.drawing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.ixvoto.nestforms.R;
import com.ixvoto.nestforms.databinding.ActivityDrawingBinding;
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent;
import com.ixvoto.nestforms.other.modules.drawview.enums.BackgroundScale;
import com.ixvoto.nestforms.other.modules.drawview.enums.BackgroundType;
import com.ixvoto.nestforms.other.modules.drawview.enums.DrawingCapture;
import com.ixvoto.nestforms.other.modules.drawview.enums.DrawingMode;
import com.ixvoto.nestforms.other.modules.drawview.enums.DrawingTool;
import com.ixvoto.nestforms.other.modules.drawview.views.DrawView;
import com.ixvoto.nestforms.presentation.drawing.DrawingSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

/**
 * Implements ColorPickerDialogListener to receive picked colours, and OnDrawViewListener to react
 * to drawing, clearing and text requests from the view.
 */
public class DrawingActivity extends AppCompatActivity implements ColorPickerDialogListener, DrawView.OnDrawViewListener {

    /**
     * Set to this in onCreate; used as the owner of the popups and dialogs.
     */
    private Context context;

    private ActivityDrawingBinding binding;
    private DrawingSettings drawingSettings;

    private static final String FILE = "file";
    /**
     * Public so the caller can read the id back from the result intent.
     */
    public static final String FILE_ID = "file_id";
    private static final String FILE_URI = "file_uri";

    private Menu menu;

    private ImageView imageSelectedColor, imageSelectedTool;
    private TextView txtStroke;

    /**
     * Read with a default of 0, so it is 0 when the intent has no id, as with getNoBgIntent; it is
     * returned unchanged in the result.
     */
    private int fileID;
    /**
     * Destination of the saved PNG; saveCurrentImage deletes and recreates it on every save.
     */
    private File fileToEdit;
    /**
     * Used as a filesystem path through new File; null selects the blank canvas and is also the
     * flag passed to restartDrawing.
     */
    private String originalFileUri;
    /**
     * Written by saveCurrentImage on the background thread and read in onPostExecute to choose the
     * result code.
     */
    private boolean saveFailed;

    /**
     * Static factory whose parameters set it apart from Activity.getIntent(); it carries all three
     * extras, so a non-null fileUri makes onCreate load that image as background.
     */
    public static Intent getIntent(Context context, File file, Integer id, String fileUri) {

        Intent intent = new Intent(context, DrawingActivity.class);

        intent.putExtra(FILE, file);
        intent.putExtra(FILE_ID, id);
        intent.putExtra(FILE_URI, fileUri);

        return intent;
    }

    /**
     * Leaves out the id and the image path, so onCreate takes the blank canvas branch and the
     * result carries id 0.
     */
    public static Intent getNoBgIntent(Context context, File file) {

        Intent intent = new Intent(context, DrawingActivity.class);

        intent.putExtra(FILE, file);

        return intent;
    }

    /**
     * Called when the activity is starting.
     *
     * @param savedInstanceState If the activity is being re-initialized
     *                           after previously being shut down then this
     *                           Bundle contains the data it most recently
     *                           supplied in onSaveInstanceState(Bundle).
     *                           Note: Otherwise it is null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityDrawingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        context = this;

        // The three extras are read before any view setup because the branch below and the save
        // path depend on them.
        fileID = getIntent().getIntExtra(FILE_ID, 0);
        fileToEdit = (File) getIntent().getSerializableExtra(FILE);
        originalFileUri = getIntent().getStringExtra(FILE_URI);
        drawingSettings = DrawingSettings.getInstance(context);

        // Must run before setupDrawComponents, which calls updateCustomToolbar and so needs the
        // toolbar views found here.
        initToolbar();

        // With an image path the background loads asynchronously; without one the view is prepared
        // at once.
        if (originalFileUri != null)
            initDrawViewWithBg();
        else
            initEmptyDrawView();

        // Runs right away, even while a background image may still be loading, so tool, colour and
        // width are applied before any bitmap arrives.
        setupDrawComponents();
    }

    /**
     * Also used as the fallback when the background image fails to load.
     */
    private void initEmptyDrawView() {
        // HACK TO AVOID PROBLEM WITH EMPTY BITMAP
        binding.drawView.avoidEmptyBitmapError();

        // In the background branch the loading bar is hidden only once the bitmap has been set;
        // here it is hidden at once.
        showLoading(false);
    }

    private void initToolbar() {

        // The custom view must be in place before initCustomToolbar looks up its children through
        // getCustomView.
        getSupportActionBar().setCustomView(R.layout.drawing_custom_toolbar);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        initCustomToolbar();
    }

    private void initCustomToolbar() {
        imageSelectedColor = getSupportActionBar().getCustomView().findViewById(R.id.imageSelectedColor);
        imageSelectedTool = getSupportActionBar().getCustomView().findViewById(R.id.imageSelectedTool);
        txtStroke = getSupportActionBar().getCustomView().findViewById(R.id.txtStroke);

        // events
        imageSelectedColor.setOnClickListener(v -> {
            showColorPickerDialog();
            AnalyticsEvent.send("painting_module", "click", "toolbar_color");

        });

        imageSelectedTool.setOnClickListener(v -> {
            // The tool popup is anchored to the colour swatch and includes the text option, unlike
            // the one opened from the options menu.
            showToolsPopup(true, imageSelectedColor);
            AnalyticsEvent.send("painting_module", "click", "toolbar_selected_tool");
        });

        txtStroke.setOnClickListener(v -> {
            showStrokeDialog();
            AnalyticsEvent.send("painting_module", "click", "toolbar_stroke");
        });
    }

    private void updateCustomToolbar() {

        // In TEXT mode the text icon is shown instead of the current tool's icon, because text
        // mode keeps the last tool set on the view.
        imageSelectedTool.setImageResource(binding.drawView.getDrawingMode() == DrawingMode.TEXT ? R.drawable.drawing_ic_text : binding.drawView.getDrawingTool().getIconID());
        updateSelectedColor();

        // Stroke width has no effect on text, so its label is hidden in TEXT mode.
        txtStroke.setVisibility(binding.drawView.getDrawingMode() == DrawingMode.TEXT ? View.GONE : View.VISIBLE);
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale, e.g. a width of 5
        // shows as "5px".
        txtStroke.setText(String.format(Locale.ENGLISH, "%dpx", binding.drawView.getDrawWidth()));
    }

    private void updateSelectedColor() {
        // SRC_ATOP paints the current colour only where the base drawable is opaque, so the swatch
        // keeps its shape but shows the colour.
        Drawable img = getResources().getDrawable(R.drawable.ic_drawing_selected_color);
        img.setColorFilter(binding.drawView.getDrawColor(), PorterDuff.Mode.SRC_ATOP);
        imageSelectedColor.setImageDrawable(img);
    }

    /**
     * Used by the menu listeners: shape tools show both stroke and colour, text hides stroke, and
     * the eraser hides colour.
     */
    public void setSelectedToolIcon(Drawable icon, boolean showStroke, boolean showColor) {
        imageSelectedTool.setImageDrawable(icon);
        txtStroke.setVisibility(showStroke ? View.VISIBLE : View.GONE);
        imageSelectedColor.setVisibility(showColor ? View.VISIBLE : View.GONE);
    }

    private void initDrawViewWithBg() {

        // Posted so the view has been laid out and getWidth/getHeight give its real size for the
        // override below.
        binding.drawView.post(() -> {

            File imageFile = new File(originalFileUri);

            // clear cache to refresh - if image was edited and we create a new view with the same file, it will keep the same path
            RequestOptions options = RequestOptions.signatureOf(new ObjectKey(String.valueOf(imageFile.lastModified())))
                    .skipMemoryCache(true)
                    .override(binding.drawView.getWidth(), binding.drawView.getHeight()).fitCenter();

            // override plus fitCenter decodes the image scaled down to fit the view, so the bitmap
            // handed to the view is no larger than the canvas.
            Glide

                    .with(this)
                    .asBitmap()
                    .apply(options)
                    .load(Uri.fromFile(imageFile))
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                            // CENTER_INSIDE keeps the whole image visible inside the view without
                            // cropping.
                            binding.drawView.setBackgroundImage(resource, BackgroundType.BITMAP, BackgroundScale.CENTER_INSIDE);

                            // Hides the loading bar on the UI thread once the background is in
                            // place.
                            runOnUiThread(() -> showLoading(false));
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // A missing or unreadable image leaves the user with a blank canvas
                            // instead of a stuck loading bar.
                            initEmptyDrawView();
                        }
                    });
        });
    }

    /**
     * Order matters: the listener is registered, the stored settings are applied to the view, and
     * only then does the toolbar read its state back from the view.
     */
    private void setupDrawComponents() {
        binding.drawView.setOnDrawViewListener(this);

        drawingSettings.setupDrawingView(binding.drawView);

        updateCustomToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for handled items; the default case returns false so the framework can
        // handle the item.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_more:
                AnalyticsEvent.send("painting_module", "click", "toolbar_options");
                showOptionsPopup();
                break;
            case R.id.action_undo:
                AnalyticsEvent.send("painting_module", "click", "toolbar_undo");

                // Undo and redo are guarded by canUndo/canRedo, and the toolbar items are
                // refreshed after each so their enabled look matches the new history.
                if (binding.drawView.canUndo()) {
                    binding.drawView.undo();
                    updateUndoEndoButtonsVisibility();
                }
                break;
            case R.id.action_redo:
                AnalyticsEvent.send("painting_module", "click", "toolbar_redo");

                if (binding.drawView.canRedo()) {
                    binding.drawView.redo();
                    updateUndoEndoButtonsVisibility();
                }
                break;
            case R.id.action_save:
                AnalyticsEvent.send("painting_module", "click", "menu_save");
                // Saving finishes the activity once the background write completes.
                createCapture();
                break;
            default:
                return false;
        }

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so updateUndoEndoButtonsVisibility can toggle items later; it stays null until the
        // menu has been created.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.toolbar_drawing, menu);

        return true;
    }

    /* PAINTING METHODS */
    private void showStrokeDialog() {
        // Initialize a new builder to construct custom alert dialog window
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_stroke_edit,
                findViewById(R.id.strokeLayout));

        // Set a builder with custom layout
        builder.setView(layout);

        // Set positive button OK
        builder.setPositiveButton(R.string.done, null);

        // Get the alert dialog from builder
        AlertDialog dialog = builder.create();

        // The dialog is shown before its children are looked up, because findViewById on an
        // AlertDialog finds the custom view only after it has been created.
        dialog.setTitle(R.string.line_width);

        // Finally, display the alert dialog
        dialog.show();

        // Each move updates the view live, but the width is stored in DrawingSettings only when
        // the dialog closes, taking whatever value the view holds then.
        dialog.setOnDismissListener(dialog1 -> drawingSettings.setStrokeWidth(binding.drawView.getDrawWidth()));

        // Prepare the dialog box content
        SeekBar seekBar = dialog.findViewById(R.id.strokeBar);
        // Starts one below the current width so that the later setProgress call is a real change
        // and fires the listener; e.g. width 5 goes to 4 here, then back to 5.
        seekBar.setProgress(binding.drawView.getDrawWidth() - 1);
        TextView strokeText = dialog.findViewById(R.id.strokeText);

        // React to user touching the seek bar
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar,
                                          int progress, boolean fromUser) {

                // Each change updates the dialog label, the view's width and the toolbar label
                // together.
                strokeText.setText(String.valueOf(progress));

                binding.drawView.setDrawWidth(progress);
                txtStroke.setText(String.format(Locale.ENGLISH, "%dpx", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // With the listener now attached, this call moves progress back to the current width and
        // fills strokeText through onProgressChanged.
        seekBar.setProgress(binding.drawView.getDrawWidth());
    }

    private void showOptionsPopup() {
        // The popup is anchored to the overflow item's view in the action bar.
        View menuItemView = findViewById(R.id.action_more);
        PopupMenu popup = new PopupMenu(this.context, menuItemView);
        MenuInflater inflate = popup.getMenuInflater();
        inflate.inflate(R.menu.actions_drawing, popup.getMenu());
        popup.setOnMenuItemClickListener(getDrawOptionMenuListener());

        // MenuPopupHelper is used only to force icons to show; the cast relies on the appcompat
        // PopupMenu menu being a MenuBuilder.
        MenuPopupHelper helper = new MenuPopupHelper(this, (MenuBuilder) popup.getMenu(), menuItemView);
        helper.setForceShowIcon(true);
        helper.show();
    }

    private PopupMenu.OnMenuItemClickListener getDrawOptionMenuListener() {
        return menuItem -> {
            switch (menuItem.getItemId()) {
                case R.id.action_cancel:
                    AnalyticsEvent.send("painting_module", "click", "menu_cancel");
                    // Cancel goes through onBackPressed, so unsaved strokes still prompt the
                    // save-or-discard dialog.
                    onBackPressed();
                    break;
                case R.id.action_clear:

                    AnalyticsEvent.send("painting_module", "click", "menu_clear");
                    // The flag is true when a background image path was given.
                    binding.drawView.restartDrawing(originalFileUri != null);
                    break;

                case R.id.action_text:
                    AnalyticsEvent.send("painting_module", "click", "menu_text");
                    // Same handling as the text entry in the tool popup: the view enters text mode
                    // and the toolbar shows the text icon with the stroke label hidden.
                    setModeDrawText();
                    txtStroke.setVisibility(View.GONE);
                    setSelectedToolIcon(menuItem.getIcon(), false, true);
                    break;
                case R.id.action_color_pick:
                    AnalyticsEvent.send("painting_module", "click", "menu_color");
                    showColorPickerDialog();
                    break;
                case R.id.action_draw_tool:

                    AnalyticsEvent.send("painting_module", "click", "menu_tools");

                    // The options menu has its own text entry, so the tool list opens here without
                    // one; unlike the other cases this branch returns false.
                    showToolsPopup(false, findViewById(R.id.action_more));
                    return false;
                case R.id.action_stroke_width:
                    AnalyticsEvent.send("painting_module", "click", "menu_stroke");
                    showStrokeDialog();
                    break;
                case R.id.action_restore_settings:
                    AnalyticsEvent.send("painting_module", "click", "menu_restore");

                    // Settings are reset first, then applied to the view, then read back into the
                    // toolbar; any other order would show stale values.
                    drawingSettings.restoreSettings();
                    drawingSettings.setupDrawingView(binding.drawView);
                    updateCustomToolbar();


                    break;

                default:
                    return false;
            }

            return true;
        };
    }

    /**
     * Called to show drawing tools
     */
    private void showToolsPopup(boolean showText, View view) {
        PopupMenu popup = new PopupMenu(this.context, view);
        MenuInflater inflate = popup.getMenuInflater();
        inflate.inflate(R.menu.actions_drawing_tool, popup.getMenu());
        popup.setOnMenuItemClickListener(getDrawToolsMenuListener());
        // Requires the actions_drawing_tool menu to contain action_text, since findItem would
        // otherwise return null.
        popup.getMenu().findItem(R.id.action_text).setVisible(showText);

        MenuPopupHelper helper = new MenuPopupHelper(this, (MenuBuilder) popup.getMenu(), view);
        helper.setForceShowIcon(true);
        helper.show();
    }

    /**
     * Shape tools go through changeDrawingTool, which also switches the mode back to DRAW and the
     * style to STROKE.
     */
    private PopupMenu.OnMenuItemClickListener getDrawToolsMenuListener() {
        return menuItem -> {
            switch (menuItem.getItemId()) {
                case R.id.action_arrow:
                    AnalyticsEvent.send("painting_module", "click", "tools_arrow");
                    changeDrawingTool(DrawingTool.ARROW);
                    setSelectedToolIcon(menuItem.getIcon(), true, true);
                    break;
                case R.id.action_circle:
                    AnalyticsEvent.send("painting_module", "click", "tools_circle");
                    changeDrawingTool(DrawingTool.CIRCLE);
                    setSelectedToolIcon(menuItem.getIcon(), true, true);
                    break;
                case R.id.action_eraser:
                    AnalyticsEvent.send("painting_module", "click", "tools_eraser");
                    // The eraser sets only the view's mode; DrawingSettings keeps the last tool
                    // and mode, and the colour swatch is hidden.
                    binding.drawView.setDrawingMode(DrawingMode.ERASER);
                    setSelectedToolIcon(menuItem.getIcon(), true, false);
                    break;
                case R.id.action_line:
                    AnalyticsEvent.send("painting_module", "click", "tools_line");
                    changeDrawingTool(DrawingTool.LINE);
                    setSelectedToolIcon(menuItem.getIcon(), true, true);
                    break;
                case R.id.action_pen:
                    AnalyticsEvent.send("painting_module", "click", "tools_pen");
                    changeDrawingTool(DrawingTool.PEN);
                    setSelectedToolIcon(menuItem.getIcon(), true, true);
                    break;
                case R.id.action_rectangle:
                    AnalyticsEvent.send("painting_module", "click", "tools_rectangle");
                    changeDrawingTool(DrawingTool.RECTANGLE);
                    setSelectedToolIcon(menuItem.getIcon(), true, true);
                    break;
                case R.id.action_text:
                    AnalyticsEvent.send("painting_module", "click", "tools_text");

                    setModeDrawText();
                    txtStroke.setVisibility(View.GONE);

                    setSelectedToolIcon(menuItem.getIcon(), false, true);
                    break;
                default:
                    return false;
            }

            return true;
        };
    }

    /**
     * Text is drawn with FILL style; mode and style are written to both the view and the settings
     * so later setup reproduces them.
     */
    private void setModeDrawText() {
        binding.drawView.setDrawingMode(DrawingMode.TEXT);
        drawingSettings.setDrawingMode(DrawingMode.TEXT);
        binding.drawView.setPaintStyle(Paint.Style.FILL);
        drawingSettings.setPaintStyle(Paint.Style.FILL);
    }

    /**
     * Sets style and mode before the tool, so a tool picked after text or the eraser draws stroked
     * outlines in DRAW mode; each value is mirrored into the settings.
     */
    private void changeDrawingTool(DrawingTool tool) {
        binding.drawView.setPaintStyle(Paint.Style.STROKE);
        drawingSettings.setPaintStyle(Paint.Style.STROKE);

        binding.drawView.setDrawingMode(DrawingMode.DRAW);
        drawingSettings.setDrawingMode(DrawingMode.DRAW);

        binding.drawView.setDrawingTool(tool);
        drawingSettings.setDrawingTool(tool);
    }

    /**
     * Captures current drawing, saves it and returns the file id as result
     */
    public void createCapture() {

        // Saving runs off the main thread. saveCurrentImage catches and logs its own exceptions,
        // so the result is RESULT_OK only when the write succeeded.
        showLoading(true);

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                saveCurrentImage();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {

                // The result intent exists only to carry the file id back; its target class is
                // irrelevant to the caller.
                Intent intent = new Intent(context, DrawingActivity.class);
                intent.putExtra(FILE_ID, fileID);
                setResult(saveFailed ? Activity.RESULT_CANCELED : Activity.RESULT_OK, intent);

                // Finishes whether or not the write succeeded; the result code tells the caller
                // which.
                finish();
            }

        }.execute();
    }

    public void saveCurrentImage() {
        // createCapture returns an array whose first element is the bitmap when BITMAP capture is
        // requested.
        Bitmap image = (Bitmap) binding.drawView.createCapture(DrawingCapture.BITMAP)[0];
        // Reset before each attempt so an earlier failure does not carry over.
        saveFailed = false;

        try {
            // Deleting and recreating the file makes sure no bytes from an older, larger image
            // remain.
            if (fileToEdit.exists()) {
                fileToEdit.delete();
            }

            fileToEdit.createNewFile();

            FileOutputStream fos;
            fos = new FileOutputStream(fileToEdit);

            // PNG is lossless, so the quality value 90 has no effect on the output.
            image.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
            binding.drawView.invalidate();

        } catch (Exception ex) {
            // Any failure in delete, create, open, compress or close marks the save as failed, so
            // the caller gets RESULT_CANCELED.
            saveFailed = true;
            AnalyticsEvent.logException(ex);
        } finally {
            // Runs on both success and failure, so the view's drawing cache is always turned off
            // after a capture.
            binding.drawView.setDrawingCacheEnabled(false);
        }
    }

    /**
     * If there is something to undo, shows an alert dialog to confirm this action (discard image)
     */
    @Override
    public void onBackPressed() {
        if (binding.drawView.canUndo()) // is there a further movement to undo
            showExitImageNotSavedDialog();
        else {
            // Nothing to lose, so the activity closes at once with no data.
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Shows an {@link AlertDialog} warning
     */
    private void showExitImageNotSavedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.drawingExitHeading);
        builder.setMessage(R.string.drawingExitMessage);

        // Save runs the same background capture, which then finishes with the proper result.
        builder.setPositiveButton(getString(R.string.Save), (dialog, which) -> createCapture());
        // Discarding returns RESULT_CANCELED and leaves the file untouched.
        builder.setNegativeButton(R.string.withoutSave, (dialog, which) -> {
            setResult(Activity.RESULT_CANCELED);

            dialog.dismiss();
            finish();
        });

        // create and show dialog
        builder.create().show();
    }

    private void showColorPickerDialog() {
        // The picker starts at the view's current colour and offers an alpha slider, so
        // transparency can be chosen as well.
        ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder()
                .setShowAlphaSlider(true)
                .setColor(binding.drawView.getDrawColor());

        ColorPickerDialog dialog = builder.create();
        dialog.setCancelable(true);
        // The dialog is shown with the support fragment manager. Selections come back through
        // onColorSelected, which this activity implements.
        dialog.show(getSupportFragmentManager(), "COLOR_PICKER");
    }

    /**
     * Shows a dialog which asks the user for draw text input
     */
    private void showTextDrawDialog() {
        // Opened from onRequestText when the view asks for text to place.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View textBoxView = inflater.inflate(R.layout.dialog_draw_text, null);

        builder.setView(textBoxView);
        // Not cancelable, so only one of the two buttons can close it and the pending text request
        // is always resolved.
        builder.setCancelable(false);

        final AlertDialog dialog = builder.create();

        dialog.setTitle("Text");

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.alertConfirmButton),
                (dialog1, which) -> {
                    // The input views are looked up at click time from the shown dialog.
                    EditText editTextTextDraw = dialog.findViewById(R.id.edtTextDraw);

                    String text = editTextTextDraw.getText().toString();
                    Spinner spinnerFontSize = dialog.findViewById(R.id.spinnerFontSize);

                    // The spinner holds Integer items, so the selection is cast directly; the
                    // settings then take the font size back from the view.
                    binding.drawView.refreshLastText(text, (Integer) spinnerFontSize.getSelectedItem());
                    drawingSettings.setFontSize((int) binding.drawView.getFontSize());

                    // Empty text is applied and then cancelled, so no empty text object stays on
                    // the canvas.
                    if (TextUtils.isEmpty(text))
                        binding.drawView.cancelTextRequest();
                }
        );

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancelButtonTitle),
                (dialog12, which) -> {
                    // Cancel resets the pending text to a placeholder with -1f before cancelling
                    // the request.
                    binding.drawView.refreshLastText("TEXT", -1f);
                    binding.drawView.cancelTextRequest();
                }
        );

        // The window is checked for null before the soft keyboard is forced visible for typing.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        dialog.show();

        // Fill spinner with values and keep the selected one as default
        Spinner spinnerFontSize = dialog.findViewById(R.id.spinnerFontSize);
        // Fixed font size choices; the spinner is filled only after show, once the dialog's views
        // exist.
        Integer[] fontValues = new Integer[]{12, 14, 16, 18, 24, 30, 36, 42, 48, 54, 60, 72, 84, 96, 118};
        ArrayAdapter<Integer> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, fontValues);
        spinnerFontSize.setAdapter(adapter);
        // getPosition compares Integer values, so the view's float size is cut to int first; e.g.
        // 24.0 becomes 24, which is at index 4.
        spinnerFontSize.setSelection(adapter.getPosition((int) binding.drawView.getFontSize()));
    }

    /**
     * Updates undo/redo buttons visibility
     */
    private void updateUndoEndoButtonsVisibility() {
        // For undo and for redo, the active item and its disabled placeholder are set to opposite
        // states, so only one of each pair is visible.
        menu.findItem(R.id.action_undo).setVisible(binding.drawView.canUndo());
        menu.findItem(R.id.action_redo).setVisible(binding.drawView.canRedo());

        menu.findItem(R.id.action_undo_disable).setVisible(!binding.drawView.canUndo());
        menu.findItem(R.id.action_redo_disable).setVisible(!binding.drawView.canRedo());

    }

    /**
     * Set loading bar visibility
     *
     * @param show
     */
    public void showLoading(boolean show) {
        // Shown during saving and during the background image load; hidden when either finishes.
        binding.loadingBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Called when a color in ColorPicker is selected
     *
     * @param color
     */
    @Override
    public void onColorSelected(int dialogId, int color) {
        // The colour from the picker keeps its alpha; it is stored in the settings, and the
        // toolbar swatch is tinted to match.
        binding.drawView.setDrawColorWithAlpha(color);
        drawingSettings.setColor(color);
        updateSelectedColor();
    }

    @Override
    public void onEndDrawing() {
        // Called after each stroke so undo/redo items reflect the new history before the view
        // redraws.
        updateUndoEndoButtonsVisibility();
        binding.drawView.invalidate();
    }

    @Override
    public void onClearDrawing() {
        // Clearing changes the undo history, so the undo/redo items are refreshed.
        updateUndoEndoButtonsVisibility();
    }

    @Override
    public void onAllMovesPainted() {

    }

    @Override
    public void onRequestText() {
        // The view asks for text; the dialog's buttons complete or cancel the request.
        showTextDrawDialog();
    }

    @Override
    public void onStartDrawing() {

    }

    @Override
    public void onDialogDismissed(int i) {

    }
}
