/*
 * Turns an ImageData into a graph input frame and runs it through a GraphRunner to produce a
 * SegmentationResult. A non-null native conversion result is used as a direct byte buffer;
 * otherwise the image becomes a rotated Bitmap, with YUV_420_888 images first packed as NV21,
 * compressed to JPEG and decoded. initGraph must run before segmentImage, because segmentImage
 * requires a non-null graphRunner and sends the sequenceNumber set there as a "seq_id" packet
 * ahead of each frame. Each finished run, and each run that fails with SegmentationException, goes
 * to reportMetrics, which logs a throttled inference event, an unthrottled event payload and a
 * latency report sent at most once per 30 minutes. runTask queues callables on pendingTasks and
 * only works while activeCount is positive.
 */
package vision.segmentation;

import queue.TaskQueue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.internal.mlkit_vision_mediapipe.n2_2;
import com.google.android.gms.internal.mlkit_vision_mediapipe.zzhp;
import com.google.android.gms.internal.mlkit_vision_mediapipe.zzhu;
import com.google.android.gms.internal.mlkit_vision_mediapipe.zzhv;
import com.google.android.gms.internal.mlkit_vision_mediapipe.zzhx;
import com.google.mlkit.vision.mediapipe.utils.ImageConvertNativeUtils;

import common.Preconditions;
import common.ReportEntry;
import common.ReportRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import graph.GraphRunner;

import runtime.BackgroundExecutor;
import app.mlkit.FallbackExecutor;
import app.mlkit.GuardedTask;
import app.mlkit.MlKitContext;

import support.Message;
import support.NetworkCallbackRegistry;

import shared.EventLogger;
import shared.EventPayload;
import shared.EventRunnable;
import shared.FrameInfo;
import shared.ImageFormat;
import shared.ImageUtils;
import shared.LoggerFactory;
import shared.PacketSet;
import shared.ProfileType;
import shared.RequestBuilder;
import shared.RequestWrapper;
import shared.SegmentationEvent;
import shared.SegmentationLogger;
import shared.SegmentationStatus;
import shared.StreamTag;
import shared.StreamTags;
import shared.TimingDetails;

import pipeline.ByteBufferFrame;
import pipeline.ConfigValue;
import pipeline.GraphConfig;
import pipeline.GraphSession;
import pipeline.ImageFrame;

import tasks.CancellationToken;
import tasks.CompletionListener;
import tasks.Task;
import tasks.TaskExecutors;
import tasks.TaskSource;

import reporting.CacheUpdateTask;

import telemetry.ReportClient;

import errors.SegmentationException;

import events.LogTask;

import records.LogEvent;

import holders.SuspendResultHolder;

import app.media.support.MediaSupport;

import image.ImageData;

import output.GraphOutput;

import result.SegmentationResult;

import options.SegmentationOptions;

/**
 * Performs segmentation on images by running them through a MediaPipe graph.
 */
public final class ImageSegmenter {

    /**
     * runTask throws IllegalStateException unless this counter is above zero, so callers must
     * raise it before submitting work.
     */
    public final AtomicInteger activeCount = new AtomicInteger(0);
    public final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Holds the GuardedTask and FallbackExecutor pairs that runTask enqueues.
     */
    public final TaskQueue pendingTasks = new TaskQueue(4);

    /**
     * Stays null until initGraph builds it; segmentImage fails its not-null check if initGraph was
     * never called.
     */
    public GraphRunner graphRunner;
    public final SegmentationOptions config;

    /**
     * Incremented each time initGraph builds a runner, and sent with every frame as the "seq_id"
     * packet.
     */
    public int sequenceNumber;
    public final SegmentationLogger logger;
    public final EventLogger eventLogger;
    /**
     * Reported with every metric, and cleared only after a successful run, so failed runs leave it
     * true and the next run is still reported as the first.
     */
    public boolean firstInference = true;

