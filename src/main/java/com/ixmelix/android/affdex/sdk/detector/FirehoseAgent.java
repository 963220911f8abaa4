/*
 * Buffers analytics events about one detection session as newline-terminated JSON records in a
 * Kinesis Firehose recorder kept in the app cache directory, and uploads them in the background.
 * startSession must run before frameProcessed, because the frame path reads the session id,
 * wrapper and detector type stored there. The first processed frame writes a start event that
 * lists the enabled classifiers. While enabled, each frame then writes one frame event per face,
 * or one with no face, and every hundredth frame triggers an upload. stopSession writes a stop
 * event only once a start event has been saved.
 */
package com.ixmelix.android.affdex.sdk.detector;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisFirehoseRecorder;
import com.amazonaws.regions.Regions;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records events and submits them to the Firehose data stream.
 */
@Singleton
class FirehoseAgent {
    private static final String LOG_TAG = "affdex";
    private static final String AWS_MA_POOL_ID = "YOUR_COGNITO_IDENTITY_POOL_ID";
    private static final Regions AWS_REGION = Regions.US_EAST_1;
    private static final String AWS_FH_STREAM = "YOUR_FIREHOSE_STREAM_NAME";
    /**
     * Holds records in the cache directory until submitAllRecords sends them to the stream.
     */
    private final KinesisFirehoseRecorder firehoseRecorder;
    private UUID sessionId;
    /**
     * True from startSession until the first frameProcessed writes the start event; it gates both
     * the start and the stop event.
     */
    private boolean isEmptySession;
    private DetectorType detectorType;
    /**
     * Seconds since the epoch, taken at startSession even though the start event carrying it is
     * written on the first frame.
     */
    private double sessionStartTime;
    /**
     * Defaults to false, so frame events are skipped until enable is called; the start event is
     * written regardless.
     */
    private boolean enabled;
    private final Context cntx;
    /**
     * Timestamp of the session's first frame, used to rebase FRAME detector timestamps to zero.
     */
    private float firstFrameTimestamp;
    private AffdexFaceJNIWrapper affdexFaceJNIWrapper;

    @Inject
    FirehoseAgent(Context cntx) {
        // Fails fast, since both the cache directory and the credentials provider need the
        // context.
        if (cntx == null) {
            throw new NullPointerException("null cntx argument provided");
        }
        File dir = cntx.getCacheDir();
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(cntx, AWS_MA_POOL_ID, AWS_REGION);
        this.cntx = cntx;
        firehoseRecorder = new KinesisFirehoseRecorder(dir, AWS_REGION, credentialsProvider);
    }

    void startSession(AffdexFaceJNIWrapper affdexFaceJNIWrapper, DetectorType detectorType) {
        sessionId = UUID.randomUUID();
        this.affdexFaceJNIWrapper = affdexFaceJNIWrapper;
        this.detectorType = detectorType;
        isEmptySession = true;
        sessionStartTime = getCurrentTime();
    }

    /**
     * Keeps only the classifiers the wrapper has enabled, in input order, asking each for its
     * static or non-static id per wrapper.isStatic(); yields an empty array when none are enabled.
     */
    private String[] getClassifiersId(Classifiers.Classifier[] classifiers, AffdexFaceJNIWrapper affdexFaceJNIWrapper) {
        ArrayList<String> ids = new ArrayList<>();

        for (Classifiers.Classifier classifier : classifiers) {
            if (affdexFaceJNIWrapper.getDetectClassifier(classifier)) {
                ids.add(classifier.getId(affdexFaceJNIWrapper.isStatic()));
            }
        }
        return ids.toArray(new String[ids.size()]);
    }

    /**
     * The frame index passed in becomes the stop event's count field.
     */
    void stopSession(int frameIndex) {
        if (!isEmptySession) {
            saveEvent(new StopEvent(sessionId, getCurrentTime(), frameIndex));
        }
    }

