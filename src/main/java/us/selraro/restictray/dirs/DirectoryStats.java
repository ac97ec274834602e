/*
 * Scans one directory's direct children to count files, subdirectories and file bytes. It also
 * holds child DirectoryStats objects linked in from outside, so whole-subtree totals can be summed
 * later. The constructor does the one-level scan and addSubDir builds the tree. updateTreeStats
 * must run after all children are linked; it fills the tree totals that getTreeStats reports and
 * compareTo sorts by, largest first.
 */
package us.selraro.restictray.dirs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONObject;

import us.selraro.SelraroExceptionToJSON;

public class DirectoryStats implements Comparable<DirectoryStats>{
    /**
     * Fields without the tree prefix cover direct children only; the tree fields cover this
     * directory plus every linked descendant.
     */
    private long dir_size;
    private int file_count;
    private int dir_count;
    private File rootDir;

    private long tree_size;
    private int tree_file_count;
    private int tree_dir_count;

    private LinkedList<DirectoryStats> subdirs_list;


    DirectoryStats(String dir_path) {

        rootDir = new File(dir_path);
        dir_size = 0;

        subdirs_list = new LinkedList<>();

        tree_size = 0;
        tree_dir_count = 0;
        tree_file_count = 0;


        // A missing or non-directory path leaves all counts at zero rather than throwing.
        if ( rootDir.exists() && rootDir.isDirectory()) {
            traverseDirectory(rootDir);
        } else {
            System.out.println("The provided path is not a valid directory.");
        }
    }

    /**
     * Does not recurse: only entries directly inside dir are counted, and subdirectories are
     * counted but not sized. A null listing leaves the counts unchanged.
     */
    private void traverseDirectory(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                try {
                    Path filePath = file.toPath();
                    // Symbolic links to directories fall into the else branch, so they are counted
                    // as files and their length is added to dir_size.
                    if (file.isDirectory() && !Files.isSymbolicLink(filePath)){
                        // If it's a directory and not a symbolic link, count it
                        dir_count++;
                    } else {
                        // If it's a file, add its size to the total size
                        dir_size += file.length();
                        file_count += 1;
                    }
                } catch (Exception ex) {
                    // Handle the InvalidPathException if the path is invalid
                    System.out.println("Error checking symbolic link for: " + file.getAbsolutePath());
                    SelraroExceptionToJSON.JSONExceptionHandler(ex, DirectoryStats.class);
                }
            }
        }
    }

    public void addSubDir(DirectoryStats subdir) {
        subdirs_list.add(subdir);
    }

    public DirectoryStats[] listDirs() {
        DirectoryStats[] return_array = new DirectoryStats[subdirs_list.size()];
        Iterator<DirectoryStats> it = subdirs_list.iterator();
        int array_index = 0;
        while ( it.hasNext() ) {
            return_array[array_index] = it.next();        
            array_index++;
        }
        return return_array;
    }

    public void updateTreeStats() {
        traverseSubDirs(this);
    }

    /**
     * Adds current_dir_stats' own counts into this object's tree totals, then recurses into each
     * linked child, so the totals become the sum over the whole linked subtree. The totals are
     * only ever added to, never reset, so each call to updateTreeStats adds a full pass on top of
     * any earlier one.
     */
    public void traverseSubDirs(DirectoryStats current_dir_stats) {
        DirectoryStats[] subdirs = current_dir_stats.listDirs();

        tree_size += current_dir_stats.getDir_size();
        tree_dir_count += current_dir_stats.getDir_count();
        tree_file_count += current_dir_stats.getFile_count();

        if ( subdirs != null ) {
            for (DirectoryStats child_stats : subdirs) {
                traverseSubDirs(child_stats);
            }
        }
    }

    /**
     * Puts the larger tree_size first: with this at 5 and other at 3, Long.compare(3, 5) is
     * negative, so this sorts ahead.
     */
    @Override
    public int compareTo(DirectoryStats otherDirectoryStats) {
        // Compare based on tree_size in descending order
        return Long.compare(otherDirectoryStats.tree_size, this.tree_size);
    }


    /**
     * Picks the power of 1024 by logarithm and formats one decimal place. For example, 1536 gives
     * exp 1, label KB and value 1.5, so the result is "1.5 KB". Values below 1024, negatives
     * included, come back as plain bytes.
     */
    public static String humanReadableByteCount(long bytes) {
        int unit = 1024;
        if (bytes < unit) return bytes + " B";
        String[] units = {"KB", "MB", "GB", "TB", "PB", "EB"};
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String unitLabel = units[exp - 1];
        double value = bytes / Math.pow(unit, exp);
        return String.format("%.1f %s", value, unitLabel);
    }

    public JSONObject getStats() {
        JSONObject jo = new JSONObject();
        jo.put("dir_size", dir_size);
        jo.put("file_count", file_count);
        jo.put("dir_count", dir_count);
        jo.put("path", rootDir.getAbsolutePath());

        return jo;
    }

    public JSONObject getTreeStats() {
        JSONObject jo = new JSONObject();
        String tree_size_human = humanReadableByteCount(tree_size);

        jo.put("tree_size", tree_size);
        jo.put("tree_dir_count", tree_dir_count);
        jo.put("tree_file_count", tree_file_count);
        jo.put("tree_size_human", tree_size_human);
        jo.put("path", rootDir.getAbsolutePath());

        return jo;
    }

    public String getPath() {
        return rootDir.getAbsolutePath();
    }

    public long getDir_size() {
        return dir_size;
    }

    public int getFile_count() {
        return file_count;
    }

    public int getDir_count() {
        return dir_count;
    }

    public long getTree_size() {
        return tree_size;
    }

    public int getTree_file_count() {
        return tree_file_count;
    }

    public int getTree_dir_count() {
        return tree_dir_count;
    }

    public static void main(String[] args) {
        DirectoryStats ds = new DirectoryStats("/home/example_user/");
    }
}