    public final MlKitContext host;
    /**
     * Its first field is used as a ReportClient and its second as an AtomicLong holding the
     * elapsed-realtime of the last latency report, where -1 means none has been sent yet.
     */
    public final Message latencyReporter;

    public ImageSegmenter(MlKitContext context, SegmentationOptions options, EventLogger eventLogger) {
        this.sequenceNumber = 0;
        this.host = context;
        this.config = options;
        this.logger = LoggerFactory.createLogger(options);
        this.eventLogger = eventLogger;
        Context context1 = context.getApplicationContext();
        this.latencyReporter = new Message(context1, 8);
    }

    /**
     * Returns a cancelled Task without queuing when the token is already cancelled; otherwise it
     * returns the task of a new TaskSource tied to the registry's own token, while the callable
     * runs later through the queued GuardedTask.
     */
    public final Task runTask(Executor executor, Callable callable, CancellationToken token) {
        if (this.activeCount.get() <= 0) {
            throw new IllegalStateException();
        }
        if (((Task) token.task).isCancelled()) {
            Task task = new Task();
            task.cancel();
            return task;
        }
        NetworkCallbackRegistry registry = new NetworkCallbackRegistry(27);
        TaskSource taskSource = new TaskSource((CancellationToken) registry.token);
        FallbackExecutor fallbackExecutor = new FallbackExecutor(executor, token, registry, taskSource);
        GuardedTask guardedTask = new GuardedTask(this, token, registry, callable, taskSource);
        this.pendingTasks.enqueue(guardedTask, fallbackExecutor);
        return taskSource.task;
    }

    /**
     * Synchronized so two concurrent callers cannot each see a null runner and build two graphs;
     * calls made once a runner exists do nothing.
     */
    public final synchronized void initGraph() {
        if (this.graphRunner == null) {
            this.sequenceNumber++;
            this.logEvent(SegmentationEvent.ON_DEVICE_SEGMENTATION_LOAD);

            HashMap hashMap = new HashMap();
            // getClass() throws NullPointerException if config is null; the values put in the map
            // are the constants 1 and 0 whatever the options hold.
            this.config.getClass();
            hashMap.put("combine_with_previous_ratio", new ConfigValue(1));
            this.config.getClass();
            hashMap.put("use_optimal_output_mask_size", new ConfigValue(0));
            MlKitContext context = this.host;
            StreamTag streamTag = StreamTags.INPUT_TAG;
            // The graph reads frames from the "input_frames" stream and produces "output_frames".
            Object[] objArr = {"input_frames"};
            PacketSet packetSet = new PacketSet(1, objArr);

            Object[] objArr2 = {"output_frames"};
            PacketSet packetSet2 = new PacketSet(1, objArr2);

            GraphConfig graphConfig = new GraphConfig(context, packetSet, packetSet2, hashMap);

            GraphRunner graphRunner = new GraphRunner();
            graphRunner.config = graphConfig;
            // A fresh closed flag of false lets segmentImage accept inputs; the runner is opened
            // at once, and segmentImage reopens it if the session is later missing.
            graphRunner.closed = new AtomicBoolean(false);
            this.graphRunner = graphRunner;
            this.graphRunner.open();
        }
    }