    void frameProcessed(float timestamp, int frameIndex, List<Face> faces) {

        if (isEmptySession) {
            firstFrameTimestamp = timestamp;
            saveEvent(new StartEvent(sessionId, sessionStartTime,
                    getClassifiersId(new Classifiers.Classifier[]{Classifiers.Appearance.GENDER, Classifiers.Appearance.GLASSES, Classifiers.Appearance.AGE, Classifiers.Appearance.ETHNICITY}, affdexFaceJNIWrapper),
                    getClassifiersId(Classifiers.Emotions.values(), affdexFaceJNIWrapper),
                    getClassifiersId(Classifiers.Expressions.values(), affdexFaceJNIWrapper),
                    getClassifiersId(Classifiers.Measurements.values(), affdexFaceJNIWrapper), getFrameType(), cntx));

            isEmptySession = false;
        }

        if (enabled) {
            // A frame with no faces still yields one record holding only time, event and session
            // id, so frames without a face stay visible in the stream.
            if (faces.size() == 0) {
                saveEvent(new FrameEvent(sessionId, affdexFaceJNIWrapper, getFrameTimestamp(timestamp), null));
            }

            for (Face face : faces) {
                saveEvent(new FrameEvent(sessionId, affdexFaceJNIWrapper, getFrameTimestamp(timestamp), face));
            }

            // Uploads at frame 100, 200 and so on; frame 0 is excluded although 0 % 100 is 0, and
            // records pile up in the recorder between uploads.
            if (frameIndex % 100 == 0 && frameIndex != 0) {
                submitRecords();
            }
        }
    }

    void saveEvent(final Event event) {
        // Event.toString appends a newline, so the records in the stream are newline-separated
        // JSON objects.
        firehoseRecorder.saveRecord(event.toString(), AWS_FH_STREAM);
    }

