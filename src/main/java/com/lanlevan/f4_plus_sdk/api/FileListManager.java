/*
 * Scans HTML directory listings served by four hosts in a fixed order, on background threads. Each
 * file whose name starts with "F4Plus" goes into one of four lists, chosen by the "_A" to "_D"
 * marker in its URL. The public getFileList resets the five shared lists, then each host is
 * fetched in turn, the next fetch starting from the finally block, so the lists build up across
 * hosts. After the last host, each list is sorted newest first and merged into groups that hold
 * one matching file from every list. Results and errors reach FileListListener through the main
 * looper.
 */
package com.lanlevan.f4_plus_sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.lanlevan.f4_plus_sdk.utils.Timber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Callers reach one shared instance through getInstance; its list fields are the state that the
 * worker threads fill and that onSuccess hands out.
 */
public class FileListManager {

    /**
     * Created lazily on the first getInstance call and reused by every later call.
     */
    private static FileListManager mFileListManager;
    private final String TAG = FileListManager.class.getSimpleName();

    public static FileListManager getInstance() {
        if (mFileListManager == null) {
            mFileListManager = new FileListManager();
        }
        return mFileListManager;
    }

    /**
     * Holds files whose URL contains "_A"; the B, C and D lists below follow the same rule with
     * their own letter. "_A" is tested first, so a URL holding several markers goes to the
     * earliest letter in that order.
     */
    private ArrayList<FileClass> fileListA;
    private ArrayList<FileClass> fileListB;
    private ArrayList<FileClass> fileListC;
    private ArrayList<FileClass> fileListD;
    /**
     * Only groups that have a file in all four letter lists are added here.
     */
    private ArrayList<FileClassGroup> allFileList;

    /**
     * Replaces all five lists with new empty ones before the first host is read, so files from an
     * earlier call are not mixed into this one.
     */
    public void getFileList(final FileListListener listener) {
        allFileList = new ArrayList<>();
        fileListA = new ArrayList<>();
        fileListB = new ArrayList<>();
        fileListC = new ArrayList<>();
        fileListD = new ArrayList<>();

        // The chain always starts at this first host; the finally block in the worker picks each
        // following one.
        String ip = "http://192.168.155.101/SD/DETU/";
        getFileList(ip, listener);
    }

