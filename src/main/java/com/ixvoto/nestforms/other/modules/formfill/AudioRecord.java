/*
 * Builds one audio form item's view from the fi_audio layouts and lets the user record a single
 * microphone clip and play it back. The record button's listener checks audio permission and then
 * toggles between startRecording and stopRecording. The static activeRecording lets only one
 * instance record at a time. A PlayTimer AsyncTask polls every 50 ms to move the playback bar or
 * update the elapsed-seconds label while recording. When a recording stops, its length is read for
 * the label and saveAudio stores the file as the first FileNest on the form item's response. The
 * record button's tag is 1 while recording and 0 otherwise, and that tag is how the timer learns
 * to stop.
 */
package com.ixvoto.nestforms.other.modules.formfill;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;

import com.ixvoto.nestforms.R;
import com.ixvoto.nestforms.domain.model.FileHandle;
import com.ixvoto.nestforms.domain.model.FileNest;
import com.ixvoto.nestforms.domain.model.FormItem;
import com.ixvoto.nestforms.domain.model.ResponseItemExtKt;
import com.ixvoto.nestforms.domain.utils.ViewUtils;
import com.ixvoto.nestforms.infrastructure.database.DataController;
import com.ixvoto.nestforms.infrastructure.database.StorageFunctions;
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent;
import com.ixvoto.nestforms.other.modules.Permissions;
import com.ixvoto.nestforms.other.modules.Utils;

import java.io.IOException;
import java.util.Locale;

public class AudioRecord {
    private static final String TAG = "AudioRecord";
    /**
     * Minimum recording length in whole seconds; stopRecording refuses to stop before it, so a tap
     * at 2 s leaves the recording running.
     */
    public final static int RECORDING_MIN_LENGHT = 3;

    /**
     * Instance currently recording, shared by all instances; startRecording refuses while it is
     * non-null, and it is cleared when a recording stops or fails to start.
     */
    public static AudioRecord activeRecording = null;

    //region members

    public boolean isRecording = false;
    /**
     * True when the next record-button tap should start a recording, false when it should stop
     * one.
     */
    boolean mStartRecording = true;

    /**
     * Path of the audio file, taken from the response's first file in the constructor or created
     * on the first recording; once set it is kept for later recordings.
     */
    private String mFileName;

    private Button mRecordButton = null;
    private MediaRecorder mRecorder = null;

    private RelativeLayout mAudioItem = null;

    private PlayButton mPlayButton = null;
    private MediaPlayer mPlayer = null;
    /**
     * Timer of the running recording; stopRecording reads its elapsed seconds, and onPostExecute
     * clears it when its loop ends.
     */
    private PlayTimer recorder = null;

    private TextView mMusicFileLabel = null;

    private LinearLayout playerLayout;
    private LinearLayout recordingLay = null;
    private TextView recTime = null;
    private ProgressBar playProgress = null;
    private Context ctx;
    private FormItem formItem;
    private ICallbackFormItem callback;

    View.OnClickListener clicker = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without the microphone permission the tap only requests it, so the user must tap
            // again after granting.
            if (!Permissions.hasPermission(Permissions.PermissionType.AUDIO, ctx)) {
                Permissions.requestPermission(Permissions.PermissionType.AUDIO, true, (Activity) ctx);
                return;
            }
            onRecord(mStartRecording);
        }
    };

//endregion

    //region getters

    public LinearLayout getPlayerLayout() {
        return playerLayout;
    }

    public PlayButton getPlayButton() {
        return mPlayButton;
    }

    public Button getRecordButton() {
        return mRecordButton;
    }

