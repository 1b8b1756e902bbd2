/*
 * Represents one texture entry of a texture set by its path, and looks on disk for the replacement
 * material script and images that a mod supplies for it. The MTL script sits under the set's MTL
 * path at the texture path, with the last three characters swapped for "MTL". getINCFiles collects
 * the include lines from that script and from the scripts it includes. getNewImageFiles gathers
 * image lines from the script and from every include that exists. Every answer is rebuilt from
 * disk on each call, while the original image and its size are set only through setOriginalImage.
 */
package obtatix.entities;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

import obtatix.entities.process.BufferedImageBuilder;

/**
 * Holds a back-reference to its set, which supplies the MTL and mod folders used to resolve every
 * script and image path.
 */
public class SS2Texture {

    SS2TextureSet textureSet;
    String path;
    BufferedImage originalImage;
    Dimension originalSize;

    public SS2Texture(SS2TextureSet textureSet, String path) {
        this.textureSet = textureSet;
        this.path = path;
        // The -1 by -1 size marks an image that has not been loaded yet. setOriginalImage resizes
        // this same object, so a Dimension already taken from getOriginalSize sees the new size.
        originalSize = new Dimension(-1, -1);
    }

    public String getPath() {
        return path;
    }

    /**
     * The last forward slash is tried before any backslash, so "fam/sky/sky1.pcx" and
     * "fam\sky\sky1.pcx" both give "sky1.pcx", and a path with no separator is returned whole.
     */
    public String getPathName() {
        int index = path.lastIndexOf("/");
        if (index != -1) {
            return path.substring(index + 1);
        }

        index = path.lastIndexOf("\\");
        if (index != -1) {
            return path.substring(index + 1);
        }

        return path;
    }

    /**
     * Removes only the exact forms ".PCX" and ".pcx", wherever they occur, so "sky1.pcx" gives
     * "sky1" while a mixed-case ".Pcx" is kept.
     */
    public String getPathNameWithoutExtension() {
        return getPathName().replace(".PCX", "").replace(".pcx", "");
    }

    public Dimension getOriginalSize() {
        return originalSize;
    }

    public int getOriginalWidth() {
        return originalSize.width;
    }

    public int getOriginalHeight() {
        return originalSize.height;
    }

    public BufferedImage getOriginalImage() {
        return originalImage;
    }

    /**
     * The image must not be null. Only an object whose class is exactly BufferedImage is kept as
     * it is; any other Image, including a BufferedImage subclass, is copied through
     * BufferedImageBuilder before the size is read.
     */
    public void setOriginalImage(Image image) {
        if (image.getClass() != BufferedImage.class) {
            BufferedImageBuilder bib = new BufferedImageBuilder();
            originalImage = bib.bufferImage(image);
        } else {
            originalImage = (BufferedImage) image;
        }
        originalSize.setSize(originalImage.getWidth(), originalImage.getHeight());
    }

    /**
     * Replaces the last three characters whatever they are, so a texture path ending "sky1.pcx"
     * under the MTL path becomes one ending "sky1.MTL".
     */
    public File getMTLFile() {
        File mtl_path = new File(textureSet.getMtlPath(), path);
        return new File(mtl_path.getPath().substring(0, mtl_path.getPath().length() - 3) + "MTL");
    }

    public boolean hasMTLFile() {
        return getMTLFile().exists();
    }

    /**
     * Resolves two levels. The includes of the MTL script are parsed, then each of those that
     * exists is parsed in turn, and the includes found there are listed but not opened.
     */
    public List<File> getINCFiles() {
        List<File> ret = new ArrayList();

        if (!hasMTLFile()) {
            return ret;
        }

        parseScriptForIncludeFiles(getMTLFile(), ret);

        // Iterating a copy lets the second pass append to ret without changing the list being
        // looped over, which would throw ConcurrentModificationException.
        List<File> tmp = new ArrayList();
        for (File file : ret) {
            tmp.add(file);
        }

        for (File file : tmp) {
            if (file.exists()) {
                parseScriptForIncludeFiles(file, ret);
            }
        }

        return ret;
    }

