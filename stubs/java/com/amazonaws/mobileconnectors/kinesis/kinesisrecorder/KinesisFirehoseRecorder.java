package com.amazonaws.mobileconnectors.kinesis.kinesisrecorder;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Regions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * REPLACEMENT for AWS's Kinesis Firehose recorder (its library is not served): records are kept in
 * a file per stream under firehose/pending of the given folder until submitAllRecords() delivers
 * them, appending each stream's records to its file under firehose/delivered, which stands for the
 * stream itself, and clearing them.
 */
public class KinesisFirehoseRecorder {
    private final File pending;
    private final File delivered;

    /**
     * The region and credentials are ignored. The AWS recorder uses them to sign its requests,
     * while submitAllRecords here sends nothing over the network.
     */
    public KinesisFirehoseRecorder(File directory, Regions region, AWSCredentialsProvider credentialsProvider) {
        pending = new File(directory, "firehose/pending");
        delivered = new File(directory, "firehose/delivered");
    }

    public synchronized void saveRecord(String record, String streamName) {
        append(new File(pending, streamName), record.getBytes(StandardCharsets.UTF_8));
    }

    public synchronized void submitAllRecords() {
        File[] streams = pending.listFiles();
        if (streams == null) {
            return;
        }
        for (File stream : streams) {
            try {
                append(new File(delivered, stream.getName()), Files.readAllBytes(stream.toPath()));
            } catch (IOException e) {
                throw new AmazonClientException("can't read the records of " + stream.getName(), e);
            }
            stream.delete();
        }
    }

    private static void append(File file, byte[] bytes) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(bytes);
        } catch (IOException e) {
            throw new AmazonClientException("can't keep the records of " + file.getName(), e);
        }
    }
}