//endregion

    public AudioRecord() {

    }

    /**
     * Inflates fi_audio with attachToRoot false, so the caller must add getPlayerLayout to its own
     * view. An fi_audio_item row holding a PlayButton goes into audioList. If the response already
     * has a file, its first file's uri becomes mFileName before loadAudio shows the duration.
     */
    public AudioRecord(Context context, ViewGroup viewGroup, FormItem formItem, ICallbackFormItem callback) {
        this.ctx = context;
        this.formItem = formItem;
        this.callback = callback;

        playerLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fi_audio, viewGroup, false);
        mRecordButton = (Button) playerLayout.findViewById(R.id.recButton);
        mRecordButton.setOnClickListener(clicker);
        mRecordButton.setBackgroundResource(R.drawable.form_item_button_standard_tap);
        mRecordButton.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(R.drawable.rec_off, context), null, null, null);

        mAudioItem = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.fi_audio_item, playerLayout, false);

        mPlayButton = new PlayButton(context);
        mPlayButton.setImageResource(R.drawable.button_play);
        // Hidden until a clip exists; loadAudio or stopRecording makes it visible.
        mPlayButton.setVisibility(View.INVISIBLE);

        mMusicFileLabel = (TextView) mAudioItem.findViewById(R.id.audioItemLabel);
        recordingLay = (LinearLayout) playerLayout.findViewById(R.id.recordingProgressLay);
        recTime = (TextView) playerLayout.findViewById(R.id.recordingTime);
        playProgress = (ProgressBar) mAudioItem.findViewById(R.id.playProgress);

        LinearLayout playButtonLay  = (LinearLayout) mAudioItem.findViewById(R.id.playButtonLay);
        playButtonLay.addView(mPlayButton);
        LinearLayout audioList = (LinearLayout) playerLayout.findViewById(R.id.audioList);
        audioList.addView(mAudioItem);

        if (formItem.getResponseItem().getFiles().size() > 0) {
            FileNest f = formItem.getResponseItem().getFiles().get(0);
            mFileName = f.getUri();
        }
        loadAudio();
    }

    private void onRecord(boolean start) {
        if (start)
            startRecording();
        else
            stopRecording(false);

    }

    private void onPlay(boolean start) {
        if (start) {
            startPlaying();
        } else {
            stopPlaying();
        }
    }

    /**
     * Creates a fresh MediaPlayer on mFileName, sizes the progress bar to the clip duration in
     * milliseconds, then starts playback and a non-recording PlayTimer that follows the position.
     * On completion the bar is filled and the button reset to play. mPlayer is cleared only if it
     * is still this player, so a newer player is not dropped. On IOException the player is
     * released and left null, which PlayButton's listener detects to reset its icon.
     */
    private void startPlaying() {
        AnalyticsEvent.send("fill", "click", "playAudio");
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(mFileName);
            mPlayer.prepare();
            playProgress.setMax(mPlayer.getDuration());
            playProgress.setProgress(0);
            mPlayer.start();
            new PlayTimer(false).execute();
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playProgress.setProgress(playProgress.getMax());
                    mPlayButton.setImageResource(R.drawable.button_play);
                    mPlayButton.mStartPlaying = true;
                    if (mPlayer == mp)
                        mPlayer = null;
                    mp.release();

                }

            });
        } catch (IOException e) {
            AnalyticsEvent.logException(e);
            mPlayer.release();
            mPlayer = null;
        }

    }

    private void stopPlaying() {
        AnalyticsEvent.send("fill", "click", "stopAudio");
        if (mPlayer == null) {
            return;
        }
        mPlayer.release();
        mPlayer = null;
    }

    /**
     * @return false if it was not started because a recording is already running on another formItem, true otherwise
     */
    private boolean startRecording() {
        // Another instance is recording, so only a toast is shown and no state changes.
        if (activeRecording != null) {
            Toast.makeText(ctx, ctx.getString(R.string.audioIsAlreadyRecordingWarning), Toast.LENGTH_SHORT).show();
            return false;
        }
        activeRecording = this;
        mStartRecording = false;
        //delete previous recording
        if (!formItem.getResponseItem().getFiles().isEmpty()) {
            // The response's first file is deleted before recording again; mFileName stays set, so
            // a new file is created only when no path is known yet.
            ResponseItemExtKt.deleteFile(formItem.getResponseItem(),formItem.getResponseItem().getFiles().get(0), this.ctx);
        }
        //get actual file name
        if (mFileName == null)
            mFileName = (StorageFunctions.createFile(formItem, false, ctx).getAbsolutePath());
        AnalyticsEvent.send("fill", "click", "startRecording");

        // Any playback in progress is stopped and its button reset, and the play button stays
        // disabled until stopRecording re-enables it.
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                stopPlaying();
                mPlayButton.stopPlay();
            }

        }
        //disable playback while recording
        mPlayButton.setEnabled(false);
        // The recorder is configured only when none exists; MediaRecorder needs the audio source
        // and output format set before the output file and encoder, and all of them before
        // prepare.
        if (mRecorder == null) {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mRecorder.setOutputFile(mFileName);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        }
        try {
            mRecorder.prepare();
            //set up a tag for the recording button
            mRecordButton.setTag(1);
            recordingLay.setVisibility(View.VISIBLE);

            // This timer's start time, set in onPreExecute, is what stopRecording measures the
            // minimum length against.
            recorder = new PlayTimer(true);
            recorder.execute();

        } catch (IOException e) {
            AnalyticsEvent.logException(e);
        }
        try {
            mRecorder.start();
            isRecording = true;

            mRecordButton.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(R.drawable.rec_on, ctx), null, null, null);

            mRecordButton.setText(R.string.recordAudioStopButton);
            return true;
        } catch (Exception e) {
            Toast.makeText(ctx, "Start recording failed, there is unknown problem with this type of device", Toast.LENGTH_SHORT).show();
            isRecording = false;
            activeRecording = null;
            mRecorder.release();
            mRecorder = null;
            mRecordButton.setTag(0);

            recordingLay.setVisibility(View.INVISIBLE);
            mRecordButton.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(R.drawable.rec_off, ctx), null, null, null);
            mRecordButton.setText(R.string.recordAudioButtonText);

            mStartRecording = !mStartRecording;
            return true;
        }

    }

    /**
     * Sleeps 50 ms per step on a background thread and publishes progress, so the UI thread
     * updates either the playback bar or the recording seconds label. In playback mode it runs
     * while mPlayer is non-null and playing. In recording mode it runs while plays is true, and
     * onProgressUpdate clears plays once the record button's tag is no longer 1.
     */
    public class PlayTimer extends AsyncTask<Void, Void, Void> {

        boolean plays = true;
        boolean recording;
        long start = 0;

        PlayTimer(boolean recording) {
            this.recording = recording;
        }

        @Override
        protected void onPreExecute() {
            start = System.currentTimeMillis();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                MediaPlayer p;
                while (!recording && (p = mPlayer) != null && p.isPlaying()
                        || recording && plays) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        AnalyticsEvent.logException(e);
                    }
                    publishProgress();
                }
            } catch (IllegalStateException ex) {
                AnalyticsEvent.logException(ex);
            }
            return null;
        }

        /**
         * Whole seconds since onPreExecute, truncated, so 2999 ms gives 2.
         */
        long currentSeconds() {
            return (int) ((System.currentTimeMillis() - start) / 1000L);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            if (!recording && mPlayer != null && mPlayer.isPlaying())
                playProgress.setProgress(mPlayer.getCurrentPosition());
            else {
                if (mRecordButton != null && mRecordButton.getTag() != null) {
                    // Once stopRecording sets tag 0, this clears plays and the recording loop ends
                    // after this update.
                    if ((Integer) mRecordButton.getTag() != 1) {
                        plays = false;
                    }
                    recTime.setText(String.format(Locale.getDefault(), "%ds", currentSeconds()));
                }
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            recorder = null;
        }
    }

    public void stopRecording(boolean fromUser) {
        // recorder is still set here, because the timer loop only ends after the tag is set to 0
        // further down. Below RECORDING_MIN_LENGHT seconds (for example 2 of 3) it shows a toast
        // and returns, leaving everything recording.
        AnalyticsEvent.send("fill", "click", "stopRecording");
        //enforce the minimal recording length
        if (recorder.currentSeconds() < RECORDING_MIN_LENGHT) {
            Toast.makeText(ctx, "The recording should have at least " + RECORDING_MIN_LENGHT + " seconds.", Toast.LENGTH_SHORT).show();
            return;
        }

        activeRecording = null;
        isRecording = false;
        mRecordButton.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(R.drawable.rec_off, ctx), null, null, null);
        mRecordButton.setText(R.string.recordAudioButtonText);
        mStartRecording = true;
        // stopped becomes false when stop() throws; the recorder is still released, but saveAudio
        // is skipped, so no file is stored on the response.
        boolean stopped = true;
        try {
            mRecorder.stop();

        } catch (Exception e) {
            //no need to log exception if stop() method caused exception no sound recorded finish clean up
            stopped = false;
        }
        if (mPlayButton != null)
            mPlayButton.setEnabled(true);
        if (mRecorder != null)
            mRecorder.release();
        mRecorder = null;

        // Tag 0 lets PlayTimer end its loop.
        if (mRecordButton != null)
            mRecordButton.setTag(0);
        if (mPlayButton != null)
            mPlayButton.setVisibility(View.VISIBLE);
        if (playProgress != null)
            playProgress.setVisibility(View.VISIBLE);
        if (recordingLay != null)
            recordingLay.setVisibility(View.INVISIBLE);

        // A throwaway player is prepared only to read the clip length for the label, so 7450 ms
        // shows "7s ", and then it is released.
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(mFileName);
            mPlayer.prepare();
            int duration = mPlayer.getDuration();
            mMusicFileLabel.setText(duration / 1000 + "s ");
        } catch (IllegalArgumentException e) {
            AnalyticsEvent.logException(e);
        } catch (IllegalStateException e) {
            AnalyticsEvent.logException(e);
        } catch (IOException e) {
            AnalyticsEvent.logException(e);
        }

        if (mPlayer != null)
            mPlayer.release();
        mPlayer = null;
        if (stopped)
            saveAudio();
    }

    /**
     * Runs only when the response already has files, in which case the constructor has set
     * mFileName. It shows the play button and progress bar, and uses the same duration probe as
     * stopRecording to fill the label.
     */
    private void loadAudio() {
        if (formItem.getResponseItem().getFiles().size() > 0) {
            mPlayButton.setVisibility(View.VISIBLE);
            playProgress.setVisibility(View.VISIBLE);
            mPlayer = new MediaPlayer();

            try {
                mPlayer.setDataSource(mFileName);
                mPlayer.prepare();
                int duration = mPlayer.getDuration();
                mMusicFileLabel.setText(duration / 1000 + "s ");
            } catch (IllegalArgumentException e) {
                AnalyticsEvent.logException(e);
            } catch (IllegalStateException e) {
                AnalyticsEvent.logException(e);
            } catch (IOException e) {
                AnalyticsEvent.logException(e);
            }
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Image button that toggles playback: each tap calls onPlay with mStartPlaying, swaps the icon
     * between play and stop, then flips the flag.
     */
    class PlayButton extends AppCompatImageButton {
        boolean mStartPlaying = true;

        View.OnClickListener clicker = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlay(mStartPlaying);
                if (mStartPlaying) {
                    AnalyticsEvent.send("fill", "click", "playAudio");
                    setImageResource(R.drawable.button_stop);
                } else {
                    AnalyticsEvent.send("fill", "click", "stopAudio");
                    setImageResource(R.drawable.button_play);
                }
                mStartPlaying = !mStartPlaying;
                // startPlaying leaves mPlayer null when loading fails, and stopping also nulls it,
                // so in both cases the button returns to the play state.
                if (mPlayer == null)
                    stopPlay();
            }
        };

        /**
         * Constructor used by AudioRecord: a 60 dp square image button with a transparent
         * background wired to the toggle listener.
         */
        public PlayButton(Context context) {
            super(context);
            setImageResource(R.drawable.button_play);
            setOnClickListener(clicker);
            setLayoutParams(new LinearLayout.LayoutParams(
                    (int) ViewUtils.INSTANCE.getPxFromDp(60, context),
                    (int) ViewUtils.INSTANCE.getPxFromDp(60, context)));
            setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            setBackgroundColor(Color.TRANSPARENT);
        }

        public PlayButton(Context context, AttributeSet attrs) {
            super(context, attrs);
            setLayoutParams(new LinearLayout.LayoutParams(
                    (int) ViewUtils.INSTANCE.getPxFromDp(25, ctx),
                    (int) ViewUtils.INSTANCE.getPxFromDp(25, ctx)));

        }

        public PlayButton(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        /**
         * Resets to the play state without touching the player; it is used when playback is
         * stopped from outside the button.
         */
        public void stopPlay() {
            mStartPlaying = true;
            setImageResource(R.drawable.button_play);
        }
    }

    /**
     * Writes the recording as the response's first file, creating the FileNest if the list is
     * empty, and marks it not uploaded. If the response has no database ID yet (ID <= 0), the
     * callback is first asked to force-save the response. The file is then saved through
     * DataController.
     */
    private void saveAudio() {
        FileNest file;
        if (formItem.getResponseItem().getFiles().isEmpty()) {
            file = new FileNest();
            formItem.getResponseItem().addFile(file);
        } else {
            file = formItem.getResponseItem().getFiles().get(0);
        }
        file.setFormItemID(formItem.getId());
        file.setResponseID(formItem.getResponseItem().getResponseID());
        file.setCloneNum(formItem.getCloneNum());
        file.setHandle(FileHandle.AUDIO);
        file.setUri(mFileName);
        file.setUploaded(false);
        if (formItem.getResponseItem().getID() <= 0) {
            callback.responseItemUpdated(formItem.getResponseItem(), true);
        }
        DataController.getInstance(ctx).saveFile(file);
    }
}