    /**
     * Reads lines starting with "include" in any case and rebuilds each quoted path against the
     * MTL file's folder. Each ".." element drops one trailing folder: with folder
     * "C:/mods/fam/sky" and "../common/base.inc", parent_count is 1, so the result is
     * "C:/mods/fam/common/base.inc". A read error is printed, and lines found before it are still
     * merged.
     */
    private void parseScriptForIncludeFiles(File scriptFile, List<File> ret) {
        String[] mtl_elems;
        String[] inc_path_elems;
        List<File> files = new ArrayList();

        try {
            Scanner scanner = new Scanner(new FileInputStream(scriptFile));
            try {
                while (scanner.hasNextLine()) {
                    String line = scanner.nextLine().trim();
                    if (line.toLowerCase().startsWith("include")) {
                        // Seven characters is the length of "include". The whitespace after it is
                        // trimmed, and elements are trimmed again before comparing with "..".
                        String inc_path = line.substring(7);
                        inc_path = inc_path.replace("\"", "").trim();

                        if (!inc_path.isEmpty()) {
                            // Get mtl datapath elements
                            String mtl_path = getMTLFile().getParent().replace("\\", "/");
                            mtl_elems = mtl_path.split("/");

                            // Get file relative path
                            inc_path_elems = inc_path.split("/");

                            int parent_count = 0;
                            for (String elem : inc_path_elems) {
                                if (elem.trim().compareTo("..") == 0) {
                                    parent_count++;
                                }
                            }

                            // With more ".." elements than folders, elem_count goes negative, the
                            // loop adds nothing, and the result starts with "/".
                            int elem_count = mtl_elems.length - parent_count;
                            String ret_path = "";

                            // Counted by index, not by ret_path, so the empty first element
                            // of an absolute path keeps its root.
                            for (int i = 0; i < elem_count; i++) {
                                if (i > 0) {
                                    ret_path += "/";
                                }

                                ret_path += mtl_elems[i];
                            }

                            for (String elem : inc_path_elems) {
                                if (elem.trim().compareTo("..") != 0) {
                                    ret_path += "/";
                                    ret_path += elem;
                                }
                            }

                            files.add(new File(ret_path));
                        }
                    }
                }
            } finally {
                scanner.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Merging compares path strings case-insensitively against ret, which grows as it goes, so
        // duplicates are dropped both across calls and within one script.
        for (File file : files) {
            boolean already_here = false;
            for (File ret_file : ret) {
                if (ret_file.getPath().toLowerCase().compareTo(file.getPath().toLowerCase()) == 0) {
                    already_here = true;
                    break;
                }
            }

            if (!already_here) {
                ret.add(file);
            }
        }
    }

    /**
     * Rereads every script through getINCFiles, and is true as soon as one listed include exists.
     */
    public boolean hasINCFiles() {
        for (File file : getINCFiles()) {
            if (file.exists()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Lists candidates from the MTL script and then from each include that exists, sharing one ret
     * so that duplicates across scripts are merged once.
     */
    public List<File> getNewImageFiles() {
        List<File> ret = new ArrayList();

        if (!hasMTLFile()) {
            return ret;
        }

        parseScriptForImages(getMTLFile(), ret);

        for (File inc_file : getINCFiles()) {
            if (inc_file.exists()) {
                parseScriptForImages(inc_file, ret);
            }
        }

        return ret;
    }

    /**
     * Takes the text after the last space on each texture, env_map or illum_map line. A line with
     * no space yields the whole line.
     */
    private void parseScriptForImages(File scriptFile, List<File> ret) {
        String ext;
        List<File> files = new ArrayList();

        try {
            Scanner scanner = new Scanner(new FileInputStream(scriptFile));
            try {
                while (scanner.hasNextLine()) {
                    String line = scanner.nextLine().trim();
                    if (line.toLowerCase().startsWith("texture")
                            || (line.toLowerCase().startsWith("env_map"))
                            || (line.toLowerCase().startsWith("illum_map"))) {
                        String texture_path = line.substring(line.lastIndexOf(" ") + 1).trim();
                        texture_path = texture_path.replace("\"", "");

                        // Only one case form is replaced, uppercase first. The name keeps its
                        // extension, so "$texture" for "sky1.pcx" ends up as "sky1.pcx.png" under
                        // the mod path.
                        if (texture_path.contains("$TEXTURE")) {
                            texture_path = texture_path.replace("$TEXTURE", getPathName());
                        } else if (texture_path.contains("$texture")) {
                            texture_path = texture_path.replace("$texture", getPathName());
                        }

                        if (!texture_path.isEmpty()) {
                            List<String> exts = new ArrayList<String>();

                            exts.add(".png");
                            exts.add(".tga");
                            exts.add(".jpg");
                            exts.add(".jpeg");

                            // Only the first extension is used
                            Iterator<String> extIterator = exts.iterator();
                            if (extIterator.hasNext()) {
                                ext = extIterator.next();

                                // The platform's separator joins the mod path and the image
                                // path.
                                String ret_path = textureSet.getModPath() + File.separator + texture_path + ext;
                                File file = new File(ret_path);

                                files.add(file);
                            }
                        }
                    }
                }
            } finally {
                scanner.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        for (File file : files) {
            boolean already_here = false;
            for (File ret_file : ret) {
                if (ret_file.getPath().toLowerCase().compareTo(file.getPath().toLowerCase()) == 0) {
                    already_here = true;
                    break;
                }
            }

            if (!already_here) {
                ret.add(file);
            }
        }
    }

    /**
     * True if at least one candidate image file exists, not that all of them do.
     */
    public boolean hasNewImageFile() {
        for (File file : getNewImageFiles()) {
            if (file.exists()) {
                return true;
            }
        }

        return false;
    }

    /**
     * A texture counts as modded when its MTL script exists, whether or not its images are
     * present.
     */
    public boolean isModded() {
        return hasMTLFile();
    }

}