    void submitRecords() {
        // Runs the network upload off the calling thread; a failure is logged and retried once,
        // and a second failure is only logged.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    firehoseRecorder.submitAllRecords();
                } catch (Exception e) {
                    Log.e(LOG_TAG, "first exception", e);
                    try {
                        firehoseRecorder.submitAllRecords();// one retry
                    } catch (Exception e2) {
                        Log.e(LOG_TAG, "second exception", e2);
                    }
                }
                return null;
            }
        }.execute();
    }

    void disable() {
        enabled = false;
    }

    void enable() {
        enabled = true;
    }

    private double getCurrentTime() {
        // Milliseconds to fractional seconds, e.g. 1500 ms gives 1.5.
        return new Date().getTime() / 1000.0;
    }

    private String getFrameType() {
        String frameType = "";
        // CAMERA, VIDEO and FRAME map to "frame" and PHOTO to "image"; any other value leaves the
        // empty string.
        switch (detectorType) {
            case CAMERA:
            case VIDEO:
            case FRAME:
                frameType = "frame";
                break;
            case PHOTO:
                frameType = "image";
                break;
        }
        return frameType;
    }

    private float getFrameTimestamp(float timestamp) {
        float frameTimestamp = 0.0f;
        // CAMERA and VIDEO pass through; FRAME is rebased to the first frame, e.g. a first frame
        // at 12.5 and a later one at 13.0 give 0.5; PHOTO and others give 0.
        switch (detectorType) {
            case CAMERA:
            case VIDEO:
                frameTimestamp = timestamp;
                break;
            case FRAME:
                frameTimestamp = timestamp - firstFrameTimestamp;
                break;
        }
        return frameTimestamp;
    }

    //
    // Nested JSON Classes
    //

    abstract static class Event extends JSONObject {

        /**
         * Each event carries time, event name and session id; a JSON error is logged and the event
         * keeps whatever fields were put before it.
         */
        Event(String eventName, UUID sessionId, double time) {

            try {
                this.put("time", time);
                this.put("event", eventName);
                this.put("sessionId", sessionId.toString());
            } catch (JSONException e) {
                Log.e(LOG_TAG, e.getMessage(), e);
            }
        }

        JSONObject putStringArray(String key, String[] strings) throws JSONException {
            JSONArray jsonArray = new JSONArray();
            for (String item : strings) {
                jsonArray.put(item);
            }
            return this.put(key, jsonArray);
        }

        /**
         * Pairs value[i] with classifier[i], so the classifier array must be at least as long as
         * value; when no classifier is enabled the key is left out and null is returned.
         */
        JSONObject putDetectedStrings(String key, Classifiers.Classifier[] classifier, AffdexFaceJNIWrapper affdexFaceJNIWrapper, String[] value)
                throws JSONException {
            JSONArray jsonArray = new JSONArray();

            for (int i = 0; i < value.length; i++) {
                if (affdexFaceJNIWrapper.getDetectClassifier(classifier[i])) {
                    jsonArray.put(value[i]);
                }
            }

            if (jsonArray.length() != 0) return this.put(key, jsonArray);

            return null;
        }

        /**
         * With isInt each score is rounded, e.g. 42.6 becomes 43; orientation scores stay floats.
         */
        JSONObject putDetectedScores(String key, Classifiers.Classifier[] classifier, AffdexFaceJNIWrapper affdexFaceJNIWrapper, float[] scores, boolean isInt) throws JSONException {
            JSONArray jsonArray = new JSONArray();

            for (int i = 0; i < scores.length; i++) {
                if (affdexFaceJNIWrapper.getDetectClassifier(classifier[i])) {
                    if (isInt) jsonArray.put(Math.round(scores[i]));
                    else jsonArray.put(scores[i]);
                }
            }

            if (jsonArray.length() != 0) return this.put(key, jsonArray);

            return null;

        }

        @Override
        public String toString() {
            return super.toString() + "\n";
        }
    }

    static class StartEvent extends Event {
        StartEvent(UUID sessionId, double time, String[] appearance, String[] emotions, String[] expressions, String[] orientation, String detector, Context cntx) {
            super("start", sessionId, time);
            // All puts share one try, so a failure such as a missing label resource or a failed
            // package lookup is logged and the remaining fields are left out.
            try {
                putStringArray("appearance", appearance);
                putStringArray("emotions", emotions);
                putStringArray("expressions", expressions);
                putStringArray("orientation", orientation);
                this.put("make", Build.MANUFACTURER);
                this.put("model", Build.MODEL);
                this.put("detector", detector);
                this.put("platform", "android");
                this.put("sdk", "android");
                this.put("sdkVersion", "3.2");
                this.put("appName", cntx.getString(cntx.getApplicationInfo().labelRes));
                this.put("appVersion", cntx.getPackageManager().getPackageInfo(cntx.getPackageName(), 0).versionCode);
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage(), e);
            }
        }

    }

    static class StopEvent extends Event {
        StopEvent(UUID sessionId, double time, int frameIndex) {
            super("stop", sessionId, time);
            try {
                this.put("count", frameIndex);
            } catch (JSONException e) {
                Log.e(LOG_TAG, e.getMessage(), e);
            }
        }
    }

    static class FrameEvent extends Event {

        FrameEvent(UUID sessionId, AffdexFaceJNIWrapper affdexFaceJNIWrapper, float time, Face face) {
            super("frame", sessionId, time);

            try {
                this.put("time", time);
            } catch (JSONException e) {
                Log.e(LOG_TAG, e.getMessage(), e);
            }
            // A null face leaves only time, event and session id; otherwise the face id and up to
            // four classifier groups are added.
            if (face != null) {
                try {
                    this.put("fi", face.getId());
                    // Names are given in the order gender, glasses, age, ethnicity and matched by
                    // index to Appearance.values(), so that enum's order must match this array.
                    putDetectedStrings("app", Classifiers.Appearance.values(), affdexFaceJNIWrapper,
                            new String[]{face.appearance.getGender().name(),
                                    face.appearance.getGlasses().name(),
                                    face.appearance.getAge().name(),
                                    face.appearance.getEthnicity().name()});

                    putDetectedScores("emo", Classifiers.Emotions.values(), affdexFaceJNIWrapper, face.emotions.values, true);
                    putDetectedScores("exp", Classifiers.Expressions.values(), affdexFaceJNIWrapper, face.expressions.values, true);
                    putDetectedScores("ori", Classifiers.Measurements.values(), affdexFaceJNIWrapper, face.measurements.values, false);

                } catch (JSONException e) {
                    Log.e(LOG_TAG, e.getMessage(), e);
                }
            }
        }
    }
}