    public final SegmentationResult segmentImage(ImageData image) {
        try {
            long timestampStart = SystemClock.elapsedRealtime();

            // A non-null array selects the direct-buffer path below; null falls back to building a
            // Bitmap.
            byte[] nativeRotateData = ImageConvertNativeUtils.a(image);
            // The natively rotated buffer has swapped dimensions for 90 and 270 degrees.
            int frameWidth = image.width;
            int frameHeight = image.height;
            // rotation/90 odd means a quarter turn: 90 gives 1 and 270 gives 3, so a 640x480 image
            // becomes a 480x640 frame, while 180 gives 2 and keeps 640x480.
            if (image.rotation / 90 % 2 == 1) {
                frameWidth = image.height;
                frameHeight = image.width;
            }

            // Microseconds of elapsed realtime; the same value stamps both the frame and the
            // seq_id packet so the graph pairs them.
            long timestamp = SystemClock.elapsedRealtimeNanos() / 1000L;

            Object frame;
            if (nativeRotateData != null) {
                ByteBuffer byteBuffer = ByteBuffer.allocateDirect(nativeRotateData.length);
                byteBuffer.put(nativeRotateData);
                // put() left the position at the end, so rewinding makes the whole array readable
                // from index 0.
                byteBuffer.rewind();
                frame = new ByteBufferFrame(timestamp, byteBuffer, frameWidth, frameHeight);
            } else {
                Bitmap bitmap;
                Bitmap rotatedBitmap = image.bitmap;
                if (rotatedBitmap != null) {
                    // ImageUtils.transform applies the rotation to the supplied Bitmap, using the
                    // image's own width and height.
                    bitmap = ImageUtils.transform(rotatedBitmap, image.rotation, image.width, image.height);
                } else {
                    int format = image.format;
                    if (format == -1) {
                        Bitmap bitmap2 = image.bitmap;
                        Preconditions.checkNotNull(bitmap2);
                        bitmap = ImageUtils.transform(bitmap2, image.rotation, image.width, image.height);
                    } else {
                        if (format == 17) {
                            Preconditions.checkNotNull(null);
                            throw null;
                        } else if (format == 35) {
                            Image.Plane[] planes = image.getPlanes();
                            Preconditions.checkNotNull(planes);
                            int width1 = image.width;
                            int height1 = image.height;
                            // For 640x480, ySize is 307200 and the array is 307200 + 76800 + 76800
                            // = 460800 bytes, one and a half bytes per pixel.
                            int ySize = width1 * height1;
                            // NV21 layout: the full Y plane followed by interleaved V and U samples
                            byte[] bytes = new byte[ySize / 4 + ySize / 4 + ySize];
                            ByteBuffer byteBuffer = planes[1].getBuffer();
                            ByteBuffer byteBuffer2 = planes[2].getBuffer();
                            int position = byteBuffer2.position();
                            int limit = byteBuffer.limit();
                            // Moving V's start forward one byte and trimming U's end by one lines
                            // them up so compareTo tests whether V is U shifted by a byte, which
                            // is how interleaved chroma appears.
                            byteBuffer2.position(position + 1);
                            byteBuffer.limit(limit - 1);
                            // chromaSize is ySize/2, e.g. 153600 for 640x480; the shifted buffer
                            // must hold exactly chromaSize - 2 bytes for the shared-buffer case.
                            int chromaSize = (ySize + ySize) / 4;
                            // The chroma planes share one interleaved buffer when V, shifted by one byte, matches U
                            boolean uvSame = byteBuffer2.remaining() == chromaSize - 2 && byteBuffer2.compareTo(byteBuffer) == 0;
                            // Restoring the original position and limit is needed before any copy,
                            // or one chroma byte would be lost.
                            byteBuffer2.position(position);
                            byteBuffer.limit(limit);
                            if (uvSame) {
                                planes[0].getBuffer().get(bytes, 0, ySize);
                                ByteBuffer uBuffer = planes[1].getBuffer();
                                // First V byte, then the rest of the interleaved chroma in one copy
                                planes[2].getBuffer().get(bytes, ySize, 1);
                                uBuffer.get(bytes, ySize + 1, chromaSize - 1);
                            } else {
                                // Separate planes are copied one by one: Y at offset 0 with step
                                // 1, U at ySize+1 and V at ySize with step 2, which interleaves
                                // them as V,U,V,U after the Y block.
                                ImageUtils.copyPlane(planes[0], width1, height1, bytes, 0, 1);
                                ImageUtils.copyPlane(planes[1], width1, height1, bytes, ySize + 1, 2);
                                ImageUtils.copyPlane(planes[2], width1, height1, bytes, ySize, 2);
                            }
                            ByteBuffer byteBuffer4 = ByteBuffer.wrap(bytes);
                            int width2 = image.width;
                            int height2 = image.height;
                            int rotation = image.rotation;
                            byte[] bytes2;
                            // ByteBuffer.wrap gives a backing array at offset 0, so the array is
                            // reused directly; the copying branch covers buffers without that
                            // shape.
                            if (byteBuffer4.hasArray() && byteBuffer4.arrayOffset() == 0) {
                                bytes2 = byteBuffer4.array();
                            } else {
                                byteBuffer4.rewind();
                                int length = byteBuffer4.limit();
                                bytes2 = new byte[length];
                                byteBuffer4.get(bytes2, 0, length);
                            }

                            // 17 is the NV21 format code of YuvImage; compressing the whole frame
                            // at quality 100 and decoding the JPEG yields an unrotated Bitmap.
                            YuvImage yuvImage = new YuvImage(bytes2, 17, width2, height2, null);
                            byte[] byteArray;
                            try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
                                yuvImage.compressToJpeg(new Rect(0, 0, width2, height2), 100, outputStream);
                                byteArray = outputStream.toByteArray();
                            } catch (IOException e) {
                                Log.w("ImageConvertUtils", "Error closing ByteArrayOutputStream");
                                // Compression I/O failure is reported as a SegmentationException
                                // carrying the original cause.
                                throw new SegmentationException("Image conversion error from NV21 format", e);
                            }
                            Bitmap bitmap1 = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                            // Apply the rotation to the decoded bitmap
                            bitmap = ImageUtils.transform(bitmap1, rotation, bitmap1.getWidth(), bitmap1.getHeight());
                        } else {
                            if (format == 842094169) {
                                Preconditions.checkNotNull(null);
                                throw null;
                            }
                            // Every format without its own branch above ends here.
                            throw new SegmentationException("Unsupported image format");
                        }
                    }
                }

                // Bitmap frames carry the same microsecond timestamp as the direct-buffer frames.
                frame = new ImageFrame(timestamp, bitmap);
            }

            SegmentationOptions option = this.config;
            option.getClass();

            GraphRunner graphRunner = this.graphRunner;
            Preconditions.checkNotNull(graphRunner);
            int seqNo = this.sequenceNumber;
            AtomicBoolean close = (AtomicBoolean) graphRunner.closed;
            // Once the runner is marked closed no input is accepted; a missing session is reopened
            // on demand instead of failing.
            if (close.get()) {
                throw new SegmentationException("close() already called, can't send any more inputs.");
            }
            if (((GraphSession) graphRunner.session) == null) {
                graphRunner.open();
            }
            GraphSession session = (GraphSession) graphRunner.session;
            Preconditions.checkNotNull(session);
            zzhx zzhxVar = session.packetFactory;
            Preconditions.checkNotNull(zzhxVar);
            // The packet carries the current sequenceNumber; if sending it fails with zzhu, zze()
            // is called on the packet and MediaPipe's message is rethrown as a
            // SegmentationException.
            zzhv zzhvVar = zzhxVar.zzd(seqNo);
            try {
                zzhp zzhpVar = session.inputSender;
                Preconditions.checkNotNull(zzhpVar);
                zzhpVar.zzc("seq_id", zzhvVar, timestamp);
            } catch (zzhu e2) {
                zzhvVar.zze();
                Log.e("d", "Mediapipe error: ", e2);
                String valueOf = String.valueOf(e2.getMessage());
                throw new SegmentationException("Mediapipe failed with message: ".concat(valueOf));
            }

            try {
                GraphRunner graphRunner2 = this.graphRunner;
                Preconditions.checkNotNull(graphRunner2);
                StreamTag tag = StreamTags.INPUT_TAG;
                Object[] objArr1 = {frame};
                PacketSet inputs = new PacketSet(1, objArr1);
                MediaSupport outputs = new MediaSupport(21);
                // The closed and session checks are repeated because the runner can be closed or
                // lose its session after the seq_id packet is sent.
                if (((AtomicBoolean) graphRunner2.closed).get()) {
                    throw new SegmentationException("close() already called, can't send any more inputs.");
                }
                if (((GraphSession) graphRunner2.session) == null) {
                    graphRunner2.open();
                }
                n2_2 traceSection = n2_2.k("MediaPipeGraphRunner#run");
                traceSection.a();
                Object runResult;
                // The trace section is closed on both paths; on failure any exception from closing
                // it is attached as suppressed so the run's own exception is what propagates.
                try {
                    GraphSession session2 = (GraphSession) graphRunner2.session;
                    Preconditions.checkNotNull(session2);
                    runResult = session2.run(inputs, outputs);
                } catch (Throwable th) {
                    try {
                        traceSection.close();
                    } catch (Throwable suppressed) {
                        th.addSuppressed(suppressed);
                    }
                    throw th;
                }
                traceSection.close();
                GraphOutput output = (GraphOutput) runResult;
                // Metrics are sent before firstInference is cleared, so the first successful run
                // is reported with firstInference true.
                this.reportMetrics(SegmentationStatus.NO_ERROR, image, timestampStart);
                this.firstInference = false;
                return new SegmentationResult(output);
            } catch (SegmentationException e) {
                this.reportMetrics(SegmentationStatus.MEDIAPIPE_ERROR, image, timestampStart);
                throw e;
            }
        } catch (Throwable thrown) {
            // Rethrows any throwable unchanged, checked ones included, without wrapping.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Sends three reports for one inference, all measured from startTime: a throttled detailed
     * event, an unthrottled event payload, and a latency entry rate-limited to once per 30
     * minutes.
     */
    public final void reportMetrics(SegmentationStatus status, ImageData image, long startTime) {
        long timeElapsed = SystemClock.elapsedRealtime() - startTime;
        EventLogger eventLogger = this.eventLogger;
        SegmentationEvent unknown = SegmentationEvent.UNKNOWN_EVENT;
        eventLogger.getClass();
        SegmentationEvent inferenceEvent = SegmentationEvent.ON_DEVICE_SEGMENTATION_INFERENCE;
        long currentTimeMs = SystemClock.elapsedRealtime();

        // shouldLog throttles per event type; recording the current time in lastLogged starts the
        // next throttle window.
        if (eventLogger.shouldLog(inferenceEvent, currentTimeMs)) {
            eventLogger.lastLogged.put(inferenceEvent, currentTimeMs);

            SuspendResultHolder logData = new SuspendResultHolder(11, false);
            logData.extra = ProfileType.TYPE_THICK;

            RequestBuilder request = new RequestBuilder();

            // Timing details
            SuspendResultHolder timingStats = new SuspendResultHolder(10, false);
            // Masking with Long.MAX_VALUE clears the sign bit, so an elapsed time of 42 stays 42
            // but a negative value cannot be stored as negative.
            timingStats.elapsed = Long.MAX_VALUE & timeElapsed;
            timingStats.event = status;
            timingStats.extra = this.firstInference;
            timingStats.flag = timingStats.payload = Boolean.TRUE;
            request.detail = new TimingDetails(timingStats);

            // Frame stats
            int imageFormat = image.format;

            int byteCount;
            // Bitmaps report their allocation size; YUV_420_888 takes the Y plane limit times 3/2,
            // e.g. 307200 becomes 460800; formats without a branch report 0.
            if (imageFormat == -1) {
                Bitmap bitmap = image.bitmap;
                Preconditions.checkNotNull(bitmap);
                byteCount = bitmap.getAllocationByteCount();
            } else if (imageFormat == 17 || imageFormat == 842094169) {
                Preconditions.checkNotNull(null);
                throw null;
            } else if (imageFormat != 35) {
                byteCount = 0;
            } else {
                Image.Plane[] planes = image.getPlanes();
                Preconditions.checkNotNull(planes);
                byteCount = planes[0].getBuffer().limit() * 3 / 2;
            }

            Message frameBuilder = new Message(7, false);
            // Maps the numeric format to the logged enum: -1 BITMAP, 35 YUV_420_888, 842094169
            // YV12, 16 NV16, 17 NV21, anything else UNKNOWN_FORMAT.
            frameBuilder.first = imageFormat != -1 ? (imageFormat != 35 ? (imageFormat != 842094169 ? (imageFormat != 16 ? (imageFormat != 17 ? ImageFormat.UNKNOWN_FORMAT : ImageFormat.NV21) : ImageFormat.NV16) : ImageFormat.YV12) : ImageFormat.YUV_420_888) : ImageFormat.BITMAP;
            // The mask keeps the byte count non-negative, as with the elapsed time above.
            frameBuilder.second = byteCount & Integer.MAX_VALUE;
            request.extra = new FrameInfo(frameBuilder);

            request.logger = logger;
            logData.payload = new RequestWrapper(request);

            LogEvent logEvent = new LogEvent(logData, 0);
            String currentSessionId = eventLogger.getSessionId();
            // Logging runs on BackgroundExecutor, so this method returns without waiting for the
            // write.
            BackgroundExecutor.INSTANCE.execute(new LogTask(eventLogger, logEvent, inferenceEvent, currentSessionId, 1));
        }

        // This payload is built and sent on every call, without the throttle applied to the
        // detailed event.
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.logger = logger;
        requestBuilder.detail = status;
        requestBuilder.extra = firstInference;
        EventPayload eventPayload = new EventPayload(requestBuilder);

        MediaSupport mediaSupport = new MediaSupport(22);
        BackgroundExecutor.INSTANCE.execute(new EventRunnable(this.eventLogger, eventPayload, timeElapsed, mediaSupport));

        long currentTimeMillis = System.currentTimeMillis();
        // The wall-clock start is derived by subtracting the measured duration from now, since
        // startTime is on the elapsed-realtime clock.
        long startTimeMillis = currentTimeMillis - timeElapsed;
        int code = status.code;
        Message message = this.latencyReporter;
        // Holding the reporter's lock makes the read of the last report time and the decision to
        // send one step for concurrent callers.
        synchronized (message) {
            AtomicLong atomicLong = (AtomicLong) message.second;
            long elapsedRealtime = SystemClock.elapsedRealtime();
            boolean shouldReport;
            if (atomicLong.get() == -1) {
                shouldReport = true;
            } else {
                // Report at most once every 30 minutes
                shouldReport = elapsedRealtime - ((AtomicLong) message.second).get() > TimeUnit.MINUTES.toMillis(30);
            }
            if (shouldReport) {
                ReportEntry reportEntry = new ReportEntry(24314, code, 0, startTimeMillis, currentTimeMillis, null, null, 0, -1);
                Task send = ((ReportClient) message.first).send(new ReportRequest(0, Arrays.asList(new ReportEntry[]{reportEntry})));
                // The stored report time is set by CacheUpdateTask when the send completes, not
                // here, using the elapsedRealtime read inside the lock.
                CacheUpdateTask cacheUpdateTask = new CacheUpdateTask(message, elapsedRealtime);
                send.getClass();
                send.listeners.addListener(new CompletionListener(TaskExecutors.DIRECT, cacheUpdateTask));
                send.notifyCompletion();
            }
        }
    }

    /**
     * Logs the given event with only the logger attached, no timing or frame details, without
     * throttling, and hands the write to BackgroundExecutor.
     */
    public final void logEvent(SegmentationEvent event) {
        SuspendResultHolder logData = new SuspendResultHolder(11, false);
        logData.extra = ProfileType.TYPE_THICK;

        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.logger = this.logger;

        logData.payload = new RequestWrapper(requestBuilder);
        LogEvent logEvent = new LogEvent(logData, 0);

        EventLogger eventLogger = this.eventLogger;
        String currentSessionId = eventLogger.getSessionId();
        LogTask logTask = new LogTask(eventLogger, logEvent, event, currentSessionId, 1);
        BackgroundExecutor.INSTANCE.execute(logTask);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