    /**
     * Reads one host on a new thread: first the top listing, whose table rows name subdirectories,
     * then each subdirectory's listing, whose rows name files. Any exception stops this host's
     * scan, keeping what it had already added, and is reported through onFailure. The finally
     * block then moves on, so onFailure can fire once per host while onSuccess fires once, after
     * the last host.
     */
    private void getFileList(final String url, final FileListListener listListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Document doc = Jsoup.connect(url).get();
                    // Only rows inside a table body are read, and each row's anchor href is taken
                    // as a name relative to the current URL.
                    Elements links = doc.select("table").select("tbody");
                    Elements childDirs = links.select("tr");

                    ArrayList<DirUrlClass> dirUrlList = new ArrayList<>();
                    for (Element childDir : childDirs) {
                        Elements childDirName = childDir.select("a");
                        String attr = childDirName.attr("href");

                        Timber.i("childDirName :" + attr);

                        // The raw href is kept as the directory name; its first six characters
                        // later become the date part of each file's time.
                        DirUrlClass dirUrlClass = new DirUrlClass(attr, url + attr);
                        dirUrlList.add(dirUrlClass);
                    }

                    // Subdirectories are fetched only after the whole top listing is parsed, and
                    // one failed fetch ends the scan of this host.
                    for (DirUrlClass dirUrlClass : dirUrlList) {
                        Document doc2 = Jsoup.connect(dirUrlClass.getUrl()).get();
                        Elements links2 = doc2.select("table").select("tbody");
                        Elements files2 = links2.select("tr");
                        for (Element element : files2) {
                            Elements file = element.select("a");
                            String fileName = file.attr("href");
                            // Names that do not start with "F4Plus" are skipped before any
                            // parsing, so other entries in the folder cannot throw below.
                            if (fileName.startsWith("F4Plus")) {
                                String fileUrl = dirUrlClass.getUrl() + fileName;
                                Elements elements_size = element.select("span.size");
                                // The size text is the row's first span.size joined directly with
                                // its first span.unit; a row lacking either span throws and ends
                                // this host's scan.
                                String string_size = elements_size.get(0).text() + element.select("span.unit").get(0).text();

                                // Builds a twelve-digit number from the directory's first six
                                // characters and the first six of the name's second underscore
                                // part. For directory "230115/" and file "F4Plus3_142530_A.JPG"
                                // this gives 230115142530, which formatTime shows as 2023.01.15
                                // 14:25:30. Non-digit characters make parseLong throw.
                                long time = Long.parseLong(dirUrlClass.getDir().substring(0, 6) + fileName.split("_")[1].substring(0, 6));

                                Timber.i("fileUrl :" + fileUrl + ",  size :" + string_size + ",time:" + time);


                                // The id is the digits between "F4Plus" and the first underscore,
                                // so "F4Plus3_142530_A.JPG" gives 3.
                                int id = Integer.parseInt(fileName.split("_")[0].replace("F4Plus", ""));

                                //如果这个文件是视频，因为可能存在切片的情况
                                if (isVideo(fileName) && isSegmentation(fileName)) {
                                    // The enclosing test checks isVideo first, so isSegmentation,
                                    // which needs a third underscore part, only runs on ".MP4"
                                    // names; an ".MP4" name with fewer than three parts throws
                                    // there.
                                    String videoIdOfString = fileName.split("_")[2];
                                    if (videoIdOfString.startsWith("0")) {
                                        videoIdOfString.substring(1, 2);
                                    }

                                    // The third underscore part is parsed as the segment number,
                                    // so "F4Plus3_142530_01_A.MP4" gives videoId 1; files that
                                    // skip this branch keep videoId -1.
                                    int videoId = Integer.parseInt(videoIdOfString);

                                    // The letter is matched anywhere in the full URL, not just in
                                    // the file name, and a file with no marker is dropped.
                                    if (fileUrl.contains("_A")) {
                                        fileListA.add(new FileClass(fileUrl, fileName, string_size, time, id, videoId));
                                    } else if (fileUrl.contains("_B")) {
                                        fileListB.add(new FileClass(fileUrl, fileName, string_size, time, id, videoId));
                                    } else if (fileUrl.contains("_C")) {
                                        fileListC.add(new FileClass(fileUrl, fileName, string_size, time, id, videoId));
                                    } else if (fileUrl.contains("_D")) {
                                        fileListD.add(new FileClass(fileUrl, fileName, string_size, time, id, videoId));
                                    }
                                } else {
                                    if (fileUrl.contains("_A")) {
                                        fileListA.add(new FileClass(fileUrl, fileName, string_size, time, id));
                                    } else if (fileUrl.contains("_B")) {
                                        fileListB.add(new FileClass(fileUrl, fileName, string_size, time, id));
                                    } else if (fileUrl.contains("_C")) {
                                        fileListC.add(new FileClass(fileUrl, fileName, string_size, time, id));
                                    } else if (fileUrl.contains("_D")) {
                                        fileListD.add(new FileClass(fileUrl, fileName, string_size, time, id));
                                    }
                                }

                            }
                        }
                    }
                } catch (final Exception exception) {
                    // The failure is posted to the main looper, so onFailure runs on that thread
                    // and not on this worker; the finally block still runs afterwards.
                    Timber.i("Exception:" + exception.toString());
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listListener.onFailure(exception.toString());
                        }
                    });
                } finally {
                    Timber.i("============================");
                    // Each host's thread starts the next host's thread from here, whether or not
                    // its own scan succeeded, so the four hosts are read one after another. Only
                    // the thread for the last host reaches the else branch.
                    if (url.contains("192.168.155.101")) {
                        getFileList("http://192.168.155.102/SD/DETU/", listListener);
                    } else if (url.contains("192.168.155.102")) {
                        getFileList("http://192.168.155.103/SD/DETU/", listListener);
                    } else if (url.contains("192.168.155.103")) {
                        getFileList("http://192.168.155.104/SD/DETU/", listListener);
                    } else {
                        // MyComparator orders by time descending, so index 0 of each list holds
                        // its newest file.
                        Collections.sort(fileListA, new MyComparator());
                        Collections.sort(fileListB, new MyComparator());
                        Collections.sort(fileListC, new MyComparator());
                        Collections.sort(fileListD, new MyComparator());

                        // pA to pD are read positions into the sorted lists; the loop below only
                        // ever moves them forward.
                        int sizeA = fileListA.size();
                        int sizeB = fileListB.size();
                        int sizeC = fileListC.size();
                        int sizeD = fileListD.size();
                        int pA = 0;
                        int pB = 0;
                        int pC = 0;
                        int pD = 0;

                        // Walk the four sorted lists together, grouping entries of the newest time by id and videoId
                        while (true) {
                            if (pA >= sizeA && pB >= sizeB && pC >= sizeC && pD >= sizeD) {
                                break;
                            }

                            FileClassGroup fileClassGroup = new FileClassGroup();

                            // A list already read to the end keeps time 0 and so is left out of
                            // the maximum taken below; its videoId becomes -1.
                            long a = 0, b = 0, c = 0, d = 0;
                            int aId = 0, bId = 0, cId = 0, dId = 0;
                            int aVideoId = 0, bVideoId = 0, cVideoId = 0, dVideoId = 0;
                            if (pA < sizeA) {
                                a = fileListA.get(pA).time;
                                aId = fileListA.get(pA).id;
                                aVideoId = fileListA.get(pA).videoId;
                            } else {
                                aVideoId = -1;
                            }
                            if (pB < sizeB) {
                                b = fileListB.get(pB).time;
                                bId = fileListB.get(pB).id;
                                bVideoId = fileListB.get(pB).videoId;
                            } else {
                                bVideoId = -1;
                            }
                            if (pC < sizeC) {
                                c = fileListC.get(pC).time;
                                cId = fileListC.get(pC).id;
                                cVideoId = fileListC.get(pC).videoId;
                            } else {
                                cVideoId = -1;
                            }
                            if (pD < sizeD) {
                                d = fileListD.get(pD).time;
                                dId = fileListD.get(pD).id;
                                dVideoId = fileListD.get(pD).videoId;
                            } else {
                                dVideoId = -1;
                            }

                            // Example with heads A 230115142530, B 230115142530, C 230114090000
                            // and D exhausted: time becomes 230115142530, and id and videoId come
                            // from A, the first list tested whose head equals it.
                            long time = 0;
                            int id = 0;
                            int videoId = -1;
                            if (a != 0) {
                                time = a;
                            }
                            if (b != 0) {
                                time = Math.max(time, b);
                            }
                            if (c != 0) {
                                time = Math.max(time, c);
                            }
                            if (d != 0) {
                                time = Math.max(time, d);
                            }
                            if (time == a) {
                                id = aId;
                                videoId = aVideoId;
                            } else if (time == b) {
                                id = bId;
                                videoId = bVideoId;
                            } else if (time == c) {
                                id = cId;
                                videoId = cVideoId;
                            } else if (time == d) {
                                id = dId;
                                videoId = dVideoId;
                            }

                            // A list whose head has the chosen id and videoId advances. The head
                            // that set the newest time always matches itself, so at least one
                            // pointer moves each pass and the loop ends. Times are compared
                            // here only by their date part, the first six digits, which come from
                            // the directory name.
                            if (aId == id && videoId == aVideoId && a / 1000000 == time / 1000000) {
                                fileClassGroup.setFileClassA(fileListA.get(pA));
                                pA++;
                            } else {
                                fileClassGroup.setFileClassA(null);
                            }
                            if (bId == id && videoId == bVideoId && b / 1000000 == time / 1000000) {
                                fileClassGroup.setFileClassB(fileListB.get(pB));
                                pB++;
                            } else {
                                fileClassGroup.setFileClassB(null);
                            }
                            if (cId == id && videoId == cVideoId && c / 1000000 == time / 1000000) {
                                fileClassGroup.setFileClassC(fileListC.get(pC));
                                pC++;
                            } else {
                                fileClassGroup.setFileClassC(null);
                            }
                            if (dId == id && videoId == dVideoId && d / 1000000 == time / 1000000) {
                                fileClassGroup.setFileClassD(fileListD.get(pD));
                                pD++;
                            } else {
                                fileClassGroup.setFileClassD(null);
                            }
                            // The group gets the formatted newest time even when some of its slots
                            // stay null.
                            fileClassGroup.setTime(formatTime(time));

                            // A group missing any of the four files is dropped, but its files'
                            // pointers have already advanced, so those files appear only in the
                            // per-letter lists.
                            if (fileClassGroup.getFileClassA() != null && fileClassGroup.getFileClassB() != null && fileClassGroup.getFileClassC() != null && fileClassGroup.getFileClassD() != null) {
                                allFileList.add(fileClassGroup);
                            }
                        }
                        // Posted to the main looper, like onFailure.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                listListener.onSuccess(fileListA, fileListB, fileListC, fileListD, allFileList);
                            }
                        });

                    }
                }
            }
        }).start();
    }

    /**
     * Reads the twelve digits two at a time as year, month, day, hour, minute and second, and
     * prefixes the year with "20". A number with fewer than twelve digits makes substring throw.
     */
    private String formatTime(long time) {
        String original = String.valueOf(time);
        return "20" + original.substring(0, 2) + "." + original.substring(2, 4) + "." + original.substring(4, 6) + " " + original.substring(6, 8) + ":" + original.substring(8, 10) + ":" + original.substring(10, 12);

    }

    /**
     * Matches only the upper-case ".MP4" ending.
     */
    private boolean isVideo(String filePath) {
        if (filePath.endsWith(".MP4"))
            return true;
        return false;
    }

    /**
     * A third underscore part that starts with "0" marks a segmented video; the caller parses that
     * same part as the segment number.
     */
    private boolean isSegmentation(String filePath) {
        String str = filePath.split("_")[2];

        if (str.startsWith("0"))
            return true;
        return false;
    }

    /**
     * Pairs a subdirectory's href with its full URL.
     */
    private class DirUrlClass {
        private String dir;
        private String url;

        public DirUrlClass(String dir, String url) {
            this.dir = dir;
            this.url = url;
        }

        public String getDir() {
            return dir;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Both callbacks are posted to the main looper.
     */
    public interface FileListListener {
        /**
         * Receives the four sorted per-letter lists and the complete groups. These are the
         * manager's own list objects, which the next getFileList call replaces rather than clears.
         */
        void onSuccess(ArrayList<FileClass> fileListA,
                       ArrayList<FileClass> fileListB,
                       ArrayList<FileClass> fileListC,
                       ArrayList<FileClass> fileListD,
                       ArrayList<FileClassGroup> allFileList);

        /**
         * Gets the exception's toString text and may be called once for each host that failed.
         */
        void onFailure(String exception);
    }

    /**
     * One listed file; instances are created only by the worker and exposed through public fields.
     */
    public class FileClass {
        public String fileUrl;
        public String fileName;
        public String size;
        /**
         * The twelve-digit date-and-time number built in the worker; it is both the sort key and
         * the source of the date part used for grouping.
         */
        public long time;
        public int id;
        /**
         * Stays -1 for files that are not segmented videos, the same value the merge uses for an
         * exhausted list.
         */
        public int videoId = -1;

        FileClass(String fileUrl, String fileName, String size, long time, int id) {
            this.fileUrl = fileUrl;
            this.fileName = fileName;
            this.size = size;
            this.time = time;
            this.id = id;
        }

        FileClass(String fileUrl, String fileName, String size, long time, int id, int videoId) {
            this.fileUrl = fileUrl;
            this.fileName = fileName;
            this.size = size;
            this.time = time;
            this.id = id;
            this.videoId = videoId;
        }
    }

    /**
     * Holds one file from each letter list with the same id, videoId and date; in allFileList
     * every slot is filled.
     */
    public class FileClassGroup {
        private FileClass fileClassA;
        private FileClass fileClassB;
        private FileClass fileClassC;
        private FileClass fileClassD;
        /**
         * Already formatted by formatTime, not the raw number.
         */
        private String time;

        public FileClassGroup() {
        }

        public FileClassGroup(FileClass fileClassA, FileClass fileClassB, FileClass fileClassC, FileClass fileClassD, String time) {
            this.fileClassA = fileClassA;
            this.fileClassB = fileClassB;
            this.fileClassC = fileClassC;
            this.fileClassD = fileClassD;
            this.time = time;
        }

        public FileClass getFileClassA() {
            return fileClassA;
        }

        public void setFileClassA(FileClass fileClassA) {
            this.fileClassA = fileClassA;
        }

        public FileClass getFileClassB() {
            return fileClassB;
        }

        public void setFileClassB(FileClass fileClassB) {
            this.fileClassB = fileClassB;
        }

        public FileClass getFileClassC() {
            return fileClassC;
        }

        public void setFileClassC(FileClass fileClassC) {
            this.fileClassC = fileClassC;
        }

        public FileClass getFileClassD() {
            return fileClassD;
        }

        public void setFileClassD(FileClass fileClassD) {
            this.fileClassD = fileClassD;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }

    /**
     * Orders newest first: the second argument's time is compared with the first's, which reverses
     * the natural order.
     */
    private class MyComparator implements Comparator<FileClass> {
        @Override
        public int compare(FileClass old, FileClass fileClass1) {
            Long time = old.time;
            return Long.valueOf(fileClass1.time).compareTo(time);
        }


    }
}
