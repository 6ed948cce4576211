/*
 * Starts one in-process HDFS cluster for the whole class and points AmazonSnowball's store at a
 * temporary folder through the snowball.dir system property. Each test then writes data into HDFS,
 * calls Main.run with a command line, and checks the exit code and the files that land under that
 * folder. All tests share the cluster and the folder, so each test uses its own HDFS paths and
 * bucket names.
 */
package com.amazon.HDFSClient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FSDataOutputStream;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.hdfs.MiniDFSCluster;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs of the client, run through {@link Main#run} against an in-process HDFS
 */
public class MainTest {
    @ClassRule
    public static TemporaryFolder snowballDir = new TemporaryFolder();

    private static MiniDFSCluster cluster;
    private static FileSystem fs;
    private static String hdfs;

    @BeforeClass
    public static void startCluster() throws Exception {
        Configuration conf = new Configuration();
        // This keeps the cluster's storage inside target/hdfs rather than the default base
        // directory.
        conf.set(MiniDFSCluster.HDFS_MINIDFS_BASEDIR, new File("target/hdfs").getAbsolutePath());
        cluster = new MiniDFSCluster.Builder(conf).numDataNodes(1).build();
        fs = cluster.getFileSystem();
        hdfs = fs.getUri().toString();
        // AmazonSnowball reads snowball.dir on each write, so this must be set before any test
        // runs; without it, objects would land in a "snowball" folder under the working directory.
        System.setProperty("snowball.dir", snowballDir.getRoot().getPath());
    }

    @AfterClass
    public static void stopCluster() {
        cluster.shutdown();
    }

    private static byte[] writeToHdfs(String path, int size) throws Exception {
        byte[] data = new byte[size];
        // Seeding with the size makes the content repeatable, and a size of 0 gives an empty array
        // and an empty file.
        new Random(size).nextBytes(data);
        try (FSDataOutputStream out = fs.create(new Path(path))) {
            out.write(data);
        }
        return data;
    }

    private static void assertLanded(byte[] expected, String object) throws Exception {
        // The object name is the destination path below the root, such as
        // "bucket/backup/data/big", and it also serves as the assertion message.
        assertArrayEquals(object, expected, Files.readAllBytes(new File(snowballDir.getRoot(), object).toPath()));
    }

    @Test
    public void copiesFolderTree() throws Exception {
        // 2 * 1024 * 1024 + 7 = 2097159 bytes, an odd size just over 2 MiB.
        byte[] big = writeToHdfs("/data/big", 2 * 1024 * 1024 + 7);
        byte[] empty = writeToHdfs("/data/empty", 0);
        byte[] inner = writeToHdfs("/data/sub/inner", 100);
        // The expected paths show that the source folder's name, data, is kept under the
        // bucket/backup prefix.
        assertEquals(0, Main.run("-src", hdfs + "/data", "-dest", "bucket", "backup"));
        assertLanded(big, "bucket/backup/data/big");
        assertLanded(empty, "bucket/backup/data/empty");
        assertLanded(inner, "bucket/backup/data/sub/inner");
    }

    @Test
    public void copiesFile() throws Exception {
        byte[] one = writeToHdfs("/one", 1000);
        // Even with the trailing slash in "copies/", the expected object is files/copies/one, with
        // no doubled slash.
        assertEquals(0, Main.run("-src", hdfs + "/one", "-dest", "files", "copies/"));
        assertLanded(one, "files/copies/one");
    }

    @Test
    public void refusesBadCommandLine() {
        // Leaving out -src makes parsing fail, which gives exit code 2.
        assertEquals(2, Main.run("-dest", "bucket", "backup"));
    }

    @Test
    public void failsOnMissingSourceAndWritesNothing() {
        // getFileStatus fails on the missing path before any channel is opened, so the exit code
        // is 1 and no folder is created.
        assertEquals(1, Main.run("-src", hdfs + "/missing", "-dest", "nothing", "here"));
        assertFalse(new File(snowballDir.getRoot(), "nothing").exists());
    }
}
