/*
 * Builds a linked tree of DirectoryStats for a root directory and every real subdirectory below
 * it, then finds those whose total subtree size reaches a byte threshold. Each node is keyed by
 * absolute path in a map. The recursive walk creates each child's stats, links it to its parent
 * and descends into it. The constructor then sums subtree totals for every node before filtering
 * by size, an order the filter depends on. BigDirListToArray returns the result sorted largest
 * first.
 */
package us.selraro.restictray.dirs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import us.selraro.SelraroExceptionToJSON;

public class DirectoryTree {
    private LinkedList<String> sub_dir_paths;
    private HashMap<String, DirectoryStats> sub_dir_stats;
    private LinkedList<DirectoryStats> big_dir_list;
    /**
     * 1,000,000,000 bytes; directories whose tree_size is at least this go into big_dir_list.
     */
    private final long BIG_DIR_THRESHOLD = 1000000000;

    long dirs_scanned = 0;

    public DirectoryTree(String dir_path) {
        sub_dir_paths = new LinkedList<>();
        sub_dir_stats = new HashMap<>();
        big_dir_list = new LinkedList<>();

        File rootDir = new File(dir_path);

        // The root is registered before the validity check, so the map holds its stats even for a
        // bad path.
        DirectoryStats stats = new DirectoryStats(rootDir.getAbsolutePath());
        sub_dir_stats.put(rootDir.getAbsolutePath(), stats);

        if ( rootDir.exists() && rootDir.isDirectory()) {
            System.out.println("Initial Dir Scan");            
            traverseDirectory(rootDir);
            System.out.println("done");
            updateSubdirStats();
            updateBigDirList();
        } else {
            System.out.println("The provided path is not a valid directory.");
        }
    }

    private void traverseDirectory(File parent_dir) {
        dirs_scanned++;
        System.out.println("dirs_scanned: " + dirs_scanned);

        File[] files = parent_dir.listFiles();

        // Found because every directory is put in the map before traverseDirectory is called on
        // it; the constructor puts in the root.
        DirectoryStats parent_stats = sub_dir_stats.get(parent_dir.getAbsolutePath());

        if (files != null) {
            for (File file : files) {
                try {
                    Path filePath = file.toPath();
                    // Symbolic links to directories are skipped, so the walk never follows a link
                    // back up the tree.
                    if (file.isDirectory() && !Files.isSymbolicLink(filePath)){
                        sub_dir_paths.add(file.getAbsolutePath());
                        DirectoryStats stats = new DirectoryStats(file.getAbsolutePath());
                        sub_dir_stats.put(file.getAbsolutePath(), stats);
                        if ( parent_stats != null ) {
                            parent_stats.addSubDir(stats);
                        } else {
                            System.out.println("parent_stats is null");
                        }
                        traverseDirectory(file);
                    }
                } catch (Exception ex) {
                    // Handle the InvalidPathException if the path is invalid
                    System.out.println("Error checking symbolic link for: " + file.getAbsolutePath());
                    SelraroExceptionToJSON.JSONExceptionHandler(ex, DirectoryTree.class);
                }
            }
        }
    }

    /**
     * Each node walks its own whole subtree, so a file's size is counted once in each ancestor's
     * totals; a directory three levels below the root is summed by four nodes.
     */
    void updateSubdirStats() {
        System.out.println("Updating Subdir stats");
        Iterator<DirectoryStats> it = sub_dir_stats.values().iterator();
        while ( it.hasNext() ) {
            DirectoryStats current_dir = it.next();
            current_dir.updateTreeStats();
        }
        System.out.println("done");
    }

    public void updateBigDirList() {        
        System.out.println("updateBigDirList Subdir stats");
        Iterator<DirectoryStats> it = sub_dir_stats.values().iterator();
        // Cleared first so a repeat call rebuilds the list instead of adding duplicates.
        big_dir_list.clear();

        while ( it.hasNext() ) {
            DirectoryStats current_dir = it.next();
            if ( current_dir.getTree_size() >= BIG_DIR_THRESHOLD ) {
                big_dir_list.add(current_dir);
            }
        }
        System.out.println("done");
        System.out.println("big_dir_list:\t" + big_dir_list.size());
    }

    public DirectoryStats[] BigDirListToArray() {
        DirectoryStats[] return_array = new DirectoryStats[big_dir_list.size()];
        Iterator<DirectoryStats> it = big_dir_list.iterator();
        int array_index = 0;
        while ( it.hasNext() ) {
            return_array[array_index] = it.next();        
            array_index++;
        }
        // Sorts with DirectoryStats.compareTo, which puts the largest tree_size first.
        Arrays.sort(return_array);
        return return_array;
    }

    public static void main(String[] args) {
        DirectoryTree dt = new DirectoryTree("/home/example_user/");
        DirectoryStats[] big_dirs = dt.BigDirListToArray();
        for ( DirectoryStats i : big_dirs) {
            System.out.println(i.getTreeStats().toString());
        }

    }
    
}
